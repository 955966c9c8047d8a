/*
 * Shows the delivery days returned by the web service in a horizontal list. onCreate inflates the
 * screen into the navigation frame, sets up the list and starts the request. When the answer
 * carries error code "OK", refreshField stores the days and rebuilds the adapter; any other code
 * goes to the shared error handler. The refresh menu item repeats the request. When only one
 * action is available, the back key must be pressed twice to leave.
 */
package abs.bpa.activity.pack;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.activity.adapters.DeliveryDaysListAdapter;
import abs.bpa.dao.rest.request.BPADeliveryDayRequestDTO;
import abs.bpa.dao.rest.response.BPADeliveryDayDTO;
import abs.bpa.dao.rest.response.BPADeliveryDaysResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.CustomToast;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectDeliveryDayActivity extends NavigationActivity {


    private RecyclerView deliveryDayListRecycler;

    /**
     * Stays null until the first successful response, and refreshData uses that null to skip
     * rebuilding before any data exists.
     */
    private List<BPADeliveryDayDTO> deliveryDayList;

    private boolean onlyOneAction;
    /**
     * Set by a first back press and cleared 2500 ms later by a posted runnable. A second press
     * while it is true leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = findViewById(R.id.flContent);
        View layout_delivery_day = getLayoutInflater().inflate(R.layout.activity_delivery_day, null, false);
        content.addView(layout_delivery_day);
        initRecycleView(layout_delivery_day);
        // The request started in initRecycleView answers asynchronously, so this first adapter is
        // built before deliveryDayList is filled. refreshField replaces it once the days arrive.
        populateRecycleView();
    }

    @Override
    public void refreshData() {
        if (deliveryDayList != null) {
            populateRecycleView();
        }
    }

    private void refreshField(BPADeliveryDaysResponseDTO deliveryDaysResponseDTO) {
        deliveryDayList = deliveryDaysResponseDTO.getDeliveryDayList();
        populateRecycleView();
    }

    private void initRecycleView(View view) {
        deliveryDayListRecycler = view.findViewById(R.id.deliveryDayList);
        deliveryDayListRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        deliveryDayListRecycler.setLayoutManager(layoutManager);
        deliveryDayListRecycler.setItemAnimator(new DefaultItemAnimator());

        // Read only once, here, so onBackPressed uses the value the app reported when the screen
        // was created.
        onlyOneAction = BulkPackingAssistantApp.isOnlyOneActionAvailable();

        callRetrieveDeliveryDays();
    }

    private void populateRecycleView() {
        // A new adapter is created on every call instead of notifying the old one, so each refresh
        // shows the list field as it is at that moment.
        DeliveryDaysListAdapter deliveryDaysListAdapter = new DeliveryDaysListAdapter(this, deliveryDayList);
        deliveryDayListRecycler.setAdapter(deliveryDaysListAdapter);
    }


    private void callRetrieveDeliveryDays() {
        BPADeliveryDayRequestDTO deliveryDayRequestDTO = new BPADeliveryDayRequestDTO();
        deliveryDayRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());

        AbsRetrofitCallback<BPADeliveryDaysResponseDTO> callback = new AbsRetrofitCallback<BPADeliveryDaysResponseDTO>(this, getString(R.string.lblRetrieveDeliveryDays)) {
            @Override
            public void onSuccessResponse(BPADeliveryDaysResponseDTO deliveryDaysResponseDTO) {
                // Only the exact code "OK" counts as success. Any other code is handed to
                // ErrorCodes, and the days already shown stay unchanged.
                if (deliveryDaysResponseDTO.getErrorCode().equals("OK")) {
                    refreshField(deliveryDaysResponseDTO);
                } else {
                    ErrorCodes.checkAndShowGenericErrors(deliveryDaysResponseDTO.getErrorCode());
                }
            }
        };
        RetrofitClient.getApiRestService().getDeliveryDays(BulkPackingAssistantApp.getWSPath(), deliveryDayRequestDTO).enqueue(callback);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_delivery_day, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionRefreshRoutes) {
            callRetrieveDeliveryDays();
        }

        return super.onOptionsItemSelected(item);
    }


    @Deprecated
    @Override
    public void onBackPressed() {
        // For example, a press at 0 ms sets the flag and shows the hint, and a press at 1000 ms
        // finds it true and exits. A press at 3000 ms instead finds it reset by the 2500 ms
        // runnable and starts over.
        if (onlyOneAction) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;

            CustomToast.showShort(this, R.string.msgPressBack);

            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2500);
        } else {
            super.onBackPressed();
        }
    }
}
