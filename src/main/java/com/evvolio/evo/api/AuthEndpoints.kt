/*
 * Declares the Retrofit calls to the identity host: an authorize request with prompt=none, a SAML
 * callback post, and four posts to /oauth/token for token refresh and login. Every method returns
 * LiveData<ApiResponse<...>> except refreshTokenCall, which returns a plain Call.
 */
package com.evvolio.evo.api

import androidx.lifecycle.LiveData
import com.evvolio.evo.security.StringScrambler
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.login.DealerLoginRequestBody
import com.evvolio.evo.data.models.login.LoginRequestBody
import com.evvolio.evo.data.models.login.LoginResponse
import com.evvolio.evo.data.models.login.RefreshTokenRequestBody
import com.evvolio.evo.data.models.login.RefreshTokenResponseBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthEndpoints {

    /**
     * Every query parameter except client_id is fixed in the path string. The caller supplies the
     * session Cookie header, and the ResponseBody comes back raw and unparsed.
     */
    @GET("/authorize?response_type=code" +
            "&redirect_uri=https://fleet.example/silent/" +
            "&scope=openid offline_access user_metadata" +
            "&audience=https://api.example" +
            "&state=gR_~TkVeL_BdI2ZFcN5x.lUdc5Y-1oD6" +
            "&prompt=none")
    fun getIdentityCode(@Header("Cookie") cookie: String,
                        @Query("client_id") clientId: String =
                                StringScrambler.scramble("")): LiveData<ApiResponse<ResponseBody>>

    /**
     * Sends SAMLResponse as a form-encoded field with fixed Origin, Referer and Connection
     * headers, and returns the response body raw.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded",
            "Origin:https://portal.example",
            "Referer:https://portal.example/DPLogin/Sso.do?appName=APP_NAME",
            "Connection:keep-alive")
    @POST("/login/callback?connection=adfs-core")
    fun loginWithSamlResponse(@Field("SAMLResponse") samlResponse: String): LiveData<ApiResponse<ResponseBody>>

    /**
     * Carries CONNECT_TIMEOUT and READ_TIMEOUT headers with value 5, which none of the other
     * /oauth/token posts send.
     */
    @Headers("CONNECT_TIMEOUT:5",
        "READ_TIMEOUT:5")
    @POST("/oauth/token")
    fun refreshToken(@Body body: RefreshTokenRequestBody): LiveData<ApiResponse<RefreshTokenResponseBody>>

    /**
     * Sends the same request as refreshToken, but the returned Call can be run synchronously with
     * execute() instead of being observed.
     */
    @POST("/oauth/token")
    fun refreshTokenCall(@Body body: RefreshTokenRequestBody): Call<RefreshTokenResponseBody>

    @POST("/oauth/token")
    fun login(@Body body: LoginRequestBody): LiveData<ApiResponse<LoginResponse>>

    @POST("/oauth/token")
    fun loginDealer(@Body body: DealerLoginRequestBody): LiveData<ApiResponse<LoginResponse>>

}
