/*
 * Turns a Retrofit Response or a thrown error into one of three sealed ApiResponse cases (empty,
 * success or error), which callers tell apart by type.
 */
package com.evvolio.evo.data.models

import com.google.gson.Gson
import retrofit2.Response

/**
 * Common class used by API responses.
 * @param T the type of the response object
 */
sealed class ApiResponse<T> {
    companion object {
        val gson: Gson = Gson()

        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            // Exceptions have no HTTP status, so code 0 and null headers set them apart.
            return ApiErrorResponse(error.message ?: "unknown error", 0, null)
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 204, or a success with a null body, yields ApiEmptyResponse rather than a
                // success holding null.
                if (body == null || response.code() == 204) {
                    ApiEmptyResponse()
                } else {
                    ApiSuccessResponse(
                        body = body,
                        headers = response.headers(),
                        code = response.code()
                    )
                }
            } else {
                var errorMsg: String? = null
                response.errorBody()?.string()?.let {
                    // An empty error body is skipped, so the HTTP status message is used instead.
                    if (it.isNotEmpty())
                        errorMsg = it
                }
                if (errorMsg == null) {
                    errorMsg = response.message()
                }
                ApiErrorResponse(errorMsg ?: "unknown error", response.code(), response.headers())
            }
        }
    }
}
