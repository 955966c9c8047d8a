/*
 * Builds a yes/no confirmation dialog. The title and message travel in the fragment arguments,
 * while the button labels are set through setters and kept in the saved state. Each button calls
 * back into the hosting activity, which must implement QuestionYesNoDialogListener, and then
 * dismisses the dialog.
 */
package abs.bpa.activity.dialogs;

import abs.bpa.R;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class QuestionYesNoDialog extends DialogFragment {

    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_BTN_YES = "PARAM_BTN_YES";
    private static final String PARAM_BTN_NO = "PARAM_BTN_NO";

    /**
     * Button labels are plain fields, not arguments, so the setters must run before the dialog is
     * created for the labels to appear; onSaveInstanceState keeps them when the dialog is rebuilt.
     */
    private String btnYesMessage;
    private String btnNoMessage;

    public interface QuestionYesNoDialogListener {

        public void actionYes();

        public void actionNo();

    }

    public QuestionYesNoDialog() {
    }

    public static QuestionYesNoDialog newInstance(String message, String title) {
        QuestionYesNoDialog frag = new QuestionYesNoDialog();
        Bundle args = new Bundle();
        args.putString(PARAM_MESSAGE, message);
        args.putString(PARAM_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = "";
        String message = "";
        // Without arguments, the title and message stay as empty strings.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(PARAM_TITLE);
            message = args.getString(PARAM_MESSAGE);
        }
        if (savedInstanceState != null) {
            btnYesMessage = savedInstanceState.getString(PARAM_BTN_YES);
            btnNoMessage = savedInstanceState.getString(PARAM_BTN_NO);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppDialogTheme);

        // Both button handlers cast the current activity to the listener, so a host that does not
        // implement it throws ClassCastException on click. The listener call runs before dismiss.
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(btnYesMessage, (dialog, which) -> {
                    ((QuestionYesNoDialogListener) getActivity()).actionYes();
                    dismiss();
                })
                .setNegativeButton(btnNoMessage, (dialog, which) -> {
                    ((QuestionYesNoDialogListener) getActivity()).actionNo();
                    dismiss();
                });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_BTN_YES, btnYesMessage);
        outState.putString(PARAM_BTN_NO, btnNoMessage);
    }

    public void setBtnYesMessage(String btnYesMessage) {
        this.btnYesMessage = btnYesMessage;
    }

    public void setBtnNoMessage(String btnNoMessage) {
        this.btnNoMessage = btnNoMessage;
    }


}
