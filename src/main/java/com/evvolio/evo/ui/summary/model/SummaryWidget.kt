package com.evvolio.evo.ui.summary.model

import com.google.gson.annotations.SerializedName

/**
 * Model class for summary widgets.
 *
 * Widget codes:
 *  * 0 - status
 *  * 2 - fuel/DEF level
 *  * 3 - fuel rate
 *  * 4 - alerts
 *
 */
class SummaryWidget {
    @SerializedName("title")
    var title: String? = null
        private set
    @SerializedName("enabled")
    var enabled: Boolean? = null
    @SerializedName("code")
    var code: Int? = null
        private set

    /**
     * No-argument constructor lets Gson create the instance; any key missing from the stored JSON
     * leaves its field null.
     */
    constructor()

    constructor(title: String?, enabled: Boolean?, position: Int?, code: Int?) {
        this.title = title
        this.enabled = enabled
        this.code = code
    }
}
