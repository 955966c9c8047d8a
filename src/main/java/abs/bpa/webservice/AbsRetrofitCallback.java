package abs.bpa.webservice;

import abs.bpa.R;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.CustomToast;
import abs.bpa.util.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract class to encapsulate the Retrofit callback functions, onResponse and onFailure. Subclass
 * will override the onSuccessResponse instead of overriding both functions onResponse & failure.
 *
 * Title : BPA WebService retrofit base function to override
 *
 */
public abstract class AbsRetrofitCallback<T> implements Callback<T> {

    /**
     * Created and shown in the constructor, so the dialog is already on screen before the call is
     * enqueued. Both callbacks dismiss it first.
     */
    private final ProgressDialog progressDialog;
    /**
     * When true, every non-2xx response and every transport failure goes only to onLogoutFailure,
     * and no toast is shown.
     */
    private boolean logout = false;

    protected AbsRetrofitCallback(Context context, String progressDialogMessage) {
        progressDialog = Utils.showProgressDialog(context, "", progressDialogMessage);
    }

    protected AbsRetrofitCallback(Context context, String progressDialogMessage, boolean logout) {
        progressDialog = Utils.showProgressDialog(context, "", progressDialogMessage);
        this.logout = logout;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // The isShowing check keeps a second dismiss from acting on a dialog that was already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only 2xx codes reach onSuccessResponse. The body passed on may still be null, for
        // example on a 204.
        if (response.isSuccessful()) {
            onSuccessResponse(response.body());
        }
        else if (logout) {
            onLogoutFailure();
        }
        else if (response.code() == 401) {
            CustomToast.showShort(BulkPackingAssistantApp.getContext(), R.string.msgInvalidUserPassword);
        }
        else if (response.code() == 404) {
            CustomToast.showShort(BulkPackingAssistantApp.getContext(), R.string.CODE_TEST_CONNECTION_NOT_OK);
        }
        else {
            CustomToast.showShort(BulkPackingAssistantApp.getContext(), R.string.CODE_UNEXPECTED);
        }
    }

    /**
     * Subclasses handle only the successful outcome. Error toasts are already shown here.
     */
    public abstract void onSuccessResponse(T responseBody);

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This is the transport-level failure path, such as no network, a timeout or a parse
        // error.
        if (logout) {
            onLogoutFailure();
        }
        else {
            ErrorCodes.showConnectionErrorsOnTaskFail(throwable);
        }
    }

    // To be overridden by subclass when it needs to know about a logout callback failure
    protected void onLogoutFailure() {

    }
}
