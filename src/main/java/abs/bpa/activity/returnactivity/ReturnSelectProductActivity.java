/*
 * The screen inflates its layout into flContent and reads the location answer passed as the
 * "response" extra. It shows the location and lists its products through refreshData. A tap on a
 * row reaches showReturningDialog, which reads the pieces and calls returnPieces. That call sends
 * the location, product and quantity, and on "OK" writes the server's new total into the product
 * and redraws the list. The response field ties these steps together.
 */
package abs.bpa.activity.returnactivity;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.activity.adapters.ReturnProductsListAdapter;
import abs.bpa.dao.rest.request.BPAReturnQtyProductRequestDTO;
import abs.bpa.dao.rest.response.BPAReturnItemsResponseDTO;
import abs.bpa.dao.rest.response.BPAReturnProductDTO;
import abs.bpa.dao.rest.response.BPAReturnQtyProductResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.CustomToast;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the stock room location scanned on ReturnScanLocationActivity (extra "response") and its
 * products; tapping a product asks for the pieces to return to that location.
 */
public class ReturnSelectProductActivity extends NavigationActivity {

    /**
     * Set once in onCreate and read by refreshData and returnPieces; its product objects are
     * updated in place after each return.
     */
    private BPAReturnItemsResponseDTO response;
    private RecyclerView returnProductsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flContent = findViewById(R.id.flContent);
        View layout = getLayoutInflater().inflate(R.layout.activity_return_select_product, null, false);
        flContent.addView(layout);
        // The extra must be present: a missing one leaves response null, and the next line throws.
        response = (BPAReturnItemsResponseDTO) getIntent().getSerializableExtra("response");
        TextView tvLocation = layout.findViewById(R.id.tvLocation);
        // Code "R-01" with description "Left rack" shows as "R-01 - Left rack".
        tvLocation.setText(response.getStockRoomLocationIdCode() + " - " + response.getStockRoomLocationDescription());
        returnProductsRecyclerView = layout.findViewById(R.id.returnProductsRecyclerView);
        returnProductsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshData();
    }

    @Override
    public void refreshData() {
        // Builds a new adapter over the same product list each time.
        returnProductsRecyclerView.setAdapter(new ReturnProductsListAdapter(response.getProductList(), this));
    }

    /**
     * Asks the pieces of the product to return; an empty entry keeps the dialog open.
     */
    public void showReturningDialog(BPAReturnProductDTO product) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_returning_product, null);
        EditText teReturnedPieces = dialogView.findViewById(R.id.teReturnedPieces);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle(getString(R.string.titleReturning, product.getProductDescription()))
                .setView(dialogView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The positive listener is set after show, since the default one always dismisses.
        dialog.show();
        // Empty text shows a toast and keeps the dialog open; otherwise the dialog closes before
        // the request is sent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String pieces = teReturnedPieces.getText().toString();
            if (pieces.isEmpty()) {
                CustomToast.showShort(this, R.string.msgFillDeliveredQty);
            } else {
                dialog.dismiss();
                // The text is parsed as a whole number, so "12" sends a quantity of 12.
                returnPieces(product, Integer.parseInt(pieces));
            }
        });
    }

    /**
     * Sends the returned pieces; the answer carries the product's new total.
     */
    private void returnPieces(BPAReturnProductDTO product, int pieces) {
        BPAReturnQtyProductRequestDTO request = new BPAReturnQtyProductRequestDTO();
        request.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        // The location comes from the scanned answer and the product from the tapped row.
        request.setStockRoomLocationId(response.getStockRoomLocationId());
        request.setProductId(product.getProductId());
        request.setQuantity(pieces);
        RetrofitClient.getApiRestService().returnQtyProduct(BulkPackingAssistantApp.getWSPath(), request)
                .enqueue(new AbsRetrofitCallback<BPAReturnQtyProductResponseDTO>(this, getString(R.string.msgUpdatingDatabase)) {
                    @Override
                    public void onSuccessResponse(BPAReturnQtyProductResponseDTO answer) {
                        // Only "OK" changes the list; any other code is shown through ErrorCodes,
                        // and the row keeps its old count.
                        if (answer.getErrorCode().equals("OK")) {
                            CustomToast.showLong(ReturnSelectProductActivity.this, R.string.msgReturnedToStock);
                            // The row takes the returnedPieces value from the answer instead of
                            // adding the entered pieces locally.
                            product.setReturnedPieces(answer.getReturnedPieces());
                            // Redraws every row, since the adapter holds the same product object
                            // that was just changed.
                            returnProductsRecyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            ErrorCodes.checkAndShowGenericErrors(answer.getErrorCode());
                        }
                    }
                });
    }
}
