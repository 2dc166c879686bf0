/*
 * Declares an empty ViewModel with no state or behavior of its own.
 */
package com.evvolio.evo.ui.dashboard.fleet.vehicleList

import androidx.lifecycle.ViewModel

class VehicleListViewModel:ViewModel()
