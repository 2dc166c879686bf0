/*
 * Forwards exceptions and text messages to Firebase Crashlytics through companion functions;
 * log(CrashlyticsException) and logException are aliases of recordException.
 */
package com.evvolio.evo.crashlog

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashLogger {
    companion object {
        /**
         * Returns the companion itself, so calls through instance reach the same functions.
         */
        val instance get() = this

        fun recordException(crashlyticsException: CrashlyticsException) {
            FirebaseCrashlytics.getInstance().recordException(crashlyticsException)
        }

        fun log(crashlyticsException: CrashlyticsException) = recordException(crashlyticsException)

        fun logException(crashlyticsException: CrashlyticsException) = recordException(crashlyticsException)

        fun log(log: String) {
            FirebaseCrashlytics.getInstance().log(log)
        }
    }
}
