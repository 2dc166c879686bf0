// Stand-in for Firebase Crashlytics (not served here): keeps recorded exceptions, logs and custom keys in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    val exceptions = mutableListOf<Throwable>()
    val logs = mutableListOf<String>()
    val customKeys = mutableMapOf<String, String>()

    fun recordException(throwable: Throwable) {
        synchronized(this) { exceptions.add(throwable) }
    }

    fun log(message: String) {
        synchronized(this) { logs.add(message) }
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
