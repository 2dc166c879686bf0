package com.evvolio.evo

import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.factory.SplashFragment
import com.evvolio.evo.ui.login.LoginFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the stand-in server runs, Robolectric starts the app from its manifest (App, then
 * MainActivity), and each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val app = StandInApp()

    @Test
    fun withoutStoredTokenSplashThenLogin() {
        app.launch()
        assertTrue(app.shownFragment() is SplashFragment)
        app.screenshot("splash")

        app.waitFor("the login screen") { app.shownFragment() is LoginFragment }
        app.screenshot("login")
    }

    @Test
    fun withStoredRefreshTokenSplashThenDashboard() {
        // The token must be stored before launch, since the splash decides its route from the
        // stored token.
        app.storeRefreshToken("grower@example.com", "Harvest-2024")
        app.launch()
        assertTrue(app.shownFragment() is SplashFragment)

        app.waitFor("the dashboard") { app.shownFragment() is DashboardFragment }
        app.screenshot("dashboard")
    }
}
