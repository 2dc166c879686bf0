package com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvolio.evo.data.database.BaseDao

@Dao
interface VehicleTypeCustomParametersDao : BaseDao<VehicleTypeCustomParameters> {

    /**
     * The vehicleTypeCode argument is matched against the code column. The result is null when no
     * row matches, and one row is picked when several share the code.
     */
    @Query("Select * from vehicleTypeCustomParameters where code = :vehicleTypeCode")
    fun getOne(vehicleTypeCode: String): LiveData<VehicleTypeCustomParameters?>

    @Query("Select * from vehicleTypeCustomParameters")
    fun getAll(): LiveData<List<VehicleTypeCustomParameters>>

    @Insert
    fun insertOne(vehicleTypeCustomParameters: VehicleTypeCustomParameters)

    @Insert
    fun insertMultiple(vehicleTypeCustomParameters: List<VehicleTypeCustomParameters>)

    @Query("DELETE FROM vehicleTypeCustomParameters")
    fun deleteAll()
}
