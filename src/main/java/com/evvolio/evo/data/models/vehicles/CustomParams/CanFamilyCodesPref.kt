/*
 * Room entity stored in the customParameters table and also parsed by Gson. A null id on insert
 * lets Room assign a new row id. vehicleTypeCode is not a key.
 */
package com.evvolio.evo.data.models.vehicles.CustomParams

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "customParameters")
data class CanFamilyCodesPref(
        @PrimaryKey(autoGenerate = true) var id: Int? = null
) {
    @SerializedName("vehicleTypeCode")
    var vehicleTypeCode: String? = null
    @SerializedName("canFamilyCodes")
    var canFamilyCodes: List<CanFamilyCode>? = null
}
