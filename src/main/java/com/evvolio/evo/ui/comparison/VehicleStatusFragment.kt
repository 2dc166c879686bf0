/*
 * Shows today's duty status for the fragment's `vehicles`: onCreate gets a VehicleStatusViewModel
 * shared through the parent fragment, observes its duty list and asks it to load duties for the
 * leading vehicle ids. Each delivered list is copied into `duties` and drives the status legend, a
 * status pager and one VehicleStatusView row per duty. It is then passed on to the MainActivity's
 * dutiesListener. A tab layout switches every row between values and chart display. `vehicles`
 * must be assigned before onCreate, the only place its ids are read.
 */
package com.evvolio.evo.ui.comparison

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evvolio.evo.App
import com.evvolio.evo.ViewIds
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.BaseFragment
import com.evvolio.evo.ui.MainActivity
import com.evvolio.evo.ui.dashboard.fleet.summary.widget.StatusLegendComponentView
import com.evvolio.evo.ui.views.VehicleStatusView
import com.evvolio.evo.ui.views.WrapContentViewPager
import com.cnhind.afsconnectmobile.R
import com.google.android.material.tabs.TabLayout

class VehicleStatusFragment: BaseFragment() {
  interface DutiesListener {
    fun onDutiesChanged(duties: List<Duty>?)
  }

  companion object {
    private val TAG = "VehicleStatusFragment"
    fun getTag(): String = TAG
  }

  lateinit var vehicleStatusViewModel: VehicleStatusViewModel

  var vehicles: List<Vehicle>? = null
  var duties: List<Duty>? = null

  /**
   * Nothing is sent if the host is not a MainActivity or has no listener. A null list stays null,
   * and any other list is passed as a copy made by toList.
   */
  private fun dispatchDuties(duties: List<Duty>?) {
    (activity as? MainActivity)?.dutiesListener?.onDutiesChanged(duties?.toList())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    App.appComponent!!.inject(this)
    // Keyed on the parent fragment, so fragments under the same parent share one ViewModel and its
    // loaded duties. parentFragment!! throws unless this fragment is nested.
    vehicleStatusViewModel = ViewModelProviders.of(
        parentFragment!!,
        viewModelFactory).get(VehicleStatusViewModel::class.java)

    // Every delivery replaces `duties` with a copy, redraws the legend and rows, then notifies the
    // activity.
    vehicleStatusViewModel.dutiesLiveData.observe(this, Observer<List<Duty>>{
      duties = it.toList()
      populateStatusLegend()
      populateVehicleValues()
      dispatchDuties(duties)
    })

    // Only the first five vehicles are loaded; with none there is nothing to load
    val ids = vehicles?.take(ComparisonVehicleChoiceFragment.MAX_VEHICLES)?.map{it.id} ?: listOf()
    // loadDuties reads vehicleIds.first(), which throws on an empty list, so the call is skipped
    // when there are no ids.
    if (ids.isNotEmpty()) vehicleStatusViewModel.loadDuties(ids)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val view = inflateAndBind(inflater, container, R.layout.fragment_vehicle_status)

    mainActivity?.window?.statusBarColor = ContextCompat.getColor(
        context!!,
        R.color.colorPrimaryDark)

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupTabListener()
    if (duties?.size ?: 0 > 0){
      populateStatusLegend()
      populateVehicleValues()
    }
  }

  fun populateStatusLegend(){
    // Null status names become empty strings, which then count as one distinct status.
    val statuses = duties?.flatMap {duty ->
      duty.summary.map {
        it.statusName ?: ""
      }
    } ?: listOf()

    val firstRow = requireView().findViewById(ViewIds.status_legend_first_row) as LinearLayout
    val secondRow = requireView().findViewById(ViewIds.status_legend_second_row) as LinearLayout
    firstRow.removeAllViews()
    secondRow.removeAllViews()
    // The first four statuses go to the first row, the rest to the second
    statuses.distinct().forEachIndexed{index, value ->
      val legendComponentView = StatusLegendComponentView(requireContext()).apply {
        setStatus(value)
        // Zero width with weight 1 splits each row evenly among its entries.
        layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f)
      }
      // With six distinct statuses, indexes 0–3 go to the first row and 4–5 to the second.
      if(index <= 3) {
        firstRow.addView(legendComponentView)
      }
      else{
        secondRow.addView(legendComponentView)
      }

    }

    requireView().findViewById<WrapContentViewPager>(ViewIds.view_statuses_view_pager).apply{
      // The pager gets the same distinct statuses, in first-seen order, that the legend shows.
      adapter = DutyStatusPagerAdapter(
          requireContext(),
          duties ?: listOf(),
          vehicles ?: listOf(),
          statuses.distinct())
      requireView().findViewById<TabLayout>(ViewIds.view_statuses_tab_layout).setupWithViewPager(this)
    }
  }

  fun populateVehicleValues(){
    // Only an empty list returns early. A null `duties` still clears the container and then adds
    // nothing.
    if(duties?.isEmpty() == true) return
    val vehicleTractorContainer = requireView().findViewById(ViewIds.view_tractors_values_container) as LinearLayout
    vehicleTractorContainer.removeAllViews()
    duties?.forEach{ thisDuty ->
      vehicleTractorContainer.addView(
          VehicleStatusView(requireContext()).apply {
            duty = thisDuty
            // Null when no vehicle in `vehicles` has this duty's vehicleId.
            vehicle = vehicles?.firstOrNull { it.id == thisDuty.vehicleId }
            type = VehicleStatusView.ViewType.VALUES
            refresh()
          })
    }
  }

  fun setupTabListener(){
    requireView().findViewById<TabLayout>(ViewIds.fragment_comparison_chart_values_tab_layout)
        .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
          override fun onTabReselected(tab: TabLayout.Tab?) {

          }

          override fun onTabUnselected(tab: TabLayout.Tab?) {

          }

          override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab or any position other than 0 or 1 changes nothing.
            when(tab?.position)
            {
              0 -> {
                switchToValuesView()
              }
              1 -> {
                switchToChartView()
              }
            }
          }

        })
    // Rows and legend are built as soon as the listener is set, before any tab is chosen.
    populateVehicleValues()
    populateStatusLegend()
  }

  /**
   * Only rows that already exist are changed. Rows rebuilt later by populateVehicleValues start as
   * VALUES whatever tab is selected.
   */
  fun switchToChartView() {
    val vehicleTractorContainer = requireView().findViewById(ViewIds.view_tractors_values_container) as LinearLayout
    vehicleTractorContainer.run{
      for(i in 0 until  childCount) {
        // Every child is a VehicleStatusView, because populateVehicleValues is the only code that
        // adds children to this container.
        val vehicleStatusView = getChildAt(i) as VehicleStatusView
        vehicleStatusView.setViewType(VehicleStatusView.ViewType.CHART)
      }
    }
  }

  fun switchToValuesView() {
    val vehicleTractorContainer = requireView().findViewById(ViewIds.view_tractors_values_container) as LinearLayout
    vehicleTractorContainer.run{
      for(i in 0 until  childCount) {
        val vehicleStatusView = getChildAt(i) as VehicleStatusView
        vehicleStatusView.setViewType(VehicleStatusView.ViewType.VALUES)
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
