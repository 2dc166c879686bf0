/*
 * Retrofit interface for a cookie-based login flow. Its paths start with a slash, so they resolve
 * against the host root and ignore any path in the base URL. Two calls take the Cookie header from
 * the caller. Each response is returned as a raw body for the caller to inspect.
 */
package com.evvolio.evo.api

import androidx.lifecycle.LiveData
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.util.network.login.LoginConverterHolder
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoginApi {
    
    @GET("/DPLogin/Login.do?rurl=/DPLogin/Sso.do?appName=evoafs")
    fun redirectToLogin(): LiveData<ApiResponse<ResponseBody>>
    
    @POST("/DPLogin/Sso.do?appName=evoafs")
    fun ssoLogin(@Header("Cookie") jsessionCookie: String): LiveData<ApiResponse<ResponseBody>>
    
    /**
     * The default body is a new LoginConverterHolder on each call, which the configured converter
     * must encode to match the form content type.
     */
    @POST("/DPLogin/Login.do")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    fun getPDSSessionIdCookie(
            @Header("Cookie") jsessionCookie: String, @Body converterHolder: LoginConverterHolder = LoginConverterHolder()
    ): LiveData<ApiResponse<ResponseBody>>
    
}
