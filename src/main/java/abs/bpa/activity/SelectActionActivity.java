package abs.bpa.activity;

import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.activity.returnactivity.ReturnScanLocationActivity;
import abs.bpa.activity.store.MatStorageActivity;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * First screen after login when more than one action is on: pack, return and store. Return and
 * store show only while the server's system settings BPASHOWRETURN and BPASHOWSTORE are "true".
 */
public class SelectActionActivity extends NavigationActivity {

    private View ivReturn, tvReturn, ivStore, tvStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flContent = findViewById(R.id.flContent);
        View layout = getLayoutInflater().inflate(R.layout.activity_select_action, null, false);
        flContent.addView(layout);
        ivReturn = layout.findViewById(R.id.ivReturn);
        tvReturn = layout.findViewById(R.id.tvReturn);
        ivStore = layout.findViewById(R.id.ivStore);
        tvStore = layout.findViewById(R.id.tvStore);
        setOpens(layout.findViewById(R.id.ivPack), layout.findViewById(R.id.tvPack), SelectDeliveryDayActivity.class);
        setOpens(ivReturn, tvReturn, ReturnScanLocationActivity.class);
        setOpens(ivStore, tvStore, MatStorageActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Shows return and store as the stored system settings say.
     */
    @Override
    public void refreshData() {
        int returnVisibility = Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("BPASHOWRETURN")) ? View.VISIBLE : View.GONE;
        int storeVisibility = Boolean.parseBoolean(BulkPackingAssistantApp.getDevicePreferencesValue("BPASHOWSTORE")) ? View.VISIBLE : View.GONE;
        ivReturn.setVisibility(returnVisibility);
        tvReturn.setVisibility(returnVisibility);
        ivStore.setVisibility(storeVisibility);
        tvStore.setVisibility(storeVisibility);
    }

    /**
     * Makes the icon and its label open the given screen.
     */
    private void setOpens(View icon, View label, Class<?> screen) {
        View.OnClickListener listener = view -> startActivity(new Intent(this, screen));
        icon.setOnClickListener(listener);
        label.setOnClickListener(listener);
    }
}
