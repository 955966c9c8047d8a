/*
 * Tests returning pieces from a location's product list: the dialog refuses an empty amount and
 * stays open, and a valid amount is added to the product's returned count on the server and on its
 * row.
 */
package abs.bpa.activity.returnactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import abs.bpa.AppTestBase;
import abs.bpa.R;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReturnSelectProductActivityTest extends AppTestBase {

    /**
     * Gives the list a fixed 480x800 size so its rows exist as children; it is called again after
     * the update to rebind the changed row.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void returningPiecesRaisesTheCountOnServerAndScreen() {
        ReturnScanLocationActivity scan = ReturnScanLocationActivityTest.scanLocation(logIn("packer", "secret"), "SR01");
        ReturnSelectProductActivity products = startNext(scan, ReturnSelectProductActivity.class);
        RecyclerView list = products.findViewById(R.id.returnProductsRecyclerView);
        layOut(list);
        list.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // The OK text must be readable against the dialog background.
        assertNotEquals(background(dialog), ok.getCurrentTextColor());

        ok.performClick();
        assertEquals(text(R.string.msgFillDeliveredQty), latestToast());
        // With the field empty the dialog stays open after the toast.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.teReturnedPieces)).setText("4");
        ok.performClick();
        waitForCalls();
        assertEquals(text(R.string.msgReturnedToStock), latestToast());
        // The 4 returned pieces are added to the 3 already counted, giving 7.
        assertEquals(7, server.state().stockRoomLocations.get(0).products.get(1).getReturnedPieces());
        layOut(list);
        assertEquals("7", ((TextView) list.getChildAt(1).findViewById(R.id.tvReturnedPieces)).getText().toString());
    }
}
