package com.evvolio.evo.util.ui

import com.evvolio.evo.App
import com.evvolio.evo.data.models.vehicles.jsonParams.VehicleConfiguration
import com.google.gson.Gson

/**
 * Reads the configuration that ships with the app (assets/vehicle_configuration.json) on first use.
 */
class VehicleTabConfigurationImpl : VehicleConfigProvider {
    private val configuration: VehicleConfiguration? by lazy {
        App.instance?.assets?.open(CONFIGURATION_FILE)?.reader()?.use {
            Gson().fromJson(it, VehicleConfiguration::class.java)
        }
    }

    override fun getVehicleConfiguration() = configuration

    companion object {
        private const val CONFIGURATION_FILE = "vehicle_configuration.json"
    }
}
