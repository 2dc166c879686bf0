package com.evvolio.evo.data.database

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {

  /**
   * Insert an object in the database.
   *
   * @param obj the object to be inserted.
   */
  @JvmSuppressWildcards
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(obj: T?)

  /**
   * Insert an array of objects in the database.
   */
  @JvmSuppressWildcards
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(vararg obj: T)

  /**
   * Update an object in the database, found by its primary key.
   */
  @Update
  fun update(obj: T)

  /**
   * Delete an object from the database, found by its primary key.
   */
  @Delete
  fun delete(obj: T)
}
