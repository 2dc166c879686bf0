/*
 * Generic paged Api response: content of type T, navigation links and page metadata, filled by
 * Gson and null when absent.
 */
package com.evvolio.evo.data.models.paging

import com.google.gson.annotations.SerializedName

class PagedResponse<T> () {
    @SerializedName("content")
    var content: List<T>? = null
        private set

    @SerializedName("links")
    var links: List<Link>? = null
        private set

    @SerializedName("page")
    var pageMetaData: PageMetaData? = null
        private set
}
