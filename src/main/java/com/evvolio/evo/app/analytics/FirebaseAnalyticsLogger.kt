/*
 * Backs AnalyticsLogger with Firebase Analytics. The instance is fetched once from the given
 * Context at construction, and both calls forward their arguments to it unchanged.
 */
package com.evvolio.evo.app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsLogger(context: Context) : AnalyticsLogger {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun logEvent(eventName: String, bundle: Bundle?) {
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    override fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
