/*
 * Checks Utils' bundle arithmetic on one packing line. It also checks the conversion of timestamps
 * and dates to and from yyyyMMdd-style longs, including the NUMBER_NULL sentinel and the today and
 * tomorrow checks.
 */
package abs.bpa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void bundlesRoundUpAndCountWhatIsAlreadyPacked() {
        BPARouteControlBulkPackingDTO line = new BPARouteControlBulkPackingDTO();
        line.setQuantityToBePacked(12);
        line.setBundleSize(5);
        // 12 pieces in bundles of 5 round up to 3 bundles (12 / 5 = 2.4), which are worth 15
        // pieces; an unset packed quantity counts as none packed.
        assertEquals("3", Utils.getBundledToPackQuantity(line));
        assertEquals("3", Utils.getBundledRemainingQuantity(line));
        assertEquals("0", Utils.getAlreadyPackedBundles(line));
        assertEquals("12", Utils.getRemainingPiecesToPack(line));
        assertEquals(15, (int) Utils.getTotalPiecesFromBundles(line));
        // With 7 pieces packed, the packed bundles also round up (7 / 5 = 1.4 gives 2). That
        // leaves 3 - 2 = 1 bundle and 12 - 7 = 5 pieces.
        line.setQuantityPacked(7);
        assertEquals("1", Utils.getBundledRemainingQuantity(line));
        assertEquals("2", Utils.getAlreadyPackedBundles(line));
        assertEquals("5", Utils.getRemainingPiecesToPack(line));
        assertEquals(15, (int) Utils.getTotalPiecesFromBundles(line));
    }

    @Test
    public void datesTravelAsYyyyMmDdNumbers() {
        Calendar time = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9);
        // A timestamp becomes yyyyMMddHHmmss digits: 5 March 2024 at 14:07:09 gives
        // 20240305140709.
        assertEquals(20240305140709L, Utils.fromTimestampToLong(new Timestamp(time.getTimeInMillis())));
        assertEquals(Utils.NUMBER_NULL, Utils.fromTimestampToLong(null));
        assertEquals("2024-03-05", Utils.fromLongToDate(20240305).toString());
        // 20250131 checks that the last day of a month reads back correctly.
        assertEquals("2025-01-31", Utils.fromLongToDate(20250131).toString());
        assertNull(Utils.fromLongToDate(Utils.NUMBER_NULL));

        assertTrue(Utils.isToday(day(0)));
        assertFalse(Utils.isTomorrow(day(0)));
        assertTrue(Utils.isTomorrow(day(1)));
        // Dates a year or a month back are neither today nor tomorrow.
        assertFalse(Utils.isToday(day(-365)));
        assertFalse(Utils.isTomorrow(day(-30)));
    }

    /**
     * Builds yyyyMMdd for today plus offset days in the default time zone. Calendar months count
     * from 0, hence the + 1: 5 March 2024 gives 2024 * 10000 + 3 * 100 + 5 = 20240305.
     */
    private static long day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day.get(Calendar.YEAR) * 10000L + (day.get(Calendar.MONTH) + 1) * 100L + day.get(Calendar.DAY_OF_MONTH);
    }
}
