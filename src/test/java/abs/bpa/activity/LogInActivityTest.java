package abs.bpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import abs.bpa.AppTestBase;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.app.Activity;

import org.junit.Test;

public class LogInActivityTest extends AppTestBase {

    @Test
    public void goodLogInStoresTheUserAndOpensTheActionScreen() {
        Activity next = logIn("packer", "secret");
        assertTrue(next instanceof SelectActionActivity);
        assertEquals("Pat Packer", BulkPackingAssistantApp.getSystemUserFullName());
    }
}
