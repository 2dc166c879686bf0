/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>>. The get method inspects a
 * method's return type and declines anything that is not LiveData, so other factories can handle
 * it. Otherwise it hands the body type T to a LiveDataCallAdapter, along with the optional
 * analytics tracker.
 */
package com.evvolio.evo.util.network

import androidx.lifecycle.LiveData
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.data.models.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Our CallAdapter Factory to help build adapters that convert calls to liveData from Retrofit.
 *
 */
class CallAdapterFactory @JvmOverloads constructor(private val analyticsWrapper: AnalyticsTracker? = null) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit that this factory does not handle the type.
        if (getRawClass(returnType) != LiveData::class.java) {
            return null
        }
        // For LiveData<ApiResponse<User>>, this yields ApiResponse<User>; the body type below then
        // resolves to User.
        val observableType = getParameterBound(0, returnType as ParameterizedType)
        val rawObservableType = getRawClass(observableType)
        // Any other LiveData payload, or an ApiResponse without a type argument, fails with
        // IllegalArgumentException.
        require(rawObservableType == ApiResponse::class.java) { "type must be a resource" }
        require(observableType is ParameterizedType) { "resource must be parameterized" }
        val bodyType = getParameterBound(0, observableType)

        return LiveDataCallAdapter<Any>(bodyType, analyticsWrapper)
    }

    companion object {
        fun getRawClass(t: Type): Class<*> {
            return CallAdapter.Factory.getRawType(t)
        }

        /**
         * Wildcards resolve to their upper bound, so ApiResponse<out Foo> yields Foo.
         */
        fun getParameterBound(index: Int, parameterizedType: ParameterizedType): Type {
            return CallAdapter.Factory.getParameterUpperBound(index, parameterizedType)
        }
    }
}
