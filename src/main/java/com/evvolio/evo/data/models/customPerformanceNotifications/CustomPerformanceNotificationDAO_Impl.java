/*
 * Stores and reads rows of the customPerformanceNotifications table on a Room database, flattening
 * each notification's optional rule and its optional nested CAN rule into prefixed columns. The
 * constructor builds one insert, one delete, one update and one delete-all statement, and the
 * write methods run them inside a database transaction. The two read methods return LiveData whose
 * queries rerun whenever that table is invalidated, rebuilding the nested objects from the flat
 * columns. The insert and update binders must keep their thirteen parameter positions in the same
 * order as their column lists, and every read depends on the same column names.
 */
package com.evvolio.evo.data.models.customPerformanceNotifications;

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

import com.evvolio.evo.data.database.converters.DateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomPerformanceNotificationDAO_Impl implements CustomPerformanceNotificationDAO {
  // Database that every statement and transaction in this class runs against; it also supplies the
  // invalidation tracker behind the LiveData reads.
  private final RoomDatabase __db;

  // Writes whole notifications with INSERT OR REPLACE, so a conflicting existing row is replaced
  // rather than making the insert fail.
  private final EntityInsertionAdapter<CustomPerformanceNotification> __insertionAdapterOfCustomPerformanceNotification;

  // Deletes a single row, matched only by the notification's id.
  private final EntityDeletionOrUpdateAdapter<CustomPerformanceNotification> __deletionAdapterOfCustomPerformanceNotification;

  // Rewrites all thirteen columns of the row whose id matches, aborting on a constraint conflict.
  private final EntityDeletionOrUpdateAdapter<CustomPerformanceNotification> __updateAdapterOfCustomPerformanceNotification;

  // Reusable statement that empties the whole table; it is acquired and released around each
  // deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Converts the notification date to a nullable Long timestamp for storage and back again when
  // reading; both binders and both readers share this one instance.
  private final DateConverter __dateConverter = new DateConverter();

  // Only prepares the statement objects here, so no SQL runs until a DAO method is called.
  public CustomPerformanceNotificationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomPerformanceNotification = new EntityInsertionAdapter<CustomPerformanceNotification>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customPerformanceNotifications` (`vehicleId`,`notificationDate`,`id`,`rule_id`,`rule_name`,`rule_type`,`rule_canRuleField_familyCode`,`rule_canRuleField_familyName`,`rule_canRuleField_muLabel`,`rule_canRuleField_muCode`,`rule_canRuleField_condition`,`rule_canRuleField_numericThreshold`,`rule_canRuleField_durationMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomPerformanceNotification value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        final Long _tmp;
        // A null Long from the converter becomes SQL NULL and is not turned into 0.
        _tmp = __dateConverter.toTimestamp(value.getNotificationDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        final Rule _tmpRule = value.getRule();
        if (_tmpRule != null) {
          if (_tmpRule.getId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpRule.getId());
          }
          if (_tmpRule.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpRule.getName());
          }
          if (_tmpRule.getType() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpRule.getType());
          }
          final CanRule _tmpCanRuleField = _tmpRule.getCanRule();
          if (_tmpCanRuleField != null) {
            if (_tmpCanRuleField.getFamilyCode() == null) {
              stmt.bindNull(7);
            } else {
              stmt.bindString(7, _tmpCanRuleField.getFamilyCode());
            }
            if (_tmpCanRuleField.getFamilyName() == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, _tmpCanRuleField.getFamilyName());
            }
            if (_tmpCanRuleField.getMuLabel() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpCanRuleField.getMuLabel());
            }
            if (_tmpCanRuleField.getMuCode() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpCanRuleField.getMuCode());
            }
            if (_tmpCanRuleField.getCondition() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpCanRuleField.getCondition());
            }
            if (_tmpCanRuleField.getNumericThreshold() == null) {
              stmt.bindNull(12);
            } else {
              // The numeric threshold is stored as text, because the getter's value goes through
              // bindString.
              stmt.bindString(12, _tmpCanRuleField.getNumericThreshold());
            }
            if (_tmpCanRuleField.getDurationMs() == null) {
              stmt.bindNull(13);
            } else {
              // The duration is the only CAN rule value bound as an integer.
              stmt.bindLong(13, _tmpCanRuleField.getDurationMs());
            }
          } else {
            stmt.bindNull(7);
            stmt.bindNull(8);
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    this.__deletionAdapterOfCustomPerformanceNotification = new EntityDeletionOrUpdateAdapter<CustomPerformanceNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `customPerformanceNotifications` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomPerformanceNotification value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCustomPerformanceNotification = new EntityDeletionOrUpdateAdapter<CustomPerformanceNotification>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `customPerformanceNotifications` SET `vehicleId` = ?,`notificationDate` = ?,`id` = ?,`rule_id` = ?,`rule_name` = ?,`rule_type` = ?,`rule_canRuleField_familyCode` = ?,`rule_canRuleField_familyName` = ?,`rule_canRuleField_muLabel` = ?,`rule_canRuleField_muCode` = ?,`rule_canRuleField_condition` = ?,`rule_canRuleField_numericThreshold` = ?,`rule_canRuleField_durationMs` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomPerformanceNotification value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getNotificationDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        final Rule _tmpRule = value.getRule();
        if (_tmpRule != null) {
          if (_tmpRule.getId() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpRule.getId());
          }
          if (_tmpRule.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpRule.getName());
          }
          if (_tmpRule.getType() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpRule.getType());
          }
          final CanRule _tmpCanRuleField = _tmpRule.getCanRule();
          if (_tmpCanRuleField != null) {
            if (_tmpCanRuleField.getFamilyCode() == null) {
              stmt.bindNull(7);
            } else {
              stmt.bindString(7, _tmpCanRuleField.getFamilyCode());
            }
            if (_tmpCanRuleField.getFamilyName() == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, _tmpCanRuleField.getFamilyName());
            }
            if (_tmpCanRuleField.getMuLabel() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpCanRuleField.getMuLabel());
            }
            if (_tmpCanRuleField.getMuCode() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpCanRuleField.getMuCode());
            }
            if (_tmpCanRuleField.getCondition() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpCanRuleField.getCondition());
            }
            if (_tmpCanRuleField.getNumericThreshold() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _tmpCanRuleField.getNumericThreshold());
            }
            if (_tmpCanRuleField.getDurationMs() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindLong(13, _tmpCanRuleField.getDurationMs());
            }
          } else {
            stmt.bindNull(7);
            stmt.bindNull(8);
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
            stmt.bindNull(13);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // WHERE `id` = ?
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    // Has no parameters, so deleteAll has nothing to bind before running it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM customPerformanceNotifications";
        return _query;
      }
    };
  }

  @Override
  public void insertMultiple(List<CustomPerformanceNotification> objs) {
    // Room check that rejects this blocking call when it is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomPerformanceNotification.insert(objs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(CustomPerformanceNotification obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomPerformanceNotification.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CustomPerformanceNotification obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCustomPerformanceNotification.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CustomPerformanceNotification obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCustomPerformanceNotification.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released in the finally
    // block after endTransaction. This order returns it for reuse even when the delete throws.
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
  public LiveData<List<CustomPerformanceNotification>> getAllByVehicleId(String id) {
    // SQLite ranks NULL below every value, so rows with no notification date come last under DESC
    // ordering.
    final String _sql = "SELECT * FROM customPerformanceNotifications WHERE vehicleId = ? ORDER BY notificationDate DESC";
    // Borrows a pooled query object with one argument slot; it stays bound to this id for every
    // rerun of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Watches only this table and does not run the query in a transaction. Every committed change
    // to the table, including rows for other vehicles, reruns call() and emits a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"customPerformanceNotifications"}, false, new Callable<List<CustomPerformanceNotification>>() {
      @Override
      public List<CustomPerformanceNotification> call() {
        // Each run opens a new cursor, and the finally block closes it whether mapping succeeds or
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run. A missing column throws instead
          // of reading the wrong index.
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
          final int _cursorIndexOfRuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_name");
          final int _cursorIndexOfRuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_type");
          final int _cursorIndexOfRuleCanRuleFieldFamilyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_familyCode");
          final int _cursorIndexOfRuleCanRuleFieldFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_familyName");
          final int _cursorIndexOfRuleCanRuleFieldMuLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_muLabel");
          final int _cursorIndexOfRuleCanRuleFieldMuCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_muCode");
          final int _cursorIndexOfRuleCanRuleFieldCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_condition");
          final int _cursorIndexOfRuleCanRuleFieldNumericThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_numericThreshold");
          final int _cursorIndexOfRuleCanRuleFieldDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_durationMs");
          // The list is sized from the cursor's row count, so no resizing is needed during the
          // loop.
          final List<CustomPerformanceNotification> _result = new ArrayList<CustomPerformanceNotification>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CustomPerformanceNotification _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // The embedded rule is only built when at least one of its columns is non-null
            final Rule _tmpRule;
            // If all ten rule columns are NULL, the notification gets a null rule rather than an
            // empty Rule. This mirrors the insert binder, which writes all ten as NULL when the
            // rule is missing. A Rule whose fields were all null is therefore read back as null.
            if (_cursor.isNull(_cursorIndexOfRuleId) && _cursor.isNull(_cursorIndexOfRuleName) && _cursor.isNull(_cursorIndexOfRuleType) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyName) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuLabel) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldCondition) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldNumericThreshold) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
              _tmpRule = null;
            } else {
              final CanRule _tmpCanRuleField;
              // The same test is applied to the seven CAN rule columns. Example: a row with
              // rule_id "r1" and all seven CAN columns NULL yields a Rule with id "r1" and a null
              // CAN rule.
              if (_cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyName) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuLabel) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldCondition) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldNumericThreshold) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
                _tmpCanRuleField = null;
              } else {
                _tmpCanRuleField = new CanRule();
                _tmpCanRuleField.setFamilyCode(_cursor.getString(_cursorIndexOfRuleCanRuleFieldFamilyCode));
                _tmpCanRuleField.setFamilyName(_cursor.getString(_cursorIndexOfRuleCanRuleFieldFamilyName));
                _tmpCanRuleField.setMuLabel(_cursor.getString(_cursorIndexOfRuleCanRuleFieldMuLabel));
                _tmpCanRuleField.setMuCode(_cursor.getString(_cursorIndexOfRuleCanRuleFieldMuCode));
                _tmpCanRuleField.setCondition(_cursor.getString(_cursorIndexOfRuleCanRuleFieldCondition));
                _tmpCanRuleField.setNumericThreshold(_cursor.getString(_cursorIndexOfRuleCanRuleFieldNumericThreshold));
                final Integer _tmpDurationMs;
                // Checks for NULL first, because getInt would return 0 for a NULL column and a
                // missing duration would read as zero.
                if (_cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
                  _tmpDurationMs = null;
                } else {
                  _tmpDurationMs = _cursor.getInt(_cursorIndexOfRuleCanRuleFieldDurationMs);
                }
                _tmpCanRuleField.setDurationMs(_tmpDurationMs);
              }
              _tmpRule = new Rule();
              _tmpRule.setId(_cursor.getString(_cursorIndexOfRuleId));
              _tmpRule.setName(_cursor.getString(_cursorIndexOfRuleName));
              _tmpRule.setType(_cursor.getString(_cursorIndexOfRuleType));
              _tmpRule.setCanRule(_tmpCanRuleField);
            }
            // The id goes through the constructor, and the other fields are filled by setters
            // afterwards.
            _item = new CustomPerformanceNotification(_tmpId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            final Long _tmp;
            // A NULL date column passes a null Long to the converter instead of a 0 timestamp.
            if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfNotificationDate);
            }
            _item.setNotificationDate(__dateConverter.toDate(_tmp));
            _item.setRule(_tmpRule);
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
  public LiveData<CustomPerformanceNotification> getCpnByCpnId(String cpnId) {
    // LIMIT 1 means at most one row is ever mapped, even if ids were duplicated.
    final String _sql = "SELECT * FROM customPerformanceNotifications WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cpnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cpnId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"customPerformanceNotifications"}, false, new Callable<CustomPerformanceNotification>() {
      @Override
      public CustomPerformanceNotification call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_id");
          final int _cursorIndexOfRuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_name");
          final int _cursorIndexOfRuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_type");
          final int _cursorIndexOfRuleCanRuleFieldFamilyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_familyCode");
          final int _cursorIndexOfRuleCanRuleFieldFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_familyName");
          final int _cursorIndexOfRuleCanRuleFieldMuLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_muLabel");
          final int _cursorIndexOfRuleCanRuleFieldMuCode = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_muCode");
          final int _cursorIndexOfRuleCanRuleFieldCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_condition");
          final int _cursorIndexOfRuleCanRuleFieldNumericThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_numericThreshold");
          final int _cursorIndexOfRuleCanRuleFieldDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "rule_canRuleField_durationMs");
          final CustomPerformanceNotification _result;
          // moveToFirst is false on an empty result, which leads to the null branch below rather
          // than an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // The embedded rule is only built when at least one of its columns is non-null
            final Rule _tmpRule;
            // Uses the same all-null rule test as the list query, so both reads rebuild identical
            // objects from the same row.
            if (_cursor.isNull(_cursorIndexOfRuleId) && _cursor.isNull(_cursorIndexOfRuleName) && _cursor.isNull(_cursorIndexOfRuleType) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyName) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuLabel) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldCondition) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldNumericThreshold) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
              _tmpRule = null;
            } else {
              final CanRule _tmpCanRuleField;
              if (_cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldFamilyName) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuLabel) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldMuCode) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldCondition) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldNumericThreshold) && _cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
                _tmpCanRuleField = null;
              } else {
                _tmpCanRuleField = new CanRule();
                _tmpCanRuleField.setFamilyCode(_cursor.getString(_cursorIndexOfRuleCanRuleFieldFamilyCode));
                _tmpCanRuleField.setFamilyName(_cursor.getString(_cursorIndexOfRuleCanRuleFieldFamilyName));
                _tmpCanRuleField.setMuLabel(_cursor.getString(_cursorIndexOfRuleCanRuleFieldMuLabel));
                _tmpCanRuleField.setMuCode(_cursor.getString(_cursorIndexOfRuleCanRuleFieldMuCode));
                _tmpCanRuleField.setCondition(_cursor.getString(_cursorIndexOfRuleCanRuleFieldCondition));
                _tmpCanRuleField.setNumericThreshold(_cursor.getString(_cursorIndexOfRuleCanRuleFieldNumericThreshold));
                final Integer _tmpDurationMs;
                if (_cursor.isNull(_cursorIndexOfRuleCanRuleFieldDurationMs)) {
                  _tmpDurationMs = null;
                } else {
                  _tmpDurationMs = _cursor.getInt(_cursorIndexOfRuleCanRuleFieldDurationMs);
                }
                _tmpCanRuleField.setDurationMs(_tmpDurationMs);
              }
              _tmpRule = new Rule();
              _tmpRule.setId(_cursor.getString(_cursorIndexOfRuleId));
              _tmpRule.setName(_cursor.getString(_cursorIndexOfRuleName));
              _tmpRule.setType(_cursor.getString(_cursorIndexOfRuleType));
              _tmpRule.setCanRule(_tmpCanRuleField);
            }
            _result = new CustomPerformanceNotification(_tmpId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            _result.setVehicleId(_tmpVehicleId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfNotificationDate);
            }
            _result.setNotificationDate(__dateConverter.toDate(_tmp));
            _result.setRule(_tmpRule);
          } else {
            // Observers receive null both for a missing id and for a null cpnId argument.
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
  public void insert(CustomPerformanceNotification customPerformanceNotification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomPerformanceNotification.insert(customPerformanceNotification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(CustomPerformanceNotification... customPerformanceNotification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomPerformanceNotification.insert(customPerformanceNotification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
