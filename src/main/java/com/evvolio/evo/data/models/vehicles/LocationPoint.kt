package com.evvolio.evo.data.models.vehicles

import java.io.Serializable

/**
 * A vehicle position; read from and written to JSON by LocationPointAdapter.
 */
class LocationPoint : Serializable {

    var latitude: Double? = null

    var longitude: Double? = null
}
