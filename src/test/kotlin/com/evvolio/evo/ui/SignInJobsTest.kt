/*
 * Tests sign-in flows, each on a fresh app held by the StandInApp rule: routing at launch, grower
 * and dealer sign-in, input that is refused, forgot-password intents, re-authentication after a
 * refused token refresh, the EULA dialog and sign-out. Helpers find fragments by tag or by walking
 * nested child fragment managers. They read stored state through graph<T>() lookups of TokenStore,
 * preferences and databases. Each re-auth test saves a stale auth token and a refresh token the
 * server refuses, then triggers a summary refresh so the dialog appears. flagged() reads
 * JailbreakMonitor's private AtomicBoolean by reflection, to show that a wrong password does not
 * mark the device.
 */
package com.evvolio.evo.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.cnhind.afsconnectmobile.R
import com.evvolio.evo.StandInApp
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.database.MainDatabase
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.repository.await
import com.evvolio.evo.repository.graph
import com.evvolio.evo.security.Encryption
import com.evvolio.evo.security.TokenStore
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.eula.EulaDialogFragment
import com.evvolio.evo.ui.login.LoginFragment
import com.evvolio.evo.ui.login.ReauthDialogFragment
import com.evvolio.evo.ui.summary.SummaryFragment
import net.grandcentrix.tray.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicBoolean

/** Start routing, sign-in (grower, dealer), forgot password, re-authentication, the EULA dialog and sign-out. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInJobsTest {
    @get:Rule
    val app = StandInApp()

    /**
     * Returns the view's current text as a plain String.
     */
    private fun text(id: Int) = app.view<TextView>(id).text.toString()
    /**
     * The EULA dialog is found by its class's simple name used as a tag; the nullable cast gives
     * null when no such fragment exists.
     */
    private fun eula() = app.activity.supportFragmentManager.findFragmentByTag(EulaDialogFragment::class.java.simpleName) as DialogFragment?

    private fun onLogin() {
        app.launch()
        // Launching alone does not show the login screen at once, so routing is awaited.
        app.waitFor("the login screen") { app.shownFragment() is LoginFragment }
    }

    /**
     * Picks the grower or dealer toggle before filling the fields, so the typed values apply to
     * that mode; the sign-in button is not pressed.
     */
    private fun type(user: String, password: String, dealer: Boolean = false) {
        app.view<View>(if (dealer) R.id.dealer else R.id.grower).performClick()
        app.view<EditText>(R.id.login_username).setText(user)
        app.view<EditText>(R.id.login_password).setText(password)
    }

    /**
     * Succeeds only when DashboardFragment is shown; a sign-in that fails ends in waitFor's
     * failure.
     */
    private fun signIn(user: String, password: String, dealer: Boolean = false) {
        type(user, password, dealer)
        app.view<View>(R.id.login_button).performClick()
        app.waitFor("the dashboard") { app.shownFragment() is DashboardFragment }
    }

    /**
     * Reads the private field jailbroken from the JailbreakMonitor object, passing the object
     * itself as the receiver; renaming the field breaks this helper.
     */
    private fun flagged() = (JailbreakMonitor::class.java.getDeclaredField("jailbroken").apply { isAccessible = true }
        .get(JailbreakMonitor) as AtomicBoolean).get()

    /**
     * Walks dashboard, its first child, then each grandchild together with that grandchild's own
     * children, and picks the first SummaryFragment; it throws if there is none.
     */
    private fun summary() = (app.shownFragment() as DashboardFragment).childFragmentManager.fragments.first()
        .childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.first { it is SummaryFragment } as SummaryFragment

    @Test
    fun aStoredTokenTheServerRefusesLeadsToLogin() {
        // The token is saved before launch, so start routing sees a stored refresh token; the test
        // passes only if the app still ends at login.
        graph<TokenStore>().saveRefreshToken("revoked")
        onLogin()
    }

    @Test
    fun growerSignsIn() {
        onLogin()
        // The button stays disabled while either field is empty, and is enabled only once both
        // hold text.
        assertFalse(app.view<View>(R.id.login_button).isEnabled)
        app.view<EditText>(R.id.login_username).setText("grower@example.com")
        assertFalse(app.view<View>(R.id.login_button).isEnabled)
        type("grower@example.com", "Harvest-2024")
        assertTrue(app.view<View>(R.id.login_button).isEnabled)
        signIn("grower@example.com", "Harvest-2024")

        val prefs = graph<GlobalPreferences>()
        // The user name is stored encrypted, so it is decrypted before comparing.
        assertEquals("grower@example.com", graph<Encryption>().decrypt(prefs.getString("userName", null)))
        assertTrue(prefs.getBoolean("is_grower", false))
        app.waitFor("the profile") { app.activity.userProfile?.email == "grower@example.com" }
        // This account has already accepted the EULA, so no dialog is expected.
        assertNull(eula())
    }

    @Test
    fun aWrongPasswordOrTooLongInputShowsTheSignInErrorAndStays() {
        onLogin()
        assertFalse("the login screen does not flag the device", flagged())
        type("grower@example.com", "x".repeat(31))
        app.view<View>(R.id.login_button).performClick()
        // refused before any request is sent
        assertEquals(View.VISIBLE, app.view<View>(R.id.error_message).visibility)
        assertEquals(app.activity.getString(R.string.sign_in_error), text(R.id.error_message))
        // Drains pending work from the refused attempt before typing the second one.
        app.idle()

        type("grower@example.com", "wrong")
        app.view<View>(R.id.login_button).performClick()
        // The button becoming enabled again marks the request as finished.
        app.waitFor("the form back") { app.view<View>(R.id.login_button).isEnabled }
        assertEquals(app.activity.getString(R.string.sign_in_error), text(R.id.error_message))
        assertTrue(app.shownFragment() is LoginFragment)
        // A failed sign-in leaves no auth token stored.
        assertNull(graph<TokenStore>().getAuthToken())
        assertFalse("a wrong password does not flag the device", flagged())
    }

    @Test
    fun dealerSignsInThroughThePortal() {
        onLogin()
        signIn("dealer01", "Dealer#2024", dealer = true)
        // The default of true means a missing key would fail this check, so the flag must have
        // been written as false.
        assertFalse(graph<GlobalPreferences>().getBoolean("is_grower", true))
    }

    @Test
    fun aRefusedDealerStepShowsTheError() {
        onLogin()
        type("dealer01", "wrong", dealer = true)
        app.view<View>(R.id.login_button).performClick()
        app.waitFor("the sign-in error") { app.view<View>(R.id.error_message).visibility == View.VISIBLE }
        assertEquals(app.activity.getString(R.string.sign_in_error), text(R.id.error_message))
        assertTrue(app.shownFragment() is LoginFragment)
    }

    @Test
    fun forgotPasswordOpensTheGrowerOrDealerLink() {
        onLogin()
        app.view<View>(R.id.forgot_password).performClick()
        app.idle()
        // nextStartedActivity takes the oldest recorded intent, so the dealer check later reads
        // the next one.
        val grower = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, grower.action)
        assertEquals(Uri.parse(app.activity.getString(R.string.forgot_password_link)), grower.data)
        // Switching to dealer mode changes which link forgot password opens.
        app.view<View>(R.id.dealer).performClick()
        app.view<View>(R.id.forgot_password).performClick()
        app.idle()
        assertEquals(Uri.parse(app.activity.getString(R.string.dealer_forgot_password_link)), shadowOf(app.activity).nextStartedActivity.data)
    }

    @Test
    fun aRefusedTokenRefreshAsksToSignInAgain() {
        onLogin()
        signIn("grower@example.com", "Harvest-2024")
        app.waitFor("the vehicles") { vehicles() is Success }
        // With a stale auth token and a revoked refresh token, the next call needs a refresh that
        // the server refuses.
        graph<TokenStore>().apply { saveAuthToken("Bearer stale", 0); saveRefreshToken("revoked") }
        // The refresh starts the fleet calls that run into the refused token.
        summary().onRefresh()
        app.waitFor("the re-auth dialog") { reauth() != null }
        app.waitFor("the refused fleet call") { vehicles() is Error }
        // the user types while the fleet calls under way are refused too
        app.waitFor("the refused fault call") { summaryModel().faultsResult.value is Error }
        // The reference is kept because reauth() returns null once the dialog is removed, while
        // isAdded can still be checked on this instance.
        val shown = reauth()!!
        val dialog = shown.requireView()
        // The dialog is filled in with the signed-in user's name.
        assertEquals("grower@example.com", dialog.findViewById<TextView>(R.id.reauth_username).text.toString())

        dialog.findViewById<EditText>(R.id.reauth_password).setText("Harvest-2024")
        dialog.findViewById<View>(R.id.reauth_sign_in_button).performClick()
        app.waitFor("the dialog to close") { !shown.isAdded }
        // A second refresh shows that calls succeed with the new token.
        summary().onRefresh()
        app.waitFor("the vehicles") { vehicles() is Success }
        app.idle()
        // Idling first lets any queued second dialog appear before checking that none is left.
        assertNull("no re-auth dialog is left", reauth())
    }

    /**
     * Assumes the dashboard's first child is FleetFragment; any other fragment there gives a
     * ClassCastException.
     */
    private fun summaryModel() = ((app.shownFragment() as DashboardFragment).childFragmentManager.fragments.first() as FleetFragment).summaryViewModel
    private fun vehicles() = summaryModel().vehiclesResult.value

    /**
     * takeIf drops a fragment that is still found by tag but is no longer added.
     */
    private fun reauth() = (app.shownFragment() as DashboardFragment).childFragmentManager
        .findFragmentByTag(ReauthDialogFragment::class.java.simpleName)?.takeIf { it.isAdded } as ReauthDialogFragment?

    @Test
    fun aWrongPasswordOnReauthShowsTheErrorAndDoesNotFlagTheDevice() {
        onLogin()
        signIn("grower@example.com", "Harvest-2024")
        graph<TokenStore>().apply { saveAuthToken("Bearer stale", 0); saveRefreshToken("revoked") }
        summary().onRefresh()
        app.waitFor("the re-auth dialog") { reauth() != null }
        // Clearing the flag here makes the later assertion cover only this wrong-password attempt.
        JailbreakMonitor.setJailbroken(false)
        val dialog = reauth()!!.requireView()
        dialog.findViewById<EditText>(R.id.reauth_password).setText("wrong")
        dialog.findViewById<View>(R.id.reauth_sign_in_button).performClick()
        // The error appears in the dialog's own error view, not on the login screen.
        app.waitFor("the sign-in error") { dialog.findViewById<View>(R.id.reauth_error_message).visibility == View.VISIBLE }
        assertEquals(app.activity.getString(R.string.sign_in_error), dialog.findViewById<TextView>(R.id.reauth_error_message).text.toString())
        assertFalse("a wrong password does not flag the device", flagged())
    }

    @Test
    fun reauthSignOutSignsOut() {
        onLogin()
        signIn("grower@example.com", "Harvest-2024")
        graph<TokenStore>().apply { saveAuthToken("Bearer stale", 0); saveRefreshToken("revoked") }
        summary().onRefresh()
        app.waitFor("the re-auth dialog") { reauth() != null }
        reauth()!!.requireView().findViewById<View>(R.id.reauth_sign_out_button).performClick()
        // A relaunch shows that the stored state now routes to login.
        app.relaunch()
        app.waitFor("the login screen") { app.shownFragment() is LoginFragment }
    }

    @Test
    fun eulaShownUntilAccepted() {
        onLogin()
        // This account has not accepted the EULA.
        signIn("newgrower@example.com", "Seedtime-7")
        app.waitFor("the EULA dialog") { eula() != null }
        // Launching again before accepting shows that the dialog returns at start.
        app.launch()
        app.waitFor("the dashboard") { app.shownFragment() is DashboardFragment }
        app.waitFor("the EULA dialog at start") { eula() != null }

        eula()!!.requireView().findViewById<View>(R.id.accept_eula).performClick()
        app.idle()
        assertNull(eula())
        app.launch()
        // The wait also covers the user profile, so the absence of the dialog is checked after the
        // profile has loaded.
        app.waitFor("the dashboard") { app.shownFragment() is DashboardFragment && app.activity.userProfile != null }
        assertNull(eula())
    }

    @Test
    fun eulaDeclineSignsOut() {
        onLogin()
        signIn("newgrower@example.com", "Seedtime-7")
        app.waitFor("the EULA dialog") { eula() != null }
        eula()!!.requireView().findViewById<View>(R.id.decline_eula).performClick()
        app.relaunch()
        app.waitFor("the login screen") { app.shownFragment() is LoginFragment }
        // Declining also removes the stored refresh token.
        assertNull(graph<TokenStore>().getRefreshToken())
    }

    @Test
    fun signOutFromTheDrawerClearsEverything() {
        onLogin()
        signIn("grower@example.com", "Harvest-2024")
        // Waits until the vehicle cache is filled, so its emptiness after sign-out shows that it
        // was cleared.
        app.waitFor("the vehicles cached") { graph<MainDatabase>().vehicleDao().getAll().await { true }?.isNotEmpty() == true }
        // The key must exist before sign-out for its later absence to show that it was removed.
        assertTrue(graph<AppPreferences>().contains("widgets_order_pref"))

        app.view<View>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        app.relaunch()
        app.waitFor("the login screen") { app.shownFragment() is LoginFragment }
        // The predicate waits for a non-null list before checking that it is empty.
        assertTrue(graph<MainDatabase>().vehicleDao().getAll().await { it != null }.isEmpty())
        assertNull(graph<EssentialsDatabase>().userProfileDao().getUserProfile().await { true })
        assertFalse(graph<AppPreferences>().contains("widgets_order_pref"))
        assertNull(graph<TokenStore>().getAuthToken())
        assertNull(graph<TokenStore>().getRefreshToken())
    }
}
