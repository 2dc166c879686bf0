/*
 * Supplies a three-page pager with summary, vehicle list and map fragments, ordered by the name
 * constants held in fragmentOrder. setMenuType swaps that order and calls notifyDataSetChanged.
 * The pager then asks getItemPosition where each live fragment now sits, found by looking up its
 * type's name in the list. getItemId ties each id to a name rather than a position, so a page that
 * moves keeps its fragment. getFragmentName and getFragmentPosition convert between positions and
 * names for callers.
 */
package com.evvolio.evo.ui.dashboard.fleet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evvolio.evo.ui.dashboard.fleet.map.MapFragment
import com.evvolio.evo.ui.dashboard.fleet.vehicleList.VehicleListFragment
import com.evvolio.evo.ui.summary.SummaryContainerFragment

class MainPagerAdapter(
    private val fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {
    companion object {
        const val FLEET_FRAGMENT = "fleet_fragment"
        const val SUMMARY_FRAGMENT = "summary_fragment"
        const val MAPS_FRAGMENT = "maps_fragment"
        const val MENU_SUMMARY_FIRST = "settings_bottom_menu_summary_first"
        const val MENU_FLEET_FIRST = "settings_bottom_menu_fleet_first"
    }

    /**
     * Every order this class builds holds all three names exactly once, so getCount returns 3.
     */
    private var fragmentOrder: ArrayList<String> =
        arrayListOf(SUMMARY_FRAGMENT, FLEET_FRAGMENT, MAPS_FRAGMENT)

    override fun getCount(): Int {
        return fragmentOrder.size
    }

    /**
     * A menuType matching neither constant leaves the current order as it is but still triggers
     * the refresh.
     */
    fun setMenuType(menuType: String) {
        when (menuType) {
            MENU_SUMMARY_FIRST -> fragmentOrder =
                arrayListOf(
                    SUMMARY_FRAGMENT,
                    FLEET_FRAGMENT,
                    MAPS_FRAGMENT
                )
            MENU_FLEET_FIRST -> fragmentOrder =
                arrayListOf(
                    FLEET_FRAGMENT,
                    SUMMARY_FRAGMENT,
                    MAPS_FRAGMENT
                )
        }
        notifyDataSetChanged()
    }

    // Reuses a fragment already attached to the manager before creating a new one
    override fun getItem(position: Int): Fragment {
        return when (fragmentOrder[position]) {
            SUMMARY_FRAGMENT ->
                fragmentManager.fragments.firstOrNull {
                    it is SummaryContainerFragment
                } ?: SummaryContainerFragment()
            MAPS_FRAGMENT ->
                fragmentManager.fragments.firstOrNull {
                    it is MapFragment
                } ?: MapFragment()
            FLEET_FRAGMENT ->
                fragmentManager.fragments.firstOrNull {
                    it is VehicleListFragment
                } ?: VehicleListFragment()
            else -> Fragment()
        }
    }

    /**
     * Each page keeps its id (and so its fragment tag) whatever its position in the order.
     */
    override fun getItemId(position: Int): Long {
        // Example: in fleet-first order, position 0 gets the hash of FLEET_FRAGMENT, the same id
        // that page had at position 1 in summary-first order.
        return fragmentOrder[position].hashCode().toLong()
    }

    fun getFragmentName(position: Int): String {
        return fragmentOrder[position]
    }

    /**
     * This returns the fragment's index in the current order, so after MENU_FLEET_FIRST a
     * SummaryContainerFragment reports 1 and the pager moves it there instead of rebuilding it.
     */
    override fun getItemPosition(`object`: Any): Int {
        return when (`object`) {
            is SummaryContainerFragment -> {
                getFragmentPosition(SUMMARY_FRAGMENT)
            }
            is VehicleListFragment -> {
                getFragmentPosition(FLEET_FRAGMENT)
            }
            is MapFragment -> {
                getFragmentPosition(MAPS_FRAGMENT)
            }
            else -> {
                // Fragments of any other type are reported as no longer present in the pager.
                POSITION_NONE
            }
        }
    }

    /**
     * This returns -1 for a name that is not in the order.
     */
    fun getFragmentPosition(fragment: String): Int {
        return fragmentOrder.indexOf(fragment)
    }
}
