/*
 * Opened from MatStorageActivity's location-occupied button with that screen's target location id,
 * section-location text and route control id. The user scans the mat found there; the scan goes
 * out with location checking on, and onScanMatSuccesResponse shows a hint and the buttons that fit
 * the reply's code. The moved/remove button returns STORE_MAT so the caller stores its own mat.
 * The left button first stores the scanned mat at the passed location, then returns
 * STORE_NEW_LOCATION_FOR_CURRENT_MAT so the caller rescans.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MatStorageLocationOccupiedActivity extends NavigationActivity {

    private TextView tvScanMat, tvCustomer, tvProduct, tvStorageHint, tvMovedIt, tvLeftIt;
    private Button btnMovedIt, btnLeftIt;
    private EditText etStoreScan;
    /**
     * Set only for replies that offer the moved/left choice; showMoveAndLeftViews and
     * updateNewLocationForMat read it.
     */
    private BPAScanMatResponseDTO scanMatResponseDTO;
    /**
     * The caller's target as "section-location", used in the scan prompt, the same-mat toast and
     * the left-it text.
     */
    private String currentSectionLocation;
    /**
     * Location id passed by the caller; updateNewLocationForMat sends the scanned mat's item id
     * with it.
     */
    private long currentActiveStockLocationId;
    private long currentRouteControlID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flContent = findViewById(R.id.flContent);
        // Reuses the store scan layout, which also holds the hint and moved/left views found in
        // initViewAndData.
        View inflatedLayout = getLayoutInflater().inflate(R.layout.activity_store_scan, null, false);
        flContent.addView(inflatedLayout);

        initViewAndData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the orange prompt naming the location to scan from each time the screen comes to
        // the front.
        refreshData();
    }

    /**
     * Initializes listeners.
     */
    private void initListeners() {
        etStoreScan.setOnEditorActionListener((v, actionId, event) -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // As on the first screen, the text is read 100 ms after the editor action and the
                // action is left unconsumed.
                scanAction(etStoreScan.getText().toString());
            }, 100);
            return false;
        });

        btnMovedIt.setOnClickListener((v) ->{
            // Whichever label it carries, moved or remove, this button returns STORE_MAT, which
            // makes MatStorageActivity store its own mat at the target location.
            setResult(MatStorageActivity.STORE_MAT);
            finish();
        });

        // Sends a store request for the scanned mat; the screen closes only if that request
        // returns "OK".
        btnLeftIt.setOnClickListener((v) -> updateNewLocationForMat());
    }

    /**
     * Processes scanning action on the input code.
     *
     * @param idCode The input code.
     */
    private void scanAction(String idCode) {
        if (idCode != null && !idCode.isEmpty()) {
            // Spaces are ignored when comparing with the mat scanned on the previous screen, so
            // scanning that same mat again gives a toast asking for the mat in
            // currentSectionLocation instead of a request; any other code is sent as typed, spaces
            // included.
            if(idCode.replace(" ", "").equals(BulkPackingAssistantApp.getCurrentIdCodeScanned())){
                etStoreScan.setText("");
                CustomToast.showLong(this.getApplicationContext(), getString(R.string.msgScanMatFromLocation, currentSectionLocation));
            }else {
                determineMatLocation(idCode);
            }
        }
    }

    /**
     * Sends request.
     *
     * @param idCode The code to send in request.
     */
    private void determineMatLocation(String idCode) {
        BPAScanMatRequestDTO bpaScanMatRequestDTO = new BPAScanMatRequestDTO();
        bpaScanMatRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        bpaScanMatRequestDTO.setIdCode(idCode);
        // Location checking is on here, unlike the scan in MatStorageActivity.
        bpaScanMatRequestDTO.setLocationCheck(true);

        RetrofitClient.getApiRestService().scanMat(BulkPackingAssistantApp.getWSPath(), bpaScanMatRequestDTO).enqueue(new AbsRetrofitCallback<BPAScanMatResponseDTO>(this, getString(R.string.msgScanMat)) {
            @Override
            public void onSuccessResponse(BPAScanMatResponseDTO bpaScanMatResponseDTO) {
                onScanMatSuccesResponse(bpaScanMatResponseDTO);
            }
        });
        // Cleared right after the request is queued, before the reply.
        etStoreScan.setText("");
    }

    /**
     * Processes response.
     *
     * @param scanMatResponseDTO The response.
     */
    private void onScanMatSuccesResponse(BPAScanMatResponseDTO scanMatResponseDTO){
        String errorCode = scanMatResponseDTO.getErrorCode();
        // Built for every reply; only ERR_SCAN_006 fills it, and the default branch passes it
        // empty.
        ErrorCodesParam errorCodesParam = new ErrorCodesParam();
        if (!errorCode.equals("OK")) {
            switch(errorCode) {
                // LOC_CHECK_001, LOC_CHECK_002 and ERR_SCAN_005 each show the mat's details, a
                // hint and the remove button only; the hint for LOC_CHECK_001 names the reply's
                // section-location, e.g. "A-12".
                case "LOC_CHECK_001":
                    setStorageInfo(scanMatResponseDTO);
                    tvStorageHint.setText(getString(R.string.msgPleasePutInLocation, scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation()));
                    showRemoveButton();
                    break;
                case "LOC_CHECK_002":
                    setStorageInfo(scanMatResponseDTO);
                    tvStorageHint.setText(getString(R.string.msgPleaseRemoveFromHive));
                    showRemoveButton();
                    break;
                // ERR_SCAN_003 shows details and a hint but leaves the bottom views as they were.
                case "ERR_SCAN_003":
                    setStorageInfo(scanMatResponseDTO);
                    tvStorageHint.setText(getString(R.string.msgShouldNotStore));
                    break;
                case "ERR_SCAN_004":
                    setStorageInfo(scanMatResponseDTO);
                    // Kept before showMoveAndLeftViews, which reads it for the move-to text; the
                    // left button also needs it.
                    this.scanMatResponseDTO = scanMatResponseDTO;
                    tvStorageHint.setText(getString(R.string.msgShouldBeInLocation, scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation()));
                    showMoveAndLeftViews();
                    break;
                case "ERR_SCAN_005":
                    setStorageInfo(scanMatResponseDTO);
                    tvStorageHint.setText(getString(R.string.msgMatIsQUit));
                    showRemoveButton();
                    break;
                case "ERR_SCAN_006":
                    errorCodesParam.setLogoMatStatusDesc(scanMatResponseDTO.getLogoMatStatusDesc());
                    ErrorCodes.checkAndShowGenericErrors(errorCode,errorCodesParam);
                    break;
                default:
                    ErrorCodes.checkAndShowGenericErrors(errorCode,errorCodesParam);
                    break;
            }
        }else{
            // An "OK" reply with location id 0 is handled like the remove cases, with the
            // no-current-location hint; any other id gets the same moved/left choice as
            // ERR_SCAN_004.
            if(scanMatResponseDTO.getActiveStockLocationId() == 0){
                setStorageInfo(scanMatResponseDTO);
                tvStorageHint.setText(getString(R.string.msgNoCurrentLocation));
                showRemoveButton();
            }else {
                setStorageInfo(scanMatResponseDTO);
                this.scanMatResponseDTO = scanMatResponseDTO;
                tvStorageHint.setText(getString(R.string.msgShouldBeInLocation, scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation()));
                showMoveAndLeftViews();
            }
        }
    }

    /**
     * Shows views.
     */
    private void showMoveAndLeftViews(){
        enableBottomViews(true);
        btnMovedIt.setText(getString(R.string.btnMoved));
        // The move-to text names the scanned mat's own section-location, while the left-it text
        // names the caller's target.
        tvMovedIt.setText(getString(R.string.txtStoreScanMatMoveIt, scanMatResponseDTO.getSection() + "-" + scanMatResponseDTO.getLocation()));
        tvLeftIt.setText(getString(R.string.txtStoreScanMatLeftIt, currentSectionLocation));
    }

    /**
     * Shows remove button.
     */
    private void showRemoveButton(){
        // Hides all four bottom views, then brings back only btnMovedIt, relabelled as remove.
        enableBottomViews(false);
        btnMovedIt.setText(getString(R.string.btnRemoveIt));
        btnMovedIt.setVisibility(View.VISIBLE);
    }

    /**
     * Sets storage info.
     *
     * @param scanMatResponseDTO The response.
     */
    private void setStorageInfo(BPAScanMatResponseDTO scanMatResponseDTO){
        // A null or empty customer is shown as an empty string; the product is set as given.
        tvCustomer.setText(scanMatResponseDTO.getCustomer() == null || scanMatResponseDTO.getCustomer().isEmpty() ? ""  : scanMatResponseDTO.getCustomer());
        tvProduct.setText(scanMatResponseDTO.getProduct());
    }

    /**
     * Initializes views and data.
     */
    private void initViewAndData() {
        tvScanMat = findViewById(R.id.tvScanMat);
        etStoreScan = findViewById(R.id.etStoreScan);
        tvCustomer = findViewById(R.id.tvCustomer);
        tvProduct = findViewById(R.id.tvProduct);
        tvStorageHint = findViewById(R.id.tvStorageHint);
        btnMovedIt = findViewById(R.id.btnMovedIt);
        btnLeftIt = findViewById(R.id.btnLeftIt);
        tvMovedIt = findViewById(R.id.tvMovedIt);
        tvLeftIt = findViewById(R.id.tvLeftIt);

        Intent intent = getIntent();
        if(intent.hasExtra("activeStockLocationId")){
            // The caller puts a long, which comes back boxed as a Long; if an extra is missing,
            // the field keeps its default of 0 or null.
            currentActiveStockLocationId = (Long) intent.getSerializableExtra("activeStockLocationId");
        }
        if(intent.hasExtra("sectionLocation")){
            currentSectionLocation = String.valueOf(intent.getSerializableExtra("sectionLocation"));
        }
        if(intent.hasExtra("currentRouteControlID")){
            currentRouteControlID = (Long) intent.getSerializableExtra("currentRouteControlID");
        }
    }

    /**
     * Enables bottom views.
     *
     * @param enableButtons The value to decide whether or not buttons should be enabled.
     */
    private void enableBottomViews(boolean enableButtons){
        btnMovedIt.setVisibility(enableButtons ? View.VISIBLE : View.INVISIBLE);
        btnLeftIt.setVisibility(enableButtons ? View.VISIBLE : View.INVISIBLE);
        tvMovedIt.setVisibility(enableButtons ? View.VISIBLE : View.INVISIBLE);
        tvLeftIt.setVisibility(enableButtons ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void refreshData() {
        // Shows the caller's section-location in orange as the location to scan a mat from.
        tvScanMat.setTextColor(getResources().getColor(R.color.colorOrange));
        tvScanMat.setText(getString(R.string.msgScanMatInLocation, currentSectionLocation));
    }

    /**
     * Updates new location to mat.
     */
    private void updateNewLocationForMat(){
        BPAStoreMatRequestDTO bpaStoreMatRequestDTO = new BPAStoreMatRequestDTO();
        bpaStoreMatRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        // Pairs the scanned mat's item id with the caller's target location and route control id,
        // so the scanned mat is recorded at that location.
        bpaStoreMatRequestDTO.setUniqueItemId(scanMatResponseDTO.getUniqueItemId());
        bpaStoreMatRequestDTO.setActiveStockLocationId(currentActiveStockLocationId);
        bpaStoreMatRequestDTO.setCurrentRouteControlID(currentRouteControlID);

        RetrofitClient.getApiRestService().storeMat(BulkPackingAssistantApp.getWSPath(), bpaStoreMatRequestDTO).enqueue(new AbsRetrofitCallback<BPAStoreMatResponseDTO>(this, getString(R.string.msgStoreMat)) {
            @Override
            public void onSuccessResponse(BPAStoreMatResponseDTO bpaStoreMatResponseDTO) {
                if (!bpaStoreMatResponseDTO.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(bpaStoreMatResponseDTO.getErrorCode());
                } else {
                    // Only an "OK" reply returns this code, which makes MatStorageActivity rescan
                    // its own mat and show the updated marker; on error this screen stays open.
                    MatStorageLocationOccupiedActivity.this.setResult(MatStorageActivity.STORE_NEW_LOCATION_FOR_CURRENT_MAT);
                    finish();
                }
            }
        });
    }
}
