package com.evvolio.evo.data.database

import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {

  /**
   * Insert an object in the database.
   *
   * @param obj the object to be inserted.
   */
  @JvmSuppressWildcards
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(obj: T?)
}
