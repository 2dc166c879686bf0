/*
 * Maps Fault objects to and from rows of the faults table in a Room-managed SQLite database.
 * Writes bind each Fault field to a numbered placeholder. Booleans become 1 or 0, dates become
 * Long timestamps through DateConverter, and the asset detail becomes a JSON string through
 * VehicleConverter. Each write runs in a transaction that commits only if the statement returns.
 * Reads go the other way: each query builds Faults from cursor columns looked up by name, wrapped
 * in LiveData that reruns the query when the table changes. The insert, update and read paths
 * share the converters, so a change to one mapping must be matched in the others.
 */
package com.evvolio.evo.data.models.faults;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvolio.evo.data.database.converters.DateConverter;
import com.evvolio.evo.data.database.converters.VehicleConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FaultDao_Impl implements FaultDao {
  /**
   * Database every statement here runs against; it also supplies the transaction calls and the
   * invalidation tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Faults with INSERT OR REPLACE; used by insertOne, insertMultiple and both insert
   * overloads.
   */
  private final EntityInsertionAdapter<Fault> __insertionAdapterOfFault;

  /**
   * Deletes one row by matching the Fault's id; used by delete(Fault).
   */
  private final EntityDeletionOrUpdateAdapter<Fault> __deletionAdapterOfFault;

  /**
   * Rewrites every column of the row whose id equals the Fault's id; used by update.
   */
  private final EntityDeletionOrUpdateAdapter<Fault> __updateAdapterOfFault;

  /**
   * Pooled statement reused by every deleteFaultById call instead of compiling the SQL each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFaultById;

  /**
   * Pooled statement reused by every deleteFaultsByVehicleId call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFaultsByVehicleId;

  /**
   * Pooled statement reused by every deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Converts the created and received dates to and from the Long values stored in their columns.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Converts the asset detail to and from the JSON text stored in the assetDetail column.
   */
  private final VehicleConverter __vehicleConverter = new VehicleConverter();

  /**
   * Only builds the adapters and pooled statements; nothing here touches the database, and each
   * statement's SQL is compiled when it is first acquired.
   */
  public FaultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFault = new EntityInsertionAdapter<Fault>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match the bind order below: active is 1 and id is 12. With OR
        // REPLACE, a row that breaks a uniqueness constraint, such as one with the same key, is
        // deleted before the new row is written, so inserting an existing id overwrites it instead
        // of failing.
        return "INSERT OR REPLACE INTO `faults` (`active`,`vehicleId`,`code`,`created`,`received`,`message`,`occurrences`,`severity`,`source`,`title`,`assetDetail`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fault value) {
        // Booleans are stored as integers: true binds 1, false binds 0, and a null active stays
        // SQL NULL instead of turning into false.
        final Integer _tmp;
        if (value.getActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.getActive() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        // Every nullable field follows the same rule: null binds SQL NULL, anything else binds its
        // value at its fixed position.
        if (value.getVehicleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVehicleId());
        }
        if (value.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCode());
        }
        // The date goes through the converter first; a null result binds NULL, so a missing date
        // stays missing in the column.
        final Long _tmp_1 = __dateConverter.toTimestamp(value.getCreated());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getReceived());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_2);
        }
        if (value.getMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getMessage());
        }
        if (value.getOccurrences() == null) {
          statement.bindNull(7);
        } else {
          // The Integer is widened to a long for binding; reading uses getInt, which matches the
          // Integer type of the field.
          statement.bindLong(7, value.getOccurrences());
        }
        if (value.getSeverity() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSeverity());
        }
        if (value.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSource());
        }
        if (value.getTitle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getTitle());
        }
        // If the converter returns null the column gets NULL, and reading it back passes that null
        // to fromJson.
        final String _tmp_3 = __vehicleConverter.toJson(value.getAssetDetail());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        // id is bound last, matching its place as the final listed column.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
      }
    };
    this.__deletionAdapterOfFault = new EntityDeletionOrUpdateAdapter<Fault>(__db) {
      @Override
      public String createQuery() {
        // Only the id matters for deletion; the Fault's other fields are ignored, so even a stale
        // copy deletes the current row.
        return "DELETE FROM `faults` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fault value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFault = new EntityDeletionOrUpdateAdapter<Fault>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 set the columns and 13 selects the row. OR ABORT makes a constraint
        // violation fail this statement with an exception rather than replace or skip rows.
        return "UPDATE OR ABORT `faults` SET `active` = ?,`vehicleId` = ?,`code` = ?,`created` = ?,`received` = ?,`message` = ?,`occurrences` = ?,`severity` = ?,`source` = ?,`title` = ?,`assetDetail` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Fault value) {
        final Integer _tmp;
        if (value.getActive() == null) {
          _tmp = null;
        } else {
          _tmp = value.getActive() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        if (value.getVehicleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getVehicleId());
        }
        if (value.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getCode());
        }
        final Long _tmp_1 = __dateConverter.toTimestamp(value.getCreated());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getReceived());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp_2);
        }
        if (value.getMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getMessage());
        }
        if (value.getOccurrences() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getOccurrences());
        }
        if (value.getSeverity() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSeverity());
        }
        if (value.getSource() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSource());
        }
        if (value.getTitle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getTitle());
        }
        final String _tmp_3 = __vehicleConverter.toJson(value.getAssetDetail());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        // The same id fills both the SET id slot and the WHERE slot, so the key is written back
        // unchanged: for a Fault with id "a", positions 12 and 13 both get "a" and only the row
        // with id "a" is rewritten. An id with no stored row updates nothing.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getId());
        }
        if (value.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteFaultById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as delete(Fault) but needs only the id string; FAULTS and faults name the
        // same table because SQLite table names ignore case.
        final String _query = "DELETE FROM FAULTS WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFaultsByVehicleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every fault of one vehicle in a single statement.
        final String _query = "DELETE FROM FAULTS WHERE vehicleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Having no WHERE clause, this empties the whole table but keeps the table itself.
        final String _query = "DELETE FROM FAULTS";
        return _query;
      }
    };
  }

  @Override
  public void insertOne(final Fault fault) {
    // Throws if the calling thread is inside a suspending transaction, which this blocking method
    // must not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful runs only if insert returned, so an exception skips it and
      // endTransaction rolls the write back.
      __insertionAdapterOfFault.insert(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<Fault> faults) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so either every Fault is written or, if one insert
      // throws, none are. An empty list writes nothing and still commits.
      __insertionAdapterOfFault.insert(faults);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Fault fault) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is dropped here; deleting a Fault with no
      // stored row is not an error.
      __deletionAdapterOfFault.handle(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Fault fault) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded too, so updating a Fault that was never inserted
      // silently changes nothing.
      __updateAdapterOfFault.handle(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFaultById(final String id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the pooled compiled statement; it must be given back with release, which
    // the finally block does even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFaultById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // Binding happens before the transaction starts; only the execution is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is free for the next caller whether or not
      // the delete succeeded.
      __preparedStmtOfDeleteFaultById.release(_stmt);
    }
  }

  @Override
  public void deleteFaultsByVehicleId(final String vehicleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFaultsByVehicleId.acquire();
    int _argIndex = 1;
    // A null vehicleId deletes nothing, not even rows whose vehicleId is NULL, because equality
    // with NULL is never true.
    if (vehicleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFaultsByVehicleId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // There is nothing to bind, so the statement runs exactly as acquired.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Fault>> getAll() {
    // The query does not run here: the returned LiveData runs the Callable when it becomes active,
    // and again whenever the invalidation tracker sees a write to FAULTS.
    final String _sql = "SELECT * FROM FAULTS";
    // Zero arguments; this query object lives as long as the Callable and goes back to the pool in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the Callable is not wrapped in a transaction of its own.
    return __db.getInvalidationTracker().createLiveData(new String[] {"FAULTS"}, false, new Callable<List<Fault>>() {
      @Override
      public List<Fault> call() throws Exception {
        // No cancellation signal is passed; the cursor is closed in finally even if a column
        // lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are found by column name on every run, so column order in the table does not
          // matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "occurrences");
          final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAssetDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDetail");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Presized from the row count; an empty table yields an empty list, never null.
          final List<Fault> _result = new ArrayList<Fault>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Fault _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // The Fault is constructed with its id, then the remaining columns are set one by one.
            _item = new Fault(_tmpId);
            final Boolean _tmpActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfActive);
            }
            // Any non-zero integer reads as true: 1 gives true, 0 gives false and NULL gives null.
            _tmpActive = _tmp == null ? null : _tmp != 0;
            _item.setActive(_tmpActive);
            final String _tmpVehicleId;
            // getString returns null for a NULL column, so the string fields need no isNull check.
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final Long _tmp_1;
            // isNull is checked first because getLong could report NULL as 0, which the converter
            // would treat as a real timestamp.
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(__dateConverter.toDate(_tmp_1));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReceived)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfReceived);
            }
            _item.setReceived(__dateConverter.toDate(_tmp_2));
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final Integer _tmpOccurrences;
            // Same check, so a NULL count stays null instead of reading as 0.
            if (_cursor.isNull(_cursorIndexOfOccurrences)) {
              _tmpOccurrences = null;
            } else {
              _tmpOccurrences = _cursor.getInt(_cursorIndexOfOccurrences);
            }
            _item.setOccurrences(_tmpOccurrences);
            final String _tmpSeverity;
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
            _item.setSeverity(_tmpSeverity);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            _item.setSource(_tmpSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAssetDetail);
            // Parses the stored JSON with the same converter that produced it on write.
            _item.setAssetDetail(__vehicleConverter.fromJson(_tmp_3));
            // setReceived rebuilt the id; the stored id is put back
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to RoomSQLiteQuery's pool once the Callable is garbage
        // collected, which follows the LiveData becoming unreachable.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Fault>> getFaultsByVehicle(final String id) {
    // Same row mapping as getAll, filtered by vehicle; a null id binds NULL, which matches no row,
    // so the LiveData emits an empty list.
    final String _sql = "SELECT * FROM FAULTS WHERE vehicleId = ?";
    // The argument is bound once here, and every rerun of the LiveData reuses that bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Observes the whole FAULTS table, so a write to any vehicle's faults reruns this query as
    // well.
    return __db.getInvalidationTracker().createLiveData(new String[] {"FAULTS"}, false, new Callable<List<Fault>>() {
      @Override
      public List<Fault> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "occurrences");
          final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAssetDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDetail");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<Fault> _result = new ArrayList<Fault>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Fault _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new Fault(_tmpId);
            final Boolean _tmpActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfActive);
            }
            _tmpActive = _tmp == null ? null : _tmp != 0;
            _item.setActive(_tmpActive);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(__dateConverter.toDate(_tmp_1));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReceived)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfReceived);
            }
            _item.setReceived(__dateConverter.toDate(_tmp_2));
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);
            final Integer _tmpOccurrences;
            if (_cursor.isNull(_cursorIndexOfOccurrences)) {
              _tmpOccurrences = null;
            } else {
              _tmpOccurrences = _cursor.getInt(_cursorIndexOfOccurrences);
            }
            _item.setOccurrences(_tmpOccurrences);
            final String _tmpSeverity;
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
            _item.setSeverity(_tmpSeverity);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            _item.setSource(_tmpSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAssetDetail);
            _item.setAssetDetail(__vehicleConverter.fromJson(_tmp_3));
            // setReceived rebuilt the id; the stored id is put back
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The id is bound as text, the type of the id column.
   */
  @Override
  public LiveData<Fault> getOne(final String id) {
    // Emits the matching Fault, or null when no row has that id.
    final String _sql = "SELECT * FROM FAULTS WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The Callable may return null, so the LiveData can hold null between real values.
    return __db.getInvalidationTracker().createLiveData(new String[] {"FAULTS"}, false, new Callable<Fault>() {
      @Override
      public Fault call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "received");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "occurrences");
          final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAssetDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "assetDetail");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Fault _result;
          // Only the first row is read; if several rows matched, the rest would be ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result = new Fault(_tmpId);
            final Boolean _tmpActive;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfActive)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfActive);
            }
            _tmpActive = _tmp == null ? null : _tmp != 0;
            _result.setActive(_tmpActive);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _result.setVehicleId(_tmpVehicleId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _result.setCode(_tmpCode);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreated);
            }
            _result.setCreated(__dateConverter.toDate(_tmp_1));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReceived)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfReceived);
            }
            _result.setReceived(__dateConverter.toDate(_tmp_2));
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _result.setMessage(_tmpMessage);
            final Integer _tmpOccurrences;
            if (_cursor.isNull(_cursorIndexOfOccurrences)) {
              _tmpOccurrences = null;
            } else {
              _tmpOccurrences = _cursor.getInt(_cursorIndexOfOccurrences);
            }
            _result.setOccurrences(_tmpOccurrences);
            final String _tmpSeverity;
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
            _result.setSeverity(_tmpSeverity);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            _result.setSource(_tmpSource);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfAssetDetail);
            _result.setAssetDetail(__vehicleConverter.fromJson(_tmp_3));
            // setReceived rebuilt the id; the stored id is put back
            _result.setId(_tmpId);
          } else {
            // No row matched: observers receive null and must handle a missing or deleted fault.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(final Fault fault) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFault.insert(fault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Fault... faults) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All given Faults share one transaction; a call with no arguments passes an empty array and
      // writes nothing.
      __insertionAdapterOfFault.insert(faults);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
