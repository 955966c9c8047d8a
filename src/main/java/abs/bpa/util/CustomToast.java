package abs.bpa.util;

import abs.bpa.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a toast with the app's own layout (toast_customized). It may be called from any thread: off
 * the main thread the toast is posted to the main looper, since a toast needs a looper thread.
 */
public class CustomToast {

    private CustomToast() {
        // Prevent object instance used only as static
    }

    public static void showShort(Context context, int messageId) {
        show(context, context.getString(messageId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int messageId) {
        show(context, context.getString(messageId), Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> makeToast(context, message, duration).show());
        }
    }

    private static Toast makeToast(Context context, String message, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_customized, null);
        TextView txtToastMessage = layout.findViewById(R.id.txtToastMessage);
        txtToastMessage.setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
    }
}
