package com.evvolio.evo

import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.logout.VersionHistoryDatabase
import com.evvolio.evo.di.AppComponentImpl
import com.evvolio.evo.di.AppModule
import com.facebook.stetho.Stetho
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.scottyab.rootbeer.RootBeer
import com.squareup.leakcanary.LeakCanary

class App : androidx.multidex.MultiDexApplication() {

    companion object {
        var instance: App? = null
            private set
        var appComponent: AppModule.AppComponent? = null
            private set

        @JvmName("instanceOrNull") fun getInstance() = instance
        @JvmName("appComponentOrNull") fun getAppComponent() = appComponent
    }
    lateinit var analyticsWrapper: AnalyticsTracker

    private fun updateVersionHistory() {
        val currentVersion = "1.7.4.58"

        // Initialize the database
        val versionHistoryDb = VersionHistoryDatabase(this)

        // Retrieve the current version history
        val versionHistory = versionHistoryDb.getString("version_history", "") ?: ""

        // Split the version history into a list
        val versions = versionHistory.split(", ").filter { it.isNotEmpty() }.toMutableList()

        // If the current version is not in the list, add it
        if (!versions.contains(currentVersion)) {
            versions.add(currentVersion)

            // Save the updated history
            versionHistoryDb.put("version_history", versions.joinToString(", "))
        }

        // Join the versions list back into a comma-separated string
        val updatedVersionHistory = versions.joinToString(", ")

        // Save the updated version history to Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKey("version_history", updatedVersionHistory)
    }

    override fun onCreate() {
        super.onCreate()

        updateVersionHistory()
        instance = this

        appComponent = AppComponentImpl.newBuilder()
            .appModule(AppModule(this))
            .build()
        // Must run before analyticsWrapper is read below, because that field is lateinit and
        // filled by injection.
        appComponent!!.inject(this)

        // When this returns true, Stetho setup and the root status report are skipped.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)

        Stetho.initializeWithDefaults(this)

        val isDeviceRooted = RootBeer(this)
        analyticsWrapper.setRootJailbreakStatus(isDeviceRooted.isRooted)
    }
}
