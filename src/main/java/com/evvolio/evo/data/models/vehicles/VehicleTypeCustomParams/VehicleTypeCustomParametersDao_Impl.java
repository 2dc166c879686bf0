/*
 * Persists custom parameter definitions for each vehicle type in the vehicleTypeCustomParameters
 * table and reads them back through Room. The constructor prepares an upsert adapter, a
 * delete-by-id adapter, an update-by-id adapter and a shared delete-all statement, and every write
 * method runs one of them inside a transaction on the shared database handle. The allowed
 * parameters list lives in one text column that the converter encodes as JSON on write and decodes
 * on read, while code, index, name and id map to their own columns. getAll and getOne return
 * LiveData that reload whenever the table changes, and getOne looks up a row by its code.
 */
package com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvolio.evo.data.database.converters.AllowedParameterListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VehicleTypeCustomParametersDao_Impl implements VehicleTypeCustomParametersDao {
    /**
     * The single database that the adapters, the shared statement and the LiveData queries all run
     * against; every transaction here begins and ends on it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VehicleTypeCustomParameters> __insertionAdapterOfVehicleTypeCustomParameters;

    /**
     * Shared by both write binders and both read callables, so the JSON text written for
     * allowedParameters is the same format the readers decode.
     */
    private final AllowedParameterListConverter __allowedParameterListConverter = new AllowedParameterListConverter();

    /**
     * Matches rows by id only, so the other fields of the entity passed to delete play no part.
     */
    private final EntityDeletionOrUpdateAdapter<VehicleTypeCustomParameters> __deletionAdapterOfVehicleTypeCustomParameters;

    private final EntityDeletionOrUpdateAdapter<VehicleTypeCustomParameters> __updateAdapterOfVehicleTypeCustomParameters;

    /**
     * One compiled delete-all statement, borrowed and returned by deleteAll on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VehicleTypeCustomParametersDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVehicleTypeCustomParameters = new EntityInsertionAdapter<VehicleTypeCustomParameters>(__db) {
            @Override
            public String createQuery() {
                // The index column is quoted with backticks because INDEX is an SQL keyword and
                // would not parse bare. OR REPLACE turns a uniqueness conflict into replacement of
                // the existing row instead of an error.
                return "INSERT OR REPLACE INTO `vehicleTypeCustomParameters` (`allowedParameters`,`code`,`index`,`name`,`id`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleTypeCustomParameters value) {
                final String _tmp = __allowedParameterListConverter.toJson(value.getAllowedParameters());
                // A null converter result is stored as SQL NULL instead of a string.
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                // The index is boxed like the id, so a null index binds NULL rather than throwing
                // on unboxing.
                if (value.getIndex() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getIndex());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
            }
        };
        this.__deletionAdapterOfVehicleTypeCustomParameters = new EntityDeletionOrUpdateAdapter<VehicleTypeCustomParameters>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `vehicleTypeCustomParameters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleTypeCustomParameters value) {
                // With a null id the clause becomes id = NULL, which SQL never treats as true, so
                // no row matches and nothing is removed.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfVehicleTypeCustomParameters = new EntityDeletionOrUpdateAdapter<VehicleTypeCustomParameters>(__db) {
            @Override
            public String createQuery() {
                // The row to change is found by the id bound at position 6, and the id written at
                // position 5 is the same value, so ids never move. OR ABORT turns a constraint
                // conflict into an exception that rolls back the surrounding transaction in
                // update.
                return "UPDATE OR ABORT `vehicleTypeCustomParameters` SET `allowedParameters` = ?,`code` = ?,`index` = ?,`name` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleTypeCustomParameters value) {
                final String _tmp = __allowedParameterListConverter.toJson(value.getAllowedParameters());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                if (value.getCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCode());
                }
                if (value.getIndex() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getIndex());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
                // id again for the WHERE clause
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite compares table names without regard to case, so this clears the same
                // table the adapters write to as vehicleTypeCustomParameters.
                final String _query = "DELETE FROM VehicleTypeCustomParameters";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Room's guard that this blocking write does not run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Taken before the transaction begins and released in finally, so the compiled statement
        // returns to the shared slot whether or not the delete succeeds.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls back, which is what happens when the delete
            // throws.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public LiveData<List<VehicleTypeCustomParameters>> getAll() {
        final String _sql = "SELECT * FROM VehicleTypeCustomParameters";
        // Acquired once with zero arguments and reused by every reload of the LiveData below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The tracker re-runs the callable after any committed change to the named table; false
        // means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"VehicleTypeCustomParameters"}, false, new Callable<List<VehicleTypeCustomParameters>>() {
            @Override
            public List<VehicleTypeCustomParameters> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are resolved by name once per query rather than per row; a
                    // renamed or missing column throws here.
                    final int _cursorIndexOfAllowedParameters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowedParameters");
                    final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Sized from the row count; a table with no rows yields an empty list, not
                    // null.
                    final List<VehicleTypeCustomParameters> _result = new ArrayList<VehicleTypeCustomParameters>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final VehicleTypeCustomParameters _item;
                        final Integer _tmpId;
                        // Tested before reading so a NULL id stays null in the constructor instead
                        // of becoming a number.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item = new VehicleTypeCustomParameters(_tmpId);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAllowedParameters);
                        // Decodes the stored JSON text back into the allowed parameters list using
                        // the converter that encoded it.
                        _item.setAllowedParameters(__allowedParameterListConverter.fromJson(_tmp));
                        _item.setCode(_cursor.getString(_cursorIndexOfCode));
                        final Integer _tmpIndex;
                        // Same null test as the id, so a NULL index comes back as null and stays
                        // distinct from a stored 0.
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        } else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _item.setIndex(_tmpIndex);
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the pooled query back to Room when the callable holding it is garbage
                // collected.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<VehicleTypeCustomParameters> getOne(String code) {
        // A null code binds NULL, and code = NULL is never true in SQL, so the LiveData then
        // delivers null instead of a row.
        final String _sql = "SELECT * FROM VehicleTypeCustomParameters WHERE code = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        return __db.getInvalidationTracker().createLiveData(new String[]{"VehicleTypeCustomParameters"}, false, new Callable<VehicleTypeCustomParameters>() {
            @Override
            public VehicleTypeCustomParameters call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAllowedParameters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowedParameters");
                    final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "index");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final VehicleTypeCustomParameters _result;
                    // Only the first row is read; if several rows share a code, which one is first
                    // is not fixed since the query has no ORDER BY.
                    if (_cursor.moveToFirst()) {
                        final VehicleTypeCustomParameters _item;
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item = new VehicleTypeCustomParameters(_tmpId);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAllowedParameters);
                        _item.setAllowedParameters(__allowedParameterListConverter.fromJson(_tmp));
                        _item.setCode(_cursor.getString(_cursorIndexOfCode));
                        final Integer _tmpIndex;
                        if (_cursor.isNull(_cursorIndexOfIndex)) {
                            _tmpIndex = null;
                        } else {
                            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        }
                        _item.setIndex(_tmpIndex);
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _result = _item;
                    } else {
                        // An absent code produces null, so observers of getOne must accept a null
                        // value.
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
    public void insertMultiple(List<VehicleTypeCustomParameters> vehicleTypeCustomParameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every entity in the list is written under one transaction, so an exception on any of
            // them undoes the rows already written by this call.
            __insertionAdapterOfVehicleTypeCustomParameters.insert(vehicleTypeCustomParameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertOne(VehicleTypeCustomParameters vehicleTypeCustomParameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Goes through the same OR REPLACE adapter as the other insert methods, so inserting
            // an entity whose row already exists overwrites that row.
            __insertionAdapterOfVehicleTypeCustomParameters.insert(vehicleTypeCustomParameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(VehicleTypeCustomParameters parameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which this method discards; passing an
            // entity whose id is absent is silently a no-op.
            __deletionAdapterOfVehicleTypeCustomParameters.handle(parameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(VehicleTypeCustomParameters vehicleTypeCustomParameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An entity whose id matches no row updates nothing and raises no error.
            __updateAdapterOfVehicleTypeCustomParameters.handle(vehicleTypeCustomParameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(VehicleTypeCustomParameters vehicleTypeCustomParameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Identical in effect to insertOne, since both call the same insertion adapter inside
            // their own transaction.
            __insertionAdapterOfVehicleTypeCustomParameters.insert(vehicleTypeCustomParameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(VehicleTypeCustomParameters... vehicleTypeCustomParameters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The varargs entities share one transaction, so either all of them are stored or, on
            // an exception, none of them are.
            __insertionAdapterOfVehicleTypeCustomParameters.insert(vehicleTypeCustomParameters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
