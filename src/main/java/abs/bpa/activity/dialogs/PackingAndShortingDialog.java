/*
 * Lets the user enter how much of one bulk-packing line was packed, in pieces or, when the bundle
 * size exceeds one, in bundles, and sends the resulting cumulative packed quantity to the server
 * through the shortProduct call. newInstance stores the line as an argument, and onCreate reads it
 * back and captures the host and its inflater. onCreateDialog binds the views, prefills the
 * remaining quantity, installs the watchers and input caps, then overrides the Complete button so
 * the dialog closes only when a quantity can be computed. On an "OK" reply the host moves to the
 * next line. Any dismissal also notifies the host, which must be a BulkPackingActivity.
 */
package abs.bpa.activity.dialogs;

import abs.bpa.R;
import abs.bpa.activity.pack.BulkPackingActivity;
import abs.bpa.dao.rest.request.BPAShortageRequestDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.dao.rest.response.BPAShortageResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.CustomToast;
import abs.bpa.util.InputFilterMax;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import retrofit2.Call;

/**
 * Used to enter quantity packed and record shortages for a product.
 */
public class PackingAndShortingDialog extends DialogFragment {

    /**
     * Bundle key used by newInstance and onCreate for the packing line.
     */
    public static final String PARAM_PNL = "PARAM_PNL";

    private Activity activity;
    private EditText etPackedOrShortedBundles, etPackedOrShortedPieces;
    private TextView txtToPackBundles, txtToPackPieces, lblPackedOrShorted;
    /**
     * Taken from the host in onCreate so onCreateDialog can inflate without a parent.
     */
    private LayoutInflater inflater;
    private LinearLayout packedOrShortedPiecesLayout, packedOrShortedBundlesLayout,
            toPackBundlesLayout, toPackPiecesLayout;

    /**
     * Mutated by updateDeliveredQty, which writes the new cumulative quantity before the request
     * is built from it.
     */
    private BPARouteControlBulkPackingDTO routeControlBulkPackingDTO;

    public PackingAndShortingDialog() {
    }

    public static PackingAndShortingDialog newInstance(BPARouteControlBulkPackingDTO bulkPackingDTO) {
        PackingAndShortingDialog fragment = new PackingAndShortingDialog();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_PNL, bulkPackingDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.routeControlBulkPackingDTO =
                (BPARouteControlBulkPackingDTO) getArguments().getSerializable(PARAM_PNL);
        this.activity = getActivity();
        this.inflater = activity.getLayoutInflater();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_shorting_product, null);

        // Order matters: views must be bound before initData fills them, and initListeners builds
        // its input caps from the to-pack texts initData has just set; the prefill also runs
        // before the watchers exist, so it clears nothing.
        initDialogUi(dialogView);
        initData();
        initListeners();

        AlertDialog shortingDialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setTitle(getString(R.string.titleShorting, routeControlBulkPackingDTO.getProductDesc()))
                .setPositiveButton(activity.getString(R.string.btnComplete), (dialog, which) -> {
                    // does nothing, the click handler of the positive button is set after show()
                })
                .setNegativeButton(activity.getString(R.string.actionCancel),
                        (dialog, which) -> dismiss())
                .setView(dialogView)
                .create();
        // The builder's listener is a placeholder; the real one is attached to the button after
        // show so a click on invalid input does not dismiss the dialog automatically.
        shortingDialog.show();

        shortingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // getQuantityPacked returns -1 only when both fields are empty; otherwise the quantity
            // is saved, the request is enqueued and the dialog closes without waiting for the
            // reply.
            if (getQuantityPacked() != -1) {
                updateDeliveredQty();
                dismiss();
            } else {
                CustomToast.showShort(activity.getApplicationContext(), R.string.msgFillDeliveredQty);
            }
        });

        // Keeps the soft keyboard open; requireNonNull throws if the shown dialog has no window.
        Objects.requireNonNull(shortingDialog.getWindow()).
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        shortingDialog.setCanceledOnTouchOutside(false);

        return shortingDialog;
    }

    private void initDialogUi(View rootView) {
        txtToPackPieces = rootView.findViewById(R.id.txtToPackPieces);
        txtToPackBundles = rootView.findViewById(R.id.txtToPackBundles);
        etPackedOrShortedPieces = rootView.findViewById(R.id.txtPackedOrShortedPieces);
        etPackedOrShortedBundles = rootView.findViewById(R.id.txtPackedOrShortedBundles);
        lblPackedOrShorted = rootView.findViewById(R.id.lblPackedOrShorted);

        packedOrShortedBundlesLayout = rootView.findViewById(R.id.packedOrShortedBundlesLayout);
        toPackBundlesLayout = rootView.findViewById(R.id.toPackBundlesLayout);
        packedOrShortedPiecesLayout = rootView.findViewById(R.id.packedOrShortedPiecesLayout);
        toPackPiecesLayout = rootView.findViewById(R.id.toPackPiecesLayout);
    }

    private void initData() {
        // A bundle size above 1 switches the whole dialog to bundles; 1 or less, including 0, uses
        // pieces.
        if (routeControlBulkPackingDTO.getBundleSize() > 1) {
            setBundleLayoutVisible(true);
            txtToPackBundles.setText(Utils.getBundledRemainingQuantity(routeControlBulkPackingDTO));
        } else {
            setBundleLayoutVisible(false);
            txtToPackPieces.setText(Utils.getRemainingPiecesToPack(routeControlBulkPackingDTO));
        }

        initializeFieldsForPackedOrShorted();
    }

    /**
     * Exactly one pair of to-pack and packed rows is visible at a time, chosen by the same
     * bundle-size test as initData.
     */
    private void setBundleLayoutVisible(boolean isBundleUsed) {
        toPackBundlesLayout.setVisibility(isBundleUsed ? View.VISIBLE : View.GONE);
        packedOrShortedBundlesLayout.setVisibility(isBundleUsed ? View.VISIBLE : View.GONE);

        packedOrShortedPiecesLayout.setVisibility(isBundleUsed ? View.GONE : View.VISIBLE);
        toPackPiecesLayout.setVisibility(isBundleUsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefills the visible packed field with the remaining amount, so confirming without edits
     * records the full remainder as packed.
     */
    private void initializeFieldsForPackedOrShorted() {
        lblPackedOrShorted.setText(R.string.lblPacked);

        if (routeControlBulkPackingDTO.getBundleSize() > 1) {
            setFieldQty(etPackedOrShortedBundles,
                    Utils.getBundledRemainingQuantity(routeControlBulkPackingDTO));
            etPackedOrShortedBundles.requestFocus();
        } else {
            setFieldQty(etPackedOrShortedPieces, Utils.getRemainingPiecesToPack(routeControlBulkPackingDTO));
            etPackedOrShortedPieces.requestFocus();
        }
    }

    /**
     * Moving the selection to the text length puts the cursor after the prefilled digits, so
     * typing appends to them.
     */
    private void setFieldQty(EditText qtyField, String qty) {
        qtyField.setText(qty);
        qtyField.setSelection(qtyField.getText().length());
    }

    /**
     * The two watchers keep at most one of the fields filled, so getQuantityPacked sees a single
     * unit; the emptiness checks stop a clear from firing when the other field is already blank.
     */
    private void initListeners() {
        etPackedOrShortedPieces.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pieces clears bundles only while the bundles field is shown; in pieces mode the
                // hidden bundles field is left untouched.
                if (etPackedOrShortedBundles.getVisibility() == View.VISIBLE) {
                    if (!"".equals(etPackedOrShortedBundles.getText().toString())) {
                        etPackedOrShortedBundles.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPackedOrShortedBundles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(etPackedOrShortedPieces.getText().toString())) {
                    etPackedOrShortedPieces.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each field's InputFilterMax is built from the remaining amount shown beside it, read
        // after initData has set those texts.
        etPackedOrShortedPieces.setFilters(new InputFilter[]{
                new InputFilterMax(String.valueOf(txtToPackPieces.getText()))});
        etPackedOrShortedBundles.setFilters(new InputFilter[]{
                new InputFilterMax(String.valueOf(txtToPackBundles.getText()))});
    }

    /**
     * Stores the cumulative total on the line record first, because updateShortingQuantity reads
     * it back from there.
     */
    private void updateDeliveredQty() {
        routeControlBulkPackingDTO.setQuantityPacked(getQuantityPacked());
        updateShortingQuantity();
    }

    /**
     * Sends the line id, the new cumulative packed quantity, the line type and device info; on
     * "OK" the host advances to the next line, otherwise a generic error is shown.
     */
    private void updateShortingQuantity() {
        BPAShortageRequestDTO bpaShortageRequestDTO = new BPAShortageRequestDTO();
        bpaShortageRequestDTO.setRouteControlBulkPackingID(routeControlBulkPackingDTO.getId());
        bpaShortageRequestDTO.setQuantityPacked(routeControlBulkPackingDTO.getQuantityPacked());
        bpaShortageRequestDTO.setType(routeControlBulkPackingDTO.getType());
        bpaShortageRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());

        Call<BPAShortageResponseDTO> shortingCall = RetrofitClient.getApiRestService()
                .shortProduct(BulkPackingAssistantApp.getWSPath(), bpaShortageRequestDTO);

        shortingCall.enqueue(new AbsRetrofitCallback<BPAShortageResponseDTO>(activity,
                getString(R.string.msgUpdateQuantity)) {
            @Override
            public void onSuccessResponse(BPAShortageResponseDTO bpaShortageResponseDTO) {
                if (!bpaShortageResponseDTO.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(bpaShortageResponseDTO.getErrorCode());
                } else {
                    ((BulkPackingActivity) PackingAndShortingDialog.this.activity).goToNextRouteBulkLine();
                }
            }
        });
    }

    /**
     * Pieces win if both fields have text; the result is the previously packed quantity (null
     * counts as 0) plus the entered pieces, for example 4 + 6 = 10.
     */
    private int getQuantityPacked() {
        String pieces = "", bundles = "";

        if (etPackedOrShortedPieces.getText() != null) {
            pieces = etPackedOrShortedPieces.getText().toString();
        }

        if (etPackedOrShortedBundles.getText() != null) {
            bundles = etPackedOrShortedBundles.getText().toString();
        }

        if (!pieces.isEmpty()) {
            int quantityPacked = 0;
            if (routeControlBulkPackingDTO.getQuantityPacked() != null) {
                quantityPacked = routeControlBulkPackingDTO.getQuantityPacked();
            }

            quantityPacked += Integer.parseInt(pieces);

            return quantityPacked;
        } else if (!bundles.isEmpty()) {
            // Bundles mode counts whole bundles: already packed bundles plus entered bundles,
            // times the bundle size, for example (2 + 3) * 12 = 60 pieces.
            int alreadyPackedBundles = Integer.valueOf(Utils.getAlreadyPackedBundles(routeControlBulkPackingDTO));
            int bundleSize = routeControlBulkPackingDTO.getBundleSize();
            alreadyPackedBundles += Integer.parseInt(bundles);

            return alreadyPackedBundles * bundleSize;
        }

        // -1 signals that neither field holds a value; the Complete handler then shows a toast
        // instead of saving.
        return -1;
    }

    /**
     * Unlike MatScanDialog, the fragment's own dismissal handling runs first, and the host is
     * notified afterwards.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ((BulkPackingActivity) activity).actionAfterDismissShortingDialog();
    }
}
