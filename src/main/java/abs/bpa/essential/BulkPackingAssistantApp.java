/*
 * Holds process-wide state for the app: the application context captured at startup, the in-memory
 * route and scan selections, and helpers that read and write key/value device preferences through
 * DatabaseHelper. Most other helpers build on getDevicePreferencesValue to derive the server
 * address, the web-service path, user details and server-version checks from stored keys such as
 * HOSTIP, SYSTEMUSER and ABSVERSION. onCreate must run before any database or context access,
 * because it stores the context and initializes DatabaseHelper. The static fields are not
 * persisted, so they return to their defaults when the process restarts.
 */
package abs.bpa.essential;

import abs.bpa.dao.DevicePreferencesDTO;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.webservice.ApiRestConstant;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class BulkPackingAssistantApp extends Application {

    private static final String TAG = BulkPackingAssistantApp.class.getName();
    /**
     * Set only in onCreate, so getContext returns null before that; PermissionsUtil reads it while
     * building its constants.
     */
    private static Context mContext;
    /**
     * Starts as true, so completed routes are hidden until setCompletedRoutesHidden changes it;
     * the value is kept only in memory.
     */
    private static boolean completedRoutesHidden = true;
    private static long currentRouteControlId;

    public static final String APP_NAME = "BulkPackingAssistantAndroid";
    public static final String APP_CODE = "BPA";
    /**
     * Compared against server version strings after getAbsVersionFromString has removed every
     * non-digit character.
     */
    public static final int MIN_ABSSOLUTE_VERSION = 90302;
    /**
     * isReturnMatCallUsed is true while the digits of the stored ABSVERSION are below this value.
     */
    public static final int ABSSOLUTE_VERSION_RETURN_MAT_CALL_CHANGED = 904011;
    private static String currentIdCodeScanned;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //Initialize when opening for first time
        DatabaseHelper.init(mContext);
    }

    /**
     * Method to read device_preferences from database
     *
     * @param key: preference key
     * @return preference value
     */
    public static String getDevicePreferencesValue(String key) {
        DevicePreferencesDTO dev = DatabaseHelper.getInstance().getDevicePreferencesDbManager().queryForProperty(key);
        // A missing preference row gives an empty string rather than null, so callers such as
        // getServerAddress and getWSPath can concatenate or compare without a null check.
        return dev != null ? dev.getPropertyValue() : "";
    }

    /**
     * Method to save a preference value
     *
     * @param key:   preference key
     * @param value: preference value
     */
    public static void setDevicePreferencesValue(String key, String value) {
        // Reads and then creates or updates the row inside one transaction: a new key gets a fresh
        // DevicePreferencesDTO, and an existing key keeps its row with only the value replaced.
        Callable<Void> callable = () -> {
            DevicePreferencesDTO dev = DatabaseHelper.getInstance().getDevicePreferencesDbManager().queryForProperty(key);
            if (dev == null) {
                dev = new DevicePreferencesDTO(key);
            }
            dev.setPropertyValue(value);
            DatabaseHelper.getInstance().getDevicePreferencesDbManager().createOrUpdate(dev);
            return null;
        };

        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), callable);
        } catch (Exception ex) {
            // Failures are only logged, so the caller gets no signal that the value was not saved.
            BulkPackingAssistantLog.e(TAG, "", ex);
        }

    }

    public static Context getContext() {
        return mContext;
    }

    public static String getServerAddress() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // different SECURECONNECTION value falls back to http.
        boolean usingSecured = Boolean.parseBoolean(getDevicePreferencesValue("SECURECONNECTION"));

        // The result is scheme, host, a colon, port and a trailing slash; an empty HOSTIP or
        // PORTNUMBER preference leaves that part blank.
        return (usingSecured ? "https://" : "http://") +
                getDevicePreferencesValue("HOSTIP") + ":" +
                getDevicePreferencesValue("PORTNUMBER") + "/";
    }

    /**
     * Method to read application version name
     *
     * @param context: application context
     * @return: application version
     */
    public static String retrieveApplicationVersion(Context context) {
        String version = "";
        try {
            // Flag 0 asks for no extra package data; only versionName is used, and an empty string
            // is returned if the lookup fails.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            BulkPackingAssistantLog.e(TAG, "", e);
        }
        return version;
    }

    public static boolean isCompletedRoutesHidden() {
        return completedRoutesHidden;
    }

    public static void setCompletedRoutesHidden(boolean completedRoutesHidden) {
        BulkPackingAssistantApp.completedRoutesHidden = completedRoutesHidden;
    }

    public static boolean isOnlyOneActionAvailable(){
        // True only when neither BPASHOWRETURN nor BPASHOWSTORE is stored as "true"; missing keys
        // count as false.
        return !Boolean.valueOf(getDevicePreferencesValue("BPASHOWRETURN")) &&
                !Boolean.valueOf(getDevicePreferencesValue("BPASHOWSTORE"));
    }

    public static long getCurrentRouteControlId() {
        return currentRouteControlId;
    }

    public static void setCurrentRouteControlId(long currentRouteControlId) {
        BulkPackingAssistantApp.currentRouteControlId = currentRouteControlId;
    }

    public static boolean isLeftHandOperation() {
        try {
            // Takes the first user row whose SYSTEMUSER column equals the stored SYSTEMUSER
            // preference; with no match, get(0) throws IndexOutOfBoundsException, which gives
            // false.
            return DatabaseHelper.getInstance().getBpaSystemUserDbManager().queryForEq("SYSTEMUSER", BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER")).get(0).isLeftHandedOperation();
        } catch (SQLException | IndexOutOfBoundsException e) {
            BulkPackingAssistantLog.d(TAG, e.getMessage());
            return false;
        }
    }

    public static String getCurrentIdCodeScanned() {
        return currentIdCodeScanned;
    }

    public static void setCurrentIdCodeScanned(String currentIdCodeScanned) {
        BulkPackingAssistantApp.currentIdCodeScanned = currentIdCodeScanned;
    }

    public static String getSystemUserFullName() {
        try {
            return DatabaseHelper.getInstance().getBpaSystemUserDbManager().queryForEq("SYSTEMUSER", BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER")).get(0).getUserFullName();
        } catch (SQLException | IndexOutOfBoundsException e) {
            BulkPackingAssistantLog.d(TAG, e.getMessage());
            // Uses the same lookup as isLeftHandOperation, so an unknown user or a failed query
            // gives an empty name.
            return "";
        }
    }

    public static int getAbsVersionFromString(String version) {
        // Keeps only the digits, so "9.04.011" becomes 904011; a string with no digits makes
        // Integer.parseInt throw NumberFormatException, and a digit run too long for an int throws
        // as well.
        return Integer.parseInt(version.replaceAll("[^\\d]", ""));
    }

    public static boolean isABSSoluteVersionCompatible(String version) {
        // Null or blank input is rejected before parsing, so those cases return false instead of
        // throwing.
        return version != null && !version.trim().isEmpty() && getAbsVersionFromString(version) >= MIN_ABSSOLUTE_VERSION;
    }

    public static boolean isReturnMatCallUsed(){
        // Unlike isABSSoluteVersionCompatible, this method does not check for a blank value first,
        // so an ABSVERSION preference with no digits makes it throw NumberFormatException.
        return getAbsVersionFromString(getDevicePreferencesValue("ABSVERSION")) < ABSSOLUTE_VERSION_RETURN_MAT_CALL_CHANGED;
    }

    public static String getWSPath() {
        String customPath = BulkPackingAssistantApp.getDevicePreferencesValue("CUSTOMPATH");

        // A non-empty CUSTOMPATH gets a leading slash and is followed by the BPA REST path;
        // otherwise the fixed DEBUG_PATH value is returned unchanged.
        if (customPath != null && !"".equals(customPath)) {
            return "/" + customPath + ApiRestConstant.REST_PATH_BPA.getValue();
        } else {
            return ApiRestConstant.DEBUG_PATH.getValue();
        }
    }
}
