package abs.bpa.activity;

import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.dao.rest.request.BPALogOutDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of the screens reached after login: a toolbar that opens the navigation drawer (home,
 * settings, log out) and a frame, flContent, that each subclass fills with its own screen.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    private static final String TAG = NavigationActivity.class.getName();

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_main);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
            // The header is filled last: the user name is read from the system user table.
            View header = navigationView.getHeaderView(0);
            ((TextView) header.findViewById(R.id.txtAppVersion)).setText(
                    getString(R.string.txtAppVersion, BulkPackingAssistantApp.retrieveApplicationVersion(this)));
            ((TextView) header.findViewById(R.id.systemUserName)).setText(BulkPackingAssistantApp.getSystemUserFullName());
        } catch (Exception e) {
            BulkPackingAssistantLog.e(TAG, "", e);
        }
    }

    /**
     * Reloads what the screen shows.
     */
    public abstract void refreshData();

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Subclasses handle their own items first and pass the rest here; the toggle takes the
        // drawer icon.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Acts on a drawer item, then closes the drawer.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            // The first screen after login is kept in the stack, so CLEAR_TOP drops the screens
            // above it and SINGLE_TOP reuses it instead of creating a new one.
            Intent intent = new Intent(this, BulkPackingAssistantApp.isOnlyOneActionAvailable()
                    ? SelectDeliveryDayActivity.class : SelectActionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_VIEW);
            startActivity(intent);
        } else if (id == R.id.log_out) {
            logOut();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Tells the server the user leaves; whatever the outcome, the login screen comes back.
     */
    private void logOut() {
        BPALogOutDTO logOutDTO = new BPALogOutDTO();
        logOutDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        RetrofitClient.getApiRestService().logout(BulkPackingAssistantApp.getWSPath(), logOutDTO)
                .enqueue(new AbsRetrofitCallback<BPALogOutDTO>(this, getString(R.string.msgLogOut), true) {
                    @Override
                    public void onSuccessResponse(BPALogOutDTO responseBody) {
                        goToLogIn();
                    }

                    @Override
                    protected void onLogoutFailure() {
                        goToLogIn();
                    }
                });
    }

    /**
     * Opens the login screen on a cleared back stack.
     */
    private void goToLogIn() {
        Intent intent = new Intent(this, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
