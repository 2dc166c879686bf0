package com.evvolio.evo.crashlog

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashLogger {
    companion object {
        fun recordException(crashlyticsException: CrashlyticsException) {
            FirebaseCrashlytics.getInstance().recordException(crashlyticsException)
        }

        fun log(log: String) {
            FirebaseCrashlytics.getInstance().log(log)
        }
    }
}
