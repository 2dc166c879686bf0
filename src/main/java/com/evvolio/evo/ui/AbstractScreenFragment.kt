/*
 * Base for dialog screens: inflateAndBind inflates the layout, fills the injected fields and binds
 * views, so those fields are usable only after a subclass calls it, and onDestroyView hands
 * cleanup to releaseViews.
 */
package com.evvolio.evo.ui

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.evvolio.evo.App
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.util.ui.KeyboardUtils
import javax.inject.Inject
import net.grandcentrix.tray.AppPreferences

abstract class AbstractScreenFragment : DialogFragment() {

    /**
     * Handler on the main looper, so posted work runs on the UI thread.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())

    @Inject
    protected lateinit var appPreferences: AppPreferences

    @Inject
    protected lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    protected lateinit var analytics: AnalyticsTracker

    protected fun inflateAndBind(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layoutRes: Int): View {
        val view = inflater.inflate(layoutRes, container, false)
        // The injected fields stay uninitialized until this runs; the !! throws if the app
        // component is still null.
        App.appComponent!!.inject(this)
        ButterKnife.bind(this, view)
        return view
    }

    protected val mainActivity: MainActivity?
        get() = if (activity != null) activity as MainActivity else null

    val userProfile: UserProfile?
        get() = mainActivity?.userProfile

    fun hideKeyboard() = KeyboardUtils.hide(view, activity)

    /**
     * Defaults to showing the keyboard, unlike BaseFragment, where the default is false.
     */
    fun showKeyboard(show: Boolean = true) = KeyboardUtils.show(view, show, activity)

    open fun releaseViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, so subclasses drop view references once the view is gone.
        releaseViews()
    }
}
