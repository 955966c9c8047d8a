/*
 * Shows one button per delivery day in a RecyclerView and opens the route selection screen for the
 * day the user taps. Each bind tints the button's shape with the day's own hex colour or, when
 * that is empty, with a colour picked by list position. It then shows either a done image at 100
 * percent or a circular progress bar with its label, plus the date and a day name. The tapped
 * day's date goes to the next screen as the "deliveryDate" extra. The list is only read here, so
 * whoever changes it must call the adapter's notify methods.
 */
package abs.bpa.activity.adapters;

import abs.bpa.R;
import abs.bpa.activity.pack.SelectDeliveryDayActivity;
import abs.bpa.activity.pack.SelectRouteActivity;
import abs.bpa.dao.rest.response.BPADeliveryDayDTO;
import abs.bpa.util.Utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DeliveryDaysListAdapter
        extends RecyclerView.Adapter<DeliveryDaysListAdapter.DeliveryDayViewHolder> {

    private final SelectDeliveryDayActivity activity;
    /**
     * May be null; getItemCount then reports zero, so no bind ever reads from it.
     */
    private final List<BPADeliveryDayDTO> deliveryDayList;

    public DeliveryDaysListAdapter(final SelectDeliveryDayActivity activity,
                                   final List<BPADeliveryDayDTO> deliveryDayList) {
        this.deliveryDayList = deliveryDayList;
        this.activity = activity;
    }

    @Override
    public DeliveryDayViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_delivery_day_btn, parent, false);
        return new DeliveryDayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deliveryDayList != null ? deliveryDayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final DeliveryDayViewHolder holder, final int position) {
        // The row position picks the fallback colour, so the tint follows screen order rather than
        // anything in the day's data.
        initDataForDayButton(deliveryDayList.get(position), holder.getSelectDeliveryDay(), getColorIdByDayNb(position));
        // The lambda keeps the position from bind time; a recycled button is rebound and gets a
        // new listener, so the stored position stays current.
        holder.getSelectDeliveryDay().setOnClickListener(view -> goToNextActivity(position));
    }

    private void goToNextActivity(final int position) {
        // Starting the intent from the activity rather than from the application context means
        // FLAG_ACTIVITY_NEW_TASK is not needed.
        final Intent intent = new Intent(activity.getApplicationContext(), SelectRouteActivity.class);
        intent.putExtra("deliveryDate", deliveryDayList.get(position).getDeliveryDate());
        activity.startActivity(intent);
    }

    private void initDataForDayButton(final BPADeliveryDayDTO deliveryDay, final View dayButton, final int idColor) {
        final TextView packedPercentageLabel = dayButton.findViewById(R.id.lblPackedPercentage);
        final TextView dateLabel = dayButton.findViewById(R.id.lblDeliveryDayDate);
        final TextView dayNameLabel = dayButton.findViewById(R.id.lblDeliveryDayName);
        final View progressContainer = dayButton.findViewById(R.id.circularProgressBar);
        final AppCompatImageView doneImage = dayButton.findViewById(R.id.imageDeliveryDayDone);
        final ProgressBar progressBar = progressContainer.findViewById(R.id.progressBar);

        // A value such as "FF8800" becomes "#FF8800" for Color.parseColor, which throws
        // IllegalArgumentException on text that is not a valid hex colour.
        if (deliveryDay.getDayColor() != null && !"".equals(deliveryDay.getDayColor())) {
            setViewShapeColor(dayButton, Color.parseColor("#" + deliveryDay.getDayColor()));
        } else {
            setViewShapeColor(dayButton, ContextCompat.getColor(activity, idColor));
        }

        // Both views are hidden first because a recycled button may still show the state of
        // another day.
        doneImage.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        // Only exactly 100 counts as done; 40 shows the bar at 40 and the valueProgress string
        // formatted with 40.
        if (deliveryDay.getPercentage() == 100) {
            doneImage.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            packedPercentageLabel.setText(activity.getString(R.string.valueProgress, deliveryDay.getPercentage()));
            progressBar.setProgress(deliveryDay.getPercentage());
            progressBar.setSecondaryProgress(0);
        }
        dateLabel.setText(Utils.formatLongDateToMonthAndDay(deliveryDay.getDeliveryDate()));

        // Today and tomorrow get fixed labels; any other date shows the day name formatted by
        // Utils.
        if (Utils.isToday(deliveryDay.getDeliveryDate())) {
            dayNameLabel.setText(R.string.lblToday);
        } else if (Utils.isTomorrow(deliveryDay.getDeliveryDate())) {
            dayNameLabel.setText(R.string.lblTomorrow);
        } else {
            dayNameLabel.setText(Utils.formatLongDateOnlyDay(deliveryDay.getDeliveryDate()));
        }
    }

    /**
     * mutate() gives this view its own drawable state, so the colour change does not tint other
     * buttons inflated from the same background; the cast requires the background to be a
     * GradientDrawable.
     */
    private static void setViewShapeColor(View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(color);
    }

    /**
     * Positions 0 to 5 map to six distinct button colours, and every later position falls back to
     * black, so a seventh day without its own colour is drawn black.
     */
    private static int getColorIdByDayNb(final int position) {
        switch (position) {
            case 0:
                return R.color.colorDeliveryDayButton0;
            case 1:
                return R.color.colorDeliveryDayButton1;
            case 2:
                return R.color.colorDeliveryDayButton2;
            case 3:
                return R.color.colorDeliveryDayButton3;
            case 4:
                return R.color.colorDeliveryDayButton4;
            case 5:
                return R.color.colorDeliveryDayButton5;
            default:
                return R.color.colorBlack;
        }
    }

    static class DeliveryDayViewHolder extends RecyclerView.ViewHolder {
        /**
         * The clickable button inside the row; binding and the click listener work on it, not on
         * itemView.
         */
        private final View selectDeliveryDay;

        DeliveryDayViewHolder(View itemView) {
            super(itemView);
            selectDeliveryDay = itemView.findViewById(R.id.deliveryDay);
        }

        public View getSelectDeliveryDay() {
            return selectDeliveryDay;
        }
    }
}
