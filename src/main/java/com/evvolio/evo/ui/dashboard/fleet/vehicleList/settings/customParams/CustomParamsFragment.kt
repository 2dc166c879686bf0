/*
 * Shows a settings screen where the user chooses which custom parameters each vehicle type shows,
 * next to three on/off preference switches. Two LiveData results from a view model shared with the
 * parent fragment drive two lists. Can-family results fill the vehicle type list, keeping only
 * types the dashboard knows. Vehicle type results fill the parameter picker for the type that was
 * last clicked. Clicking a type opens the picker seeded with that type's saved codes, parameter
 * clicks toggle codes and gate the save button, and saving passes the whole list to the dashboard,
 * which answers through onDismissCallbackUpdated.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList.settings.customParams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.crashlog.CrashLogger
import com.evvolio.evo.crashlog.CrashlyticsException
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Error
import com.evvolio.evo.data.models.Loading
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.Success
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCode
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.data.models.vehicles.CustomParams.CustomParameters
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.AllowedParameter
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.DashboardFragment
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.evvolio.evo.util.ui.ViewState
import com.cnhind.afsconnectmobile.R
import javax.inject.Inject

/**
 * Acts as the click listener for both adapters it creates: vehicle type rows report to
 * onVehicleTypeClicked and parameter rows report to onParamClicked.
 */
class CustomParamsFragment : BaseFragment(), VehicleTypeAdapter.VehicleTypeClickListener, CustomParamsAdapter.ParamClickListener {

    companion object {
        fun newInstance() = CustomParamsFragment()
    }

    override fun getScreenTitle() = getString(R.string.settings_vehicle_list)

    /**
     * Looked up with the parent fragment as owner, so it is the same instance the parent and its
     * other children get from the same provider.
     */
    private lateinit var customParamsViewModel: CustomParamsViewModel

    lateinit var customParamsListAdapter: VehicleTypeAdapter

    lateinit var customParamSelectionListAdapter: CustomParamsAdapter

    /**
     * Runs on every onPause, not only when the screen is closed; it stays null unless
     * setOnDismissCallback supplied one.
     */
    private var onDismissCallback: (() -> Unit)? = null

    @Inject
    lateinit var vehicleHelper: VehicleCardFormatter

    /**
     * Empty until the first vehicle type click, so until then the selection handler matches no
     * type and the picker receives an empty list.
     */
    private var selectedVehicleType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onPause() {
        super.onPause()
        onDismissCallback?.invoke()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val editItem = menu.findItem(R.id.app_bar_edit)
        editItem?.isVisible = false

        val searchItem = menu.findItem(R.id.app_bar_search)
        searchItem?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        App.appComponent!!.inject(this)

        // Throws if the fragment has no parent, so this screen must be hosted as a child fragment.
        customParamsViewModel = ViewModelProviders.of(parentFragment!!, viewModelFactory)[CustomParamsViewModel::class.java]

        // The container must be non-null, so the fragment cannot be added without a parent view.
        return inflateAndBind(inflater, container!!, R.layout.fragment_custom_params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because it finds the switches through view, which
        // is set only once onCreateView has returned.
        restoreSwitchStates()

        // Loading starts before the observers are registered; LiveData hands its latest value to
        // an observer once it becomes active, so an early result still reaches the handlers.
        customParamsViewModel.loadCanFamilyCodes(LoadStrategy.NETWORK_FIRST)
        // Must come before the observers, because both handlers write into the adapters and
        // lateinit fields throw if read before assignment.
        setUpRecyclerViews()
        observeCustomParamsList()
        observeSelectionList()

        // fails if the dashboard is not among the activity's fragments
        activity!!.supportFragmentManager.fragments.firstOrNull { it is DashboardFragment } as DashboardFragment
    }


    /**
     * Each switch shows checked when its key was never written, the same default of true that the
     * onSwitch methods start from.
     */
    private fun restoreSwitchStates() {
        val engineHoursSwitch = view?.findViewById<Switch>(ViewIds.engine_hours_switch)
        engineHoursSwitch?.isChecked = appPreferences.getBoolean("show_engine_hours", true)

        val recentFaultsSwitch = view?.findViewById<Switch>(ViewIds.recent_faults_switch)
        recentFaultsSwitch?.isChecked = appPreferences.getBoolean("show_recent_faults", true)

        val customParametersSwitch = view?.findViewById<Switch>(ViewIds.custom_parameters_switch)
        customParametersSwitch?.isChecked = appPreferences.getBoolean("show_custom_parameters", true)
    }

    /**
     * Also called after each vehicle type or parameter click; each call registers a new observer,
     * which receives the current value right away and so rebuilds the picker for the current
     * selectedVehicleType.
     */
    private fun observeSelectionList() {
        customParamsViewModel.vehicleTypeResult.observe(viewLifecycleOwner, object :
            Observer<Resource<List<VehicleTypeCustomParameters>>> {
            override fun onChanged(resource: Resource<List<VehicleTypeCustomParameters>>?) {
                handleSelectionResource(resource)
            }

            private fun handleSelectionResource(resource: Resource<List<VehicleTypeCustomParameters>>?) {
                resource?.data?.let {
                    // Picks the allowedParameters of the entry whose code equals
                    // selectedVehicleType, then drops every parameter whose label contains the
                    // default text. Example: allowed [X, Y, Z] where Y's label contains it gives
                    // the adapter [X, Z].
                    val filteredListOfParams = mutableListOf<AllowedParameter>()
                    var listOfParams: List<AllowedParameter> = mutableListOf()
                    resource.data?.let {
                        it.forEach { vehicle ->
                            if (vehicle.code == selectedVehicleType) {
                                // If several entries share the code, the last one wins; a matching
                                // entry with null allowedParameters throws here.
                                listOfParams = vehicle.allowedParameters!!
                            }
                        }
                    }
                    listOfParams.forEach { allowedParam ->
                        if (!vehicleHelper.getCustomParamLabel(allowedParam.code
                                ?: "").contains(vehicleHelper.getDefaultText())
                        ) {
                            filteredListOfParams.add(allowedParam)
                        }
                    }
                    // Runs only when the resource carries data, so a Loading or Error without data
                    // keeps the previous list, which the checks below then test.
                    customParamSelectionListAdapter.allowedParameters = filteredListOfParams
                }

                when {
                    // The state depends on whether the adapter already holds rows, not only on the
                    // resource type. Example: an Error that arrives after rows were shown keeps
                    // DATA visible.
                    resource is Loading -> {
                        if (customParamSelectionListAdapter.allowedParameters.isNullOrEmpty()) {
                            showCustomParamSelectionState(ViewState.LOADING)
                        } else {
                            showCustomParamSelectionState(ViewState.DATA)
                        }
                    }
                    resource is Error -> {
                        // Logged on every error, with whether the list was empty at that moment.
                        CrashLogger.recordException(CrashlyticsException("custom_param_selection_list_failed ${customParamSelectionListAdapter.allowedParameters.isNullOrEmpty()}"))

                        if (customParamSelectionListAdapter.allowedParameters.isNullOrEmpty()) {
                            showCustomParamSelectionState(ViewState.ERROR)
                        } else {
                            showCustomParamSelectionState(ViewState.DATA)
                        }
                    }
                    resource is Success -> {
                        // A successful load whose filtered list is empty shows the empty text
                        // instead of the list.
                        if (customParamSelectionListAdapter.allowedParameters.isNullOrEmpty()) {
                            showCustomParamSelectionState(ViewState.EMPTY)
                        } else {
                            showCustomParamSelectionState(ViewState.DATA)
                        }
                    }
                }
            }
        })
    }

    private fun observeCustomParamsList() {
        customParamsViewModel.canFamilyResult.observe(viewLifecycleOwner, object :
            Observer<Resource<List<CanFamilyCodesPref>>> {
            override fun onChanged(resource: Resource<List<CanFamilyCodesPref>>?) {
                handleCanFamilyResource(resource)
            }

            private fun handleCanFamilyResource(resource: Resource<List<CanFamilyCodesPref>>?) {
                // Keeps only entries whose vehicleTypeCode appears in the dashboard's
                // vehicleTypeCodes, so types the dashboard does not list never appear as rows.
                resource?.data?.let {
                    val canModelList = mutableListOf<CanFamilyCodesPref>()
                    resource.data?.let { listOfModels ->
                        listOfModels.forEach { canModel ->
                            if (getDashboard().vehicleTypeCodes.contains(canModel.vehicleTypeCode)) {
                                canModelList.add(canModel)
                            }
                        }
                    }
                    // Replaces the adapter's list only when data is present; the when below then
                    // picks the view from the list it now holds.
                    customParamsListAdapter.vehicleTypes = canModelList
                }

                when {
                    resource is Loading -> {
                        if (customParamsListAdapter.vehicleTypes.isNullOrEmpty()) {
                            showCustomParamsState(ViewState.LOADING)
                        } else {
                            showCustomParamsState(ViewState.DATA)
                        }
                    }
                    resource is Error -> {
                        CrashLogger.recordException(CrashlyticsException("custom_param_list_failed ${customParamsListAdapter.vehicleTypes.isNullOrEmpty()}"))
                        if (customParamsListAdapter.vehicleTypes.isNullOrEmpty()) {
                            showCustomParamsState(ViewState.ERROR)
                        } else {
                            showCustomParamsState(ViewState.DATA)
                        }
                    }
                    resource is Success -> {
                        if (customParamsListAdapter.vehicleTypes.isNullOrEmpty()) {
                            showCustomParamsState(ViewState.EMPTY)
                        } else {
                            showCustomParamsState(ViewState.DATA)
                        }
                    }
                }
            }
        })
    }

    /**
     * Reloads from the cache alone; the result reaches the same canFamilyResult observer and
     * replaces the vehicle type rows.
     */
    fun useCacheOnly() {
        customParamsViewModel.loadCanFamilyCodes(LoadStrategy.CACHE_ONLY)
    }

    private fun setUpRecyclerViews() {
        customParamsListAdapter = VehicleTypeAdapter(requireContext(), this)

        view?.findViewById<RecyclerView>(ViewIds.vehicle_custom_params_list_recycler_view)?.setAdapter(customParamsListAdapter)
        view?.findViewById<RecyclerView>(ViewIds.vehicle_custom_params_list_recycler_view)?.setLayoutManager(LinearLayoutManager(getContext()))

        customParamSelectionListAdapter = CustomParamsAdapter(requireContext(), this)

        view?.findViewById<RecyclerView>(ViewIds.custom_params_list_recycler_view)?.setAdapter(customParamSelectionListAdapter)
        view?.findViewById<RecyclerView>(ViewIds.custom_params_list_recycler_view)?.setLayoutManager(LinearLayoutManager(getContext()))
    }

    /**
     * Hides the spinner, list, empty text and error layout first, so after LOADING, ERROR, EMPTY
     * or DATA exactly one is visible; any other state leaves all four hidden.
     */
    fun showCustomParamsState(viewState: ViewState) {
        view?.findViewById<ProgressBar>(ViewIds.custom_params_loading_spinner)?.visibility = GONE
        view?.findViewById<RecyclerView>(ViewIds.vehicle_custom_params_list_recycler_view)?.visibility =
            GONE
        view?.findViewById<TextView>(ViewIds.no_customs_params)?.visibility = GONE
        view?.findViewById<LinearLayout>(ViewIds.customs_params_error)?.visibility = GONE

        when (viewState) {
            ViewState.LOADING -> {
                view?.findViewById<ProgressBar>(ViewIds.custom_params_loading_spinner)?.visibility =
                    VISIBLE
            }
            ViewState.ERROR -> {
                view?.findViewById<LinearLayout>(ViewIds.customs_params_error)?.visibility = VISIBLE
            }
            ViewState.EMPTY -> {
                view?.findViewById<TextView>(ViewIds.no_customs_params)?.visibility = VISIBLE
            }
            ViewState.DATA -> {
                view?.findViewById<RecyclerView>(ViewIds.vehicle_custom_params_list_recycler_view)?.visibility =
                    VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * ERROR and EMPTY both show the same no-selection text, since this panel has no separate error
     * layout.
     */
    fun showCustomParamSelectionState(viewState: ViewState) {
        view?.findViewById<ProgressBar>(ViewIds.custom_param_selection_loading_spinner)?.visibility = GONE
        view?.findViewById<RecyclerView>(ViewIds.custom_params_list_recycler_view)?.visibility = GONE
        view?.findViewById<TextView>(ViewIds.no_customs_param_selection)?.visibility = GONE

        when (viewState) {
            ViewState.LOADING -> {
                view?.findViewById<ProgressBar>(ViewIds.custom_param_selection_loading_spinner)?.visibility = VISIBLE
            }
            ViewState.ERROR -> {
                view?.findViewById<TextView>(ViewIds.no_customs_param_selection)?.visibility = VISIBLE
            }
            ViewState.EMPTY -> {
                view?.findViewById<TextView>(ViewIds.no_customs_param_selection)?.visibility = VISIBLE
            }
            ViewState.DATA -> {
                view?.findViewById<RecyclerView>(ViewIds.custom_params_list_recycler_view)?.visibility = VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onVehicleTypeClicked(vehicleType: String) {
        view?.findViewById<LinearLayout>(ViewIds.custom_params_selection)?.visibility = VISIBLE
        view?.findViewById<View>(ViewIds.custom_params_selection_background)?.visibility = VISIBLE
        // The save button starts disabled each time the picker opens; only updateSaveButtonState,
        // run after a parameter click, can enable it.
        disableSaveButton()
        val vehicleTypeName = vehicleHelper.getVehicleTypeLabel(vehicleType)
        // The count in the header matches the rule in updateSaveButtonState, which enables saving
        // only for exactly two codes.
        view?.findViewById<TextView>(ViewIds.select_params_header)?.text = "Select 2 $vehicleTypeName parameters"

        selectedVehicleType = vehicleType

        // The picker's list is cleared and refilled with the saved codes. The code objects are the
        // same instances held by the vehicle type entry, so index changes made later reach both.
        customParamSelectionListAdapter.canFamilyCodes.clear()
        // Throws NoSuchElementException if no entry in the vehicle type list has this code.
        val selectedCanFamilyCode = customParamsListAdapter.vehicleTypes.first { canFamilyCodesPref -> canFamilyCodesPref.vehicleTypeCode.equals(vehicleType) }
        if (!selectedCanFamilyCode.canFamilyCodes.isNullOrEmpty()) {
            selectedCanFamilyCode.canFamilyCodes!!.forEach { code ->
                customParamSelectionListAdapter.canFamilyCodes.add(code)
            }
        }

        customParamSelectionListAdapter.setSelectedType(selectedVehicleType)
        analytics.logCustomParamEditStarted(vehicleType)

        // Registers a fresh observer so the picker is rebuilt for the type just selected.
        observeSelectionList()
    }

    /**
     * Hides the picker, submits, and shows a loading overlay that stays until
     * onDismissCallbackUpdated hides it.
     */
    fun onSelectDialog() {
        view?.findViewById<LinearLayout>(ViewIds.custom_params_selection)?.visibility = GONE
        view?.findViewById<View>(ViewIds.custom_params_selection_background)?.visibility = GONE

        submitCustomParams()

        view?.findViewById<FrameLayout>(ViewIds.update_params_loading_layout)?.visibility = VISIBLE
    }

    private fun submitCustomParams() {
        // Wraps the adapter's whole vehicle type list, not just the edited entry, so the dashboard
        // receives every type's codes along with the selected type.
        val customParameters = CustomParameters()
        customParameters.canFamilyCodesPref = customParamsListAdapter.vehicleTypes
        // The cast throws if no entry matches selectedVehicleType.
        val customParameter = customParameters.canFamilyCodesPref?.firstOrNull { vehicle -> vehicle.vehicleTypeCode.equals(selectedVehicleType) } as CanFamilyCodesPref
        // When the type already had codes and the new pair shares none of them, the pair is sorted
        // by label and indexed 1 and 2. Example: saved [A, B] and new [C, D] are reindexed, while
        // new [A, C] keeps the indexes set in onParamClicked.
        if (!customParameter.canFamilyCodes.isNullOrEmpty()) {
            if (!customParamSelectionListAdapter.canFamilyCodes.any { code ->
                    customParameter.canFamilyCodes!!.contains(code)
                }) sortAndIndexCodes(customParamSelectionListAdapter.canFamilyCodes)
        }
        // Copies the list so later picker edits do not change the saved entry's list, though its
        // elements are still shared.
        customParameter.canFamilyCodes = customParamSelectionListAdapter.canFamilyCodes.toMutableList()
        getDashboard().setCustomParameters(customParameters, selectedVehicleType)
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    /**
     * Replaces the vehicle type rows with the dashboard's result and hides the overlay shown by
     * onSelectDialog.
     */
    fun onDismissCallbackUpdated(updatedCustomParamsList: MutableList<CanFamilyCodesPref>) {
        customParamsListAdapter.vehicleTypes = updatedCustomParamsList
        view?.findViewById<FrameLayout>(ViewIds.update_params_loading_layout)?.visibility = GONE
    }

    private fun getDashboard(): DashboardFragment {
        // Throws if the parent is missing or is not a DashboardFragment.
        return parentFragment as DashboardFragment
    }

    private fun sortAndIndexCodes(canFamilyCodes: MutableList<CanFamilyCode>) {
        // Only a pair is sorted and indexed; lists of any other size are left as they are.
        if (canFamilyCodes.size == 2) {
            canFamilyCodes.sortWith(compareBy {
                vehicleHelper.getCustomParamLabel(it.code!!)
            })
            canFamilyCodes[0].index = 1
            canFamilyCodes[1].index = 2
        }
    }

    /**
     * Closes without submitting; the picker keeps its codes until the next vehicle type click
     * clears them.
     */
    fun onCloseDialog() {
        view?.findViewById<LinearLayout>(ViewIds.custom_params_selection)?.visibility = GONE
        view?.findViewById<View>(ViewIds.custom_params_selection_background)?.visibility = GONE

    }

    fun onSwitchEngineHours() {
        val engineHoursKey = "show_engine_hours"
        // Flips the stored value without reading the switch, starting from the same default of
        // true that restoreSwitchStates uses.
        var isChecked = appPreferences.getBoolean(engineHoursKey, true)
        isChecked = !isChecked
        appPreferences.put(engineHoursKey, isChecked)
    }

    fun onSwitchRecentFaults() {
        val recentFaultsKey = "show_recent_faults"
        var isChecked = appPreferences.getBoolean(recentFaultsKey, true)
        isChecked = !isChecked
        appPreferences.put(recentFaultsKey, isChecked)
    }

    fun onSwitchCustomParameters() {
        val customParamsKey = "show_custom_parameters"
        var isChecked = appPreferences.getBoolean(customParamsKey, true)
        isChecked = !isChecked
        appPreferences.put(customParamsKey, isChecked)

        // Reports the new visibility as the string "true" or "false".
        val params = Bundle()
        params.putString(
            "visible",
            if (isChecked) "true" else "false"
        )
        analytics.logEvent("fleet_custom_param_visibility", params)
    }

    private fun disableSaveButton() {
        view?.findViewById<Button>(ViewIds.select_dialog)?.isEnabled = false
        view?.findViewById<Button>(ViewIds.select_dialog)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.grey
            )
        )
    }

    private fun enableSaveButton() {
        view?.findViewById<Button>(ViewIds.select_dialog)?.isEnabled = true
        view?.findViewById<Button>(ViewIds.select_dialog)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
    }

    private fun updateSaveButtonState() {

        // An empty selection skips the check; getting there means removing the one remaining code,
        // and with one code the button is already disabled.
        if (!customParamSelectionListAdapter.canFamilyCodes.isNullOrEmpty()) {
            val savedCodes =
                customParamsListAdapter.vehicleTypes.first { vehicle -> vehicle.vehicleTypeCode.equals(selectedVehicleType) }.canFamilyCodes?.map { it.code!! }
            val selectedCodes =
                customParamSelectionListAdapter.canFamilyCodes.map { it.code }
            // Save is enabled only for exactly two codes that are not already all saved. Example:
            // saved [A, B] with selection [B, A] is disabled, while [A, C] is enabled, as is any
            // pair for a type with no saved codes.
            if (savedCodes.orEmpty().containsAll(selectedCodes) || selectedCodes.size != 2) {
                disableSaveButton()
            } else {
                enableSaveButton()
            }
        }
    }

    override fun onParamClicked(customParam: AllowedParameter) {
        // Tapping a selected code removes it by building a new list; tapping an unselected one
        // adds it.
        if (customParamSelectionListAdapter.canFamilyCodes.any { code -> customParam.code == code.code }) {
            customParamSelectionListAdapter.canFamilyCodes =
                    customParamSelectionListAdapter.canFamilyCodes
                        .filter { code -> code.code != customParam.code }
                        .toMutableList()
        } else {
            val canFamilyCode = CanFamilyCode()
            canFamilyCode.code = customParam.code
            // The new code takes the slot the first remaining code does not use. Example: with
            // [A(1), B(2)], tapping A leaves [B(2)], and tapping C then gives C index 1; an empty
            // list gives 1.
            if (customParamSelectionListAdapter.canFamilyCodes.isNotEmpty()) {
                if (customParamSelectionListAdapter.canFamilyCodes[0].index == 2) {
                    canFamilyCode.index = 1
                } else {
                    canFamilyCode.index = 2
                }
            } else {
                canFamilyCode.index = 1
            }
            // There is no cap here; a third code can be added, and updateSaveButtonState then
            // disables saving because the size is not two.
            customParamSelectionListAdapter.canFamilyCodes.add(canFamilyCode)
        }

        updateSaveButtonState()

        // Re-observes so the picker rows are redrawn against the changed selection.
        observeSelectionList()
    }

}
