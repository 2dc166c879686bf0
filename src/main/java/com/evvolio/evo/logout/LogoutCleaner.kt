package com.evvolio.evo.logout

import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import e.a.a.a_2

class LogoutCleaner(
    private val appPreferences: a_2,
    private val mainDatabase: MainDatabase,
    private val essentialsDatabase: EssentialsDatabase,
    appExecutors: AppExecutors,
    private val tokenManager: TokenStore
) : Cleaner {

    /**
     * Clears all data
     */
    override fun clear() {
        clearMainDatabase()
        clearEssentialsDatabase()
        clearPreferences()
        clearTokens()
    }

    fun clearPreferences() {
        appPreferences.a()
    }

    fun clearEssentialsDatabase() {
        essentialsDatabase.d()
    }

    fun clearMainDatabase() {
        mainDatabase.d()
    }

    fun clearTokens() {
        tokenManager.clear()
    }
}
