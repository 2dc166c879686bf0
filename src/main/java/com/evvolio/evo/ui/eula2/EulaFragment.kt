/*
 * Shows the end-user license in a WebView and hides the progress bar when a page finishes. Link
 * taps are intercepted: URLs containing the license address load in place, and any other URL goes
 * to an external ACTION_VIEW activity. The address is a formatted string resource whose language
 * comes from the user profile's country code.
 */
package com.evvolio.evo.ui.eula2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.ui.BaseFragment
import com.cnhind.afsconnectmobile.R

class EulaFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBind(inflater, container, R.layout.fragment_eula)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<WebView>(ViewIds.eula_web_view).apply {
            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The fragment's view may be gone by the time the page finishes, hence the
                    // null-safe lookup.
                    if (this@EulaFragment.view?.findViewById<ProgressBar>(ViewIds.progress_bar) != null) {
                        this@EulaFragment.view?.findViewById<ProgressBar>(ViewIds.progress_bar)?.apply {
                            visibility = View.GONE
                        }
                    }
                }

                // EULA pages stay in the web view, any other link opens externally
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url.let {
                        // A substring test: any URL that contains the full license address, for
                        // example with a query or fragment appended, stays in the web view.
                        if (it?.contains(getEulaUrl()) == true) {
                            view?.loadUrl(it)
                        } else {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                    // Returning true stops the WebView from loading the URL itself; the in-place
                    // branch loads it explicitly.
                    return true
                }
            }

            loadUrl(getEulaUrl())
        }

    }

    fun getEulaUrl(): String {
        // The country code is uppercased and mapped to a language. An unrecognised code falls back
        // to the US language, and a missing profile or code uses the default language string
        // resource.
        val languageCode = userProfile?.countryCode?.let {
            UserProfile.CountryCode.from(it.uppercase())?.langCode ?: UserProfile.CountryCode.US.langCode
        } ?: resources.getString(R.string.eula_language_default)
        return getString(R.string.eula_link_default, languageCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
