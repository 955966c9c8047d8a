/*
 * Lets the user swipe a packing line sideways to reveal a short item button and open the shorting
 * dialog on BulkPackingActivity, without removing the line. Each draw of a swiping row makes that
 * row the adapter's selected line, and only lines that may still be shorted are moved. While the
 * button is hidden, a touch listener is installed that marks the button visible and shows the
 * dialog once the drag is past 600 pixels to the left. A second listener then resets the row when
 * the finger lifts. The callbacks share state through swipeBack, buttonShowedState and
 * currentItemViewHolder, and the owner must call onDraw with the list's canvas for the button to
 * appear.
 */
package abs.bpa.activity.adapters;

import abs.bpa.R;
import abs.bpa.activity.pack.BulkPackingActivity;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RouteControlBulkPackingSwipeController extends ItemTouchHelper.Callback {

    /**
     * Width in pixels of the drawn button, and also the leftward drag needed to open the dialog.
     */
    private static final float BUTTON_WIDTH = 600f;

    private Activity activity;
    /**
     * The row painted by onDraw; it is set at the end of every onChildDraw and cleared when the
     * finger lifts.
     */
    private RecyclerView.ViewHolder currentItemViewHolder;

    private boolean swipeBack = false;
    private ButtonsState buttonShowedState = ButtonsState.GONE;

    public RouteControlBulkPackingSwipeController(final Activity activity) {
        currentItemViewHolder = null;
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag directions; swiping is allowed both left and right.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returning 0 once after the finger lifts makes ItemTouchHelper treat the swipe as not
        // completed, so the row springs back instead of being swiped away.
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ((PackingProductsListAdapter) recyclerView.getAdapter()).setSelectedPosition(viewHolder.getAdapterPosition());
        // The line before this makes the row being drawn the selected line, so the dialog works on
        // the line the user is swiping.
        BPARouteControlBulkPackingDTO selectedItem = ((PackingProductsListAdapter) recyclerView.getAdapter()).getSelectedItem();

        if (selectedItem != null && allowShorting(selectedItem)) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                if (buttonShowedState != ButtonsState.GONE) {
                    // While the button shows, the row stays at least 600 pixels to the left: a dX
                    // of -200 is drawn at -600.
                    if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) dX = Math.min(dX, -BUTTON_WIDTH);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                } else {
                    // A new listener is installed on each frame, so the listener in place always
                    // carries the dX of the latest frame.
                    setTouchListener(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
            // A line that may not be shorted skips this whole block and is never translated, so it
            // does not move under the finger.
            if (buttonShowedState == ButtonsState.GONE) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        currentItemViewHolder = viewHolder;
    }

    /**
     * A type 1 line needs a location and must not be already packed. Other types can be shorted
     * until the packed quantity reaches the target: 4 of 10 allows it, 10 of 10 does not, and no
     * quantity yet allows it.
     */
    private boolean allowShorting(final BPARouteControlBulkPackingDTO packingLine) {
        // type 1: customer mat
        if (packingLine.getType() == 1) {
            if (packingLine.getLocation() == null || isRouteControlBulkPackingForCustomerMatTypeAlreadyPacked(packingLine)) {
                return false;
            }
        } else {
            if (packingLine.getQuantityPacked() != null && packingLine.getQuantityPacked() >= packingLine.getQuantityToBePacked())
                return false;
        }
        return true;
    }

    private boolean isRouteControlBulkPackingForCustomerMatTypeAlreadyPacked(final BPARouteControlBulkPackingDTO packingLine) {
        // Packed 1, or packed 0 with a location, counts as already packed; since allowShorting
        // calls this only when a location exists, a packed value of 0 or 1 blocks shorting.
        return packingLine.getQuantityPacked() != null && (packingLine.getQuantityPacked() == 1 || (packingLine.getLocation() != null && packingLine.getQuantityPacked() == 0));
    }

    private void setTouchListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            // Lifting or cancelling the touch sets swipeBack, so the next direction conversion
            // cancels the swipe.
            swipeBack = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
            if (dX < -BUTTON_WIDTH) {
                // The activity passed to the constructor must be a BulkPackingActivity for the
                // cast on the next line.
                buttonShowedState = ButtonsState.RIGHT_VISIBLE;
                ((BulkPackingActivity)activity).showShortingDialog();
            }
            if (buttonShowedState != ButtonsState.GONE) {
                // Once the button state is set, this listener is replaced by one that only waits
                // for the finger to lift.
                setTouchUpListener(c, recyclerView, viewHolder, dY, actionState, isCurrentlyActive);
            }
            return false;
        });
    }

    private void setTouchUpListener(final Canvas c, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                    final float dY, final int actionState, final boolean isCurrentlyActive) {
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Draws the row back at zero offset and resets the shared state, so the next swipe
                // starts from GONE.
                RouteControlBulkPackingSwipeController.super.onChildDraw(c, recyclerView, viewHolder, 0F, dY, actionState, isCurrentlyActive);
                setItemsClickable(recyclerView);
                swipeBack = false;
                buttonShowedState = ButtonsState.GONE;
                currentItemViewHolder = null;
            }
            return false;
        });
    }

    private void setItemsClickable(final RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            recyclerView.getChildAt(i).setClickable(true);
        }
    }

    private void drawButtons(final Canvas c, final RecyclerView.ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Paint p = new Paint();
        // The button area spans the row's height at its right edge and is BUTTON_WIDTH wide.
        RectF shortItemButton = new RectF(itemView.getRight(), itemView.getTop(), itemView.getRight() - BUTTON_WIDTH, itemView.getBottom());
        p.setColor(ContextCompat.getColor(activity, R.color.colorShortItem));
        c.drawRoundRect(shortItemButton, 0, 0, p);
        drawText(activity.getResources().getString(R.string.txtSwipeShortItem).toUpperCase(), c, shortItemButton, p);
    }

    private void drawText(final String text, final Canvas c, final RectF button, final Paint p) {
        float textSize = activity.getResources().getDimension(R.dimen.listLine2TextSize);
        p.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
        p.setAntiAlias(true);
        p.setTextSize(textSize);

        float textWidth = p.measureText(text);
        // Subtracting half the measured width centres the text horizontally, and adding half the
        // text size to the centre line puts the baseline where the text sits roughly centred
        // vertically.
        c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + (textSize / 2), p);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows cannot be dragged to reorder them.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * This is not an ItemTouchHelper override, so it runs only when the owning code calls it with
     * the list's canvas.
     */
    public void onDraw(Canvas c) {
        if (currentItemViewHolder != null) {
            drawButtons(c, currentItemViewHolder);
        }
    }
}
