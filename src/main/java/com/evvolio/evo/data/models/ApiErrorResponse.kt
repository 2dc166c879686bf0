package com.evvolio.evo.data.models

import okhttp3.Headers

/**
 * Holds a failed call's message, status and headers; thrown errors use code 0.
 */
data class ApiErrorResponse<T>(val errorMessage: String, val code: Int, val headers: Headers?) : ApiResponse<T>()
