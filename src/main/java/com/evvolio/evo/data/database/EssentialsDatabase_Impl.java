/*
 * Opens, checks and empties the Room database that stores user profiles. createOpenHelper gives
 * Room a delegate for schema version 1, and Room calls its hooks to create, drop, validate and
 * open the schema when the file is first made, opened or migrated. The DAO is built lazily and
 * shares this database instance. clearAllTables empties the table in a transaction, then
 * checkpoints and vacuums the file, and it refuses to run on the main thread.
 */
package com.evvolio.evo.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evvolio.evo.data.models.login.UserProfileDao;
import com.evvolio.evo.data.models.login.UserProfileDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database holding the single UserProfile table that UserProfileDao_Impl reads and writes.
 */
public final class EssentialsDatabase_Impl extends EssentialsDatabase {
    /**
     * Cached DAO. It is volatile so that the unlocked read in userProfileDao sees an instance that
     * another thread fully published under the lock.
     */
    private volatile UserProfileDao _userProfileDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and invalidation
        // tracking covers only the UserProfile table.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "UserProfile");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the Delegate is the schema version. The two hash strings at the end are
        // compared by RoomOpenHelper with what room_master_table holds, so that a changed schema
        // is detected when the file is opened.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is nullable except the TEXT primary key id. IF NOT EXISTS makes a
                // repeated call harmless.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UserProfile` (`firstName` TEXT, `lastName` TEXT, `fullName` TEXT, `companyId` TEXT, `companyName` TEXT, `email` TEXT, `countryCode` TEXT, `phone` TEXT, `addressLine1` TEXT, `addressLine2` TEXT, `zipCode` TEXT, `city` TEXT, `county` TEXT, `preferredLanguage` TEXT, `preferredDateTime` TEXT, `preferredCurrency` TEXT, `preferredUom` TEXT, `preferredTimeZone` TEXT, `brand` TEXT, `eulaAccepted` INTEGER, `isDealer` INTEGER, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // This bookkeeping table holds the identity hash that Room reads back on later
                // opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Equal to the first hash passed to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '370f5eed49d26793cbddb1e706cb30a7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used for a destructive migration: the table is dropped first, then each
                // registered callback is told through onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `UserProfile`");
                // mCallbacks may be null, so this loop and the ones in onCreate and onOpen check
                // for it before iterating.
                if (EssentialsDatabase_Impl.this.mCallbacks != null) {
                    int size = EssentialsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EssentialsDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a new file and forwards onCreate to each
                // registered callback in list order.
                if (EssentialsDatabase_Impl.this.mCallbacks != null) {
                    int size = EssentialsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EssentialsDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored first so that the invalidation tracker and the callbacks
                // below work against the database that was just opened.
                EssentialsDatabase_Impl.this.mDatabase = db;
                EssentialsDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (EssentialsDatabase_Impl.this.mCallbacks != null) {
                    int size = EssentialsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        EssentialsDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops any FTS sync triggers before a migration changes the tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected schema. Each Column gives the name, type, not-null flag, primary-key
                // position, default value (none) and origin flag. The 22 entries must match what
                // TableInfo.read finds in the file.
                HashMap<String, TableInfo.Column> userProfileColumns = new HashMap<>(22);
                userProfileColumns.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                userProfileColumns.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                userProfileColumns.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
                userProfileColumns.put("companyId", new TableInfo.Column("companyId", "TEXT", false, 0, null, 1));
                userProfileColumns.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0, null, 1));
                userProfileColumns.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                userProfileColumns.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
                userProfileColumns.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                userProfileColumns.put("addressLine1", new TableInfo.Column("addressLine1", "TEXT", false, 0, null, 1));
                userProfileColumns.put("addressLine2", new TableInfo.Column("addressLine2", "TEXT", false, 0, null, 1));
                userProfileColumns.put("zipCode", new TableInfo.Column("zipCode", "TEXT", false, 0, null, 1));
                userProfileColumns.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                userProfileColumns.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, 1));
                userProfileColumns.put("preferredLanguage", new TableInfo.Column("preferredLanguage", "TEXT", false, 0, null, 1));
                userProfileColumns.put("preferredDateTime", new TableInfo.Column("preferredDateTime", "TEXT", false, 0, null, 1));
                userProfileColumns.put("preferredCurrency", new TableInfo.Column("preferredCurrency", "TEXT", false, 0, null, 1));
                userProfileColumns.put("preferredUom", new TableInfo.Column("preferredUom", "TEXT", false, 0, null, 1));
                userProfileColumns.put("preferredTimeZone", new TableInfo.Column("preferredTimeZone", "TEXT", false, 0, null, 1));
                userProfileColumns.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
                userProfileColumns.put("eulaAccepted", new TableInfo.Column("eulaAccepted", "INTEGER", false, 0, null, 1));
                userProfileColumns.put("isDealer", new TableInfo.Column("isDealer", "INTEGER", false, 0, null, 1));
                // id is the only not-null column and the sole primary key, matching PRIMARY
                // KEY(`id`) in createAllTables.
                userProfileColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                // No foreign keys or indices are expected, so both sets are empty.
                TableInfo userProfileInfo = new TableInfo("UserProfile", userProfileColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo userProfileExisting = TableInfo.read(db, "UserProfile");
                // Any difference in a column's name, type, nullability or key position fails here.
                // The message then prints both schemas, so the mismatch can be read off directly.
                if (userProfileInfo.equals(userProfileExisting)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Returning false makes Room reject the open with this message instead of using a
                // table that no longer matches.
                return new RoomOpenHelper.ValidationResult(false, "UserProfile(com.evvolio.evo.data.models.login.UserProfile).\n Expected:\n" + userProfileInfo + "\n Found:\n" + userProfileExisting);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "370f5eed49d26793cbddb1e706cb30a7", "326fde9ae285577683b2cc220628ab3b")).build());
    }

    @Override
    public UserProfileDao userProfileDao() {
        UserProfileDao userProfileDao;
        // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
        // null check inside the lock stops two racing threads from each creating one.
        if (this._userProfileDao != null) {
            return this._userProfileDao;
        }
        synchronized (this) {
            if (this._userProfileDao == null) {
                this._userProfileDao = new UserProfileDao_Impl(this);
            }
            userProfileDao = this._userProfileDao;
        }
        return userProfileDao;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction. Without setTransactionSuccessful, the
            // endTransaction in finally rolls it back and leaves the table unchanged.
            super.beginTransaction();
            db.execSQL("DELETE FROM `UserProfile`");
            super.setTransactionSuccessful();
        } finally {
            // This runs whether or not the delete succeeded, and so do the checkpoint and VACUUM
            // that follow.
            super.endTransaction();
            // A full WAL checkpoint writes the emptied state into the main file. The cursor is
            // closed at once because only the side effect matters.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection. Otherwise it rebuilds the file to drop the freed
            // pages.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
