/*
 * Collects static helpers used across screens: conversions between timestamps and packed
 * yyyyMMddHHmmss or yyyyMMdd long values, date comparison and formatting at day level, keyboard
 * and status-bar control, form validation, and bundle arithmetic for packing lines. The date
 * helpers work in a chain: fromLongToDate turns a yyyyMMdd long into a midnight date, which
 * isToday, isTomorrow and the formatters then compare or print. NUMBER_NULL marks a missing value
 * in both directions. Device info for REST calls is built from preferences stored through
 * BulkPackingAssistantApp.
 */
package abs.bpa.util;

import abs.bpa.dao.rest.request.RestMobileDeviceInfoDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputLayout;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Marks a missing date or time: fromTimestampToLong returns it for null, and fromLongToDate
     * maps it back to null.
     */
    public static final int NUMBER_NULL = -999;

    public static final String CRLF = "\r\n";
    public static final String LF = "\n";
    public static final String CR = "\r";

    private static final String TIME_FORMAT = "HH:mm:ss";
    private static final String MONTH_AND_DAY_FORMAT = "MMMM dd";
    private static final String LONG_DAY_FORMAT = "EEEE";

    private Utils() {

    }

    public static long getTsLong() {
        // Wraps the current time in a Timestamp and passes it on, giving a 14-digit yyyyMMddHHmmss
        // value in the default time zone.
        long ts = new Timestamp(System.currentTimeMillis()).getTime();
        return fromTimestampToLong(new Timestamp(ts));
    }

    // From java Timestamp to a yyyyMMddHHmmss long
    public static long fromTimestampToLong(Timestamp time) {
        if (time == null) {
            return NUMBER_NULL;
        }
        // get the timestamp object in calendar so we can get components
        Calendar newTs = Calendar.getInstance();
        // Each field is scaled to its decimal position, and Calendar.MONTH counts from 0, hence
        // the +1. For example, hour 13, minute 5 and second 9 contribute 130000 + 500 + 9 = 130509
        // to the last six digits.
        newTs.setTime(time);
        // get the timestamp as a long integer yyyymmddhhmmss
        return (newTs.get(Calendar.YEAR) * 10000000000l + (newTs.get(Calendar.MONTH) + 1) * 100000000l + newTs.get(Calendar.DAY_OF_MONTH) * 1000000l + newTs.get(Calendar.HOUR_OF_DAY) * 10000l + newTs.get(Calendar.MINUTE) * 100l + newTs.get(Calendar.SECOND));
    }

    /**
     * Hide Status Bar
     *
     * @param window:the window
     */
    public static void hideStatusBar(Window window) {
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on the
        // decor view are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Close the keyboard, only if there is any open
     *
     * @param activity: the activity
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) return;
        // Only when a view has focus:
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard can be hidden only through a focused view with a window token; with no
            // focus, nothing happens.
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboardForced(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Formats a date as yyyyMMdd, or returns an empty string if there is no date
     *
     * @param date:the Date to format
     * @return formatted date
     */
    public static String formatDateStandardShort(Date date) {
        String dateString = null;
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {
            // A null date, or a formatting failure (which is logged), gives an empty string
            // instead of null.
            if (date != null) {
                dateString = sdfr.format(date);
            }
        } catch (Exception ex) {
            BulkPackingAssistantLog.e(TAG, ex.getMessage(), ex);
        }
        if (dateString == null) dateString = "";
        return dateString;
    }

    public static String formatTime(Date date) {
        return Utils.getSimpleDateFormat(TIME_FORMAT).format(date);
    }

    private static SimpleDateFormat getSimpleDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }

    public static String fillStringWithChars(String string, String chars, int numberOfInstances) {

        // Appends the filler the given number of times after the original text, and a count of
        // zero or less returns the text unchanged; AESCripto uses it to pad short tokens with "0"
        // up to 16 characters.
        StringBuilder buffer = new StringBuilder(string);

        for (int i = 0; i < numberOfInstances; i++) {
            buffer.append(chars);
        }

        return buffer.toString();
    }

    public static boolean validateEditText(EditText editText, TextInputLayout textInputLayout, ScrollView scrollView, int errorId) {
        // Only an exactly empty string fails, so whitespace counts as input; on failure the error
        // text is shown, the scroll view moves to the field's bottom edge and the field takes
        // focus.
        if ("".equals(editText.getText().toString())) {
            textInputLayout.setError(BulkPackingAssistantApp.getContext().getString(errorId));
            if (scrollView != null) scrollView.scrollTo(0, editText.getBottom());
            editText.requestFocus();
            return false;
        }

        // Disabling the error also clears one left by an earlier failed call.
        textInputLayout.setErrorEnabled(false);
        return true;
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }

    // From yyyyMMdd long to SQL Date
    public static java.sql.Date fromLongToDate(long tsLong) {
        // Expects yyyyMMdd: for a value ending in 0307, the month index is 3 - 1 = 2 and the day
        // is 7, and the value divided by 10000 gives the year. Time fields are zeroed, so the
        // result is midnight local time.
        if (tsLong == NUMBER_NULL) {
            return null;
        }
        // get the int of the timestamp
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, (int) tsLong / 10000);
        c.set(Calendar.MONTH, (int) ((tsLong % 10000) / 100) - 1);
        c.set(Calendar.DAY_OF_MONTH, (int) (tsLong % 100));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return new java.sql.Date(c.getTime().getTime());
    }

    public static String formatLongDateToMonthAndDay(long tsLong) {
        java.sql.Date date = Utils.fromLongToDate(tsLong);
        // The argument must not be NUMBER_NULL, because fromLongToDate then returns null and the
        // formatter receives null.
        return Utils.getSimpleDateFormat(MONTH_AND_DAY_FORMAT).format(date);
    }

    public static boolean isToday(long tsLong) {
        // Only year, month and day are compared, so any time today matches.
        return compareSQLDates(Calendar.getInstance().getTime(), fromLongToDate(tsLong)) == 0;
    }

    /**
     * Compares two SQL Dates
     *
     * @param date1: the base date
     * @param date2: the date to be compared
     * @return >0 if date1 > date2, <0 if date1<date2
     */
    public static int compareSQLDates(final java.util.Date date1, final java.util.Date date2) {

        // Null sorts before any date and two nulls are equal; times of day are ignored in the
        // comparison below.
        if (date1 == null && date2 == null) return 0;
        if (date1 == null) return -1;
        if (date2 == null) return 1;

        final Calendar c1 = Calendar.getInstance();
        final Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);

        final int year = compareIntegers(c1.get(Calendar.YEAR), c2.get(Calendar.YEAR));
        if (year != 0) return year;

        final int month = compareIntegers(c1.get(Calendar.MONTH), c2.get(Calendar.MONTH));
        if (month != 0) return month;

        return compareIntegers(c1.get(Calendar.DAY_OF_MONTH), c2.get(Calendar.DAY_OF_MONTH));
    }

    public static int compareIntegers(final int A, final int B) {
        if (A < B) return -1;
        if (A > B) return 1;
        return 0;
    }

    public static boolean isTomorrow(long tsLong) {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over the ends of months and years, so the last day of a month is
        // followed by the first day of the next.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        return compareSQLDates(tomorrow.getTime(), fromLongToDate(tsLong)) == 0;
    }

    public static String formatLongDateOnlyDay(long tsLong) {
        java.sql.Date date = Utils.fromLongToDate(tsLong);
        String formattedString = Utils.getSimpleDateFormat(LONG_DAY_FORMAT).format(date);
        //Capitalize first letter since it's a proper day name
        return formattedString.substring(0, 1).toUpperCase() + formattedString.substring(1);
    }

    public static RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        RestMobileDeviceInfoDTO deviceInfoDTO = new RestMobileDeviceInfoDTO();
        deviceInfoDTO.setAppCode(BulkPackingAssistantApp.APP_CODE);
        deviceInfoDTO.setAppVersion(BulkPackingAssistantApp.retrieveApplicationVersion(BulkPackingAssistantApp.getContext()));
        // Each field is read fresh from the stored preferences, so values saved through
        // setDevicePreferencesValue show up on the next call.
        deviceInfoDTO.setSystemUser(BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSER"));
        try {
            // If encryptPassword throws, the password is sent as null and the rest of the object
            // is still filled in.
            deviceInfoDTO.setPassword(ABSCripto.encryptPassword(BulkPackingAssistantApp.getDevicePreferencesValue("SYSTEMUSERPASSWORD")));
        } catch (Exception e) {
            deviceInfoDTO.setPassword(null);
        }
        deviceInfoDTO.setPlantCode(BulkPackingAssistantApp.getDevicePreferencesValue("PLANTCODE"));
        deviceInfoDTO.setUuid(BulkPackingAssistantApp.getDevicePreferencesValue("DEVICEUUID"));
        // Reports the user-visible Android release string, not the API level.
        deviceInfoDTO.setOsVersion(android.os.Build.VERSION.RELEASE);
        return deviceInfoDTO;
    }

    public static String getBundledRemainingQuantity(BPARouteControlBulkPackingDTO dto) {
        // A null packed quantity counts as 0, and the remainder is rounded up to whole bundles: 25
        // to pack, 10 packed and a bundle size of 6 give ceil(15 / 6) = 3.
        return String.valueOf((int) Math.ceil((double) (dto.getQuantityToBePacked() - (dto.getQuantityPacked() == null ? 0: dto.getQuantityPacked())) / dto.getBundleSize()));
    }

    public static String getBundledToPackQuantity(BPARouteControlBulkPackingDTO dto) {
        // Rounds up, so a partial bundle counts as one: 25 pieces in bundles of 6 gives 5.
        return String.valueOf((int) Math.ceil((double) dto.getQuantityToBePacked() / dto.getBundleSize()));
    }

    public static String getAlreadyPackedBundles(BPARouteControlBulkPackingDTO dto) {
        // Also rounds up, so 7 packed pieces in bundles of 6 count as 2 bundles.
        return String.valueOf((int) Math.ceil((double) (dto.getQuantityPacked() == null ? 0 : dto.getQuantityPacked()) / dto.getBundleSize()));
    }

    public static String getRemainingPiecesToPack(BPARouteControlBulkPackingDTO dto) {
        // The result is in pieces, not bundles, and is negative when more than the target quantity
        // has been packed.
        return String.valueOf(dto.getQuantityToBePacked() - (dto.getQuantityPacked() == null ? 0 : dto.getQuantityPacked()));
    }

    public static Integer getTotalPiecesFromBundles(BPARouteControlBulkPackingDTO dto) {
        // Multiplies the rounded-up bundle count by the bundle size, so 25 pieces in bundles of 6
        // give 5 × 6 = 30, which can be more than the quantity to be packed.
        return Integer.valueOf(getBundledToPackQuantity(dto)) * dto.getBundleSize();
    }
}
