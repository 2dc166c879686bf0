/*
 * Drives the map tab under Robolectric after a sign-in. The test waits until the MapView holds
 * four pin features, checks each pin's icon name against the bitmaps FleetMarkerFactory builds,
 * opens and closes the legend, zooms to the vehicles and toggles user tracking. It then finds the
 * FleetFragment among the first fragment's children, counts Loading emissions of its raw vehicle
 * data and advances the main looper's clock past a minute to see a reload. All steps share one app
 * held by the rule, so each one starts from the state the previous step left.
 */
package com.evvolio.evo.ui

import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.map.FleetMarkerFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.mapboxsdk.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The map page: pins of the fleet's vehicles, legend, zoom to the vehicles, follow the user, reload each minute. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapJobsTest {
    @get:Rule
    val app = StandInApp()

    @Test
    fun mapShowsTheFleetAndItsControlsWork() {
        app.signedIn()
        app.view<BottomNavigationView>(R.id.bottom_nav_view).findViewById<View>(R.id.nav_button_map).performClick()
        val map = app.view<MapView>(R.id.map_view)
        // The features are read again on every call, so waits see new data; a null feature
        // collection gives an empty list instead of failing.
        fun pins() = map.getFeatures()?.features().orEmpty()
        // The pins arrive asynchronously, so counting them before this wait could see zero; four
        // is the vehicle count this account loads.
        app.waitFor("the vehicles' pins") { pins().size == 4 }
        app.screenshot("map")

        // each pin finds its image, with the vehicle's status (v-1 works)
        val images = FleetMarkerFactory().createVehicleBitmaps(app.activity).keys
        // Maps each pin's id to its icon name; if two pins shared an id, only the last would be
        // kept.
        val icons = pins().associate { it.getStringProperty("id") to it.getStringProperty("vehicle_icon") }
        // The map is the failure message, so a failing run shows every pin's icon.
        assertTrue(icons.toString(), images.containsAll(icons.values))
        // The !! throws if no pin has the id v-1.
        assertTrue(icons["v-1"]!!.endsWith("_ic_pin_working"))

        app.click(R.id.vehicle_legend_show)
        assertEquals(View.VISIBLE, app.view<View>(R.id.view_legend_expanded).visibility)
        app.screenshot("map_legend")
        app.click(R.id.vehicle_legend_close)
        assertEquals(View.GONE, app.view<View>(R.id.view_legend_expanded).visibility)

        // zoom fits the working vehicles (v-1, v-2, v-4; v-3 is off) inside the map
        app.click(R.id.zoom_to_vehicle)
        pins().filter { it.getStringProperty("id") != "v-3" }.forEach {
            val point = it.geometry() as com.mapbox.geojson.Point
            // Converts the pin's latitude and longitude to pixel coordinates on the map view.
            val (x, y) = map.toScreen(point.latitude(), point.longitude())
            // Both bounds are inclusive, so a pin exactly on the edge still counts as inside.
            assertTrue("$x,$y", x in 0f..map.width.toFloat() && y in 0f..map.height.toFloat())
        }
        // Fitting alone is not enough: the camera must also end closer than zoom level 8.
        assertTrue(map.zoom > 8)

        // The button toggles, so a second click must turn tracking off again.
        app.click(R.id.track_user_button)
        assertTrue(map.trackingUser)
        app.click(R.id.track_user_button)
        assertFalse(map.trackingUser)

        // while shown, the map reloads the vehicles every 60 seconds
        val fleet = app.activity.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .first { it is FleetFragment } as FleetFragment
        var reloads = 0
        // observeForever needs no lifecycle owner, so every Loading emission is counted; the
        // observer stays attached for the rest of the test.
        fleet.fleetViewModel.rawVehicles.observeForever(Observer { if (it is Loading) reloads++ })
        // Runs the paused main looper's delayed tasks due within 61 seconds, one second past the
        // 60-second interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // A wait is used because the Loading emission may come only after further queued work.
        app.waitFor("a reload") { reloads >= 1 }
    }
}
