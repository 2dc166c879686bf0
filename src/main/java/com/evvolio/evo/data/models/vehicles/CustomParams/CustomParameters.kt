/*
 * Gson wrapper holding the nullable list of per-type code preferences.
 */
package com.evvolio.evo.data.models.vehicles.CustomParams

import com.google.gson.annotations.SerializedName

class CustomParameters {
    @SerializedName("canFamilyCodesPref")
    var canFamilyCodesPref : List<CanFamilyCodesPref>? = null
}
