/*
 * Binds a list of route-control records to rows that show a deadline, the route number with its
 * description, the depot and packing progress, and turns a tap on a row into the start of bulk
 * packing. A route another user is packing (status 2) or one already completed (status 3) first
 * shows a Yes/No warning. Any other tap, or a Yes in that warning, goes through
 * startPackingActivity. That method stores the route's control id in the application object and
 * launches BulkPackingActivity. The hosting SelectRouteActivity supplies the selected delivery
 * day, the strings and the context for dialogs and launching.
 */
package abs.bpa.activity.adapters;

import abs.bpa.R;
import abs.bpa.activity.pack.BulkPackingActivity;
import abs.bpa.activity.pack.SelectRouteActivity;
import abs.bpa.dao.rest.response.BPARouteControlDTO;
import abs.bpa.essential.BulkPackingAssistantApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {
    /**
     * Held by reference as given; it may be null, in which case getItemCount reports zero rows.
     */
    private List<BPARouteControlDTO> routeList;
    private SelectRouteActivity activity;

    public RouteListAdapter(List<BPARouteControlDTO> routeList, SelectRouteActivity activity) {
        this.routeList = routeList;
        this.activity = activity;
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_routes, parent, false);
        return new RouteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        BPARouteControlDTO route = routeList.get(position);
        // The deadline arrives as an HHMM integer and is formatted by getDeadlineToDisplay, so 830
        // shows as "08:30" and 0 shows as an empty field.
        holder.txtDeadline.setText(getDeadlineToDisplay(route.getPackingDeadline()));
        holder.txtRouteNoAndDesc.setText(BulkPackingAssistantApp.getContext().getString(R.string.txtRouteNoAndDesc,
                String.valueOf(route.getRouteNumber()), route.getRouteDescription()));
        holder.textDepot.setText(route.getDepotDescription());
        // Holders are recycled, so showProgress must set both the done image and the progress bar
        // for every bind.
        showProgress(holder,route);

        // Status 2: packing in progress, status 3: packing completed
        holder.itemView.setOnClickListener(v -> {
            // Only an in-progress route held by someone other than the current user is warned
            // about; the current user's own in-progress route falls through to the else branch and
            // opens directly.
            if (route.getBulkPackingStatus() == 2 &&
                    !route.getBulkPackingUserName().equals(BulkPackingAssistantApp.getSystemUserFullName())) {
                showPackingStatusDialog(route, activity.getString(R.string.msgPackingInProgress,
                        route.getBulkPackingUserName()));
            } else if (route.getBulkPackingStatus() == 3) {
                showPackingStatusDialog(route, activity.getString(R.string.msgPackingCompleted,
                        route.getBulkPackingUserName()));
            } else {
                // Covers every status other than 3, including 2 when the current user is the
                // packer.
                startPackingActivity(route);
            }
        });
    }

    private void startPackingActivity(BPARouteControlDTO route) {
        final Intent intent = new Intent(activity.getApplicationContext(), BulkPackingActivity.class);
        // The delivery day is read from the host at tap time, so a later change of the selected
        // day applies to subsequent taps.
        intent.putExtra("deliveryDate", activity.getSelectedDeliveryDay());
        intent.putExtra("routeTitle", String.valueOf(route.getRouteNumber()) + "-" + route.getRouteDescription());
        // The route control id is set in application-wide state before the activity starts, not
        // passed as an intent extra.
        BulkPackingAssistantApp.setCurrentRouteControlId(route.getRouteControlId());
        activity.startActivity(intent);
        // Rebinds every row after launching, so progress and status are redrawn from whatever
        // routeList now holds.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return routeList != null ? routeList.size() : 0;
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDeadline;
        private AppCompatImageView imageRouteDone;
        private TextView txtRouteNoAndDesc;
        private RelativeLayout progressBarLayout;
        private ProgressBar progressBar;
        private TextView textPercentage;
        private TextView textDepot;

        public RouteViewHolder(View view) {
            super(view);
            this.txtDeadline = view.findViewById(R.id.txtDeadline);
            this.imageRouteDone = view.findViewById(R.id.imageRouteDone);
            this.txtRouteNoAndDesc = view.findViewById(R.id.txtRouteNoAndDesc);
            this.progressBarLayout = view.findViewById(R.id.routeProgressBarLayout);
            this.progressBar = view.findViewById(R.id.routeProgressBar);
            this.textPercentage = view.findViewById(R.id.textPercentage);
            this.textDepot = view.findViewById(R.id.txtDepot);
        }
    }

    /**
     * Hides both indicators first, then shows exactly one: the done image at 100 percent, or the
     * bar with its percentage text otherwise.
     */
    private void showProgress(RouteViewHolder viewHolder, BPARouteControlDTO route) {
        viewHolder.imageRouteDone.setVisibility(View.GONE);
        viewHolder.progressBarLayout.setVisibility(View.GONE);

        // Only an exact 100 counts as done; any other value, including one above 100, shows the
        // bar.
        if (route.getPackedPercent() == 100) {
            viewHolder.imageRouteDone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBarLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(route.getPackedPercent());
            viewHolder.textPercentage.setText(BulkPackingAssistantApp.getContext()
                    .getResources().getString(R.string.valueProgress, route.getPackedPercent()));
        }
    }

    /**
     * Splits an HHMM integer into hours (deadline / 100) and the two minute digits, each
     * concatenated separately; for example, 1545 gives 15, ":", 4 and 5, so "15:45".
     */
    private String getDeadlineToDisplay(int deadline) {
        if (deadline == 0) {
            return "";
        }
        String result;
        // Values below 1000 have a one-digit hour and get a leading zero: 830 becomes "0" + 8 +
        // ":" + 3 + 0 = "08:30", and 5 becomes "00:05".
        if (deadline / 1000 == 0) {
            result = "0" + deadline / 100 + ":" + deadline / 10 % 10 + deadline % 10;
        } else {
            result = deadline / 100 + ":" + deadline / 10 % 10 + deadline % 10;
        }
        return result;
    }

    /**
     * Non-cancelable warning; Yes dismisses and proceeds into startPackingActivity for the same
     * route, No only closes the warning.
     */
    private void showPackingStatusDialog(BPARouteControlDTO route, String message) {
        AlertDialog continuePackingDialog = new android.app.AlertDialog.Builder(activity,
                R.style.AppDialogTheme)
                .setTitle(activity.getString(R.string.titleWarning))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.yes),
                        (dialog, which) -> {
                            dialog.dismiss();
                            startPackingActivity(route);
                        })
                .setNegativeButton(activity.getResources().getString(R.string.no),
                        (dialog, which) -> dialog.dismiss())
                .create();

        continuePackingDialog.show();
    }
}
