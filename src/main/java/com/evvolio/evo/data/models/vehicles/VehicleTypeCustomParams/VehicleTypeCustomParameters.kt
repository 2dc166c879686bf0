package com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Only id is in the primary constructor, so equals and hashCode ignore every other field.
 */
@Entity(tableName = "vehicleTypeCustomParameters")
data class VehicleTypeCustomParameters(
        @PrimaryKey(autoGenerate = true) var id: Int? = null) {
    @SerializedName("index")
    var index: Int? = null
    /**
     * The vehicleTypeCode argument of VehicleTypeCustomParametersDao.getOne is matched against
     * this field.
     */
    @SerializedName("code")
    var code: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("allowedParameters")
    var allowedParameters: List<AllowedParameter>? = null
}
