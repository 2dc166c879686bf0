package com.evvolio.evo.data.models.login

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.evvolio.evo.data.database.BaseDao

/**
 * Database Access Object for accessing user profile data in the on-device database. Acts as an
 * intermediary between the codebase and the database.
 *
 */
@Dao
interface UserProfileDao : BaseDao<UserProfile?> {
    /**
     * Gets the stored User Profile from the database
     *
     * @return The found user profile, if present
     */
    @Query("SELECT * FROM User_Profile_DbTable LIMIT 1")
    fun getUserProfile(): LiveData<UserProfile>
}
