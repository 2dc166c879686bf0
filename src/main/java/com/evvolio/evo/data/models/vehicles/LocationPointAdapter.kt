/*
 * Converts a LocationPoint to and from a JSON array of two numbers, latitude first and then
 * longitude, through Gson's streaming reader and writer. Vehicle.location uses it through
 * @JsonAdapter, so both directions must keep this order.
 */
package com.evvolio.evo.data.models.vehicles

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Written as a two-number array, latitude first (as read); a null point is written as [0.0, 0.0].
 */
class LocationPointAdapter : TypeAdapter<LocationPoint>() {

    override fun write(out: JsonWriter?, location: LocationPoint?) {
        val asList = arrayOf(location?.latitude ?: 0.0, location?.longitude ?: 0.0).asList()
        out?.apply {
            beginArray()
            asList.forEach {
                value(it)
            }
            endArray()
        }
    }

    /**
     * A null reader gives a point of 0.0, 0.0. A JSON null, or an array with more than two
     * numbers, makes the reader's nextDouble or endArray call throw instead.
     */
    override fun read(`in`: JsonReader?): LocationPoint? {

        val locationPoint = LocationPoint()

        `in`?.beginArray()
        locationPoint.latitude = `in`?.nextDouble() ?: 0.0
        locationPoint.longitude = `in`?.nextDouble() ?: 0.0
        `in`?.endArray()

        return locationPoint
    }
}
