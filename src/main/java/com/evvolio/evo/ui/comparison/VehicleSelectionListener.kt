/*
 * Callbacks for selecting and deselecting a Vehicle in a list.
 */
package com.evvolio.evo.ui.comparison

import com.evvolio.evo.data.models.vehicles.Vehicle

interface VehicleSelectionListener {
    fun onVehicleSelected(vehicle: Vehicle)

    fun onVehicleDeselected(vehicle: Vehicle)
}
