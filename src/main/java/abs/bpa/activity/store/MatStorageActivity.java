/*
 * Lets the user scan a mat, shows its customer and product, and stores it at the section-location
 * the reply names. An "OK" scan reply is kept in scanMatResponseDTO and drives the floating store
 * button and the location-occupied button; an error clears both. storeMat sends the kept reply's
 * ids, and the occupied button passes the same data to MatStorageLocationOccupiedActivity, whose
 * result code either stores the mat or rescans it. The status field records which bottom buttons
 * are showing so onResume can rebuild them, and left-hand mode picks each button's side.
 */
package abs.bpa.activity.store;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.dao.rest.request.BPAScanMatRequestDTO;
import abs.bpa.dao.rest.request.BPAStoreMatRequestDTO;
import abs.bpa.dao.rest.response.BPAScanMatResponseDTO;
import abs.bpa.dao.rest.response.BPAStoreMatResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.CustomToast;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.ErrorCodesParam;
import abs.bpa.webservice.RetrofitClient;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionLayout;

public class MatStorageActivity extends NavigationActivity {

    /**
     * These are passed as result codes by MatStorageLocationOccupiedActivity and are checked
     * against resultCode in onActivityResult; STORE_MAT is also the request code that opens it.
     */
    public static final int STORE_NEW_LOCATION_FOR_CURRENT_MAT = 2;
    public static final int STORE_MAT = 1;

    private EditText etStoreScan;
    private TextView tvSectionLocation, tvCustomer, tvProduct;
    private FloatingActionLayout btnFloating;
    private ConstraintLayout layoutButtonNoBundles;
    private Button btnLocationOccupied, btnLocationUpdated;
    /**
     * Last "OK" scan reply; storeMat, showFloatingButton and goToMatStorageLocationActivity all
     * read it, so it must be set before those buttons appear. Only the "OK" branch replaces it, so
     * a failed scan leaves the previous value in place.
     */
    private BPAScanMatResponseDTO scanMatResponseDTO;
    /**
     * Records which bottom buttons are shown (NO_BUTTONS, FLOATING_LOCATION or FLOATING_DONE);
     * onResume rebuilds the buttons from it.
     */
    private BottomLayout status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flContent = findViewById(R.id.flContent);
        View inflatedLayout = getLayoutInflater().inflate(R.layout.activity_store_scan, null, false);
        flContent.addView(inflatedLayout);
        initViewAndData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is set to NO_BUTTONS in onCreate, so it is not null here on the first resume;
        // re-running the show methods also moves the buttons to the side given by the current
        // left-hand setting.
        switch(status){
            case FLOATING_DONE:
                showDoneFloatingButton();
                break;
            case FLOATING_LOCATION:
                showFloatingAndLocation();
                break;
            // NO_BUTTONS lands here and hides both buttons.
            default:
                btnFloating.setVisibility(View.GONE);
                btnLocationOccupied.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Initializes views and data.
     */
    private void initViewAndData() {
        initializeFields();
        status = BottomLayout.NO_BUTTONS;
    }

    /**
     * Initializes fields.
     */
    private void initializeFields() {
        etStoreScan = findViewById(R.id.etStoreScan);
        tvCustomer = findViewById(R.id.tvCustomer);
        tvProduct = findViewById(R.id.tvProduct);
        // The floating button sits on the side given by left-hand mode and the location-occupied
        // button on the opposite side; both choices are read again whenever the buttons are shown.
        btnFloating = findViewById(BulkPackingAssistantApp.isLeftHandOperation() ? R.id.floatingButtonLeft : R.id.floatingButtonRight);
        btnLocationOccupied = findViewById(BulkPackingAssistantApp.isLeftHandOperation() ? R.id.btnLocationOccupiedRight : R.id.btnLocationOccupiedLeft);
        // This view from the activity layout is later replaced in showFloatingButton by the label
        // inside layoutButtonNoBundles.
        tvSectionLocation = findViewById(R.id.floatingButtonQuantity);
        btnLocationUpdated = findViewById(R.id.btnLocationUpdated);
        // Inflated once with no parent; showFloatingButton adds this same instance to whichever
        // floating button is current.
        layoutButtonNoBundles = getLayoutInflater().inflate(R.layout.layout_button_bundles_no, null).findViewById(R.id.layoutButtonNoBundles);
    }

    /**
     * Initializes listeners.
     */
    private void initListeners() {
        etStoreScan.setOnEditorActionListener((v, actionId, event) -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Leading, trailing and inner spaces are all removed, so " AB 12 " becomes "AB12".
                String idCode = etStoreScan.getText().toString().trim().replace(" ", "");
                // An empty field (a repeated editor action after the scan cleared it) does nothing.
                if ("".equals(idCode)) {
                    return;
                }
                // Stored app-wide before the request so that onActivityResult can rescan the same
                // code and MatStorageLocationOccupiedActivity can compare its scans with it.
                BulkPackingAssistantApp.setCurrentIdCodeScanned(idCode);
                scanAction(idCode);
            }, 100);
            return false;
        });

        // storeMat reads scanMatResponseDTO, so this button is only shown after a successful scan.
        // Both sides get the listeners, since a change of left-hand mode swaps the buttons in use.
        for (int id : new int[]{R.id.floatingButtonLeft, R.id.floatingButtonRight}) {
            findViewById(id).setOnClickListener((v) -> {
                storeMat();
                // Hides the location-updated marker as soon as the user stores, before the
                // asynchronous store reply arrives.
                btnLocationUpdated.setVisibility(View.INVISIBLE);
            });
        }

        for (int id : new int[]{R.id.btnLocationOccupiedLeft, R.id.btnLocationOccupiedRight}) {
            // Both location-occupied buttons open the occupied-location screen; only the one on
            // the current side is visible.
            findViewById(id).setOnClickListener((v) -> goToMatStorageLocationActivity());
        }

    }

    /**
     * Launches MatStorageLocationOccupiedActivity, passing data.
     */
    private void goToMatStorageLocationActivity() {
        Intent goToMatStorageLocationIntent = new Intent(getApplicationContext(), MatStorageLocationOccupiedActivity.class);
        goToMatStorageLocationIntent.putExtra("activeStockLocationId", scanMatResponseDTO.getActiveStockLocationId());
        // Section and location are joined with a dash, so section "A" and location "12" give
        // "A-12", the form the next screen shows in its prompts.
        goToMatStorageLocationIntent.putExtra("sectionLocation", scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation());
        goToMatStorageLocationIntent.putExtra("currentRouteControlID", scanMatResponseDTO.getCurrentRouteControlID());
        // STORE_MAT is used as the request code, while onActivityResult branches only on the
        // returned result code.
        startActivityForResult(goToMatStorageLocationIntent, STORE_MAT);
    }


    /**
     * Stores mat.
     */
    private void storeMat() {
        BPAStoreMatRequestDTO bpaStoreMatRequestDTO = new BPAStoreMatRequestDTO();
        bpaStoreMatRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        // Both ids come from the last "OK" scan reply, so the mat is stored at the location that
        // scan reported.
        bpaStoreMatRequestDTO.setUniqueItemId(scanMatResponseDTO.getUniqueItemId());
        bpaStoreMatRequestDTO.setActiveStockLocationId(scanMatResponseDTO.getActiveStockLocationId());

        RetrofitClient.getApiRestService().storeMat(BulkPackingAssistantApp.getWSPath(), bpaStoreMatRequestDTO).enqueue(new AbsRetrofitCallback<BPAStoreMatResponseDTO>(this, getString(R.string.msgStoreMat)) {
            @Override
            public void onSuccessResponse(BPAStoreMatResponseDTO bpaStoreMatResponseDTO) {
                if (!bpaStoreMatResponseDTO.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(bpaStoreMatResponseDTO.getErrorCode());
                } else {
                    // On success the screen resets for the next mat: a disabled tick button
                    // replaces the store button, the occupied button is hidden, the text fields
                    // are emptied and status becomes FLOATING_DONE.
                    CustomToast.showLong(MatStorageActivity.this.getApplication(), getString(R.string.msgMatStored));
                    showDoneFloatingButton();
                    btnLocationOccupied.setVisibility(View.INVISIBLE);
                    populateFields(true);
                    status = BottomLayout.FLOATING_DONE;
                }
            }
        });
    }

    /**
     * Processes scanning action on the input code.
     *
     * @param idCode The input code.
     */
    private void scanAction(String idCode) {
        // The listener already drops empty codes, so only null is checked here.
        if (idCode != null) {
            determineMatLocation(idCode);
        }
    }

    /**
     * Sends request.
     *
     * @param idCode The code to send in request.
     */
    private void determineMatLocation(String idCode) {
        // Hidden at the start of every scan; onActivityResult shows it again after calling this
        // method, so it stays visible only for the rescan that follows a location update.
        btnLocationUpdated.setVisibility(View.INVISIBLE);
        BPAScanMatRequestDTO bpaScanMatRequestDTO = new BPAScanMatRequestDTO();
        bpaScanMatRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        bpaScanMatRequestDTO.setIdCode(idCode);
        // Location checking is off here, while the occupied-location screen sends the same request
        // with it on.
        bpaScanMatRequestDTO.setLocationCheck(false);

        RetrofitClient.getApiRestService().scanMat(BulkPackingAssistantApp.getWSPath(), bpaScanMatRequestDTO).enqueue(new AbsRetrofitCallback<BPAScanMatResponseDTO>(this, getString(R.string.msgScanMat)) {
            @Override
            public void onSuccessResponse(BPAScanMatResponseDTO bpaScanMatResponseDTO) {
                onScanMatResponse(bpaScanMatResponseDTO);
            }
        });
        // Cleared as soon as the request is queued, not when the reply comes.
        etStoreScan.setText("");
    }

    /**
     * Processes response.
     *
     * @param bpaScanMatResponseDTO The response.
     */
    private void onScanMatResponse(BPAScanMatResponseDTO bpaScanMatResponseDTO) {
        String errorCode = bpaScanMatResponseDTO.getErrorCode();
        // Two error codes pass extra reply data to the error display: ERR_SCAN_004 the section and
        // location, ERR_SCAN_006 the mat status description; other codes are shown with the code
        // alone.
        if (!errorCode.equals("OK")) {
            if (errorCode.equals("ERR_SCAN_004")) {
                ErrorCodesParam errorCodesParam = new ErrorCodesParam();
                errorCodesParam.setSection(bpaScanMatResponseDTO.getSection());
                errorCodesParam.setLocation(bpaScanMatResponseDTO.getLocation());
                ErrorCodes.checkAndShowGenericErrors(errorCode, errorCodesParam);
            } else if (errorCode.equals("ERR_SCAN_006")) {
                ErrorCodesParam errorCodesParam = new ErrorCodesParam();
                errorCodesParam.setLogoMatStatusDesc(bpaScanMatResponseDTO.getLogoMatStatusDesc());
                ErrorCodes.checkAndShowGenericErrors(errorCode, errorCodesParam);
            } else {
                ErrorCodes.checkAndShowGenericErrors(errorCode);
            }
            // Any failed scan hides both buttons, empties customer and product and resets status,
            // so buttons for an earlier scan are not left on screen.
            clearBottomButtons();
        } else {
            // The reply is stored before populateFields and showFloatingAndLocation, which both
            // read it.
            scanMatResponseDTO = bpaScanMatResponseDTO;
            populateFields(false);
            showFloatingAndLocation();
        }

    }

    /**
     * Populates fields.
     *
     * @param cleanFields The value to decide whether or not fields should be cleared.
     */
    private void populateFields(boolean cleanFields) {
        // With cleanFields true both texts become empty; with false they are read from
        // scanMatResponseDTO, which must then be set.
        tvCustomer.setText(cleanFields ? "" : scanMatResponseDTO.getCustomer());
        tvProduct.setText(cleanFields ? "" : scanMatResponseDTO.getProduct());
    }

    /**
     * Shows done floating button.
     */
    private void showDoneFloatingButton() {
        changeFloatingButton();
        // changeFloatingButton emptied the previous button; this empties the current side's button
        // too, since the tick is added to it.
        btnFloating.removeAllViews();
        btnFloating.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorLightBlueDisabled)));
        AppCompatImageView tickImageView = new AppCompatImageView(this);
        tickImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_done));
        btnFloating.addView(tickImageView);
        // Disabled so a second tap cannot store the same mat again; only showFloatingButton
        // re-enables it after a new "OK" scan.
        btnFloating.setEnabled(false);
        btnFloating.setVisibility(View.VISIBLE);
    }

    /**
     * Shows floating button.
     */
    private void showFloatingButton() {
        changeFloatingButton();
        // changeFloatingButton has emptied the previous button, which detaches the shared label
        // layout; Android refuses to add a view that still has a parent.
        btnFloating.addView(layoutButtonNoBundles);
        // The label is looked up inside the shared layout so the section-location text appears on
        // the visible button.
        tvSectionLocation = layoutButtonNoBundles.findViewById(R.id.floatingButtonQuantity);
        btnFloating.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
        // Shows the reply's section and location joined by a dash, e.g. "A-12".
        tvSectionLocation.setText(scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation());
        btnFloating.setEnabled(true);
        btnFloating.setVisibility(View.VISIBLE);
    }

    /**
     * Changes floating button.
     */
    private void changeFloatingButton() {
        // Hides and empties the button in use, then picks the button for the current left-hand
        // setting, so a changed setting moves the button to the other side.
        btnFloating.setVisibility(View.GONE);
        btnFloating.removeAllViews();
        btnFloating = findViewById(BulkPackingAssistantApp.isLeftHandOperation() ? R.id.floatingButtonLeft : R.id.floatingButtonRight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. STORE_MAT stores the current mat, and
        // STORE_NEW_LOCATION_FOR_CURRENT_MAT rescans the last scanned code. Going back without a
        // choice gives RESULT_CANCELED, which is 0, matches neither and leaves the screen as it
        // is.
        if(resultCode == STORE_MAT) {
            storeMat();
        }else if(resultCode == STORE_NEW_LOCATION_FOR_CURRENT_MAT){
            determineMatLocation(BulkPackingAssistantApp.getCurrentIdCodeScanned());
            // Set after determineMatLocation, which hides this view, so the marker stays visible
            // while the rescan runs.
            btnLocationUpdated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows floating button and sets status.
     */
    private void showFloatingAndLocation(){
        showFloatingButton();
        showLocationOccupied();
        // Status is set after both buttons are shown so onResume rebuilds the same pair.
        status = BottomLayout.FLOATING_LOCATION;
    }

    /**
     * Shows location occupied button.
     */
    private void showLocationOccupied(){
        // Same pattern as changeFloatingButton: hide the old button, then take the one opposite
        // the floating button for the current setting and show it.
        btnLocationOccupied.setVisibility(View.GONE);
        btnLocationOccupied = findViewById(BulkPackingAssistantApp.isLeftHandOperation() ? R.id.btnLocationOccupiedRight : R.id.btnLocationOccupiedLeft);
        btnLocationOccupied.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Clears bottom buttons.
     */
    private void clearBottomButtons(){
        btnFloating.setVisibility(View.GONE);
        btnLocationOccupied.setVisibility(View.GONE);
        populateFields(true);
        status = BottomLayout.NO_BUTTONS;
    }
}
