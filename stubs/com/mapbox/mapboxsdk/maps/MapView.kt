// Stand-in for Mapbox's MapView (map SDK not served): a plain view that draws feature icons, no map renderer.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

/**
 * Keeps the style's images by name and one collection of Point features, each drawn with the
 * image named by its icon property, anchored at its bottom centre. The camera is a centre and a
 * zoom in Web Mercator; a tap reports the id of the topmost feature under it (null for none).
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val images = HashMap<String, Bitmap>()
    private var features: FeatureCollection? = null
    private var iconProperty = "icon"
    private var centerLat = 0.0
    private var centerLng = 0.0
    var zoom = 1.0
        private set
    private var onFeatureClick: ((String?) -> Unit)? = null

    /** Follows [userLocation] while set. */
    var trackingUser = false
        set(value) {
            field = value
            userLocation?.let { if (value) setCamera(it.latitude(), it.longitude(), max(zoom, 14.0)) }
        }
    var userLocation: Point? = null
        set(value) {
            field = value
            trackingUser = trackingUser
        }

    val cameraLatitude get() = centerLat
    val cameraLongitude get() = centerLng

    fun addImages(images: Map<String, Bitmap>) {
        this.images.putAll(images)
        invalidate()
    }

    fun setFeatures(features: FeatureCollection, iconProperty: String) {
        this.features = features
        this.iconProperty = iconProperty
        invalidate()
    }

    fun getFeatures(): FeatureCollection? = features

    fun setOnFeatureClickListener(listener: (String?) -> Unit) {
        onFeatureClick = listener
    }

    fun setCamera(latitude: Double, longitude: Double, zoom: Double) {
        centerLat = latitude
        centerLng = longitude
        this.zoom = zoom
        invalidate()
    }

    /** Centres on the points and zooms so they fit inside the view less [padding] pixels a side. */
    fun fitBounds(points: List<Point>, padding: Int, maxZoom: Double = 16.0) {
        if (points.isEmpty()) return
        val xs = points.map { worldX(it.longitude()) }
        val ys = points.map { worldY(it.latitude()) }
        val spanX = xs.max() - xs.min()
        val spanY = ys.max() - ys.min()
        // icons stand above their points, so the tallest one is kept clear at the top
        val iconHeight = images.values.maxOfOrNull { it.height } ?: 0
        val w = max(1, (if (width > 0) width else 1080) - 2 * padding)
        val h = max(1, (if (height > 0) height else 1920) - 2 * padding - iconHeight)
        val fit = min(
            if (spanX > 0) log2(w / (spanX * tileSize())) else maxZoom,
            if (spanY > 0) log2(h / (spanY * tileSize())) else maxZoom
        )
        val zoom = min(maxZoom, max(0.0, fit))
        val shift = iconHeight / 2.0 / (tileSize() * Math.pow(2.0, zoom))
        setCamera(latitudeOf((ys.min() + ys.max()) / 2 - shift), (xs.min() + xs.max()) / 2 * 360.0 - 180.0, zoom)
    }

    /** Screen position of a coordinate under the current camera. */
    fun toScreen(latitude: Double, longitude: Double): Pair<Float, Float> {
        val scale = tileSize() * Math.pow(2.0, zoom)
        val x = (worldX(longitude) - worldX(centerLng)) * scale + width / 2.0
        val y = (worldY(latitude) - worldY(centerLat)) * scale + height / 2.0
        return Pair(x.toFloat(), y.toFloat())
    }

    private fun tileSize() = 256.0 * resources.displayMetrics.density

    private fun worldX(longitude: Double) = (longitude + 180.0) / 360.0

    private fun worldY(latitude: Double): Double {
        val lat = Math.toRadians(latitude.coerceIn(-85.0, 85.0))
        return (1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0
    }

    private fun latitudeOf(worldY: Double) = Math.toDegrees(Math.atan(Math.sinh(PI * (1.0 - 2.0 * worldY))))

    private fun iconRects(): List<Pair<String?, RectF>> = features?.features().orEmpty().mapNotNull { feature ->
        val point = feature.geometry() as? Point ?: return@mapNotNull null
        val bitmap = images[feature.getStringProperty(iconProperty)] ?: return@mapNotNull null
        val (x, y) = toScreen(point.latitude(), point.longitude())
        Pair(feature.getStringProperty("id"), RectF(x - bitmap.width / 2f, y - bitmap.height, x + bitmap.width / 2f, y))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        features?.features().orEmpty().forEach { feature ->
            val point = feature.geometry() as? Point ?: return@forEach
            val bitmap = images[feature.getStringProperty(iconProperty)] ?: return@forEach
            val (x, y) = toScreen(point.latitude(), point.longitude())
            canvas.drawBitmap(bitmap, x - bitmap.width / 2f, y - bitmap.height, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Features drawn last lie on top, so they are hit first.
            val hit = iconRects().lastOrNull { it.second.contains(event.x, event.y) }
            onFeatureClick?.invoke(hit?.first)
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
