/*
 * Room access to the fuel table, keyed by vehicleId; reads return LiveData that Room refreshes on
 * table changes, and inserts replace a vehicle's stored fuel report.
 */
package com.evvolio.evo.data.models.report

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvolio.evo.data.database.BaseDao

@Dao
interface FuelDao : BaseDao<Fuel> {
    @Query("SELECT * FROM fuel")
    fun getAll(): LiveData<List<Fuel>>

    /**
     * Emits null while no fuel report is stored for that id.
     */
    @Query("SELECT * FROM fuel WHERE vehicleId == :id")
    fun getOne(id: String): LiveData<Fuel>

    /**
     * Unknown ids are skipped, so the list can be shorter than ids.
     */
    @Query("SELECT * FROM fuel WHERE vehicleId IN (:ids)")
    fun getList(ids: List<String>): LiveData<List<Fuel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultiple(fuels: List<Fuel>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(fuel: Fuel)

    @Query("DELETE FROM fuel")
    fun deleteAll()
}
