/*
 * Stores and reads user profiles in the SQLite table `UserProfile` through Room. The constructor
 * builds three statement adapters (insert-or-replace, delete by id, update by id) once, and they
 * share the database held in `__db`. Each write method runs its adapter inside its own
 * transaction. `getUserProfile` returns LiveData that re-reads the first row whenever the table
 * changes. Every row has 22 columns; string fields map to text or NULL, and the two Boolean fields
 * map to 1, 0 or NULL.
 */
package com.evvolio.evo.data.models.login;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class UserProfileDao_Impl implements UserProfileDao {
  /**
   * The database every adapter and query runs against; all transactions in this class begin and
   * end on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; the adapter compiles its statement from createQuery and fills
   * the placeholders through bind for each entity passed to it.
   */
  private final EntityInsertionAdapter<UserProfile> __insertionAdapterOfUserProfile;

  /**
   * Binds only the id, so two profile objects with the same id delete the same row whatever their
   * other fields hold.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfile> __deletionAdapterOfUserProfile;

  /**
   * Matches the target row by the id the entity currently holds, so it cannot be used to move a
   * row to a different id.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfile> __updateAdapterOfUserProfile;

  public UserProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, an insert that conflicts with a unique or primary key constraint deletes
    // the old row and writes the new one instead of failing, so repeated inserts of the same
    // profile do not throw.
    this.__insertionAdapterOfUserProfile = new EntityInsertionAdapter<UserProfile>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserProfile` (`firstName`,`lastName`,`fullName`,`companyId`,`companyName`,`email`,`countryCode`,`phone`,`addressLine1`,`addressLine2`,`zipCode`,`city`,`county`,`preferredLanguage`,`preferredDateTime`,`preferredCurrency`,`preferredUom`,`preferredTimeZone`,`brand`,`eulaAccepted`,`isDealer`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions must follow the column list in createQuery exactly: firstName is 1
      // and id is 22. Adding, removing or reordering a column means changing both the SQL and
      // every index below, or values land in the wrong columns. Each null string field binds SQL
      // NULL rather than an empty string.
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        if (value.getFirstName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullName());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompanyId());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryCode());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhone());
        }
        if (value.getAddressLine1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddressLine1());
        }
        if (value.getAddressLine2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddressLine2());
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZipCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCity());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCounty());
        }
        if (value.getPreferredLanguage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPreferredLanguage());
        }
        if (value.getPreferredDateTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPreferredDateTime());
        }
        if (value.getPreferredCurrency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPreferredCurrency());
        }
        if (value.getPreferredUom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPreferredUom());
        }
        if (value.getPreferredTimeZone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPreferredTimeZone());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBrand());
        }
        // Keeps the Boolean's three states as an Integer: null stays NULL, true becomes 1 and
        // false becomes 0. For example, eulaAccepted true binds 1 at position 20.
        final Integer _tmp;
        if (value.getEulaAccepted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEulaAccepted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        // Same three-state mapping for isDealer at position 21; a dealer flag of false binds 0,
        // not NULL.
        final Integer _tmp_1;
        if (value.isDealer() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isDealer() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        // The id goes last, at position 22, to match its place at the end of the column list.
        if (value.getId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getId());
        }
      }
    };
    // In SQL, `id = NULL` is never true, so deleting an entity whose id is null affects no row and
    // raises no error.
    this.__deletionAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      public String createQuery() {
        return "DELETE FROM `UserProfile` WHERE `id` = ?";
      }

      // Only position 1 exists in this statement; the profile's other fields are never read.
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // OR ABORT makes a constraint violation stop this statement and undo its changes; the
    // enclosing transaction in update then ends without being marked successful.
    this.__updateAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      public String createQuery() {
        return "UPDATE OR ABORT `UserProfile` SET `firstName` = ?,`lastName` = ?,`fullName` = ?,`companyId` = ?,`companyName` = ?,`email` = ?,`countryCode` = ?,`phone` = ?,`addressLine1` = ?,`addressLine2` = ?,`zipCode` = ?,`city` = ?,`county` = ?,`preferredLanguage` = ?,`preferredDateTime` = ?,`preferredCurrency` = ?,`preferredUom` = ?,`preferredTimeZone` = ?,`brand` = ?,`eulaAccepted` = ?,`isDealer` = ?,`id` = ? WHERE `id` = ?";
      }

      // Positions 1 to 22 follow the same column order as the insert adapter, and position 23 is
      // the WHERE key, so the statement has one more placeholder than the insert.
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        if (value.getFirstName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullName());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompanyId());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryCode());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhone());
        }
        if (value.getAddressLine1() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddressLine1());
        }
        if (value.getAddressLine2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddressLine2());
        }
        if (value.getZipCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZipCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCity());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCounty());
        }
        if (value.getPreferredLanguage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPreferredLanguage());
        }
        if (value.getPreferredDateTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPreferredDateTime());
        }
        if (value.getPreferredCurrency() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPreferredCurrency());
        }
        if (value.getPreferredUom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPreferredUom());
        }
        if (value.getPreferredTimeZone() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPreferredTimeZone());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBrand());
        }
        final Integer _tmp;
        if (value.getEulaAccepted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEulaAccepted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        final Integer _tmp_1;
        if (value.isDealer() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isDealer() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        // The id is written back into the SET list at 22 and bound again as the match key at 23.
        // Both come from the same getter, so an update rewrites the id with its own value and
        // never changes it.
        if (value.getId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getId());
        }
        // If the id is null, the WHERE clause compares against NULL and no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getId());
        }
      }
    };
  }

  /**
   * assertNotSuspendingTransaction stops a call made from inside a suspending transaction on this
   * thread. endTransaction in the finally block commits only if setTransactionSuccessful was
   * reached; if the adapter throws, the insert is rolled back.
   */
  @Override
  public void insert(final UserProfile user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProfile.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All given profiles are written in one transaction, so an exception partway through rolls back
   * every row written so far. An empty array opens and commits a transaction that writes nothing.
   */
  @Override
  public void insert(final UserProfile... user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProfile.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of rows deleted, but this method discards it, so callers cannot tell
   * whether a row existed.
   */
  @Override
  public void delete(final UserProfile user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserProfile.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The affected-row count from handle is discarded here as well; an update of a profile with no
   * stored row finishes without error.
   */
  @Override
  public void update(final UserProfile user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserProfile.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Gives no ordering, so if the table ever holds several rows, SQLite decides which one "first"
   * is. The LiveData watches the `UserProfile` table and reruns the callable after each change to
   * it; the false argument means the query is not wrapped in a transaction.
   */
  @Override
  public LiveData<UserProfile> getUserProfile() {
    final String _sql = "SELECT * from UserProfile LIMIT 1";
    // The statement comes from a pool with zero bound arguments and is reused on every rerun of
    // the callable below, so it is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"UserProfile"}, false, new Callable<UserProfile>() {
      @Override
      public UserProfile call() throws Exception {
        // The cursor is not copied into memory (false), and no cancellation signal is passed
        // (null).
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, not by position, so the `SELECT *` column order does not
          // matter. If a column is missing, getColumnIndexOrThrow throws and the query fails.
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfAddressLine1 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine1");
          final int _cursorIndexOfAddressLine2 = CursorUtil.getColumnIndexOrThrow(_cursor, "addressLine2");
          final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipCode");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfPreferredLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredLanguage");
          final int _cursorIndexOfPreferredDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredDateTime");
          final int _cursorIndexOfPreferredCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredCurrency");
          final int _cursorIndexOfPreferredUom = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredUom");
          final int _cursorIndexOfPreferredTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredTimeZone");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfEulaAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "eulaAccepted");
          final int _cursorIndexOfIsDealer = CursorUtil.getColumnIndexOrThrow(_cursor, "isDealer");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final UserProfile _result;
          // Reads at most the first row. An empty table makes the LiveData emit null, so observers
          // must handle a missing profile.
          if(_cursor.moveToFirst()) {
            // The id is passed to the constructor and every other column is applied through a
            // setter; a NULL text column arrives as a null String.
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result = new UserProfile(_tmpId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _result.setLastName(_tmpLastName);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            _result.setFullName(_tmpFullName);
            final String _tmpCompanyId;
            _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _result.setCompanyName(_tmpCompanyName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _result.setEmail(_tmpEmail);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            _result.setCountryCode(_tmpCountryCode);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _result.setPhone(_tmpPhone);
            final String _tmpAddressLine1;
            _tmpAddressLine1 = _cursor.getString(_cursorIndexOfAddressLine1);
            _result.setAddressLine1(_tmpAddressLine1);
            final String _tmpAddressLine2;
            _tmpAddressLine2 = _cursor.getString(_cursorIndexOfAddressLine2);
            _result.setAddressLine2(_tmpAddressLine2);
            final String _tmpZipCode;
            _tmpZipCode = _cursor.getString(_cursorIndexOfZipCode);
            _result.setZipCode(_tmpZipCode);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            _result.setCity(_tmpCity);
            final String _tmpCounty;
            _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            _result.setCounty(_tmpCounty);
            final String _tmpPreferredLanguage;
            _tmpPreferredLanguage = _cursor.getString(_cursorIndexOfPreferredLanguage);
            _result.setPreferredLanguage(_tmpPreferredLanguage);
            final String _tmpPreferredDateTime;
            _tmpPreferredDateTime = _cursor.getString(_cursorIndexOfPreferredDateTime);
            _result.setPreferredDateTime(_tmpPreferredDateTime);
            final String _tmpPreferredCurrency;
            _tmpPreferredCurrency = _cursor.getString(_cursorIndexOfPreferredCurrency);
            _result.setPreferredCurrency(_tmpPreferredCurrency);
            final String _tmpPreferredUom;
            _tmpPreferredUom = _cursor.getString(_cursorIndexOfPreferredUom);
            _result.setPreferredUom(_tmpPreferredUom);
            final String _tmpPreferredTimeZone;
            _tmpPreferredTimeZone = _cursor.getString(_cursorIndexOfPreferredTimeZone);
            _result.setPreferredTimeZone(_tmpPreferredTimeZone);
            final String _tmpBrand;
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            _result.setBrand(_tmpBrand);
            // Turns the stored integer back into a three-state Boolean: NULL gives null, 0 gives
            // false, and any other value gives true. For example, a stored 2 reads as true.
            final Boolean _tmpEulaAccepted;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfEulaAccepted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfEulaAccepted);
            }
            _tmpEulaAccepted = _tmp == null ? null : _tmp != 0;
            _result.setEulaAccepted(_tmpEulaAccepted);
            // Same decoding for the dealer flag; its setter is setDealer even though the getter
            // used when binding is isDealer.
            final Boolean _tmpIsDealer;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDealer)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDealer);
            }
            _tmpIsDealer = _tmp_1 == null ? null : _tmp_1 != 0;
            _result.setDealer(_tmpIsDealer);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a missing column or a setter throws.
          _cursor.close();
        }
      }

      // Releases the pooled statement back to the pool only when this callable is
      // garbage-collected. Releasing it after each run would break later reruns triggered by table
      // changes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
