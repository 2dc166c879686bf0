package com.evvolio.evo.util.ui

import com.evvolio.evo.App
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleConfiguration
import com.cnhind.afsconnectmobile.R
import com.google.gson.Gson

/**
 * Reads the configuration that ships with the app (res/raw/vehicle_configuration.json) once, on
 * first use.
 */
class VehicleTabConfigurationImpl : VehicleConfigProvider {

    private val configuration: VehicleConfiguration? by lazy {
        App.getInstance()?.resources?.openRawResource(R.raw.vehicle_configuration)?.reader()?.use {
            Gson().fromJson(it, VehicleConfiguration::class.java)
        }
    }

    override fun getVehicleConfiguration(): VehicleConfiguration? = configuration
}
