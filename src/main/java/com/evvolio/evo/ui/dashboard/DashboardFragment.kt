/*
 * Hosts a child container whose base screen is a FleetFragment, stacks further screens on top of
 * it, and keeps the toolbar, navigation drawer and search box in step with whichever child is on
 * top. updateForCurrentFragment does that syncing and runs on restore, on every back stack change
 * and when the options menu is built. It sets the title, switches the icon between drawer and back
 * arrow, shows or hides menu items, and points searchQueryHandler at the right list filter. Custom
 * parameter edits go through setCustomParameters to the view model, whose observed result either
 * reloads vehicles or offers a retry dialog. A local broadcast, registered only while resumed,
 * opens a reauthentication dialog.
 */
package com.evvolio.evo.ui.dashboard

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.evvolio.evo.App
import com.evvolio.evo.app.JailbreakMonitor
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.Fleet
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.company.CompanySelectionFragment as CompanyFragment
import com.evvolio.evo.ui.eula2.EulaFragment
import com.evvolio.evo.ui.dashboard.fleet.FleetFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.detail.CpnDetailFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faultdetails.FaultDetailsFragment
import com.evvolio.evo.ui.summary.model.SummaryWidget
import com.evvolio.evo.ui.injection.SummarySettingsFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams.CustomParamsFragment
import com.evvolio.evo.ui.settings.general.SettingsGeneralFragment
import com.evvolio.evo.ui.login.ReauthDialogFragment
import com.evvolio.evo.util.ui.ScreenUtils
import com.cnhind.afsconnectmobile.R
import kotlinx.android.synthetic.main.fragment_dashboard.*

@Suppress("SENSELESS_COMPARISON")
class DashboardFragment : BaseFragment(), SearchView.OnQueryTextListener {

    // Created in onCreateView before buildSummaryItems runs, because buildSummaryItems reads and
    // saves the widget order through it.
    private lateinit var dashboardViewModel: WidgetOrderViewModel

    // Serves as the toolbar's up indicator; progress 0 draws the drawer icon and 1 the back arrow,
    // so animating progress switches the icon between modes.
    private var drawerArrowDrawable: DrawerArrowDrawable? = null

    // Null until onCreateOptionsMenu runs, so every use goes through a safe call.
    var searchView: SearchView? = null
        private set
    // These menu references are filled in onCreateOptionsMenu. updateForCurrentFragment can run
    // before that on restore, and its visibility changes then do nothing until the menu exists.
    private var searchItem: MenuItem? = null
    private var editItem: MenuItem? = null
    private var editButton: ImageButton? = null

    // Holds the query captured when search is hidden, so setSearchVisible(true) can bring it back;
    // resetSearch stores an empty query here.
    private var savedQuery: CharSequence? = null
    // Written by updateCompanyColor; the company name in the drawer only opens company selection
    // while this is true.
    private var hasMultipleCompanies: Boolean = false

    // Both values are written only by setCustomParameters and kept so the Error branch can retry
    // the same request and the Success branch can read the preferred family codes.
    var vehicleTypeSelected: String? = null
        private set
    var customParameters: CustomParameters? = null
        private set

    // Rebuilt from the stored widget order in onCreateView and again each time the summary editor
    // opens.
    private var summaryItems = mutableListOf<SummaryWidget>()
    // Starts as a no-op so queries typed before a searchable child is recognized are ignored.
    private var searchQueryHandler: (String?) -> Unit = {}

    // A single instance, so the receiver unregistered in onPause is the same object registered in
    // onResume.
    private val reauthReceiver = ReauthReceiver()
    // Distinct vehicle type codes in first-seen order, refilled from scratch by
    // updateVehicleTypeCodes.
    val vehicleTypeCodes: MutableList<String> = mutableListOf()

    //region LIFECYCLE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection runs first so the dependencies used later in this method are in place.
        App.appComponent!!.inject(this)

        val view = inflateAndBind(inflater, container,
                R.layout.fragment_dashboard)

        mainActivity?.window?.statusBarColor = ContextCompat.getColor(requireContext(),
                R.color.colorPrimaryDark)
        dashboardViewModel = ViewModelProviders.of(this,
                viewModelFactory).get(WidgetOrderViewModel::class.java)

        // On first run this also saves a default widget order through the view model.
        summaryItems = buildSummaryItems()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyStatusBarPadding()
        setupDrawer()
        setupToolbar()

        // FleetFragment is added only on a fresh creation. After a restore the child manager
        // brings its own fragments back, so this step only re-syncs the toolbar with the restored
        // top screen.
        if (savedInstanceState == null) {
            val fleetFragment = FleetFragment()

            childFragmentManager
                    .beginTransaction()
                    .add(
                            R.id.fragment_container_dashboard,
                            fleetFragment)
                    .commit()
        } else {
            updateForCurrentFragment()
        }

        // Every push or pop changes the top child, so the toolbar, menu and search state are
        // recomputed each time.
        childFragmentManager.addOnBackStackChangedListener {
            updateForCurrentFragment()
        }

        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so reauth broadcasts sent while this fragment is paused
        // never reach it.
        LocalBroadcastManager.getInstance(App.getInstance()!!.applicationContext)
                .registerReceiver(reauthReceiver, IntentFilter("REAUTH_INTENT"))
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(App.getInstance()!!.applicationContext)
                .unregisterReceiver(reauthReceiver)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchItem = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.nav_bar_menu, menu)

        // Get the SearchView and listen to its queries
        searchItem = menu.findItem(R.id.app_bar_search)
        // The non-null cast throws if the search item's action view is missing or is not a
        // SearchView.
        searchView = searchItem?.actionView as SearchView
        searchView?.setOnQueryTextListener(this)

        editItem = menu.findItem(R.id.app_bar_edit)
        editButton = editItem?.actionView as ImageButton?

        editButton?.setImageResource(R.drawable.ic_matita)
        editButton?.run {
            // Reads margin_size_m as the end padding, or 0 once the fragment has no context.
            // setPadding takes left, top, right, bottom, so the value lands on the right side.
            val paddingEnd = this@DashboardFragment.context?.resources?.getDimension(R.dimen.margin_size_m)?.toInt() ?: 0
            setPadding(paddingLeft, paddingTop, paddingEnd, paddingBottom)
        }

        editButton?.setBackgroundResource(android.R.color.transparent)
        editButton?.setOnClickListener {
            // The container must hold a fragment whenever edit is tapped, or the !! throws. The
            // summary page opens the widget editor and the fleet page opens custom parameters.
            // Other pages and other child fragments do nothing.
            when (val fragment = childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)!!) {
                is FleetFragment -> {
                    when (fragment.getCurrentPageName()) {
                        "summary_fragment" -> {
                            showSummaryEditor()
                            analytics.logEvent("summary_widget_options_edit")
                        }
                        "fleet_fragment" -> {
                            showCustomParams()
                        }
                    }
                }
            }
        }
        // Called here because the menu items now exist, so per-screen visibility applies. Earlier
        // calls found them null.
        updateForCurrentFragment()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only logs analytics for a search tap on the fleet page; the item still goes to super, so
        // default handling is unchanged.
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)!!
        if (item.itemId == R.id.app_bar_search) {
            if (fragment is FleetFragment) {
                if (fragment.getCurrentPageName() == "fleet_fragment") {
                    analytics.logEvent("fleet_search_selected")
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Closes the drawer if it is open and reports whether the back press was handled
    override fun onBackPressed(): Boolean {
        if (drawer_layout.isDrawerOpen(nav_view)) {
            drawer_layout.closeDrawers()
            return true
        }
        return false
    }

    override fun isDrawerOpen(): Boolean {
        return drawer_layout.isDrawerOpen(nav_view)
    }

    //endregion
    private fun applyStatusBarPadding() {
        // On API 29 and below the status bar height is added as top padding to the root and the
        // drawer. Higher versions are not padded here.
        if (Build.VERSION.SDK_INT <= 29) {
            root_layout.setPadding(
                    root_layout.paddingLeft,
                    ScreenUtils.statusBarHeight(resources),
                    root_layout.paddingRight,
                    root_layout.paddingBottom)
            nav_view.setPadding(
                    nav_view.paddingLeft,
                    ScreenUtils.statusBarHeight(resources),
                    nav_view.paddingRight,
                    nav_view.paddingBottom)
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationContentDescription("navigationIcon")
        mainActivity?.setSupportActionBar(toolbar)

        // The drawable is built per toolbar setup and tinted white before becoming the up
        // indicator.
        drawerArrowDrawable = DrawerArrowDrawable(context)
        drawerArrowDrawable?.color = ContextCompat.getColor(requireContext(),
                android.R.color.white)
        mainActivity?.let {
            val supportActionBar = it.supportActionBar
            // Options menu and up indicator are only set up when the activity has a support action
            // bar.
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowTitleEnabled(false)
                setHasOptionsMenu(true)
                it.setHomeAsUpIndicator(drawerArrowDrawable)
            }
        }

        // The toolbar starts in drawer mode, matching the FleetFragment base screen.
        showDrawerNavigation()
    }

    private fun setupDrawer() {
        // Starts grey; updateCompanyColor switches it to brandPrimary once more than one fleet
        // name is seen.
        drawer.findViewById<TextView>(R.id.company_name).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.medGrey))

        // The listener locks the drawer closed again whenever it finishes closing.
        drawer_layout.addDrawerListener(DrawerStateListener())

        drawer.findViewById<LinearLayout>(R.id.logout).setOnClickListener {
            showSignOutDialog()
        }

        drawer.findViewById<LinearLayout>(R.id.home).setOnClickListener {
            findFleetFragment().showSummary()
            drawer_layout.closeDrawer(Gravity.START)
        }

        // Search is cleared before navigating so the company list starts unfiltered. Once a
        // company is chosen, the callback reads the preference, pushes it into both view models,
        // reloads cache-first, refreshes both adapters and clears search again. It then logs
        // whether the stored value equals the all-companies string.
        drawer.findViewById<TextView>(R.id.company_name).setOnClickListener {
            if (hasMultipleCompanies) {
                resetSearch()
                showCompanySelection {
                    val fleetFragment = findFleetFragment()
                    fleetFragment.fleetViewModel.selectedCompany =
                            appPreferences.getString("selected_company", null)
                    fleetFragment.summaryViewModel.setSelectedCompany(
                            appPreferences.getString("selected_company", null))
                    fleetFragment.fleetViewModel.loadVehicles(LoadStrategy.CACHE_FIRST)
                    fleetFragment.summaryViewModel.fetchVehicles(LoadStrategy.CACHE_FIRST)
                    fleetFragment.vehicleListFragment.vehicleListAdapter.refresh()
                    fleetFragment.summaryContainer.summaryAdapter.applyFilters()
                    resetSearch()
                    analytics.logCompanyChanged(
                            (appPreferences.getString("selected_company")
                                    == App.getInstance()!!.getString(R.string.all_companies)))
                }
                drawer_layout.closeDrawer(Gravity.START)
            }
        }
        drawer.findViewById<LinearLayout>(R.id.eula).setOnClickListener {
            showEula()
            drawer_layout.closeDrawer(Gravity.START)
            analytics.logEvent("menu_eula_clicked")
        }

        drawer.findViewById<LinearLayout>(R.id.settings).setOnClickListener {
            showSettings()
            drawer_layout.closeDrawer(Gravity.START)
            analytics.logEvent("menu_setting_clicked")
        }

        // Name and link setup only happen when a profile exists. Otherwise the link keeps whatever
        // visibility the layout gives it.
        userProfile?.let {
            drawer.findViewById<TextView>(R.id.user_name).text = it.fullName

            if (isGrower()) {
                drawer.findViewById<LinearLayout>(R.id.my_nh_link).visibility = View.VISIBLE
                drawer.findViewById<LinearLayout>(R.id.my_nh_link).setOnClickListener { view ->
                    openAppLink("mynh://dashboard")
                    drawer_layout.closeDrawer(Gravity.START)
                    val bundle = Bundle()
                    bundle.putString("deep_link_section", "menu")
                    analytics.logEvent("deep_link_clicked", bundle)

                }
            } else {
                drawer.findViewById<LinearLayout>(R.id.my_nh_link).visibility = View.GONE
            }
        }

        val version = getString(R.string.version) + " 1.7.4"
        drawer.findViewById<TextView>(R.id.version).text = version
        // The drawer is locked closed so it cannot be swiped open. Only the navigation click in
        // showDrawerNavigation unlocks it, and DrawerStateListener locks it again on close.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // This listener runs whenever insets are applied and overwrites the nav_view padding set
        // in applyStatusBarPadding.
        ViewCompat.setOnApplyWindowInsetsListener(nav_view, TopInsetsListener)
    }

    // Sets only the top padding to the system window top inset and zeroes the other three sides.
    // Returns the insets unchanged so other views still receive them.
    private object TopInsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(
                v: View,
                insets: WindowInsetsCompat): WindowInsetsCompat {
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            return insets
        }
    }

    // An inner class so it can reach analytics and the synthetic drawer_layout of this fragment.
    inner class DrawerStateListener : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) = Unit
        override fun onDrawerSlide(
                drawerView: View,
                slideOffset: Float) = Unit

        override fun onDrawerOpened(drawerView: View) {
            analytics.logEvent("drawer_expanded")
        }

        override fun onDrawerClosed(drawerView: View) {
            try {
                // Re-locks the drawer after each close so it is closed and locked whenever it is
                // not in use.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            } catch (npe: NullPointerException) {
                // The view may already be destroyed
            }
        }
    }

    // Animates the icon to drawer form and makes the navigation click unlock and open the drawer.
    private fun showDrawerNavigation() {
        drawerArrowDrawable?.let {
            ObjectAnimator.ofFloat(it, "progress", 0f).start()
        }
        toolbar?.setNavigationOnClickListener {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            drawer_layout.openDrawer(Gravity.START)
        }
    }

    // Animates the icon to the arrow and hands the navigation click to the activity's back
    // handling, which pops the child back stack.
    private fun showBackNavigation() {
        drawerArrowDrawable?.let {
            ObjectAnimator.ofFloat(it, "progress", 1f).start()
        }
        toolbar?.setNavigationOnClickListener {
            mainActivity?.onBackPressed()
        }
    }

    // The cast to a non-null type throws when no CompanyFragment is attached; findFleetFragment
    // below behaves the same way.
    private fun findCompanyFragment(): CompanyFragment {
        return childFragmentManager.fragments.firstOrNull { it is CompanyFragment } as CompanyFragment
    }

    // Unlike the other finders this returns null when the fragment is absent, so callers use safe
    // calls.
    private fun findCustomParamsFragment(): CustomParamsFragment? {
        return childFragmentManager.fragments.filterIsInstance(
                CustomParamsFragment::class.java).firstOrNull()
    }

    private fun findFleetFragment(): FleetFragment {
        return childFragmentManager.fragments.firstOrNull { it is FleetFragment } as FleetFragment
    }

    // With no stored company, both the title and the drawer label fall back to the all-companies
    // string.
    private fun updateCompanyName() {
        appPreferences.getString("selected_company", null)?.let {
            mainActivity?.supportActionBar?.setTitle(it)
            drawer_layout.findViewById<TextView>(R.id.company_name).text = it
        } ?: run {
            drawer_layout.findViewById<TextView>(R.id.company_name).text = getString(R.string.all_companies)
            mainActivity?.supportActionBar?.setTitle(getString(R.string.all_companies))
        }
    }

    fun updateForCurrentFragment() {
        // Throws if the container is empty or its child is not a BaseFragment. The company name is
        // set first, so the cases below can override the title.
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_container_dashboard) as BaseFragment
        updateCompanyName()
        when (currentFragment) {
            is FaultDetailsFragment -> {
                mainActivity?.supportActionBar?.let {
                    setHasOptionsMenu(false)
                    it.setDisplayShowTitleEnabled(true)
                    it.setTitle(getString(R.string.fault_details))
                }
                showBackNavigation()
            }
            is CpnDetailFragment -> {
                mainActivity?.supportActionBar?.let {
                    setHasOptionsMenu(false)
                    it.setDisplayShowTitleEnabled(true)
                    it.setTitle(getString(R.string.cpn_details))
                }
                showBackNavigation()
            }
            is CompanyFragment -> {
                // The search handler and title are only set when an action bar exists.
                mainActivity?.supportActionBar?.let {
                    // Every query passed to onQueryTextChange is routed to this handler, so the screen
                    // being filtered follows the current child fragment.
                    searchQueryHandler = { query ->
                        findCompanyFragment().companyListAdapter.filter(query)
                    }
                    it.setTitle(getString(R.string.company_selection))
                    setHasOptionsMenu(true)
                }
                searchView?.queryHint = getString(R.string.search_for_companies)
                // Showing search restores any query saved when it was last hidden.
                setSearchVisible(true)
                showBackNavigation()
            }
            is FleetFragment -> {
                mainActivity?.supportActionBar?.let {
                    it.setDisplayShowTitleEnabled(true)
                    searchQueryHandler =
                            { query ->
                                findFleetFragment().vehicleListFragment.vehicleListAdapter.filter.filter(query)
                            }
                    setHasOptionsMenu(true)
                }
                showDrawerNavigation()
                // Any page name besides these three leaves item visibility as it was.
                when (currentFragment.getCurrentPageName()) {
                    "fleet_fragment" -> {
                        editItem?.setVisible(true)
                        searchItem?.setVisible(true)
                    }
                    "summary_fragment" -> {
                        editItem?.setVisible(true)
                        searchItem?.setVisible(false)
                    }
                    "maps_fragment" -> {
                        editItem?.setVisible(false)
                        searchItem?.setVisible(false)
                    }
                }
            }
            is EulaFragment -> {
                mainActivity?.supportActionBar?.let {
                    setHasOptionsMenu(false)
                    it.setDisplayShowTitleEnabled(true)
                    it.setTitle(getString(R.string.eula))
                }
                showBackNavigation()
            }
            is SettingsGeneralFragment -> {
                // The settings-style screens take their titles from the child and hide both menu
                // items.
                showScreenTitle(currentFragment.getScreenTitle())
            }
            is SummarySettingsFragment -> {
                showScreenTitle(currentFragment.getScreenTitle())
            }
            is CustomParamsFragment -> {
                showScreenTitle(currentFragment.getScreenTitle())
            }
            else -> {
                editItem?.setVisible(false)
                searchItem?.setVisible(false)
            }
        }
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so the observer is removed with the view. On Error the
        // loading overlay is hidden and a retry is offered if a vehicle type was set. On Success
        // the !! calls require customParameters and canFamilyCodesPref to be set, which
        // setCustomParameters does before the request.
        dashboardViewModel.result.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Error -> {
                    findCustomParamsFragment()?.let {
                        it.view!!.findViewById<FrameLayout>(
                                R.id.update_params_loading_layout)?.setVisibility(View.GONE)
                    }
                    vehicleTypeSelected?.let {
                        showRetryDialog(this.customParameters!!, it)
                    }
                }
                is Success -> {
                    findCustomParamsFragment()?.onDismissCallbackUpdated(customParameters!!.canFamilyCodesPref!!.toMutableList())
                    analytics.logCustomParamEditCompleted(dashboardViewModel.selectedVehicleType!!)
                    findFleetFragment().fleetViewModel.loadVehicles(LoadStrategy.CACHE_FIRST)
                }
                else -> {}
            }
        })
    }

    //region UI
    private fun showReauthDialog() {
        // Each reauth broadcast calls this method, so several broadcasts in a row would stack
        // dialogs. An existing ReauthDialogFragment among the children suppresses a new one; showNow
        // adds it at once, so broadcasts delivered together don't each see no dialog.
        val dialogShowing =
                childFragmentManager.fragments.any { it is ReauthDialogFragment }
        if (!dialogShowing) {
            val dialog = ReauthDialogFragment.newInstance {
                mainActivity?.signOut()
            }
            // Back presses and outside taps cannot dismiss it.
            dialog.isCancelable = false
            dialog.showNow(childFragmentManager,
                    ReauthDialogFragment::class.java.simpleName)
        }
    }

    private fun showSignOutDialog() {
        // context!! requires the fragment to be attached. Confirming closes the drawer, signs out
        // and clears the jailbreak flag. Cancelling dismisses and logs a declined logout.
        val dialog = MaterialDialog(context!!).apply {
            title(R.string.sign_out)
            message(R.string.sign_out_body)
            positiveButton(R.string.sign_out) {
                drawer_layout.closeDrawer(Gravity.START)
                mainActivity?.signOut()
                JailbreakMonitor.setJailbroken(false)
            }
            negativeButton(R.string.cancel) { dialog ->
                dialog.dismiss()
                analytics.logLogoutAttempted(false)
            }
        }

        dialog.getActionButton(WhichButton.POSITIVE).run {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }

        dialog.getActionButton(WhichButton.NEGATIVE).run {
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        }

        dialog.show()
    }

    // The current top screen is hidden, not replaced, so it keeps its state. The back stack entry
    // lets a pop bring it back, and the listener then re-syncs the toolbar. The new screen slides
    // in from the bottom and slides back out on pop.
    private fun showFragment(fragment: Fragment) {
        childFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.medium_slide_in_from_bottom,
                        R.anim.medium_no_fade,
                        R.anim.medium_no_fade,
                        R.anim.medium_slide_out_to_bottom)
                .hide(childFragmentManager.findFragmentById(R.id.fragment_container_dashboard)!!)
                .add(R.id.fragment_container_dashboard, fragment)
                .addToBackStack(null)
                .commit()
    }

    // Items are rebuilt right before opening, so the editor gets the latest stored order and the
    // fleet fragment's summary view model as its category source.
    fun showSummaryEditor() {
        val summarySettingsFragment = SummarySettingsFragment()
        summaryItems = buildSummaryItems()
        summarySettingsFragment.setCategoryProvider(
                findFleetFragment().summaryViewModel)
        summarySettingsFragment.setWidgets(summaryItems)
        showFragment(summarySettingsFragment)
    }

    fun showFaultDetails(
            vehicle: Vehicle,
            fault: Fault) {
        showFragment(FaultDetailsFragment.newInstance(vehicle, fault))
    }

    fun showPerformanceDetails(
            vehicle: Vehicle?,
            cpn: CustomPerformanceNotification) {
        showFragment(CpnDetailFragment.create(vehicle, cpn))
    }

    fun showEula() {
        showFragment(EulaFragment())
    }

    fun showSettings() {
        showFragment(SettingsGeneralFragment())
    }

    // Fleets are deduplicated by name, and a null name counts as one distinct key. For example,
    // fleet names A, A, B give 2 distinct names, so company selection is enabled. A vehicle
    // without a fleets list adds none, and an empty vehicle list counts as a single company.
    fun updateCompanyColor(vehicles: List<Vehicle>) {
        val fleets = mutableListOf<Fleet>()
        for (vehicle in vehicles) {
            fleets.addAll(vehicle.fleets.orEmpty())
        }
        val seen =
                HashSet<String?>()
        val filteredSet = mutableListOf<Fleet>()
        for (item in fleets) {
            val name = item.name
            if (seen.add(name)) {
                filteredSet.add(item)
            }
        }
        // context!! here requires the fragment to be attached when vehicles arrive.
        if (filteredSet.size > 1) {
            drawer.findViewById<TextView>(R.id.company_name).setTextColor(ContextCompat.getColor(context!!,
                    R.color.brandPrimary))
            hasMultipleCompanies = true
        } else {
            drawer.findViewById<TextView>(R.id.company_name).setTextColor(ContextCompat.getColor(context!!,
                    R.color.medGrey))
            hasMultipleCompanies = false
        }
    }

    // Vehicles with no type or a null code are skipped. Duplicate codes are added only once,
    // keeping first-seen order.
    fun updateVehicleTypeCodes(vehicleList: List<Vehicle>) {
        vehicleTypeCodes.clear()
        for (vehicle in vehicleList) {
            if (vehicle.type != null && vehicle.type!!.code != null) {
                if (!vehicleTypeCodes.contains(vehicle.type!!.code!!)) {
                    vehicleTypeCodes.add(vehicle.type!!.code!!)
                }
            }
        }
    }

    // The map is reset before the editor opens. Dismissing the editor sends the fleet screen to
    // its vehicle list.
    fun showCustomParams() {
        val customParamsFragment =
                CustomParamsFragment.newInstance()
        customParamsFragment.setOnDismissCallback {
            findFleetFragment().showVehicleList()
        }
        findFleetFragment().mapFragment.reset()
        showFragment(customParamsFragment)
    }

    // The callback runs through CompanyFragment.create, where the company-change steps above are
    // wired in.
    private fun showCompanySelection(onCompanySelected: (() -> Unit)) {
        showFragment(CompanyFragment.create(onCompanySelected))
    }

    //endregion
    //region SEARCH
    private fun showScreenTitle(title: String) {
        // Hides both menu items, shows the given title and switches to the back arrow.
        editItem?.setVisible(false)
        searchItem?.setVisible(false)
        mainActivity?.supportActionBar?.setTitle(title)
        showBackNavigation()
    }

    private fun resetSearch() {
        // The empty query is set without submitting. setSearchVisible(false) then saves that empty
        // query, so a cleared search is not restored later.
        searchView?.setQuery("", false)
        searchView?.clearFocus()
        setSearchVisible(false)
    }

    // Restores the last query when shown, remembers it when hidden
    private fun setSearchVisible(visible: Boolean) {
        // If the saved query is "abc", the item expands and the query is submitted, so
        // onQueryTextSubmit drops focus. An empty or null saved query just shows the item
        // collapsed.
        if (visible) {
            if ((savedQuery?.length ?: 0) > 0) {
                searchItem?.expandActionView()
                searchView?.setQuery(savedQuery, true)
            }
            searchItem?.setVisible(true)
        } else {
            savedQuery = searchView?.query
            searchItem?.collapseActionView()
            searchItem?.setVisible(false)
        }
    }

    override fun onQueryTextChange(query: String?): Boolean {
        // Filtering happens on every change, through whichever handler updateForCurrentFragment
        // installed last.
        searchQueryHandler(query)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting only drops focus, since filtering already ran on each change.
        searchView?.clearFocus()
        return true
    }

    //endregion
    fun buildSummaryItems(): MutableList<SummaryWidget> {
        // A stored non-empty order is reused minus any widget with code 1. A null or empty order
        // falls through to the default list.
        val summaryItemsRecovered = dashboardViewModel.getWidgetOrder()
        if (summaryItemsRecovered != null && summaryItemsRecovered.size > 0) {
            // Widgets with code 1 are left out
            val activeItems = summaryItemsRecovered.filter { widget ->
                widget.code != 1
            }
            return activeItems.toMutableList()
        } else {
            // Default widget order, saved for later use
            var summaryItems = mutableListOf<SummaryWidget>()
            summaryItems.add(0,
                    SummaryWidget(
                            resources.getString(R.string.summary_current_status),
                            true, 0, 0))
            summaryItems.add(1,
                    SummaryWidget(
                            resources.getString(R.string.summary_fuel_level),
                            true, 2, 2))
            summaryItems.add(2,
                    SummaryWidget(
                            resources.getString(R.string.summary_avg_fuel_rate),
                            true, 3, 3))
            summaryItems.add(3,
                    SummaryWidget(
                            resources.getString(R.string.faults),
                            true, 4, 4))
            dashboardViewModel.saveWidgetOrder(summaryItems)
            return summaryItems
        }
    }

    private fun showRetryDialog(currentParamsSelected: CustomParameters, currentVehicleSelected: String) {
        // Away from the fleet page, the dialog opens only when a CustomParamsFragment exists and
        // is visible; otherwise the failure is dropped silently.
        if (findFleetFragment().getCurrentPageName() != "fleet_fragment") {
            findCustomParamsFragment()?.run {
                if (!isVisible) {
                    return
                }
            } ?: run {
                return
            }
        }
        val retryDialog = Dialog(requireContext())
        retryDialog.setContentView(R.layout.view_custom_params_retry_dialog)

        retryDialog.findViewById<TextView>(R.id.custom_params_dialog_cancel).setOnClickListener {
            val customParamsFragment = findCustomParamsFragment()
            customParamsFragment?.run {
                // Cancel makes the custom parameters screen fall back to cached data.
                useCacheOnly()
            }
            retryDialog.dismiss()
        }
        retryDialog.findViewById<TextView>(R.id.custom_params_dialog_retry).setOnClickListener {
            // Retry re-sends the same parameters and vehicle type and shows the loading overlay
            // again until the observer reports a new result.
            setCustomParameters(currentParamsSelected, currentVehicleSelected)
            findCustomParamsFragment()?.let {
                it.view!!.findViewById<FrameLayout>(
                        R.id.update_params_loading_layout)?.setVisibility(View.VISIBLE)
            }
            retryDialog.dismiss()
        }
        // Not cancelable, so the user must choose either cancel or retry.
        retryDialog.setCancelable(false)
        retryDialog.show()
    }

    fun setCustomParameters(customParams: CustomParameters, vehicleTypeSelected: String) {
        // Both values are stored before the request so the result observer can read them for the
        // retry or success handling.
        this.customParameters = customParams
        this.vehicleTypeSelected = vehicleTypeSelected
        dashboardViewModel.loadCustomVehicles(customParams, vehicleTypeSelected)
    }

    companion object {}

    // Inner so each broadcast can open the dialog on this fragment's child manager.
    inner class ReauthReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            showReauthDialog()
        }
    }
}
