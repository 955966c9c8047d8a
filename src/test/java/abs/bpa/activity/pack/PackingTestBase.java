package abs.bpa.activity.pack;

import static org.junit.Assert.assertNotNull;

import abs.bpa.AppTestBase;
import abs.bpa.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/**
 * Walks the packing screens as a packer does: action screen, delivery days, routes, packing.
 */
abstract class PackingTestBase extends AppTestBase {

    protected SelectDeliveryDayActivity openDays(String user) {
        Activity action = logIn(user, "secret");
        action.findViewById(R.id.ivPack).performClick();
        return startNext(action, SelectDeliveryDayActivity.class);
    }

    protected SelectRouteActivity openRoutes(String user, int day) {
        SelectDeliveryDayActivity days = openDays(user);
        row(days.findViewById(R.id.deliveryDayList), day).performClick();
        return startNext(days, SelectRouteActivity.class);
    }

    /**
     * Today's routes in their order, route 104 (packed) hidden: 0 route 5 (103), 1 route 11 (101),
     * 2 route 12 (102).
     */
    protected BulkPackingActivity openRoute(String user, int row) {
        SelectRouteActivity routes = openRoutes(user, 0);
        row(routes.findViewById(R.id.recyclerViewRoutes), row).performClick();
        return startNext(routes, BulkPackingActivity.class);
    }

    /**
     * Lays the list out on a phone-sized screen and returns the row's view.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses a button of the latest dialog (either AlertDialog) and waits for the calls it makes.
     */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        waitForCalls();
    }

    protected int packed(long lineId) {
        Integer quantity = server.state().line(lineId).getQuantityPacked();
        return quantity == null ? -1 : quantity;
    }
}
