/*
 * Declares the main Room database: eight entity tables, eight abstract DAO accessors for Room to
 * implement, and the converters that let entity fields of list, nested-object and Date types fit
 * in single columns. Most converters write Gson JSON text, while DateConverter writes epoch
 * milliseconds. DAOs obtained from one built instance all work against that same database.
 */
package com.evvolio.evo.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.evvolio.evo.data.database.converters.AllowedParameterListConverter
import com.evvolio.evo.data.database.converters.CanFamilyCodeListConverter
import com.evvolio.evo.data.database.converters.DateConverter
import com.evvolio.evo.data.database.converters.DutySegmentListConverter
import com.evvolio.evo.data.database.converters.DutySummaryListConverter
import com.evvolio.evo.data.database.converters.FleetListConverter
import com.evvolio.evo.data.database.converters.FuelBucketListConverter
import com.evvolio.evo.data.database.converters.FuelFamiliesConverter
import com.evvolio.evo.data.database.converters.FuelSummaryConverter
import com.evvolio.evo.data.database.converters.VehicleCapabilitiesConverter
import com.evvolio.evo.data.database.converters.VehicleConverter
import com.evvolio.evo.data.database.converters.VehicleParameterListConverter
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotificationDAO
import com.evvolio.evo.data.models.faults.Fault
import com.evvolio.evo.data.models.faults.FaultDao
import com.evvolio.evo.data.models.notifications.FaultNotificationDao
import com.evvolio.evo.data.models.notifications.VehicleNotification
import com.evvolio.evo.data.models.report.Duty
import com.evvolio.evo.data.models.report.DutyDao
import com.evvolio.evo.data.models.report.Fuel
import com.evvolio.evo.data.models.report.FuelDao
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPrefDao
import com.evvolio.evo.data.models.vehicles.Vehicle
import com.evvolio.evo.data.models.vehicles.VehicleDao
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParametersDao

/**
 * Room compares the stored schema with these entities when it opens the database. Any change to an
 * entity or column must raise this version and come with a migration, or opening an existing
 * database fails.
 */
@Database(
    entities = [Vehicle::class, Fault::class, VehicleNotification::class, Fuel::class, Duty::class,
        VehicleTypeCustomParameters::class, CanFamilyCodesPref::class, CustomPerformanceNotification::class],
    version = 26
)
/**
 * These converters apply to every entity and DAO in this database. A field type that Room does not
 * handle natively, and that none of these converters covers, stops Room's annotation processing
 * with an error.
 */
@TypeConverters(
    VehicleConverter::class, FleetListConverter::class, VehicleParameterListConverter::class, VehicleCapabilitiesConverter::class,
    DateConverter::class, FuelBucketListConverter::class, FuelSummaryConverter::class, FuelFamiliesConverter::class,
    DutySummaryListConverter::class, DutySegmentListConverter::class, AllowedParameterListConverter::class,
    CanFamilyCodeListConverter::class
)
/**
 * The class is abstract because Room generates the implementation, including the bodies of the DAO
 * accessors below.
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
