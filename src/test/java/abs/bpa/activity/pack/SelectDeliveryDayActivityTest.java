/*
 * Tests the delivery-day list: each row's name, date, packed share or done mark and colour, the
 * refresh menu picking up new server data, and the double back press needed when packing is the
 * only action. packDay fills a day's lines on the stub server, and each test orders it before or
 * after opening the screen to show which data load sees it.
 */
package abs.bpa.activity.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.R;
import abs.bpa.stub.State;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class SelectDeliveryDayActivityTest extends PackingTestBase {

    @Test
    public void daysShowTheirNameDateAndPackedShareAndOpenTheirRoutes() {
        // Day 3 is fully packed, so its row shows the done mark instead of a share.
        packDay(3);
        SelectDeliveryDayActivity days = openDays("packer");
        RecyclerView list = days.findViewById(R.id.deliveryDayList);
        // today 26 of 88 pieces are packed (route 5 half, route 20 all)
        assertDay(row(list, 0), text(R.string.lblToday), 0, "29%");
        assertDay(row(list, 1), text(R.string.lblTomorrow), 1, "0%");
        // Days after tomorrow are named by their weekday.
        assertDay(row(list, 2), format("EEEE", 3), 3, null);
        assertEquals(ContextCompat.getColor(days, R.color.colorDeliveryDayButton0), color(row(list, 0)));
        assertEquals(ContextCompat.getColor(days, R.color.colorDeliveryDayButton1), color(row(list, 1)));

        row(list, 1).performClick();
        // The tapped row's date is handed on: the route screen gets the date of offset 1.
        assertEquals(State.deliveryDate(1), startNext(days, SelectRouteActivity.class).getSelectedDeliveryDay());
    }

    @Test
    public void refreshShowsTheServersNewShares() {
        SelectDeliveryDayActivity days = openDays("packer");
        // Day 1 is packed after the list loaded, so only the refresh can show it as done.
        packDay(1);
        shadowOf(days).clickMenuItem(R.id.actionRefreshRoutes);
        waitForCalls();
        assertDay(row(days.findViewById(R.id.deliveryDayList), 1), text(R.string.lblTomorrow), 1, null);
    }

    @Test
    public void withPackingTheOnlyActionBackMustBePressedTwiceInAShortTime() {
        // With return and store turned off, log-in leads straight to the day list.
        server.state().systemSettings.put("BPASHOWRETURN", "false");
        server.state().systemSettings.put("BPASHOWSTORE", "false");
        Activity days = logIn("packer", "secret");
        days.onBackPressed();
        // The first press only warns; after 2.5 s the warning has lapsed, so the next press warns
        // again, and only a press right after it closes the screen.
        assertEquals(text(R.string.msgPressBack), latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        days.onBackPressed();
        assertFalse(days.isFinishing());
        days.onBackPressed();
        assertTrue(days.isFinishing());
    }

    private void packDay(int dayOffset) {
        // Lines of type 1 get 1 packed piece, all others their full quantity.
        server.state().routes.stream().filter(r -> r.dayOffset == dayOffset).flatMap(r -> r.lines.stream())
                .forEach(l -> l.setQuantityPacked(l.getType() == 1 ? 1 : l.getQuantityToBePacked()));
    }

    /**
     * A null percentage means the done mark.
     */
    private static void assertDay(View day, String name, int dayOffset, String percentage) {
        assertEquals(name, ((TextView) day.findViewById(R.id.lblDeliveryDayName)).getText().toString());
        assertEquals(format("MMMM dd", dayOffset), ((TextView) day.findViewById(R.id.lblDeliveryDayDate)).getText().toString());
        assertEquals(percentage == null, day.findViewById(R.id.imageDeliveryDayDone).getVisibility() == View.VISIBLE);
        assertEquals(percentage != null, day.findViewById(R.id.circularProgressBar).getVisibility() == View.VISIBLE);
        if (percentage != null) {
            assertEquals(percentage, ((TextView) day.findViewById(R.id.lblPackedPercentage)).getText().toString());
        }
    }

    /**
     * Shifts today by the offset and formats it in the default locale, as the rows do.
     */
    private static String format(String pattern, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    private static int color(View day) {
        // Reads the row's fill colour from its gradient background.
        return ((GradientDrawable) day.getBackground()).getColor().getDefaultColor();
    }
}
