/*
 * A bottom cart bar view that shows the shopping cart's total price and item count, tinted with
 * checkout colors from the app's secondary data, and handles taps on its cart, blocker and
 * checkout sections. It redraws whenever the shared ShoppingCart notifies it through CartObserver;
 * it registers on attach and unregisters on detach. Checkout runs a chain of guards: a non-empty
 * cart, the minimum order, a chosen slot when dine-in is available, and login and verification. It
 * then either resets the order type for recommended items, or filters the cart by timing and
 * fetches a JSON result that opens a terms dialog or the returned url.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.CustomBehaviour;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DefaultBehavior annotation makes a CoordinatorLayout parent attach CustomBehaviour to this
 * view without the layout XML declaring it.
 */
@CoordinatorLayout.DefaultBehavior(CustomBehaviour.class)
public class CatalogCartBarWidget extends LinearLayout implements CartObserver, View.OnClickListener {

    /**
     * Cast from the constructor's Context, so inflating this view with any other Context type
     * throws ClassCastException.
     */
    private HolderActivity holderActivity;
    /**
     * Serialises the whole ShoppingCart into the InitiateCheckout tracking event.
     */
    private Gson gson;
    /**
     * Decides what a tap on the cart section does: true clears filters, false clears the cart.
     */
    private boolean cartScreen;
    /**
     * Defaults to true. Together with the showRecommendedItems setting and isReadyForOrder, it
     * selects the reset-order-type branch of checkout.
     */
    private boolean recommendedEnabled = true;


    public CatalogCartBarWidget(Context context) {
        this(context,null);
    }

    public CatalogCartBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is attached to this view, so the findViewById calls below and in every other
        // method look inside it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.catalogue_new_bottom_cart_layout, this, true);
        this.holderActivity = (HolderActivity) context;

        // The overlay starts hidden, so its dine-in toast is reachable only once something makes
        // it visible again.
        findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(GONE);

        gson = new Gson();
        // Runs before applyColors, which replaces the quantity badge background and re-tints it
        // with primary colors. The secondary colors set here show only after the next cart change.
        updateCartViews();
        applyColors();

    }

    /**
     * Called at construction and on every cart change; it never reapplies the rest of the color
     * scheme.
     */
    private void updateCartViews() {
        String value = "" + ShoppingCart.getInstance(holderActivity).getTotalPrice();
        // Commas are stripped so Double.parseDouble can read a grouped value, for example
        // "1,250.50" becomes "1250.50".
        value = CatalogFacade.getItemNote(value).replaceAll(",", "");

        // A zero total hides the amount and its label with INVISIBLE, so they keep their space in
        // the bar instead of collapsing.
        if (Double.parseDouble(value) != 0) {
            findViewById(R.id.tv_cart_total_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_total).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_cart_total_amount)).setText(CatalogFacade.getTotalPrice() + value);
        } else {
            findViewById(R.id.tv_cart_total_amount).setVisibility(INVISIBLE);
            findViewById(R.id.tv_total).setVisibility(INVISIBLE);
        }

        // The quantity badge shows only for a positive count and is tinted with the secondary
        // button colors. At zero it is GONE, though its text is still set below.
        if (ShoppingCart.getInstance(holderActivity).getTotalQuantity() > 0) {
            findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getSecondaryButtonTextColor()));
            findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getSecondaryButtonColor()), PorterDuff.Mode.SRC_ATOP);

        } else {
            findViewById(R.id.tv_quantity).setVisibility(GONE);
        }

        ((TextView) findViewById(R.id.tv_quantity)).setText(ShoppingCart.getInstance(holderActivity).getTotalQuantity() + "");
    }

    /**
     * Read by onClick to choose the cart section's action.
     */
    public boolean getCartScreen() {
        return cartScreen;
    }

    @Override
    protected void onAttachedToWindow() {


        findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(this);
        findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(this);
        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(this);
        // Registers for onCartChanged callbacks; the observer and the click listeners are attached
        // here and removed again in onDetachedFromWindow.
        ShoppingCart.getInstance(holderActivity).addCartObserver(this);
        super.onAttachedToWindow();

        Logger.logInfo("CatalogCartBarWidget", "onAttachedToWindow: ");
    }

    /**
     * Color.parseColor throws IllegalArgumentException if any configured checkout color string is
     * not a valid color.
     */
    public void applyColors() {

        // A fresh circle drawable replaces the badge background, so the tint at the end of this
        // method applies to it.
        findViewById(R.id.tv_quantity).setBackground(ContextCompat.getDrawable(holderActivity, R.drawable.bg_circle));

        //view bottom holder bg color
        View root = findViewById(R.id.cart_bottom_layout_parent);
        // The bar uses the primary button color as its background, and its icon and labels use the
        // primary button text color.
        root.setBackgroundColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));

        (((ImageView) findViewById(R.id.im_cart))).setColorFilter(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        (((TextView) findViewById(R.id.tv_total))).setTextColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_cart_total_amount)).setTextColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_checkout)).setTextColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));

        ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));

        // The badge inverts the bar's scheme: its text uses the button color and its circle uses
        // the button text color.
        findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Redraws only the totals and badge, not the colors.
     */
    @Override
    public void onCartChanged() {
        updateCartViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // On the cart screen this clears filters. Elsewhere an empty cart shows a toast, and a
            // non-empty one calls clearCart.
            case R.id.cart_bottom_layout_section_cart:
                if (getCartScreen()) {
                    CatalogFacade.clearFilters();
                } else {
                    if (ShoppingCart.getInstance(holderActivity).isEmpty())
                        ToastHelper.showLongToast(holderActivity, R.string.please_add_item_cart);
                    else
                        CatalogFacade.clearCart();
                }
                break;

            // Shown only while the blocker overlay is visible and covering the bar.
            case R.id.cart_bottom_layout_blocker_overlay:
                ToastHelper.showShortToast(holderActivity, "Sorry, Dine-In orders are not accepted!");
                break;

            case R.id.cart_bottom_layout_section_checkout:
                checkout();
                break;
        }
    }

    /**
     * Reverses onAttachedToWindow so the cart stops calling back into a view no longer on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(null);
        findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(null);
        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(null);
        ShoppingCart.getInstance(holderActivity).removeCartObserver(this);

        super.onDetachedFromWindow();
        Logger.logInfo("CatalogCartBarWidget", "onDetachedFromWindow: ");
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }


    public void setCartScreen(boolean cartScreen) {
        this.cartScreen = cartScreen;

    }

    /**
     * Removes cart items whose ordering slot is no longer available.
     * Returns false when any item was removed.
     */
    public static boolean filterCartByTiming(HolderActivity activity) {
        // Items are removed through an iterator over the list that getCartItems returns.
        List<SingleCartItemModel> shoppingCarts = ShoppingCart.getInstance(activity).getCartItems();

        boolean isAllCorrect = true;
        Iterator<SingleCartItemModel> iterator = shoppingCarts.iterator();
        LocationDataModel locationDataModel = CatalogFacade.getLocation();
        ArrayList<LocationPropertyTimingData> timings = locationDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();
        locationDataModel.getLocationPropertyDataModel().getOffday().split(",");

        // With no timings the method returns true before the loop, so no item is removed.
        if (timings == null || timings.size() == 0) {
            return true;
        }
        // An item stays only if it has a timing model, its weekday is not a closed day, and its
        // slot start text matches a slot for that weekday and the cart's current order type.
        while (iterator.hasNext()) {
            SingleCartItemModel singleCartItemModel = iterator.next();
            ItemOrderingDateTimeModel dateTimeModel = singleCartItemModel.getItemOrderingDateTimeModel();

            Logger.logVerbose("CatalogCartBarWidget", "SlotTimecheckout: item found " + singleCartItemModel.getItemName());

            if (dateTimeModel == null) {
                Logger.logVerbose("CatalogCartBarWidget", "SlotTimecheckout: timing NULL! Removing Item");
                isAllCorrect = false;
                iterator.remove();
            } else if (CatalogTimingUtility.isStoreClosedToday(locationDataModel, dateTimeModel.getSlotWeekday())) {
                Logger.logVerbose("CatalogCartBarWidget", "SlotTimecheckout: Day is closed! Removing Item");
                iterator.remove();
                isAllCorrect = false;
            } else {
                ArrayList<String[]> checkingTimings = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(dateTimeModel.getSlotWeekday(), ShoppingCart.getInstance(activity).getOrderType(), locationDataModel);

                boolean match = false;
                // Compares case-insensitively against the first element of each slot array. For
                // example, a slot start of "10:00 AM" matches {"10:00 am", …}. The loop does not
                // break, and match stays true once set.
                for (String[] _timing : checkingTimings) {
                    String startText = _timing[0];
                    if (dateTimeModel.getSlotStartTimeText().equalsIgnoreCase(startText)) {
                        Logger.logVerbose("CatalogCartBarWidget", "SlotTimecheckout: Timing matched!");
                        match = true;
                    }
                }

                if (!match) {
                    Logger.logVerbose("CatalogCartBarWidget", "SlotTimecheckout: Timing mismatch..removing...");
                    iterator.remove();
                    isAllCorrect = false;
                }
            }
        }

        return isAllCorrect;
    }


    /**
     * Each failed guard shows a toast or opens login and returns without fetching anything.
     */
    protected void checkout() {
        if (!ShoppingCart.getInstance(holderActivity).isEmpty()) {
            if (CatalogFacade.validateMinOrder(holderActivity)) {
                if (CatalogFacade.isDineInAvailable()) {
                    // When dine-in is available, a slot position of 0 is treated as no slot chosen
                    // and blocks checkout.
                    if (ShoppingCart.getInstance(holderActivity).getSlotPosition() == 0) {
                        ToastHelper.showLongToast(holderActivity, com.galnevel.smokinjoes.R.string.error_msg_catalog_needs_bmi);
                        return;
                    }
                }


                // When the combined check fails, login opens if the user is not logged in, needs
                // verification, or the skip-and-continue setting is on. A logged-in, verified user
                // with that setting off continues.
                if (!UserController.getInstance(holderActivity).isCheckForLoginWithVerificationAndMergePassed(holderActivity)) {
                    if (!holderActivity.isLoggedIn()) {
                        Utility.takeMeToLogin(holderActivity);
                        return;
                    } else {
                        if (UserController.getInstance(holderActivity).doVerificationNeeded(holderActivity)) {
                            Utility.takeMeToLogin(holderActivity);
                            return;
                        }

                        if (holderActivity.getSettings().isSkipAndContinueEnabled()) {
                            Utility.takeMeToLogin(holderActivity);
                            return;
                        }
                    }
                }

                // With recommended items shown, enabled and the order ready, checkout only resets
                // the order type and skips timing filtering and the fetch.
                if (holderActivity.getSettings().showRecommendedItems() && recommendedEnabled && CatalogFacade.isReadyForOrder()) {
                    CatalogFacade.resetOrderType();
                } else {
                    // Because of short-circuiting, filterCartByTiming runs only when
                    // AppConstants.WIPERR is true. Otherwise itemsRemoved is false and the cart is
                    // fetched unfiltered.
                    boolean itemsRemoved = AppConstants.WIPERR && !filterCartByTiming(holderActivity);

                    if (itemsRemoved) {
                        // itemsRemoved can be true only when WIPERR is true, so this branch always
                        // yields "Service".
                        String orderType  = AppConstants.WIPERR?"Service":"Item";
                        Utility.showOKDialogWithCallbackLabelAndTitle(holderActivity, holderActivity.getString(R.string.label_cart_items_removed), holderActivity.getString(R.string.error_msg_cart_items_removed,orderType), null, holderActivity.getString(R.string.btn_label_yeah_sure));
                        // Redraws totals after removal. The user must tap checkout again to
                        // proceed.
                        onCartChanged();
                    } else {
                        // Opens the checkout URL, or the terms dialog when the response carries a checkout message
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                String url = null;
                                try {
                                    // A missing "result", "success", "url" or "error" key throws
                                    // JSONException. The outer catch handles it and skips
                                    // tracking.
                                    JSONObject result = new JSONObject(data.toString()).getJSONObject("result");
                                    String success = result.getString("success");
                                    if (success.equalsIgnoreCase("1")) {
                                        url = result.getString("url");

                                        // A missing "data" object is caught here, leaving dataJson
                                        // null so the url opens directly.
                                        JSONObject dataJson = null;
                                        try {
                                            dataJson = new JSONObject(result.toString()).getJSONObject("data");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // When "data" is present, only a non-empty
                                        // checkout_message opens the terms dialog with the url.
                                        // Otherwise setItemSelected opens the url.
                                        if (dataJson != null) {
                                            String tnc = dataJson.optString("checkout_message");
                                            if (!TextUtils.isEmpty(tnc)) {
                                                CatalogController.showTermsDialog(CatalogCartBarWidget.this.holderActivity, tnc, url, false);
                                            } else {
                                                CatalogFacade.setItemSelected(url, false);
                                            }
                                        } else {
                                            CatalogFacade.setItemSelected(url, false);
                                        }
                                    } else {
                                        // With any "success" other than "1", the server's "error"
                                        // text is shown. Tracking still runs afterwards.
                                        String error = result.getString("error");
                                        Toast.makeText(CatalogCartBarWidget.this.holderActivity, error, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // The return skips the tracking below for responses that fail
                                    // to parse.
                                    e.printStackTrace();
                                    ToastHelper.showLongToast(holderActivity, "Something Went Wrong");
                                    return;
                                }
                                // Runs after every successful response that parsed; onFailure is
                                // never tracked.
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("cart_data", gson.toJson(ShoppingCart.getInstance(holderActivity)));
                                Tracker.getInstance(holderActivity).trackWithDefaults("InitiateCheckout", hashMap);

                            }

                            @Override
                            public void onFailure(Object message) {
                                ToastHelper.showLongToast(holderActivity, "Something Went Wrong");
                            }
                        };

                        // The cart is checked for emptiness again before fetching.
                        if (ShoppingCart.getInstance(holderActivity).isEmpty())
                            ToastHelper.showShortToast(getContext(), R.string.please_add_item_cart);
                        else
                            CatalogFacade.fetchCatalog(callback, holderActivity);

                    }
                }
            }
        } else {
            ToastHelper.showLongToast(holderActivity, R.string.please_add_item_cart);
        }
    }

    /**
     * Lets the host turn off the recommended-items branch of checkout.
     */
    public void setRecommendedEnabled(boolean recommendedEnabled) {
        this.recommendedEnabled = recommendedEnabled;
    }
}
