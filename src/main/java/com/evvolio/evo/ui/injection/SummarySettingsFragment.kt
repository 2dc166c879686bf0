/*
 * Shows and saves the summary settings screen: a two-column grid of vehicle categories and a
 * vertical drag list of summary widgets. Category changes go from CategoryAdapter's callback to
 * saveCategories. Widget on/off toggles and drag moves first change the shared `widgets` list and
 * then call saveWidgets. Both save paths store through SummarySettingsViewModel and then send a
 * local broadcast so other screens reload. setCategoryProvider and setWidgets have to be called
 * before onViewCreated, because the adapters are built there from the values held at that moment.
 */
package com.evvolio.evo.ui.injection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.TouchConsumingRecyclerView
import com.evvolio.evo.ui.dashboard.WidgetOrderAdapter
import com.evvolio.evo.ui.summary.Category
import com.evvolio.evo.ui.summary.CategoryAdapter
import com.evvolio.evo.ui.summary.VehicleListViewModel
import com.evvolio.evo.ui.summary.model.SummaryWidget
import com.evvolio.evo.util.ui.VehicleCardFormatter
import com.cnhind.afsconnectmobile.R
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView
import javax.inject.Inject

/**
 * Settings for the summary widgets (visibility and order) and the vehicle categories.
 */
class SummarySettingsFragment : BaseFragment() {

    lateinit var summaryCategoriesAdapter: CategoryAdapter
    private lateinit var summarySettingsViewModel: SummarySettingsViewModel
    private var categoryProvider: VehicleListViewModel? = null
    @Inject lateinit var vehicleHelper: VehicleCardFormatter

    private var editPopupAdapter: WidgetOrderAdapter? = null
    var widgets = mutableListOf<SummaryWidget>()
        private set
    private val widgetTitles = mutableListOf<String>()

    override fun getScreenTitle(): String {
        return getString(R.string.settings_summary)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Injection has to come before the view model lookup and before onViewCreated reads
        // vehicleHelper.
        App.appComponent!!.inject(this)
        val root: View = inflateAndBind(inflater, container, R.layout.fragment_summary_settings)
        // The view model is scoped to this fragment, so it lasts as long as the fragment does.
        summarySettingsViewModel = ViewModelProviders.of(this, viewModelFactory)[SummarySettingsViewModel::class.java]
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the selection goes through the adapter, which then reports the change through
        // the saveCategories callback.
        view.findViewById<TextView>(ViewIds.summary_category_clear_all_btn).setOnClickListener {
            summaryCategoriesAdapter.clearSelection()
            analytics.logEvent("summary_widget_filters_clear")
        }

        // set adapter for category view
        val layoutManager = StaggeredGridLayoutManager(2, LinearLayout.VERTICAL)
        // The adapter receives categoryProvider as it is now, so a provider set later by
        // setCategoryProvider does not reach this adapter.
        summaryCategoriesAdapter = CategoryAdapter(categoryProvider, vehicleHelper, analytics) {
            saveCategories(it)
        }
        requireView().findViewById<TouchConsumingRecyclerView>(
            ViewIds.fragment_summary_categories_recycler_view)
            .adapter = summaryCategoriesAdapter
        requireView().findViewById<TouchConsumingRecyclerView>(
            ViewIds.fragment_summary_categories_recycler_view).layoutManager = layoutManager


        // The adapter is given the fragment's own `widgets` and `widgetTitles` lists, which
        // setWidgets refills in place rather than replacing.
        editPopupAdapter = WidgetOrderAdapter(widgets, widgetTitles)
        editPopupAdapter?.onCheckedChange = {
            val code = it.code
            val originalData = widgets.find {
                it.code == code
            }
            originalData?.enabled = it.enabled
            saveWidgets()
            val data = Bundle()
            data.putString("enabled", if (it.enabled == true) "true" else "false")
            data.putString("widget_type",
                when (code) {
                    // For example, code 3 is logged as "widget_fuel_rate". A null code or any
                    // unlisted code falls back to "widget_status".
                    0 -> "widget_status"
                    2 -> "widget_fuel_def_level"
                    3 -> "widget_fuel_rate"
                    4 -> "widget_alerts"
                    else -> "widget_status"
                })
            analytics.logEvent("summary_widget_enabling", data)
        }

        requireView().findViewById<DragDropSwipeRecyclerView>(ViewIds.edit_popup_recycle_view)
            .layoutManager = LinearLayoutManager(this.requireContext())
        requireView().findViewById<DragDropSwipeRecyclerView>(ViewIds.edit_popup_recycle_view).adapter =
            editPopupAdapter
        requireView().findViewById<DragDropSwipeRecyclerView>(ViewIds.edit_popup_recycle_view)
            .orientation = DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING
        // Only right swipes are turned off; other swipe directions keep the library's behaviour.
        requireView().findViewById<DragDropSwipeRecyclerView>(ViewIds.edit_popup_recycle_view)
            .orientation?.removeSwipeDirectionFlag(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT)
        requireView().findViewById<DragDropSwipeRecyclerView>(ViewIds.edit_popup_recycle_view)
            .dragListener = dragListener
    }

    // Moves the dragged widget, saves the new order and reports the move
    private val dragListener =
        object : com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener<String> {

            override fun onItemDragged(oldPosition: Int, newPosition: Int, item: String) {
                // The moved widget is read from `widgets` by position, not taken from the string
                // item the library supplies. For example, dragging position 0 to 2 in [A, B, C]
                // removes A to give [B, C], then inserts it at 2 to give [B, C, A].
                val item = widgets[oldPosition]
                val code = widgets[oldPosition].code
                widgets.removeAt(oldPosition)
                widgets.add(newPosition, item)
                // The order is saved inside each onItemDragged call; onItemDropped does nothing.
                saveWidgets()
                val data = Bundle()
                data.putString("widget_type",
                    when (code) {
                        0 -> "widget_status"
                        2 -> "widget_fuel_def_level"
                        3 -> "widget_fuel_rate"
                        4 -> "widget_alerts"
                        else -> "widget_status"
                    })
                analytics.logEvent("summary_widget_moved", data)
            }

            override fun onItemDropped(initialPosition: Int, currentPosition: Int, item: String) {
            }
        }

    /**
     * The list is saved in its current order, including each enabled flag, before
     * "intent_refresh_widgets" is sent, so listeners read the new value.
     */
    fun saveWidgets() {
        summarySettingsViewModel.saveWidgetOrder(widgets)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("intent_refresh_widgets"))
    }

    fun setCategoryProvider(vmCategories: VehicleListViewModel?) {
        categoryProvider = vmCategories
    }

    /**
     * The vehicle types are saved first, and then "intent_vehicle_type" tells listeners to reload
     * them.
     */
    fun saveCategories(categories: ArrayList<Category>) {
        summarySettingsViewModel.saveVehicleTypes(categories)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("intent_vehicle_type"))
    }

    /**
     * Titles are kept index-aligned with `widgets`, and a null title becomes an empty string.
     */
    fun setWidgets(summaryWidgets: List<SummaryWidget>) {
        widgets.clear()
        widgets.addAll(summaryWidgets)
        widgetTitles.clear()
        summaryWidgets.forEachIndexed { i: Int, summaryWidget: SummaryWidget ->
            widgetTitles.add(i, summaryWidget.title ?: "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
