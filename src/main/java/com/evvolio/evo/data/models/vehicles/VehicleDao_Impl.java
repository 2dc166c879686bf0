/*
 * Stores and loads Vehicle objects in the vehicles SQLite table through Room. The constructor
 * builds three statement adapters that share one 23-column layout: insert-or-replace, delete by
 * id, and update by id. It also builds a shared delete-all statement. Every write method runs its
 * adapter inside a transaction on the one RoomDatabase. Reads return LiveData from the
 * invalidation tracker, which reruns a Callable that walks a cursor and rebuilds Vehicle objects.
 * The same four converter instances turn fleets, parameters and capabilities into JSON text on
 * write and back on read, while location, status and type are spread over prefixed columns.
 */
package com.evvolio.evo.data.models.vehicles;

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
import com.evvolio.evo.data.database.converters.FleetListConverter;
import com.evvolio.evo.data.database.converters.VehicleCapabilitiesConverter;
import com.evvolio.evo.data.database.converters.VehicleParameterListConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data Access Objects for the {@link Vehicle} model.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDao_Impl implements VehicleDao {
  // Database that every adapter and statement is bound to; all transactions in this class begin
  // and end on it, so nested calls share its transaction state.
  private final RoomDatabase __db;

  // Writes whole rows with INSERT OR REPLACE, so a row that conflicts on a unique key is replaced
  // instead of making the insert fail.
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  // Deletes by matching only the entity's id; no other field of the passed Vehicle affects which
  // row goes.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __deletionAdapterOfVehicle;

  // Rewrites every column of the row whose id matches the entity, binding the id a second time for
  // the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Vehicle> __updateAdapterOfVehicle;

  // Single reusable DELETE statement; each call acquires it and must release it afterwards so the
  // next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Each converter is one instance used for both writing and reading, so JSON written by toJson is
  // parsed back by the matching fromJson.
  private final FleetListConverter __fleetConverter = new FleetListConverter();

  // Turns the last-update date into a Long timestamp column and back again when rows are read.
  private final DateConverter __dateConverter = new DateConverter();

  private final VehicleParameterListConverter __vehicleParameterConverter = new VehicleParameterListConverter();

  private final VehicleCapabilitiesConverter __vehicleCapabilitiesConverter = new VehicleCapabilitiesConverter();

  /**
   * @param __db The database access object.
   */
  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter binds Vehicle fields to positions 1 to 23 in exactly the order of the
    // column list in its query.
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions used below; adding or moving a column means
        // changing this list, both bind methods and both cursor readers together.
        return "INSERT OR REPLACE INTO `vehicles` (`brand`,`brandCode`,`companyName`,`fleets`,`heading`,`lastUpdate`,`model`,`modelIcon`,`vehicleName`,`parameters`,`serialNumber`,`speed`,`capabilities`,`recentFaults`,`customParamOneCode`,`customParamTwoCode`,`id`,`location_longitude`,`location_latitude`,`status_id`,`status_name`,`type_code`,`type_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // Each nullable value is checked first so a missing value is stored as SQL NULL; the read
        // side turns NULL back into null.
        if (value.getBrand() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrand());
        }
        if (value.getBrandCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandCode());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyName());
        }
        // Fleets are stored as one JSON text column; when the converter returns null the column is
        // NULL instead of text.
        final String _tmp = __fleetConverter.toJson(value.getFleets());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getHeading() == null) {
          stmt.bindNull(5);
        } else {
          // Heading is stored as an INTEGER through bindLong and read back with getInt, so values
          // outside the int range would not survive the round trip.
          stmt.bindLong(5, value.getHeading());
        }
        // The date goes in as a millisecond-style Long from the converter; a null result leaves
        // the column NULL.
        final Long _tmp_1 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        if (value.getModelIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModelIcon());
        }
        if (value.getVehicleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleName());
        }
        // Parameters are serialized to JSON text the same way as fleets, using their own
        // converter.
        final String _tmp_2 = __vehicleParameterConverter.toJson(value.getParameters());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSerialNumber());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(12);
        } else {
          // Speed is stored as a REAL column through bindDouble.
          stmt.bindDouble(12, value.getSpeed());
        }
        // Capabilities are stored as JSON text from their own converter.
        final String _tmp_3 = __vehicleCapabilitiesConverter.toJson(value.getCapabilities());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        if (value.getRecentFaults() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRecentFaults());
        }
        if (value.getCustomParamOneCode() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCustomParamOneCode());
        }
        if (value.getCustomParamTwoCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCustomParamTwoCode());
        }
        // The id sits at position 17; the update adapter binds the same id again at 24 for its
        // WHERE clause.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
        // Location is spread over two columns; a null location writes NULL to both, and the reader
        // turns two NULLs back into a null location, so a LocationPoint with both coordinates null
        // also reads back as null.
        final LocationPoint _tmpLocation = value.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getLongitude() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindDouble(18, _tmpLocation.getLongitude());
          }
          if (_tmpLocation.getLatitude() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindDouble(19, _tmpLocation.getLatitude());
          }
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // Status is spread over status_id and status_name with the same null handling as location:
        // both NULL reads back as no status at all.
        final Status _tmpStatus = value.getStatus();
        if (_tmpStatus != null) {
          if (_tmpStatus.getId() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpStatus.getId());
          }
          if (_tmpStatus.getName() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpStatus.getName());
          }
        } else {
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        // Type is spread over type_code and type_name; a null type, or one with both fields null,
        // reads back as null.
        final Type _tmpType = value.getType();
        if (_tmpType != null) {
          if (_tmpType.getCode() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpType.getCode());
          }
          if (_tmpType.getName() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpType.getName());
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
    // The deletion adapter needs only the id, bound at position 1.
    this.__deletionAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // If the id is null it is bound as NULL, and in SQL id = NULL matches no row, so nothing
        // is deleted.
        return "DELETE FROM `vehicles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The update adapter binds the same 23 fields as insertion, then the id once more at position
    // 24.
    this.__updateAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and undoes its change on a constraint violation; the
        // SET list also writes id, which gets the same value as the WHERE id.
        return "UPDATE OR ABORT `vehicles` SET `brand` = ?,`brandCode` = ?,`companyName` = ?,`fleets` = ?,`heading` = ?,`lastUpdate` = ?,`model` = ?,`modelIcon` = ?,`vehicleName` = ?,`parameters` = ?,`serialNumber` = ?,`speed` = ?,`capabilities` = ?,`recentFaults` = ?,`customParamOneCode` = ?,`customParamTwoCode` = ?,`id` = ?,`location_longitude` = ?,`location_latitude` = ?,`status_id` = ?,`status_name` = ?,`type_code` = ?,`type_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        if (value.getBrand() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrand());
        }
        if (value.getBrandCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandCode());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyName());
        }
        final String _tmp = __fleetConverter.toJson(value.getFleets());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getHeading() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getHeading());
        }
        final Long _tmp_1 = __dateConverter.toTimestamp(value.getLastUpdate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModel());
        }
        if (value.getModelIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModelIcon());
        }
        if (value.getVehicleName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleName());
        }
        final String _tmp_2 = __vehicleParameterConverter.toJson(value.getParameters());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSerialNumber());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getSpeed());
        }
        final String _tmp_3 = __vehicleCapabilitiesConverter.toJson(value.getCapabilities());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        if (value.getRecentFaults() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getRecentFaults());
        }
        if (value.getCustomParamOneCode() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCustomParamOneCode());
        }
        if (value.getCustomParamTwoCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCustomParamTwoCode());
        }
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
        final LocationPoint _tmpLocation = value.getLocation();
        if (_tmpLocation != null) {
          if (_tmpLocation.getLongitude() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindDouble(18, _tmpLocation.getLongitude());
          }
          if (_tmpLocation.getLatitude() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindDouble(19, _tmpLocation.getLatitude());
          }
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        final Status _tmpStatus = value.getStatus();
        if (_tmpStatus != null) {
          if (_tmpStatus.getId() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindLong(20, _tmpStatus.getId());
          }
          if (_tmpStatus.getName() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpStatus.getName());
          }
        } else {
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        final Type _tmpType = value.getType();
        if (_tmpType != null) {
          if (_tmpType.getCode() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpType.getCode());
          }
          if (_tmpType.getName() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpType.getName());
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // Position 24 feeds WHERE id = ?; since 17 and 24 both come from getId, an update rewrites
        // the row in place and cannot move it to a new id.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
    // Delete-all statement with no parameters, shared and reused across calls through acquire and
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vehicles";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Vehicle vehicle) {
    // Room throws here if this blocking call is made while a coroutine-based transaction is
    // active, guarding against a deadlock.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must run before endTransaction for the insert to commit; if the
    // insert throws, endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All given vehicles are inserted in one transaction, so a failure partway through leaves none
  // of them written.
  @Override
  public void insert(final Vehicle... vehicles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction; an empty list just opens and commits a
  // transaction with no rows.
  @Override
  public void insertMultiple(final List<Vehicle> vehicleList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicleList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same path as insert(Vehicle): one INSERT OR REPLACE inside its own transaction.
  @Override
  public void insertOne(final Vehicle vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // If the default implementation calls this DAO's own write methods, their transactions nest
  // inside this one, so the batch commits or rolls back as a whole.
  @Override
  public void insertAndDeleteInTransaction(final List<Vehicle> vehicleList) {
    // Runs the interface's default implementation inside a single transaction.
    __db.beginTransaction();
    try {
      VehicleDao.DefaultImpls.insertAndDeleteInTransaction(this, vehicleList);
      // Marks the outer transaction successful only after the default implementation returns
      // without throwing; any exception skips this and endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches; the count of deleted rows from handle is discarded, so a
  // missing row is not reported.
  @Override
  public void delete(final Vehicle vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVehicle.handle(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the matching row; when no row has this id nothing changes and no row is inserted.
  @Override
  public void update(final Vehicle vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVehicle.handle(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released in finally after
    // it ends, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of the table in one statement; on an empty table it simply affects zero
      // rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Vehicle>> getAll() {
    final String _sql = "SELECT * FROM vehicles";
    // Query with no bound arguments, taken from Room's pool; it stays held until the Callable
    // below is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns the Callable whenever the vehicles table is invalidated while it has
    // active observers; false means the query runs without its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"vehicles"}, false, new Callable<List<Vehicle>>() {
      @Override
      public List<Vehicle> call() throws Exception {
        // Runs the query against the shared database; the cursor is closed in finally on every
        // rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the column order of SELECT *
          // does not matter, but a missing column throws.
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCode");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
          final int _cursorIndexOfFleets = CursorUtil.getColumnIndexOrThrow(_cursor, "fleets");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "modelIcon");
          final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
          final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
          final int _cursorIndexOfRecentFaults = CursorUtil.getColumnIndexOrThrow(_cursor, "recentFaults");
          final int _cursorIndexOfCustomParamOneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customParamOneCode");
          final int _cursorIndexOfCustomParamTwoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customParamTwoCode");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_longitude");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_latitude");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "status_name");
          final int _cursorIndexOfTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "type_code");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          // The list is sized to the row count up front; an empty table gives an empty list, never
          // null.
          final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Vehicle _item;
            final String _tmpId;
            // Vehicle takes its id through the constructor, so id is read before the other fields,
            // which are then applied with setters.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new Vehicle(_tmpId);
            final String _tmpBrand;
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            _item.setBrand(_tmpBrand);
            final String _tmpBrandCode;
            _tmpBrandCode = _cursor.getString(_cursorIndexOfBrandCode);
            _item.setBrandCode(_tmpBrandCode);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item.setCompanyName(_tmpCompanyName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFleets);
            // The fleets JSON text is handed to the converter; a NULL column reaches fromJson as
            // null.
            _item.setFleets(__fleetConverter.fromJson(_tmp));
            final Integer _tmpHeading;
            // getInt has no way to return null, so NULL is tested first; without this a missing
            // heading would read back as 0.
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _tmpHeading = null;
            } else {
              _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            }
            _item.setHeading(_tmpHeading);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            // The stored Long, or null, is turned back into a date by the same converter used on
            // write.
            _item.setLastUpdate(__dateConverter.toDate(_tmp_1));
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            _item.setModel(_tmpModel);
            final String _tmpModelIcon;
            _tmpModelIcon = _cursor.getString(_cursorIndexOfModelIcon);
            _item.setModelIcon(_tmpModelIcon);
            final String _tmpVehicleName;
            _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
            _item.setVehicleName(_tmpVehicleName);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfParameters);
            _item.setParameters(__vehicleParameterConverter.fromJson(_tmp_2));
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final Double _tmpSpeed;
            // Speed gets the same NULL check so a missing speed stays null instead of becoming
            // 0.0.
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            _item.setSpeed(_tmpSpeed);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCapabilities);
            _item.setCapabilities(__vehicleCapabilitiesConverter.fromJson(_tmp_3));
            final Integer _tmpRecentFaults;
            if (_cursor.isNull(_cursorIndexOfRecentFaults)) {
              _tmpRecentFaults = null;
            } else {
              _tmpRecentFaults = _cursor.getInt(_cursorIndexOfRecentFaults);
            }
            _item.setRecentFaults(_tmpRecentFaults);
            final String _tmpCustomParamOneCode;
            _tmpCustomParamOneCode = _cursor.getString(_cursorIndexOfCustomParamOneCode);
            _item.setCustomParamOneCode(_tmpCustomParamOneCode);
            final String _tmpCustomParamTwoCode;
            _tmpCustomParamTwoCode = _cursor.getString(_cursorIndexOfCustomParamTwoCode);
            _item.setCustomParamTwoCode(_tmpCustomParamTwoCode);
            final LocationPoint _tmpLocation;
            // A LocationPoint is built when at least one coordinate is non-null; for example
            // longitude 10.5 with latitude NULL gives a point with longitude 10.5 and latitude
            // null, while both NULL gives no location.
            if (! (_cursor.isNull(_cursorIndexOfLocationLongitude) && _cursor.isNull(_cursorIndexOfLocationLatitude))) {
              _tmpLocation = new LocationPoint();
              final Double _tmpLongitude;
              if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
              }
              _tmpLocation.setLongitude(_tmpLongitude);
              final Double _tmpLatitude;
              if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
              }
              _tmpLocation.setLatitude(_tmpLatitude);
            } else {
              _tmpLocation = null;
            }
            _item.setLocation(_tmpLocation);
            final Status _tmpStatus;
            // Status is rebuilt when either status_id or status_name is non-null; both NULL leaves
            // the vehicle's status null.
            if (! (_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfStatusName))) {
              _tmpStatus = new Status();
              final Integer _tmpId_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getInt(_cursorIndexOfStatusId);
              }
              _tmpStatus.setId(_tmpId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfStatusName);
              _tmpStatus.setName(_tmpName);
            } else {
              _tmpStatus = null;
            }
            _item.setStatus(_tmpStatus);
            final Type _tmpType;
            // Type is rebuilt when either type_code or type_name is non-null; a NULL code with a
            // name still gives a Type with a null code.
            if (! (_cursor.isNull(_cursorIndexOfTypeCode) && _cursor.isNull(_cursorIndexOfTypeName))) {
              _tmpType = new Type();
              final String _tmpCode;
              _tmpCode = _cursor.getString(_cursorIndexOfTypeCode);
              _tmpType.setCode(_tmpCode);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfTypeName);
              _tmpType.setName(_tmpName_1);
            } else {
              _tmpType = null;
            }
            _item.setType(_tmpType);
            _result.add(_item);
          }
          // Each run builds a new list, so observers receive fresh Vehicle objects after every
          // table change.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the pooled query only when the Callable is finalized keeps it valid for every
      // rerun the LiveData makes until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Vehicle> getOne(final String id) {
    // The id is bound as a parameter; a null id binds NULL, which matches no row, so the LiveData
    // emits null.
    final String _sql = "SELECT * FROM VEHICLES WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Reruns the single-row query whenever the named table is invalidated while observed, the same
    // way getAll does.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VEHICLES"}, false, new Callable<Vehicle>() {
      @Override
      public Vehicle call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name exactly as in getAll, so both readers build
          // Vehicle objects the same way.
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCode");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
          final int _cursorIndexOfFleets = CursorUtil.getColumnIndexOrThrow(_cursor, "fleets");
          final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "modelIcon");
          final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
          final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
          final int _cursorIndexOfRecentFaults = CursorUtil.getColumnIndexOrThrow(_cursor, "recentFaults");
          final int _cursorIndexOfCustomParamOneCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customParamOneCode");
          final int _cursorIndexOfCustomParamTwoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customParamTwoCode");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_longitude");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "location_latitude");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "status_name");
          final int _cursorIndexOfTypeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "type_code");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final Vehicle _result;
          // Only the first row is read; if no row matches, the result is null, and any extra rows
          // are ignored.
          if(_cursor.moveToFirst()) {
            final Vehicle _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // As in getAll, the id goes into the constructor and the remaining columns are applied
            // through setters.
            _item = new Vehicle(_tmpId);
            final String _tmpBrand;
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            _item.setBrand(_tmpBrand);
            final String _tmpBrandCode;
            _tmpBrandCode = _cursor.getString(_cursorIndexOfBrandCode);
            _item.setBrandCode(_tmpBrandCode);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _item.setCompanyName(_tmpCompanyName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFleets);
            _item.setFleets(__fleetConverter.fromJson(_tmp));
            final Integer _tmpHeading;
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _tmpHeading = null;
            } else {
              _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            }
            _item.setHeading(_tmpHeading);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastUpdate);
            }
            _item.setLastUpdate(__dateConverter.toDate(_tmp_1));
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            _item.setModel(_tmpModel);
            final String _tmpModelIcon;
            _tmpModelIcon = _cursor.getString(_cursorIndexOfModelIcon);
            _item.setModelIcon(_tmpModelIcon);
            final String _tmpVehicleName;
            _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
            _item.setVehicleName(_tmpVehicleName);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfParameters);
            _item.setParameters(__vehicleParameterConverter.fromJson(_tmp_2));
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final Double _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            }
            _item.setSpeed(_tmpSpeed);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCapabilities);
            _item.setCapabilities(__vehicleCapabilitiesConverter.fromJson(_tmp_3));
            final Integer _tmpRecentFaults;
            if (_cursor.isNull(_cursorIndexOfRecentFaults)) {
              _tmpRecentFaults = null;
            } else {
              _tmpRecentFaults = _cursor.getInt(_cursorIndexOfRecentFaults);
            }
            _item.setRecentFaults(_tmpRecentFaults);
            final String _tmpCustomParamOneCode;
            _tmpCustomParamOneCode = _cursor.getString(_cursorIndexOfCustomParamOneCode);
            _item.setCustomParamOneCode(_tmpCustomParamOneCode);
            final String _tmpCustomParamTwoCode;
            _tmpCustomParamTwoCode = _cursor.getString(_cursorIndexOfCustomParamTwoCode);
            _item.setCustomParamTwoCode(_tmpCustomParamTwoCode);
            final LocationPoint _tmpLocation;
            // Location, status and type below use the same rule as getAll: each is null only when
            // all its columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfLocationLongitude) && _cursor.isNull(_cursorIndexOfLocationLatitude))) {
              _tmpLocation = new LocationPoint();
              final Double _tmpLongitude;
              if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
              }
              _tmpLocation.setLongitude(_tmpLongitude);
              final Double _tmpLatitude;
              if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
              }
              _tmpLocation.setLatitude(_tmpLatitude);
            } else {
              _tmpLocation = null;
            }
            _item.setLocation(_tmpLocation);
            final Status _tmpStatus;
            if (! (_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfStatusName))) {
              _tmpStatus = new Status();
              final Integer _tmpId_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getInt(_cursorIndexOfStatusId);
              }
              _tmpStatus.setId(_tmpId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfStatusName);
              _tmpStatus.setName(_tmpName);
            } else {
              _tmpStatus = null;
            }
            _item.setStatus(_tmpStatus);
            final Type _tmpType;
            if (! (_cursor.isNull(_cursorIndexOfTypeCode) && _cursor.isNull(_cursorIndexOfTypeName))) {
              _tmpType = new Type();
              final String _tmpCode;
              _tmpCode = _cursor.getString(_cursorIndexOfTypeCode);
              _tmpType.setCode(_tmpCode);
              final String _tmpName_1;
              _tmpName_1 = _cursor.getString(_cursorIndexOfTypeName);
              _tmpType.setName(_tmpName_1);
            } else {
              _tmpType = null;
            }
            _item.setType(_tmpType);
            // The built vehicle becomes the single value this LiveData emits for this run.
            _result = _item;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run whether or not a row was found.
          _cursor.close();
        }
      }

      // The pooled query bound to this id is returned only when the Callable is finalized, since
      // each rerun needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
