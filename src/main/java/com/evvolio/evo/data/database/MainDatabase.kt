package com.evvolio.evo.data.database

import androidx.room.RoomDatabase
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotificationDAO
import com.evvolio.evo.data.models.faults.FaultDao
import com.evvolio.evo.data.models.notifications.FaultNotificationDao
import com.evvolio.evo.data.models.report.DutyDao
import com.evvolio.evo.data.models.report.FuelDao
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPrefDao
import com.evvolio.evo.data.models.vehicles.VehicleDao
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParametersDao

/**
 * Room generates the body of each abstract getter; callers obtain DAOs through these methods
 * instead of constructing them, so each DAO is tied to this database.
 */
abstract class MainDatabase : RoomDatabase() {

    // DAOs
    abstract fun vehicleDao(): VehicleDao
    abstract fun fuelDao(): FuelDao
    abstract fun vehicleTypeCustomParametersDao(): VehicleTypeCustomParametersDao
    abstract fun faultNotificationDao(): FaultNotificationDao
    abstract fun canFamilyCodesPrefDao(): CanFamilyCodesPrefDao
    abstract fun faultDao(): FaultDao
    abstract fun dutyDao(): DutyDao
    abstract fun customPerformanceNotificationDao(): CustomPerformanceNotificationDAO
}
