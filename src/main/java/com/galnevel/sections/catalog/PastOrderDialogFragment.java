/*
 * Shows past orders in a dialog list and turns a chosen order back into cart lines. onCreateView
 * draws the list from CatalogFacade.getLastOrder(), registers a local receiver for
 * "sync_past_orders" and calls CatalogFacade.openMenu. Each broadcast redraws the list, and
 * onDestroyView unregisters the receiver. Tapping Edit or Repeat fetches the order's detail. The
 * second reorder then adds each available line to ShoppingCart, reports the mode to the target
 * fragment and dismisses the dialog.
 */
package com.galnevel.sections.catalog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CatalogFacade.OrderMode;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.ItemEntity;
import com.galnevel.sections.catalog.entity.Option;
import com.galnevel.sections.catalog.entity.OrderData;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.sections.catalog.entity.OrdersEntity;
import com.galnevel.sections.catalog.entity.OrdersItemsAddon;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.galnevel.smokinjoes.R;

import app.util.ResultCallback;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the fan's past orders of this tab (CatalogFacade.getLastOrder), and asks for a fresh list
 * on opening, which arrives with the "sync_past_orders" broadcast. Edit and Repeat put the
 * order's items back into the cart and hand the target fragment an "ORDER_ACTION" extra holding
 * the OrderMode ordinal: EDIT_ORDER opens the cart, REPEAT_ORDER goes to checkout.
 */
public class PastOrderDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView and used by the callbacks and onDestroyView, so all of them depend on
     * the view having been created.
     */
    private HolderActivity activity;
    private View rootView;

    /**
     * Ignores the intent's contents and redraws from whatever CatalogFacade.getLastOrder holds at
     * that moment.
     */
    private final BroadcastReceiver ordersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showOrders();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (HolderActivity) getActivity();
        rootView = inflater.inflate(R.layout.dialog_past_orders, container, false);
        // Draws the cached orders at once. The receiver is registered before openMenu is called,
        // so a "sync_past_orders" broadcast sent after that call reaches this dialog.
        showOrders();
        LocalBroadcastManager.getInstance(activity).registerReceiver(ordersReceiver, new IntentFilter("sync_past_orders"));
        CatalogFacade.openMenu(activity);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView. Without it the receiver, which refers to
        // this fragment, would stay registered after the views are gone.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(ordersReceiver);
        super.onDestroyView();
    }

    private void showOrders() {
        // A new adapter is built on each call, so every broadcast replaces the rows. The
        // empty-state text shows only when the list has no orders.
        List<OrdersEntity> orders = CatalogFacade.getLastOrder().getOrders();
        ListView ordersView = rootView.findViewById(R.id.lvPastOrders);
        ordersView.setAdapter(new PastOrdersAdapter(orders));
        rootView.findViewById(R.id.tvNoPastOrders).setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the order's detail, which holds each line's chosen options and addons.
     */
    private void reorder(OrdersEntity order, final OrderMode mode) {
        // The isAdded checks drop the reply if the dialog was dismissed in the meantime, since the
        // rebuild and getString need an attached fragment.
        CatalogFacade.fetchItem(activity, order.getOrder().getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (isAdded()) {
                    reorder((OrderData) data, mode);
                }
            }

            @Override
            public void onFailure(Object data) {
                if (isAdded()) {
                    ToastHelper.showLongToast(activity, getString(R.string.error_msg_order_not_loaded));
                }
            }
        });
    }

    /**
     * Each line goes back with its own options and addons. Items no longer in the catalog or out
     * of stock are left out. If none is left, nothing is returned and the dialog stays open.
     */
    private void reorder(OrderData order, OrderMode mode) {
        int added = 0;
        if (order.alOrderedItems != null) {
            for (OrderItems orderedItem : order.alOrderedItems) {
                // Each line is matched by item id against the catalog as it is now, so the cart
                // line uses the current item.
                Item item = CatalogFacade.getItemById(orderedItem.itemId);
                if (item == null || !item.isAvailable()) {
                    continue;
                }
                SingleCartItemModel cartItem = CatalogFacade.createCartItem(item);
                // Quantity arrives as text; "3" becomes a cart line of quantity 3.
                cartItem.setQuantity(Integer.parseInt(orderedItem.quantity));
                // Each saved choice is sorted by attribute id: if the id matches one of the item's
                // option groups it becomes an option, otherwise an addon. With option groups "3"
                // and "7", a choice with attribute "7" is an option, and one with attribute "9" is
                // an addon.
                for (OrdersItemsAddon choice : orderedItem.alOrdersItemsAddon) {
                    boolean isOption = false;
                    for (Option option : item.getOption()) {
                        // The OR keeps the flag true once any group has matched.
                        isOption |= option.getId().equals(choice.getAttributeId());
                    }
                    if (isOption) {
                        cartItem.getOptions().add(new ItemOptionModel(choice.getAttributeId(), choice.getAttributeName(),
                                choice.getAttributeOptionId(), choice.getAttributeOptionName(), choice.getAttributeOptionPrice()));
                    } else {
                        cartItem.getAddons().add(new ItemAddonModel(choice.getAttributeId(), choice.getAttributeName(),
                                choice.getAttributeOptionId(), choice.getAttributeOptionName(), choice.getAttributeOptionPrice()));
                    }
                }
                // Lines are added one by one, each with its own choices.
                ShoppingCart.getInstance(activity).addItem(cartItem);
                added++;
            }
        }
        // Zero means every line was missing or unavailable, or the order had no lines. The toast
        // says so and the dialog stays open for another pick.
        if (added == 0) {
            ToastHelper.showLongToast(activity, getString(R.string.msg_past_order_unavailable));
            return;
        }
        Intent data = new Intent();
        // Sends the ordinal, not the enum, so the value keeps its meaning only while OrderMode's
        // constants stay in their current order.
        data.putExtra("ORDER_ACTION", mode.ordinal());
        // With no target fragment the cart still gets the lines, but no screen is told; the dialog
        // closes either way.
        if (getTargetFragment() != null) {
            // Calls onActivityResult directly with the dialog's target request code and RESULT_OK
            // instead of going through an activity.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        dismiss();
    }

    /**
     * Keeps the list it was given, so showOrders swaps in a new adapter instead of updating this
     * one.
     */
    private class PastOrdersAdapter extends BaseAdapter {
        private final List<OrdersEntity> orders;

        PastOrdersAdapter(List<OrdersEntity> orders) {
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public OrdersEntity getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when the list is redrawn.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view in the row is set on each bind, so a recycled row shows nothing left over
            // from the order it showed before.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_past_order, parent, false);
            final OrdersEntity order = getItem(position);

            ((TextView) row.findViewById(R.id.tvPastOrderTitle)).setText(getString(R.string.label_past_order_title,
                    order.getOrder().getId(), order.getOrder().getCreated()));
            List<String> lines = new ArrayList<>();
            if (order.getItem() != null) {
                for (ItemEntity item : order.getItem()) {
                    // A line without OrdersItem data counts as 1; quantity "2" and name "Fries"
                    // give "2 x Fries", and the lines are joined with newlines.
                    String quantity = item.getOrdersItem() != null ? item.getOrdersItem().getQuantity() : "1";
                    lines.add(quantity + " x " + item.getName());
                }
            }
            ((TextView) row.findViewById(R.id.tvPastOrderItems)).setText(TextUtils.join("\n", lines));
            ((TextView) row.findViewById(R.id.tvPastOrderTotal)).setText(CatalogFacade.getFormattedPrice(order.getOrder().getOrder_total()));

            // The listeners are replaced on every bind, so a recycled row's buttons act on the
            // order it shows now.
            row.findViewById(R.id.btnEditOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reorder(order, OrderMode.EDIT_ORDER);
                }
            });
            row.findViewById(R.id.btnRepeatOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reorder(order, OrderMode.REPEAT_ORDER);
                }
            });
            return row;
        }
    }
}
