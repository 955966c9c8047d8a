/*
 * Tests today's route list: rows ordered by deadline with number, depot and progress, the tool-bar
 * toggle that hides or shows completed routes, and the questions asked before opening a route
 * started or completed by another user. describe flattens a row to text, writing the done mark as
 * "done", a visible progress as its percentage and nothing otherwise.
 */
package abs.bpa.activity.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.R;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelectRouteActivityTest extends PackingTestBase {

    @Test
    public void routesComeByDeadlineAndTheToggleShowsAndHidesCompletedOnes() {
        SelectRouteActivity routes = openRoutes("packer", 0);
        RecyclerView list = routes.findViewById(R.id.recyclerViewRoutes);
        // Completed route 20 is hidden by default, leaving three rows.
        assertRows(list, "06:15 5 - Route 5 City Depot Amsterdam 40%", "07:00 11 - Route 11 North Depot Amsterdam 0%",
                "08:30 12 - Route 12 South Depot Utrecht 0%");
        // The icon is on while completed routes are hidden; one tap turns it off and adds route 20
        // as the fourth row.
        assertEquals(R.drawable.ic_toggle_on, toggle(routes, false));

        assertEquals(R.drawable.ic_toggle_off, toggle(routes, true));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("09:00 20 - Route 20 East Depot Rotterdam done", describe(row(list, 3)));

        // A second tap hides it again.
        toggle(routes, true);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRouteStartedByAnotherOrCompletedAsksBeforeOpening() {
        // Completed routes are shown so row 3 exists for the second question.
        BulkPackingAssistantApp.setCompletedRoutesHidden(false);
        SelectRouteActivity routes = openRoutes("packer", 0);
        RecyclerView list = routes.findViewById(R.id.recyclerViewRoutes);
        row(list, 0).performClick();
        assertEquals(text(R.string.msgPackingInProgress, "Lee Left"), message());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's text colour must differ from the dialog background.
        assertNotEquals(background(question), question.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Answering no starts nothing.
        assertNull(shadowOf(routes).getNextStartedActivity());

        row(list, 3).performClick();
        assertEquals(text(R.string.msgPackingCompleted, "Lee Left"), message());
        // Answering yes to the completed route opens it and makes 104 the current route.
        press(DialogInterface.BUTTON_POSITIVE);
        startNext(routes, BulkPackingActivity.class);
        assertEquals(104, BulkPackingAssistantApp.getCurrentRouteControlId());
    }

    /**
     * Taps the hide toggle in the tool bar when asked to, and returns its icon.
     */
    private static int toggle(SelectRouteActivity routes, boolean tap) {
        Toolbar toolbar = routes.findViewById(R.id.toolbar);
        if (tap) {
            // Runs the menu item's action as a tap would.
            toolbar.getMenu().performIdentifierAction(R.id.actionHideCompletedRoutes, 0);
        }
        MenuItem item = toolbar.getMenu().findItem(R.id.actionHideCompletedRoutes);
        // Returns the drawable resource the current icon was created from.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static void assertRows(RecyclerView list, String... rows) {
        // The row count is checked first, so a missing or extra row fails before any row text is
        // compared.
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], describe(row(list, i)));
        }
    }

    private static String describe(View row) {
        // The done mark wins over the progress bar; with neither visible the progress part is
        // empty.
        String progress = row.findViewById(R.id.imageRouteDone).getVisibility() == View.VISIBLE ? "done"
                : row.findViewById(R.id.routeProgressBarLayout).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.textPercentage)).getText().toString() : "";
        return ((TextView) row.findViewById(R.id.txtDeadline)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtRouteNoAndDesc)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtDepot)).getText() + " " + progress;
    }
}
