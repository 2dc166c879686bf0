/*
 * Room access to the vehicles table, which stores only id and serialNumber. Reads return LiveData
 * that Room refreshes when the table changes, and writes replace rows that have the same id.
 */
package com.evvolio.evo.data.models.vehicles

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import com.evvolio.evo.data.database.BaseDao

@Dao
interface VehicleDao : BaseDao<Vehicle> {

    @Query("SELECT * from vehicles")
    fun getAll(): LiveData<List<Vehicle>>

    @Query("SELECT * from vehicles where id=:id")
    fun getOne(id: String): LiveData<Vehicle>

    @Query("DELETE from vehicles")
    fun deleteAll()

    /**
     * REPLACE means inserting a vehicle whose id already exists overwrites that row.
     */
    @Insert(onConflict = REPLACE)
    fun insertOne(vehicle: Vehicle)

    @Insert(onConflict = REPLACE)
    fun insertMultiple(vehicle: List<Vehicle>)

    /**
     * Runs the delete and the insert as one transaction, so a failed insert rolls back the delete.
     * An empty list leaves the table empty.
     */
    @Transaction
    fun insertAndDeleteInTransaction(vehicles: List<Vehicle>) {
        // Delete everything
        deleteAll()
        // insert all vehicles
        insertMultiple(vehicles)
    }
}
