/*
 * Lists the lines of a bulk packing run, one row per line, and keeps a single selected row that it
 * shares with BulkPackingActivity. Each bind lays the row out by line type (1 to 4) and paints it
 * blue with white text when it is the selected position. It shows a status icon on the left or
 * right side depending on the app's left-hand setting, and disables the row once the activity
 * reports packing done. Tapping a row stores its position, hands the line to the activity, asks it
 * to refresh its bottom layout and rebinds every row. The swipe controller reads and writes the
 * same selection through getSelectedItem and setSelectedPosition.
 */
package abs.bpa.activity.adapters;

import abs.bpa.R;
import abs.bpa.activity.pack.BulkPackingActivity;
import abs.bpa.dao.rest.response.BPARouteControlBulkPackingDTO;
import abs.bpa.essential.BulkPackingAssistantApp;
import abs.bpa.util.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PackingProductsListAdapter
        extends RecyclerView.Adapter<PackingProductsListAdapter.PackingProductListViewHolder> {

    /**
     * Starts at 0 so the first line is selected before any tap; RecyclerView.NO_POSITION means
     * nothing is selected.
     */
    private int selectedPosition = 0;
    private BulkPackingActivity activity;
    private List<BPARouteControlBulkPackingDTO> packingLinesList;
    /**
     * Refreshed from the activity on every bind; it is package-private, so other classes in this
     * package can read it.
     */
    boolean isPackingDone;

    public PackingProductsListAdapter(final BulkPackingActivity activity, final List<BPARouteControlBulkPackingDTO> packingLinesList) {
        this.packingLinesList = packingLinesList;
        this.activity = activity;
    }

    @Override
    public PackingProductListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_packing_products, parent, false);
        return new PackingProductListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return packingLinesList != null ? packingLinesList.size() : 0;
    }

    public BPARouteControlBulkPackingDTO getSelectedItem() {
        // Requires selectedPosition to index the list whenever it is not NO_POSITION; with the
        // default of 0, the list needs at least one line.
        return selectedPosition != RecyclerView.NO_POSITION ? packingLinesList.get(selectedPosition) : null;
    }

    @Override
    public void onBindViewHolder(final PackingProductListViewHolder holder, final int position) {
        final BPARouteControlBulkPackingDTO packingProduct = packingLinesList.get(position);
        updateViewsPerLineType(holder, packingProduct);

        // The assignment caches the activity's state and, once packing is done, clears the
        // selection, so no row gets the highlight or the selected icon variants in this or later
        // binds.
        if (isPackingDone = activity.isPackingDone()) {
            selectedPosition = RecyclerView.NO_POSITION;
        }

        holder.valueListProductCode.setText(packingProduct.getProductCode());
        holder.valueListProductDescr.setText(packingProduct.getProductDesc());
        holder.valueListColor.setText(packingProduct.getColor());

        // Both colours are set on every bind, since a recycled holder may still carry the selected
        // look of another row.
        final int backgroundColor = selectedPosition == position ? ContextCompat.getColor(activity, R.color.packingLineColorBlue) : ContextCompat.getColor(activity, R.color.textColorWhite);
        final int colorText = selectedPosition == position ? ContextCompat.getColor(activity, R.color.textColorWhite) : ContextCompat.getColor(activity, R.color.listTextLine1Color);
        changeSelectedItemColor(holder, backgroundColor, colorText);

        // Only the icon on the side in use is updated; the other image keeps whatever it had, but
        // it is hidden a few lines below.
        final ImageView itemPackingIcon = BulkPackingAssistantApp.isLeftHandOperation() ? holder.packingLineIconLeftHand : holder.packingLineIconRightHand;
        updatePackingIcon(itemPackingIcon, packingProduct, position);

        holder.packingLineIconLeftHand.setVisibility(BulkPackingAssistantApp.isLeftHandOperation() ? View.VISIBLE : View.GONE);
        holder.packingLineIconRightHand.setVisibility(BulkPackingAssistantApp.isLeftHandOperation() ? View.GONE : View.VISIBLE);

        // A disabled row ignores taps, so after packing is done clicking cannot bring a selection
        // back.
        holder.itemView.setEnabled(!isPackingDone);
        // The click uses the position and line captured at bind time; notifyDataSetChanged rebinds
        // all rows, which moves the highlight and the selected icon variants off the previously
        // selected row.
        holder.itemView.setOnClickListener(v -> {
            setSelectedPosition(position);
            activity.setCurrentPackingLine(packingProduct);
            activity.updateBottomLayoutAndButton();
            notifyDataSetChanged();
        });
    }

    /**
     * Types 1 and 2 show the customer name and give the description half weight; type 1 hides the
     * quantity, while type 2 shows pieces. Types 3 and 4 hide the customer name, give the
     * description full weight and show pieces, plus bundles only when the bundle size exceeds 1.
     * For example, a bundle size of 1 hides them and 10 shows the bundle text from Utils. Any
     * other type leaves the views as a previous binding set them.
     */
    private void updateViewsPerLineType(final PackingProductListViewHolder holder, final BPARouteControlBulkPackingDTO packingProduct) {
        switch (packingProduct.getType()) {
            case 1: // CUSTOMER MAT
                holder.valueListProductDescr.setLayoutParams(getLayoutParam(0.5f));
                holder.valueListCustomerName.setVisibility(View.VISIBLE);
                holder.valueListCustomerName.setText(packingProduct.getCustomerName());
                holder.txtBundles.setVisibility(View.GONE);
                holder.valueListBundles.setVisibility(View.GONE);
                holder.txtPcs.setVisibility(View.GONE);
                holder.valueListToBeDeliveredQty.setVisibility(View.GONE);
                break;
            case 2: //CUSTOMER POOL- LOGOS - MATS
                holder.valueListProductDescr.setLayoutParams(getLayoutParam(0.5f));
                holder.valueListCustomerName.setVisibility(View.VISIBLE);
                holder.valueListCustomerName.setText(packingProduct.getCustomerName());
                holder.txtBundles.setVisibility(View.GONE);
                holder.valueListBundles.setVisibility(View.GONE);
                holder.txtPcs.setVisibility(View.VISIBLE);
                holder.valueListToBeDeliveredQty.setVisibility(View.VISIBLE);
                holder.valueListToBeDeliveredQty.setText(String.valueOf(packingProduct.getQuantityToBePacked()));
                break;
            case 3: //POOL
            case 4: // ONE WAY
                holder.valueListCustomerName.setVisibility(View.GONE);
                holder.valueListProductDescr.setLayoutParams(getLayoutParam(1f));
                if (packingProduct.getBundleSize() > 1) {
                    holder.txtBundles.setVisibility(View.VISIBLE);
                    holder.valueListBundles.setVisibility(View.VISIBLE);
                    holder.valueListBundles.setText(Utils.getBundledToPackQuantity(packingProduct));
                } else {
                    holder.txtBundles.setVisibility(View.GONE);
                    holder.valueListBundles.setVisibility(View.GONE);
                }
                holder.txtPcs.setVisibility(View.VISIBLE);
                holder.valueListToBeDeliveredQty.setVisibility(View.VISIBLE);
                holder.valueListToBeDeliveredQty.setText(String.valueOf(packingProduct.getQuantityToBePacked()));
                break;
        }
    }

    private LinearLayout.LayoutParams getLayoutParam(final float weight) {
        // A zero height with a weight lets the LinearLayout parent share space by weight: 0.5 when
        // the customer name also takes space, 1 when the description is alone.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, weight);
    }

    /**
     * Dispatches on the same type codes as the layout; any other type leaves the icon from the
     * holder's previous binding.
     */
    private void updatePackingIcon(final ImageView itemPackingIcon,
                                   final BPARouteControlBulkPackingDTO packingProduct,
                                   final int position) {
        switch (packingProduct.getType()) {
            case 1: //CUSTOMER MAT
                updatePackingIconForTypeCustomerMat(itemPackingIcon, packingProduct, position);
                break;
            case 2: //CUSTOMER POOL - LOGOS - MATS
                updatePackingIconForTypeCustomerPoolLogoMat(itemPackingIcon, packingProduct, position);
                break;
            case 3: //POOL BULK ITEM
                updatePackingIconForTypePoolBulkItem(itemPackingIcon, packingProduct, position);
                break;
            case 4: //ONE WAY
                updatePackingIconForTypeOneWay(itemPackingIcon, packingProduct, position);
                break;
        }
    }

    private void updatePackingIconForTypeOneWay(final ImageView itemPackingIcon,
                                                final BPARouteControlBulkPackingDTO packingProduct,
                                                final int position) {
        // The null check comes first because the comparison below unboxes the packed quantity;
        // type 4 shows no icon until something is packed, and resource 0 clears the image.
        if (packingProduct.getQuantityPacked() == null) {
            itemPackingIcon.setImageResource(0);
        } else if (packingProduct.getQuantityPacked() < packingProduct.getQuantityToBePacked()) {
            itemPackingIcon.setImageResource(R.drawable.ic_packing_warning);
        } else {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_done_selected : R.drawable.ic_packing_line_done_not_selected);
        }
    }

    /**
     * Same rules as type 4, except that a line with nothing packed yet shows a square, selected or
     * not.
     */
    private void updatePackingIconForTypePoolBulkItem(final ImageView itemPackingIcon,
                                                      final BPARouteControlBulkPackingDTO packingProduct,
                                                      final int position) {
        if (packingProduct.getQuantityPacked() == null) {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_square_selected : R.drawable.ic_packing_line_square_not_selected);
        } else if (packingProduct.getQuantityPacked() < packingProduct.getQuantityToBePacked()) {
            itemPackingIcon.setImageResource(R.drawable.ic_packing_warning);
        } else {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_done_selected : R.drawable.ic_packing_line_done_not_selected);
        }
    }

    /**
     * Same rules again, with a circle for a line that has nothing packed yet.
     */
    private void updatePackingIconForTypeCustomerPoolLogoMat(final ImageView itemPackingIcon,
                                                             final BPARouteControlBulkPackingDTO packingProduct,
                                                             final int position) {
        if (packingProduct.getQuantityPacked() == null) {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_circle_selected : R.drawable.ic_packing_line_circle_not_selected);
        } else if (packingProduct.getQuantityPacked() < packingProduct.getQuantityToBePacked()) {
            itemPackingIcon.setImageResource(R.drawable.ic_packing_warning);
        } else {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_done_selected : R.drawable.ic_packing_line_done_not_selected);
        }

    }

    /**
     * Type 1 lines are judged against zero rather than the target. A null packed quantity shows a
     * hexagon, 0 shows a warning, and any other value shows done, even one below the quantity to
     * be packed.
     */
    private void updatePackingIconForTypeCustomerMat(final ImageView itemPackingIcon,
                                                     final BPARouteControlBulkPackingDTO packingProduct,
                                                     final int position) {
        if (packingProduct.getQuantityPacked() == null) {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_hexagon_selected : R.drawable.ic_packing_line_hexagon_not_selected);
        } else if (packingProduct.getQuantityPacked() == 0) {
            itemPackingIcon.setImageResource(R.drawable.ic_packing_warning);
        } else {
            itemPackingIcon.setImageResource(selectedPosition == position ? R.drawable.ic_packing_line_done_selected : R.drawable.ic_packing_line_done_not_selected);
        }
    }

    /**
     * Every text view gets the same colour, including ones hidden for this line type, so they are
     * already right if a later bind shows them.
     */
    private void changeSelectedItemColor(final PackingProductListViewHolder holder,
                                         final int backgroundColor,
                                         final int textColor) {
        holder.itemView.setBackgroundColor(backgroundColor);
        holder.valueListProductCode.setTextColor(textColor);
        holder.valueListProductDescr.setTextColor(textColor);
        holder.valueListCustomerName.setTextColor(textColor);
        holder.valueListToBeDeliveredQty.setTextColor(textColor);
        holder.valueListColor.setTextColor(textColor);

        holder.txtPcs.setTextColor(textColor);
        holder.txtBundles.setTextColor(textColor);
        holder.valueListBundles.setTextColor(textColor);
    }

    /**
     * Only stores the position; a rebind is needed for the highlight to move, as the click handler
     * does with notifyDataSetChanged.
     */
    public void setSelectedPosition(final int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Looks up the row's views once when the holder is created, so binds never repeat the
     * findViewById calls.
     */
    public static class PackingProductListViewHolder extends RecyclerView.ViewHolder {
        private TextView valueListProductCode;

        private TextView valueListProductDescr;
        private TextView valueListCustomerName;
        private TextView valueListColor;
        private TextView valueListToBeDeliveredQty;
        private TextView valueListBundles;
        private TextView txtPcs;
        private TextView txtBundles;
        /**
         * There are two icon slots so the status icon can sit on the side that matches the left-
         * or right-hand setting.
         */
        private ImageView packingLineIconRightHand;
        private ImageView packingLineIconLeftHand;

        public PackingProductListViewHolder(final View itemView) {
            super(itemView);

            valueListProductCode = itemView.findViewById(R.id.valueListProductCode);
            valueListProductDescr = itemView.findViewById(R.id.valueListProductDescr);
            valueListCustomerName = itemView.findViewById(R.id.valueListCustomerName);
            valueListColor = itemView.findViewById(R.id.valueListColor);
            valueListToBeDeliveredQty = itemView.findViewById(R.id.valueListToBeDeliveredQty);
            valueListBundles = itemView.findViewById(R.id.valueListBundlesNumber);
            txtPcs = itemView.findViewById(R.id.piecesTextView);
            txtBundles = itemView.findViewById(R.id.bundlesTextView);
            packingLineIconRightHand = itemView.findViewById(R.id.packingLineIconRightHand);
            packingLineIconLeftHand = itemView.findViewById(R.id.packingLineIconLeftHand);
        }
    }
}
