/*
 * Callbacks for handing back a chosen vehicle list and closing the current child screen.
 */
package com.evvolio.evo.ui.summary

import com.evvolio.evo.data.models.vehicles.Vehicle

interface ComparisonListener {
    fun onVehiclesSelected(vehicles: List<Vehicle>)
    fun popBackStack()
}
