/*
 * A message-only Throwable that CrashLogger passes to Crashlytics.
 */
package com.evvolio.evo.crashlog

class CrashlyticsException(message: String) : Throwable(message)
