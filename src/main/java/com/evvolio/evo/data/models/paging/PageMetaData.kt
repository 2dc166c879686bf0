/*
 * Position and totals of one page from a paged Api response, settable only through Gson; each is
 * null when absent.
 */
package com.evvolio.evo.data.models.paging

import com.google.gson.annotations.SerializedName

class PageMetaData() {
    @SerializedName("number")
    var pageNumber: Int? = null
        private set

    @SerializedName("size")
    var pageSize: Int? = null
        private set

    /**
     * The JSON key totalElements is exposed here as totalResults.
     */
    @SerializedName("totalElements")
    var totalResults: Int? = null
        private set

    @SerializedName("totalPages")
    var totalPages: Int? = null
        private set
}
