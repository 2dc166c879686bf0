/*
 * Persists Duty records in the duty table and matches rows by vehicleId for delete and update. The
 * summary and segments lists are stored as JSON text through two converter instances that the
 * write binders and all three readers share. Write methods run one adapter or the shared delete
 * statement inside a transaction that commits only if the call returns normally. getAll, getList
 * and getOne each bind their arguments once and return LiveData. That LiveData runs the SELECT
 * again whenever the duty table changes and maps each row back through the converters.
 */
package com.evvolio.evo.data.models.report;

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
import androidx.room.util.StringUtil;

import com.evvolio.evo.data.database.converters.DutySegmentListConverter;
import com.evvolio.evo.data.database.converters.DutySummaryListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DutyDao_Impl implements DutyDao {
  private final RoomDatabase __db;

  /**
   * The two insert overloads, insertMultiple and insertOne all write through this adapter, so all
   * four share its OR REPLACE behaviour.
   */
  private final EntityInsertionAdapter<Duty> __insertionAdapterOfDuty;

  private final EntityDeletionOrUpdateAdapter<Duty> __deletionAdapterOfDuty;

  private final EntityDeletionOrUpdateAdapter<Duty> __updateAdapterOfDuty;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * This instance serializes summaries on write and parses them on read. Text from toJson must be
   * accepted by fromJson, or stored rows no longer load.
   */
  private final DutySummaryListConverter dutySummaryConverter = new DutySummaryListConverter();

  /**
   * Serves segments the same way the summary converter serves summaries, on both the write and the
   * read paths.
   */
  private final DutySegmentListConverter dutySegmentConverter = new DutySegmentListConverter();

  public DutyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds six values in the column order of the SQL. A row that conflicts with a stored one
    // replaces it whole, including both JSON columns.
    this.__insertionAdapterOfDuty = new EntityInsertionAdapter<Duty>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `duty` (`vehicleId`,`summary`,`segments`,`start`,`end`,`step`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Duty value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // The summary list becomes a single text value. If the converter returns null, the column
        // is stored as NULL.
        final String _tmp = dutySummaryConverter.toJson(value.getSummary());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = dutySegmentConverter.toJson(value.getSegments());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEnd());
        }
        // step is bound with bindLong, so it is stored as an integer.
        if (value.getStep() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStep());
        }
      }
    };
    this.__deletionAdapterOfDuty = new EntityDeletionOrUpdateAdapter<Duty>(__db) {
      @Override
      public String createQuery() {
        // Only vehicleId is bound. A null vehicleId compares against NULL, matches no row and
        // deletes nothing.
        return "DELETE FROM `duty` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Duty value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__updateAdapterOfDuty = new EntityDeletionOrUpdateAdapter<Duty>(__db) {
      @Override
      public String createQuery() {
        // All six columns are bound as in the insert, plus vehicleId again for the WHERE clause.
        // OR ABORT turns a constraint conflict into an exception, which skips
        // setTransactionSuccessful and rolls the update back.
        return "UPDATE OR ABORT `duty` SET `vehicleId` = ?,`summary` = ?,`segments` = ?,`start` = ?,`end` = ?,`step` = ? WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Duty value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        final String _tmp = dutySummaryConverter.toJson(value.getSummary());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = dutySegmentConverter.toJson(value.getSegments());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEnd());
        }
        if (value.getStep() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStep());
        }
        // Index 7 feeds WHERE vehicleId = ?, so the row keyed by the object's current vehicleId is
        // overwritten. A null vehicleId matches no row.
        if (value.getVehicleId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments and removes every row of duty.
        final String _query = "DELETE FROM duty";
        return _query;
      }
    };
  }

  @Override
  public void insert(Duty... entity) {
    __db.assertNotSuspendingTransaction();
    // Every element is bound and inserted inside this one transaction, so a failure on any of them
    // rolls back the whole array.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDuty.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Duty entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDuty.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Duty entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object's vehicleId and runs the DELETE once.
      __deletionAdapterOfDuty.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Duty entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDuty.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back even when the delete throws.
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
  public LiveData<List<Duty>> getAll() {
    final String _sql = "SELECT * FROM duty";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is observed, the callable runs again after each change the tracker
    // reports for the duty table. The false flag means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"duty"}, false, new Callable<List<Duty>>() {
      @Override
      public List<Duty> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name on each run, so a change in table column order does not
          // break the mapping. A missing column throws.
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final List<Duty> _result = new ArrayList<Duty>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Duty _item;
            final String _tmpVehicleId;
            // getString gives null for a NULL column, so the text columns need no isNull check,
            // unlike step below.
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _item = new Duty();
            _item.setVehicleId(_tmpVehicleId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSummary);
            // fromJson receives the raw column text, which may be null, and its result is set
            // unchanged.
            _item.setSummary(dutySummaryConverter.fromJson(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
            _item.setSegments(dutySegmentConverter.fromJson(_tmp_1));
            final String _tmpStart;
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
            _item.setStart(_tmpStart);
            final String _tmpEnd;
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            _item.setEnd(_tmpEnd);
            final Long _tmpStep;
            // getLong cannot return null, so the isNull check is what keeps a stored NULL as a
            // null Long instead of a number.
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _item.setStep(_tmpStep);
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

  @Override
  public LiveData<List<Duty>> getList(List<String> ids) {
    // There is one placeholder per id, so three ids give "IN(?,?,?)" and an
    // argument count of 3. An empty list gives "IN()" with no arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM duty WHERE vehicleId IN(");
    // ids must not be null, since size() is called on it before anything else.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Values are bound here, once, before the LiveData exists, so later changes to ids
    // do not alter the query. Bind indexes start at 1.
    int _argIndex = 1;
    for (String _item : ids) {
      // A null element is bound as NULL, which IN never matches, so it adds no row to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the duty table is observed. Rows come back in the order SQLite returns them, not the
    // order of ids, and an id without a row is simply absent from the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"duty"}, false, new Callable<List<Duty>>() {
      @Override
      public List<Duty> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final List<Duty> _result = new ArrayList<Duty>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Duty _item_1;
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _item_1 = new Duty();
            _item_1.setVehicleId(_tmpVehicleId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSummary);
            _item_1.setSummary(dutySummaryConverter.fromJson(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
            _item_1.setSegments(dutySegmentConverter.fromJson(_tmp_1));
            final String _tmpStart;
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
            _item_1.setStart(_tmpStart);
            final String _tmpEnd;
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            _item_1.setEnd(_tmpEnd);
            final Long _tmpStep;
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _item_1.setStep(_tmpStep);
            _result.add(_item_1);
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
  public LiveData<Duty> getOne(String id) {
    final String _sql = "SELECT * FROM duty WHERE vehicleId = ?";
    // One placeholder, so the argument count is 1. The id is bound now, before the LiveData is
    // created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL, and vehicleId = NULL matches nothing, so the LiveData holds
    // null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"duty"}, false, new Callable<Duty>() {
      @Override
      public Duty call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfSegments = CursorUtil.getColumnIndexOrThrow(_cursor, "segments");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final Duty _result;
          // Only the first row is read. When nothing matches, the LiveData receives null instead
          // of an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _result = new Duty();
            _result.setVehicleId(_tmpVehicleId);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSummary);
            _result.setSummary(dutySummaryConverter.fromJson(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSegments);
            _result.setSegments(dutySegmentConverter.fromJson(_tmp_1));
            final String _tmpStart;
            _tmpStart = _cursor.getString(_cursorIndexOfStart);
            _result.setStart(_tmpStart);
            final String _tmpEnd;
            _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
            _result.setEnd(_tmpEnd);
            final Long _tmpStep;
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _result.setStep(_tmpStep);
          } else {
            _result = null;
          }
          return _result;
        } finally {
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
  public void insertMultiple(List<Duty> duties) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so it is all or nothing. An empty list
      // writes nothing and still commits.
      __insertionAdapterOfDuty.insert(duties);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(Duty duty) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the same adapter and transaction steps as insert(Duty), so both give the same result
      // for the same object.
      __insertionAdapterOfDuty.insert(duty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
