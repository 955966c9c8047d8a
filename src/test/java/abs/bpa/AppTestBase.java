package abs.bpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import abs.bpa.activity.LogInActivity;
import abs.bpa.db.base.DatabaseHelper;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.stub.StubServer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: a fresh stand-in server and a fresh database for every test, the device set
 * up against that server as a user does on the settings screen, and waits for the app's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void setUpDeviceAndServer() throws Exception {
        handRetrofitAnswersToTheMainThread();
        freshDatabase();
        BulkPackingAssistantApp.setCompletedRoutesHidden(true);
        server = StubServer.start(0, "stubs/server/data.json");
        BulkPackingAssistantApp.setDevicePreferencesValue("HOSTIP", "127.0.0.1");
        BulkPackingAssistantApp.setDevicePreferencesValue("PORTNUMBER", String.valueOf(server.getPort()));
        BulkPackingAssistantApp.setDevicePreferencesValue("PLANTCODE", "40");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * On a device Retrofit hands answers to the main thread; it decides so by the VM's name, which
     * on Robolectric's JVM is not Dalvik.
     */
    private static void handRetrofitAnswersToTheMainThread() throws ClassNotFoundException {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /**
     * The app keeps its database helper in a static field, which outlives Robolectric's application
     * of the previous test.
     */
    protected static void freshDatabase() throws ReflectiveOperationException {
        Field instance = DatabaseHelper.class.getDeclaredField("helperInstance");
        instance.setAccessible(true);
        DatabaseHelper old = (DatabaseHelper) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs in on the login screen as a user does and returns the screen it opens.
     */
    protected Activity logIn(String user, String password) {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.editUsername)).setText(user);
        ((TextView) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitForCalls();
        return startNext(login, null);
    }

    /**
     * Runs the main looper until no call of the app waits for its answer (each shows a progress
     * dialog until then).
     */
    protected static void waitForCalls() {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (!(latest instanceof ProgressDialog && latest.isShowing())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer from the server");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Starts the activity that the given one started last, as Android would, checking its class
     * when one is given.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        if (expected != null) {
            assertEquals(expected.getName(), next.getComponent().getClassName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T started = Robolectric.buildActivity(type, next).setup().get();
            waitForCalls();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types a code into a scan field and ends it as a scanner does, then lets the app's short
     * delay pass and waits for the call it makes.
     */
    protected static void scan(EditText field, String code) {
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitForCalls();
    }

    /**
     * The text of the last custom toast the app showed.
     */
    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return ((TextView) toast.getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    /**
     * The background colour that a dialog's theme gives it.
     */
    protected static int background(Dialog dialog) {
        TypedValue value = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    protected static String text(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }
}
