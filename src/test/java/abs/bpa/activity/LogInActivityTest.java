/*
 * Drives the login screen under Robolectric against the test server reached through AppTestBase.
 * Each test fills the user name, password and remember-me box, presses login and lets pending
 * calls finish. It then checks the toast, the field error, the started activity, the stored
 * preferences or the user table. Before submitting, tests change the server state or device
 * preferences to steer either the server's answer or the local validation.
 */
package abs.bpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LogInActivityTest extends AppTestBase {

    @Test
    public void goodLogInStoresTheUserAndOpensTheActionScreen() {
        // A successful login must both open the action menu and leave the user's full name
        // readable through the app object.
        Activity next = logIn("packer", "secret");
        assertTrue(next instanceof SelectActionActivity);
        assertEquals("Pat Packer", BulkPackingAssistantApp.getSystemUserFullName());
    }

    @Test
    public void wrongPasswordShowsInvalidUserPasswordAndStays() {
        LogInActivity login = submit("packer", "wrong", false);
        assertEquals(text(R.string.msgInvalidUserPassword), latestToast());
        // Null means the login screen started nothing, so the user stays on it.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserNameShowsItsErrorAndSendsNothing() {
        LogInActivity login = submit("", "secret", false);
        assertEquals(text(R.string.msgEmptyUsername),
                ((TextInputLayout) login.findViewById(R.id.input_layout_name)).getError().toString());
        // The assertion ties any shown dialog to a sent call, so validation must stop before a
        // request goes out.
        assertNull("a call was sent", ShadowDialog.getLatestDialog());
        // A refused login stores no user, so SYSTEMUSER stays empty.
        assertEquals("", BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER"));
    }

    @Test
    public void missingConnectionSettingShowsItsMessageAndSendsNothing() {
        // Keys and messages pair by index. Each pass blanks one more setting and leaves the
        // earlier ones blank, so the expected messages rely on the app checking host first, then
        // port, then plant. For example, with PLANTCODE and PORTNUMBER both empty, the port
        // message is expected.
        String[] keys = {"PLANTCODE", "PORTNUMBER", "HOSTIP"};
        int[] messages = {R.string.codeLoginEmptyPlant, R.string.codeLoginEmptyDevicePreferences, R.string.codeLoginEmptyHost};
        for (int i = 0; i < keys.length; i++) {
            BulkPackingAssistantApp.setDevicePreferencesValue(keys[i], "");
            submit("packer", "secret", false);
            assertEquals(keys[i], text(messages[i]), latestToast());
            assertNull("a call was sent", ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void serverVersionBelowMinimumOrUnknownPlantIsRefused() {
        // This version counts as below the accepted minimum, so the login is refused before
        // ABSVERSION is stored.
        server.state().serverVersion = "9.03.01";
        LogInActivity login = submit("packer", "secret", false);
        assertEquals(text(R.string.CODE_INCORRECT_SERVER_VERSION), latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", BulkPackingAssistantApp.getDevicePreferencesValue("ABSVERSION"));

        // This version passes the check, so the next refusal can only come from plant 41.
        server.state().serverVersion = "9.04.01.1";
        BulkPackingAssistantApp.setDevicePreferencesValue("PLANTCODE", "41");
        login = submit("packer", "secret", false);
        assertEquals(text(R.string.CODE_INVALIDPLANT), latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeRefillsTheFieldsAndOnlyTheLatestUserIsKept() {
        logIn("packer", "secret");
        submit("lefty", "secret", true);
        // A second user replaces the stored row instead of being added, so the table holds exactly
        // one user.
        assertEquals(1, DatabaseHelper.getInstance().getBpaSystemUserDbManager().queryForAll().size());
        assertEquals("Lee Left", BulkPackingAssistantApp.getSystemUserFullName());
        // Left-hand operation follows the current user, here the second one.
        assertTrue(BulkPackingAssistantApp.isLeftHandOperation());

        // A fresh activity refills its fields from the remembered user, so it shows the second
        // login's values.
        LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertEquals("lefty", ((TextView) again.findViewById(R.id.editUsername)).getText().toString());
        assertEquals("secret", ((TextView) again.findViewById(R.id.editPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    @Test
    public void afterAnAppUpdateTheSettingsStayAndTheUserLogsInAgain() throws Exception {
        logIn("packer", "secret");
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();
        // The user table of an older version, without the columns added since.
        database.execSQL("DROP TABLE BPASystemUSerDTO");
        database.execSQL("CREATE TABLE BPASystemUSerDTO (id INTEGER PRIMARY KEY, systemUser VARCHAR)");
        // Lowering the stored schema version makes the helper treat the file as older, so
        // reopening it through freshDatabase takes the upgrade path.
        database.setVersion(2);
        freshDatabase();
        // After the upgrade no user is stored, so the user-derived values fall back to false and
        // the empty string until the next login.
        assertFalse(BulkPackingAssistantApp.isLeftHandOperation());
        assertEquals("", BulkPackingAssistantApp.getSystemUserFullName());

        logIn("lefty", "secret");
        assertTrue(BulkPackingAssistantApp.isLeftHandOperation());
        assertEquals("Lee Left", BulkPackingAssistantApp.getSystemUserFullName());
    }

    /**
     * Fills the login screen and presses login, waiting for the answer.
     */
    private static LogInActivity submit(String user, String password, boolean rememberMe) {
        // Each call builds a new activity, so any remembered values are overwritten by the setText
        // calls below.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.editUsername)).setText(user);
        ((TextView) login.findViewById(R.id.editPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(rememberMe);
        login.findViewById(R.id.btnLogin).performClick();
        // The press runs asynchronously; waitForCalls lets the request and its callbacks finish
        // before the caller asserts.
        waitForCalls();
        return login;
    }
}
