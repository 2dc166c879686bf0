/*
 * Supplies the two comparison pages, building a status fragment or a fuel fragment with the lists
 * it was given. The page IDs come from the hash of the vehicle IDs, shifted left and then added to
 * the position. For example, a hash of 5 gives IDs 10 and 11. Returning POSITION_NONE makes every
 * page be looked up again after notifyDataSetChanged.
 */
package com.evvolio.evo.ui.comparison

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.cnhind.afsconnectmobile.R

class ComparisonPagerAdapter
constructor(
    context: Context,
    fm: FragmentManager,
    private val vehicles: List<Vehicle>,
    private var duties: MutableList<Duty>?,
    private var fuels: MutableList<Fuel>?
) : FragmentPagerAdapter(fm) {

    // The two titles set the page count to two, so the else branch in getItem is not reached
    // through the pager.
    private val tabTitles: List<String>

    init {
        tabTitles = listOf(context.getString(R.string.comparison_fragment_tab_status), context.getString(R.string.comparison_fragment_tab_fuel))
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            0 -> {
                var frag = VehicleStatusFragment()
                frag.vehicles = vehicles
                frag.duties = duties
                frag
            }
            1 -> {
                var frag = VehicleFuelFragment()
                frag.setVehicles(vehicles)
                frag.setFuels(fuels)
                frag
            }
            else -> Fragment()
        }
    }
    // A position outside 0 to 1 throws IndexOutOfBoundsException.
    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    // A page's fragment is kept under this id, so other vehicles get new pages that load them.
    override fun getItemId(position: Int): Long = (vehicles.map { it.id }.hashCode().toLong() shl 1) + position

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
