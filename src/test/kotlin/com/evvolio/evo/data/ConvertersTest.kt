/*
 * Round-trips models through the Room type converters as plain JVM tests. A vehicle keeps its
 * location as latitude then longitude, and keeps its fleets. A stored fleet list drops the UI-only
 * selection flags. Dates and null lists survive both directions.
 */
package com.evvolio.evo.data

import com.evvolio.evo.data.database.converters.DateConverter
import com.evvolio.evo.data.database.converters.DutySummaryListConverter
import com.evvolio.evo.data.database.converters.FleetListConverter
import com.evvolio.evo.data.database.converters.VehicleConverter
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The Room type converters of data/database/converters. */
class ConvertersTest {

    @Test
    fun vehicleRoundTripKeepsTheServerLocationOrder() {
        // The location arrives as the array [45.5, 7.25]. After toJson and fromJson, the first
        // number must be the latitude and the second the longitude.
        val vehicle = Gson().fromJson("""{"id":"v1","location":[45.5,7.25],"fleets":[{"id":7,"name":"Farm A"}]}""", Vehicle::class.java)
        val converter = VehicleConverter()
        val back = converter.fromJson(converter.toJson(vehicle))!!
        assertEquals(45.5, back.location!!.latitude!!, 0.0)
        assertEquals(7.25, back.location!!.longitude!!, 0.0)
        assertEquals("Farm A", back.fleets!![0].name)
    }

    @Test
    fun fleetUiFlagsStayOutOfTheStoredColumn() {
        val fleet = Fleet(7).apply { name = "Farm A"; isSelected = true; isDefault = true }
        val json = FleetListConverter().toJson(listOf(fleet))!!
        // Both flags are set to true, so their absence shows they are excluded from the JSON, not
        // merely left at defaults.
        assertFalse(json.contains("isSelected") || json.contains("isDefault"))
        assertEquals("Farm A", FleetListConverter().fromJson(json)!![0].name)
    }

    @Test
    fun nullsAndDatesRoundTrip() {
        // The 123 ms part checks that no precision is lost through the timestamp.
        val date = Date(1714557600123L)
        assertEquals(date, DateConverter().toDate(DateConverter().toTimestamp(date)))
        assertNull(DateConverter().toDate(null))
        // A null list becomes a stored value that reads back as null, not as an empty list.
        assertNull(DutySummaryListConverter().fromJson(DutySummaryListConverter().toJson(null)))
    }
}
