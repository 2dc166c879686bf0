/*
 * Room access for the notifications table: inserts of one or many rows, observable lookups by id
 * or by vehicle, and clearing the whole table.
 */
package com.evvolio.evo.data.models.customPerformanceNotifications

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.evvolio.evo.data.database.BaseDao

/**
 * Database Access Object for [CustomPerformanceNotification]. Acts as an intermediary between the
 * codebase and the database.
 */
@Dao
interface CustomPerformanceNotificationDAO : BaseDao<CustomPerformanceNotification?> {
    /**
     * With Room's default ABORT strategy, inserting an id that is already stored throws instead of
     * replacing the row.
     */
    @Insert
    fun insertOne(customPerformanceNotification: CustomPerformanceNotification)

    @Insert
    fun insertMultiple(customPerformanceNotifications: List<CustomPerformanceNotification?>)

    /**
     * Room refreshes this LiveData when the table changes, and it holds null while no row has the
     * id.
     */
    @Query("SELECT * FROM Custom_Performance_Notifications_DbTable WHERE id = :cpnId")
    fun getCpnByCpnId(cpnId: String): LiveData<CustomPerformanceNotification>

    @Query("SELECT * FROM Custom_Performance_Notifications_DbTable WHERE vehicleId = :vehicleId")
    fun getAllByVehicleId(vehicleId: String): LiveData<List<CustomPerformanceNotification>>

    @Query("DELETE FROM Custom_Performance_Notifications_DbTable")
    fun deleteAll()
}
