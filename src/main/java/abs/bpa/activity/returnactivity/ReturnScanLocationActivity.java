/*
 * Takes a scanned stock location code, sends it to the web service, and on an "OK" reply opens
 * ReturnSelectProductActivity with the whole reply. The editor action on the scan field schedules
 * scanAction, which drops empty input and passes the code to scanStockLocation. That method builds
 * the request, picks one of two service calls from an app-wide flag, and clears the field. Both
 * calls share one callback, which either shows the generic error for the reply's code or starts
 * the next screen.
 */
package abs.bpa.activity.returnactivity;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.dao.rest.request.BPAReturnItemsRequestDTO;
import abs.bpa.dao.rest.response.BPAReturnItemsResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public class ReturnScanLocationActivity extends NavigationActivity {

    private EditText etScanStockLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flContent = findViewById(R.id.flContent);
        // The return scan layout goes inside the flContent frame supplied by NavigationActivity,
        // so findViewById below can reach its views.
        View inflatedLayout = getLayoutInflater().inflate(R.layout.activity_return_scan, null, false);
        flContent.addView(inflatedLayout);

        initViewAndData();
    }

    /**
     * Initializes views and data.
     */
    private void initViewAndData() {
        etScanStockLocation = findViewById(R.id.etScanStockLocation);

        initListeners();
    }

    /**
     * Initializes listeners.
     */
    private void initListeners() {
        etScanStockLocation.setOnEditorActionListener((v, actionId, event) -> {
            // The field is read 100 ms after the editor action rather than taken from the event,
            // so the code sent is whatever text the field holds at that moment.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                String idCode = etScanStockLocation.getText().toString();
                scanAction(idCode);
            }, 100);
            // Returning false leaves the action unconsumed, so the EditText still runs its default
            // editor-action handling.
            return false;
        });
    }

    /**
     * Processes scanning action on the input code.
     *
     * @param code The input code.
     */
    private void scanAction(String code) {
        // An empty field, as after a repeated editor action on the cleared field, sends nothing.
        if (code != null && !code.isEmpty()) {
            scanStockLocation(code);
        }
    }

    /**
     * Sends request.
     *
     * @param code The code to send in request.
     */
    private void scanStockLocation(String code) {
        BPAReturnItemsRequestDTO bpaReturnItemsRequestDTO = new BPAReturnItemsRequestDTO();
        bpaReturnItemsRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        bpaReturnItemsRequestDTO.setIdCode(code);

        // Both branches send the same request and use the same callback; only the service method
        // differs, and the app flag is checked again on every scan.
        if (BulkPackingAssistantApp.isReturnMatCallUsed()) {
            RetrofitClient.getApiRestService()
                    .returnMat(BulkPackingAssistantApp.getWSPath(), bpaReturnItemsRequestDTO)
                    .enqueue(getReturnScanLocationCallback()
            );
        } else {
            RetrofitClient.getApiRestService()
                    .getProductsForStockRoomLocation(BulkPackingAssistantApp.getWSPath(), bpaReturnItemsRequestDTO)
                    .enqueue(getReturnScanLocationCallback()
            );
        }
        // The field is cleared as soon as the call is queued, before any reply arrives, so the
        // next scan starts from an empty field.
        etScanStockLocation.setText("");
    }

    private AbsRetrofitCallback<BPAReturnItemsResponseDTO> getReturnScanLocationCallback() {
        return new AbsRetrofitCallback<BPAReturnItemsResponseDTO>(this, "Scanning Location...") {
            @Override
            public void onSuccessResponse(BPAReturnItemsResponseDTO bpaReturnItemsResponseDTO) {
                // Only the exact string "OK" counts as success; every other code goes to the
                // shared error display and no screen is opened.
                if (!bpaReturnItemsResponseDTO.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(bpaReturnItemsResponseDTO.getErrorCode());
                } else {
                    Intent returnSelectProductIntent = new Intent(ReturnScanLocationActivity.this, ReturnSelectProductActivity.class);
                    // The reply object itself travels under the key "response" for
                    // ReturnSelectProductActivity to read.
                    returnSelectProductIntent.putExtra("response", bpaReturnItemsResponseDTO);
                    startActivity(returnSelectProductIntent);
                }
            }
        };
    }

    @Override
    public void refreshData() {

    }
}
