package com.evvolio.evo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.Fragment
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.security.KeystoreEncryption
import com.evvolio.evo.security.TokenManager
import com.evvolio.evo.ui.MainActivity
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.factory.SplashFragment
import com.evvolio.evo.ui.login.LoginFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import net.grandcentrix.tray.AppPreferences
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: the stand-in server runs, Robolectric starts the app from its manifest (App, then
 * MainActivity), and each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val server = StandInServer()
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        baseUrl = server.start()
        System.setProperty("evo.server", baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("evo.server")
    }

    @Test
    fun withoutStoredTokenSplashThenLogin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownFragment(activity) is SplashFragment)
        screenshot(activity, "splash")

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(shownFragment(activity) is LoginFragment)
        screenshot(activity, "login")
    }

    @Test
    fun withStoredRefreshTokenSplashThenDashboard() {
        val app = RuntimeEnvironment.getApplication()
        TokenManager(AppPreferences(app), KeystoreEncryption(app)).saveRefreshToken(refreshToken("grower@example.com", "Harvest-2024"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownFragment(activity) is SplashFragment)

        val end = System.currentTimeMillis() + 20_000
        while (shownFragment(activity) !is DashboardFragment && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(shownFragment(activity) is DashboardFragment)
        screenshot(activity, "dashboard")
    }

    /** A refresh token from the stand-in's password grant, as a sign-in leaves one. */
    private fun refreshToken(username: String, password: String): String {
        val grant = JSONObject().put("grant_type", "http://auth0.com/oauth/grant-type/password-realm")
            .put("username", username).put("password", password).toString()
        val request = Request.Builder().url(baseUrl + "oauth/token")
            .post(RequestBody.create(MediaType.parse("application/json"), grant)).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()).getString("refresh_token") }
    }

    private fun shownFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun screenshot(activity: MainActivity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it))
        }
    }
}
