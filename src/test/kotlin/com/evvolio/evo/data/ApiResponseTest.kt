/*
 * Checks three parts of the data layer. A page's next page number comes from its rel=next link.
 * ApiResponse.create sorts Retrofit replies and exceptions into success, empty and error. A paged
 * NetworkBoundResource fetches page after page until no next link is left, then replaces the
 * cached list. Robolectric supplies the main looper on which LiveData values arrive.
 */
package com.evvolio.evo.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evvolio.evo.app.DefaultAppExecutors
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.cache.NetworkBoundResource
import com.evvolio.evo.data.models.ApiEmptyResponse
import com.evvolio.evo.data.models.ApiErrorResponse
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.ApiSuccessResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Source
import com.evvolio.evo.data.models.SuccessResource
import com.evvolio.evo.data.models.paging.PagedResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Headers
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Response
import java.io.IOException

/** Replies as the data jobs see them, and paging by links rel=next. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class ApiResponseTest {

    /**
     * Wraps parsed JSON as a 200 success with no headers. The TypeToken keeps the String element
     * type for Gson.
     */
    private fun page(json: String): ApiSuccessResponse<PagedResponse<String>> = ApiSuccessResponse(
        Gson().fromJson(json, object : TypeToken<PagedResponse<String>>() {}.type), Headers.of(), 200)

    /**
     * Builds page n holding one item and a self link. A next link to n+1, carrying a size
     * parameter, is added only while n is below last. For example, page(2, 5) links to page=3, and
     * page(5, 5) has no next link.
     */
    private fun page(n: Int, last: Int) = page("""{"content":["item$n"],"links":[{"rel":"self","href":"https://h/units?page=$n"}""" +
            (if (n < last) """,{"rel":"next","href":"https://h/units?page=${n + 1}&size=20"}""" else "") + "]}")

    @Test
    fun nextPageComesFromTheNextLinkOnly() {
        // The size parameter after page=3 does not disturb the number, and a lone self link never
        // counts as next.
        assertEquals(3, page(2, 5).getNextPage())
        assertNull(page(5, 5).getNextPage())
        // A next link with no page query parameter gives null, so subpage=4 is not read as page 4.
        assertNull(page("""{"content":[],"links":[{"rel":"next","href":"https://h/units?subpage=4"}]}""").getNextPage())
    }

    @Test
    fun createSortsRepliesIntoSuccessEmptyAndError() {
        assertTrue(ApiResponse.create(Response.success("body")) is ApiSuccessResponse)
        assertTrue(ApiResponse.create(Response.success<String>(null)) is ApiEmptyResponse)
        // An error reply keeps its body text as the message, along with the HTTP code.
        val error = ApiResponse.create(Response.error<String>(503, ResponseBody.create(null, "down"))) as ApiErrorResponse
        assertEquals("down" to 503, error.errorMessage to error.code)
        val failure = ApiResponse.create<String>(IOException("no route"))
        // A thrown exception becomes an error carrying the exception's message and code 0.
        assertEquals("no route" to 0, failure.errorMessage to failure.code)
    }

    @Test
    fun pagedResourceFollowsNextLinksThenReplacesTheCache() {
        val cache = mutableListOf("stale")
        val requested = mutableListOf<Int>()
        // The resource first asks for position 0, then for each next page. page(position, 2) gives
        // pages 0, 1 and 2, with next links on the first two, so three calls are expected.
        val result = object : NetworkBoundResource<List<String>, PagedResponse<String>>(DefaultAppExecutors()) {
            override fun createCall(position: Int): LiveData<ApiResponse<PagedResponse<String>>> {
                requested.add(position)
                return MutableLiveData(page(position, 2))
            }
            override fun getFetchStrategy() = LoadStrategy.NETWORK_FIRST
            override fun deleteAllFromCache() = cache.clear()
            override fun saveContentListToCache(processedData: List<String>) { cache.addAll(processedData) }
            override fun saveCallResult(item: PagedResponse<String>) {}
            override fun loadFromDb(): LiveData<List<String>> = MutableLiveData(cache.toList())
        }.asLiveData()

        var last: Resource<List<String>>? = null
        // An observer is attached so the resource's LiveData delivers its values.
        result.observeForever { last = it }
        val end = System.currentTimeMillis() + 5000
        // Idles the main looper until a success from the network arrives, or 5 seconds pass.
        // Values before that may be loading or cache results.
        while ((last as? SuccessResource)?.source != Source.NETWORK && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(Source.NETWORK, (last as SuccessResource).source)
        // The stale entry is gone and the three page items are kept in request order, so the cache
        // was replaced rather than appended to.
        assertEquals(listOf("item0", "item1", "item2"), last!!.data)
        assertEquals(listOf(0, 1, 2), requested)
    }
}
