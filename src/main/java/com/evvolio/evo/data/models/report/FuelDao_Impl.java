/*
 * Stores and reads per-vehicle fuel records in the SQLite table `fuel` through Room. Writes bind a
 * `Fuel` object's fields to statement parameters: vehicle id, start, end and step go in directly,
 * while buckets, summary and families are turned into JSON text by the three converters. Reads do
 * the reverse and return LiveData that reruns its query whenever Room reports a change to `fuel`.
 * Every write runs inside its own transaction on the shared `__db`, so a failure part-way leaves
 * the table as it was before the call.
 */
package com.evvolio.evo.data.models.report;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvolio.evo.data.database.converters.FuelBucketListConverter;
import com.evvolio.evo.data.database.converters.FuelFamiliesConverter;
import com.evvolio.evo.data.database.converters.FuelSummaryConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FuelDao_Impl implements FuelDao {
  // Database behind every statement here: it supplies the transactions, the statement pools and
  // the invalidation tracker that refreshes the LiveData reads.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a row whose key conflicts with an existing row overwrites
  // that row instead of failing.
  private final EntityInsertionAdapter<Fuel> __insertionAdapterOfFuel;

  // Matches rows by vehicleId alone, so the other fields of the passed object play no part in
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<Fuel> __deletionAdapterOfFuel;

  // Uses UPDATE OR ABORT, so a constraint violation stops the statement with an error instead of
  // being ignored or replacing another row.
  private final EntityDeletionOrUpdateAdapter<Fuel> __updateAdapterOfFuel;

  // Reused by every deleteAll call: acquired before use and released afterwards, so the compiled
  // statement is not rebuilt each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The same converter instances serve both the bind code and the cursor reads, so a value written
  // as JSON is read back by the matching fromJson.
  private final FuelBucketListConverter __fuelBucketConverter = new FuelBucketListConverter();

  private final FuelSummaryConverter __summaryConverter = new FuelSummaryConverter();

  private final FuelFamiliesConverter __fuelFamiliesConverter = new FuelFamiliesConverter();

  public FuelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuel = new EntityInsertionAdapter<Fuel>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes: vehicleId is 1, buckets 2, start 3, end 4, step
        // 5, summary 6 and families 7.
        return "INSERT OR REPLACE INTO `fuel` (`vehicleId`,`buckets`,`start`,`end`,`step`,`summary`,`families`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fuel value) {
        // Each nullable field is checked first so that a missing value goes in as SQL NULL through
        // bindNull rather than reaching bindString or bindLong.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // Buckets are stored as a JSON string; if the converter yields null, the column holds
        // NULL.
        final String _tmp = __fuelBucketConverter.toJson(value.getBuckets());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnd());
        }
        // Step is a boxed Long, so null is tested before unboxing for bindLong, which would
        // otherwise throw a NullPointerException.
        if (value.getStep() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStep());
        }
        final String _tmp_1 = __summaryConverter.toJson(value.getSummary());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __fuelFamiliesConverter.toJson(value.getFamilies());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfFuel = new EntityDeletionOrUpdateAdapter<Fuel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `fuel` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fuel value) {
        // Only index 1 exists in the DELETE query, so only the vehicle id is bound.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__updateAdapterOfFuel = new EntityDeletionOrUpdateAdapter<Fuel>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: the first seven set the columns in the same order as the insert, and
        // the eighth selects the row to change.
        return "UPDATE OR ABORT `fuel` SET `vehicleId` = ?,`buckets` = ?,`start` = ?,`end` = ?,`step` = ?,`summary` = ?,`families` = ? WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fuel value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        final String _tmp = __fuelBucketConverter.toJson(value.getBuckets());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStart());
        }
        if (value.getEnd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnd());
        }
        if (value.getStep() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStep());
        }
        final String _tmp_1 = __summaryConverter.toJson(value.getSummary());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __fuelFamiliesConverter.toJson(value.getFamilies());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        // Index 8 feeds the WHERE clause with the same vehicle id bound at index 1, so the matched
        // row keeps its id while its other columns are rewritten.
        if (value.getVehicleId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fuel";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room checks that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Reached only when the delete did not throw; otherwise endTransaction rolls back and the
      // table is unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Fuel>> getAll() {
    final String _sql = "SELECT * FROM fuel";
    // Zero arguments, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the `fuel` table and reruns this Callable on each change while the
    // LiveData is observed; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"fuel"}, false, new Callable<List<Fuel>>() {
      @Override
      public List<Fuel> call() throws Exception {
        // The cursor is closed in the finally block below, even if reading a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query instead of once per row; a missing
          // column throws here before any row is read.
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfBuckets = CursorUtil.getColumnIndexOrThrow(_cursor, "buckets");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfFamilies = CursorUtil.getColumnIndexOrThrow(_cursor, "families");
          // The list is sized to the row count up front, so it does not grow while rows are added.
          final List<Fuel> _result = new ArrayList<Fuel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Fuel _item;
            _item = new Fuel();
            _item.setVehicleId(_cursor.getString(_cursorIndexOfVehicleId));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBuckets);
            _item.setBuckets(__fuelBucketConverter.fromJson(_tmp));
            _item.setStart(_cursor.getString(_cursorIndexOfStart));
            _item.setEnd(_cursor.getString(_cursorIndexOfEnd));
            final Long _tmpStep;
            // Step is tested for NULL first because getLong would read a NULL as 0 and lose the
            // difference between no step and a step of 0.
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _item.setStep(_tmpStep);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
            _item.setSummary(__summaryConverter.fromJson(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfFamilies);
            _item.setFamilies(__fuelFamiliesConverter.fromJson(_tmp_2));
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
  public LiveData<List<Fuel>> getList(final List<String> vehicleIds) {
    // Builds the IN list with one placeholder per id: for three ids the SQL ends in "IN(?,?,?)"
    // and _argCount is 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM fuel WHERE vehicleId IN(");
    final int _inputSize = vehicleIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1. A null id is bound as NULL, which matches
    // no row under IN. A repeated id only repeats a placeholder, and its row is still returned
    // once.
    for (String _item : vehicleIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"fuel"}, false, new Callable<List<Fuel>>() {
      @Override
      public List<Fuel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfBuckets = CursorUtil.getColumnIndexOrThrow(_cursor, "buckets");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfFamilies = CursorUtil.getColumnIndexOrThrow(_cursor, "families");
          final List<Fuel> _result = new ArrayList<Fuel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Fuel _item_1;
            _item_1 = new Fuel();
            _item_1.setVehicleId(_cursor.getString(_cursorIndexOfVehicleId));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBuckets);
            _item_1.setBuckets(__fuelBucketConverter.fromJson(_tmp));
            _item_1.setStart(_cursor.getString(_cursorIndexOfStart));
            _item_1.setEnd(_cursor.getString(_cursorIndexOfEnd));
            final Long _tmpStep;
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _item_1.setStep(_tmpStep);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
            _item_1.setSummary(__summaryConverter.fromJson(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfFamilies);
            _item_1.setFamilies(__fuelFamiliesConverter.fromJson(_tmp_2));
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
  public LiveData<Fuel> getOne(final String vehicleId) {
    final String _sql = "SELECT * FROM fuel WHERE vehicleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL; "vehicleId = NULL" is never true, so the LiveData then gets
    // null.
    if (vehicleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vehicleId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"fuel"}, false, new Callable<Fuel>() {
      @Override
      public Fuel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfBuckets = CursorUtil.getColumnIndexOrThrow(_cursor, "buckets");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfFamilies = CursorUtil.getColumnIndexOrThrow(_cursor, "families");
          final Fuel _result;
          // Only the first row is read; when no row matches, the result is null instead of an
          // empty Fuel.
          if(_cursor.moveToFirst()) {
            _result = new Fuel();
            _result.setVehicleId(_cursor.getString(_cursorIndexOfVehicleId));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfBuckets);
            _result.setBuckets(__fuelBucketConverter.fromJson(_tmp));
            _result.setStart(_cursor.getString(_cursorIndexOfStart));
            _result.setEnd(_cursor.getString(_cursorIndexOfEnd));
            final Long _tmpStep;
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getLong(_cursorIndexOfStep);
            }
            _result.setStep(_tmpStep);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
            _result.setSummary(__summaryConverter.fromJson(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfFamilies);
            _result.setFamilies(__fuelFamiliesConverter.fromJson(_tmp_2));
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
        _statement.release();
      }
    });
  }

  @Override
  public void insertMultiple(final List<Fuel> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(final Fuel data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Fuel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFuel.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Fuel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFuel.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Fuel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuel.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Fuel... params) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuel.insert(params);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
