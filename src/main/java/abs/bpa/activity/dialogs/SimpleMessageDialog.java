/*
 * newInstance packs the title and message into the fragment arguments, and onCreateDialog reads
 * them back when the dialog is built. Because the framework keeps arguments, the texts survive the
 * fragment being recreated.
 */
package abs.bpa.activity.dialogs;

import abs.bpa.R;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a message with a title and an OK button that closes it. The title and message travel in the
 * fragment arguments.
 */
public class SimpleMessageDialog extends DialogFragment {

    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    /**
     * Use this instead of the constructor so that the arguments read by onCreateDialog are always
     * present.
     */
    public static SimpleMessageDialog newInstance(String message, String title) {
        SimpleMessageDialog frag = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_MESSAGE, message);
        args.putString(PARAM_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme)
                .setTitle(args.getString(PARAM_TITLE))
                .setMessage(args.getString(PARAM_MESSAGE))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
