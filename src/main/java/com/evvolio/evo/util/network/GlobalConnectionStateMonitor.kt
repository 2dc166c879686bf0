/*
 * Reports loss of internet connectivity to analytics for the lifetime of an activity. Construction
 * injects the tracker, checks the connection once, and attaches the monitor to the activity
 * lifecycle. ON_CREATE registers it for networks with internet capability, and ON_DESTROY
 * unregisters it. Each lost network triggers a fresh connectivity check, and the event is logged
 * only when no connected active network remains.
 */
package com.evvolio.evo.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.evvolio.evo.App
import com.evvolio.evo.app.analytics.AnalyticsTracker
import javax.inject.Inject

/**
 * Listens on NetworkCallbacks for the lifetime of the given activity and logs when the connection is lost.
 *
 */
class GlobalConnectionStateMonitor(private val activity: FragmentActivity) : ConnectivityManager.NetworkCallback(), LifecycleObserver {

    /**
     * Filled by the app component in init. It must be set before onLost runs, and onLost first
     * runs during construction.
     */
    @Inject
    lateinit var analyticsWrapper: AnalyticsTracker

    companion object {
        fun isConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // A missing active network counts as disconnected.
            return manager.activeNetworkInfo?.isConnected ?: false
        }
    }


    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * Injection must come before the onLost(null) call, because onLost reads analyticsWrapper.
     * That initial call logs the event when the app starts offline.
     */
    init {
        App.getAppComponent()!!.inject(this)
        onLost(null)
        activity.lifecycle.addObserver(this)
    }

    /**
     * Losing one network while another stays connected logs nothing.
     */
    override fun onLost(network: Network?) {
        // Check if we've lost all internet
        if (isConnected(activity)) return

        analyticsWrapper.logAppConnectionLost()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    internal fun register() {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun unregister() {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Runs on ON_DESTROY, balancing the registration made on ON_CREATE.
        connectivityManager.unregisterNetworkCallback(this)
    }
}
