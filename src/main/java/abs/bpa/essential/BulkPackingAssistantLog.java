package abs.bpa.essential;

import abs.bpa.dao.LogDTO;
import abs.bpa.db.base.DatabaseHelper;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs to android.util.Log and also to the log table, so that an exported database carries the
 * app's errors. Debug lines go to the table only while the device preference DEBUGMODE is "true".
 */
public class BulkPackingAssistantLog {

    private static final String TAG = BulkPackingAssistantLog.class.getName();

    public static final String LEVEL_ERROR = "E";
    public static final String LEVEL_DEBUG = "D";

    /**
     * Set on the thread while a row is being written. The database helper, the DAO managers and the
     * preference lookup log through this class on their own errors; those nested calls find the flag
     * set and only go to android.util.Log, so a failing database cannot recurse.
     */
    private static final ThreadLocal<Boolean> WRITING_ROW = new ThreadLocal<>();

    private BulkPackingAssistantLog() {
        // Prevent object instance used only as static
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        writeRow(LEVEL_ERROR, tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        writeRow(LEVEL_DEBUG, tag, msg, null);
    }

    /**
     * Stores the line in the log table. Nothing is stored before the application has started (no
     * context for the database yet); a failure while storing is only written to android.util.Log.
     */
    private static void writeRow(String level, String tag, String msg, Throwable t) {
        if (WRITING_ROW.get() != null || BulkPackingAssistantApp.getContext() == null) {
            return;
        }
        WRITING_ROW.set(Boolean.TRUE);
        try {
            if (LEVEL_DEBUG.equals(level) && !"true".equals(BulkPackingAssistantApp.getDevicePreferencesValue("DEBUGMODE"))) {
                return;
            }
            String stackTrace = null;
            if (t != null) {
                StringWriter writer = new StringWriter();
                t.printStackTrace(new PrintWriter(writer));
                stackTrace = writer.toString();
            }
            DatabaseHelper.getInstance().getLogDbManager()
                    .create(new LogDTO(System.currentTimeMillis(), level, tag, msg, stackTrace));
        } catch (Exception e) {
            Log.e(TAG, "Could not write the log row", e);
        } finally {
            WRITING_ROW.remove();
        }
    }
}
