/*
 * Exercises the settings screen, which is opened for editing from the login menu or in view mode
 * from the drawer. It covers rejection of empty fields, saving and reloading values, and a
 * connection test against the test server and a closed port. It also covers emptying the database
 * after a confirm dialog that survives recreation, and encrypted export with its key dialog and
 * permission refusal. Asynchronous results are awaited by idling the main looper, by waitForCalls,
 * or by polling with a 15-second limit.
 */
package abs.bpa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;
import abs.bpa.activity.dialogs.PermissionDialog;
import abs.bpa.activity.dialogs.SimpleMessageDialog;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.PermissionsUtil;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void saveWithAnEmptyFieldRefusesAndSavesNothing() {
        // The three arrays pair by index: the field, its TextInputLayout and the error expected
        // there.
        int[] fields = {R.id.editHostIP, R.id.editPort, R.id.editPlantCode, R.id.editCustomPath};
        int[] layouts = {R.id.inputHostIP, R.id.inputPort, R.id.inputPlantCode, R.id.inputCustomPath};
        int[] errors = {R.string.msgEmptyHostIP, R.string.msgEmptyPort, R.string.msgEmptyPlantCode, R.string.msgEmptyWebServicePath};
        for (int i = 0; i < fields.length; i++) {
            // A new screen on each pass starts from the stored values, so only one field is blank
            // at a time.
            SettingsActivity settings = openFromLogInMenu();
            // The custom path switch is on only in the pass that blanks the custom path, so the
            // empty path is then reported; in the other passes it is off.
            check(settings, R.id.switchCustomWebPath, fields[i] == R.id.editCustomPath);
            type(settings, fields[i], "");
            shadowOf(settings).clickMenuItem(R.id.actionSaveSettings);
            assertEquals(text(errors[i]), ((TextInputLayout) settings.findViewById(layouts[i])).getError().toString());
            assertFalse(settings.isFinishing());
        }
        // Refused saves store nothing, so the preferences keep their values from the test setup.
        assertEquals("127.0.0.1", BulkPackingAssistantApp.getDevicePreferencesValue("HOSTIP"));
        assertEquals("40", BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE"));
        assertEquals("", BulkPackingAssistantApp.getDevicePreferencesValue("CUSTOMWEBPATH"));
    }

    @Test
    public void goodValuesAreStoredAndReadBackNextTime() {
        SettingsActivity settings = openFromLogInMenu();
        assertTrue(settings.findViewById(R.id.editHostIP).isEnabled());
        String[] values = {"10.1.2.3", "8443", "41", "myws"};
        int[] fields = {R.id.editHostIP, R.id.editPort, R.id.editPlantCode, R.id.editCustomPath};
        // All three switches are turned on so the reload below can check that they were stored.
        int[] switches = {R.id.switchSecureConnection, R.id.switchCustomWebPath, R.id.switchDebugMode};
        for (int id : switches) {
            check(settings, id, true);
        }
        for (int i = 0; i < fields.length; i++) {
            type(settings, fields[i], values[i]);
        }
        shadowOf(settings).clickMenuItem(R.id.actionSaveSettings);
        assertTrue(settings.isFinishing());
        assertEquals(text(R.string.msgAllConfigSaved), latestToast());
        // The secure connection switch gives https, and host and port form the rest; custom path
        // myws becomes /myws/rest/bpa.
        assertEquals("https://10.1.2.3:8443/", BulkPackingAssistantApp.getServerAddress());
        assertEquals("/myws/rest/bpa", BulkPackingAssistantApp.getWSPath());
        assertEquals("41", BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE"));
        assertEquals("true", BulkPackingAssistantApp.getDevicePreferencesValue("DEBUGMODE"));

        // A second screen reads every field and switch back from storage.
        SettingsActivity again = openFromLogInMenu();
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], ((TextView) again.findViewById(fields[i])).getText().toString());
        }
        for (int id : switches) {
            assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void viewModeFromTheDrawerShowsTheValuesWithEveryControlDisabled() {
        Activity actions = logIn("packer", "secret");
        // The preferences are set directly because view mode cannot edit them, and they give the
        // custom path field a value to show.
        BulkPackingAssistantApp.setDevicePreferencesValue("CUSTOMWEBPATH", "true");
        BulkPackingAssistantApp.setDevicePreferencesValue("CUSTOMPATH", "myws");
        NavigationActivityTest.drawerItem(actions, R.id.nav_settings);
        SettingsActivity settings = startNext(actions, SettingsActivity.class);
        assertEquals("127.0.0.1", ((TextView) settings.findViewById(R.id.editHostIP)).getText().toString());
        assertEquals("myws", ((TextView) settings.findViewById(R.id.editCustomPath)).getText().toString());
        // Every editable control and both database buttons must be disabled; the entry name in the
        // message names any that is still enabled.
        for (int id : new int[] {R.id.editHostIP, R.id.editPort, R.id.switchSecureConnection, R.id.switchCustomWebPath,
                R.id.editCustomPath, R.id.editPlantCode, R.id.switchDebugMode, R.id.btnEmptyDB, R.id.btnExportDB}) {
            assertFalse(settings.getResources().getResourceEntryName(id), settings.findViewById(id).isEnabled());
        }
    }

    @Test
    public void testConnectionSucceedsAgainstTheServerAndFailsWithNothingListening() throws IOException {
        SettingsActivity settings = openFromLogInMenu();
        // With the setup's settings pointing at the test server, the connection test reports
        // success.
        shadowOf(settings).clickMenuItem(R.id.actionTestConnection);
        waitForCalls();
        assertEquals(text(R.string.CODE_TEST_CONNECTION_OK), latestToast());
        try (ServerSocket socket = new ServerSocket(0)) {
            // The free port is only typed, not saved, and its socket closes after the block, so
            // the second test reaches the on-screen port with nothing listening.
            type(settings, R.id.editPort, String.valueOf(socket.getLocalPort()));
        }
        shadowOf(settings).clickMenuItem(R.id.actionTestConnection);
        waitForCalls();
        assertEquals(text(R.string.CODE_DEVICE_CONNECTIVITY), latestToast());
    }

    @Test
    public void emptyDatabaseAsksFirstAndClearsTheLog() {
        BulkPackingAssistantLog.e("Test", "old error", null);
        // The controller is kept, instead of only the activity, because recreate is needed below.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                openFromLogInMenu().getIntent()).setup();
        // Cancel runs first and must keep the logged error; OK runs second and must erase it.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            settings.get().findViewById(R.id.btnEmptyDB).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Rebuilt as on a rotation, the question keeps its buttons.
            settings.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // After recreation the latest dialog is the restored question, whose message and
            // button labels are checked.
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(text(R.string.msgEraseDB), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
            assertEquals(text(button == AlertDialog.BUTTON_NEGATIVE ? R.string.cancel : R.string.ok),
                    question.getButton(button).getText().toString());
            question.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The old error must still be present exactly when the button was cancel.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, DatabaseHelper.getInstance().getLogDbManager().queryForAll()
                    .stream().anyMatch(row -> "old error".equals(row.getMessage())));
        }
        assertTrue(DatabaseHelper.getInstance().getLogDbManager().queryForAll().isEmpty());
    }

    @Test
    public void exportWritesTheDatabaseEncryptedWithThePaddedKey() throws Exception {
        // The export writes into this directory, so it must exist first.
        new File("/sdcard/Download").mkdirs();
        // PermissionsUtil.getStoragePermission() on SDK 35 asks for READ_MEDIA_IMAGES.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SettingsActivity settings = openFromLogInMenu();
        settings.findViewById(R.id.btnExportDB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog keyDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With an empty key, OK shows a toast and leaves the dialog open.
        keyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(text(R.string.msgEnterPassword), latestToast());
        assertTrue(keyDialog.isShowing());
        ((TextView) keyDialog.findViewById(R.id.etPassword)).setText("key");
        keyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String message = ((TextView) waitForDialog(settings, SimpleMessageDialog.class)
                .findViewById(android.R.id.message)).getText().toString();
        // The result message carries the exported file's path, which is read up to the first
        // whitespace.
        Matcher path = Pattern.compile("/sdcard/Download/\\S+").matcher(message);
        assertTrue(message, path.find());
        File exported = new File(path.group());
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // The entered key "key", padded with '0' to 16 characters, is the AES key; decrypting
            // the file must give back the database bytes exactly.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("key0000000000000".getBytes(), "AES"));
            byte[] database = Files.readAllBytes(new File(DatabaseHelper.getInstance().getReadableDatabase().getPath()).toPath());
            assertArrayEquals(database, cipher.doFinal(Files.readAllBytes(exported.toPath())));
        } finally {
            // Deleting in finally leaves no exported file behind even when the comparison fails.
            exported.delete();
        }

        // A key of 17 characters is no AES key length: the export is cancelled.
        settings.findViewById(R.id.btnExportDB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        keyDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) keyDialog.findViewById(R.id.etPassword)).setText("12345678901234567");
        keyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancel toast comes later than a single idle would show, so the test polls for up to
        // 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!text(R.string.msgExportDBCancel).equals(latestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(text(R.string.msgExportDBCancel), latestToast());
    }

    @Test
    public void exportWithThePermissionRefusedForGoodTellsHowToGrantIt() throws InterruptedException {
        SettingsActivity settings = openFromLogInMenu();
        settings.findViewById(R.id.btnExportDB).performClick();
        // This test grants no permission, so the click requests it instead of exporting.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(PermissionsUtil.getStoragePermission().getPermissionID(), request.requestCode);
        // A denial passed straight into the callback stands for a refusal made permanent; the
        // screen then explains how to grant the permission.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        TextView description = waitForDialog(settings, PermissionDialog.class).findViewById(R.id.tvScanDescription);
        // The expected text is msgBpaPermission formatted with the storage text.
        assertEquals(text(R.string.msgBpaPermission, text(R.string.txtStorage)), description.getText().toString());
    }

    /**
     * Reaching settings through the login screen's options menu opens it in edit mode, unlike the
     * drawer route.
     */
    private SettingsActivity openFromLogInMenu() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.action_settings);
        return startNext(login, SettingsActivity.class);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void check(Activity activity, int id, boolean checked) {
        ((CompoundButton) activity.findViewById(id)).setChecked(checked);
    }

    /**
     * Runs the main looper until the screen shows a dialog fragment of the given class.
     */
    private static android.app.Dialog waitForDialog(SettingsActivity activity, Class<? extends DialogFragment> type)
            throws InterruptedException {
        // Each pass idles the main looper so posted work runs, then scans the fragments; the sleep
        // gives other threads time between passes.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its dialog exists and is showing, not just when it
                // has been added.
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    return ((DialogFragment) fragment).getDialog();
                }
            }
            Thread.sleep(10);
        }
        fail("no " + type.getSimpleName());
        // Never reached after fail, but the method must return a value to compile.
        return null;
    }
}
