/*
 * Wipes local user data on logout by clearing the main and essentials databases, the app
 * preferences and the token store. Each step is also a public method that callers can invoke on
 * its own.
 */
package com.evvolio.evo.logout

import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import net.grandcentrix.tray.AppPreferences

class LogoutCleaner(
    private val appPreferences: AppPreferences,
    private val mainDatabase: MainDatabase,
    private val essentialsDatabase: EssentialsDatabase,
    appExecutors: AppExecutors,
    private val tokenManager: TokenStore
) : Cleaner {

    /**
     * Clears all data
     */
    override fun clear() {
        // Steps run in sequence on the caller's thread, so an exception in one skips every step
        // after it.
        clearMainDatabase()
        clearEssentialsDatabase()
        clearPreferences()
        clearTokens()
    }

    fun clearPreferences() {
        appPreferences.clear()
    }

    fun clearEssentialsDatabase() {
        essentialsDatabase.clearAllTables()
    }

    fun clearMainDatabase() {
        mainDatabase.clearAllTables()
    }

    fun clearTokens() {
        tokenManager.clear()
    }
}
