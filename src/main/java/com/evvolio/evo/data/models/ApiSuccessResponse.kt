package com.evvolio.evo.data.models

import com.evvolio.evo.data.models.paging.Link
import com.google.gson.reflect.TypeToken
import okhttp3.Headers
import java.util.HashMap
import java.util.regex.Pattern

data class ApiSuccessResponse<T>(
    val body: T,
    val headers: Headers,
    val code: Int
) : ApiResponse<T>() {
    private val linkMap = HashMap<String, String>()

    /**
     * Maps each "links" entry by rel. Any failure, such as a body that is not a JSON object,
     * leaves the map empty.
     */
    init {
        try {
            // Convert to Json Tree
            val jsonTree = ApiResponse.gson.toJsonTree(body)
            // Get JsonArray with name "links" from the JsonObject
            val jsonArray = jsonTree.asJsonObject.getAsJsonArray("links")
            if (jsonArray != null) {
                // Make the json array of links to a list of links
                val links: List<Link> = ApiResponse.gson.fromJson<List<Link>>(jsonArray,
                    genericType<List<Link>>()
                )

                // Loop through each link and add to the map
                for (link in links) {
                    // A later link with the same rel overwrites an earlier one.
                    linkMap.put(link.rel, link.href)
                }
            }
        } catch (e: Exception) {

        }
    }

    private inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    // get the next page from the map
    fun getNextPage(): Int? {
        if (linkMap[NEXT_LINK] == null) {
            return null
        }
        val matcher = PAGE_PATTERN.matcher(linkMap[NEXT_LINK])
        // Example: a next href containing "?page=3&size=20" yields 3.
        if (!matcher.find() || matcher.groupCount() != 1) {
            return null // no next page
        }
        // Digits too large for an Int make parseInt throw, which yields null.
        return try {
            Integer.parseInt(matcher.group(1))
        } catch (ex: Exception) {
            null // page parameter is not a number
        }
    }

    companion object {
        /**
         * The \b keeps names like "subpage=" from matching. Only the first match is used.
         */
        private val PAGE_PATTERN = Pattern.compile("\\bpage=(\\d+)")
        private const val NEXT_LINK = "next"
    }
}
