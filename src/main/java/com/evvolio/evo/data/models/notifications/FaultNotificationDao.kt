/*
 * Room access to the faultCounts table of VehicleNotification rows: clear it, observe every row as
 * LiveData, or insert many at once.
 */
package com.evvolio.evo.data.models.notifications

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvolio.evo.data.database.BaseDao

@Dao
interface FaultNotificationDao : BaseDao<VehicleNotification> {
    @Query("DELETE FROM faultCounts")
    fun deleteAllFaults()

    @Query("SELECT * FROM faultCounts")
    fun getAllFaults(): LiveData<List<VehicleNotification>>

    /**
     * REPLACE overwrites a row whose id already exists, and a null id gets a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllFaults(faults: List<VehicleNotification>)
}
