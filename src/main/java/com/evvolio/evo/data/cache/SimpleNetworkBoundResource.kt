package com.evvolio.evo.data.cache

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.app.DefaultAppExecutors
import com.evvolio.evo.data.models.ApiEmptyResponse
import com.evvolio.evo.data.models.ApiErrorResponse
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Source

// ApiResponseType: Type for the api response.
abstract class SimpleNetworkBoundResource<ApiResponseType> @MainThread constructor(private val executors: AppExecutors) {
    // [LiveData<Resource<Unit>>] to be returned here
    // will let observers listen to [Resource] states of the network bound resource.
    private val result = MediatorLiveData<Resource<Unit>>()

    protected fun getExecutors(): AppExecutors {
        return executors
    }
    
    protected fun getResult(): MediatorLiveData<Resource<Unit>> {
        return result
    }

    init {
        // Report loading without data.
        result.value = Resource.loading(null, Source.NO_DATA)
        // loading starts on its own only with the default executors
        if (executors is DefaultAppExecutors) {
            executors.mainThread().execute { loadByStrategy() }
        }
    }

    @MainThread
    private fun loadByStrategy() {
        when (fetchStrategy) {
            RefreshStrategy.NETWORK_FIRST -> loadNetworkFirst()
            RefreshStrategy.NETWORK_ONLY -> loadNetworkOnly()
            RefreshStrategy.CACHE_ONLY -> loadCacheOnly()
            // The default onCustomLoad does nothing, so the result stays at loading unless a
            // subclass overrides it.
            RefreshStrategy.CUSTOM -> onCustomLoad()
        }
    }

    @MainThread
    protected fun loadCacheOnly() {
        // save on the disk executor, then report success on the main thread
        executors.diskIO().execute {
            saveCallResult()
            executors.mainThread().execute { setValue(Resource.success(null, Source.NO_DATA)) }
        }
    }

    @MainThread
    protected fun loadNetworkFirst() {
        val apiSource = createCall()!!

        // fetch from the NETWORK.
        result.addSource(apiSource) { response ->
            // remove observers, no longer needed
            getResult().removeSource(apiSource)

            if (response is ApiSuccessResponse) {
                // The save runs on disk IO. The success value is then posted back to the main
                // thread, because setValue must run there.
                getExecutors().diskIO().execute {
                    // processResponse extracts the body from the ApiResponse.
                    processResponse(response)

                    saveCallResult()
                    getExecutors().mainThread().execute {
                        // The result type is Unit, so success always carries null data with
                        // NO_DATA.
                        setValue(Resource.success(null, Source.NO_DATA))
                    }
                }
            }
            else if (response is ApiEmptyResponse) {
                getExecutors().diskIO().execute {
                    saveCallResult()
                    getExecutors().mainThread().execute {
                        setValue(Resource.success(null, Source.NO_DATA))
                    }
                }
            }
            else if (response is ApiErrorResponse) {
                onFetchFailed()
                // Errors are reported on the main thread with no disk step and no data.
                setValue(Resource.error(response.errorMessage, null))

            }
        }

    }

    @MainThread
    protected fun loadNetworkOnly() {
        val apiSource = createCall()!!

        // fetch from the NETWORK.
        result.addSource(apiSource) { response ->
            // remove observers, no longer needed
            getResult().removeSource(apiSource)

            if (response is ApiSuccessResponse) {
                getExecutors().diskIO().execute {
                    // processResponse extracts the body from the ApiResponse.
                    processResponse(response)

                    // NETWORK_ONLY never calls saveCallResult. Only the success state is posted
                    // back.
                    getExecutors().mainThread().execute {
                        setValue(Resource.success(null, Source.NO_DATA))
                    }
                }
            }
            else if (response is ApiEmptyResponse) {
                // An empty response is reported at once, with no disk executor hop.
                setValue(Resource.success(null, Source.NO_DATA))
            }
            else if (response is ApiErrorResponse) {
                onFetchFailed()
                setValue(Resource.error(response.errorMessage, null))

            }
        }

    }

    // Set value on the MainThread for [LiveData], calling setValue from a background thread throws an error.
    @MainThread
    protected fun setValue(newValue: Resource<Unit>) {
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    // Called when the fetch fails. The child class may want to reset components
    // like rate limiter.
    @MainThread
    protected open fun onFetchFailed() {}

    // Extracts the body from a successful response.
    protected abstract fun processResponse(response: ApiSuccessResponse<ApiResponseType>): ApiResponseType

    // Returns a [LiveData] object that represents the resource that's implemented
    // in the base class.
    fun asLiveData(): LiveData<Resource<Unit>> {
        return result
    }

    // Called to save the data to the local data source.
    @WorkerThread
    protected abstract fun saveCallResult()

    // Called to get RefreshStrategy for this load.
    @get:MainThread
    protected abstract val fetchStrategy: RefreshStrategy

    // Called to load data using the custom method
    @MainThread
    protected open fun onCustomLoad() {}

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<ApiResponseType>>?
}
