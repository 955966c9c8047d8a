package abs.bpa.activity.dialogs;

import abs.bpa.R;
import abs.bpa.activity.SettingsActivity;
import abs.bpa.util.CustomToast;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the key the database copy is encrypted with, then starts the export in SettingsActivity.
 */
public class ExportDatabaseDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_export_database, null);
        EditText etPassword = dialogView.findViewById(R.id.etPassword);

        AlertDialog exportDialog = new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme)
                .setTitle(R.string.txtExportDB)
                .setView(dialogView)
                .setPositiveButton(R.string.txtExport, (dialog, which) -> {
                    // does nothing, the click handler of the positive button is set after show()
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismiss())
                .create();
        // The positive listener is replaced after show because the default one always dismisses,
        // which would close the dialog without a key.
        exportDialog.show();

        exportDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String key = etPassword.getText().toString();
            if (key.isEmpty()) {
                CustomToast.showShort(getActivity().getApplicationContext(), R.string.msgEnterPassword);
            } else {
                ((SettingsActivity) getActivity()).startExportingDatabase(key);
                dismiss();
            }
        });

        return exportDialog;
    }
}
