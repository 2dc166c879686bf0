package com.evvolio.evo.security

interface TokenStore {
    /**
     * Save an authentication token
     *
     * @param token the token received after the authentication process
     *
     * @param expiresIn the amount of seconds till the token expires
     */
    fun saveAuthToken(token: String, expiresIn: Int)

    /**
     * Save a given refresh [token]
     */
    fun saveRefreshToken(token: String)

    /**
     * Returns the auth/access token, if it exists
     */
    fun getAuthToken(): String?

    /**
     * Returns the refresh token, if it exists
     */
    fun getRefreshToken(): String?

    /**
     * Returns true if no expiration date is stored or if the expiration date is older than the current date
     */
    fun isTokenExpired(): Boolean

    /**
     * Clear all tokens
     */
    fun clear()
}
