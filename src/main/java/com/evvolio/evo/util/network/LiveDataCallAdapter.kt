/*
 * Turns a Retrofit Call into a LiveData that emits one ApiResponse. The call starts lazily when
 * the LiveData first gains an active observer and runs asynchronously through enqueue. Its
 * callback posts either the wrapped response or the wrapped failure. Unsuccessful HTTP responses
 * and transport failures are also sent to the crash logger, and HTTP errors are sent to analytics
 * when a tracker is present.
 */
package com.evvolio.evo.util.network

import androidx.lifecycle.LiveData
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.models.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit adapter that converts the Call into a LiveData of ApiResponse.
 */
class LiveDataCallAdapter<R : Any>(
    private val responseType: Type, private val analyticsWrapper: AnalyticsTracker?
) : CallAdapter<R, LiveData<ApiResponse<R>>> {
    /**
     * Retrofit uses this type, the T of ApiResponse<T>, to pick the body converter.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return CallLiveData(call)
    }

    private inner class CallLiveData(
        private val call: Call<R>
    ) : LiveData<ApiResponse<R>>() {
        /**
         * Because the flag never resets, reactivating after all observers leave does not rerun the
         * call, and observers receive the last posted value.
         */
        private val started = AtomicBoolean(false)
        override fun onActive() {
            super.onActive()
            // Enqueue the call only the first time an observer becomes active
            if (started.compareAndSet(false, true)) {
                call.enqueue(ResponseCallback())
            }
        }

        private inner class ResponseCallback : Callback<R> {

            override fun onResponse(call: Call<R>, response: Response<R>) {
                // Uses postValue because the value is set from the callback rather than through
                // setValue on the main thread. It posts for both successful and error status
                // codes.
                postValue(ApiResponse.create(response))
                if (!response.isSuccessful) {
                    CrashLogger.log(CrashlyticsException("api_failed ${call.request().url()} ${response.code()} $responseType"))
                    analyticsWrapper?.logErrorOccurred(responseType)
                }
            }

            override fun onFailure(call: Call<R>, throwable: Throwable) {
                // A failure without a message is logged as an empty string.
                CrashLogger.log(CrashlyticsException(throwable.message ?: ""))
                postValue(ApiResponse.create(throwable))
            }
        }

    }

}
