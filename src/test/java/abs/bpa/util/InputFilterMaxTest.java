/*
 * Tests InputFilterMax with a maximum of 12 by simulating edits through the InputFilter contract,
 * where null keeps an edit and an empty string refuses it.
 */
package abs.bpa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputFilter;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFilterMaxTest {

    @Test
    public void refusesAnEditThatMakesANumberAboveTheMaximumOrNoNumber() {
        InputFilter max = new InputFilterMax("12");
        assertNull(type(max, "1", 1, "2"));
        // Inserting 3 before 2 gives 32, which is above 12 and is refused; typing 2 after 1 above
        // gives exactly 12 and is kept.
        assertEquals("", type(max, "2", 0, "3"));
        assertEquals("", type(max, "", 0, "-"));
        // Deleting both characters of 13 (empty source over 0 to 2) leaves an empty field, and
        // that edit is kept.
        assertNull(max.filter("", 0, 0, new SpannedString("13"), 0, 2));
        assertEquals("", type(new InputFilterMax(""), "", 0, "1"));
    }

    /**
     * Types the text at the given place of the field's text.
     */
    private static CharSequence type(InputFilter filter, String field, int at, String typed) {
        // dstart and dend are both at, so each edit is a pure insertion that replaces nothing.
        return filter.filter(typed, 0, typed.length(), new SpannedString(field), at, at);
    }
}
