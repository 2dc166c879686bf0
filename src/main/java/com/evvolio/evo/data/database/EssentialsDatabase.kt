/*
 * Room database with a single UserProfile table at schema version 1, reached only through
 * userProfileDao.
 */
package com.evvolio.evo.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.data.models.login.UserProfileDao

@Database(entities = [UserProfile::class], version = 1)
abstract class EssentialsDatabase : RoomDatabase() {

    abstract fun userProfileDao(): UserProfileDao

}
