package abs.bpa.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is a number above the maximum, or is not a number at all. An
 * edit that empties the field is accepted. A maximum that is not a number (the text of a field that
 * was never filled) lets no number through.
 */
public class InputFilterMax implements InputFilter {

    private final Long max;

    public InputFilterMax(String max) {
        this.max = parseNumber(max);
    }

    /**
     * @return null to accept the edit, "" to refuse it
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        Long value = parseNumber(result);
        return value != null && max != null && value <= max ? null : "";
    }

    /**
     * @return the number, or null when the text is not one (including a number too long for a long)
     */
    private static Long parseNumber(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
