/*
 * Minimal analytics contract: log a named event with optional Bundle parameters, or set a user
 * property.
 */
package com.evvolio.evo.app.analytics

import android.os.Bundle

interface AnalyticsLogger {
    fun logEvent(eventName: String, bundle: Bundle? = null)
    fun setUserProperty(name: String, value: String?)
}
