/*
 * Room access to the duty table, keyed by vehicleId; reads return LiveData that Room refreshes on
 * table changes, and inserts replace a vehicle's stored duty.
 */
package com.evvolio.evo.data.models.report

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvolio.evo.data.database.BaseDao

@Dao
interface DutyDao : BaseDao<Duty> {
    @Query("SELECT * FROM duty")
    fun getAll(): LiveData<List<Duty>>

    /**
     * Emits null while no duty is stored for that id.
     */
    @Query("SELECT * FROM duty WHERE vehicleId == :id")
    fun getOne(id: String): LiveData<Duty>

    /**
     * Unknown ids are skipped, so the list can be shorter than ids.
     */
    @Query("SELECT * FROM duty WHERE vehicleId IN (:ids)")
    fun getList(ids: List<String>): LiveData<List<Duty>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultiple(duties: List<Duty>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(duty: Duty)

    @Query("DELETE FROM duty")
    fun deleteAll()
}
