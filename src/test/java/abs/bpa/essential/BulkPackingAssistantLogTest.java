/*
 * Checks that BulkPackingAssistantLog writes its entries as LogDTO rows through DatabaseHelper's
 * log manager. An error row keeps its level, tag and stack trace, and debug rows appear only once
 * the DEBUGMODE device preference is "true". A missing log table gives one android.util.Log line
 * instead of repeated attempts. Each test finds its rows again by filtering all stored rows on the
 * message, so every test uses its own messages.
 */
package abs.bpa.essential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import abs.bpa.AppTestBase;
import abs.bpa.dao.LogDTO;
import abs.bpa.db.base.DatabaseHelper;

import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BulkPackingAssistantLogTest extends AppTestBase {

    @Test
    public void anErrorLandsInTheLogTable() {
        BulkPackingAssistantLog.e("SomeTag", "it broke", new IllegalStateException("the cause"));
        List<LogDTO> rows = rows("it broke");
        assertEquals(1, rows.size());
        assertEquals("E", rows.get(0).getLevel());
        assertEquals("SomeTag", rows.get(0).getTag());
        assertTrue(rows.get(0).getStackTrace().contains("IllegalStateException: the cause"));
    }

    @Test
    public void debugLinesAreStoredOnlyInDebugMode() {
        BulkPackingAssistantLog.d("SomeTag", "quiet");
        // This debug line is written before DEBUGMODE is set, so no row is expected; the test
        // assumes the preference is not already "true" when it starts.
        assertEquals(0, rows("quiet").size());
        BulkPackingAssistantApp.setDevicePreferencesValue("DEBUGMODE", "true");
        BulkPackingAssistantLog.d("SomeTag", "loud");
        assertEquals("D", rows("loud").get(0).getLevel());
    }

    @Test
    public void aFailingLogTableDoesNotRecurse() throws Exception {
        // Passing false means errors while dropping are not ignored; once the table is gone, the
        // next insert fails.
        TableUtils.dropTable(DatabaseHelper.getInstance().getConnectionSource(), LogDTO.class, false);
        // Clears Robolectric's captured log so that the count below sees only lines from the
        // failing call.
        ShadowLog.clear();
        BulkPackingAssistantLog.e("SomeTag", "lost", null);
        // The failed insert is logged once by the table's manager, and only to android.util.Log.
        assertEquals(1, ShadowLog.getLogsForTag(LogDTO.class.getName()).size());
    }

    /**
     * Reads every stored row and keeps those whose message equals the given one; equals is called
     * on the argument, so a row with a null message never matches.
     */
    private static List<LogDTO> rows(String message) {
        return DatabaseHelper.getInstance().getLogDbManager().queryForAll().stream()
                .filter(row -> message.equals(row.getMessage())).collect(Collectors.toList());
    }
}
