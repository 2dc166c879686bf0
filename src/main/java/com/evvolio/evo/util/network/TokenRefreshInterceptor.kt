/*
 * Adds an Authorization header to requests for the app's API and first refreshes the token when
 * the store reports it expired. The refresh runs synchronously through loginEndpoints on the
 * intercepting thread. A successful reply is stored as token type plus access token, while a 403
 * broadcasts a re-authentication intent locally. Requests to other hosts pass through untouched.
 */
package com.evvolio.evo.util.network

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evvolio.evo.App
import com.evvolio.evo.AppConfig
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.StringScrambler
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.data.models.login.RefreshTokenRequestBody
import com.evvolio.evo.api.AuthEndpoints
import okhttp3.Interceptor
import okhttp3.Response

class TokenRefreshInterceptor(private val tokenManager: TokenStore, private val globalAppPreferences: GlobalPreferences) : Interceptor {
    /**
     * Stays null until set from outside. While it is null, an expired token is not refreshed, and
     * whatever token is stored is still sent.
     */
    var loginEndpoints: AuthEndpoints? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val path = chain.request().url().url().toString()

        // A substring check on the full URL, so any URL containing the API base qualifies.
        if (path.contains(AppConfig.API_URL)) {
            if (tokenManager.isTokenExpired() && loginEndpoints != null) {
                // When the preference is absent, it is read as true.
                val request: RefreshTokenRequestBody = if (globalAppPreferences.getBoolean("is_grower", true)) {
                    RefreshTokenRequestBody(
                        tokenManager.getRefreshToken(),
                        StringScrambler.scramble(""),
                        StringScrambler.scramble(""))
                } else {
                    RefreshTokenRequestBody(
                        tokenManager.getRefreshToken(),
                        StringScrambler.scramble(""),
                        StringScrambler.scramble(""))
                }

                // execute blocks the interceptor's thread until the refresh call returns.
                val loginResponse = loginEndpoints!!.refreshTokenCall(request).execute()
                // Other failure codes leave the stored token unchanged, and the request still
                // proceeds with it.
                if (loginResponse.isSuccessful && loginResponse.body() != null) {
                    val refreshResponse = loginResponse.body()
                    // For example, token type Bearer and access token abc give "Bearer abc", which
                    // is saved with expiresIn for later expiry checks.
                    val token = refreshResponse!!.tokenType + ' ' + refreshResponse.accessToken
                    tokenManager.saveAuthToken(token, refreshResponse.expiresIn)
                } else if (loginResponse.code() == 403) {
                    // Not authorized; ask for re-authentication
                    LocalBroadcastManager.getInstance(App.getInstance()!!.applicationContext).sendBroadcast(Intent("REAUTH_INTENT"))
                }
            }

            // If no token is stored, the request goes out without the header.
            tokenManager.getAuthToken()?.let {
                return chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Authorization", it)
                        .build()
                )
            } ?: return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request())
    }

    companion object
}
