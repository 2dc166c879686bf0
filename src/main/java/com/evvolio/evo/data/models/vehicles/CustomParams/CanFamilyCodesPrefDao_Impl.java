/*
 * Stores and reads the CAN family code preferences for each vehicle type in the customParameters
 * table through a Room database handle. The constructor builds an upsert adapter, a delete-by-id
 * adapter, an update-by-id adapter and a shared delete-all statement, and each write method wraps
 * its adapter or statement in a transaction on that one database. The list of CAN family codes
 * lives in a single text column: the shared converter turns it into JSON on each write and parses
 * it back on each read. The two reads return LiveData that re-query whenever the invalidation
 * tracker reports a change to the table, so observers see writes without polling.
 */
package com.evvolio.evo.data.models.vehicles.CustomParams;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvolio.evo.data.database.converters.CanFamilyCodeListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CanFamilyCodesPrefDao_Impl implements CanFamilyCodesPrefDao {
    /**
     * Every adapter, shared statement and LiveData query in this class is bound to this database,
     * and every write begins and ends its transaction here.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CanFamilyCodesPref> __insertionAdapterOfCanFamilyCodesPref;

    /**
     * One converter instance serves the insert and update binders and both read callables, so the
     * JSON written by a binder is the same shape the readers parse back.
     */
    private final CanFamilyCodeListConverter __canFamilyCodesConverter = new CanFamilyCodeListConverter();

    /**
     * Binds only the id, so deletion matches rows by id alone and ignores the other fields of the
     * passed entity.
     */
    private final EntityDeletionOrUpdateAdapter<CanFamilyCodesPref> __deletionAdapterOfCanFamilyCodesPref;

    private final EntityDeletionOrUpdateAdapter<CanFamilyCodesPref> __updateAdapterOfCanFamilyCodesPref;

    /**
     * Holds one compiled delete-all statement that deleteAll borrows with acquire and returns with
     * release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CanFamilyCodesPrefDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCanFamilyCodesPref = new EntityInsertionAdapter<CanFamilyCodesPref>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that breaks a uniqueness constraint replace the
                // conflicting stored row instead of raising an error, so each insert method also
                // acts as an overwrite.
                return "INSERT OR REPLACE INTO `customParameters` (`vehicleTypeCode`,`canFamilyCodes`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CanFamilyCodesPref value) {
                if (value.getVehicleTypeCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVehicleTypeCode());
                }
                // A null JSON result from the converter is stored as SQL NULL rather than as text.
                final String _tmp = __canFamilyCodesConverter.toJson(value.getCanFamilyCodes());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                // The id is boxed, so a null id is bound as NULL instead of being unboxed, which
                // would throw.
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getId());
                }
            }
        };
        this.__deletionAdapterOfCanFamilyCodesPref = new EntityDeletionOrUpdateAdapter<CanFamilyCodesPref>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `customParameters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CanFamilyCodesPref value) {
                // A null id makes the clause id = NULL, which is never true in SQL, so no row is
                // deleted.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfCanFamilyCodesPref = new EntityDeletionOrUpdateAdapter<CanFamilyCodesPref>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement with an exception,
                // which skips setTransactionSuccessful in update so the transaction rolls back.
                // SET id and WHERE id receive the same value, so the row keeps its id.
                return "UPDATE OR ABORT `customParameters` SET `vehicleTypeCode` = ?,`canFamilyCodes` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CanFamilyCodesPref value) {
                if (value.getVehicleTypeCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVehicleTypeCode());
                }
                final String _tmp = __canFamilyCodesConverter.toJson(value.getCanFamilyCodes());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getId());
                }
                // id again for the WHERE clause
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The statement takes no arguments, so one compiled copy can be reused by every
                // deleteAll call.
                final String _query = "DELETE FROM customParameters";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block, so the shared
        // statement is handed back even when the delete throws.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Reached only if the delete succeeded; endTransaction without this mark rolls the
            // delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public LiveData<List<CanFamilyCodesPref>> getAll() {
        final String _sql = "SELECT * FROM customParameters";
        // The query is acquired once here and reused by every re-run of the callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list names the table whose changes re-run the callable; false runs the query
        // outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"customParameters"}, false, new Callable<List<CanFamilyCodesPref>>() {
            @Override
            public List<CanFamilyCodesPref> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once before the loop, and a missing
                    // column throws instead of reading a wrong field.
                    final int _cursorIndexOfVehicleTypeCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeCode");
                    final int _cursorIndexOfCanFamilyCodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canFamilyCodes");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Sized to the row count, so an empty table yields an empty list, not null.
                    final List<CanFamilyCodesPref> _result = new ArrayList<CanFamilyCodesPref>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CanFamilyCodesPref _item;
                        final Integer _tmpId;
                        // Checked first so that a NULL id reaches the constructor as null rather
                        // than as a number read from an empty cell.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item = new CanFamilyCodesPref(_tmpId);
                        _item.setVehicleTypeCode(_cursor.getString(_cursorIndexOfVehicleTypeCode));
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfCanFamilyCodes);
                        // The stored text is parsed back into the codes list by the same converter
                        // that wrote it.
                        _item.setCanFamilyCodes(__canFamilyCodesConverter.fromJson(_tmp));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query to Room once the callable that holds it is garbage
                // collected.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<CanFamilyCodesPref> getOne(String vehicleTypeCode) {
        // SQLite matches table names without regard to case, so CUSTOMPARAMETERS reads the same
        // table the writers use. A null code binds NULL, and vehicleTypeCode = NULL is never true,
        // so the LiveData then yields null.
        final String _sql = "SELECT * FROM CUSTOMPARAMETERS WHERE vehicleTypeCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (vehicleTypeCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vehicleTypeCode);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"CUSTOMPARAMETERS"}, false, new Callable<CanFamilyCodesPref>() {
            @Override
            public CanFamilyCodesPref call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfVehicleTypeCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeCode");
                    final int _cursorIndexOfCanFamilyCodes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canFamilyCodes");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final CanFamilyCodesPref _result;
                    // Only the first matching row is used; with no ORDER BY, SQL does not define
                    // which of several rows with the same code comes first.
                    if (_cursor.moveToFirst()) {
                        final CanFamilyCodesPref _item;
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item = new CanFamilyCodesPref(_tmpId);
                        _item.setVehicleTypeCode(_cursor.getString(_cursorIndexOfVehicleTypeCode));
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfCanFamilyCodes);
                        _item.setCanFamilyCodes(__canFamilyCodesConverter.fromJson(_tmp));
                        _result = _item;
                    } else {
                        // No matching row gives null rather than an exception, so observers must
                        // handle a null value.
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
    public void insertMultiple(List<CanFamilyCodesPref> canFamilyCodesPref) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in under one transaction, so a failure on any row rolls back the
            // rows already written by this call.
            __insertionAdapterOfCanFamilyCodesPref.insert(canFamilyCodesPref);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOne(CanFamilyCodesPref canFamilyCodesPref) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCanFamilyCodesPref.insert(canFamilyCodesPref);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(CanFamilyCodesPref canFamilyCodesPref) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle reports how many rows were deleted, but the count is dropped here; an entity
            // whose id matches no row is not an error.
            __deletionAdapterOfCanFamilyCodesPref.handle(canFamilyCodesPref);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(CanFamilyCodesPref canFamilyCodesPref) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rows are matched by the entity's id, so an id that matches no row leaves the table
            // unchanged and raises no error.
            __updateAdapterOfCanFamilyCodesPref.handle(canFamilyCodesPref);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(CanFamilyCodesPref canFamilyCodesPref) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Behaves like insertOne: both go through the same insertion adapter and therefore the
            // same OR REPLACE statement.
            __insertionAdapterOfCanFamilyCodesPref.insert(canFamilyCodesPref);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(CanFamilyCodesPref... canFamilyCodesPrefs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All given entities are written in one transaction, so they are stored together or
            // not at all.
            __insertionAdapterOfCanFamilyCodesPref.insert(canFamilyCodesPrefs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
