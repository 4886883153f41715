/*
 * Shows the shopping cart as a list where each row can have its quantity raised or lowered, or be
 * removed after a confirmation dialog. Tapping a row hands the catalog item and cart entry to
 * CatalogFacade.updateCartItem. Between onStart and onStop the fragment is a ShoppingCart observer
 * and listens for the local "order_placed" broadcast. Each cart change reloads the adapter and the
 * cart bar widget. The toolbar takes its colours from the checkout settings. On resume it runs
 * checkout if one is pending, and it leaves the screen when the cart is empty.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ToastHelper;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart screen fragment that acts as a CartObserver for ShoppingCart and serves as a catalog page.
 */
@SuppressWarnings("deprecation")
public class CartDetailFragment extends HolderPageFragment implements CartObserver, CatalogBaseFragment {

    private static final String TAG = CartDetailFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate and used only for the toolbar title, so it must be
     * present before onCreateView runs.
     */
    private HomeTabData homeTabData;

    private ListView listView;
    private CartItemAdapter cartAdapter;

    /**
     * Read in onResume. When true, the user is logged in and the order type is not dine-in,
     * checkout() runs on resume.
     */
    private boolean checkoutPending = false;

    /**
     * Assigned in onCreateView. addObservers and removeObservers dereference it, so they are only
     * valid after the view exists.
     */
    private Toolbar toolbar;

    /**
     * The toolbar's navigation arrow clears the catalog filters. This listener does not call
     * onBackPressed itself.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogFacade.clearFilters();
            }
        });
    }

    /**
     * Called by ShoppingCart after any quantity change or removal. The widget lookup is
     * null-checked because the view may lack it. refresh() fetches the list again, so rows rebind
     * with current quantities and prices.
     */
    @Override
    public void onCartChanged() {
        Logger.logInfo(TAG, "onCartChanged: ");
        CatalogCartBarWidget catalogCartBarWidget = rootView.findViewById(R.id.custom_cart_view);
        if (catalogCartBarWidget != null) {
            catalogCartBarWidget.onCartChanged();
        }
        cartAdapter.refresh();
        Logger.logInfo(TAG, "onCartChanged: ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // The arguments must carry a HomeTabData under "HOME_TAB_DATA". A missing entry leaves
        // homeTabData null, and onCreateView then throws when it sets the title.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreateView: ");

        // The layout is inflated with a null parent, so the root's layout_* attributes are
        // ignored.
        rootView = inflater.inflate(R.layout.frag_catalogue_cart_detail, null);
        toolbar = rootView.findViewById(R.id.frag_cat_main_toolbar);
        Drawable backArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        } else {
            backArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        }
        // The arrow is tinted with the checkout primary button text colour. Color.parseColor
        // throws IllegalArgumentException if that string is not a valid colour.
        backArrow.setColorFilter(Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);

        // The toolbar must be installed before getSupportActionBar is called, or the returned
        // action bar would not be this toolbar.
        mActivity.setSupportActionBar(toolbar);

        final ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(homeTabData.getTabCustomName());
        actionBar.setHomeAsUpIndicator(backArrow);

        toolbar.setTitleTextColor(Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        toolbar.setBackgroundColor(Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));


        ((CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view)).setCartScreen(true);
        // The progress overlay starts hidden. It is shown again only by orderPlacedReceiver.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

        listView = rootView.findViewById(R.id.cart_item_list);
        // The adapter takes its item list from ShoppingCart at construction time. Later changes
        // arrive through onCartChanged.
        cartAdapter = new CartItemAdapter();
        listView.setAdapter(cartAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the CartItemViewHolder set in getView, so this reads the cart
                // item currently bound to the tapped row, even when the row was recycled.
                final SingleCartItemModel cartItem = ((CartItemViewHolder) view.getTag()).getCartItem();
                CatalogFacade.updateCartItem(CatalogFacade.getItemById(cartItem.getItem_id()), true, cartItem);
            }
        });

        Logger.logInfo(TAG, "onCreateView: ");
        return rootView;
    }

    /**
     * Shows the progress overlay when an "order_placed" local broadcast arrives. It is registered
     * in onStart and unregistered in onStop, so it only reacts while the fragment is started.
     */
    BroadcastReceiver orderPlacedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onResume() {
        Logger.logInfo(TAG, "onResume: ");
        super.onResume();
        // Checkout resumes only if it was pending and the earlier blocking condition is gone,
        // which means the user is logged in or the order is dine-in.
        if (checkoutPending && mActivity.isLoggedIn()
                && ShoppingCart.getInstance(mActivity).getOrderType() != CatalogFacade.OrderType.DINE_IN) {
            checkout();
        }
        if (ShoppingCart.getInstance(mActivity).isEmpty()) {
            // Back navigation is posted 50 ms later, so it runs after onResume has returned rather
            // than inside the lifecycle callback.
            new Handler().postDelayed(() -> mActivity.onBackPressed(), 50);
        }
    }

    @Override
    public void onStart() {
        // Each registration here is undone in onStop, which keeps observer and receiver
        // registrations balanced across repeated start/stop cycles.
        ShoppingCart.getInstance(mActivity).addCartObserver(this);
        // The catalog loading flag stays true while this screen is started and is reset in onStop.
        CatalogFacade.setLoading(true);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(orderPlacedReceiver, new IntentFilter("order_placed"));
        super.onStart();
    }

    @Override
    public void onStop() {

        ShoppingCart.getInstance(mActivity).removeCartObserver(this);
        CatalogFacade.setLoading(false);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(orderPlacedReceiver);
        super.onStop();
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        toolbar.setNavigationOnClickListener(null);
    }

    /**
     * Holds one row's views and the cart item bound to it. The holder itself is the click listener
     * for the plus and minus buttons, and it is stored as the row's tag.
     */
    class CartItemViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descriptionView;
        private TextView originalPriceView;
        private TextView discountedPriceView;
        private TextView quantityView;
        private TextView slotBadgeView;

        private ImageView plusButton;
        private ImageView minusButton;
        private ImageView vegIcon;
        private SingleCartItemModel cartItem;

        public CartItemViewHolder(TextView nameView, TextView descriptionView, TextView discountedPriceView, TextView originalPriceView,
                TextView quantityView, ImageView plusButton, ImageView minusButton, ImageView vegIcon,
                TextView slotBadgeView) {
            this.nameView = nameView;
            this.descriptionView = descriptionView;
            this.discountedPriceView = discountedPriceView;
            this.originalPriceView = originalPriceView;
            this.plusButton = plusButton;
            this.minusButton = minusButton;
            this.vegIcon = vegIcon;
            this.quantityView = quantityView;
            this.slotBadgeView = slotBadgeView;
            // The strike-through is added once when the holder is created. It persists because the
            // holder and its views are reused on every rebind.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View v) {
            Map data;
            // The noun used in toasts and dialogs depends on the WIPERR flag.
            final String entity = AppConstants.WIPERR ? "Service" : "Item";
            switch (v.getId()) {
                case R.id.ib_minus:

                    // The minus button lowers the quantity only while it is above 1; for example,
                    // 3 becomes 2 and the toast reads "1 Item removed!". At quantity 1 it opens
                    // the removal dialog instead, so this button never sets the quantity to 0.
                    if (cartItem.getQuantity() > 1) {
                        cartItem.setQuantity(cartItem.getQuantity() - 1);
                        quantityView.setText("" + cartItem.getQuantity());
                        Toast.makeText(mActivity, String.format("1 %s removed!", entity), Toast.LENGTH_SHORT).show();
                        // This reaches onCartChanged, which reloads the adapter, so the whole list
                        // rebinds, not just this row.
                        ShoppingCart.getInstance(mActivity).notifyCartChanged();
                        // The analytics payload sends the item id as both "id" and "sku".
                        // "quantity" is the value after the decrement.
                        data = new HashMap();
                        data.put("name", cartItem.getItemName() + "");
                        data.put("location_id", (CatalogFacade.getLocation().getId()) + "");
                        data.put("id", cartItem.getItem_id() + "");
                        data.put("sku", cartItem.getItem_id() + "");
                        data.put("quantity", cartItem.getQuantity() + "");
                        data.put("price", cartItem.getTotalDiscountedPrice() + "");
                        data.put("catalog_id", cartItem.getCatalog_id() + "");
                        data.put("category", CatalogFacade.getFavouriteMenu().getCatalog().getName() + "");
                        Tracker.getInstance(mActivity).trackWithDefaults("Removed Product", data);
                    } else {
                        confirmRemoveItem(cartItem);
                    }
                    break;

                case R.id.ib_plus:
                    // When dine-in is available, a slot position of 0 blocks adding and shows a
                    // toast.
                    int currentBmi = ShoppingCart.getInstance(mActivity).getSlotPosition();

                    if (CatalogFacade.isDineInAvailable()) {
                        if (currentBmi == 0) {
                            ToastHelper.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                            return;
                        }
                        // An item with parent restrictions is checked against its parent's range.
                        // Otherwise its own range is checked, where 0 means unrestricted. For
                        // example, range 2 against current 3 shows a mismatch toast naming the
                        // catalog at 2 and leaves the quantity unchanged.
                        if (cartItem.hasParentAnyRestrictions()) {
                            if (cartItem.getParentBmiRange() != currentBmi) {
                                ToastHelper.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogFacade.getCatalogAt(cartItem.getParentBmiRange())));
                                return;
                            }
                        } else if (cartItem.getBmiRange() != 0 && cartItem.getBmiRange() != currentBmi) {
                            ToastHelper.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogFacade.getCatalogAt(cartItem.getBmiRange())));
                            return;
                        }
                    }

                    // When a slot is booked, the item must be available at that timing for its
                    // section and subsection, otherwise adding is refused.
                    if (ShoppingCart.getInstance(mActivity).isSlotBooked() && !CatalogFacade.isTimingAvailable(mActivity, cartItem.getSectionId(), cartItem.getSubsectionId(), cartItem.getUnavailableTimeData())) {
                        ToastHelper.showLongToast(mActivity, mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                        return;
                    }

                    // The quantity is raised only after every check above has passed without
                    // returning.
                    cartItem.setQuantity(cartItem.getQuantity() + 1);
                    quantityView.setText("" + cartItem.getQuantity());
                    Toast.makeText(mActivity, String.format("1 %s Added!", entity), Toast.LENGTH_SHORT).show();
                    ShoppingCart.getInstance(mActivity).notifyCartChanged();
                    data = new HashMap();
                    data.put("name", cartItem.getItemName() + "");
                    data.put("location_id", (CatalogFacade.getLocation().getId()) + "");
                    data.put("id", cartItem.getItem_id() + "");
                    data.put("sku", cartItem.getItem_id() + "");
                    data.put("quantity", cartItem.getQuantity() + "");
                    data.put("price", cartItem.getTotalDiscountedPrice() + "");
                    data.put("catalog_id", cartItem.getCatalog_id() + "");
                    data.put("category", CatalogFacade.getFavouriteMenu().getCatalog().getName() + "");
                    Tracker.getInstance(mActivity).trackWithDefaults("Added Product", data);
                    break;
            }
        }

        public SingleCartItemModel getCartItem() {
            return cartItem;
        }

        @SuppressWarnings("deprecation")
        private void bind(final SingleCartItemModel cartItem) {
            // The item is stored so that onClick and the list's row click act on whatever this
            // recycled row shows now.
            this.cartItem = cartItem;
            // "1" shows the veg icon, "0" the non-veg icon, and any other value hides it. A null
            // value would throw here.
            if (cartItem.getIsVeg().equalsIgnoreCase("1")) {
                vegIcon.setVisibility(View.VISIBLE);
                vegIcon.setImageResource(R.drawable.vegicon_menu);
            } else if (cartItem.getIsVeg().equalsIgnoreCase("0")) {
                vegIcon.setImageResource(R.drawable.nonvegicon_menu);
                vegIcon.setVisibility(View.VISIBLE);
            } else {
                vegIcon.setVisibility(View.INVISIBLE);
                vegIcon.setBackgroundColor(Color.TRANSPARENT);
            }
            nameView.setText(cartItem.getItemName());
            descriptionView.setText(Html.fromHtml(cartItem.getItemDescriptionWithHeading()));

            // A total discounted price of exactly 0 hides both price views.
            double itemDiscountedPrice = cartItem.getTotalDiscountedPrice();

            if (itemDiscountedPrice != 0) {
                discountedPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);

                discountedPriceView.setText(CatalogFacade.getFormattedPrice("" + itemDiscountedPrice));
                originalPriceView.setText(CatalogFacade.getFormattedPrice("" + cartItem.getTotalOriginalPrice()));
            } else {
                discountedPriceView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
            }

            quantityView.setText("" + cartItem.getQuantity());

            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);

            // This recomputes the original price's visibility and overrides the earlier branch. It
            // is shown only when the setting allows and the discount percent is non-zero. For
            // example, a discounted price of 0 with a 10 percent discount still shows the original
            // price, though its text is not updated on that path.
            if (mActivity.getSettings().isOriginalPriceVisible() && cartItem.getDiscountPercent() != 0) {
                originalPriceView.setVisibility(View.VISIBLE);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }

            // The slot badge appears only under WIPERR with a positive slot start time. The time
            // is formatted in the device's default locale and time zone as "Time Slot: " followed
            // by the weekday, full date and 12-hour time.
            if (AppConstants.WIPERR) {
                if (cartItem.getItemOrderingDateTimeModel() != null
                        && cartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis() > 0) {
                    final Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(cartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis());
                    final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy - hh:mm:ss a");
                    slotBadgeView.setVisibility(View.VISIBLE);
                    slotBadgeView.setText(String.format("Time Slot: %s", sdf.format(cal.getTime())));
                } else {
                    slotBadgeView.setVisibility(View.GONE);
                }
            } else {
                slotBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A user who is not logged in is sent to login unless the order is dine-in; this mirrors the
     * onResume condition. Otherwise the cart opens through CatalogFacade with the true flag.
     */
    private void checkout() {
        Logger.logInfo(TAG, "checkout: ");
        if (!mActivity.isLoggedIn() && ShoppingCart.getInstance(mActivity).getOrderType() != CatalogFacade.OrderType.DINE_IN) {
            Utility.takeMeToLogin(mActivity);
            return;
        }
        CatalogFacade.openCart(mActivity, true);
        Logger.logInfo(TAG, "checkout: ");
    }

    /**
     * Asks before removing an item. Yes sets the quantity to 0 before tracking, so "Removed
     * Product" reports quantity 0. The item is then removed and listeners are notified. No does
     * nothing.
     */
    private void confirmRemoveItem(final SingleCartItemModel item) {
        final String entity = AppConstants.WIPERR ? "Service" : "Item";
        String confirmation = mActivity.getString(R.string.dialog_msg_remove_item, entity);
        final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mActivity)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item.setQuantity(0);
                        Map data = new HashMap();
                        data.put("name", item.getItemName() + "");
                        data.put("location_id", (CatalogFacade.getLocation().getId()) + "");
                        data.put("id", item.getItem_id() + "");
                        data.put("sku", item.getItem_id() + "");
                        data.put("quantity", item.getQuantity() + "");
                        data.put("price", item.getTotalDiscountedPrice() + "");
                        data.put("catalog_id", item.getCatalog_id() + "");
                        data.put("category", CatalogFacade.getFavouriteMenu().getCatalog().getName() + "");
                        Tracker.getInstance(mActivity).trackWithDefaults("Removed Product", data);
                        ShoppingCart.getInstance(mActivity).removeItemAndNotify(item);
                        // The adapter is told about the change, and observers are notified
                        // afterwards. That route reaches onCartChanged, which fetches the list
                        // again.
                        cartAdapter.notifyDataSetChanged();
                        ShoppingCart.getInstance(mActivity).notifyCartChanged();
                        // Filters are cleared when the last item goes. Leaving the screen for an
                        // empty cart happens only in onResume.
                        if (ShoppingCart.getInstance(mActivity).isEmpty()) {
                            CatalogFacade.clearFilters();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setTitle(app.getAppName())
                .setMessage(confirmation);
        confirmDialog.show();
    }

    /**
     * Backs the ListView with ShoppingCart's item list. refresh() swaps in whatever list
     * ShoppingCart returns now.
     */
    private class CartItemAdapter extends BaseAdapter {

        List<SingleCartItemModel> cartItems;

        CartItemAdapter() {
            cartItems = ShoppingCart.getInstance(mActivity).getCartItems();
        }

        public void refresh() {
            cartItems = ShoppingCart.getInstance(mActivity).getCartItems();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cartItems.size();
        }

        @Override
        public SingleCartItemModel getItem(int position) {
            return cartItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not the item id, so ids shift when earlier items are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartItemViewHolder cartItemViewHolder;
            // A new row builds a holder from its inflated views, while a recycled row reuses the
            // holder stored as its tag. Both paths call bind, and setTag runs afterwards so the
            // item click listener can find the holder.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.row_item_snapcart, null);

                TextView nameView = convertView.findViewById(R.id.tv_title);
                TextView descriptionView = convertView.findViewById(R.id.tv_detail);
                TextView discountedPriceView = convertView.findViewById(R.id.tv_discountedpricewithcurrency);
                TextView originalPriceView = convertView.findViewById(R.id.tv_originalpricewithcurrency);
                ImageView plusButton = convertView.findViewById(R.id.ib_plus);
                ImageView minusButton = convertView.findViewById(R.id.ib_minus);
                ImageView vegIcon = convertView.findViewById(R.id.vegView);
                TextView quantityButton = convertView.findViewById(R.id.ib_quantity);
                TextView slotBadgeView = convertView.findViewById(R.id.tv_slot_badge);

                cartItemViewHolder = new CartItemViewHolder(nameView, descriptionView, discountedPriceView, originalPriceView,
                        quantityButton, plusButton, minusButton, vegIcon, slotBadgeView);
                cartItemViewHolder.bind(getItem(position));
            } else {
                cartItemViewHolder = (CartItemViewHolder) convertView.getTag();
                cartItemViewHolder.bind(getItem(position));
            }
            convertView.setTag(cartItemViewHolder);
            return convertView;
        }
    }
}
