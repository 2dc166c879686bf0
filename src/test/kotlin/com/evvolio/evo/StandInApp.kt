package com.evvolio.evo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.security.TokenManager
import com.evvolio.evo.ui.MainActivity
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import net.grandcentrix.tray.AppPreferences
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Test rule: runs the stand-in server, points the app at it (evo.server) and drives the app started from its
 * manifest (App, then MainActivity) as a user would.
 */
class StandInApp : ExternalResource() {
    val server = StandInServer()
    lateinit var baseUrl: String
    lateinit var activity: MainActivity

    override fun before() {
        baseUrl = server.start()
        System.setProperty("evo.server", baseUrl)
    }

    override fun after() {
        server.stop()
        System.clearProperty("evo.server")
        // the local broadcast manager is a static singleton: receivers of this test's fragments must not hear the next test
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    fun launch(intent: Intent? = null): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity's view with [id]. */
    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Clicks the activity's view with [id] and runs what the click posted. */
    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Once the activity restarts itself (as a sign-out does), starts the MainActivity it asked for. */
    fun relaunch(): MainActivity {
        waitFor("the activity to restart") { activity.isFinishing }
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    /** Runs the main looper (and so the app's timers) until [done] holds, for at most [seconds]. */
    fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("waited in vain for $what", done())
    }

    fun shownFragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The dashboard's FleetFragment (summary, vehicle list and map pages). */
    fun fleet(): FleetFragment =
        (shownFragment() as DashboardFragment).childFragmentManager.fragments.first { it is FleetFragment } as FleetFragment

    /** Stores a refresh token from the stand-in's password grant, as a sign-in leaves one. */
    fun storeRefreshToken(username: String, password: String) {
        val grant = JSONObject().put("grant_type", "http://auth0.com/oauth/grant-type/password-realm")
            .put("username", username).put("password", password).toString()
        val request = Request.Builder().url(baseUrl + "oauth/token")
            .post(RequestBody.create(MediaType.parse("application/json"), grant)).build()
        val token = OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()).getString("refresh_token") }
        val app = RuntimeEnvironment.getApplication()
        TokenManager(AppPreferences(app), KeystoreEncryption(app)).saveRefreshToken(token)
        // as the login screen leaves it (the fault counts are asked for by email)
        GlobalPreferences(app).put("userEmail", KeystoreEncryption(app).encrypt(username))
    }

    /** The app started by a user whose stored refresh token the stand-in accepts, on the dashboard. */
    fun signedIn(username: String = "grower@example.com", password: String = "Harvest-2024", intent: Intent? = null): MainActivity {
        storeRefreshToken(username, password)
        launch(intent)
        waitFor("the dashboard") { shownFragment() is DashboardFragment }
        return activity
    }

    /** Writes the activity's window to target/screens/[name].png. */
    fun screenshot(name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it))
        }
    }
}
