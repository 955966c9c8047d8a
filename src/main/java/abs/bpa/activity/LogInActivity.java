/*
 * The login screen builds its form in onCreate and refills the user name and password from device
 * preferences when REMEMBERME is stored as true. The login button runs logIn, which validates the
 * fields and the connection preferences, saves the credentials and enqueues the login call. The
 * server's answer arrives through the callback in onLogInAnswer. That method checks the error code
 * and the server version, then stores the version, the system settings and the user locally before
 * opening the first screen. The options menu opens SettingsActivity in edit mode.
 */
package abs.bpa.activity;

import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.dao.rest.request.BPASystemUserRequestDTO;
import abs.bpa.dao.rest.response.BPASystemUserDTO;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.CustomToast;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The login screen: user name and password are sent to the server with the device info; a good
 * answer stores the user and its system settings and opens the first screen of the app.
 */
public class LogInActivity extends AppCompatActivity {

    /**
     * Tag for the log entry written when onCreate fails.
     */
    private static final String TAG = LogInActivity.class.getName();

    /**
     * Read by logIn for validation and saved to preferences; filled from preferences in onCreate.
     */
    private TextInputEditText editUsername;
    private TextInputEditText editPassword;
    /**
     * Layouts that display the validation errors for the two text fields.
     */
    private TextInputLayout inputLayoutName;
    private TextInputLayout inputLayoutPassword;
    /**
     * Its state is stored as "true" or "false" under REMEMBERME and decides in onCreate whether
     * the fields are refilled.
     */
    private CheckBox rememberMeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is logged and the remaining steps are skipped, so for example the
        // login button gets no listener if an earlier lookup throws.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_log_in);
            Toolbar toolbar = findViewById(R.id.toolbarLogin);
            setSupportActionBar(toolbar);
            editUsername = findViewById(R.id.editUsername);
            editPassword = findViewById(R.id.editPassword);
            inputLayoutName = findViewById(R.id.input_layout_name);
            inputLayoutPassword = findViewById(R.id.input_user_password);
            rememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);
            ((TextView) findViewById(R.id.txtAppVersion)).setText(
                    getString(R.string.txtAppVersion, BulkPackingAssistantApp.retrieveApplicationVersion(this)));
            // Boolean.parseBoolean gives true only for "true" in any case; null or any other text
            // gives false, so a device with nothing stored starts with empty fields.
            if (Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("REMEMBERME"))) {
                editUsername.setText(BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER"));
                editPassword.setText(BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSERPASSWORD"));
                rememberMeCheckBox.setChecked(true);
            }
            // The only path into logIn.
            findViewById(R.id.btnLogin).setOnClickListener(view -> logIn());
        } catch (Exception e) {
            BulkPackingAssistantLog.e(TAG, "", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // A new device is set up from here, before anyone can log in.
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_EDIT);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the fields and the connection settings, stores the credentials (the client sends
     * them as Basic auth) and sends the login request.
     */
    private void logIn() {
        Utils.closeKeyboard(this);
        // Both fields are checked so both errors show at once.
        boolean validUsername = Utils.validateEditText(editUsername, inputLayoutName, null, R.string.msgEmptyUsername);
        boolean validPassword = Utils.validateEditText(editPassword, inputLayoutPassword, null, R.string.msgEmptyPassword);
        if (!validUsername || !validPassword) {
            return;
        }
        // The preferences are checked in the order host, port, plant, and only the first missing
        // one is reported; with host and plant both empty, only codeLoginEmptyHost shows.
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(BulkPackingAssistantApp.getDevicePreferencesValue("HOSTIP"))) {
            CustomToast.showLong(this, R.string.codeLoginEmptyHost);
            return;
        }
        if (TextUtils.isEmpty(BulkPackingAssistantApp.getDevicePreferencesValue("PORTNUMBER"))) {
            CustomToast.showLong(this, R.string.codeLoginEmptyDevicePreferences);
            return;
        }
        if (TextUtils.isEmpty(BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE"))) {
            CustomToast.showLong(this, R.string.codeLoginEmptyPlant);
            return;
        }
        // Credentials are saved before the call is sent, so they are overwritten whatever the
        // server answers.
        BulkPackingAssistantApp.setDevicePreferencesValue("SYSTEMUSER", editUsername.getText().toString());
        BulkPackingAssistantApp.setDevicePreferencesValue("SYSTEMUSERPASSWORD", editPassword.getText().toString());
        BulkPackingAssistantApp.setDevicePreferencesValue("REMEMBERME", String.valueOf(rememberMeCheckBox.isChecked()));

        // The body carries only the device info; the user name and password reach the server
        // through the stored preferences.
        BPASystemUserRequestDTO request = new BPASystemUserRequestDTO();
        request.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        // The call is asynchronous: logIn returns at once, and onLogInAnswer runs later on a
        // successful response. Only the success path is overridden here.
        RetrofitClient.getApiRestService().login(BulkPackingAssistantApp.getWSPath(), request)
                .enqueue(new AbsRetrofitCallback<BPASystemUserDTO>(this, getString(R.string.msgLoggingIn)) {
                    @Override
                    public void onSuccessResponse(BPASystemUserDTO user) {
                        onLogInAnswer(user);
                    }
                });
    }

    /**
     * Keeps the logged in user and its settings, then opens the first screen.
     */
    private void onLogInAnswer(BPASystemUserDTO user) {
        // "OK" is the one success code; any other code is handed to ErrorCodes. The answer must
        // carry a non-null code.
        if (!user.getErrorCode().equals("OK")) {
            ErrorCodes.checkAndShowGenericErrors(user.getErrorCode());
        } else if (!BulkPackingAssistantApp.isABSSoluteVersionCompatible(user.getAbssoluteVersion())) {
            CustomToast.showLong(this, R.string.CODE_INCORRECT_SERVER_VERSION);
        } else {
            // The server version is stored only after it passes the compatibility check.
            BulkPackingAssistantApp.setDevicePreferencesValue("ABSVERSION", user.getAbssoluteVersion());
            DatabaseHelper helper = DatabaseHelper.getInstance();
            // Settings are written only when the answer has them; otherwise the earlier stored
            // ones stay, and isOnlyOneActionAvailable below reads whichever are stored.
            if (user.getSystemSettings() != null) {
                helper.getDevicePreferencesDbManager().storeSystemSettingsAtLogIn(user.getSystemSettings());
            }
            // The clearing runs before createOrUpdate, so the record written next is not removed
            // by it.
            helper.getBpaSystemUserDbManager().clearSystemUserTableIfRecordsForOtherSystemUserExists(user);
            helper.getBpaSystemUserDbManager().createOrUpdate(user);
            // The settings just stored decide which screen comes first; this screen stays below it.
            startActivity(new Intent(this, BulkPackingAssistantApp.isOnlyOneActionAvailable()
                    ? SelectDeliveryDayActivity.class : SelectActionActivity.class));
        }
    }
}
