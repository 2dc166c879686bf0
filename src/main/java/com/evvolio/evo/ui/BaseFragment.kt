/*
 * Gives full-screen fragments shared setup: inflateAndBind injects preferences, the view-model
 * factory and analytics and then binds views, while open hooks for the bottom nav, toolbar, back
 * press, drawer and title return defaults that subclasses override. openAppLink launches a deep
 * link into a fixed package and, only for growers, falls back to store listings when that app is
 * absent.
 */
package com.evvolio.evo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.evvolio.evo.App
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.util.ui.KeyboardUtils
import javax.inject.Inject
import net.grandcentrix.tray.AppPreferences

abstract class BaseFragment :
    Fragment() {

    @Inject
    protected lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var globalAppPreferences: GlobalPreferences

    @Inject
    protected lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    protected lateinit var analytics: AnalyticsTracker
    private var viewCache: HashMap<Any, Any>? = null
    protected val mainHandler = Handler(Looper.getMainLooper())

    protected val mainActivity: MainActivity?
        get() = if (activity != null) activity as MainActivity else null

    val userProfile: UserProfile?
        get() = mainActivity?.userProfile

    fun hideKeyboard() = KeyboardUtils.hide(view, activity)

    fun isGrower(): Boolean {
        return if ("evoafs" == "evoplm") {
            // Needs both a country code on the profile and the stored is_grower flag; a missing
            // flag counts as false.
            userProfile?.countryCode != null && globalAppPreferences.getBoolean("is_grower", false)
        } else {
            false
        }
    }

    /** Inflates the given layout, injects dependencies and binds the views of this fragment.  */
    protected fun inflateAndBind(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layoutRes: Int): View {
        val view = inflater.inflate(layoutRes, container, false)
        // Injection precedes binding and runs on every view creation; @Inject fields are
        // uninitialized before the first call.
        App.appComponent!!.inject(this)
        ButterKnife.bind(this, view)
        return view
    }

    open fun shouldShowBottomNav() = false

    open fun shouldShowToolbar() = false

    /**
     * True when the fragment used the back press itself; MainActivity then stops there.
     */
    open fun onBackPressed() = false

    open fun isDrawerOpen() = false

    /**
     * Defaults to show = false, the opposite of AbstractScreenFragment's default.
     */
    fun showKeyboard(show: Boolean = false) = KeyboardUtils.show(view, show, activity)

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun getScreenTitle(): String {
        return "";
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache once the view is destroyed so it keeps no stale views.
        clearViewCache()
    }

    fun openAppLink(appLink: String) {
        val appLinkIntent = Intent(Intent.ACTION_VIEW)
        appLinkIntent.data = Uri.parse(appLink)
        // Pinning the package makes the intent resolve only to that app, so if it is absent
        // startActivity throws ActivityNotFoundException.
        appLinkIntent.setPackage("com.example.companion")

        try {
            startActivity(appLinkIntent)
        } catch (e: ActivityNotFoundException) {
            // Non-growers get no fallback; beyond the printed trace the link does nothing.
            if (isGrower()) {
                try {
                    // Tries the market: scheme first, which an installed store app handles.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.companion")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // With no store app, opens the same listing over https in whatever handles web
                    // URLs.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")
                        )
                    )
                }
            }
            e.printStackTrace()
        }
    }
}
