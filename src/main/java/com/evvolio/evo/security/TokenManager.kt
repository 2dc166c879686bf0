/*
 * Stores the access token, its expiry time and the refresh token in Tray app preferences, with
 * both tokens encrypted through Encryption. The plaintext access token is cached in memory after
 * saveAuthToken, and the expiry is cached after it is saved or first read. The refresh token is
 * read and decrypted on every call. clear empties the whole preferences store and both caches.
 */
package com.evvolio.evo.security

import net.grandcentrix.tray.AppPreferences
import net.grandcentrix.tray.core.ItemNotFoundException
import java.util.Calendar
import java.util.Date

/**
 * Responsible for managing the authentication token
 */
class TokenManager(
    private val appPreferences: AppPreferences,
    private val encryption: Encryption
) : TokenStore {
    private var expirationDate: Date? = null
    private var authToken: String? = null

    override fun saveAuthToken(token: String, expiresIn: Int) {
        updateExpiration(expiresIn)
        appPreferences.put(AUTHENTICATION_TOKEN,
            encryption.encrypt(token))
        authToken = token
    }

    override fun getAuthToken(): String? {
        return try {
            // Without a cached value, the stored token is decrypted. getString without a default
            // throws ItemNotFoundException when the key is absent, which gives null.
            authToken ?: encryption.decrypt(appPreferences.getString(AUTHENTICATION_TOKEN))
        } catch (e: ItemNotFoundException) {
            null
        }
    }

    override fun getRefreshToken(): String? = encryption.decrypt(appPreferences.getString(REFRESH_TOKEN, null))

    override fun isTokenExpired(): Boolean {
        if (expirationDate == null) {
            val date = appPreferences.getLong(AUTHENTICATION_TOKEN_EXPIRATION_DATE, -1L)
            // A missing stored expiry counts as expired.
            if (date == -1L) return true
            expirationDate = Date(date)
        }
        return Date().after(expirationDate)
    }

    override fun saveRefreshToken(token: String) {
        appPreferences.put(REFRESH_TOKEN, encryption.encrypt(token))
    }

    /**
     * Calculate the moment when the token expires, and saves it in the cache ([expirationDate])
     * and the preferences.
     *
     * It is decreased by 5 seconds
     */
    private fun updateExpiration(expiresIn: Int) {
        val afterExpires = Calendar.getInstance()
        // The expiry is set 5 seconds early: an expiresIn of 3600 gives now plus 3595 seconds, so
        // isTokenExpired turns true 5 seconds before the given lifetime ends.
        afterExpires.add(Calendar.SECOND, expiresIn - 5)
        appPreferences.put(AUTHENTICATION_TOKEN_EXPIRATION_DATE,
            afterExpires.time.time)
        expirationDate = afterExpires.time
    }

    override fun clear() {
        appPreferences.clear()
        authToken = null
        expirationDate = null
    }

    companion object {
        private const val AUTHENTICATION_TOKEN = "authentication_token"
        private const val REFRESH_TOKEN = "refresh_token"
        private const val AUTHENTICATION_TOKEN_EXPIRATION_DATE = "authentication_token_expiration_date"
    }
}
