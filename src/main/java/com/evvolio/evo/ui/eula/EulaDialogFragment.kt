/*
 * Shows the licence agreement in a full-screen, non-cancellable dialog that loads a
 * language-specific URL into a WebView. Accepting logs the choice and refreshes the activity's
 * data, while declining logs it and signs the user out, and both then dismiss. The WebViewClient
 * hides the progress bar when a page finishes and keeps EULA links inside the WebView while other
 * links open externally.
 */
package com.evvolio.evo.ui.eula

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.ui.AbstractScreenFragment
import com.cnhind.afsconnectmobile.R

class EulaDialogFragment : AbstractScreenFragment() {


    fun onAcceptClicked() {
        analytics.logEulaDisplayed(true)
        mainActivity?.refreshData()
        dismiss()
    }

    fun onDeclineClicked() {
        analytics.logEulaDisplayed(false)
        mainActivity?.signOut()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ScreenEdgeTouchingDialog)
        // Back presses and outside taps cannot dismiss the dialog, so only accept or decline close
        // it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateAndBind(inflater, container, R.layout.dialog_fragment_eula)
        App.getAppComponent()?.inject(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //region Bind listeners
        requireView().findViewById<WebView>(ViewIds.eula_web_view).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@EulaDialogFragment.view?.findViewById<ProgressBar>(ViewIds.progress_bar)?.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true skips the WebView's default handling. URLs containing the EULA
                // URL load in place, and anything else goes to an ACTION_VIEW intent.
                if (url?.contains(buildEulaUrl()) == true) {
                    view?.loadUrl(url)
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }
        }

        requireView().findViewById<WebView>(ViewIds.eula_web_view).loadUrl(buildEulaUrl())
        //endregion
    }

    fun buildEulaUrl(): String {
        var lang = resources.getString(R.string.eula_language_default)
        // With no profile or country code the default language string stays. A known country uses
        // its langCode, or the US entry's code when that is null, and an unknown country uses the
        // US code.
        userProfile?.let {
            it.countryCode?.let { countryCode ->
                UserProfile.CountryCode.from(countryCode.uppercase())?.let {
                    lang = it.langCode ?: UserProfile.CountryCode.valueOf("US").langCode
                } ?: let {
                    lang = UserProfile.CountryCode.valueOf("US").langCode
                }
            }
        }
        return getString(R.string.eula_link_default, lang)
    }
}
