/*
 * Supplies a fragment pager with four pages: faults, the CPN list, engine and general parameters,
 * in the order held by pageIds. Each page id maps to a fragment class in getItem, to a title in
 * getPageTitle, and back from the fragment class to the id in getItemPosition. getItem first
 * searches the fragment manager's current fragments, so an instance the manager still holds is
 * reused. A new instance is built from the vehicle given to the constructor only when none is
 * found.
 */
package com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evvolio.evo.App
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.cpn.CpnListFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.faults.FaultsFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.EngineFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.HistoryFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.ParametersFragment
import com.evvolio.evo.ui.dashboard.fleet.map.vehicleDetails.injection.SummaryDetailFragment
import com.cnhind.afsconnectmobile.R

class VehiclePagerAdapter(
        private val fragmentManager: FragmentManager,
        private var vehicle: Vehicle?
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * These values are both the page order and the ids matched by the when branches. Here each id
     * equals its index, which getItemPosition relies on when it returns the id as a position.
     */
    private var pageIds: ArrayList<Int> = arrayListOf(FAULTS, CPN, ENGINE, GENERAL)

    override fun getCount(): Int = pageIds.size

    // Reuses a fragment already held by the fragment manager before creating a new one
    override fun getItem(position: Int): Fragment {
        val id = pageIds[position]

        return when (id) {
            FAULTS -> {
                // Matches any fragment of this class held by the manager, not only one this
                // adapter created.
                fragmentManager.fragments.firstOrNull { it is FaultsFragment }
                        ?: FaultsFragment.newInstance(vehicle)
            }
            CPN -> {
                fragmentManager.fragments.firstOrNull { it is CpnListFragment }
                        ?: CpnListFragment.newInstance(vehicle)
            }
            ENGINE -> {
                fragmentManager.fragments.firstOrNull { it is EngineFragment }
                        ?: EngineFragment.newInstance(vehicle)
            }
            GENERAL -> {
                fragmentManager.fragments.firstOrNull { it is ParametersFragment }
                        ?: ParametersFragment.newInstance(vehicle)
            }
            else -> {
                // Any id outside the four known ones falls back to the faults page.
                fragmentManager.fragments.firstOrNull { it is FaultsFragment }
                        ?: FaultsFragment.newInstance(vehicle)
            }
        }
    }

    /**
     * Goes through getItem, so it may build a fragment instance just to read its name.
     * CpnListFragment has no branch, so position 1 yields "".
     */
    fun getPageName(position: Int): String {
        return when (getItem(position)) {
            is FaultsFragment -> {
                "faults"
            }
            is EngineFragment -> {
                "engine"
            }
            is SummaryDetailFragment -> {
                "driveline"
            }
            is HistoryFragment -> {
                "operation"
            }
            is ParametersFragment -> {
                "general"
            }
            else -> ""
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (pageIds[position]) {
            // The !! throws a NullPointerException if App.getInstance() returns null.
            FAULTS -> App.getInstance()!!.resources.getString(R.string.alerts)
            CPN -> App.getInstance()!!.resources.getString(R.string.custom)
            ENGINE -> App.getInstance()!!.resources.getString(R.string.parameters)
            GENERAL -> App.getInstance()!!.resources.getString(R.string.general)
            else -> null
        }
    }

    /**
     * Returning the fragment's page id keeps it at that position when the data set changes. Any
     * other object gets POSITION_NONE, which tells the pager the item is no longer present.
     */
    override fun getItemPosition(item: Any): Int {
        return when (item) {
            is FaultsFragment -> FAULTS
            is CpnListFragment -> CPN
            is EngineFragment -> ENGINE
            is ParametersFragment -> GENERAL
            else -> POSITION_NONE
        }
    }

    companion object {
        // IDs of fragments to display in the slide panel
        private const val FAULTS = 0
        private const val CPN = 1
        private const val ENGINE = 2
        private const val GENERAL = 3
    }

}
