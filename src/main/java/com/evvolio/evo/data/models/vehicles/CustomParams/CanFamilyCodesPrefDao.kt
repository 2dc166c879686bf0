package com.evvolio.evo.data.models.vehicles.CustomParams

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.evvolio.evo.data.database.BaseDao

@Dao
interface CanFamilyCodesPrefDao : BaseDao<CanFamilyCodesPref> {
    /**
     * Emits null when no row matches. Duplicate vehicleTypeCode rows are allowed, so only one of
     * them is returned.
     */
    @Query("Select * from customParameters where vehicleTypeCode = :vehicleTypeCode")
    fun getOne(vehicleTypeCode: String): LiveData<CanFamilyCodesPref?>

    @Query("Select * from customParameters")
    fun getAll(): LiveData<List<CanFamilyCodesPref>>

    @Insert
    fun insertOne(canFamilyCodesPref: CanFamilyCodesPref)

    @Insert
    fun insertMultiple(canFamilyCodesPrefs: List<CanFamilyCodesPref>)

    @Query("DELETE FROM customParameters")
    fun deleteAll()
}
