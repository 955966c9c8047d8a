package abs.bpa.activity.dialogs;

import abs.bpa.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user that a permission refused for good is needed, and the steps to grant it in the
 * system settings (the steps are in the layout itself).
 */
public class PermissionDialog extends DialogFragment {

    /**
     * Argument key for the user readable name of the permission.
     */
    public static final String PARAM_PERMISSION_NAME = "PARAM_PERMISSION_NAME";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String permissionName = getArguments().getString(PARAM_PERMISSION_NAME);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_permission, null);
        TextView tvScanDescription = dialogView.findViewById(R.id.tvScanDescription);
        tvScanDescription.setText(getString(R.string.msgBpaPermission, permissionName));

        return new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme)
                .setTitle(R.string.titleWarning)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
