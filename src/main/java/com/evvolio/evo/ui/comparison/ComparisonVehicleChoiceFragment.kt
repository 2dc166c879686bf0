/*
 * Lets the user pick vehicles to compare from the list held by VehicleListViewModel, and hands the
 * choice to a ComparisonListener. onCreate injects dependencies before reading the view model. It
 * then takes a snapshot of the filtered vehicles, and setupViews wraps each one in a
 * VehicleListItem, sorts them by name and shows them in a RecyclerView. The shared state is
 * selectedVehicles, keyed by vehicle id: the selection callbacks and the clear-all button change
 * it, and the two update methods set the button states from its size.
 */
package com.evvolio.evo.ui.comparison

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.summary.ComparisonListener
import com.evvolio.evo.ui.summary.VehicleListViewModel
import com.cnhind.afsconnectmobile.R
import java.util.Locale
import javax.inject.Inject

class ComparisonVehicleChoiceFragment : BaseFragment(), VehicleSelectionListener {
    companion object {
        val TAG: String = "ComparisonVehicleChoiceFragment"
        val MAX_VEHICLES: Int = 5
    }

    @Inject
    lateinit var summaryViewModel: VehicleListViewModel

    lateinit var adapter: VehicleChoiceAdapter
    lateinit var vehicleItems: ArrayList<VehicleListItem>
    private var vehicles: List<Vehicle>? = null
    /**
     * Keyed by vehicle id, so selecting the same vehicle twice keeps one entry. The map is a field
     * of the fragment, not of its view, so vehicles already in it start checked when setupViews
     * builds the list again.
     */
    var selectedVehicles: HashMap<String, Vehicle> = hashMapOf()

    /**
     * When this is null, tapping the root view and pressing compare do nothing.
     */
    var listener: ComparisonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.appComponent!!.inject(this)

        // The value is read once and not observed, so later changes to filteredVehicles do not
        // reach this list; with no value yet the list is empty.
        val filteredData = summaryViewModel.filteredVehicles.value
        vehicles = filteredData?.data
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflateAndBind(
            inflater,
            container,
            layoutRes = R.layout.fragment_comparison_vehicle_choice
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    fun setupViews() {
        requireView().findViewById<View>(ViewIds.fragment_comparison_vehicle_choice_view)
            .setOnClickListener {
                listener?.popBackStack()
            }
        // Setup recycler view, data list
        vehicleItems = arrayListOf()
        vehicles?.forEach { vehicle ->
            if (selectedVehicles.containsKey(vehicle.id)) {
                vehicleItems.add(VehicleListItem(vehicle, true))
            } else {
                vehicleItems.add(VehicleListItem(vehicle, false))
            }
        }

        // compareValues uses String natural order, so a null name sorts first and the order is
        // case-sensitive, e.g. "Zeta" comes before "alpha".
        vehicleItems = ArrayList(
            vehicleItems.sortedWith(
                VehicleNameComparator()
            )
        )

        // Setup VehicleFilterRecyclerview
        val vehicleFilterRecyclerview =
            requireView().findViewById<RecyclerView>(
                ViewIds.fragment_comparison_vehicle_choice_filters_header
            )
        // The adapter starts with the same ArrayList, and later filtered lists hold the same
        // VehicleListItem objects, so each item's checked flag is shared by all of them.
        adapter = VehicleChoiceAdapter(vehicleFilterRecyclerview, vehicleItems, this)
        requireView()
            .findViewById<RecyclerView>(ViewIds.fragment_comparison_vehicle_choice_filters_header)
            .adapter = adapter

        requireView()
            .findViewById<RecyclerView>(ViewIds.fragment_comparison_vehicle_choice_filters_header)
            .layoutManager = LinearLayoutManager(context)

        val editText =
            requireView()
                .findViewById<EditText>(
                    ViewIds.fragment_comparison_vehicle_choice_filters_search
                )
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every keystroke filters the full vehicleItems list, not the one currently shown,
            // with a case-insensitive substring match; e.g. "tra" keeps "Tractor 2". An item with
            // a null name fails every query, even an empty one.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Handle text change event
                var filtered: List<VehicleListItem> =
                    vehicleItems.filter { ditem ->
                        ditem
                            .vehicle
                            .vehicleName
                            ?.lowercase(Locale.getDefault())
                            ?.contains(editText.text.toString().lowercase(Locale.getDefault())) == true
                    }
                filtered = ArrayList(filtered)
                adapter.vehicleList = filtered
                adapter.notifyDataSetChanged()
            }
        })

        // Setup clearAll button
        val clearAll =
            requireView()
                .findViewById<TextView>(
                    ViewIds.fragment_comparison_vehicle_choice_clear_all_btn
                )
        clearAll.setOnClickListener {
            // Unchecks every item and gives the adapter back the full unfiltered list, then
            // empties the map before the buttons are recomputed from it.
            vehicleItems.forEach {
                it.checked = false;
            }
            adapter.vehicleList = vehicleItems;
            adapter.notifyDataSetChanged();
            selectedVehicles.clear();
            updateClearAllButton();
            updateCompareButton();
        }

        // Setup compare button
        val compare =
            requireView().findViewById<TextView>(ViewIds.fragment_comparison_vehicle_choice_compare_btn)
        compare.setOnClickListener {
            // The list follows HashMap iteration order, not the order on screen.
            listener?.onVehiclesSelected(selectedVehicles.values.toList())
        }

        updateClearAllButton()
        updateCompareButton()
    }

    fun updateClearAllButton() {
        val clearAll =
            requireView()
                .findViewById<TextView>(
                    ViewIds.fragment_comparison_vehicle_choice_clear_all_btn
                )
        clearAll.isEnabled = selectedVehicles.keys.size > 0
    }

    fun updateCompareButton() {
        val compare =
            requireView().findViewById<TextView>(ViewIds.fragment_comparison_vehicle_choice_compare_btn)
        // Needs at least two selected vehicles; with exactly one, compare stays disabled.
        compare.isEnabled = selectedVehicles.keys.size > 1
    }

    // Implementation of VehicleSelectionListener
    override fun onVehicleDeselected(vehicle: Vehicle) {
        selectedVehicles.remove(vehicle.id)

        updateCompareButton()
        updateClearAllButton()
    }

    override fun onVehicleSelected(vehicle: Vehicle) {
        selectedVehicles[vehicle.id] = vehicle
        updateCompareButton()
        updateClearAllButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class VehicleListItem(val vehicle: Vehicle, var checked: Boolean)

    class VehicleNameComparator : Comparator<VehicleListItem> {
        override fun compare(a: VehicleListItem?, b: VehicleListItem?): Int {
            // Both items must be non-null, which holds because the list is built only from
            // VehicleListItem instances.
            return compareValues(a!!.vehicle.vehicleName, b!!.vehicle.vehicleName)
        }
    }
}
