package com.evvolio.evo.data.cache

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.data.models.ApiEmptyResponse
import com.evvolio.evo.data.models.ApiErrorResponse
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Source
import com.evvolio.evo.data.models.paging.PagedResponse

// ResultType: Type for the Resource data.
// ApiResponseType: Type for the api response.
abstract class NetworkBoundResource<ResultType, ApiResponseType> @MainThread constructor(private val executors: AppExecutors) {
    // [LiveData<Resource<ResultType>>] to be returned here
    // will let observers listen to [Resource] states of the network bound resource.
    private val result = MediatorLiveData<Resource<ResultType>>()

    protected fun getExecutors(): AppExecutors {
        return executors
    }
    
    protected fun getResult(): MediatorLiveData<Resource<ResultType>> {
        return result
    }

    init {
        // Report loading without data, then load by the strategy on the main thread.
        result.value = Resource.loading(null, Source.NO_DATA)
        // Posting the strategy load through the main-thread executor, instead of calling it here,
        // can let the abstract members run after the subclass constructor has set its fields. That
        // holds only if this executor queues the task rather than running it inline.
        executors.mainThread().execute { loadByStrategy() }
    }

    @MainThread
    private fun loadByStrategy() {
        when (getFetchStrategy()) {
            LoadStrategy.CACHE_FIRST -> loadCacheFirst()
            LoadStrategy.CACHE_ONLY -> loadCacheOnly()
            LoadStrategy.NETWORK_FIRST -> loadNetworkFirst()
        }
    }

    @MainThread
    protected fun loadCacheFirst() {
        // get database content from the live data in case no data was fetched from the network
        val dbSource = loadFromDb()
        // Both sources are created before any observer is attached. A null from loadFromDb or
        // createCall throws NullPointerException at the !! operator.
        val apiSource = createCall()!!

        // initially load from database.
        result.addSource(dbSource!!) { newData ->
            setValue(Resource.loading(newData, Source.DATABASE))
        }

        // fetch from the NETWORK.
        result.addSource(apiSource) { response ->
            // remove observers, no longer needed
            getResult().removeSource(apiSource)
            // The database source is detached along with the call. Otherwise later database
            // emissions would keep overwriting the result with loading states after the response
            // arrives.
            getResult().removeSource(dbSource)

            processResponse(response)
        }
    }

    @MainThread
    protected fun loadCacheOnly() {
        // get database content from the live data in case no data was fetched from the network
        val data = loadFromDb()
        // initially load from database only.
        result.addSource(data!!) { newData ->
            setValue(Resource.success(newData, Source.DATABASE))
        }

    }

    @MainThread
    protected fun loadNetworkFirst() {
        val apiSource = createCall()!!

        // fetch from the NETWORK.
        result.addSource(apiSource) { response ->
            // remove observers, no longer needed
            getResult().removeSource(apiSource)

            processResponse(response)
        }

    }

    // Set value on the MainThread for [LiveData], calling setValue from a background thread throws an error.
    @MainThread
    protected fun setValue(newValue: Resource<ResultType>) {
        // Equal values, by Resource equality, are not re-emitted, so observers see each state
        // once.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    @MainThread
    private fun processResponse(response: ApiResponse<ApiResponseType>?) {
        // responses without a paged body fail the casts below and are handled in the catch block
        try {
            // The generic cast is erased and never fails. A ClassCastException comes from the cast
            // to ApiSuccessResponse or from reading content when the body is not a PagedResponse.
            // Empty and error first responses therefore always go to the catch block.
            @Suppress("UNCHECKED_CAST")
            val pagedResponse = response as ApiResponse<PagedResponse<Any>>
            (pagedResponse as ApiSuccessResponse<PagedResponse<Any>>).body.content
            // Paging starts with an empty list that every later page appends to.
            processPage(pagedResponse, ArrayList())
        }
        catch (ce: ClassCastException) {

            if (response is ApiSuccessResponse) {
                // extractBody runs on the background executor and the save on disk IO. The fresh
                // database LiveData is requested on the main thread only after the save, so it
                // reflects the network data.
                executors.backgroundExecutor().execute {
                    // extractBody from the ApiResponse.
                    val responseBody = extractBody(response)

                    executors.diskIO().execute{
                        // ApiResponse that was just received from the network on the background thread.
                        saveCallResult(responseBody)
                        executors.mainThread().execute {
                            // we specially request a new live data,
                            // otherwise we will get immediately last cached value,
                            // which may not be updated with latest results received from network.
                            val data = loadFromDb()
                            result.addSource(data!!) { newData ->
                                setValue(Resource.success(newData, Source.NETWORK))
                            }
                        }
                    }
                }
            }
            else if (response is ApiEmptyResponse) {
                executors.mainThread().execute {
                    // we specially request a new live data,
                    // otherwise we will get immediately last cached value,
                    // which may not be updated with latest results received from network.
                    val data = loadFromDb()
                    result.addSource(data!!) { newData ->
                        setValue(Resource.success(newData, Source.DATABASE))
                    }
                }
            }
            else if (response is ApiErrorResponse) {
                // This runs on the main thread that delivered the response, which addSource
                // requires.
                onFetchFailed()
                // report the error together with the cached data
                val data = loadFromDb()
                result.addSource(data!!) { newData ->
                    setValue(Resource.error(response.errorMessage, newData))
                }

            }
        }
    }

    // Processes a list of paged content
    @MainThread
    private fun <CType> processPage(pageResponse: ApiResponse<PagedResponse<CType>>, content : MutableList<CType>) {
        // Pages are chained through LiveData callbacks. Each page's items are added to the shared
        // content list before the next page is requested, so the list keeps server page order.
        if (pageResponse is ApiSuccessResponse) {
            pageResponse.body.content?.let {
                content.addAll(it)
            }

            // Put page results together
            val nextPage = pageResponse.getNextPage()
            if (nextPage != null) {
                // start next page load
                val apiSource = createCall(nextPage)!!
                result.addSource(apiSource) { response ->
                    getResult().removeSource(apiSource)
                    @Suppress("UNCHECKED_CAST")
                    processPage(response as ApiResponse<PagedResponse<CType>>, content)
                }
            }
            else {
                val backgroundTask = Runnable {
                    @Suppress("UNCHECKED_CAST")
                    val processedData = processResult(content as ResultType)
                    val diskTask = Runnable {
                        // The delete comes before the save on the same disk task, so once every
                        // page succeeds the cache holds only the fetched content.
                        deleteAllFromCache()
                        saveContentListToCache(processedData)
                        val uiTask = Runnable {
                            val data = loadFromDb()
                            getResult().addSource(data!!) { newData ->
                                getResult().setValue(Resource.success(newData, Source.NETWORK))
                            }
                        }
                        getExecutors().mainThread().execute(uiTask)
                    }
                    getExecutors().diskIO().execute(diskTask)
                }
                getExecutors().backgroundExecutor().execute(backgroundTask)
            }
        }
        else if (pageResponse is ApiEmptyResponse) {
            val backgroundTask = Runnable {
                @Suppress("UNCHECKED_CAST")
                val processedData = processResult(content as ResultType)
                val diskTask = Runnable {
                    // no delete but nothing found
                    saveContentListToCache(processedData)
                    val uiTask = Runnable {
                        val data = loadFromDb()
                        getResult().addSource(data!!) { newData ->
                            setValue(Resource.success(newData, Source.DATABASE))
                        }
                    }
                    getExecutors().mainThread().execute(uiTask)
                }
                getExecutors().diskIO().execute(diskTask)
            }
            getExecutors().backgroundExecutor().execute(backgroundTask)
        }
        else if (pageResponse is ApiErrorResponse) {
            // process anyway
            val backgroundTask = Runnable {
                @Suppress("UNCHECKED_CAST")
                val processedData = processResult(content as ResultType)
                val diskTask = Runnable {
                    // Pages collected before the failure are saved, and the error is reported
                    // together with whatever the database then holds.
                    saveContentListToCache(processedData)
                    val uiTask = Runnable {
                        val data = loadFromDb()
                        getResult().addSource(data!!) { newData ->
                            getResult().setValue(Resource.error(pageResponse.errorMessage, newData))
                        }
                    }
                    getExecutors().mainThread().execute(uiTask)
                }
                getExecutors().diskIO().execute(diskTask)
            }
            getExecutors().backgroundExecutor().execute(backgroundTask)
        }
    }

    /**
     * processPage calls this, so every paged resource must override it. The default throws.
     */
    protected open fun deleteAllFromCache() {
        throw RuntimeException("must implement deleteAllFromCache() on paged calls")
    }

    /**
     * Required for paged calls as well. The default throws.
     */
    protected open fun saveContentListToCache(processedData: ResultType) {
        throw RuntimeException("must implement saveContentListToCache() on paged calls")
    }

    

    // Called when the fetch fails. The child class may want to reset components
    // like rate limiter.
    @MainThread
    protected open fun onFetchFailed() {}

    // Extracts the body from a successful response.
    protected open fun extractBody (response: ApiSuccessResponse<ApiResponseType>) = response.body

    // Returns a [LiveData] object that represents the resource that's implemented
    // in the base class.
    fun asLiveData(): LiveData<Resource<ResultType>> {
        // Callers get the mediator as read-only LiveData, so only this class can set values.
        return result
    }

    // Called when the API returns a non-null, non-empty response,
    // and we want to save the result of the request to the local database.
    @WorkerThread
    protected abstract fun saveCallResult(item: ApiResponseType)

    // Called to get the cached data from the database.
    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>?

    // Called to get LoadStrategy for this load.
    @MainThread
    protected abstract fun getFetchStrategy(): LoadStrategy

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(position: Int = 0): LiveData<ApiResponse<ApiResponseType>>?

    // method to process the result or page content
    protected open fun processResult(rawData: ResultType) = rawData
}
