/*
 * Stores VehicleNotification objects in the faultCounts table. Each object is flattened into four
 * columns: its id, the nested vehicle id, and the read and unread counts of its high severity.
 * Every write method opens a transaction on the shared database, runs one prebuilt adapter or the
 * shared delete statement, and commits only if that call returns normally. getAllFaults returns
 * LiveData that runs the SELECT again whenever faultCounts changes, and rebuilds the nested
 * objects from the columns. A nested part comes back as null when all of its columns are NULL.
 */
package com.evvolio.evo.data.models.notifications;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FaultNotificationDao_Impl implements FaultNotificationDao {
  /**
   * Every adapter, statement and query in this class is built on this database. Writes run in
   * transactions opened on it, and reads are refreshed through its invalidation tracker.
   */
  private final RoomDatabase __db;
  /**
   * The two insert overloads and insertAllFaults all use this one adapter, so a change to its SQL
   * or binding affects all three.
   */
  private final EntityInsertionAdapter<VehicleNotification> __insertionAdapterOfVehicleNotification;

  private final EntityDeletionOrUpdateAdapter<VehicleNotification> __deletionAdapterOfVehicleNotification;

  private final EntityDeletionOrUpdateAdapter<VehicleNotification> __updateAdapterOfVehicleNotification;

  /**
   * Compiled once and reused by deleteAllFaults; each acquire must be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFaults;

  public FaultNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the SQL must match bind indexes 1 to 4 below. With OR REPLACE, an
    // incoming row that conflicts with a stored one replaces it instead of failing.
    this.__insertionAdapterOfVehicleNotification = new EntityInsertionAdapter<VehicleNotification>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `faultCounts` (`id`,`vehicle_id`,`severity_HIGH_readCount`,`severity_HIGH_unreadCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleNotification value) {
        // A null id is bound as SQL NULL instead of being unboxed, which would throw. Every
        // nullable value below uses the same guard.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Both a missing vehicle object and a vehicle with a null id end up as NULL in column 2,
        // so the two cases look the same once saved.
        final VehicleNotificationId _tmpVehicle = value.getVehicle();
        if (_tmpVehicle != null) {
          if (_tmpVehicle.getId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpVehicle.getId());
          }
        } else {
          stmt.bindNull(2);
        }
        final NotificationSeverity _tmpSeverity = value.getSeverity();
        if (_tmpSeverity != null) {
          // Only the high-severity counts are stored. Columns 3 and 4 are both NULL when the
          // severity or its high part is missing.
          final FaultNotification _tmpSeverityHigh = _tmpSeverity.getHighSeverity();
          if (_tmpSeverityHigh != null) {
            if (_tmpSeverityHigh.getReadCount() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindLong(3, _tmpSeverityHigh.getReadCount());
            }
            if (_tmpSeverityHigh.getUnreadCount() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindLong(4, _tmpSeverityHigh.getUnreadCount());
            }
          } else {
            stmt.bindNull(3);
            stmt.bindNull(4);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
        }
      }
    };
    // Rows are matched by id alone. A null id makes the WHERE clause compare against NULL, which
    // matches no row, so nothing is deleted.
    this.__deletionAdapterOfVehicleNotification = new EntityDeletionOrUpdateAdapter<VehicleNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `faultCounts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleNotification value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Binds the same four values as the insert, then the id again for the WHERE clause. OR ABORT
    // turns a constraint conflict into an exception, so update leaves before the transaction is
    // marked successful and the change is rolled back.
    this.__updateAdapterOfVehicleNotification = new EntityDeletionOrUpdateAdapter<VehicleNotification>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `faultCounts` SET `id` = ?,`vehicle_id` = ?,`severity_HIGH_readCount` = ?,`severity_HIGH_unreadCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleNotification value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final VehicleNotificationId _tmpVehicle = value.getVehicle();
        if (_tmpVehicle != null) {
          if (_tmpVehicle.getId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpVehicle.getId());
          }
        } else {
          stmt.bindNull(2);
        }
        final NotificationSeverity _tmpSeverity = value.getSeverity();
        if (_tmpSeverity != null) {
          final FaultNotification _tmpSeverityHigh = _tmpSeverity.getHighSeverity();
          if (_tmpSeverityHigh != null) {
            if (_tmpSeverityHigh.getReadCount() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindLong(3, _tmpSeverityHigh.getReadCount());
            }
            if (_tmpSeverityHigh.getUnreadCount() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindLong(4, _tmpSeverityHigh.getUnreadCount());
            }
          } else {
            stmt.bindNull(3);
            stmt.bindNull(4);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
        }
        // Index 5 feeds WHERE id = ?, so the stored row whose id equals the object's id is
        // overwritten. A null id matches no row and changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllFaults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments and removes every row of faultCounts.
        final String _query = "DELETE FROM faultCounts";
        return _query;
      }
    };
  }

  @Override
  public void insert(VehicleNotification... notifications) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the adapter call returns normally. A failure on
    // any element therefore rolls back the whole array, so either every row is written or none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleNotification.insert(notifications);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(VehicleNotification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleNotification.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VehicleNotification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds this object's id and runs the DELETE once.
      __deletionAdapterOfVehicleNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(VehicleNotification notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVehicleNotification.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFaults() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFaults.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFaults.release(_stmt);
    }
  }

  @Override
  public LiveData<List<VehicleNotification>> getAllFaults() {
    final String _sql = "SELECT * FROM faultCounts";
    // The argument count is 0 because the SQL has no placeholders. The pooled query object is kept
    // for the life of the callable and released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is observed, the tracker runs the callable again each time faultCounts is
    // reported changed. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"faultCounts"}, false, new Callable<List<VehicleNotification>>() {
      @Override
      public List<VehicleNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run, so the mapping does not depend on
          // the column order of SELECT *. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfEmbeddedSeverityHighReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "severity_HIGH_readCount");
          final int _cursorIndexOfEmbeddedSeverityHighUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "severity_HIGH_unreadCount");
          // The capacity is preset to the row count. An empty table yields an empty list, not
          // null.
          final List<VehicleNotification> _result = new ArrayList<VehicleNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final VehicleNotificationId _tmpVehicle;
            if (! _cursor.isNull(_cursorIndexOfVehicle)) {
              _tmpVehicle = new VehicleNotificationId();
              _tmpVehicle.setId(_cursor.getString(_cursorIndexOfVehicle));
            }  else  {
              _tmpVehicle = null;
            }
            final NotificationSeverity _tmpSeverity;
            // Severity is rebuilt only when at least one count column is non-null. For example,
            // read 3 and unread NULL give readCount 3 and unreadCount null. Both NULL give a null
            // severity, even if the saved object had a severity with no high part.
            if (! (_cursor.isNull(_cursorIndexOfEmbeddedSeverityHighReadCount) && _cursor.isNull(_cursorIndexOfEmbeddedSeverityHighUnreadCount))) {
              final FaultNotification _tmpHighSeverity;
              if (! (_cursor.isNull(_cursorIndexOfEmbeddedSeverityHighReadCount) && _cursor.isNull(_cursorIndexOfEmbeddedSeverityHighUnreadCount))) {
                _tmpHighSeverity = new FaultNotification();
                final Integer _tmpReadCount;
                if (_cursor.isNull(_cursorIndexOfEmbeddedSeverityHighReadCount)) {
                  _tmpReadCount = null;
                } else {
                  _tmpReadCount = _cursor.getInt(_cursorIndexOfEmbeddedSeverityHighReadCount);
                }
                _tmpHighSeverity.setReadCount(_tmpReadCount);
                final Integer _tmpUnreadCount;
                if (_cursor.isNull(_cursorIndexOfEmbeddedSeverityHighUnreadCount)) {
                  _tmpUnreadCount = null;
                } else {
                  _tmpUnreadCount = _cursor.getInt(_cursorIndexOfEmbeddedSeverityHighUnreadCount);
                }
                _tmpHighSeverity.setUnreadCount(_tmpUnreadCount);
              }  else  {
                _tmpHighSeverity = null;
              }
              _tmpSeverity = new NotificationSeverity();
              _tmpSeverity.setHighSeverity(_tmpHighSeverity);
            }  else  {
              _tmpSeverity = null;
            }
            // The id is passed to the constructor; vehicle and severity are set afterwards.
            final VehicleNotification _item = new VehicleNotification(_tmpId);
            _item.setVehicle(_tmpVehicle);
            _item.setSeverity(_tmpSeverity);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally keeps the cursor from staying open when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public void insertAllFaults(List<VehicleNotification> faultList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Follows the same all-or-nothing transaction rule as the array overload. An empty list
      // writes nothing and still commits.
      __insertionAdapterOfVehicleNotification.insert(faultList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
