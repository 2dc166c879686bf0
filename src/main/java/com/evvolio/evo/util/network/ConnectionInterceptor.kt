package com.evvolio.evo.util.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * Turns the pseudo-headers CONNECT_TIMEOUT and READ_TIMEOUT (seconds) that an endpoint declares into
 * the timeouts of that call, and takes them off the request.
 */
class ConnectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var next = chain
        val request = chain.request()
        request.header(CONNECT_TIMEOUT)?.toIntOrNull()?.let { next = next.withConnectTimeout(it, TimeUnit.SECONDS) }
        request.header(READ_TIMEOUT)?.toIntOrNull()?.let { next = next.withReadTimeout(it, TimeUnit.SECONDS) }
        return next.proceed(request.newBuilder().removeHeader(CONNECT_TIMEOUT).removeHeader(READ_TIMEOUT).build())
    }

    companion object {
        private const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        private const val READ_TIMEOUT = "READ_TIMEOUT"
    }
}
