/*
 * Shows a splash screen, then opens either login or the dashboard. Navigation waits for two
 * events, which may finish in either order: the start destination is resolved from the stored
 * refresh token, and a one-second delay on the main handler passes. Each event increments a
 * delegated counter, and the delegate navigates when the counter reaches 2.
 */
package com.evvolio.evo.ui.factory

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.ui.BaseFragment
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SplashFragment : BaseFragment() {
    private lateinit var splashViewModel: SplashViewModel
    @Inject
    lateinit var tokenManager: TokenStore
    /**
     * Set before each non-timer increment, so it is known once the counter reaches 2.
     */
    private var destination: SplashDestination? = null
    private var requiredActionsCounter by RequiredActionsObserver(0, this)

    /**
     * With no refresh token the user goes to login without a refresh call; otherwise the refresh
     * result picks the destination.
     */
    private fun resolveStartDestination() {
        if (tokenManager.getRefreshToken() == null) {
            destination = SplashDestination.LOGIN
            requiredActionsCounter++
            return
        }
        splashViewModel.getRefreshState().observe(
            viewLifecycleOwner,
            object : Observer<Resource<Unit>> {
                override fun onChanged(response: Resource<Unit>) {
                    // Only Success and Error increment; any other Resource state is ignored, so
                    // navigation waits for a final result.
                    when (response) {
                        is Success -> {
                            destination = SplashDestination.DASHBOARD
                            requiredActionsCounter++
                        }
                        is Error -> {
                            // A failed refresh is logged and falls back to login.
                            CrashLogger.recordException(CrashlyticsException("splash_refresh_token_failed"))
                            destination = SplashDestination.LOGIN
                            requiredActionsCounter++
                        }
                        else -> {}
                    }
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs first so tokenManager is set before onViewCreated uses it.
        App.appComponent!!.inject(this)
        mainActivity?.window?.apply { statusBarColor = Color.TRANSPARENT }

        splashViewModel = ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel::class.java)

        // Reuses the login layout; onViewCreated hides its modal and gradient views.
        return inflateAndBind(inflater, container, R.layout.fragment_login)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(ViewIds.login_modal).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.gradient_layout).visibility = View.GONE

        resolveStartDestination()
        // Minimum splash time of 1000 ms, supplying one of the two increments.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                requiredActionsCounter++
            }
        }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    private class RequiredActionsObserver(
        initialValue: Int,
        private val splash: SplashFragment
    ) : ObservableProperty<Int>(initialValue) {
        /**
         * Acts only when the value is exactly 2, so later increments never navigate again.
         * DASHBOARD asks the activity to observe the user profile rather than opening a screen
         * directly.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            // Navigate once the start destination is known and the splash delay has passed.
            when (newValue) {
                2 -> when {
                    splash.destination == SplashDestination.LOGIN -> {
                        splash.mainActivity?.showLoginFragment(
                            R.anim.long_no_fade, R.anim.long_fade_out
                        )
                    }
                    splash.destination == SplashDestination.DASHBOARD -> {
                        splash.mainActivity?.observeUserProfile(true)
                    }
                }
            }
        }
    }

}
