/*
 * Maps error codes returned by the BPA server to localized long toasts, and turns Retrofit
 * transport failures into connection messages. The string constants are the values compared
 * against; checkAndShowGenericErrors switches over them, shows the matching message through the
 * two showLong helpers and reports with its boolean whether it handled the code, so callers can
 * fall back to their own handling. showConnectionErrorsOnTaskFail is the path
 * AbsRetrofitCallback.onFailure takes for thrown exceptions when not logging out. All messages use
 * the application context from BulkPackingAssistantApp, so no activity has to be passed in.
 */
package abs.bpa.webservice;

import abs.bpa.R;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.CustomToast;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ErrorCodes {

    private ErrorCodes() {
        // Prevent object instance used only as static
    }

    /**
     * CODE_OK has no case in checkAndShowGenericErrors, so passing it returns false and shows
     * nothing.
     */
    public static final String CODE_OK = "OK";

    /*
    ALPHA_NUMERIC - BUSINESS ERRORS
     */
    // *** ERR GENERIC - INTERNAL ERROR
    public static final String CODE_UNEXPECTED = "999";
    /**
     * GENERIC_ERROR and CODE_UNEXPECTED differ only in sign and share one case below, so both show
     * the same unexpected-error message.
     */
    public static final String GENERIC_ERROR = "-999";

    /*
        ERR_LOGIN
     */
    // *** LOGIN ERRORS
    public static final String CODE_LOGIN_EMPTY_USER = "ERR_LOGIN_001";
    /**
     * Each code used below as a case label must remain a compile-time String constant whose value
     * is unique among the labels; two labels with the same value make the switch fail to compile.
     */
    public static final String CODE_INVALIDPLANT = "ERR_LOGIN_002";
    public static final String CODE_LOGIN_INVALID_SYS_USER = "ERR_LOGIN_003";
    public static final String CODE_LOGIN_BPAGROUPSEQ_SETTING_INVALID = "ERR_LOGIN_016";

    public static final String CODE_FULL_TASK_USER = "ERR_LOGIN_013";

    /*
    ERR_LICENSE
    */
    public static final String CODE_MAXIMUM_NR_LICENSE_EXCEEDED = "ERR_LICENSE_001";

    /*
    ERR_SCAN
    */
    public static final String CODE_SCAN_MAT_INVALID_RANGE = "ERR_SCAN_001";
    public static final String CODE_SCAN_MAT_INVALID_ID = "ERR_SCAN_002";
    public static final String CODE_SCAN_MAT_NOT_CUSTOMER_LOGO = "ERR_SCAN_003";
    public static final String CODE_SCAN_MAT_REGISTERED = "ERR_SCAN_004";
    public static final String CODE_SCAN_MAT_QUIT = "ERR_SCAN_005";
    public static final String CODE_SCAN_MAT_ASSIGNED_OR_INCIRC = "ERR_SCAN_006";
    /**
     * CODE_SCAN_MAT_NOT_EXPECTED, CODE_SCAN_MAT_INCORRECT and CODE_SCAN_MAT_ALREADY_SCANNED have
     * no case in the switch, so checkAndShowGenericErrors returns false for them and the caller
     * must show its own message.
     */
    public static final String CODE_SCAN_MAT_NOT_EXPECTED = "ERR_SCAN_007";
    public static final String CODE_SCAN_MAT_INCORRECT = "ERR_SCAN_008";
    public static final String CODE_SCAN_PACKING_NOTE_LINE_UPDATE_FAILED = "ERR_SCAN_009";
    public static final String CODE_SCAN_NO_ACTIVE_STOCK_LOCATION = "ERR_SCAN_010";
    public static final String CODE_SCAN_MAT_ALREADY_SCANNED = "ERR_SCAN_011";
    public static final String CODE_SCAN_MAT_NO_STORAGE_LOCATIONS = "ERR_SCAN_012";
    public static final String CODE_SCAN_MAT_NOT_ASSIGNED_TO_CUSTOMER = "ERR_SCAN_013";
    public static final String CODE_SCAN_NO_CUSTOMER_ROUTE = "ERR_SCAN_020";

    /*
    ERR_RETURN
    */
    public static final String CODE_SCAN_RETURN_REASON_CODE = "ERR_RETURN_001";
    public static final String CODE_SCAN_RETURN_INVALID_STOCK_ROOM = "ERR_RETURN_002";
    public static final String CODE_SCAN_RETURN_LOCATION_TYPE_NOT_PICK = "ERR_RETURN_003";
    public static final String CODE_SCAN_RETURN_LOCATION_MAKE_EMPTY = "ERR_RETURN_004";
    public static final String CODE_SCAN_RETURN_LOCATION_NO_ACTIVE_PRODUCTS = "ERR_RETURN_005";
    public static final String CODE_SCAN_RETURN_INVALID_LOCATION_TYPE = "ERR_RETURN_006";
    public static final String CODE_SCAN_MULTIPLE_STOCKROOMS = "ERR_RETURN_007";
    /*
    LOCATION CHECK
    */
    public static final  String CODE_LOCATION_CHECK_TYPE2 ="LOC_CHECK_001";
    /**
     * The LOC_CHECK codes also have no case, so they are never shown by this class.
     */
    public static final  String CODE_LOCATION_CHECK_TYPE2_UNDEFINED ="LOC_CHECK_002";

    /*
    ERR BPA MOBILE APP NOT EXPECTED VERSION
     */
    public static final String CODE_APP_VERSION_TOO_OLD = "998";

    /*
    ERR CONNECTION
     */
    public static final String CODE_SERVICE_UNAVAILABLE = "1000";

    /**
     * Passes a fresh default ErrorCodesParam, so codes whose message is formatted with parameters,
     * such as CODE_SCAN_MAT_REGISTERED, get only what that default object returns.
     */
    public static boolean checkAndShowGenericErrors(String codeError) {
        return checkAndShowGenericErrors(codeError, new ErrorCodesParam());
    }

    /**
     * Returns true only when a case matched and its toast call returned; an unknown code leaves
     * the result false. A null code makes the String switch throw NullPointerException, which the
     * catch below logs, so the method returns false instead of failing. Example: "ERR_SCAN_002"
     * hits the case shared with the invalid-range code, shows that message and returns true;
     * "ERR_SCAN_007" matches nothing and returns false with no toast.
     */
    public static boolean checkAndShowGenericErrors(String codeError, ErrorCodesParam codeParam) {

        boolean showCustomToast = false;

        try {
            // show valid messages
            switch (codeError) {
                // ERR GENERIC
                case GENERIC_ERROR:
                case CODE_UNEXPECTED:
                    showCustomToast = showLongCustomToast(R.string.CODE_UNEXPECTED);
                    break;
                // ERR LOGIN
                case CODE_INVALIDPLANT:
                    showCustomToast = showLongCustomToast(R.string.CODE_INVALIDPLANT);
                    break;
                case CODE_LOGIN_EMPTY_USER:
                    showCustomToast = showLongCustomToast(R.string.CODE_LOGIN_EMPTY_USER);
                    break;
                case CODE_LOGIN_BPAGROUPSEQ_SETTING_INVALID:
                    showCustomToast = showLongCustomToast(R.string.CODE_LOGIN_BPAGROUPSEQ_SETTING_INVALID);
                    break;
                case CODE_LOGIN_INVALID_SYS_USER:
                    showCustomToast = showLongCustomToast(R.string.CODE_LOGIN_INVALID_SYS_USER);
                    break;
                case CODE_FULL_TASK_USER:
                    showCustomToast = showLongCustomToast(R.string.CODE_FULL_TASK_USER);
                    break;
                // ERR LICENSE
                case CODE_MAXIMUM_NR_LICENSE_EXCEEDED:
                    showCustomToast = showLongCustomToast(R.string.CODE_MAXIMUM_NR_LICENSE_EXCEEDED);
                    break;
                // ERR APP VERSION
                case CODE_APP_VERSION_TOO_OLD:
                    showCustomToast = showLongCustomToast(R.string.CODE_INCORRECT_SERVER_VERSION);
                    break;
                // ERR CONNECTION
                case CODE_SERVICE_UNAVAILABLE:
                    showCustomToast = showLongCustomToast(R.string.CODE_SERVICE_UNAVAILABLE);
                    break;
                // ERR_SCAN
                case CODE_SCAN_MAT_INVALID_RANGE:
                // An invalid mat id shows the same message as an out-of-range mat number.
                case CODE_SCAN_MAT_INVALID_ID:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_MAT_INVALID_RANGE);
                    break;
                case CODE_SCAN_MAT_NOT_CUSTOMER_LOGO:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_MAT_NOT_CUSTOMER_LOGO);
                    break;
                case CODE_SCAN_MAT_QUIT:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_MAT_QUIT);
                    break;
                case CODE_SCAN_PACKING_NOTE_LINE_UPDATE_FAILED:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_PACKING_NOTE_LINE_UPDATE_FAILED);
                    break;
                // The no-customer-route code reuses the general no-active-routes message rather
                // than a resource named after the code.
                case CODE_SCAN_NO_CUSTOMER_ROUTE:
                    showCustomToast = showLongCustomToast(R.string.msgNoActiveRoutes);
                    break;
                case CODE_SCAN_MAT_REGISTERED:
                    // The section and location from codeParam fill the string resource's arguments
                    // in that order; the text is built before showing, so a formatting exception
                    // is caught below and leaves the result false.
                    showCustomToast = showLongMessageOnCustomToast(
                            BulkPackingAssistantApp.getContext().getString(
                                    R.string.CODE_SCAN_MAT_REGISTERED, codeParam.getSection(), codeParam.getLocation())
                    );
                    break;
                // No format arguments are passed, so this gives the same toast as
                // showLongCustomToast with the same resource.
                case CODE_SCAN_MAT_NOT_ASSIGNED_TO_CUSTOMER:
                    showCustomToast = showLongMessageOnCustomToast(
                            BulkPackingAssistantApp.getContext().getString(R.string.CODE_SCAN_MAT_NOT_ASSIGNED_TO_CUSTOMER)
                    );
                    break;
                case CODE_SCAN_MAT_ASSIGNED_OR_INCIRC:
                    showCustomToast = showLongMessageOnCustomToast(
                            BulkPackingAssistantApp.getContext().getString(
                                    R.string.CODE_SCAN_MAT_ASSIGNED_OR_INCIRC,
                                    codeParam.getLogoMatStatusDesc())
                    );
                    break;
                case CODE_SCAN_NO_ACTIVE_STOCK_LOCATION:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_NO_ACTIVE_STOCK_LOCATION);
                    break;
                case CODE_SCAN_MAT_NO_STORAGE_LOCATIONS:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_MAT_NO_STORAGE_LOCATIONS);
                    break;
                case CODE_SCAN_RETURN_REASON_CODE:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_REASON_CODE);
                    break;
                case CODE_SCAN_RETURN_INVALID_STOCK_ROOM:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_INVALID_STOCK_ROOM);
                    break;
                case CODE_SCAN_RETURN_LOCATION_TYPE_NOT_PICK:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_LOCATION_TYPE_NOT_PICK);
                    break;
                case CODE_SCAN_RETURN_INVALID_LOCATION_TYPE:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_INVALID_LOCATION_TYPE);
                    break;
                case CODE_SCAN_RETURN_LOCATION_MAKE_EMPTY:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_LOCATION_MAKE_EMPTY);
                    break;
                case CODE_SCAN_RETURN_LOCATION_NO_ACTIVE_PRODUCTS:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_RETURN_LOCATION_NO_ACTIVE_PRODUCTS);
                    break;
                case CODE_SCAN_MULTIPLE_STOCKROOMS:
                    showCustomToast = showLongCustomToast(R.string.CODE_SCAN_MULTIPLE_STOCKROOMS);
                    break;
            }
        }
        catch (Exception e) {
            // Any exception from a message lookup or toast is logged and swallowed; since the
            // assignment in the failing case never completed, showCustomToast is still false and
            // the code is reported as not handled.
            BulkPackingAssistantLog.e("", "", e);
        }

        return showCustomToast;
    }

    /**
     * Always returns true so each case can record that it handled the code in one assignment.
     */
    public static boolean showLongCustomToast(int codeMessage) {
        CustomToast.showLong(BulkPackingAssistantApp.getContext(), codeMessage);
        return true;
    }

    /**
     * Same as showLongCustomToast but for an already-built message, used where the text needs
     * format arguments.
     */
    public static boolean showLongMessageOnCustomToast(String message) {
        CustomToast.showLong(BulkPackingAssistantApp.getContext(), message);
        return true;
    }

    /**
     * Shows a connection message for a failed call and never rethrows. The checks run from
     * specific to general: ConnectException and SocketTimeoutException get their own messages
     * without logging, any other throwable is logged with its stack trace, and a null throwable
     * logs the general error text; both of the last two show the service-unavailable message. The
     * non-null branch must stay after the two instanceof checks or it would catch those exceptions
     * too.
     */
    public static void showConnectionErrorsOnTaskFail(Throwable t) {
        Context context = BulkPackingAssistantApp.getContext();

        if (t instanceof ConnectException) {
            CustomToast.showLong(context,context.getString(R.string.CODE_DEVICE_CONNECTIVITY));
        }
        else if (t instanceof SocketTimeoutException) {
            CustomToast.showLong(context,context.getString(R.string.CODE_TEST_CONN_TIMEOUT));
        }
        else if (t != null) {
            BulkPackingAssistantLog.e(ErrorCodes.class.getName(), t.getMessage(), t);
            CustomToast.showLong(context,context.getString(R.string.CODE_SERVICE_UNAVAILABLE));
        }
        else {
            BulkPackingAssistantLog.e(ErrorCodes.class.getName(), context.getString(R.string.msgGeneralError), null);
            CustomToast.showLong(context,context.getString(R.string.CODE_SERVICE_UNAVAILABLE));
        }
    }
}
