/*
 * Hosts one fragment container and moves between the splash, login and dashboard screens by
 * replacing whatever fragment it holds. onCreate injects dependencies before building the view
 * model, because the view model factory comes from that injection. It then binds the tooltip
 * views. The fleet and summary tooltip walkthroughs keep their current step in appPreferences, and
 * each "next" click stores the following step and redraws. Sign-out runs on a background coroutine
 * that clears caches, logs the logout and restarts the activity in that order. Back presses go to
 * the visible BaseFragments, collected level by level, before the default handling runs.
 */
package com.evvolio.evo.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.evvolio.evo.App
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.app.analytics.AnalyticsTracker
import com.evvolio.evo.logout.Cleaner
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.ui.comparison.VehicleFuelFragment
import com.evvolio.evo.ui.comparison.VehicleStatusFragment
import com.evvolio.evo.ui.eula.EulaDialogFragment
import com.evvolio.evo.ui.factory.SplashFragment
import com.evvolio.evo.ui.login.LoginFragment
import com.evvolio.evo.ui.views.TooltipView
import com.evvolio.evo.util.network.GlobalConnectionStateMonitor
import com.cnhind.afsconnectmobile.R
import net.grandcentrix.tray.AppPreferences
import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.dashboard_fleet_tooltip
import kotlinx.android.synthetic.main.activity_main.fleet_tooltip_edit
import kotlinx.android.synthetic.main.activity_main.fleet_tooltip_search
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    @Inject
    lateinit var cacheManager: Cleaner

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    protected lateinit var appPreferences: AppPreferences

    /**
     * Assigned in onCreate, so refreshData, observeUserProfile and onResume throw
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * Null until the observer in observeUserProfile receives a Success. Each later Success
     * overwrites it, even when its data is null.
     */
    var userProfile: UserProfile? = null

    var dutiesListener: VehicleStatusFragment.DutiesListener? = null
    var fuelListCallback: VehicleFuelFragment.FuelListCallback? = null

    /**
     * Bound by findViewById in onCreate, so showSummaryTooltips and hideTooltips must not run
     * before onCreate.
     */
    lateinit var summaryTooltipContainer: ViewGroup
    lateinit var summaryTooltip1: TooltipView
    lateinit var summaryTooltip2: TooltipView
    lateinit var summaryTooltip3: TooltipView

    /**
     * Injected through the property setter. Used for the user role, the tooltip events and the
     * logout event.
     */
    @set:Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var globalAppPreferences: GlobalPreferences

    @Inject
    lateinit var trackingAnalytics: AnalyticsTracker

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        App.appComponent!!.inject(this)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN)
        setContentView(R.layout.activity_main)
        mainActivityViewModel =
            ViewModelProviders.of(this, viewModelFactory)[MainActivityViewModel::class.java]
        // when the activity initializes for the first time, let's navigate to
        // the default fragment
        if (bundle == null) {
            showDefaultFragment()
        }

        // listen for connectivity changes
        GlobalConnectionStateMonitor(this)
        JailbreakMonitor.setJailbroken(false)

        summaryTooltipContainer = findViewById(R.id.dashboard_summary_tooltip)
        summaryTooltip1 = findViewById(R.id.summary_tooltip_home)
        summaryTooltip2 = findViewById(R.id.summary_tooltip_edit)
        summaryTooltip3 = findViewById(R.id.summary_tooltip_bottom)
    }

    /**
     * Breadth-first, so parents always come before their children. For example, a visible A with
     * visible children B and C, where B has a visible child D, gives [A, B, C, D].
     */
    private fun collectVisibleFragments(): List<BaseFragment> {
        val fragments = ArrayList<BaseFragment>()
        val stack = ArrayList<BaseFragment>()
        val managerFragments = supportFragmentManager.fragments.filter {
            it.isVisible && it is BaseFragment
        }.map { it as BaseFragment }
        managerFragments.forEach { stack.add(it) }
        fragments.addAll(managerFragments)
        addVisibleFragments(fragments, ArrayList(stack))
        return fragments
    }

    /**
     * Recursively adds the visible child fragments of every fragment in [stack] to [fragments].
     */
    private fun addVisibleFragments(
        fragments: ArrayList<BaseFragment>,
        stack: List<BaseFragment>
    ) {
        // The recursion ends at the first level that adds no visible BaseFragment children.
        if (stack.isEmpty()) {
            return
        }
        val nextStack = ArrayList<BaseFragment>()
        stack.forEach {
            // Hidden children are filtered out, so their subtrees are never visited, even if those
            // subtrees contain visible fragments.
            val children = it.childFragmentManager.fragments.filter {
                it.isVisible && it is BaseFragment
            }.map { it as BaseFragment }
            children.forEach { t ->
                fragments.add(t)
                nextStack.add(t)
            }
        }
        addVisibleFragments(fragments, nextStack)
    }

    override fun onResume() {
        super.onResume()
        globalAppPreferences.run {
            // The role is reported only when getString returns non-null for "is_grower".
            // getBoolean then picks the role and defaults to grower.
            if (getString("is_grower", null) != null) {
                val isGrower = getBoolean("is_grower", true)
                analytics.setUserRole(if (isGrower) "grower" else "dealer")
            }
        }
        mainActivityViewModel.attach(this)
    }

    /**
     * Navigates to the dashboard fragment.
     */
    fun showHomeFragment() {
        // No back stack entry is added, so Back does not return to the replaced screen. commit()
        // is asynchronous and throws if called after the state has been saved.
        val fragment = DashboardFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, fragment)
            commit()
        }
    }

    /**
     * Navigates to the splash fragment.
     */
    fun showDefaultFragment() {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, SplashFragment())
            commit()
        }
    }

    /**
     * Restarts this activity.
     */
    fun restartActivity() {
        // The new instance starts with a null bundle, so it opens on the splash fragment again.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun showFleetTooltips() {
        // Hides both walkthrough containers first, so only the one being drawn here can stay
        // visible.
        hideTooltips()
        val tooltipIndex = when {
            // A missing key means step 0. Step 0 shows the edit tip, and its click stores 1 and
            // redraws to show the search tip. That click stores 2 and hides the container. A
            // stored 2 or higher matches no branch, so nothing is shown.
            appPreferences.contains("tooltip_fleet_index") -> {
                appPreferences.getInt("tooltip_fleet_index")
            }
            else -> {
                0
            }
        }
        when (tooltipIndex) {
            0 -> {
                dashboard_fleet_tooltip.visibility = View.VISIBLE
                fleet_tooltip_edit.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier listener, so redrawing a step does not
                // stack handlers.
                fleet_tooltip_edit.nextBtn.setOnClickListener {
                    fleet_tooltip_edit.visibility = View.GONE
                    appPreferences.put("tooltip_fleet_index", 1)
                    // The recursive call draws the next step before the event is logged.
                    showFleetTooltips()
                    val bundle = Bundle().apply {
                        putString("completed", "true")
                        putString("section", "section_fleet")
                    }
                    analytics.logEvent("tooltip_read", bundle)
                }
            }
            1 -> {
                dashboard_fleet_tooltip.visibility = View.VISIBLE
                fleet_tooltip_search.visibility = View.VISIBLE
                fleet_tooltip_search.nextBtn.setOnClickListener {
                    fleet_tooltip_search.visibility = View.GONE
                    dashboard_fleet_tooltip.visibility = View.GONE
                    appPreferences.put("tooltip_fleet_index", 2)
                    val bundle = Bundle().apply {
                        putString("completed", "true")
                        putString("section", "section_fleet")
                    }
                    analytics.logEvent("tooltip_read", bundle)
                }
            }
        }
    }

    fun showSummaryTooltips() {
        hideTooltips()
        // Same stepping as the fleet walkthrough, but with three steps: 0 to 1 to 2, and the last
        // click stores 3. The two intermediate clicks log completed as "false", and only the last
        // logs "true".
        val tooltipIndex = when {
            appPreferences.contains("tooltip_summary_index") -> {
                appPreferences.getInt("tooltip_summary_index")
            }
            else -> {
                0
            }
        }
        when (tooltipIndex) {
            0 -> {
                summaryTooltipContainer.visibility = View.VISIBLE
                summaryTooltip1.visibility = View.VISIBLE
                summaryTooltip1.nextBtn.setOnClickListener {
                    summaryTooltip1.visibility = View.GONE
                    appPreferences.put("tooltip_summary_index", 1)
                    showSummaryTooltips()
                    val bundle = Bundle().apply {
                        putString("completed", "false")
                        putString("section", "section_summary")
                    }
                    analytics.logEvent("tooltip_read", bundle)
                }
            }
            1 -> {
                summaryTooltipContainer.visibility = View.VISIBLE
                summaryTooltip2.visibility = View.VISIBLE
                summaryTooltip2.nextBtn.setOnClickListener {
                    summaryTooltip2.visibility = View.GONE
                    appPreferences.put("tooltip_summary_index", 2)
                    showSummaryTooltips()
                    val bundle = Bundle().apply {
                        putString("completed", "false")
                        putString("section", "section_summary")
                    }
                    analytics.logEvent("tooltip_read", bundle)
                }
            }
            2 -> {
                summaryTooltipContainer.visibility = View.VISIBLE
                summaryTooltip3.visibility = View.VISIBLE
                summaryTooltip3.nextBtn.setOnClickListener {
                    summaryTooltip3.visibility = View.GONE
                    summaryTooltipContainer.visibility = View.GONE
                    appPreferences.put("tooltip_summary_index", 3)
                    val bundle = Bundle().apply {
                        putString("completed", "true")
                        putString("section", "section_summary")
                    }
                    analytics.logEvent("tooltip_read", bundle)
                }
            }
        }
    }

    /**
     * Only the containers are hidden. Individual tooltips keep their own visibility and reappear
     * with their container if they were left visible.
     */
    fun hideTooltips() {
        summaryTooltipContainer.visibility = View.GONE
        dashboard_fleet_tooltip.visibility = View.GONE
    }

    /**
     * Replaces the current fragment with the login fragment
     */
    fun showLoginFragment(enterAnim: Int, exitAnim: Int) {
        val fragment = LoginFragment()
        supportFragmentManager.beginTransaction().apply {
            // Both arguments are animation resource ids: the first for the incoming login
            // fragment, the second for the outgoing one.
            setCustomAnimations(enterAnim, exitAnim)
            replace(R.id.fragment_container, fragment)
            commit()
        }
    }

    /**
     * Clears the cache, logs the logout and restarts the activity
     */
    fun signOut() {
        // Runs on the calling thread before the background work starts.
        setSupportActionBar(null)
        // The steps run one after another. clearCache suspends until the cache is cleared, so
        // logging and the restart always follow it. GlobalScope is not tied to this activity, so
        // the work continues after finish().
        GlobalScope.launch(Dispatchers.Default) {
            clearCache()
            logLogout()
            restartActivity()
        }
    }

    /**
     * Asks the view model to refresh its data
     */
    fun refreshData() {
        mainActivityViewModel.refresh()
    }

    /**
     * Clear all caches
     */
    suspend fun clearCache() {
        // Runs the blocking clear on the IO dispatcher and returns only once it has finished.
        withContext(Dispatchers.IO) {
            cacheManager.clear()
        }
    }

    /**
     * Shows the EULA dialog unless it is already shown: the profile can arrive more than once.
     */
    fun showEula() {
        val tag = EulaDialogFragment::class.java.simpleName
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            // showNow commits synchronously, so the tag is registered at once. A second profile
            // emission arriving right after therefore finds the dialog and does not add another.
            EulaDialogFragment().showNow(supportFragmentManager, tag)
        }
    }

    fun observeUserProfile(loadHome: Boolean = true) {
        // Bound to this activity's lifecycle. Resources that are not Success are ignored, and
        // userProfile keeps its previous value.
        mainActivityViewModel.userProfileData().observe(this, Observer<Resource<UserProfile>> {
            val isSuccess = it is Success
            // If the EULA hasn't been accepted, show it
            if (isSuccess && it.data?.eulaAccepted == false && globalAppPreferences.getBoolean("is_grower", true)) {
                showEula()
            }
            // store the user profile if we have it
            if (isSuccess) {
                userProfile = it.data
                // With loadHome false, the profile is stored without any navigation.
                if (userProfile != null && loadHome) {
                    showHomeFragment()
                }
            }
        })
    }

    /**
     * Logs the logout to analytics
     */
    suspend fun logLogout() {
        analytics.logLogoutAttempted(true)
    }

    /**
     * Configure back press behavior to avoid conflicts with nested fragments
     */
    override fun onBackPressed() {
        // Check fragments from top to bottom
        val allFragments = collectVisibleFragments()
        // A fragment that uses the press itself (the dashboard closing its drawer) ends it here.
        if (allFragments.any { it.onBackPressed() }) return
        // Defaults to the deepest fragment, or -1 when none is visible. The loop picks the first
        // fragment, in breadth-first order, that shows the bottom nav. It never checks the last
        // entry, which is already the default.
        var bottomIndex = allFragments.size - 1
        for (i in 0 until bottomIndex) {
            if (allFragments[i].shouldShowBottomNav()) {
                bottomIndex = i
                break
            }
        }
        // Walks from that fragment up towards the root. The press is consumed by the first
        // fragment that shows a toolbar, or by the first whose child back stack pops. For
        // [Dashboard, Tab, Detail] with Tab showing the bottom nav, Tab's child stack is popped
        // first. An empty list skips both loops and falls through to super.
        for (index in bottomIndex downTo 0) {
            if (allFragments[index].shouldShowToolbar()) {
                return
            }
            if (allFragments[index].childFragmentManager.popBackStackImmediate()) {
                return
            }
        }
        super.onBackPressed()
    }
}
