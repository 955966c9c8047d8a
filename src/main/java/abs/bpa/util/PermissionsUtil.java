/*
 * Describes each runtime permission the app asks for as an enum constant that holds a request
 * code, the Android permission string and a display name read from string resources. A caller
 * passes a constant to checkPermissionAndDoAction, which either reports the permission as granted
 * through the caller's PermissionListener or starts a system request that uses the constant's ID
 * as the request code. The matching actionOnPermissionGranted then handles the result: it calls
 * the listener when the permission is granted, or shows PermissionDialog when the user can no
 * longer be asked. The activity or fragment passed in must implement PermissionListener.
 */
package abs.bpa.util;

import abs.bpa.R;
import abs.bpa.activity.dialogs.PermissionDialog;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public enum PermissionsUtil {

    /**
     * Display names are read through BulkPackingAssistantApp's context when the enum class first
     * loads, so the enum must not be used before the application's onCreate has stored that
     * context.
     */
    @Deprecated(since = "API 10")
    REQUEST_STORAGE_9(0, Manifest.permission.WRITE_EXTERNAL_STORAGE, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtStorage)),
    @Deprecated(since = "API 13")
    REQUEST_STORAGE_12(1, Manifest.permission.READ_EXTERNAL_STORAGE, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtStorage)),
    REQUEST_LOCATION(2, Manifest.permission.ACCESS_FINE_LOCATION, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtLocation)),
    REQUEST_CAMERA(3, Manifest.permission.CAMERA, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtCamera)),
    REQUEST_PHONE(4, Manifest.permission.CALL_PHONE, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtPhone)),
    REQUEST_IMAGE_STORAGE(5, Manifest.permission.READ_MEDIA_IMAGES, BulkPackingAssistantApp.getContext().getResources().getString(R.string.txtStorage));

    /**
     * Also serves as the request code, so each constant needs a distinct value for results to
     * match in actionOnPermissionGranted.
     */
    private final int permissionID;
    private final String permissionName;
    private final String androidPermission;

    PermissionsUtil(int permissionID, String androidPermission, String permissionName) {
        this.permissionID = permissionID;
        this.permissionName = permissionName;
        this.androidPermission = androidPermission;
    }

    public static PermissionsUtil getStoragePermission() {
        // API 28 (Android 9) and below use WRITE_EXTERNAL_STORAGE, API 29 to 32 use
        // READ_EXTERNAL_STORAGE, and API 33 onward uses READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return REQUEST_STORAGE_9;
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            return REQUEST_STORAGE_12;
        }else {
            return REQUEST_IMAGE_STORAGE;
        }
    }

    public int getPermissionID() {
        return permissionID;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public static void checkPermissionAndDoAction(Activity activity, PermissionsUtil permissionsUtil) {
        // Below API 23, permissions are granted at install time, so the listener is called
        // directly; otherwise a request starts only when the permission is not yet held, and its
        // result arrives later in the activity's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, permissionsUtil.androidPermission) != PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionsUtil.androidPermission}, permissionsUtil.permissionID);
        } else {
            ((PermissionListener) activity).onPermissionGranted(permissionsUtil);
        }
    }

    public static void checkPermissionAndDoAction(DialogFragment fragment, PermissionsUtil permissionsUtil) {
        // requireNonNull fails fast if the fragment is detached; the request goes through the
        // fragment, so the fragment's own onRequestPermissionsResult receives the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(Objects.requireNonNull(fragment.getActivity()), permissionsUtil.androidPermission) != PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permissionsUtil.androidPermission}, permissionsUtil.permissionID);
        } else {
            ((PermissionListener) fragment).onPermissionGranted(permissionsUtil);
        }
    }

    private static void showPermissionDialog(String permissionName, AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionDialog permissionDialog = new PermissionDialog();
        Bundle args = new Bundle();
        // The display name reaches PermissionDialog under this argument key.
        args.putString("PARAM_PERMISSION_NAME", permissionName);
        permissionDialog.setArguments(args);
        permissionDialog.show(fm, "");
    }

    public static void actionOnPermissionGranted(final int requestCode, final int[] grantResults, final AppCompatActivity activity, final PermissionsUtil permissionsUtil) {
        if (requestCode == permissionsUtil.permissionID) {

            // An empty result array means the request was interrupted, and it is handled the same
            // way as a denial.
            if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                ((PermissionListener) activity).onPermissionGranted(permissionsUtil);
            } else {
                // When the system will not show a rationale after a denial, as after the user has
                // chosen not to be asked again, the app shows its own dialog naming the
                // permission; when a rationale is allowed, nothing is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsUtil.androidPermission)) {
                    showPermissionDialog(permissionsUtil.getPermissionName(), activity);
                }
            }
        }
    }

    public static void actionOnPermissionGranted(final int requestCode, final int[] grantResults, final DialogFragment fragment, final PermissionsUtil permissionsUtil) {
        if (requestCode == permissionsUtil.permissionID) {

            if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                ((PermissionListener) fragment).onPermissionGranted(permissionsUtil);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permissionsUtil.androidPermission)) {
                    // The fragment's host activity is cast to AppCompatActivity to reach its
                    // support fragment manager.
                    showPermissionDialog(permissionsUtil.getPermissionName(), (AppCompatActivity) fragment.getActivity());
                }
            }
        }
    }

    /**
     * Must be implemented by the activity or fragment passed to the check and result methods;
     * otherwise the casts in those methods throw ClassCastException.
     */
    public interface PermissionListener {
        void onPermissionGranted(PermissionsUtil permissionsUtil);
    }
}
