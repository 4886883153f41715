/*
 * Lists the items of an order, one row each, showing name, formatted price, quantity and a veg or
 * non-veg icon. The adapter displays the caller's list in its given order, and bind reads each
 * entry's fields straight into the row's views.
 */
package com.galnevel.sections.catalog.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.smokinjoes.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<OrderItems> orderItems = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it show after a notify call.
     */
    public OrderItemsAdapter(ArrayList<OrderItems> orderItems){
        this.orderItems = orderItems;
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_order_item_detail, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrderItems order = orderItems.get(position);

        ((OrderItemViewHolder) holder).bind(order);
    }

    private class OrderItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView priceView;
        private final TextView quantityView;
        private final ImageView vegIcon;

        public OrderItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvItemName);
            priceView = itemView.findViewById(R.id.tvItemPrice);
            quantityView = itemView.findViewById(R.id.tvItemQty);
            vegIcon = itemView.findViewById(R.id.ivVegNonVegIcon);
        }

        void bind(OrderItems items) {
            nameView.setText(items.name);
            priceView.setText(CatalogFacade.getFormattedPrice(items.price));
            // The quantity fills {0}, so a quantity of 3 shows as "x 3".
            quantityView.setText(MessageFormat.format("x {0}", items.quantity));
            // The flag is compared as a string: "0" selects the non-veg icon and "1" the veg icon.
            switch (items.item.getIsVeg()){
                case "0":
                    vegIcon.setImageDrawable(ContextCompat.getDrawable(nameView.getContext(), R.drawable.ic_nonveg));
                    break;
                case"1":
                    vegIcon.setImageDrawable(ContextCompat.getDrawable(nameView.getContext(), R.drawable.ic_veg));
                    break;
                // Any other value clears the icon, so a recycled row does not keep the previous
                // item's marker.
                default:
                    vegIcon.setImageDrawable(null);
                    break;
            }
        }
    }
}
