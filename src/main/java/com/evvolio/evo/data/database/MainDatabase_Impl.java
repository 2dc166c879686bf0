/*
 * Implements MainDatabase on Room: it declares the eight tables, creates, drops, validates and
 * empties them, and hands out one shared DAO object per DAO type. createOpenHelper plugs a
 * RoomOpenHelper delegate into the SQLite open helper, so Room calls createAllTables on a fresh
 * file, dropAllTables on destructive migration, and onValidateSchema to check the tables' shape.
 * createInvalidationTracker tells Room which tables to watch for change notifications. The same
 * eight table names appear in the tracker, the CREATE, DROP, DELETE and validation code, so
 * adding, renaming or removing a table means changing all five places together.
 */
package com.evvolio.evo.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotificationDAO;
import com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotificationDAO_Impl;
import com.evvolio.evo.data.models.faults.FaultDao;
import com.evvolio.evo.data.models.faults.FaultDao_Impl;
import com.evvolio.evo.data.models.notifications.FaultNotificationDao;
import com.evvolio.evo.data.models.notifications.FaultNotificationDao_Impl;
import com.evvolio.evo.data.models.report.DutyDao;
import com.evvolio.evo.data.models.report.DutyDao_Impl;
import com.evvolio.evo.data.models.report.FuelDao;
import com.evvolio.evo.data.models.report.FuelDao_Impl;
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPrefDao;
import com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPrefDao_Impl;
import com.evvolio.evo.data.models.vehicles.VehicleDao;
import com.evvolio.evo.data.models.vehicles.VehicleDao_Impl;
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParametersDao;
import com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParametersDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every DAO built here gets this instance, so all DAOs share one open helper, one transaction
 * state and one invalidation tracker.
 */
public final class MainDatabase_Impl extends MainDatabase {
    /**
     * Each field caches one DAO and stays null until its accessor first runs; volatile lets the
     * unlocked fast-path read in the accessors see an object that another thread fully built
     * inside the lock.
     */
    private volatile CanFamilyCodesPrefDao _canFamilyCodesPrefDao;
    private volatile CustomPerformanceNotificationDAO _customPerformanceNotificationDAO;
    private volatile DutyDao _dutyDao;
    private volatile FaultDao _faultDao;
    private volatile FaultNotificationDao _faultNotificationDao;
    private volatile FuelDao _fuelDao;
    private volatile VehicleDao _vehicleDao;
    private volatile VehicleTypeCustomParametersDao _vehicleTypeCustomParametersDao;

    /**
     * Room calls this once to build the tracker that reports writes to the listed tables, which
     * lets observable queries re-run after a change.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table has a full-text shadow table and the database defines no
        // views, so only the plain table names below are tracked.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Writes to a table not listed here would not notify observers, so this list must name
        // every table that createAllTables makes.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "vehicles", "faults", "faultCounts", "fuel", "duty",
                "vehicleTypeCustomParameters", "customParameters", "customPerformanceNotifications");
    }

    /**
     * Builds the platform open helper from the configuration's factory, context and database name,
     * with RoomOpenHelper as its callback so Room can create, migrate and validate the schema when
     * the file is first opened.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The integer given to the delegate is the schema version; the first hash string given to
        // RoomOpenHelper must equal the one written into room_master_table below, because a
        // mismatch on open is treated as a schema change.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {

            // Runs only on a brand-new database file; IF NOT EXISTS keeps a repeat call from
            // failing on tables already there.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Only id is NOT NULL and the primary key, so each vehicle id appears once; every
                // other column may hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `vehicles` (`brand` TEXT, `brandCode` TEXT, `companyName` TEXT, `fleets` TEXT, `heading` INTEGER, `lastUpdate` INTEGER, `model` TEXT, `modelIcon` TEXT, `vehicleName` TEXT, `parameters` TEXT, `serialNumber` TEXT, `speed` REAL, `capabilities` TEXT, `recentFaults` INTEGER, `customParamOneCode` TEXT, `customParamTwoCode` TEXT, `id` TEXT NOT NULL, `location_longitude` REAL, `location_latitude` REAL, `status_id` INTEGER, `status_name` TEXT, `type_code` TEXT, `type_name` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `faults` (`active` INTEGER, `vehicleId` TEXT, `code` TEXT, `created` INTEGER, `received` INTEGER, `message` TEXT, `occurrences` INTEGER, `severity` TEXT, `source` TEXT, `title` TEXT, `assetDetail` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid, so a row inserted with a
                // null id gets a new, never-reused number assigned by SQLite.
                db.execSQL("CREATE TABLE IF NOT EXISTS `faultCounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `vehicle_id` TEXT, `severity_HIGH_readCount` INTEGER, `severity_HIGH_unreadCount` INTEGER)");
                // The key is vehicleId, so the table holds at most one fuel row per vehicle.
                db.execSQL("CREATE TABLE IF NOT EXISTS `fuel` (`vehicleId` TEXT NOT NULL, `buckets` TEXT, `start` TEXT, `end` TEXT, `step` INTEGER, `summary` TEXT, `families` TEXT, PRIMARY KEY(`vehicleId`))");
                // Like fuel, duty is keyed by vehicleId; summary and segments are NOT NULL here
                // and must stay NOT NULL in the validation map, or every open would fail
                // validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `duty` (`vehicleId` TEXT NOT NULL, `summary` TEXT NOT NULL, `segments` TEXT NOT NULL, `start` TEXT, `end` TEXT, `step` INTEGER, PRIMARY KEY(`vehicleId`))");
                // The column named index is quoted with backticks because INDEX is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `vehicleTypeCustomParameters` (`allowedParameters` TEXT, `code` TEXT, `index` INTEGER, `name` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `customParameters` (`vehicleTypeCode` TEXT, `canFamilyCodes` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `customPerformanceNotifications` (`vehicleId` TEXT, `notificationDate` INTEGER, `id` TEXT NOT NULL, `rule_id` TEXT, `rule_name` TEXT, `rule_type` TEXT, `rule_canRuleField_familyCode` TEXT, `rule_canRuleField_familyName` TEXT, `rule_canRuleField_muLabel` TEXT, `rule_canRuleField_muCode` TEXT, `rule_canRuleField_condition` TEXT, `rule_canRuleField_numericThreshold` TEXT, `rule_canRuleField_durationMs` INTEGER, PRIMARY KEY(`id`))");
                // Room's bookkeeping table; it is not in the tracker list or the drop and delete
                // lists, so it survives a destructive migration and clearAllTables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at the fixed id, and storing the same hash
                // passed to RoomOpenHelper marks this file as matching the current schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7c6fa4a6839f03987a786adaf25f5101')");
            }

            // Called when Room discards the database instead of migrating it; each table is
            // dropped with IF EXISTS so a partly built file does not make the drop fail.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `vehicles`");
                db.execSQL("DROP TABLE IF EXISTS `faults`");
                db.execSQL("DROP TABLE IF EXISTS `faultCounts`");
                db.execSQL("DROP TABLE IF EXISTS `fuel`");
                db.execSQL("DROP TABLE IF EXISTS `duty`");
                db.execSQL("DROP TABLE IF EXISTS `vehicleTypeCustomParameters`");
                db.execSQL("DROP TABLE IF EXISTS `customParameters`");
                db.execSQL("DROP TABLE IF EXISTS `customPerformanceNotifications`");
                // mCallbacks is null when no callback was registered on the builder; listeners are
                // told only after every table is gone, so they see an empty schema.
                if (MainDatabase_Impl.this.mCallbacks != null) {
                    int size = MainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MainDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a new file, so registered callbacks may seed data into
            // tables that already exist.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (MainDatabase_Impl.this.mCallbacks != null) {
                    int size = MainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MainDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            // Order matters: mDatabase must be set before the tracker is initialised, because the
            // tracker installs its bookkeeping through this connection, and user callbacks run
            // last so they see a fully working database.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection on the database object so later queries and
                // transactions reuse it.
                MainDatabase_Impl.this.mDatabase = db;
                // Sets up change tracking on this connection; skipping it would stop observers
                // from hearing about writes.
                MainDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MainDatabase_Impl.this.mCallbacks != null) {
                    int size = MainDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MainDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Removes any full-text sync triggers before migrations alter tables; with an empty
            // shadow-table map there are none to drop in this schema.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each expected table against what SQLite reports, in a fixed order, and
            // returns at the first mismatch; for example, if duty.summary were stored without NOT
            // NULL, TableInfo.read would report notNull false, equals would fail, and the result
            // would name duty with its Expected and Found forms while the later tables stay
            // unchecked.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each map is sized to its column count, 23 here, so filling it never rehashes;
                // the arguments per column are name, SQL type, NOT NULL flag, position in the
                // primary key (0 means not in it), default value and how the column was declared.
                HashMap<String, TableInfo.Column> vehiclesColumns = new HashMap<>(23);
                vehiclesColumns.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("brandCode", new TableInfo.Column("brandCode", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("fleets", new TableInfo.Column("fleets", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("heading", new TableInfo.Column("heading", "INTEGER", false, 0, null, 1));
                vehiclesColumns.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", false, 0, null, 1));
                vehiclesColumns.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("modelIcon", new TableInfo.Column("modelIcon", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("vehicleName", new TableInfo.Column("vehicleName", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, 1));
                vehiclesColumns.put("capabilities", new TableInfo.Column("capabilities", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("recentFaults", new TableInfo.Column("recentFaults", "INTEGER", false, 0, null, 1));
                vehiclesColumns.put("customParamOneCode", new TableInfo.Column("customParamOneCode", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("customParamTwoCode", new TableInfo.Column("customParamTwoCode", "TEXT", false, 0, null, 1));
                // Primary key position 1 with NOT NULL true matches the TEXT NOT NULL key declared
                // in the CREATE statement.
                vehiclesColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                vehiclesColumns.put("location_longitude", new TableInfo.Column("location_longitude", "REAL", false, 0, null, 1));
                vehiclesColumns.put("location_latitude", new TableInfo.Column("location_latitude", "REAL", false, 0, null, 1));
                vehiclesColumns.put("status_id", new TableInfo.Column("status_id", "INTEGER", false, 0, null, 1));
                vehiclesColumns.put("status_name", new TableInfo.Column("status_name", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("type_code", new TableInfo.Column("type_code", "TEXT", false, 0, null, 1));
                vehiclesColumns.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0, null, 1));
                // The two empty sets say the table has no foreign keys and no indices; an index
                // added to the CREATE statement must also appear here or validation fails.
                TableInfo vehiclesInfo = new TableInfo("vehicles", vehiclesColumns, new HashSet<>(0), new HashSet<>(0));
                // Reads the live table shape from SQLite, so this check sees what is actually on
                // disk rather than what the CREATE text says.
                TableInfo vehiclesExisting = TableInfo.read(db, "vehicles");
                // A failed result carries both shapes in the message, which Room raises as an
                // error when opening the database.
                if (!vehiclesInfo.equals(vehiclesExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "vehicles(com.evvolio.evo.data.models.vehicles.Vehicle).\n Expected:\n" + vehiclesInfo + "\n Found:\n" + vehiclesExisting);
                }
                HashMap<String, TableInfo.Column> faultsColumns = new HashMap<>(12);
                faultsColumns.put("active", new TableInfo.Column("active", "INTEGER", false, 0, null, 1));
                faultsColumns.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", false, 0, null, 1));
                faultsColumns.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                faultsColumns.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
                faultsColumns.put("received", new TableInfo.Column("received", "INTEGER", false, 0, null, 1));
                faultsColumns.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                faultsColumns.put("occurrences", new TableInfo.Column("occurrences", "INTEGER", false, 0, null, 1));
                faultsColumns.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, 1));
                faultsColumns.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                faultsColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                faultsColumns.put("assetDetail", new TableInfo.Column("assetDetail", "TEXT", false, 0, null, 1));
                faultsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                TableInfo faultsInfo = new TableInfo("faults", faultsColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo faultsExisting = TableInfo.read(db, "faults");
                if (!faultsInfo.equals(faultsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "faults(com.evvolio.evo.data.models.faults.Fault).\n Expected:\n" + faultsInfo + "\n Found:\n" + faultsExisting);
                }
                HashMap<String, TableInfo.Column> faultCountsColumns = new HashMap<>(4);
                // The NOT NULL flag is false for this INTEGER PRIMARY KEY because the CREATE
                // statement does not declare NOT NULL, and the check compares declarations, not
                // rowid behaviour.
                faultCountsColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                faultCountsColumns.put("vehicle_id", new TableInfo.Column("vehicle_id", "TEXT", false, 0, null, 1));
                faultCountsColumns.put("severity_HIGH_readCount", new TableInfo.Column("severity_HIGH_readCount", "INTEGER", false, 0, null, 1));
                faultCountsColumns.put("severity_HIGH_unreadCount", new TableInfo.Column("severity_HIGH_unreadCount", "INTEGER", false, 0, null, 1));
                TableInfo faultCountsInfo = new TableInfo("faultCounts", faultCountsColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo faultCountsExisting = TableInfo.read(db, "faultCounts");
                if (!faultCountsInfo.equals(faultCountsExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "faultCounts(com.evvolio.evo.data.models.notifications.VehicleNotification).\n Expected:\n" + faultCountsInfo + "\n Found:\n" + faultCountsExisting);
                }
                HashMap<String, TableInfo.Column> fuelColumns = new HashMap<>(7);
                fuelColumns.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", true, 1, null, 1));
                fuelColumns.put("buckets", new TableInfo.Column("buckets", "TEXT", false, 0, null, 1));
                fuelColumns.put("start", new TableInfo.Column("start", "TEXT", false, 0, null, 1));
                fuelColumns.put("end", new TableInfo.Column("end", "TEXT", false, 0, null, 1));
                fuelColumns.put("step", new TableInfo.Column("step", "INTEGER", false, 0, null, 1));
                fuelColumns.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
                fuelColumns.put("families", new TableInfo.Column("families", "TEXT", false, 0, null, 1));
                TableInfo fuelInfo = new TableInfo("fuel", fuelColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo fuelExisting = TableInfo.read(db, "fuel");
                if (!fuelInfo.equals(fuelExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "fuel(com.evvolio.evo.data.models.report.Fuel).\n Expected:\n" + fuelInfo + "\n Found:\n" + fuelExisting);
                }
                HashMap<String, TableInfo.Column> dutyColumns = new HashMap<>(6);
                dutyColumns.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", true, 1, null, 1));
                // These NOT NULL flags mirror the duty CREATE statement; changing one side alone
                // makes every open fail.
                dutyColumns.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, 1));
                dutyColumns.put("segments", new TableInfo.Column("segments", "TEXT", true, 0, null, 1));
                dutyColumns.put("start", new TableInfo.Column("start", "TEXT", false, 0, null, 1));
                dutyColumns.put("end", new TableInfo.Column("end", "TEXT", false, 0, null, 1));
                dutyColumns.put("step", new TableInfo.Column("step", "INTEGER", false, 0, null, 1));
                TableInfo dutyInfo = new TableInfo("duty", dutyColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo dutyExisting = TableInfo.read(db, "duty");
                if (!dutyInfo.equals(dutyExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "duty(com.evvolio.evo.data.models.report.Duty).\n Expected:\n" + dutyInfo + "\n Found:\n" + dutyExisting);
                }
                HashMap<String, TableInfo.Column> vehicleTypeCustomParametersColumns = new HashMap<>(5);
                vehicleTypeCustomParametersColumns.put("allowedParameters", new TableInfo.Column("allowedParameters", "TEXT", false, 0, null, 1));
                vehicleTypeCustomParametersColumns.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                vehicleTypeCustomParametersColumns.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, 1));
                vehicleTypeCustomParametersColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                vehicleTypeCustomParametersColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                TableInfo vehicleTypeCustomParametersInfo = new TableInfo("vehicleTypeCustomParameters", vehicleTypeCustomParametersColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo vehicleTypeCustomParametersExisting = TableInfo.read(db, "vehicleTypeCustomParameters");
                if (!vehicleTypeCustomParametersInfo.equals(vehicleTypeCustomParametersExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "vehicleTypeCustomParameters(com.evvolio.evo.data.models.vehicles.VehicleTypeCustomParams.VehicleTypeCustomParameters).\n Expected:\n" + vehicleTypeCustomParametersInfo + "\n Found:\n" + vehicleTypeCustomParametersExisting);
                }
                HashMap<String, TableInfo.Column> customParametersColumns = new HashMap<>(3);
                customParametersColumns.put("vehicleTypeCode", new TableInfo.Column("vehicleTypeCode", "TEXT", false, 0, null, 1));
                customParametersColumns.put("canFamilyCodes", new TableInfo.Column("canFamilyCodes", "TEXT", false, 0, null, 1));
                customParametersColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                TableInfo customParametersInfo = new TableInfo("customParameters", customParametersColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo customParametersExisting = TableInfo.read(db, "customParameters");
                if (!customParametersInfo.equals(customParametersExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "customParameters(com.evvolio.evo.data.models.vehicles.CustomParams.CanFamilyCodesPref).\n Expected:\n" + customParametersInfo + "\n Found:\n" + customParametersExisting);
                }
                HashMap<String, TableInfo.Column> customPerformanceNotificationsColumns = new HashMap<>(13);
                customPerformanceNotificationsColumns.put("vehicleId", new TableInfo.Column("vehicleId", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("notificationDate", new TableInfo.Column("notificationDate", "INTEGER", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                customPerformanceNotificationsColumns.put("rule_id", new TableInfo.Column("rule_id", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_name", new TableInfo.Column("rule_name", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_type", new TableInfo.Column("rule_type", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_familyCode", new TableInfo.Column("rule_canRuleField_familyCode", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_familyName", new TableInfo.Column("rule_canRuleField_familyName", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_muLabel", new TableInfo.Column("rule_canRuleField_muLabel", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_muCode", new TableInfo.Column("rule_canRuleField_muCode", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_condition", new TableInfo.Column("rule_canRuleField_condition", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_numericThreshold", new TableInfo.Column("rule_canRuleField_numericThreshold", "TEXT", false, 0, null, 1));
                customPerformanceNotificationsColumns.put("rule_canRuleField_durationMs", new TableInfo.Column("rule_canRuleField_durationMs", "INTEGER", false, 0, null, 1));
                TableInfo customPerformanceNotificationsInfo = new TableInfo("customPerformanceNotifications", customPerformanceNotificationsColumns, new HashSet<>(0), new HashSet<>(0));
                TableInfo customPerformanceNotificationsExisting = TableInfo.read(db, "customPerformanceNotifications");
                // Last table checked, so the test is inverted: a match here means all eight tables
                // passed and the result is success with no message.
                if (customPerformanceNotificationsInfo.equals(customPerformanceNotificationsExisting)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // Reached only when the final table differs, with the same Expected and Found
                // message form as the earlier tables.
                return new RoomOpenHelper.ValidationResult(false, "customPerformanceNotifications(com.evvolio.evo.data.models.customPerformanceNotifications.CustomPerformanceNotification).\n Expected:\n" + customPerformanceNotificationsInfo + "\n Found:\n" + customPerformanceNotificationsExisting);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // No work is needed after a migration.
            }
        }, "7c6fa4a6839f03987a786adaf25f5101", "35095aa57477d9473d8c6383fa76bd76")).build());
    }

    /**
     * Returns the one VehicleDao for this database, creating it on first use with double-checked
     * locking.
     */
    @Override
    public VehicleDao vehicleDao() {
        VehicleDao vehicleDao;
        // Fast path without the lock once the field is set; most calls return here.
        if (this._vehicleDao != null) {
            return this._vehicleDao;
        }
        // Locks on the database object, so two threads racing on first use cannot both build a
        // DAO.
        synchronized (this) {
            // Checked again inside the lock because another thread may have built the DAO between
            // the first check and acquiring the lock.
            if (this._vehicleDao == null) {
                this._vehicleDao = new VehicleDao_Impl(this);
            }
            // Read inside the lock so the returned value is the one that was published, whichever
            // thread built it.
            vehicleDao = this._vehicleDao;
        }
        return vehicleDao;
    }

    /**
     * Same lazy, once-only creation as vehicleDao, for the duty table's DAO.
     */
    @Override
    public DutyDao dutyDao() {
        DutyDao dutyDao;
        if (this._dutyDao != null) {
            return this._dutyDao;
        }
        synchronized (this) {
            if (this._dutyDao == null) {
                this._dutyDao = new DutyDao_Impl(this);
            }
            dutyDao = this._dutyDao;
        }
        return dutyDao;
    }

    /**
     * Same lazy, once-only creation, for the faults DAO.
     */
    @Override
    public FaultDao faultDao() {
        FaultDao faultDao;
        if (this._faultDao != null) {
            return this._faultDao;
        }
        synchronized (this) {
            if (this._faultDao == null) {
                this._faultDao = new FaultDao_Impl(this);
            }
            faultDao = this._faultDao;
        }
        return faultDao;
    }

    /**
     * Same lazy pattern; returns the single FaultNotificationDao for this database.
     */
    @Override
    public FaultNotificationDao faultNotificationDao() {
        FaultNotificationDao faultNotificationDao;
        if (this._faultNotificationDao != null) {
            return this._faultNotificationDao;
        }
        synchronized (this) {
            if (this._faultNotificationDao == null) {
                this._faultNotificationDao = new FaultNotificationDao_Impl(this);
            }
            faultNotificationDao = this._faultNotificationDao;
        }
        return faultNotificationDao;
    }

    /**
     * Same lazy pattern, for the fuel DAO.
     */
    @Override
    public FuelDao fuelDao() {
        FuelDao fuelDao;
        if (this._fuelDao != null) {
            return this._fuelDao;
        }
        synchronized (this) {
            if (this._fuelDao == null) {
                this._fuelDao = new FuelDao_Impl(this);
            }
            fuelDao = this._fuelDao;
        }
        return fuelDao;
    }

    /**
     * Same lazy pattern, for the DAO of vehicle type custom parameters.
     */
    @Override
    public VehicleTypeCustomParametersDao vehicleTypeCustomParametersDao() {
        VehicleTypeCustomParametersDao vehicleTypeCustomParametersDao;
        if (this._vehicleTypeCustomParametersDao != null) {
            return this._vehicleTypeCustomParametersDao;
        }
        synchronized (this) {
            if (this._vehicleTypeCustomParametersDao == null) {
                this._vehicleTypeCustomParametersDao = new VehicleTypeCustomParametersDao_Impl(this);
            }
            vehicleTypeCustomParametersDao = this._vehicleTypeCustomParametersDao;
        }
        return vehicleTypeCustomParametersDao;
    }

    /**
     * Same lazy pattern, for the CanFamilyCodesPref DAO.
     */
    @Override
    public CanFamilyCodesPrefDao canFamilyCodesPrefDao() {
        CanFamilyCodesPrefDao canFamilyCodesPrefDao;
        if (this._canFamilyCodesPrefDao != null) {
            return this._canFamilyCodesPrefDao;
        }
        synchronized (this) {
            if (this._canFamilyCodesPrefDao == null) {
                this._canFamilyCodesPrefDao = new CanFamilyCodesPrefDao_Impl(this);
            }
            canFamilyCodesPrefDao = this._canFamilyCodesPrefDao;
        }
        return canFamilyCodesPrefDao;
    }

    /**
     * Same lazy pattern, for the custom performance notification DAO.
     */
    @Override
    public CustomPerformanceNotificationDAO customPerformanceNotificationDao() {
        CustomPerformanceNotificationDAO customPerformanceNotificationDAO;
        if (this._customPerformanceNotificationDAO != null) {
            return this._customPerformanceNotificationDAO;
        }
        synchronized (this) {
            if (this._customPerformanceNotificationDAO == null) {
                this._customPerformanceNotificationDAO = new CustomPerformanceNotificationDAO_Impl(this);
            }
            customPerformanceNotificationDAO = this._customPerformanceNotificationDAO;
        }
        return customPerformanceNotificationDAO;
    }

    /**
     * Deletes every row from all eight tables in one transaction, then reclaims disk space; the
     * tables and room_master_table remain.
     */
    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, since the deletes, checkpoint and VACUUM
        // block on disk work.
        super.assertNotMainThread();
        // Takes the writable connection up front because the finally block uses it even if the
        // transaction fails.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // No table declares a foreign key, so the delete order below has no constraint effect;
            // one transaction means either all eight are emptied or, on failure, none are.
            super.beginTransaction();
            db.execSQL("DELETE FROM `vehicles`");
            db.execSQL("DELETE FROM `faults`");
            db.execSQL("DELETE FROM `faultCounts`");
            db.execSQL("DELETE FROM `fuel`");
            db.execSQL("DELETE FROM `duty`");
            db.execSQL("DELETE FROM `vehicleTypeCustomParameters`");
            db.execSQL("DELETE FROM `customParameters`");
            db.execSQL("DELETE FROM `customPerformanceNotifications`");
            // Without this mark, endTransaction would roll every delete back.
            super.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, committing or rolling back; the cleanup below
            // therefore also runs after a failed delete.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file before compaction;
            // the returned cursor is closed at once because only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller already
            // holds an outer transaction that is still open after endTransaction.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
