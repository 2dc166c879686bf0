/*
 * Builds the map's marker data for a fleet view. It pre-renders one composite bitmap for each
 * pairing of a pin icon with a vehicle icon, and it turns a vehicle list into a GeoJSON feature
 * collection. The two halves share one key format, "<vehicle entry name>_<pin entry name>". That
 * key names each stored bitmap and also fills each feature's vehicle_icon property, so a symbol
 * layer can resolve a feature's image from that property. filterLocatedVehicles picks the vehicles
 * to show, and buildFeatureCollection then drops expired, archived or waiting ones. The icon
 * arrays that drive the rendering live in the companion object.
 */
package com.evvolio.evo.ui.dashboard.fleet.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.dashboard.fleet.FleetViewModel
import com.evvolio.evo.util.ui.DensityUtils
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.utils.BitmapUtils

/**
 * Creates GeoJSON FeatureCollections and vehicle bitmap assets for Mapbox symbol layers.
 */
class FleetMarkerFactory : ViewModel() {

    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapHelper: VehicleCardFormatter

    /**
     * Pre-composites all pin × vehicle icon combinations into bitmaps ready for map style.
     * Keys are "<vehicle icon name>_<pin icon name>".
     */
    fun createVehicleBitmaps(context: Context): HashMap<String, Bitmap> {
        // With 8 pins and 10 + 16 + 1 vehicle icons, this holds 216 entries when all entry names
        // differ; a repeated key would overwrite the earlier bitmap.
        val imageMap = HashMap<String, Bitmap>()

        // Each pin drawable is decoded once and copied for every vehicle, so drawing never touches
        // the shared pin bitmap. The copy is made mutable because a Canvas can only draw into a
        // mutable bitmap.
        pinIcons.forEach { pinIcon ->
            val pinBitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, pinIcon))

            // CSAG vehicles — drawn at their own size
            csagVehicleIcons.forEach { vehicleIcon ->
                val resultBitmap = pinBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(resultBitmap)

                val vehicleBitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, vehicleIcon))
                // Centres the vehicle horizontally. For example, a 120 px pin with an 80 px
                // vehicle gives left = 20.
                val left = (resultBitmap.width - vehicleBitmap.width) / 2f
                // Centres the vehicle vertically, then lifts it by 5 dp converted to pixels. For
                // example, a 150 px pin with a 60 px vehicle gives 45 minus that offset.
                val top = (resultBitmap.height - vehicleBitmap.height) / 2f - DensityUtils.instance.dpToPx(5f, context)

                canvas.drawBitmap(vehicleBitmap, left, top, null)
                canvas.save()

                // For example, this produces keys like "ic_vehicle_csag_combines_ic_pin_idle".
                // These must match the strings built by getVehicleIconName.
                imageMap[context.resources.getResourceEntryName(vehicleIcon) + "_" + context.resources.getResourceEntryName(pinIcon)] =
                    resultBitmap
            }

            // NHAG vehicles — dynamic size based on icon
            nhagVehicleIcons.forEach { vehicleIcon ->
                val resultBitmap = pinBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(resultBitmap)

                val vehicleBitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, vehicleIcon))
                    .copy(Bitmap.Config.ARGB_8888, true)

                // The width and height are used directly as pixels, without dp conversion, so the
                // drawn size does not follow screen density.
                val bitmapSize = getBitmapSize(vehicleIcon)
                // Passing false turns off filtering, so the resize is done without smoothing.
                val scaledVehicleBitmap = Bitmap.createScaledBitmap(
                    vehicleBitmap,
                    bitmapSize.getWidth(),
                    bitmapSize.getHeight(),
                    false
                )

                val left = (resultBitmap.width - scaledVehicleBitmap.width) / 2f
                val top = (resultBitmap.height - scaledVehicleBitmap.height) / 2f - DensityUtils.instance.dpToPx(5f, context)

                canvas.drawBitmap(scaledVehicleBitmap, left, top, null)
                canvas.save()

                imageMap[context.resources.getResourceEntryName(vehicleIcon) + "_" + context.resources.getResourceEntryName(pinIcon)] =
                    resultBitmap
            }

            // STAG vehicles — drawn at their own size
            stagVehicleIcons.forEach { vehicleIcon ->
                val resultBitmap = pinBitmap.copy(Bitmap.Config.ARGB_8888, true)
                val canvas = Canvas(resultBitmap)

                val vehicleBitmap = BitmapUtils.getBitmapFromDrawable(ContextCompat.getDrawable(context, vehicleIcon))
                val left = (resultBitmap.width - vehicleBitmap.width) / 2f
                val top = (resultBitmap.height - vehicleBitmap.height) / 2f - DensityUtils.instance.dpToPx(5f, context)

                canvas.drawBitmap(vehicleBitmap, left, top, null)
                canvas.save()

                imageMap[context.resources.getResourceEntryName(vehicleIcon) + "_" + context.resources.getResourceEntryName(pinIcon)] =
                    resultBitmap
            }
        }

        return imageMap
    }

    /**
     * Every width is 100, and only the height varies by icon. For example,
     * ic_vehicle_nhag_tractors gives 100×62. All 16 nhag icons are listed, so the 100×50 fallback
     * applies only to other ids.
     */
    private fun getBitmapSize(res: Int): FleetMarkerFactory.BitmapSize {
        return when (res) {
            R.drawable.ic_vehicle_nhag_combines -> BitmapSize(100, 40)
            R.drawable.ic_vehicle_nhag_combines_flagship -> BitmapSize(100, 40)
            R.drawable.ic_vehicle_nhag_combines_midrange -> BitmapSize(100, 48)
            R.drawable.ic_vehicle_nhag_floater_applicators -> BitmapSize(100, 55)
            R.drawable.ic_vehicle_nhag_pt_forage_harvester -> BitmapSize(100, 40)
            R.drawable.ic_vehicle_nhag_sp_grape_harvester -> BitmapSize(100, 63)
            R.drawable.ic_vehicle_nhag_sp_sprayers -> BitmapSize(100, 55)
            R.drawable.ic_vehicle_nhag_sp_sprayers_defensor -> BitmapSize(100, 57)
            R.drawable.ic_vehicle_nhag_sp_sprayers_guardian -> BitmapSize(100, 55)
            R.drawable.ic_vehicle_nhag_sp_windrower -> BitmapSize(100, 42)
            R.drawable.ic_vehicle_nhag_sp_windrower_red -> BitmapSize(100, 42)
            R.drawable.ic_vehicle_nhag_sp_windrower_yellow -> BitmapSize(100, 42)
            R.drawable.ic_vehicle_nhag_tractors -> BitmapSize(100, 62)
            R.drawable.ic_vehicle_nhag_tractors_4wd -> BitmapSize(100, 59)
            R.drawable.ic_vehicle_nhag_tractors_cch -> BitmapSize(100, 57)
            R.drawable.ic_vehicle_nhag_tractors_ccm -> BitmapSize(100, 62)
            else -> BitmapSize(100, 50)
        }
    }

    /**
     * Builds a [FeatureCollection] from located vehicles.
     *
     * @param selectedVehicleId if non-null, that vehicle is drawn last (on top)
     */
    fun buildFeatureCollection(
        context: Context,
        vehicles: List<Vehicle>,
        selectedVehicleId: String?
    ): FeatureCollection {
        val features = ArrayList<Feature>()

        // compareBy on a Boolean sorts false before true, so the selected vehicle moves to the end
        // and is drawn on top. sortedWith is stable, so the others keep their input order. If no
        // id matches, the order is unchanged.
        val sortedVehicles = if (selectedVehicleId != null) {
            vehicles
                .filter { it.isExpired.not() && it.isArchived.not() && it.isWaitingForConnection.not() }
                .sortedWith(compareBy<Vehicle> { it.id == selectedVehicleId })
        } else {
            vehicles.filter { it.isExpired.not() && it.isArchived.not() && it.isWaitingForConnection.not() }
        }

        sortedVehicles.forEach { vehicle ->
            val location = vehicle.location
            val latitude = location?.latitude
            val longitude = location?.longitude
            // The return acts as a continue, so a vehicle missing either coordinate is simply left
            // out of the collection.
            if (location == null || latitude == null || longitude == null) return@forEach

            // GeoJSON points take longitude first, then latitude.
            val point = Feature.fromGeometry(Point.fromLngLat(longitude, latitude))
            point.addStringProperty("id", vehicle.id)
            // This value only resolves to a map image when it equals a key created by
            // createVehicleBitmaps.
            point.addStringProperty("vehicle_icon", getVehicleIconName(context, vehicle))
            features.add(point)
        }

        return FeatureCollection.fromFeatures(features)
    }

    /**
     * A lost connection is checked first and overrides any status. A null status, or a status name
     * not listed, falls back to the default pin.
     */
    private fun resolvePinIconName(context: Context, vehicle: Vehicle): String {
        return when {
            vehicle.isVehicleInLostConnection -> {
                context.resources.getResourceEntryName(R.drawable.ic_pin_lost_connection)
            }
            else -> {
                when (vehicle.status?.name) {
                    "WORKING" -> context.resources.getResourceEntryName(R.drawable.ic_pin_working)
                    "MOVING" -> context.resources.getResourceEntryName(R.drawable.ic_pin_moving)
                    "TRAVELING" -> context.resources.getResourceEntryName(R.drawable.ic_pin_traveling)
                    "OFF" -> context.resources.getResourceEntryName(R.drawable.ic_pin_off)
                    "IDLE" -> context.resources.getResourceEntryName(R.drawable.ic_pin_idle)
                    "KEYON" -> context.resources.getResourceEntryName(R.drawable.ic_pin_keyon)
                    else -> context.resources.getResourceEntryName(R.drawable.ic_pin_default)
                }
            }
        }
    }

    /**
     * Joins the names in the same vehicle_pin order used for the bitmap keys.
     */
    private fun getVehicleIconName(context: Context, vehicle: Vehicle): String {
        val vehicleIconName = FleetViewModel.getVehicleIconName(context, vehicle)
        val pinIconName = resolvePinIconName(context, vehicle)
        return "${vehicleIconName}_${pinIconName}"
    }

    /**
     * Filters vehicles to only those that are active (not OFF) and have a known location.
     * Falls back to all located vehicles if none pass the active filter.
     */
    fun filterLocatedVehicles(vehicles: List<Vehicle>?): List<Vehicle>? {
        // A null input returns null. If no vehicle passes the active filter, it falls back to
        // every located vehicle. For example, three located vehicles that are all OFF are all
        // returned. A null status passes the active filter, because null is not equal to "OFF". An
        // empty input list returns an empty list, not null.
        return vehicles?.filter { it.status?.name != "OFF" && it.location?.latitude != null && it.location?.longitude != null }
            .takeIf { !it.isNullOrEmpty() }
            ?: vehicles?.filter { it.location?.latitude != null && it.location?.longitude != null }
    }

    companion object {
        /**
         * The order of this array only sets the iteration order; the keys do not depend on it.
         */
        private val pinIcons = arrayOf(
            R.drawable.ic_pin_default,
            R.drawable.ic_pin_idle,
            R.drawable.ic_pin_keyon,
            R.drawable.ic_pin_off,
            R.drawable.ic_pin_traveling,
            R.drawable.ic_pin_moving,
            R.drawable.ic_pin_working,
            R.drawable.ic_pin_lost_connection
        )

        /**
         * These icons are drawn at their natural decoded size.
         */
        internal val csagVehicleIcons = arrayOf(
            R.drawable.ic_vehicle_tractor_default,
            R.drawable.ic_vehicle_csag_combines,
            R.drawable.ic_vehicle_csag_sp_sprayers,
            R.drawable.ic_vehicle_csag_sp_windrower,
            R.drawable.ic_vehicle_csag_sugar_cane_harvester,
            R.drawable.ic_vehicle_csag_tractors,
            R.drawable.ic_vehicle_csag_tractors_4wd,
            R.drawable.ic_vehicle_csag_tractors_cch,
            R.drawable.ic_vehicle_csag_tractors_ccm,
            R.drawable.ic_vehicle_csag_floater_applicators
        )

        /**
         * These icons are rescaled to the size that getBitmapSize returns before they are drawn.
         */
        internal val nhagVehicleIcons = arrayOf(
            R.drawable.ic_vehicle_nhag_combines,
            R.drawable.ic_vehicle_nhag_combines_flagship,
            R.drawable.ic_vehicle_nhag_combines_midrange,
            R.drawable.ic_vehicle_nhag_pt_forage_harvester,
            R.drawable.ic_vehicle_nhag_sp_windrower_yellow,
            R.drawable.ic_vehicle_nhag_sp_windrower,
            R.drawable.ic_vehicle_nhag_sp_windrower_red,
            R.drawable.ic_vehicle_nhag_floater_applicators,
            R.drawable.ic_vehicle_nhag_sp_sprayers_guardian,
            R.drawable.ic_vehicle_nhag_sp_sprayers,
            R.drawable.ic_vehicle_nhag_sp_grape_harvester,
            R.drawable.ic_vehicle_nhag_tractors_4wd,
            R.drawable.ic_vehicle_nhag_tractors_cch,
            R.drawable.ic_vehicle_nhag_tractors_ccm,
            R.drawable.ic_vehicle_nhag_tractors,
            R.drawable.ic_vehicle_nhag_sp_sprayers_defensor
        )

        /**
         * This icon is drawn at its natural size, like the csag set.
         */
        internal val stagVehicleIcons = arrayOf(
            R.drawable.ic_vehicle_stag_tractors
        )

        /**
         * These expose the arrays themselves, so a caller that changes an element also changes
         * what createVehicleBitmaps renders.
         */
        fun getCsagIcons() = csagVehicleIcons
        fun getNhagIcons() = nhagVehicleIcons
        fun getStagIcons() = stagVehicleIcons
    }

    /**
     * Holds a pixel size for createScaledBitmap, with read-only access through explicit getters.
     */
    class BitmapSize(private val width: Int, private val height: Int) {
        fun getHeight(): Int = height
        fun getWidth(): Int = width
    }
}
