/*
 * Tests storing mats: a scanned mat shows its customer and target location and is stored by the
 * floating button, scan errors show toasts and clear the buttons, and the occupied-location screen
 * checks which mat lies there. From that screen the found mat is either registered at the occupied
 * spot or moved, and its result returns to the store screen through returnTo, which each such test
 * calls before checking the store screen.
 */
package abs.bpa.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;
import abs.bpa.dao.rest.response.BPASystemUserDTO;
import abs.bpa.db.BPASystemUserDbManager;
import abs.bpa.db.base.DatabaseHelper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;

public class MatStorageActivityTest extends AppTestBase {

    private MatStorageActivity openStore(String user) {
        Activity actions = logIn(user, "secret");
        actions.findViewById(R.id.tvStore).performClick();
        return startNext(actions, MatStorageActivity.class);
    }

    private static void scan(Activity screen, String code) {
        scan(screen.findViewById(R.id.etStoreScan), code);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Scans MAT020 (target B-01) on the store screen, reports B-01 occupied and scans MAT021 (registered
     * at B-02) on the occupied screen.
     */
    private MatStorageLocationOccupiedActivity findMat021InB01(MatStorageActivity store) {
        scan(store, "MAT020");
        store.findViewById(R.id.btnLocationOccupiedLeft).performClick();
        MatStorageLocationOccupiedActivity occupied = startNext(store, MatStorageLocationOccupiedActivity.class);
        // MAT020's target is B-01, so the occupied screen asks for the mat found there.
        assertEquals(text(R.string.msgScanMatInLocation, "B-01"), shown(occupied, R.id.tvScanMat));
        scan(occupied, "MAT021");
        // MAT021 is registered at B-02, so the hint names that location.
        assertEquals(text(R.string.msgShouldBeInLocation, "B-02"), shown(occupied, R.id.tvStorageHint));
        return occupied;
    }

    /**
     * Hands the occupied screen's result back to the store screen, as Android does when it finishes.
     */
    private static void returnTo(MatStorageActivity store, MatStorageLocationOccupiedActivity occupied) {
        assertTrue(occupied.isFinishing());
        // The occupied screen's own intent is passed as the request with its result code and no
        // data, so the store screen can act on the code alone.
        shadowOf(store).receiveResult(occupied.getIntent(), shadowOf(occupied).getResultCode(), null);
        waitForCalls();
    }

    @Test
    public void scannedMatIsStoredAtItsTargetLocation() {
        MatStorageActivity store = openStore("packer");
        scan(store, "MAT020");
        assertEquals("Green Cafe", shown(store, R.id.tvCustomer));
        // The button shows the target location instead of a quantity.
        assertEquals("B-01", shown(store, R.id.floatingButtonQuantity));
        assertTrue(visible(store, R.id.btnLocationOccupiedLeft));

        store.findViewById(R.id.floatingButtonRight).performClick();
        waitForCalls();
        assertEquals(text(R.string.msgMatStored), latestToast());
        // Storing sets location id 11, disables the button and clears the customer.
        assertEquals(Long.valueOf(11), server.state().mat("MAT020").locationId);
        assertFalse(store.findViewById(R.id.floatingButtonRight).isEnabled());
        assertEquals("", shown(store, R.id.tvCustomer));
    }

    @Test
    public void scanErrorsShowTheirMessagesAndClearTheButtons() {
        MatStorageActivity store = openStore("packer");
        scan(store, "MAT020");
        scan(store, "MAT021");
        // MAT021 is already registered, so the toast names its place, split into B and 02, and
        // both buttons are hidden.
        assertEquals(text(R.string.CODE_SCAN_MAT_REGISTERED, "B", "02"), latestToast());
        assertFalse(visible(store, R.id.floatingButtonRight));
        assertFalse(visible(store, R.id.btnLocationOccupiedLeft));
        assertEquals("", shown(store, R.id.tvCustomer));

        scan(store, "MAT006");
        // The other two codes fail with their own toasts.
        assertEquals(text(R.string.CODE_SCAN_MAT_ASSIGNED_OR_INCIRC, "IN CIRCULATION"), latestToast());
        scan(store, "MAT005");
        assertEquals(text(R.string.CODE_SCAN_MAT_QUIT), latestToast());
    }

    @Test
    public void leftItRegistersTheFoundMatThereAndFindsANewLocation() {
        MatStorageActivity store = openStore("packer");
        MatStorageLocationOccupiedActivity occupied = findMat021InB01(store);
        occupied.findViewById(R.id.btnLeftIt).performClick();
        waitForCalls();
        // Left it registers MAT021 at location 11 before the store screen hears back.
        assertEquals(Long.valueOf(11), server.state().mat("MAT021").locationId);

        returnTo(store, occupied);
        // Back on the store screen MAT020 is offered B-02 with the updated marker, and is not
        // stored yet.
        assertEquals("B-02", shown(store, R.id.floatingButtonQuantity));
        assertTrue(visible(store, R.id.btnLocationUpdated));
        assertNull(server.state().mat("MAT020").locationId);
    }

    @Test
    public void movedItStoresTheFirstMatAtTheOccupiedLocation() {
        MatStorageActivity store = openStore("packer");
        MatStorageLocationOccupiedActivity occupied = findMat021InB01(store);
        // Whether both mats are stored is only checked after the result reaches the store screen.
        occupied.findViewById(R.id.btnMovedIt).performClick();

        returnTo(store, occupied);
        assertEquals(text(R.string.msgMatStored), latestToast());
        assertEquals(Long.valueOf(11), server.state().mat("MAT020").locationId);
        assertEquals(Long.valueOf(12), server.state().mat("MAT021").locationId);
    }

    @Test
    public void occupiedScreenSaysWhatToDoWithTheFoundMat() {
        MatStorageActivity store = openStore("packer");
        scan(store, "MAT020");
        store.findViewById(R.id.btnLocationOccupiedLeft).performClick();
        MatStorageLocationOccupiedActivity occupied = startNext(store, MatStorageLocationOccupiedActivity.class);

        // The spaced code "MAT 020" gets a toast asking for a mat from B-01.
        scan(occupied, "MAT 020");
        assertEquals(text(R.string.msgScanMatFromLocation, "B-01"), latestToast());

        scan(occupied, "MAT022");
        // MAT022 should be put into B-01, so the button is relabelled and left it is hidden.
        assertEquals(text(R.string.msgPleasePutInLocation, "B-01"), shown(occupied, R.id.tvStorageHint));
        assertEquals(text(R.string.btnRemoveIt), shown(occupied, R.id.btnMovedIt));
        assertFalse(visible(occupied, R.id.btnLeftIt));

        scan(occupied, "MAT012");
        // MAT012 gets a different hint, and the moved-it button stays visible.
        assertEquals(text(R.string.msgPleaseRemoveFromHive), shown(occupied, R.id.tvStorageHint));
        assertTrue(visible(occupied, R.id.btnMovedIt));
    }

    @Test
    public void leftHandedUserGetsTheFloatingButtonOnTheLeft() {
        MatStorageActivity store = openStore("lefty");
        scan(store, "MAT020");
        // A left-handed user gets the floating button on the left and the occupied button on the
        // right.
        assertTrue(visible(store, R.id.floatingButtonLeft));
        assertFalse(visible(store, R.id.floatingButtonRight));
        assertTrue(visible(store, R.id.btnLocationOccupiedRight));
        assertFalse(visible(store, R.id.btnLocationOccupiedLeft));
    }

    @Test
    public void buttonsOnTheOtherSideWorkAfterTheHandChangesWhileTheScreenIsOpen() {
        MatStorageActivity store = openStore("packer");
        BPASystemUserDbManager users = DatabaseHelper.getInstance().getBpaSystemUserDbManager();
        // Marks the first stored user left-handed after the store screen is already open.
        BPASystemUserDTO packer = users.queryForAll().get(0);
        packer.setLeftHandedOperation(true);
        users.update(packer);

        scan(store, "MAT020");
        // After the scan the left-handed layout applies, so its right occupied button opens the
        // occupied screen.
        store.findViewById(R.id.btnLocationOccupiedRight).performClick();
        startNext(store, MatStorageLocationOccupiedActivity.class);
        store.findViewById(R.id.floatingButtonLeft).performClick();
        waitForCalls();
        // The left floating button still stores MAT020 at location 11.
        assertEquals(Long.valueOf(11), server.state().mat("MAT020").locationId);
    }
}
