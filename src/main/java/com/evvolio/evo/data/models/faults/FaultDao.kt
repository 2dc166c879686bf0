package com.evvolio.evo.data.models.faults

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.evvolio.evo.data.database.BaseDao

/**
 * Database Access Object for [Fault]. Acts as an intermediary between the codebase and the database.
 *
 */
@Dao
interface FaultDao : BaseDao<Fault?> {
    /**
     * Inserts a single Fault into the database
     *
     * @param fault The fault to be added to the database
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(fault: Fault?)

    /**
     * Inserts multiple faults into the database
     *
     * @param faults A list of faults to be inserted into the database
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultiple(faults: List<Fault?>?)

    /**
     * Gets a single Fault from the database based on its ID
     *
     * @param id The ID by which the fault should be found
     *
     * @return The found fault, if present
     */
    @Query("SELECT * FROM Faults_DbTable WHERE id = :id")
    fun getOne(id: String): LiveData<Fault?>?

    /**
     * Gets all faults from the database
     *
     * @return A list of the faults retrieved from the database
     */
    @Query("SELECT * FROM Faults_DbTable")
    fun getAll(): LiveData<List<Fault>>

    @Query("SELECT * FROM Faults_DbTable WHERE vehicleId = :vehicleId ORDER BY received DESC")
    fun getFaultsByVehicle(vehicleId: String?): LiveData<List<Fault>>

    /**
     * Deletes a single fault based on its ID.
     *
     * @param id The ID of the fault to delete
     */
    @Query("DELETE FROM Faults_DbTable WHERE id = :id")
    fun deleteFaultById(id: String)

    /**
     * Deletes all faults whose vehicle IDs match the given vehicle ID.
     */
    @Query("DELETE FROM Faults_DbTable WHERE vehicleId = :vehicleId")
    fun deleteFaultsByVehicleId(vehicleId: String)

    /**
     * Deletes all faults from the database table
     */
    @Query("DELETE FROM Faults_DbTable")
    fun deleteAll()
}
