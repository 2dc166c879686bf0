/*
 * Ties a banner to device connectivity through the lifecycle: ON_CREATE checks the current state
 * and registers for networks with internet capability, and ON_DESTROY unregisters. Network
 * callbacks arrive off the main thread, so each one posts its work to the main looper before it
 * touches the banner or calls back. The banner's hasConnection flag is the state shared with
 * onAvailable, which acts only while that flag is false.
 */
package com.evvolio.evo.util.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.evvolio.evo.ui.views.ContentState
import com.evvolio.evo.ui.views.NotificationBannerView
import com.evvolio.evo.util.network.GlobalConnectionStateMonitor

/**
 * Shows the no-connection banner while the device is offline and calls [onReconnected] when it is
 * back online, [onDisconnected] when it goes offline.
 */
class ConnectionStateMonitor(
    private val banner: NotificationBannerView,
    private val context: Context,
    private val onReconnected: () -> Unit,
    private val onDisconnected: () -> Unit
) : ConnectivityManager.NetworkCallback(), LifecycleObserver {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    /**
     * A lifecycle replays the events a new observer has missed, so a call made after ON_CREATE
     * still runs register.
     */
    fun observeLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onAvailable(network: Network) {
        mainHandler.post {
            // Only a connection that was lost counts as regained.
            if (!banner.hasConnection) {
                banner.hasConnection = true
                banner.notificationType = ContentState.NONE
                onReconnected()
            }
        }
    }

    override fun onLost(network: Network) {
        // Losing one network does not always mean the device is offline, since another may still
        // be up; showIfOffline asks GlobalConnectionStateMonitor before showing anything.
        mainHandler.post { showIfOffline() }
    }

    private fun showIfOffline() {
        if (GlobalConnectionStateMonitor.isConnected(context)) return
        banner.notificationType = ContentState.NO_CONNECTION
        onDisconnected()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    internal fun register() {
        // Checks once before registering so that an app starting offline shows the banner. After
        // registering, onAvailable is also called for each matching network that is already up.
        showIfOffline()
        connectivityManager().registerNetworkCallback(networkRequest, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun unregister() {
        // Must pair with register. Unregistering a callback that was never registered makes
        // ConnectivityManager throw.
        connectivityManager().unregisterNetworkCallback(this)
    }

    private fun connectivityManager() =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
