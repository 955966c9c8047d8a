/*
 * Tests the return flow's first screen: a scanned stock-room code either opens that location's
 * product list or shows an error toast and starts nothing. scanLocation is shared with the
 * product-list test, which starts from the same state.
 */
package abs.bpa.activity.returnactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;

public class ReturnScanLocationActivityTest extends AppTestBase {

    /**
     * Opens the return screen from the action screen and scans the code there.
     */
    static ReturnScanLocationActivity scanLocation(Activity actions, String code) {
        actions.findViewById(R.id.tvReturn).performClick();
        ReturnScanLocationActivity scan = startNext(actions, ReturnScanLocationActivity.class);
        // Scanning enters the code in the location field through the base class's helper.
        scan(scan.findViewById(R.id.etScanStockLocation), code);
        return scan;
    }

    @Test
    public void knownLocationOpensItsProductList() {
        ReturnScanLocationActivity scan = scanLocation(logIn("packer", "secret"), "SR01");
        ReturnSelectProductActivity products = startNext(scan, ReturnSelectProductActivity.class);
        assertEquals("SR01 - Stock room rack 1", ((TextView) products.findViewById(R.id.tvLocation)).getText().toString());
        RecyclerView list = products.findViewById(R.id.returnProductsRecyclerView);
        // Location SR01 lists two products.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void unknownLocationShowsItsErrorAndStays() {
        ReturnScanLocationActivity scan = scanLocation(logIn("packer", "secret"), "XX99");
        assertEquals(text(R.string.CODE_SCAN_RETURN_INVALID_STOCK_ROOM), latestToast());
        // The error leaves the scan screen in place with no next activity.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
