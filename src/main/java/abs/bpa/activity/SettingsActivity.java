/*
 * Shows and edits the web service connection settings kept as device preferences, and lets the
 * user erase or export the local database. onCreate binds the views, reads the access mode from
 * the intent extras, enables controls only in edit mode, attaches listeners and loads the stored
 * values. The save and test-connection menu actions both validate the fields and write every value
 * in one database transaction. Save then closes the screen, while test sends a request to the path
 * from BulkPackingAssistantApp.getWSPath. Export goes through a storage permission check to a
 * dialog, and startExportingDatabase runs an AsyncTask that writes an encrypted copy of the SQLite
 * file under the Download folder.
 */
package abs.bpa.activity;

import abs.bpa.R;
import abs.bpa.activity.dialogs.ExportDatabaseDialog;
import abs.bpa.activity.dialogs.QuestionYesNoDialog;
import abs.bpa.activity.dialogs.SimpleMessageDialog;
import abs.bpa.dao.DevicePreferencesDTO;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.AESCripto;
import abs.bpa.util.CustomToast;
import abs.bpa.util.DeviceUuidFactory;
import abs.bpa.util.PermissionsUtil;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.RetrofitClient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import retrofit2.Call;

/**
 * This class is used to represents a UI to edit the connection and web service
 * business.
 */
public class SettingsActivity extends AppCompatActivity implements QuestionYesNoDialog.QuestionYesNoDialogListener, PermissionsUtil.PermissionListener {

	/**
	 * Log tag used by every error log in this activity and its inner task.
	 */
	private static final String TAG = SettingsActivity.class.getName();

	public static final int ACCESS_MODE_VIEW = 1;
	public static final int ACCESS_MODE_EDIT = 2;
	public static final String PARAM_ACCESS_MODE = "PARAM_ACCESS_MODE";
	/**
	 * Defaults to view mode, so every control stays disabled unless the caller passes
	 * ACCESS_MODE_EDIT.
	 */
	private int accessMode = ACCESS_MODE_VIEW;

	private AppCompatEditText editHostIP;
	private AppCompatEditText editPort;
	private AppCompatEditText editPlantCode;
	private AppCompatEditText editCustomPath;

	private TextInputLayout inputLayoutHostIP;
	private TextInputLayout inputLayoutPort;
	private TextInputLayout inputLayoutPlantCode;
	private TextInputLayout inputCustomPath;

	private AppCompatButton btnEmptyDb;
	private AppCompatButton btnExportDb;

	private Switch switchCustomWebPath;
	private Switch switchDebugMode;
	private Switch switchSecureConnection;

	private ScrollView scrollView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_connection_settings);
			Toolbar toolbar = findViewById(R.id.toolbarSettings);
			setSupportActionBar(toolbar);
			toolbar.setTitle(R.string.titleSettings);
			initComponents();
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// If extras exist but lack this key, getInt returns 0. That matches neither mode,
				// so setAccessMode disables everything, the same as view mode.
				this.accessMode = bundle.getInt(PARAM_ACCESS_MODE);
			}
			// Every control's enabled state is applied before refreshData runs, and refreshData
			// then enables the custom path field only in edit mode with the loaded switch on.
			this.setAccessMode(this.accessMode);
			// Listeners are attached before refreshData. When the stored custom path setting is on,
			// setting the switch there fires actionCustomWebserviceChanged, which updates the hint
			// and asks the custom path field for focus.
			initListeners();
			this.refreshData();
		} catch (Exception e) {
			BulkPackingAssistantLog.e(TAG, "", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu_settings_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initComponents() {

		this.btnExportDb = findViewById(R.id.btnExportDB);
		this.btnEmptyDb = findViewById(R.id.btnEmptyDB);

		this.editHostIP = findViewById(R.id.editHostIP);
		this.editPort = findViewById(R.id.editPort);
		this.editPlantCode = findViewById(R.id.editPlantCode);

		this.inputLayoutHostIP = findViewById(R.id.inputHostIP);
		this.inputLayoutPort = findViewById(R.id.inputPort);
		this.inputLayoutPlantCode = findViewById(R.id.inputPlantCode);

		this.switchCustomWebPath = findViewById(R.id.switchCustomWebPath);
		this.inputCustomPath = findViewById(R.id.inputCustomPath);
		this.editCustomPath = findViewById(R.id.editCustomPath);
		this.switchDebugMode = findViewById(R.id.switchDebugMode);
		this.switchSecureConnection = findViewById(R.id.switchSecureConnection);
		this.scrollView = findViewById(R.id.settingsScrollView);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem actionSaveSetting = menu.findItem(R.id.actionSaveSettings);
		MenuItem actionCancelSetting = menu.findItem(R.id.actionCancelSettings);
		// Only save and cancel are forced visible here; the test connection item keeps whatever
		// visibility the menu resource gives it.
		actionSaveSetting.setVisible(true);
		actionCancelSetting.setVisible(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The keyboard is closed before any menu action, so a pending edit does not stay open over
		// a dialog or toast.
		Utils.closeKeyboard(this);

		switch (item.getItemId()) {

		case R.id.actionSaveSettings:
			// Save and close happen only when every field passes validation; otherwise the screen
			// stays open with the errors shown.
			if (this.validateDevicePreferences()) {
				this.saveDevicePreferences();
				this.finish();
				CustomToast.showShort(getApplicationContext(), R.string.msgAllConfigSaved);
			}
			return true;

		case R.id.actionCancelSettings:
			// Cancel reuses back navigation, so nothing entered is written.
			this.onBackPressed();
			return true;

		case R.id.actionTestConnection:
			if (this.validateDevicePreferences()) {
				// The entered values are stored before the test runs, even though the screen stays
				// open afterwards.
				this.saveDevicePreferences();
				this.testConnection();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Save device preferences to database.
	 */
	private void saveDevicePreferences() {
		try {
			// All eight writes run in one ORMLite transaction, so a failure rolls back the whole
			// set instead of leaving some keys updated. The exception is then only logged.
			TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), (Callable<Void>) () -> {
				BulkPackingAssistantApp.setDevicePreferencesValue("HOSTIP", editHostIP.getText().toString());
				BulkPackingAssistantApp.setDevicePreferencesValue("PORTNUMBER", editPort.getText().toString());
				BulkPackingAssistantApp.setDevicePreferencesValue("SECURECONNECTION", String.valueOf(switchSecureConnection.isChecked()));
				BulkPackingAssistantApp.setDevicePreferencesValue("CUSTOMWEBPATH", String.valueOf(switchCustomWebPath.isChecked()));
				BulkPackingAssistantApp.setDevicePreferencesValue("CUSTOMPATH", editCustomPath.getText().toString());
				BulkPackingAssistantApp.setDevicePreferencesValue("PLANTCODE", editPlantCode.getText().toString());
				BulkPackingAssistantApp.setDevicePreferencesValue("DEBUGMODE", String.valueOf(switchDebugMode.isChecked()));
				// The device UUID is written again on every save, alongside the user-entered
				// values.
				BulkPackingAssistantApp.setDevicePreferencesValue("DEVICEUUID",
								new DeviceUuidFactory(this).getDeviceUuid().toString());
				return null;
			});
		} catch (Exception e) {
			BulkPackingAssistantLog.e(TAG, "", e);
		}
	}

	/**
	 * Enable or Disable access to edit.
	 */
	private void setAccessMode(int accessMode) {
		// Each control is enabled only for ACCESS_MODE_EDIT; any other value disables all nine.
		this.editHostIP.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.editPort.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.switchSecureConnection.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.switchCustomWebPath.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.editCustomPath.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.editPlantCode.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.switchDebugMode.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.btnEmptyDb.setEnabled(accessMode == ACCESS_MODE_EDIT);
		this.btnExportDb.setEnabled(accessMode == ACCESS_MODE_EDIT);
	}

	/**
	 * Load the device preferences from database.
	 */
	private void refreshData() {
		// A stored "-1" is shown as an empty field, and any other value is shown as stored. The
		// same rule applies to port, custom path and plant code.
		this.editHostIP.setText("-1".equals(BulkPackingAssistantApp.getDevicePreferencesValue("HOSTIP"))
						? "" : BulkPackingAssistantApp.getDevicePreferencesValue("HOSTIP"));
		this.editPort.setText("-1".equals(BulkPackingAssistantApp.getDevicePreferencesValue("PORTNUMBER"))
						? "" : BulkPackingAssistantApp.getDevicePreferencesValue("PORTNUMBER"));
		// Boolean.parseBoolean yields false for null or for anything other than "true" in any
		// case, so a missing setting shows the switch off.
		this.switchSecureConnection.setChecked(Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("SECURECONNECTION")));
		this.switchCustomWebPath.setChecked(Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("CUSTOMWEBPATH")));
		this.editCustomPath.setText("-1".equals(BulkPackingAssistantApp.getDevicePreferencesValue("CUSTOMPATH"))
						? "" : BulkPackingAssistantApp.getDevicePreferencesValue("CUSTOMPATH"));
		// The listener fires only when the checked state changes. This line sets the field's final
		// state either way. For example, when the switch is loaded on in view mode, the listener
		// enables the field and this line disables it again.
		this.editCustomPath.setEnabled(accessMode == ACCESS_MODE_EDIT && switchCustomWebPath.isChecked());
		this.editPlantCode.setText(!"-1".equals(BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE"))
						? BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE") : "");
		this.switchDebugMode.setChecked(Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("DEBUGMODE")));
	}

	/**
	 * Init all the listeners.
	 */
	public void initListeners() {
		// The click only starts the permission check. The export dialog opens through
		// onPermissionGranted, either at once or after the request answer reaches
		// onRequestPermissionsResult.
		this.btnExportDb.setOnClickListener(view -> PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.getStoragePermission()));
		this.btnEmptyDb.setOnClickListener(view -> {
			QuestionYesNoDialog fragment;
			// The answer comes back through actionYes or actionNo, which this activity implements
			// for QuestionYesNoDialog.
			fragment = QuestionYesNoDialog.newInstance(this.getString(R.string.msgEraseDB), getResources().getString(R.string.titleWarning));
			fragment.setBtnYesMessage(getString(R.string.ok));
			fragment.setBtnNoMessage(getString(R.string.cancel));
			fragment.show(getSupportFragmentManager(), "");
		});
		this.switchCustomWebPath.setOnCheckedChangeListener((compoundButton, checked) -> actionCustomWebserviceChanged(checked));
	}

	/**
	 * Set the custom webservice action.
	 */
	private void actionCustomWebserviceChanged(boolean isChecked){
		// This does not consult accessMode; in view mode the switch itself is disabled, so only
		// refreshData can trigger this path.
		this.editCustomPath.setEnabled(isChecked);
		this.inputCustomPath.setHint(getString(isChecked?R.string.enterCustomPath:R.string.customWsDisabled));
		if (isChecked){
			this.inputCustomPath.requestFocus();
		} else{
			this.inputCustomPath.setErrorEnabled(false);
			// Turning the switch off clears the path text, so a later save stores an empty
			// CUSTOMPATH.
			this.editCustomPath.setText(null);
			this.inputCustomPath.clearFocus();
		}
	}

	/**
	 * Validate the device preferences; every field is checked so all errors are shown.
	 */
	private boolean validateDevicePreferences() {
		boolean validPlantCode = Utils.validateEditText(this.editPlantCode, this.inputLayoutPlantCode, this.scrollView, R.string.msgEmptyPlantCode);
		// The custom path is validated only while its switch is on; when the switch is off, the
		// short-circuit skips the check and shows no error.
		boolean validCustomPath = !this.switchCustomWebPath.isChecked() || Utils.validateEditText(this.editCustomPath, this.inputCustomPath, this.scrollView, R.string.msgEmptyWebServicePath);
		boolean validPort = Utils.validateEditText(this.editPort, this.inputLayoutPort, this.scrollView, R.string.msgEmptyPort);
		boolean validHostIP = Utils.validateEditText(this.editHostIP, this.inputLayoutHostIP, this.scrollView, R.string.msgEmptyHostIP);
		// The four results are computed before they are combined, so a failing early field does
		// not stop the later fields from showing their own errors.
		return validPlantCode && validCustomPath && validPort && validHostIP;
	}

	/**
	 * Start exporting the database but as a parallel process.
	 */
	public void startExportingDatabase(String key) {
		// The key is handed through execute to doInBackground as params[0].
		new ExportingDatabase().execute(key);
	}

	/**
	 * Implementing Interface: For asking a question to the user.
	 */
	@Override
	public void actionYes() {
		// This runs only after the user confirms the erase warning. The log table is emptied and
		// the system user table created if missing; the device preferences stay.
		DatabaseHelper.getInstance().deleteAllDataFromAllTables();
	}

	/**
	 * Implementing Interface: For asking a question to the user.
	 */
	@Override
	public void actionNo() {
	}

	/**
	 * Test the connection against the webservice.
	 */
	private void testConnection() {
		String wsPath = BulkPackingAssistantApp.getWSPath();
		Call<String> callWebService = RetrofitClient.getApiRestService().testConnection(wsPath);
		// The request runs asynchronously; only the success path is handled here, and anything
		// else is left to AbsRetrofitCallback.
		callWebService.enqueue(new AbsRetrofitCallback<String>(this, this.getString(R.string.msgCheckConnectivity)) {

			@Override
			public void onSuccessResponse(String response) {
				CustomToast.showLong(SettingsActivity.this.getApplicationContext(), SettingsActivity.this.getString(R.string.CODE_TEST_CONNECTION_OK));
			}
		});
	}

	/**
	 * Show the dialog to export the database.
	 */
	private void exportDatabase() {
		FragmentManager fm = getSupportFragmentManager();
		ExportDatabaseDialog exportWindow = new ExportDatabaseDialog();
		exportWindow.show(fm, "");
	}

	/**
	 * If the permission is granted then export the database.
	 */
	@Override
	public void onPermissionGranted(PermissionsUtil permissionsUtil) {
		// Called once storage permission is available; the dialog it opens is separate from the
		// export task itself.
		this.exportDatabase();
	}

	/**
	 * After the user answers the permission request, act on the result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// The result is passed back to PermissionsUtil with the same storage permission used by
		// the export button, so the check and the request stay consistent.
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.getStoragePermission());
	}

	/**
	 * This class is related to exporting the database.
	 */
	protected class ExportingDatabase extends AsyncTask<String, Void, Void> {

		/**
		 * Set in onPreExecute on the UI thread and dismissed in onPostExecute, also on the UI
		 * thread; doInBackground never touches it.
		 */
		ProgressDialog progressDialog;

		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread, so the database read and encryption do not block the UI.
			this.exportDatabaseToFile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			this.progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			this.progressDialog = ProgressDialog.show(SettingsActivity.this, getResources().getString(R.string.txtExportingDB),
							getResources().getString(R.string.lblExporting));
		}

		/**
		 * Export to file, the encrypted file that is an sqlite database.
		 */
		private void exportDatabaseToFile(String key) {
			try {
				// This is the file path of the open SQLite database, so the encrypted copy is made
				// from the live database file.
				String rawFile = DatabaseHelper.getInstance().getReadableDatabase().getPath();
				String encryptedFile = this.getOutputFile();
				// The key from startExportingDatabase is used as the encryption key; any failure
				// jumps to the catch, and no dialog with a path is shown.
				AESCripto.encryptFile(rawFile, encryptedFile, key);
				this.showMessageDialog(encryptedFile);
			} catch (Exception e) {
				// Both run on the background thread; CustomToast and showMessageDialog hand the
				// showing to the UI thread.
				CustomToast.showLong(getApplicationContext(), R.string.msgExportDBCancel);
				BulkPackingAssistantLog.e(TAG, "", e);
			}

		}

		private void showMessageDialog(String encryptedFile){
			SimpleMessageDialog dialog = SimpleMessageDialog.newInstance(getString(R.string.msgExportDBOk) + " \n\n PATHS: \n\n" + encryptedFile + "\n\n", getString(R.string.titleWarning));
			// The dialog is built on the worker thread but shown on the UI thread, as fragment
			// transactions require.
			runOnUiThread(() -> dialog.show(getSupportFragmentManager(), "simpleMessageDialog"));
		}

		/**
		 * Compose the output file.
		 */
		private String getOutputFile() {
			File file = new File(File.separatorChar + "sdcard" + File.separatorChar + "Download"
							+ File.separatorChar + "BulkPackingAssistantAndroid");
			String reportFileName = "_v" + BulkPackingAssistantApp.retrieveApplicationVersion(SettingsActivity.this);

			DevicePreferencesDTO plantCodePreference = DatabaseHelper.getInstance().getDevicePreferencesDbManager().queryForProperty("PLANTCODE");
			// The plant segment is added only when a PLANTCODE row exists and its value is
			// non-empty.
			if (plantCodePreference != null && !"".equals(plantCodePreference.getPropertyValue())) {
				reportFileName += "_Plant_" + plantCodePreference.getPropertyValue();
			}
			reportFileName += "_" + Utils.formatDateStandardShort(Calendar.getInstance().getTime());
			// The first three colon-separated parts are joined, so a time of 14:05:09 gives
			// 140509.
			String[] time = Utils.formatTime(new Date()).split(":");
			reportFileName += "_" + time[0] + time[1] + time[2];
			// File.toString is joined with the name. With version 1.2 and plant P01, this gives
			// /sdcard/Download/BulkPackingAssistantAndroid__v1.2_Plant_P01_ followed by the date,
			// an underscore and 140509.
			return file + "_" + reportFileName;
		}
	}
}
