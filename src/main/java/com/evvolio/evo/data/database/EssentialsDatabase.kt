package com.evvolio.evo.data.database

import androidx.room.RoomDatabase
import com.evvolio.evo.data.models.login.UserProfileDao

/**
 * A Room database separate from MainDatabase, exposing only the user profile DAO.
 */
abstract class EssentialsDatabase : RoomDatabase() {

    abstract fun userProfileDao(): UserProfileDao

}
