/*
 * The adapter draws one row per return product, binding code, description, color, size and
 * returned pieces. A tap passes that row's product to the activity's showReturningDialog. It keeps
 * the activity's list by reference, so when the activity changes a product's returned pieces in
 * place and calls notifyDataSetChanged, the new count appears.
 */
package abs.bpa.activity.adapters;

import abs.bpa.R;
import abs.bpa.activity.returnactivity.ReturnSelectProductActivity;
import abs.bpa.dao.rest.response.BPAReturnProductDTO;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows one row per product of a stock room location with the pieces returned so far; a tap asks
 * the activity for the pieces to return.
 */
public class ReturnProductsListAdapter extends RecyclerView.Adapter<ReturnProductsListAdapter.ReturnProductViewHolder> {
    /**
     * Kept as given and may be null, which getItemCount turns into an empty list.
     */
    private final List<BPAReturnProductDTO> productList;
    private final ReturnSelectProductActivity activity;

    public ReturnProductsListAdapter(List<BPAReturnProductDTO> productList, ReturnSelectProductActivity activity) {
        this.productList = productList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ReturnProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_return_products, parent, false);
        return new ReturnProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReturnProductViewHolder holder, int position) {
        BPAReturnProductDTO product = productList.get(position);
        holder.txtItemProductCode.setText(product.getProductCode());
        holder.txtItemProductDescription.setText(product.getProductDescription());
        holder.txtItemProductColor.setText(product.getProductColor());
        holder.txtItemProductSizeDescription.setText(product.getProductSize());
        holder.tvReturnedPieces.setText(String.valueOf(product.getReturnedPieces()));
        // The listener is set again on each bind, so a recycled row opens the dialog for the
        // product it shows now.
        holder.itemView.setOnClickListener(v -> activity.showReturningDialog(product));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return productList != null ? productList.size() : 0;
    }

    /**
     * Looks up its five text views once when the row is created, so binding only sets text.
     */
    public static class ReturnProductViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtItemProductCode;
        private final TextView txtItemProductDescription;
        private final TextView txtItemProductColor;
        private final TextView txtItemProductSizeDescription;
        private final TextView tvReturnedPieces;

        public ReturnProductViewHolder(View view) {
            super(view);
            this.txtItemProductCode = view.findViewById(R.id.txtItemProductCode);
            this.txtItemProductDescription = view.findViewById(R.id.txtItemProductDescription);
            this.txtItemProductColor = view.findViewById(R.id.txtItemProductColor);
            this.txtItemProductSizeDescription = view.findViewById(R.id.txtItemProductSizeDescription);
            this.tvReturnedPieces = view.findViewById(R.id.tvReturnedPieces);
        }
    }
}
