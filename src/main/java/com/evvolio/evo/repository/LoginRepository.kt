/*
 * Signs a user in and keeps their tokens current, turning each network call's ApiResponse LiveData
 * into a single Resource<Unit> LiveData for the caller. The dealer sign-in is a chain of six
 * calls. Each step is attached as a source of the same MediatorLiveData, and its handler either
 * starts the next step with a cookie, SAML value or code taken from the response, or ends the
 * chain by setting an error. Only the last step, shared with the username login, stores the auth
 * and refresh tokens in TokenStore. Token refresh uses a separate observer that stores a new auth
 * token and, for non-zero error codes, clears the cache off the main thread before reporting the
 * error.
 */
package com.evvolio.evo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.evvolio.evo.api.AuthEndpoints
import com.evvolio.evo.api.LoginApi
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.models.ApiEmptyResponse
import com.evvolio.evo.data.models.ApiErrorResponse
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Source
import com.evvolio.evo.data.models.login.DealerLoginRequestBody
import com.evvolio.evo.data.models.login.LoginRequestBody
import com.evvolio.evo.data.models.login.LoginResponse
import com.evvolio.evo.data.models.login.RefreshTokenRequestBody
import com.evvolio.evo.data.models.login.RefreshTokenResponseBody
import com.evvolio.evo.logout.Cleaner
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.StringScrambler
import com.evvolio.evo.security.TokenStore
import okhttp3.Headers

/**
 * Two AuthEndpoints and two LoginApi instances are injected. The noRedirect ones serve steps 2, 4
 * and 5, where the handlers move forward only on an ApiErrorResponse with a code under 400 and
 * read the cookie or code from it.
 */
class LoginRepository(
    private val appExecutors: AppExecutors,
    private val loginEndpoints: AuthEndpoints,
    private val tokenManager: TokenStore,
    private val dealerLoginEndpoints: LoginApi,
    private val cacheManager: Cleaner,
    private val globalAppPreferences: GlobalPreferences,
    private val noRedirectDealerLoginEndpoints: LoginApi,
    private val noRedirectLoginEndpoints: AuthEndpoints) {

    /**
     * Single-step login: the result gets its value from handleLoginResponse once the login call
     * answers, with the tokens saved on success.
     */
    fun loginWithUsername(username: String): LiveData<Resource<Unit>> {
        val result = MediatorLiveData<Resource<Unit>>()
        handleLoginResponse(result, loginEndpoints.login(LoginRequestBody(username)))
        return result
    }

    /**
     * The request body carries the stored refresh token. The answer is handled by
     * RefreshTokenObserver, which removes the source on its first value.
     */
    fun refreshToken(): LiveData<Resource<Unit>> {
        val result = MediatorLiveData<Resource<Unit>>()

        val refreshTokenRequestBody: RefreshTokenRequestBody
        refreshTokenRequestBody = if (globalAppPreferences.getBoolean("is_grower", true)) {
            RefreshTokenRequestBody(tokenManager.getRefreshToken(), StringScrambler.scramble(""), StringScrambler.scramble(""))
        } else {
            RefreshTokenRequestBody(tokenManager.getRefreshToken(), StringScrambler.scramble(""), StringScrambler.scramble(""))
        }

        val refreshTokenResponse = loginEndpoints.refreshToken(refreshTokenRequestBody)
        result.addSource(refreshTokenResponse, RefreshTokenObserver(result, refreshTokenResponse))
        return result
    }

    /**
     * Starts the dealer chain at requestSession. The returned LiveData ends with either an error
     * from whichever step fails or success from handleLoginResponse after the tokens are saved.
     */
    fun startLogin(): LiveData<Resource<Unit>> {
        val result = MediatorLiveData<Resource<Unit>>()
        requestSession(result)
        return result
    }

    private fun requestSession(result: MediatorLiveData<Resource<Unit>>) {
        // Step 1: the cookie from this response is passed as it is, attributes included, to step
        // 2. With several Set-Cookie headers, okhttp's Headers.get returns the last one.
        result.addSource(dealerLoginEndpoints.redirectToLogin()) { response ->
            if (response is ApiSuccessResponse) {
                val ssoCookie: String? = response.headers.get("Set-Cookie")
                if (ssoCookie != null) {
                    submitCredentials(result, ssoCookie)
                    CrashLogger.log("login_step_1_success")
                } else {
                    CrashLogger.log(CrashlyticsException("login_step_1_no_cookie"))
                    result.value =
                        Resource.error("no cookies", null)
                }
            } else if (response is ApiEmptyResponse) {
                CrashLogger.log(CrashlyticsException("login_step_1_bad_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiErrorResponse) {
                CrashLogger.log(CrashlyticsException("login_step_1_error " + response.errorMessage))
                result.value =
                    Resource.error(response.errorMessage, null)
            }
        }
    }

    private fun submitCredentials(result: MediatorLiveData<Resource<Unit>>, session: String) {
        // Step 2: a plain success is never the way forward, since its body is only checked for the
        // credential error markers to pick the message. The chain goes on only when the call
        // answers with a code below 400 inside ApiErrorResponse and carries a PD-S-SESSION-ID
        // cookie.
        result.addSource(noRedirectDealerLoginEndpoints.getPDSSessionIdCookie(session)) { response ->
            if (response is ApiSuccessResponse) {
                val pdBody: String = response.body.string()
                if (pdBody.contains(PASSWORD_INCORRECT) || pdBody.contains(USERNAME_NOT_FOUND)) {
                    result.value =
                        Resource.error("Invalid username or password", null)
                    CrashLogger.log(CrashlyticsException("login_step_2_bad_credentials"))
                } else {
                    result.value =
                        Resource.error("bad response", null)
                    CrashLogger.log(CrashlyticsException("login_step_2_bad_response"))
                }
            } else if (response is ApiEmptyResponse) {
                result.value =
                    Resource.error("bad response", null)
                CrashLogger.log(CrashlyticsException("login_step_2_empty_response"))
            } else if (response is ApiErrorResponse) {
                // Codes under 400 that reach ApiErrorResponse are read as redirects whose headers
                // hold the cookie. A code of 400 or more ends the chain with the server's error
                // message.
                if (response.code < 400) {
                    val headers: Headers? = response.headers
                    if (headers != null && headers["Set-Cookie"] != null) {
                        // Pull the session id cookie out of the redirect's Set-Cookie headers, without its attributes
                        val pdSessionId: String? = headers.values("Set-Cookie")
                            .firstOrNull { it.startsWith("PD-S-SESSION-ID=") }?.substringBefore(";")

                        // A header such as "PD-S-SESSION-ID=xyz; Path=/" yields
                        // "PD-S-SESSION-ID=xyz", which step 3 sends on. With no such cookie the
                        // value is null and the chain stops with "no cookies".
                        if (pdSessionId != null) {
                            CrashLogger.log("login_step_2_success")
                            submitSamlResponse(result, pdSessionId)
                        } else {
                            CrashLogger.log(CrashlyticsException("login_step_2_no_cookie "
                                    + response.code))
                            result.value =
                                Resource.error("no cookies", null)
                        }
                    } else {
                        result.value =
                            Resource.error(response.errorMessage, null)
                        CrashLogger.log(CrashlyticsException("login_step_2_lt_400 "
                                + response.code))
                    }
                } else {
                    result.value = Resource.error(response.errorMessage, null)
                    CrashLogger.log(CrashlyticsException("login_step_2_lt_400 "
                            + response.code))
                }
            }
        }
    }

    private fun submitSamlResponse(result: MediatorLiveData<Resource<Unit>>, pdSession: String) {
        // Step 3: the SAMLResponse value is cut out of the returned HTML form, from just after the
        // opening quote of value up to the next double quote.
        result.addSource(dealerLoginEndpoints.ssoLogin(pdSession)) { response ->
            if (response is ApiSuccessResponse) {
                CrashLogger.log("login_step_3_success")
                val pattern = "name=\"SAMLResponse\" value=\""
                val resp: String = response.body.string()
                val start: Int = resp.indexOf(pattern, 0) + pattern.length
                val end: Int = resp.indexOf("\"", start)
                // indexOf returns -1 when the pattern is absent, so start becomes pattern.length -
                // 1, which is 26 for this 27-character pattern and fails the check. end is -1 when
                // no closing quote follows. For a body containing name="SAMLResponse" value="ABC",
                // start points at A and the substring is ABC.
                if (start < pattern.length || end < 0) {
                    result.value =
                        Resource.error("bad response", null)
                } else {
                    followRedirect(result, resp.substring(start, end))
                }
            } else if (response is ApiEmptyResponse) {
                CrashLogger.log(CrashlyticsException("login_step_3_empty_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiErrorResponse) {
                CrashLogger.log(CrashlyticsException("login_step_3_bad_response "
                        + response.errorMessage))
                result.value =
                    Resource.error(response.errorMessage, null)
            }
        }
    }

    private fun followRedirect(result: MediatorLiveData<Resource<Unit>>, samlResponse: String) {
        // Step 4 posts the SAML value. A plain success or empty answer ends the chain, since only
        // a redirect under 400 carries the session cookie.
        result.addSource(noRedirectLoginEndpoints.loginWithSamlResponse(samlResponse)) { response ->
            if (response is ApiSuccessResponse) {
                CrashLogger.log(CrashlyticsException("login_step_4_bad_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiEmptyResponse) {
                CrashLogger.log(CrashlyticsException("login_step_4_empty_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiErrorResponse) {
                if (response.code < 400) {
                    val headers: Headers? = response.headers
                    // Headers.get matches names case-insensitively and returns the last value.
                    // This is therefore the final Set-Cookie header, passed whole with its
                    // attributes to step 5.
                    val jSession: String? =
                        headers?.get("set-cookie")
                    if (jSession != null) {
                        CrashLogger.log("login_step_4_success")
                        fetchAuthorizationCode(result, jSession)
                    } else {
                        CrashLogger.log(CrashlyticsException("login_step_4_no_cookie "
                                + response.errorMessage))
                        result.value =
                            Resource.error("no cookies", null)
                    }
                } else {
                    CrashLogger.log(CrashlyticsException("login_step_4_lt_400 "
                            + response.code))
                    result.value =
                        Resource.error(response.errorMessage, null)
                }
            }
        }
    }

    private fun fetchAuthorizationCode(result: MediatorLiveData<Resource<Unit>>, jSession: String) {
        // Step 5 expects a redirect again. The authorization code is read from
        // response.errorMessage of that under-400 response, not from a body.
        result.addSource(noRedirectLoginEndpoints.getIdentityCode(jSession)) { response ->
            if (response is ApiSuccessResponse) {
                CrashLogger.log(CrashlyticsException("login_step_5_bad_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiEmptyResponse) {
                CrashLogger.log(CrashlyticsException("login_step_5_empty_response"))
                result.value =
                    Resource.error("bad response", null)
            } else if (response is ApiErrorResponse) {
                if (response.code < 400) {
                    CrashLogger.log("login_step_5_success")
                    val codePattern = "?code="
                    val error: String = response.errorMessage
                    // A missing "?code=" makes start 5, below the pattern length of 6, and the
                    // step ends in error. For an errorMessage ending "cb?code=abc&state=x" the
                    // code is "abc".
                    val start = error.indexOf(codePattern, 0) + codePattern.length
                    // The code runs to the next parameter or, as the last one, to the end
                    val end: Int = error.indexOf("&", start).takeIf { it >= 0 } ?: error.length
                    if (start < codePattern.length) {
                        result.value =
                            Resource.error("bad response", null)
                    } else {
                        loginAsDealer(result, error.substring(start, end))
                    }
                } else {
                    CrashLogger.log(CrashlyticsException("login_step_5_lt_400 "
                            + response.code))
                    result.value =
                        Resource.error(response.errorMessage, null)
                }
            }
        }
    }

    /**
     * Step 6: the code is exchanged through the main login endpoint, so dealer and username logins
     * end in the same token handling.
     */
    private fun loginAsDealer(result: MediatorLiveData<Resource<Unit>>, code: String) {
        val login = loginEndpoints.loginDealer(DealerLoginRequestBody(code))
        handleLoginResponse(result, login)
    }

    private fun handleLoginResponse(result: MediatorLiveData<Resource<Unit>>,
                                    source: LiveData<ApiResponse<LoginResponse>>) {
        result.addSource(source) { response ->
                result.removeSource(source)

                if (response is ApiSuccessResponse) {
                    CrashLogger.log("login_step_6_success")
                    // The stored auth token is the type and the access token joined by one space,
                    // kept with expiresIn. For example, "Bearer" and "abc" give "Bearer abc".
                    tokenManager.saveAuthToken(
                        response.body.tokenType + " " + response.body.accessToken,
                        response.body.expiresIn
                    )
                    // Only this path saves a refresh token. The refresh handler stores the new
                    // auth token alone.
                    tokenManager.saveRefreshToken(response.body.refreshToken)
                    result.value =
                        Resource.success(null, Source.NO_DATA)
                } else if (response is ApiEmptyResponse) {
                    CrashLogger.log(CrashlyticsException("login_step_6_empty_response"))
                    result.value =
                        Resource.error("failed login", null)
                } else if (response is ApiErrorResponse) {
                    CrashLogger.log(CrashlyticsException("login_step_6_bad_response "
                            + response.code))
                    result.value =
                        Resource.error(response.errorMessage, null)
                }
            }
    }

    /**
     * Observer for a single refresh call. It holds the result and the source so it can detach
     * itself on the first value.
     */
    private inner class RefreshTokenObserver constructor(
        private val result: MediatorLiveData<Resource<Unit>>,
        private val source: LiveData<ApiResponse<RefreshTokenResponseBody>>
    ) :
        Observer<ApiResponse<RefreshTokenResponseBody>> {

        override fun onChanged(response: ApiResponse<RefreshTokenResponseBody>) {
            handleRefreshResponse(response)
        }

        private fun handleRefreshResponse(response: ApiResponse<RefreshTokenResponseBody>) {
            result.removeSource(source)

            // An empty answer and an error with code 0 both report success while leaving the
            // stored tokens as they were. Only a non-zero error code leads to the cache being
            // cleared.
            if (response is ApiSuccessResponse) {
                tokenManager.saveAuthToken(
                    response.body.tokenType + " " + response.body.accessToken,
                    response.body.expiresIn
                )
                result.value =
                    Resource.success(null, Source.NO_DATA)
            } else if (response is ApiEmptyResponse) {
                result.value =
                    Resource.success(null, Source.NO_DATA)
            } else if (response is ApiErrorResponse) {
                if (response.code == 0) {
                    result.value =
                        Resource.success(null, Source.NO_DATA)
                } else {
                    // Non-zero error codes hand the same response to ClearCacheTask, and
                    // PostErrorTask later reads the message from it.
                    appExecutors.diskIO().execute(ClearCacheTask(response))
                }
            }
        }

        // Clears the cache off the main thread, then posts the error back on it
        private inner class ClearCacheTask constructor(private val response: ApiResponse<RefreshTokenResponseBody>) :
            Runnable {

            override fun run() {
                cacheManager.clear()
                // setValue is only allowed on the main thread, so the error is handed back through
                // the main-thread executor. Because this runs after clear has returned, observers
                // see the error only once the cache is gone.
                appExecutors.mainThread().execute(PostErrorTask())
            }

            private inner class PostErrorTask : Runnable {

                override fun run() {
                    // The cast holds because ClearCacheTask is only created in the
                    // ApiErrorResponse branch of handleRefreshResponse.
                    result.value = Resource.error(
                        ((response as ApiErrorResponse<RefreshTokenResponseBody>).errorMessage), null
                    )
                }
            }
        }

    }

    companion object {
        /**
         * Markers searched for in the step 2 success body. Either one yields the "Invalid username
         * or password" error, and any other body yields "bad response".
         */
        private const val PASSWORD_INCORRECT = "passwordincorrect.error"
        private const val USERNAME_NOT_FOUND = "usernotfound.error"
    }
}
