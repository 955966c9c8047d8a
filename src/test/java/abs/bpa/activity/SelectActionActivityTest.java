/*
 * Checks the action menu shown after login: each action's image and label both open the same
 * screen, and an action that the server's system settings turn off is hidden.
 */
package abs.bpa.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.activity.returnactivity.ReturnScanLocationActivity;
import abs.bpa.activity.store.MatStorageActivity;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class SelectActionActivityTest extends AppTestBase {

    @Test
    public void eachActionOpensItsScreen() {
        Activity actions = logIn("packer", "secret");
        int[] views = {R.id.ivPack, R.id.tvPack, R.id.ivReturn, R.id.tvReturn, R.id.ivStore, R.id.tvStore};
        // views holds an image and a label for each action, so screens[i / 2] maps indexes 0–1 to
        // pack, 2–3 to return and 4–5 to store.
        Class<?>[] screens = {SelectDeliveryDayActivity.class, ReturnScanLocationActivity.class, MatStorageActivity.class};
        for (int i = 0; i < views.length; i++) {
            // getNextStartedActivity removes each intent it returns, so each pass sees only the
            // intent from its own click.
            actions.findViewById(views[i]).performClick();
            assertEquals(screens[i / 2].getName(),
                    shadowOf(actions).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anActionThatIsOffIsHidden() {
        server.state().systemSettings.put("BPASHOWRETURN", "false");
        // Only return is switched off, so its image and label must be GONE while store stays
        // VISIBLE.
        assertVisibility(logIn("packer", "secret"), View.GONE, View.VISIBLE);
    }

    /**
     * An action's image and label are expected to share the same visibility.
     */
    private static void assertVisibility(Activity actions, int returnVisibility, int storeVisibility) {
        assertEquals(returnVisibility, actions.findViewById(R.id.ivReturn).getVisibility());
        assertEquals(returnVisibility, actions.findViewById(R.id.tvReturn).getVisibility());
        assertEquals(storeVisibility, actions.findViewById(R.id.ivStore).getVisibility());
        assertEquals(storeVisibility, actions.findViewById(R.id.tvStore).getVisibility());
    }
}
