package com.evvolio.evo.data.models.eula

import com.google.gson.annotations.SerializedName

/**
 * A wrapper class for the body of an [EulaAcceptedRequestBody] request, which carries the user's
 * EULA acceptance.
 *
 * @property[eulaAccepted] If true, the user accepted the EULA.
 */
class EulaAcceptedRequestBody(
    @SerializedName("eulaAccepted") val eulaAccepted: Boolean
)
