/*
 * Lists the route controls for one delivery date and marks the delivery step as done in the step
 * bar. onCreate reads the date from the intent, builds the views and requests the routes. The
 * response is sorted, stored in routeList and shown through refreshData, which onResume also
 * calls. A menu toggle flips the app-wide setting that hides fully packed routes and rebuilds the
 * list, and a refresh item requests the routes again.
 */
package abs.bpa.activity.pack;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.activity.adapters.RouteListAdapter;
import abs.bpa.dao.rest.request.BPARouteControlRequestDTO;
import abs.bpa.dao.rest.response.BPARouteControlDTO;
import abs.bpa.dao.rest.response.BPARouteControlResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.BPARouteControlComparator;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.RetrofitClient;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectRouteActivity extends NavigationActivity {

    private static final String TAG = SelectRouteActivity.class.getCanonicalName();

    private List<BPARouteControlDTO> routeList;
    /**
     * Taken from the "deliveryDate" intent extra. It stays 0 when the extra is missing, and that 0
     * is then sent in the request and used for the label.
     */
    private long selectedDeliveryDate;
    private RecyclerView recyclerView;
    /**
     * Null until the first response arrives, then replaced with a new instance on every
     * refreshRouteList call.
     */
    private RouteListAdapter recyclerViewAdapter;
    /**
     * Assigned in updateStepProgressBar during onCreate, so it is set before onResume calls
     * setDeliveryDay.
     */
    private TextView lblStepDelivery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date has to be read before retrieveRouteControlListForDate, which copies it into the
        // request.
        getDeliveryDate();
        initViewsAndData();
        retrieveRouteControlListForDate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Before the first response, this only updates the delivery label, because
        // refreshRouteList skips a null routeList. On later resumes, the stored list is filtered
        // and shown again without a new request.
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_route, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the toggle icon matches the stored setting
        // whenever the menu is shown.
        MenuItem itemHideRoutes = menu.findItem(R.id.actionHideCompletedRoutes);

        Drawable iconHideRoutes;
        if (BulkPackingAssistantApp.isCompletedRoutesHidden()) {
            iconHideRoutes = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_toggle_on);
        } else {
            iconHideRoutes = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_toggle_off);
        }
        itemHideRoutes.setIcon(iconHideRoutes);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionHideCompletedRoutes) {
            // The flag is read back after the flip so that the icon matches what
            // BulkPackingAssistantApp now reports.
            BulkPackingAssistantApp.setCompletedRoutesHidden(!BulkPackingAssistantApp.isCompletedRoutesHidden());
            Drawable iconHideRoutes;
            if (BulkPackingAssistantApp.isCompletedRoutesHidden()) {
                iconHideRoutes = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_toggle_on);
            } else {
                iconHideRoutes = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_toggle_off);
            }
            item.setIcon(iconHideRoutes);
            // refreshRouteList already installs a new adapter holding the refiltered list, so the
            // notify below acts on that new instance.
            refreshRouteList();
            // The adapter only exists once the routes have been loaded
            if (recyclerViewAdapter != null) {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.actionRefreshRoutes) {
            // A fresh request replaces routeList and redraws through refreshData when it answers.
            retrieveRouteControlListForDate();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViewsAndData() {
        FrameLayout content = findViewById(R.id.flContent);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_select_route, null, false);
        content.addView(layout);
        updateStepProgressBar();
        initRecyclerView();
    }

    private void updateStepProgressBar() {

        // Gives the delivery circle its done background and swaps its number for the done icon. It
        // also removes bold from the delivery label and gives the route label the enabled style in
        // bold.
        LinearLayout circleStepBar = findViewById(R.id.layoutStepProgressBar);
        LinearLayout circle2 = circleStepBar.findViewById(R.id.circle2);
        TextView stepNumber2 = circleStepBar.findViewById(R.id.stepNumberDelivery);
        AppCompatImageView stepDoneIcon2 = circleStepBar.findViewById(R.id.stepDeliveryDone);
        lblStepDelivery = circleStepBar.findViewById(R.id.lblStepDelivery);
        TextView lblStepRoute = circleStepBar.findViewById(R.id.lblStepRoute);
        circle2.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_step_done));
        stepNumber2.setVisibility(View.GONE);
        stepDoneIcon2.setVisibility(View.VISIBLE);
        lblStepDelivery.setTypeface(null, Typeface.NORMAL);
        // The appearance is applied before the typeface because a text appearance can reset the
        // typeface; bold is then set on top.
        TextViewCompat.setTextAppearance(lblStepRoute, R.style.textViewStepBarEnable);
        lblStepRoute.setTypeface(lblStepRoute.getTypeface(), Typeface.BOLD);
    }

    @Override
    public void refreshData() {
        refreshRouteList();
        setDeliveryDay();
    }

    private void refreshRouteList() {
        if (routeList != null) {
            // When nothing is hidden, the filtered list is the same object as routeList.
            List<BPARouteControlDTO> filteredRouteControlDTOList = filterList(routeList);
            recyclerViewAdapter = new RouteListAdapter(filteredRouteControlDTOList, this);
            recyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    private void retrieveRouteControlListForDate() {
        BPARouteControlRequestDTO routeControlRequest = new BPARouteControlRequestDTO();
        routeControlRequest.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        routeControlRequest.setRouteControlDate(selectedDeliveryDate);

        AbsRetrofitCallback<BPARouteControlResponseDTO> callback = new AbsRetrofitCallback<BPARouteControlResponseDTO>(this, getString(R.string.msgRetriveRoutes)) {
            @Override
            public void onSuccessResponse(BPARouteControlResponseDTO routeControlResponseDTO) {
                BulkPackingAssistantLog.d(TAG, routeControlResponseDTO.toString());
                routeList = routeControlResponseDTO.getRouteControlsList();
                // Sorting in place before refreshData means every later filter keeps the
                // comparator's order.
                Collections.sort(routeList, new BPARouteControlComparator());
                refreshData();
            }
        };

        RetrofitClient.getApiRestService().getRouteControls(BulkPackingAssistantApp.getWSPath(), routeControlRequest).enqueue(callback);
    }

    private void setDeliveryDay() {
        String txtDate;
        // All three branches pass the same day text as the second format argument. Only the first
        // part changes: today's label, tomorrow's label, or the month and day.
        if (Utils.isToday(selectedDeliveryDate)) {
            txtDate = getString(R.string.lblToday);
            lblStepDelivery.setText(getString(R.string.lblDeliveryDay, txtDate, Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        } else if (Utils.isTomorrow(selectedDeliveryDate)) {
            txtDate = getString(R.string.lblTomorrow);
            lblStepDelivery.setText(getString(R.string.lblDeliveryDay, txtDate, Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        } else {
            txtDate = Utils.formatLongDateToMonthAndDay(selectedDeliveryDate);
            lblStepDelivery.setText(getString(R.string.lblDeliveryDay, txtDate, Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        }
    }


    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerViewRoutes);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getDeliveryDate() {
        Intent intent = getIntent();
        if (intent.hasExtra("deliveryDate")) {
            // The extra is read as a Serializable and unboxed to long.
            selectedDeliveryDate = (Long) intent.getSerializableExtra("deliveryDate");
        }
    }

    /**
     * For example, with hiding on and packed percentages of 40, 100 and 99, only the 40 and 99
     * routes remain. A route is dropped only when its value equals exactly 100.
     */
    private List<BPARouteControlDTO> filterList(List<BPARouteControlDTO> routesListToFilter) {
        List<BPARouteControlDTO> filteredList = new ArrayList<>();

        if (BulkPackingAssistantApp.isCompletedRoutesHidden()) {
            for (BPARouteControlDTO routeControlDTO : routesListToFilter) {
                if (routeControlDTO.getPackedPercent() != 100) {
                    filteredList.add(routeControlDTO);
                }
            }
        } else {
            // With hiding off, the input list itself is returned rather than a copy, so the
            // adapter and routeList share it.
            filteredList = routesListToFilter;
        }

        return filteredList;
    }


    /**
     * Returns the date read from the intent, or 0 when the extra was absent.
     */
    public long getSelectedDeliveryDay() {
        return selectedDeliveryDate;
    }
}
