/*
 * Drives the packing screen for one route. It loads the route's bulk packing lines from the web
 * service, shows them in a swipeable list, and takes the user through them one at a time. The
 * field currentRouteControlBulkLine holds the line being worked on, and every packing, shortage or
 * mat request is built from it. Each successful reply calls goToNextRouteBulkLine, which picks the
 * next unfinished line, scrolls to it and redraws the bottom bar and the floating button. The
 * button's tint, icon and text follow the current line's type and packed quantity; once no line is
 * selected, the button completes or closes the route.
 */
package abs.bpa.activity.pack;

import abs.bpa.R;
import abs.bpa.activity.NavigationActivity;
import abs.bpa.activity.adapters.PackingProductsListAdapter;
import abs.bpa.activity.adapters.RouteControlBulkPackingSwipeController;
import abs.bpa.activity.dialogs.MatScanDialog;
import abs.bpa.activity.dialogs.PackingAndShortingDialog;
import abs.bpa.dao.rest.request.BPABulkPackingRequestDTO;
import abs.bpa.dao.rest.request.BPACompletePackingRequestDTO;
import abs.bpa.dao.rest.request.BPAFullyPackProductRequestDTO;
import abs.bpa.dao.rest.request.BPAScanCustomerLogoMatRequestDTO;
import abs.bpa.dao.rest.request.BPAShortageRequestDTO;
import abs.bpa.dao.rest.response.BPABulkPackingLineReponseDTO;
import abs.bpa.dao.rest.response.BPACompletePackingResponseDTO;
import abs.bpa.dao.rest.response.BPAFullyPackProductResponseDTO;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.dao.rest.response.BPAScanCustomerLogoMatResponseDTO;
import abs.bpa.dao.rest.response.BPAShortageResponseDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.essential.BulkPackingAssistantLog;
import abs.bpa.util.Utils;
import abs.bpa.webservice.AbsRetrofitCallback;
import abs.bpa.webservice.ErrorCodes;
import abs.bpa.webservice.RetrofitClient;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionLayout;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;

/**
 * The line type drives every screen decision. Type 1 lines are handled one piece at a time through
 * MatScanDialog or a confirmed short. Types 2 to 4 are packed by quantity, and types 3 and 4 are
 * counted through the bundle helpers when the bundle size is above 1.
 */
public class BulkPackingActivity extends NavigationActivity {

    private static final String TAG = BulkPackingActivity.class.getName();
    protected PackingAndShortingDialog packingAndShortingDialog;
    protected TextView floatingButtonQuantity, bottomNavProductDescription, bottomNavCustomerName,
            bottomNavBinRightHand, bottomNavBinLeftHand, bottomNavBin;
    protected AppCompatImageView floatingButtonImageNoBundles;
    protected FloatingActionLayout floatingButton;
    protected LinearLayout bottomNavigationLayout, bottomNavDetailsContainer;
    protected ConstraintLayout layoutButtonNoBundles;
    protected RecyclerView recyclerView;
    protected PackingProductsListAdapter listAdapter;
    protected RouteControlBulkPackingSwipeController routeControlBulkListSwipeController;
    /**
     * Lines as returned by the server, in display order. This is null until the first successful
     * fetch, and several checks read null as "nothing loaded yet".
     */
    protected List<BPARouteControlBulkPackingDTO> routeBulkPackingList;
    /**
     * The line being worked on. It is null before loading and again once isPackingDone finds every
     * line complete. isCurrentLineDone, showShortingDialog and the request builders dereference it
     * without a check, so they must only run while a line is selected.
     */
    protected BPARouteControlBulkPackingDTO currentRouteControlBulkLine;
    protected MatScanDialog uniqueItemScanDialog;
    /**
     * Read from the intent extra and formatted through Utils for the step bar; it stays 0 when the
     * extra is absent.
     */
    protected long selectedDeliveryDate;
    /**
     * Copied from the server reply. When true, the finished button is tinted grey, and pressing it
     * or the complete menu item closes the screen instead of sending a completion request.
     */
    private boolean routeAlreadyFinished;
    private String routeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate must run first so that the inherited layout containing flContent
            // exists before this screen is inflated into it. Any exception here is only logged,
            // which leaves the screen without data.
            super.onCreate(savedInstanceState);
            final FrameLayout flContent = findViewById(R.id.flContent);
            flContent.addView(getLayoutInflater().inflate(R.layout.activity_packing, null, false));
            // Views must be bound before the fetch starts, because the reply callback fills
            // recyclerView and redraws the bottom bar.
            initViewsAndData();
            getRouteControlBulkPackingLines();
        } catch (Exception ex) {
            BulkPackingAssistantLog.e(TAG, "", ex);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the handedness setting on every resume and moves the floating button to the
        // matching side before it is redrawn. On the first resume the lines are not loaded yet, so
        // the two following calls change nothing.
        switchBottomLayout();
        updateBottomLayoutAndButton();
        performClickOnCurrentLine();
    }

    protected void initViewsAndData() {
        // Runs first because updateStepProgressBar reads the date and routeTitle that it sets.
        getDeliveryDate();
        initLayoutNoBundlesViews();
        initBottomNavViews();
        initRecyclerView();
        updateStepProgressBar();
    }

    private void getDeliveryDate() {
        final Intent intent = getIntent();
        if (intent.hasExtra("deliveryDate")) {
            // The extra is read as a Serializable and unboxed, so it must hold a Long when
            // present.
            selectedDeliveryDate = (Long) intent.getSerializableExtra("deliveryDate");
        }
        if (intent.hasExtra("routeTitle")) {
            routeTitle = String.valueOf(intent.getSerializableExtra("routeTitle"));
        }
    }

    private void initLayoutNoBundlesViews() {
        // Inflated without a parent so the same view can be moved into whichever floating button
        // is active. A view can have only one parent, which is why every caller empties
        // floatingButton before adding it.
        layoutButtonNoBundles = getLayoutInflater().inflate(R.layout.layout_button_bundles_no, null)
                .findViewById(R.id.layoutButtonNoBundles);
        floatingButtonQuantity = layoutButtonNoBundles.findViewById(R.id.floatingButtonQuantity);
        floatingButtonImageNoBundles = layoutButtonNoBundles.findViewById(R.id.floatingButtonImageNoBundles);
    }

    private void initBottomNavViews() {
        bottomNavigationLayout = findViewById(R.id.bottomNavigationLayout);
        floatingButton = findViewById(R.id.floatingButtonRight);

        bottomNavDetailsContainer = findViewById(R.id.bottomNavDetailsContainer);
        bottomNavProductDescription = findViewById(R.id.bottomNavProductDescription);
        bottomNavCustomerName = findViewById(R.id.bottomNavCustomerName);
        bottomNavBinRightHand = findViewById(R.id.bottomNavBinRightHand);
        bottomNavBinLeftHand = findViewById(R.id.bottomNavBinLeftHand);
        // This first choice is replaced in updateBottomNavLayout before changeBottomBinVisibility,
        // the only method that writes to it, runs.
        bottomNavBin = BulkPackingAssistantApp.isLeftHandOperation() ? bottomNavBinRightHand : bottomNavBinLeftHand;
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.packingProductList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        initSwipeController();
    }

    private void initSwipeController() {
        routeControlBulkListSwipeController = new RouteControlBulkPackingSwipeController(this);
        // ItemTouchHelper turns swipe gestures on the rows into calls on the swipe controller.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(routeControlBulkListSwipeController);
        itemTouchhelper.attachToRecyclerView(recyclerView);
        // The decoration's onDraw runs on every redraw of the list, before the rows themselves,
        // and hands the canvas to the controller.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                routeControlBulkListSwipeController.onDraw(c);
            }
        });
    }

    private void updateStepProgressBar(){
        final LinearLayout stepProgressLayout = findViewById(R.id.layoutStepProgressBar);
        final LinearLayout step2 = stepProgressLayout.findViewById(R.id.circle2);
        final LinearLayout step3 = stepProgressLayout.findViewById(R.id.circle3);
        final TextView step1Number = stepProgressLayout.findViewById(R.id.stepNumberDelivery);
        final AppCompatImageView step1Check = stepProgressLayout.findViewById(R.id.stepDeliveryDone);
        final TextView step2Number = stepProgressLayout.findViewById(R.id.stepNumberRoute);
        final AppCompatImageView step2Check = stepProgressLayout.findViewById(R.id.stepRouteDone);
        final TextView lblStep1 = stepProgressLayout.findViewById(R.id.lblStepDelivery);
        final TextView lblStep2 = stepProgressLayout.findViewById(R.id.lblStepRoute);
        final TextView lblStep3 = stepProgressLayout.findViewById(R.id.lblStepPacking);

        // Step 1 label: today, tomorrow, or month and day for any other date, followed by the day
        // text from Utils.formatLongDateOnlyDay.
        if (Utils.isToday(selectedDeliveryDate)) {
            lblStep1.setText(getString(R.string.lblDeliveryDay, getString(R.string.lblToday), Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        } else if (Utils.isTomorrow(selectedDeliveryDate)) {
            lblStep1.setText(getString(R.string.lblDeliveryDay, getString(R.string.lblTomorrow), Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        } else {
            lblStep1.setText(getString(R.string.lblDeliveryDay, Utils.formatLongDateToMonthAndDay(selectedDeliveryDate), Utils.formatLongDateOnlyDay(selectedDeliveryDate)));
        }
        // The first two steps get the done circle and a check mark in place of their number. Step
        // 2 shows the route title, and step 3 is enabled and bold as the active step.
        step2.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_step_done));
        step3.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_step_done));
        step1Number.setVisibility(View.GONE);
        step1Check.setVisibility(View.VISIBLE);
        step2Number.setVisibility(View.GONE);
        step2Check.setVisibility(View.VISIBLE);
        lblStep1.setTypeface(null, Typeface.NORMAL);
        TextViewCompat.setTextAppearance(lblStep2,R.style.textViewStepBarEnable);
        lblStep2.setTypeface(null, Typeface.NORMAL);
        lblStep2.setText(routeTitle);
        TextViewCompat.setTextAppearance(lblStep3,R.style.textViewStepBarEnable);
        lblStep3.setTypeface(lblStep3.getTypeface(), Typeface.BOLD);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bulk_packing_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // With unfinished lines, asks for confirmation before completing short. When all lines are
        // done, this item only closes a route the server already marked finished; otherwise
        // nothing happens, and completion goes through the floating button.
        if (item.getItemId() == R.id.actionCompletePacking) {
            // isPackingDone also clears currentRouteControlBulkLine whenever it returns true.
            if (!isPackingDone()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
                builder.setTitle(getString(R.string.titleInfo)).setMessage(getResources().getString(R.string.msgCompletePacking)).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                            dialog.dismiss();
                            completePacking();
                        })
                        .setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> {
                            dialog.dismiss();
                            // Declining clicks the selected row again, the same step taken after
                            // the shorting dialog closes.
                            performClickOnCurrentLine();
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            } else {
                if (routeAlreadyFinished) {
                    finish();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void completePacking() {
        final BPACompletePackingRequestDTO requestDTO = new BPACompletePackingRequestDTO();
        requestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        requestDTO.setRouteControlID(BulkPackingAssistantApp.getCurrentRouteControlId());
        // True when at least one line is still below its target, as when reached from the menu
        // confirmation. It is false when reached from the floating button, which calls this only
        // after isPackingDone returned true.
        requestDTO.setCompletedShort(!isPackingDone());
        final Call<BPACompletePackingResponseDTO> call =
                RetrofitClient.getApiRestService().completePacking(BulkPackingAssistantApp.getWSPath(), requestDTO);
        call.enqueue(new AbsRetrofitCallback<BPACompletePackingResponseDTO>(this, getString(R.string.msgCompletingPacking)) {
            @Override
            public void onSuccessResponse(BPACompletePackingResponseDTO response) {
                // Any code other than OK goes to the shared error display, and the screen stays
                // open.
                if (!response.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    finish();
                }
            }
        });
    }

    private void getRouteControlBulkPackingLines() {
        final BPABulkPackingRequestDTO requestDTO = new BPABulkPackingRequestDTO();
        requestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        requestDTO.setRouteControlId(BulkPackingAssistantApp.getCurrentRouteControlId());
        final Call<BPABulkPackingLineReponseDTO> call =
                RetrofitClient.getApiRestService().getBulkPackingLines(BulkPackingAssistantApp.getWSPath(), requestDTO);
        call.enqueue(new AbsRetrofitCallback<BPABulkPackingLineReponseDTO>(this, getString(R.string.msgRetriveBPL)) {
            @Override
            public void onSuccessResponse(BPABulkPackingLineReponseDTO response) {
                if (!response.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    // Replaces the list and the finished flag together, then builds a fresh
                    // adapter and selects the first line that still has work.
                    routeBulkPackingList = response.getRcBulkPackingList();
                    routeAlreadyFinished = response.isRouteFinished();
                    populateRouteBulkPackingList();
                }
            }
        });
    }

    public void updateBottomLayoutAndButton() {

        // isPackingDone runs only while a line is selected. If every line is done, it clears that
        // line, and the branch below shows the finished button.
        if (currentRouteControlBulkLine == null || isPackingDone()) {
            // last line done
            if (routeBulkPackingList != null) {
                updateFloatingButtonRouteFinished();
                updateImageIfCodeUniquely();
            }
        } else {
            // Reloads the current line from the adapter's selection, which scrollToPosition keeps
            // pointing at the same row.
            currentRouteControlBulkLine = listAdapter.getSelectedItem();
            updateBottomNavLayout();
            //last line is not done
            if (routeBulkPackingList.indexOf(currentRouteControlBulkLine) != routeBulkPackingList.size() - 1
                    || !((isPackingDone() || isCurrentLineDone()) && isLastLineDone())) {
                // The guard above holds whenever the current line is not the last row. Because
                // isLastLineDone returns false in this class, it holds in every other case too, so
                // the button is always rebuilt here. The shared layout is moved in with the accent
                // tint, and then its text, tint and icon are set from the line.
                layoutButtonNoBundles.setVisibility(View.VISIBLE);
                floatingButton.removeAllViews();
                floatingButton.addView(layoutButtonNoBundles);
                floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
                updateValueForFloatingButton();
                updateImageIfCodeUniquely();
            }
        }
    }

    private void updateFloatingButtonRouteFinished() {
        // Used when no line is selected. The bottom bar is cleared, and the button shows only its
        // icon: orange to invite completion, or grey when the server already reported the route
        // finished.
        bottomNavProductDescription.setText("");
        bottomNavCustomerName.setText("");
        bottomNavBinLeftHand.setVisibility(View.INVISIBLE);
        bottomNavBinRightHand.setVisibility(View.INVISIBLE);
        layoutButtonNoBundles.setVisibility(View.VISIBLE);
        floatingButton.removeAllViews();
        floatingButton.addView(layoutButtonNoBundles);
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, routeAlreadyFinished ? R.color.colorFloatingButtonDisabled : R.color.colorOrange)));
        floatingButtonQuantity.setVisibility(View.GONE);
    }

    private void updateBottomNavLayout() {
        bottomNavProductDescription.setText(currentRouteControlBulkLine.getProductDesc());
        // The bin label is shown on the side chosen by the handedness setting, and bottomNavBin is
        // pointed at that label.
        if (BulkPackingAssistantApp.isLeftHandOperation()) {
            bottomNavBinRightHand.setVisibility(View.INVISIBLE);
            bottomNavBinLeftHand.setVisibility(View.VISIBLE);
            bottomNavBin = bottomNavBinLeftHand;
        } else {
            bottomNavBinRightHand.setVisibility(View.VISIBLE);
            bottomNavBinLeftHand.setVisibility(View.INVISIBLE);
            bottomNavBin = bottomNavBinRightHand;
        }

        // Type 1 shows only the customer, type 2 shows bin and customer, and any other type shows
        // only the bin.
        if (currentRouteControlBulkLine.getType() == 1) {
            changeBottomBinVisibility(false);
            changeBottomCustomerVisibility(true);
        } else if (currentRouteControlBulkLine.getType() == 2) {
            changeBottomBinVisibility(true);
            changeBottomCustomerVisibility(true);
        } else {
            changeBottomBinVisibility(true);
            changeBottomCustomerVisibility(false);
        }
    }

    private void changeBottomBinVisibility(boolean visible) {
        bottomNavBin.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The location text is written even while the bin label is hidden.
        bottomNavBin.setText(currentRouteControlBulkLine.getLocation());
    }

    private void changeBottomCustomerVisibility(boolean visible) {
        bottomNavCustomerName.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A height of 0 with a weight sizes the description by its weight share of the parent: 1
        // while the customer name shows, 2 when the name is GONE and takes no space.
        bottomNavProductDescription.setLayoutParams(getLayoutParam(visible ? 1 : 2));
        bottomNavCustomerName.setText(currentRouteControlBulkLine.getCustomerName());
    }

    private LinearLayout.LayoutParams getLayoutParam(float weight) {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                weight);
    }

    private void updateValueForFloatingButton() {
        // The quantity text starts visible; setFloatingButtonColorAndQuantity hides it again when
        // the line is already at its target.
        floatingButtonQuantity.setVisibility(View.VISIBLE);
        // Type 1 shows the line's location. A null location marks the line as shorted: the button
        // turns orange with one short label if no quantity is recorded yet and another once one
        // is. A location with a packed quantity of exactly 1 turns the button grey; otherwise it
        // uses the accent tint.
        if (currentRouteControlBulkLine.getType() == 1) {
            String floatingButtonText = currentRouteControlBulkLine.getLocation();
            if (floatingButtonText == null) {
                if (currentRouteControlBulkLine.getQuantityPacked() == null) {
                    floatingButtonText = getString(R.string.txtShort);
                } else {
                    floatingButtonText = getString(R.string.txtShortedType1);
                }
                floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));
            } else if (currentRouteControlBulkLine.getQuantityPacked() != null && currentRouteControlBulkLine.getQuantityPacked() == 1) {
                floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorFloatingButtonDisabled)));
            } else {
                floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
            }
            floatingButtonQuantity.setText(floatingButtonText);
        } else if (currentRouteControlBulkLine.getType() == 2) {
            // Both arguments are the same remaining-pieces text, so that text shows whether
            // nothing or only part of the line is packed.
            setFloatingButtonColorAndQuantity(Utils.getRemainingPiecesToPack(currentRouteControlBulkLine),
                    Utils.getRemainingPiecesToPack(currentRouteControlBulkLine));
        } else if (currentRouteControlBulkLine.getType() == 3 ||
                currentRouteControlBulkLine.getType() == 4) {
            // A bundle size above 1 uses Utils.getBundledRemainingQuantity. A size of 1 or less
            // counts remaining pieces the same way as type 2.
            if (currentRouteControlBulkLine.getBundleSize() > 1) {
                setFloatingButtonColorAndQuantity(
                        Utils.getBundledRemainingQuantity(currentRouteControlBulkLine),
                        Utils.getBundledRemainingQuantity(currentRouteControlBulkLine));
            } else {
                setFloatingButtonColorAndQuantity(Utils.getRemainingPiecesToPack(currentRouteControlBulkLine),
                        Utils.getRemainingPiecesToPack(currentRouteControlBulkLine));
            }
        }
    }

    /**
     * Three states, chosen by the packed quantity. With none recorded, the tint is accent and the
     * first text shows. At or above the target, the tint is grey and the quantity is hidden and
     * cleared. When partly packed, for example 4 of 10, the tint is orange and the second text
     * shows.
     */
    void setFloatingButtonColorAndQuantity(String floatingButtonText, String remainingBundlesFormatString) {
        if (currentRouteControlBulkLine.getQuantityPacked() == null) {
            floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
        } else if (currentRouteControlBulkLine.getQuantityPacked() >= currentRouteControlBulkLine.getQuantityToBePacked()) {
            floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorFloatingButtonDisabled)));
            floatingButtonQuantity.setVisibility(View.GONE);
            floatingButtonText = "";
        } else {
            floatingButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)));
            floatingButtonText = remainingBundlesFormatString;
        }
        floatingButtonQuantity.setText(floatingButtonText);
    }

    protected void updateImageIfCodeUniquely() {
        // No current line, or any type other than 1, shows the done icon upright; type 1 shows the
        // scan icon turned 90 degrees.
        if (currentRouteControlBulkLine == null || currentRouteControlBulkLine.getType() != 1) {
            floatingButtonImageNoBundles.setImageDrawable(ContextCompat.getDrawable(BulkPackingActivity.this, R.drawable.ic_done));
            floatingButtonImageNoBundles.setRotation(0);
        } else {
            floatingButtonImageNoBundles.setImageDrawable(ContextCompat.getDrawable(BulkPackingActivity.this, R.drawable.ic_scan));
            floatingButtonImageNoBundles.setRotation(90);
        }
    }

    protected boolean isCurrentLineDone() {
        // Any recorded quantity counts, including 0 from a short.
        return currentRouteControlBulkLine.getQuantityPacked() != null;
    }

    public void goToNextRouteBulkLine() {
        getNextRouteControlBulkPackingLine();
        if (currentRouteControlBulkLine != null) {
            scrollToPosition(routeBulkPackingList.indexOf(currentRouteControlBulkLine));
            updateBottomLayoutAndButton();
        } else {
            // With an empty list nothing is selected, and currentRouteControlBulkLine stays null.
            if (!routeBulkPackingList.isEmpty()) {
                currentRouteControlBulkLine = routeBulkPackingList.get(0);
                scrollToPosition(0);
                updateBottomLayoutAndButton();
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls so the row sits at the top of the list (offset 0). The position must be valid,
     * because routeBulkPackingList.get throws otherwise.
     */
    protected void scrollToPosition(int position) {
        ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).scrollToPositionWithOffset(position, 0);
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetChanged();
        // Keeps the current line, the adapter's selected position and the scroll position on the
        // same row.
        currentRouteControlBulkLine = routeBulkPackingList.get(position);
    }

    public boolean isPackingDone() {
        // A list not yet loaded counts as done but leaves currentRouteControlBulkLine untouched;
        // an empty list also counts as done.
        if (routeBulkPackingList == null) return true;
        boolean packingDone = true;
        for (BPARouteControlBulkPackingDTO bpa : routeBulkPackingList) {
            // A line is done only when a quantity is recorded and reaches quantityToBePacked. A
            // recorded 0 below a positive target keeps the route unfinished.
            if (bpa.getQuantityPacked() != null && bpa.getQuantityPacked() >= bpa.getQuantityToBePacked()) {
                continue;
            }
            packingDone = false;
            break;
        }
        if (packingDone) {
            // Callers rely on this side effect: when everything is done there is no current line,
            // and the floating button switches to its completion role.
            currentRouteControlBulkLine = null;
        }
        return packingDone;
    }

    /**
     * Searches forward from the current line, wrapping to the front, for the first line with work
     * left. The value -999 marks that no candidate has been found yet.
     */
    protected void getNextRouteControlBulkPackingLine() {
        int selectedIndex = -999;

        int fromPosition = 0;
        if (currentRouteControlBulkLine != null) {
            fromPosition = routeBulkPackingList.indexOf(currentRouteControlBulkLine);
        }
        for (BPARouteControlBulkPackingDTO b : routeBulkPackingList) {
            // A line qualifies if nothing is recorded for it, or if it is partly packed and is
            // either not the current line or the only unfinished one. So a partly packed current
            // line is skipped while other lines remain open, but a current line with no quantity
            // still qualifies.
            if (b.getQuantityPacked() == null || (b.getQuantityPacked() < b.getQuantityToBePacked() &&
                    (b != currentRouteControlBulkLine || isCurrentLineLastLineNotDone()))) {
                if ((routeBulkPackingList.indexOf(b) < fromPosition && selectedIndex == -999) ||
                        (routeBulkPackingList.indexOf(b) >= fromPosition)) {
                    selectedIndex = routeBulkPackingList.indexOf(b);
                }
                if (selectedIndex >= fromPosition) {
                    break;
                }
            }
        }

        // If selectedIndex is not equal to the initial value of -999 then update current
        currentRouteControlBulkLine = selectedIndex != -999 ? routeBulkPackingList.get(selectedIndex) : null;

    }

    /**
     * True when no line other than the current one is unfinished, which includes a list holding
     * only the current line.
     */
    private boolean isCurrentLineLastLineNotDone() {
        boolean lastLineNotDone = true;
        for (BPARouteControlBulkPackingDTO bpa : routeBulkPackingList) {
            if ((bpa.getQuantityPacked() == null || (bpa.getQuantityPacked() < bpa.getQuantityToBePacked())) && bpa != currentRouteControlBulkLine) {
                lastLineNotDone = false;
            }
        }
        return lastLineNotDone;
    }

    protected void switchBottomLayout() {
        // Emptying the old button first detaches layoutButtonNoBundles, so it can be added to
        // whichever button switchFloatingButton picks.
        floatingButton.removeAllViews();
        switchFloatingButton();
    }

    protected void switchFloatingButton() {
        floatingButton.setVisibility(View.GONE);
        // Only one of the left and right buttons is visible. The click listener is attached again
        // because it belongs to the view now held in floatingButton.
        int buttonId = BulkPackingAssistantApp.isLeftHandOperation() ? R.id.floatingButtonLeft : R.id.floatingButtonRight;
        floatingButton = findViewById(buttonId);
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setFabColor(ContextCompat.getColor(this, R.color.colorAccent));
        addFloatingButtonListener();
    }

    protected void addFloatingButtonListener() {
        floatingButton.setOnClickListener(view -> {
            // Type 1 lines go to the mat handling. Other lines below their target have their
            // quantity set locally before the request is sent, and a line already at its target
            // ignores the press.
            if (currentRouteControlBulkLine != null) {
                if (currentRouteControlBulkLine.getType() == 1) {
                    processCurrentRouteControlBulkLineForTypeCustomerMat();
                } else {
                    if (isRouteControlBulkLineNotCustomerTypeAndNotPacked()) {
                        setQuantityPackedForBulkLineNotCustomerType();
                        fullyPackProduct();
                    }
                }
            } else {
                // With no current line, the button ends the route. It closes the screen if the
                // server marked the route finished; otherwise it sends completion, but only once
                // every line is done.
                if (routeAlreadyFinished) {
                    finish();
                } else {
                    if (isPackingDone()) {
                        completePacking();
                    }
                }
            }
        });
    }

    private void processCurrentRouteControlBulkLineForTypeCustomerMat() {
        // A null location means the mat is shorted. The first press records 0 locally and reports
        // the shortage; a later press only moves on.
        if (currentRouteControlBulkLine.getLocation() == null) {
            if (currentRouteControlBulkLine.getQuantityPacked() == null) {
                currentRouteControlBulkLine.setQuantityPacked(0);
                currentRouteControlBulkLine.setLocation(null);
                updateShortingQuantity();
            } else {
                goToNextRouteBulkLine();
            }
        } else {
            // With a location set, the scan dialog opens only while nothing or 0 is recorded, so a
            // line already at 1 ignores the press.
            if (currentRouteControlBulkLine.getQuantityPacked() == null || currentRouteControlBulkLine.getQuantityPacked() == 0) {
                showUIPoolDialog();
            }
        }
    }

    /**
     * Method to be executed when Route ControlBulkPacking Line is not CustomerMat type
     */
    private void setQuantityPackedForBulkLineNotCustomerType() {
        // A bundle size above 1 records the piece total from Utils.getTotalPiecesFromBundles;
        // otherwise it records the full quantityToBePacked.
        if (this.currentRouteControlBulkLine.getBundleSize() > 1) {
            this.currentRouteControlBulkLine
                    .setQuantityPacked(Utils.getTotalPiecesFromBundles(this.currentRouteControlBulkLine));
        } else {
            this.currentRouteControlBulkLine
                    .setQuantityPacked(this.currentRouteControlBulkLine.getQuantityToBePacked());
        }
    }


    private boolean isRouteControlBulkLineNotCustomerTypeAndNotPacked(){
        // True only for lines other than type 1 that have not reached their target; no recorded
        // quantity counts as not reached.
        return (this.currentRouteControlBulkLine.getType() != 1) &&
                (this.currentRouteControlBulkLine.getQuantityPacked() == null ||
                this.currentRouteControlBulkLine.getQuantityPacked() < this.currentRouteControlBulkLine.getQuantityToBePacked());
    }

    /**
     * Opens Unique Item Dialog
     */
    public void showUIPoolDialog() {
        // Builds a new dialog for the current line on every call and keeps it in
        // uniqueItemScanDialog.
        uniqueItemScanDialog = MatScanDialog.newInstance(currentRouteControlBulkLine);
        uniqueItemScanDialog.show(getSupportFragmentManager(), "uiDialog");
    }

    public void setCurrentPackingLine(BPARouteControlBulkPackingDTO currentRouteControlBulkLine) {
        // Changes only the field; the adapter's selection and the bottom bar stay as they are
        // until they are next redrawn.
        this.currentRouteControlBulkLine = currentRouteControlBulkLine;
    }

    public void actionAfterDismissShortingDialog(){
        performClickOnCurrentLine();
        listAdapter.notifyDataSetChanged();
    }

    public void showShortingDialog() {
        // Refreshing the bottom bar first makes the swiped row, which the swipe controller selects,
        // the current line. Type 1 asks for confirmation, with the location in the message. Other
        // types open PackingAndShortingDialog for the current line.
        updateBottomLayoutAndButton();
        if (currentRouteControlBulkLine.getType() == 1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setTitle(getString(R.string.titleInfo))
                    .setMessage(getString(R.string.msgConfirmShortingLogoMat, currentRouteControlBulkLine.getLocation()))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
                        // The quantity 0 and the cleared location are set locally before
                        // updateShortingQuantity reads them, so the request carries quantity 0; its
                        // OK reply moves on to the next line.
                        currentRouteControlBulkLine.setQuantityPacked(0);
                        currentRouteControlBulkLine.setLocation(null);
                        updateShortingQuantity();
                        dialog.dismiss();
                        actionAfterDismissShortingDialog();
                    })
                    .setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> {
                        dialog.dismiss();
                        performClickOnCurrentLine();
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            packingAndShortingDialog = PackingAndShortingDialog.newInstance(currentRouteControlBulkLine);
            packingAndShortingDialog.show(getSupportFragmentManager(), "shortingDialog");
        }
    }

    public void performClickOnCurrentLine() {
        if (listAdapter != null) {
            // findViewHolderForAdapterPosition returns null when the selected row is not laid out,
            // for example scrolled off screen or before the first layout; then no click happens.
            if (recyclerView.findViewHolderForAdapterPosition(listAdapter.getSelectedPosition()) != null) {
                Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(listAdapter.getSelectedPosition())).itemView.performClick();
            }
            // The list's touch listener is removed every time, whether or not a row was clicked.
            recyclerView.setOnTouchListener(null);
        }
    }

    public void populateRouteBulkPackingList() {
        if (routeBulkPackingList != null) {
            // The adapter wraps the same list object, so local changes to the lines show up after
            // notifyDataSetChanged.
            listAdapter = new PackingProductsListAdapter(this, routeBulkPackingList);
            recyclerView.setAdapter(listAdapter);
            goToNextRouteBulkLine();
        }
    }

    public void updateShortingQuantity() {
        final BPAShortageRequestDTO shortageRequestDTO = new BPAShortageRequestDTO();
        // Sends whatever quantity is recorded on the line right now, so callers must set it, for
        // example to 0, before calling.
        shortageRequestDTO.setRouteControlBulkPackingID(currentRouteControlBulkLine.getId());
        shortageRequestDTO.setQuantityPacked(currentRouteControlBulkLine.getQuantityPacked());
        shortageRequestDTO.setType(currentRouteControlBulkLine.getType());
        shortageRequestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        final Call<BPAShortageResponseDTO> call =
                RetrofitClient.getApiRestService().shortProduct(BulkPackingAssistantApp.getWSPath(), shortageRequestDTO);
        call.enqueue(new AbsRetrofitCallback<BPAShortageResponseDTO>(this, getString(R.string.msgUpdateQuantity)) {
            @Override
            public void onSuccessResponse(BPAShortageResponseDTO response) {
                if (!response.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    // Only an OK reply advances to the next line.
                    goToNextRouteBulkLine();
                }
            }
        });
    }

    public void fullyPackProduct(){
        final BPAFullyPackProductRequestDTO requestDTO = new BPAFullyPackProductRequestDTO();
        requestDTO.setRouteControlBulkPackingID(currentRouteControlBulkLine.getId());
        requestDTO.setType(currentRouteControlBulkLine.getType());
        // The quantity comes from Utils.getTotalPiecesFromBundles whatever the bundle size, unlike
        // the local value set before this call.
        requestDTO.setQuantityPacked(Utils.getTotalPiecesFromBundles(currentRouteControlBulkLine));
        requestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        final Call<BPAFullyPackProductResponseDTO> call =
                RetrofitClient.getApiRestService().fullyPackProduct(BulkPackingAssistantApp.getWSPath(), requestDTO);
        call.enqueue(new AbsRetrofitCallback<BPAFullyPackProductResponseDTO>(this, getString(R.string.msgUpdateQuantity)) {
            @Override
            public void onSuccessResponse(BPAFullyPackProductResponseDTO response) {
                if(!response.getErrorCode().equals("OK")){
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    goToNextRouteBulkLine();
                }
            }
        });
    }

    public void packLogoMatNoID(){
        final BPAScanCustomerLogoMatRequestDTO requestDTO = new BPAScanCustomerLogoMatRequestDTO();
        requestDTO.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
        requestDTO.setBulkPackingLineID(currentRouteControlBulkLine.getId());
        // Records the line's mat without a scanned code, sending a fixed scan type and an empty id
        // code.
        requestDTO.setScanType(BPAScanCustomerLogoMatRequestDTO.TYPE_BPA_SCAN_VIA_NO_SCANNER);
        requestDTO.setIdCode("");
        final Call<BPAScanCustomerLogoMatResponseDTO> call = RetrofitClient.getApiRestService()
                .updateCustomerLogoMatRecords(BulkPackingAssistantApp.getWSPath(), requestDTO);
        call.enqueue(new AbsRetrofitCallback<BPAScanCustomerLogoMatResponseDTO>(this, getString(R.string.msgUpdatingDatabase)) {
            @Override
            public void onSuccessResponse(BPAScanCustomerLogoMatResponseDTO response) {
                // ERR_SCAN_011 is handled separately: a warning is shown, and closing it reopens
                // the scan dialog for the same line.
                if (response.getErrorCode().equals("ERR_SCAN_011")) {
                    new AlertDialog.Builder(BulkPackingActivity.this, R.style.AppDialogTheme)
                            .setTitle(BulkPackingActivity.this.getString(R.string.titleWarning))
                            .setMessage(BulkPackingActivity.this.getString(R.string.msgAlreadyScanned))
                            .setNeutralButton(BulkPackingActivity.this.getString(R.string.ok),
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        BulkPackingActivity.this.showUIPoolDialog();
                                    }).create().show();
                } else if (!response.getErrorCode().equals("OK")) {
                    ErrorCodes.checkAndShowGenericErrors(response.getErrorCode());
                } else {
                    // Recording 1 locally before advancing is what turns this type 1 line's button
                    // grey in updateValueForFloatingButton.
                    updateDeliveredQtyForType1();
                    goToNextRouteBulkLine();
                }
            }
        });
    }

    public void updateDeliveredQtyForType1(){
        currentRouteControlBulkLine.setQuantityPacked(1);
    }

    /**
     * Check whether current line is last line and it's packed
     */
    protected boolean isLastLineDone() {
        // Always false in this class, which makes the last-line clause in
        // updateBottomLayoutAndButton always true.
        return false;
    }


    @Override
    public void refreshData() {
        // do nothing
    }

}
