/*
 * Checks the navigation drawer on screens after login. Log out must return to LogInActivity on a
 * fresh task whether or not the server answers. Home must return to the first screen after login,
 * which depends on the actions the server's system settings turn on. drawerItem fires a drawer
 * menu item directly and is also used by SettingsActivityTest.
 */
package abs.bpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.AppTestBase;
import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

public class NavigationActivityTest extends AppTestBase {

    @Test
    public void logOutReturnsToTheLogInScreenEvenWhenTheServerIsGone() throws IOException {
        // The first pass logs out against the running server; the second points the app at a port
        // where nothing listens.
        for (boolean serverGone : new boolean[] {false, true}) {
            Activity actions = logIn("packer", "secret");
            if (serverGone) {
                // Port 0 picks a free port, and the socket closes at the end of the block, so
                // connections to that port are refused.
                try (ServerSocket socket = new ServerSocket(0)) {
                    BulkPackingAssistantApp.setDevicePreferencesValue("PORTNUMBER", String.valueOf(socket.getLocalPort()));
                }
            }
            drawerItem(actions, R.id.log_out);
            waitForCalls();
            Intent next = shadowOf(actions).getNextStartedActivity();
            assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
            // NEW_TASK together with CLEAR_TASK drops the back stack, so Back cannot lead to the
            // logged-in screens.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            assertTrue(actions.isFinishing());
            // Restores the working port so the next pass can log in again.
            BulkPackingAssistantApp.setDevicePreferencesValue("PORTNUMBER", String.valueOf(server.getPort()));
        }
    }

    @Test
    public void homeGoesBackToTheFirstScreenAfterLogIn() {
        Activity actions = logIn("packer", "secret");
        assertEquals("Pat Packer", ((TextView) ((NavigationView) actions.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.systemUserName)).getText().toString());
        actions.findViewById(R.id.ivPack).performClick();
        // With every action shown, home from the delivery-day screen leads back to the action
        // menu.
        assertHome(startNext(actions, SelectDeliveryDayActivity.class), SelectActionActivity.class);

        // With return and store turned off, home leads to the delivery-day screen instead of the
        // action menu.
        server.state().systemSettings.put("BPASHOWRETURN", "false");
        server.state().systemSettings.put("BPASHOWSTORE", "false");
        assertHome(logIn("packer", "secret"), SelectDeliveryDayActivity.class);
    }

    private static void assertHome(Activity from, Class<?> home) {
        drawerItem(from, R.id.nav_home);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP reuses the home activity already in the stack instead
        // of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the drawer.
     */
    static void drawerItem(Activity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }
}
