/*
 * Paging link with href and rel; templated is readable, but only the class or Gson reflection can
 * set it.
 */
package com.evvolio.evo.data.models.paging

import com.google.gson.annotations.SerializedName

class Link(@SerializedName("href") val href: String, @SerializedName("rel") val rel: String) {
    @SerializedName("templated")
    var templated: Boolean? = null
        private set
}
