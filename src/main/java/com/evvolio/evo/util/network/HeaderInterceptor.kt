package com.evvolio.evo.util.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Adds the headers every call carries: the device language, so the services answer in it.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build()
        )
    }
}
