package com.evvolio.evo.data.models.paging

import com.google.gson.annotations.SerializedName

/**
 * NonPagedResponse, generic Api response when no paging is involved
 */
class NonPagedResponse<T> {
    @SerializedName("content")
    var content: List<T>? = null
        /**
         * Set only by Gson. It stays null when "content" is absent.
         */
        private set
}
