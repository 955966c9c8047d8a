/*
 * Drives the packing screen through the base class's log-in, day and route navigation, then packs,
 * shorts and scans lines and checks the quantities the stub server stored. Each helper that clicks
 * or swipes waits for the calls it starts, so the asserts read server state after the screen has
 * finished talking to it. packed() reads a null quantity as -1, which keeps "not yet touched"
 * apart from "shorted to 0". The last test skips the lifecycle entirely and calls the next-line
 * search on a bare activity to trace its order.
 */
package abs.bpa.activity.pack;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.R;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.stub.State;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BulkPackingActivityTest extends PackingTestBase {

    @Test
    public void theButtonPacksAQuantityLineAndABundleLineAndMovesOn() {
        // Row 1 of today's list is route 11 (id 101), as ordered in the base class.
        BulkPackingActivity packing = openRoute("packer", 1);
        // Tapping the third row makes its line current, so the bottom bar and button switch to
        // that product and its quantity.
        row((RecyclerView) packing.findViewById(R.id.packingProductList), 2).performClick();
        assertCurrent(packing, "Pool logo mat 115x200", "4");
        pressButton(packing);
        assertEquals(4, packed(1003));
        // 12 pieces in bundles of 5
        assertCurrent(packing, "Pool mat 85x150", "3");
        pressButton(packing);
        // The button showed bundles: 12 pieces round up to 3 bundles of 5, and packing them
        // records 3 × 5 = 15 pieces.
        assertEquals(15, packed(1004));
        assertCurrent(packing, "Paper mat 40x60", "6");
    }

    @Test
    public void theShortingDialogRecordsTheEnteredPiecesOrBundles() {
        BulkPackingActivity packing = openRoute("packer", 2);
        swipe(packing, 0);
        EditText pieces = ShadowDialog.getLatestDialog().findViewById(R.id.txtPackedOrShortedPieces);
        // An empty pieces field is refused with a toast, and the same dialog is still used for the
        // second attempt.
        pieces.setText("");
        press(BUTTON_POSITIVE);
        assertEquals(text(R.string.msgFillDeliveredQty), latestToast());
        pieces.setText("2");
        press(BUTTON_POSITIVE);
        // The 2 entered pieces are stored as the line's packed quantity.
        assertEquals(2, packed(1011));

        assertCurrent(packing, "Pool mat 85x150", "2");
        // Swiping the second row opens the dialog for that line; one bundle entered there is
        // stored as 5 pieces.
        swipe(packing, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtPackedOrShortedBundles)).setText("1");
        press(BUTTON_POSITIVE);
        assertEquals(5, packed(1012));
    }

    @Test
    public void shortingAMatLineAsksFirst() {
        BulkPackingActivity packing = openRoute("packer", 1);
        // the current line is the mat of A-01; the mat of C-01 is swiped
        swipe(packing, 1);
        // Shorting a mat line first asks, naming the swiped line's location.
        assertEquals(text(R.string.msgConfirmShortingLogoMat, "C-01"), message());
        press(BUTTON_POSITIVE);
        assertEquals(0, packed(1002));
        assertEquals(-1, packed(1001));
    }

    @Test
    public void aScannedMatPacksItsLineAndAWrongOneWarnsOrAsks() {
        BulkPackingActivity packing = openRoute("packer", 1);
        assertCurrent(packing, "Logo mat 85x150", "A-01");
        pressButton(packing);
        // MAT008 belongs to the C-01 line, so scanning it on the A-01 line names the expected
        // location.
        scan(packing, "MAT008");
        assertEquals(text(R.string.msgScanIncorrect, "A-01"), message());
        // After the neutral button, MAT007 gets a different message, and its negative answer packs
        // nothing.
        press(BUTTON_NEUTRAL);
        scan(packing, "MAT007");
        assertEquals(text(R.string.msgScanNotExpected), message());
        press(BUTTON_NEGATIVE);
        assertEquals(-1, packed(1001));
        scan(packing, "MAT001");
        assertEquals(1, packed(1001));
        // A packed mat is also set in circulation on the server.
        assertEquals(State.STATUS_IN_CIRCULATION, server.state().mat("MAT001").status);

        assertCurrent(packing, "Logo mat 60x90", "C-01");
        pressButton(packing);
        scan(packing, "MAT008");
        press(BUTTON_POSITIVE);
        assertEquals(1, packed(1002));
        assertEquals(State.STATUS_IN_CIRCULATION, server.state().mat("MAT008").status);
    }

    @Test
    public void anUnknownMatCodeIsRefusedAndTheScanDialogStaysOpen() {
        BulkPackingActivity packing = openRoute("packer", 1);
        pressButton(packing);
        scan(packing, "XX404");
        // An unknown code only toasts: nothing is packed and the scan dialog stays up for another
        // try.
        assertEquals(text(R.string.CODE_SCAN_MAT_INVALID_RANGE), latestToast());
        assertEquals(-1, packed(1001));
        assertTrue(packing.uniqueItemScanDialog.getDialog().isShowing());
    }

    @Test
    public void noScannerPacksTheMatAfterConfirmation() {
        BulkPackingActivity packing = openRoute("packer", 1);
        pressButton(packing);
        // The scan dialog's positive button, the path without a scanner, leads to a confirmation
        // naming location and customer; confirming packs the mat line.
        press(BUTTON_POSITIVE);
        assertEquals(text(R.string.msgConfirmPackingLogoMat, "A-01", "Hotel Bellevue"), message());
        press(BUTTON_POSITIVE);
        assertEquals(1, packed(1001));
        assertCurrent(packing, "Logo mat 60x90", "C-01");
    }

    @Test
    public void aMatLinePackedElsewhereWarnsThatItIsAlreadyScanned() {
        BulkPackingActivity packing = openRoute("packer", 1);
        // The line is marked packed on the server after the screen has loaded it, so the screen
        // still offers it while the server already counts it.
        server.state().line(1001).setQuantityPacked(1);
        pressButton(packing);
        scan(packing, "MAT001");
        assertEquals(text(R.string.msgAlreadyScanned), message());
    }

    @Test
    public void theButtonCompletesTheRouteOnceTheLastLineIsPacked() {
        // Every line of route 102 except 1014 is marked fully packed, so one press leaves no open
        // line.
        server.state().route(102).lines.stream().filter(l -> l.getId() != 1014)
                .forEach(l -> l.setQuantityPacked(l.getQuantityToBePacked()));
        BulkPackingActivity packing = openRoute("packer", 2);
        pressButton(packing);
        assertEquals(2, packed(1014));
        // Packing the last line leaves the route status at 2 and the screen open; only the next
        // press sets 3 and finishes.
        assertEquals(2, server.state().route(102).bulkPackingStatus);
        assertFalse(packing.isFinishing());
        pressButton(packing);
        assertEquals(3, server.state().route(102).bulkPackingStatus);
        assertTrue(packing.isFinishing());
    }

    @Test
    public void theMenuCompletesARouteShortAfterConfirmation() {
        BulkPackingActivity packing = openRoute("packer", 2);
        shadowOf(packing).clickMenuItem(R.id.actionCompletePacking);
        assertEquals(text(R.string.msgCompletePacking), message());
        // Cancelling keeps status 2; confirming completes the route while its lines are still
        // open.
        press(BUTTON_NEGATIVE);
        assertEquals(2, server.state().route(102).bulkPackingStatus);
        shadowOf(packing).clickMenuItem(R.id.actionCompletePacking);
        press(BUTTON_POSITIVE);
        assertEquals(3, server.state().route(102).bulkPackingStatus);
        assertTrue(packing.isFinishing());
    }

    @Test
    public void aFinishedRouteClosesOnTheButton() {
        // Completed routes are shown so row 3, route 104, can be chosen; the dialog's positive
        // answer opens it.
        BulkPackingAssistantApp.setCompletedRoutesHidden(false);
        SelectRouteActivity routes = openRoutes("packer", 0);
        row(routes.findViewById(R.id.recyclerViewRoutes), 3).performClick();
        press(BUTTON_POSITIVE);
        BulkPackingActivity packing = startNext(routes, BulkPackingActivity.class);
        pressButton(packing);
        assertTrue(packing.isFinishing());
        // closed without completing it again as Pat Packer
        assertEquals(2L, (long) server.state().route(104).completedBy);
    }

    @Test
    public void aLeftHandedPackerHasTheButtonAndTheBinOnTheLeft() {
        // route 5, which Lee Left started, opens without asking
        BulkPackingActivity packing = openRoute("lefty", 0);
        // The right button is gone while the right bin is only invisible, so the bin keeps its
        // place in the layout.
        assertEquals(View.GONE, packing.findViewById(R.id.floatingButtonRight).getVisibility());
        assertEquals(View.INVISIBLE, packing.findViewById(R.id.bottomNavBinRightHand).getVisibility());
        assertEquals(View.VISIBLE, packing.findViewById(R.id.bottomNavBinLeftHand).getVisibility());
        packing.findViewById(R.id.floatingButtonLeft).performClick();
        waitForCalls();
        // The left button packs the first line of route 5 in full, 20 pieces.
        assertEquals(20, packed(1021));
    }

    @Test
    public void theNextLineIsTheFirstOpenOneFromTheCurrentOnWrappingToTheFront() {
        // Built without setup, so no lifecycle runs; the list and the current line are set by
        // hand.
        BulkPackingActivity packing = Robolectric.buildActivity(BulkPackingActivity.class).get();
        // Each line has 5 pieces: a and c have nothing recorded, b is full, d has 2.
        BPARouteControlBulkPackingDTO a = line(null), b = line(5), c = line(null), d = line(2);
        packing.routeBulkPackingList = Arrays.asList(a, b, c, d);
        // With no current line the first open one, a, is chosen; from b the search moves on to c,
        // and an untouched current line stays current.
        assertSame(a, next(packing, null));
        assertSame(c, next(packing, b));
        assertSame(c, next(packing, c));
        // a partly packed current line is left while another is open
        assertSame(a, next(packing, d));
        // Now a is full and c has 0: from c the search goes on to d, from d it wraps to c, and d
        // is kept only once no other line is open.
        a.setQuantityPacked(5);
        c.setQuantityPacked(0);
        assertSame(d, next(packing, c));
        assertSame(c, next(packing, d));
        c.setQuantityPacked(5);
        assertSame(d, next(packing, d));
        d.setQuantityPacked(5);
        assertNull(next(packing, d));
    }

    /**
     * Builds a type-3 line of 5 pieces; a null count means nothing recorded yet.
     */
    private static BPARouteControlBulkPackingDTO line(Integer packed) {
        BPARouteControlBulkPackingDTO line = new BPARouteControlBulkPackingDTO();
        line.setType(3);
        line.setQuantityToBePacked(5);
        line.setQuantityPacked(packed);
        return line;
    }

    /**
     * Sets the current line, runs the search and returns the line it leaves current.
     */
    private static BPARouteControlBulkPackingDTO next(BulkPackingActivity packing, BPARouteControlBulkPackingDTO current) {
        packing.currentRouteControlBulkLine = current;
        packing.getNextRouteControlBulkPackingLine();
        return packing.currentRouteControlBulkLine;
    }

    /**
     * Clicks the right-side button, the one a right-handed packer sees, and waits for the calls it
     * starts.
     */
    private static void pressButton(BulkPackingActivity packing) {
        packing.findViewById(R.id.floatingButtonRight).performClick();
        waitForCalls();
    }

    /**
     * Checks the bottom bar's product text and the button's text, which is a quantity or a
     * location.
     */
    private static void assertCurrent(BulkPackingActivity packing, String product, String button) {
        assertEquals(product, ((TextView) packing.findViewById(R.id.bottomNavProductDescription)).getText().toString());
        assertEquals(button, ((TextView) packing.findViewById(R.id.floatingButtonQuantity)).getText().toString());
    }

    /**
     * Swipes the row to the left past the short button, as ItemTouchHelper hands the gesture to the
     * swipe controller.
     */
    private static void swipe(BulkPackingActivity packing, int row) {
        RecyclerView list = packing.findViewById(R.id.packingProductList);
        // The controller is drawn with a -700 px horizontal offset in the swipe state while
        // active; a move and an up event at (100, 10) with one timestamp then end the gesture on
        // the list.
        packing.routeControlBulkListSwipeController.onChildDraw(new Canvas(), list,
                list.getChildViewHolder(row(list, row)), -700, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
        waitForCalls();
    }

    private static void scan(BulkPackingActivity packing, String code) {
        // Types the code into the scan field of the open scan dialog through the base class's scan
        // helper.
        scan(packing.uniqueItemScanDialog.getDialog().<EditText>findViewById(R.id.editTextScanUI), code);
    }
}
