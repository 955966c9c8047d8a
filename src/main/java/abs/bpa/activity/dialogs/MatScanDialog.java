/*
 * Handles confirmation of a customer logo mat for one bulk-packing line: the user scans or types
 * an ID code, the code is sent to the server, and the returned error code decides whether a
 * warning is shown or the mat records are updated. The line record is passed as a serializable
 * argument by newInstance and read back in onCreate, together with the host activity;
 * onCreateDialog depends on both having been set. The host must be a BulkPackingActivity, because
 * results, the no-scanner path and every dismissal are handed back to it through casts. A
 * successful update asks the host to record the delivered quantity and advance to the next line,
 * then closes the dialog.
 */
package abs.bpa.activity.dialogs;

import abs.bpa.R;
import abs.bpa.activity.pack.BulkPackingActivity;
import abs.bpa.dao.rest.request.BPAScanCustomerLogoMatRequestDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.dao.rest.response.BPAScanCustomerLogoMatResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import retrofit2.Call;

/**
 * Displays UI for scanning Customer Logo Mats.
 */
public class MatScanDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the packing line and onCreate reads it back.
     */
    public static final String PARAM_PACKING_LINE = "PARAM_PACKING_LINE";
    private EditText etIDCode;
    private BPARouteControlBulkPackingDTO routeControlBulkPackingDTO;
    private TextView txtProductDesc;
    private Activity activity;

    public MatScanDialog() {
    }

    /**
     * Creation goes through the arguments bundle rather than constructor parameters so the line
     * survives the framework recreating the fragment with its no-argument constructor.
     */
    public static MatScanDialog newInstance(BPARouteControlBulkPackingDTO bulkPackingDTO) {
        MatScanDialog fragment = new MatScanDialog();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_PACKING_LINE, bulkPackingDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; every later dialog, request callback and host call uses this
        // reference.
        this.activity = getActivity();
        this.routeControlBulkPackingDTO =
                (BPARouteControlBulkPackingDTO) getArguments().getSerializable(PARAM_PACKING_LINE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Inflated with a null parent because the AlertDialog built below supplies the container
        // via setView.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_scan_mat, null);
        initDialogUi(dialogView);
        initializeActions();
        txtProductDesc.setText(routeControlBulkPackingDTO.getProductDesc());

        // The positive button is the no-scanner path: it opens a second confirmation naming the
        // line's location and customer, where Yes asks the host to pack the mat without an ID and
        // closes both dialogs, and No closes only the confirmation and asks the host to show its
        // pool dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.btnNoScanner), (dialog1, which1) -> {
                    String msg = activity.getString(R.string.msgConfirmPackingLogoMat,
                            routeControlBulkPackingDTO.getLocation(),
                            routeControlBulkPackingDTO.getCustomerName());

                    new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                            .setTitle(activity.getString(R.string.titleWarning))
                            .setCancelable(false)
                            .setMessage(msg)
                            .setPositiveButton(activity.getString(R.string.yes),
                                    (dialog2, which2) -> {
                                        ((BulkPackingActivity) activity).packLogoMatNoID();
                                        dialog2.dismiss();
                                        dialog1.dismiss();
                                    })
                            .setNegativeButton(activity.getString(R.string.no),
                                    ((dialog2, which2) -> {
                                        // Only the confirmation is dismissed here; the host's pool
                                        // dialog is requested right after.
                                        dialog2.dismiss();
                                        ((BulkPackingActivity) activity).showUIPoolDialog();
                                    }))
                            .create()
                            .show();
                })
                .setNegativeButton(activity.getString(R.string.cancel),
                        (dialog1, which1) -> dismiss())
                .setView(dialogView)
                .create();

        dialog.show();
        return dialog;
    }

    private void initDialogUi(View rootView) {
        txtProductDesc = rootView.findViewById(R.id.txtProductDesc);
        etIDCode = rootView.findViewById(R.id.editTextScanUI);
    }

    private void initializeActions() {
        // Any editor action schedules scanAction 100 ms later on the main thread, so the code read
        // is whatever the field holds at that moment; returning false leaves the default editor
        // handling in place.
        etIDCode.setOnEditorActionListener((v, actionId, event) -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> scanAction(etIDCode.getText().toString()), 100);
            return false;
        });
    }

    private void scanAction(String idCode) {
        // An empty field sends nothing.
        if ("".equals(idCode)) {
            return;
        }

        // One request per scan, carrying device info, the packing line id and the raw code; it is
        // reused later by updateRecordsInDatabase.
        BPAScanCustomerLogoMatRequestDTO requestDTO = new BPAScanCustomerLogoMatRequestDTO();
        requestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        requestDTO.setBulkPackingLineID(routeControlBulkPackingDTO.getId());
        requestDTO.setIdCode(idCode);

        Call<BPAScanCustomerLogoMatResponseDTO> call = RetrofitClient
                .getApiRestService()
                .scanCustomerLogoMat(BulkPackingAssistantApp.getWSPath(), requestDTO);

        // Only a successful response is handled here; every other outcome is left to
        // AbsRetrofitCallback, which also gets a progress message naming the scanned code.
        call.enqueue(new AbsRetrofitCallback<BPAScanCustomerLogoMatResponseDTO>(activity, getString(R.string.msgRetrievingIDCodeInfo, idCode)) {
            @Override
            public void onSuccessResponse(BPAScanCustomerLogoMatResponseDTO response) {
                MatScanDialog.this.onScanCustomerLogoMatResponse(response, requestDTO);
            }
        });

        // Cleared right after enqueueing rather than on reply, so the next scan can be entered;
        // the request object still holds the sent code.
        etIDCode.setText(null);
    }

    private void onScanCustomerLogoMatResponse(BPAScanCustomerLogoMatResponseDTO responseDTO,
                                               BPAScanCustomerLogoMatRequestDTO requestDTO) {
        // ERR_SCAN_007 asks whether to accept an unexpected scan and updates only on Yes;
        // ERR_SCAN_008 reports a wrong location; ERR_SCAN_011 reports an already scanned mat;
        // every other code, including "OK", goes straight to the update.
        switch (responseDTO.getErrorCode()) {
            case ("ERR_SCAN_007"):
                new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                        .setTitle(activity.getString(R.string.titleWarning))
                        .setCancelable(false)
                        .setMessage(activity.getString(R.string.msgScanNotExpected))
                        .setPositiveButton(activity.getString(R.string.yes),
                                (dialog, which) -> {
                                    updateRecordsInDatabase(requestDTO, responseDTO);
                                    dialog.dismiss();
                                })
                        .setNegativeButton(activity.getString(R.string.no),
                                (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                break;
            case ("ERR_SCAN_008"):
                new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                        .setTitle(activity.getString(R.string.titleWarning))
                        .setMessage(activity.getString(R.string.msgScanIncorrect,
                                routeControlBulkPackingDTO.getLocation()))
                        .setNeutralButton(activity.getString(R.string.ok),
                                (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                break;
            case ("ERR_SCAN_011"):
                new android.app.AlertDialog.Builder(activity, R.style.AppDialogTheme)
                        .setTitle(getString(R.string.titleWarning))
                        .setMessage(getString(R.string.msgAlreadyScanned))
                        .setNeutralButton(getString(R.string.ok),
                                ((dialog, which) -> dialog.dismiss()))
                        .create()
                        .show();
                break;
            default:
                updateRecordsInDatabase(requestDTO, responseDTO);
        }
    }

    /**
     * Reuses the scan request, overwriting its scan type and ID code with the values the server
     * returned, so the update sends the server's resolved mat rather than the raw input.
     */
    private void updateRecordsInDatabase(BPAScanCustomerLogoMatRequestDTO requestDTO,
                                         BPAScanCustomerLogoMatResponseDTO responseDTO) {
        requestDTO.setScanType(responseDTO.getScanType());
        requestDTO.setIdCode(responseDTO.getMatIdCode());

        Call<BPAScanCustomerLogoMatResponseDTO> call = RetrofitClient.getApiRestService()
                .updateCustomerLogoMatRecords(BulkPackingAssistantApp.getWSPath(), requestDTO);

        call.enqueue(new AbsRetrofitCallback<BPAScanCustomerLogoMatResponseDTO>
                (activity, getString(R.string.msgUpdatingDatabase)) {
            @Override
            public void onSuccessResponse(BPAScanCustomerLogoMatResponseDTO response) {
                // On any code other than "OK" a generic error is shown and the dialog stays open;
                // on "OK" the host updates the quantity and moves to the next line before this
                // dialog closes.
                if (!response.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    ((BulkPackingActivity) MatScanDialog.this.activity).updateDeliveredQtyForType1();
                    ((BulkPackingActivity) MatScanDialog.this.activity).goToNextRouteBulkLine();
                    MatScanDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Runs on every dismissal (cancel, the no-scanner path or a successful update), so the host's
     * follow-up action is triggered in all those cases.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ((BulkPackingActivity) activity).actionAfterDismissShortingDialog();
        super.onDismiss(dialog);
    }
}
