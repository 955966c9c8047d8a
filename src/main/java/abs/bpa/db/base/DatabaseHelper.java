/*
 * Opens the app's SQLite database through ORMLite and keeps one shared helper instance. It lazily
 * builds one cached DAO manager each for the log, device preference and system user tables. The
 * first call to init or getInstance creates the instance and later calls reuse it. onCreate builds
 * the three tables. A version change drops the log and system user tables and rebuilds them, while
 * device preferences survive. clearSystemUserTable empties the user DAO's object cache before
 * deleting the rows.
 */
package abs.bpa.db.base;

import abs.bpa.dao.DevicePreferencesDTO;
import abs.bpa.dao.LogDTO;
import abs.bpa.dao.rest.response.BPASystemUserDTO;
import abs.bpa.db.BPASystemUserDbManager;
import abs.bpa.db.DevicePreferencesDbManager;
import abs.bpa.db.LogDbManager;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * <p>
 * Bulk Packing Assistant implementation of the database helper with some utility methods, singleton is approach and
 * caching for the Dao objects.
 * </p>
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getName();

    private static final String DATABASE_NAME = "bulkPackingAssistantDB";
    /**
     * Raising this makes Android call onUpgrade on existing installs, which empties the log and
     * system user tables.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * init and getInstance assign this only while it is null, so whichever runs first fixes the
     * context. A later init with another context is ignored.
     */
    private static DatabaseHelper helperInstance;

    private LogDbManager logDbDAO;
    private DevicePreferencesDbManager devicePreferencesDbDAO;
    private BPASystemUserDbManager bpaSystemUserDbDAO;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context ctx) {
        if (helperInstance == null) {
            helperInstance = new DatabaseHelper(ctx);
        }
    }

    public static DatabaseHelper getInstance() {
        if (helperInstance == null) {
            helperInstance = new DatabaseHelper(BulkPackingAssistantApp.getContext());
        }
        return helperInstance;
    }

    /**
     * If DAO creation throws, the field stays null and null is returned; the next call tries
     * again. Once created, the DAO is reused for the life of the helper.
     */
    public LogDbManager getLogDbManager() {
        if (logDbDAO == null) {
            try {
                logDbDAO = DaoManager.createDao(getConnectionSource(), LogDTO.class);
                // The object cache makes ORMLite keep query results by id and return the same
                // instances. This is why clearSystemUserTable must clear the cache before deleting
                // rows.
                logDbDAO.setObjectCache(true);
            } catch (Exception e) {
                BulkPackingAssistantLog.e(TAG, "", e);
            }
        }
        return logDbDAO;
    }

    public DevicePreferencesDbManager getDevicePreferencesDbManager() {
        if (devicePreferencesDbDAO == null) {
            try {
                devicePreferencesDbDAO = DaoManager.createDao(getConnectionSource(), DevicePreferencesDTO.class);
                devicePreferencesDbDAO.setObjectCache(true);
            } catch (Exception e) {
                BulkPackingAssistantLog.e(TAG, "", e);
            }
        }
        return devicePreferencesDbDAO;
    }

    public BPASystemUserDbManager getBpaSystemUserDbManager() {
        if (bpaSystemUserDbDAO == null) {
            try {
                // The DAO class comes from the @DatabaseTable annotation on BPASystemUserDTO,
                // which names BPASystemUserDbManager.
                bpaSystemUserDbDAO = DaoManager.createDao(getConnectionSource(), BPASystemUserDTO.class);
                bpaSystemUserDbDAO.setObjectCache(true);
            } catch (Exception e) {
                BulkPackingAssistantLog.e(TAG, "", e);
            }
        }
        return bpaSystemUserDbDAO;
    }

    /**
     * A java.sql.SQLException is rethrown as a RuntimeException, so opening the database fails.
     * Any other exception is only logged, and the tables created up to that point remain.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LogDTO.class);
            TableUtils.createTable(connectionSource, DevicePreferencesDTO.class);
            TableUtils.createTable(connectionSource, BPASystemUserDTO.class);
        } catch (java.sql.SQLException e) {
            BulkPackingAssistantLog.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(TAG, "Can't create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Errors here are only logged. The android.database.SQLException import is used just for
        // its class name in the message, while the calls below throw java.sql.SQLException.
        try {
            if (oldVersion != newVersion) {
                dropAllTablesBesideGlobal();
                TableUtils.createTable(connectionSource, LogDTO.class);
                // Device preferences are not dropped, so this creates that table only on installs
                // where it does not exist yet and keeps stored properties.
                TableUtils.createTableIfNotExists(connectionSource, DevicePreferencesDTO.class);
                TableUtils.createTable(connectionSource, BPASystemUserDTO.class);
            }
        } catch (Exception e) {
            BulkPackingAssistantLog.e(TAG, SQLException.class.getSimpleName() + " during " + "onUpgrade", e);
        }
    }

    private void dropAllTablesBesideGlobal() throws java.sql.SQLException {
        // The true flag ignores errors, so a table that does not exist yet does not stop the
        // upgrade.
        TableUtils.dropTable(connectionSource, LogDTO.class, true);
        TableUtils.dropTable(connectionSource, BPASystemUserDTO.class, true);
    }

    /**
     * Clears the log table and creates the system user table
     */
    public void deleteAllDataFromAllTables() {
        // Only log rows are removed. The system user table is created if absent but its rows stay,
        // and device preferences are not touched.
        try {
            TableUtils.clearTable(connectionSource, LogDTO.class);
            TableUtils.createTableIfNotExists(connectionSource, BPASystemUserDTO.class);
        } catch (Exception e) {
            BulkPackingAssistantLog.e(TAG, "", e);
        }
    }

    public void clearSystemUserTable() throws java.sql.SQLException {
        // Clearing the cache first stops queryForId from returning cached users after their rows
        // are gone. The SQLException is passed to the caller, which in BPASystemUserDbManager logs
        // it.
        getBpaSystemUserDbManager().clearObjectCache();
        TableUtils.clearTable(connectionSource, BPASystemUserDTO.class);
    }

}
