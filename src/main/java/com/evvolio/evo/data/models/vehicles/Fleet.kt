package com.evvolio.evo.data.models.vehicles

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A fleet (company) a vehicle belongs to. isDefault and isSelected are UI flags, kept out of JSON.
 */
class Fleet(@SerializedName("id") var id: Int) : Serializable {

    @SerializedName("name")
    var name: String? = null

    @Transient
    var isDefault: Boolean = false

    @Transient
    var isSelected: Boolean = false
}
