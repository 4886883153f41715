/*
 * Binds one catalog item row to its views and turns taps on it into shopping cart changes.
 * bindItem fills in the prices, labels, veg marker, subscription chip and image, and shows either
 * the Add button or the quantity stepper, using the item and the shared ShoppingCart singleton.
 * setLayout must be called before bindItem. Taps go through onClick: Add reuses the plus handler,
 * which runs its checks and then sends the item to customization, to a date and slot picker, or
 * straight to addToCart. Minus decrements the cart, and the subscription chip loads plans behind a
 * login check. Cart changes reach the adapter through a weak reference, so the holder does not
 * keep the adapter alive.
 */
package com.galnevel.sections.catalog.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.CatalogTimeSlotDialog;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.sections.catalog.entity.subscriptionmodel.PojoSubscriptionPlans;
import com.galnevel.sections.catalog.subscription2.SubscriptionDialog;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A single listener serves the row, Add, plus, minus and subscription views, and onClick tells
 * them apart by view identity and id. animateSlide comes from AnimatedViewHolder and slides the
 * quantity text on each add or remove.
 */
public class ItemViewHolder extends AnimatedViewHolder implements View.OnClickListener {
    private static final String TAG = ItemViewHolder.class.getSimpleName();
    private final TextView descriptionView;
    private AppCompatButton addButton;
    private TextView titleView;
    private TextView discountedPriceView;
    private TextView originalPriceView;
    private TextView subscriptionView;

    private TextView quantityView; // quantity tracker in items view (number of item in cart)
    private ImageView plusView, minusView;
    private LinearLayout quantityLayout;
    private ImageView iconView;
    private ImageView vegView;
    private TextView customLabelView;
    /**
     * Taken from the row's context, so the holder only works inside a HolderActivity. Any other
     * context throws ClassCastException in the constructor.
     */
    private HolderActivity activity;
    private Item item;
    private WeakReference<CatalogAdapter> listenerRef;      // notified when the cart changes

    /**
     * Decides in bindItem whether the item image is loaded. It has no default, and switching on a
     * null enum throws NullPointerException, so setLayout must come first.
     */
    private CatalogLayout layout;

    public ItemViewHolder(View view) {
        super(view);
        discountedPriceView = view.findViewById(R.id.tv_discountedpricewithcurrency);
        subscriptionView = view.findViewById(R.id.tvSubscription);
        originalPriceView = view.findViewById(R.id.tv_originalpricewithcurrency);
        titleView = view.findViewById(R.id.tv_title);
        descriptionView = view.findViewById(R.id.tv_description);
        customLabelView = view.findViewById(R.id.tv_custom_label);
        addButton = view.findViewById(R.id.btnAdd);
        quantityLayout = view.findViewById(R.id.btParent);
        plusView = view.findViewById(R.id.ib_plus);
        minusView = view.findViewById(R.id.ib_minus);
        quantityView = view.findViewById(R.id.ib_quantity);
        iconView = view.findViewById(R.id.icon_l4_item);
        vegView = view.findViewById(R.id.vegView);
        // Every cart, settings, toast and dialog call in this class goes through this activity.
        activity = (HolderActivity) discountedPriceView.getContext();
        // The strike-through flag is ORed into the existing flags so the view's other paint flags
        // stay set.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Row and Add listeners are set once here. Plus, minus and subscription listeners are set
        // again on every bind.
        view.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }

    /**
     * Fully resets every view it touches on each call, because a recycled holder still shows the
     * previous item's state. Price, stock and image branches each set visibility both ways for the
     * same reason.
     */
    public void bindItem(WeakReference<CatalogAdapter> listenerRef, final Item item) {
        this.item = item;
        this.listenerRef = listenerRef;
        /** gray minus button when the item is in the cart, light gray otherwise **/
        if (Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id())) > 0) {
            minusView.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusView.setColorFilter(Color.LTGRAY);
        }

        /* the custom label is shown only for items with options or add-ons */
        if (this.item.getOption().size() <= 0 && this.item.getAddon().size() <= 0) {
            customLabelView.setVisibility(View.GONE);
        } else {
            customLabelView.setVisibility(View.VISIBLE);
        }

        // A discounted price of zero hides both price views. For example, with discounted price
        // 8.0, price 10.0, a nonzero discount and the original-price setting on, both are shown
        // and 10.0 is struck through. With discount 0, only 8.0 shows.
        if (Double.parseDouble("" + item.getDiscountedPrice()) != 0) {
            originalPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setText(CatalogFacade.getFormattedPrice("" + item.getDiscountedPrice()));
            originalPriceView.setText(CatalogFacade.getFormattedPrice("" + item.getPrice()));
            if (!activity.getSettings().isOriginalPriceVisible() || item.getDiscount() == 0) {
                originalPriceView.setVisibility(View.GONE);
            } else {
                originalPriceView.setVisibility(View.VISIBLE);
            }
        } else {
            discountedPriceView.setVisibility(View.GONE);
            originalPriceView.setVisibility(View.GONE);
        }

        titleView.setText(item.getName());
        descriptionView.setText(item.getDescription());

        // Button colours come from the checkout settings as colour strings. Color.parseColor
        // throws IllegalArgumentException if a string is not a valid colour.
        int primaryColor = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int primaryTextColor = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        // The subscription chip shows only when the order type is delivery, the item's flag is the
        // string "1" and the current location supports subscriptions.
        if (ShoppingCart.getInstance(activity).getOrderType() == CatalogFacade.OrderType.DELIVERY
                && item.isSubscribable().equals("1") && CatalogFacade.getLocation().isSubscriptionAvailable()) {
            subscriptionView.setVisibility(View.VISIBLE);
            // The chip's background must be a GradientDrawable, or this cast throws. The outline
            // is 2 pixels wide in the primary colour.
            GradientDrawable gradientDrawable = (GradientDrawable) subscriptionView.getBackground();
            gradientDrawable.setStroke(2, primaryColor);
            subscriptionView.setTextColor(primaryColor);
        } else {
            subscriptionView.setVisibility(View.GONE);
        }

        ViewCompat.setBackgroundTintList(addButton, ColorStateList.valueOf(primaryColor));
        addButton.setTextColor(primaryTextColor);

        // "1" and "0" pick the veg and non-veg icons. Any other value uses INVISIBLE rather than
        // GONE, so the icon's space stays and row alignment holds.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            vegView.setVisibility(View.VISIBLE);
            vegView.setImageResource(R.drawable.vegicon_menu);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            vegView.setImageResource(R.drawable.nonvegicon_menu);
            vegView.setVisibility(View.VISIBLE);
        } else {
            vegView.setVisibility(View.INVISIBLE);
            vegView.setBackgroundColor(Color.TRANSPARENT);
        }
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        subscriptionView.setOnClickListener(this);

        // An unavailable item shows the availability label, and both the stepper and the Add
        // button are hidden.
        if (!this.item.isAvailable()) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            int quantity = 0;
            // If the cart quantity cannot be parsed, it stays 0, which shows the Add button and
            // sets the text to 0.
            try {
                quantity = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(item.getId()));
            } catch (Exception e) {
                // quantity stays 0 when it cannot be read
            }
            if (quantity > 0) {
                quantityLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                quantityLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            quantityView.setText(String.valueOf(quantity));
        }

        // Only ALL_IMAGES and ITEM_LEVEL_IMAGE load the item photo. The two section-level and
        // no-image layouts hide the icon.
        switch (layout) {
            case SECTION_LEVEL_IMAGE:
            case NO_IMAGE:
                iconView.setVisibility(View.GONE);
                break;
            case ALL_IMAGES:
            case ITEM_LEVEL_IMAGE:
                try {
                    iconView.setVisibility(View.VISIBLE);
                    // With an empty photo list the icon is hidden, and break leaves the whole
                    // switch.
                    if (!(item.getPhoto().size() > 0)) {
                        iconView.setVisibility(View.GONE);
                        break;
                    } else {
                        String imgurl = item.getPhoto().get(0).getLargeImg();
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                        // The placeholder and error drawable are the same, so a failed load looks
                        // like a pending one. Disk caching is off, and each image is
                        // centre-cropped to the view.
                        options.error(R.drawable.no_image_logo)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.no_image_logo)
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(imgurl);
                        requestBuilder.apply(options);
                        requestBuilder.into(iconView);
                        iconView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any failure while setting up the image load is only printed, so binding
                    // finishes with the icon in whatever state it reached.
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Used only when WIPERR is set. It asks the cart for a date starting today, then a time slot
     * for that date, and only then adds the item with the slot attached. The onFailure callbacks
     * do nothing, so a cancelled picker adds nothing.
     */
    private void openSlotPicker() {
        ShoppingCart.getInstance(activity).showDatePicker(new ResultCallback() {
            @Override
            public void onFailure(Object object) {

            }

            @Override
            public void onSuccess(Object object) {
                final Calendar chosenDate = (Calendar) object;
                final long chosenDayInMillis = chosenDate.getTimeInMillis();
                final LocationDataModel location = CatalogFacade.getLocation();
                ArrayList<LocationPropertyTimingData> timingsData = location.getLocationPropertyDataModel().getLocationPropertyTimingData();
                // The chosen date's day of week is checked against the location's weekly closures,
                // not against today's date.
                boolean isClosedToday = CatalogTimingUtility.isStoreClosedToday(location, chosenDate.get(Calendar.DAY_OF_WEEK));
                if (isClosedToday) {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.label_store_will_be_closed,
                            new SimpleDateFormat("EEEE, MMMM d, yyyy").format(chosenDate.getTime())));
                    // The picker reopens after the closed-day toast, so this repeats until an open
                    // day is chosen or the picker is cancelled.
                    openSlotPicker();
                    return;
                }
                // With no timing data for the location, the flow stops silently and nothing is
                // added.
                if (timingsData == null || !(timingsData.size() > 0))
                    return;
                Bundle extras = new Bundle();
                // The chosen day in milliseconds, a start-slot flag and a title are passed to the
                // slot dialog in a Bundle.
                extras.putLong("chosen_day", chosenDayInMillis);
                extras.putBoolean("end_time", false);
                extras.putString("title", "Choose a Slot");
                CatalogTimeSlotDialog.show(activity.getSupportFragmentManager(), extras, new ResultCallback() {
                    @Override
                    public void onFailure(Object object) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // A null result from the slot dialog is treated as no selection.
                        if (object == null)
                            return;
                        ItemOrderingDateTimeModel time = (ItemOrderingDateTimeModel) object;
                        Logger.logInfo(TAG, "onSuccess: " + time.getSlotStartTimeText() + "\nStarItMillis");
                        Date date = chosenDate.getTime();
                        // The slot text is built with <br/> tags, a date line and then a slot
                        // line, and is stored on the cart item through addToCart.
                        String slotInfo = "<br/><br/>Booking Date : " + new SimpleDateFormat("EEEE, MMM d, yyyy").format(date);
                        slotInfo += "<br/>Booking slot : " + time.getSlotStartTimeText();
                        addToCart(time, slotInfo);
                    }
                });
            }
        }, Calendar.getInstance());
    }

    /**
     * Returns true in two cases. The first is when the combined verification and merge check
     * passes, or the order type is dine-in. The second is when the user is logged in, needs no
     * verification and skip-and-continue is off. In every other case it opens the login screen as
     * a side effect and returns false.
     */
    private boolean isLoginSatisfied() {
        if (UserController.getInstance(activity).isCheckForLoginWithVerificationAndMergePassed(activity)
                || (ShoppingCart.getInstance(activity).getOrderType() == CatalogFacade.OrderType.DINE_IN)) {
            return true;
        } else if (activity.isLoggedIn()
                && !UserController.getInstance(activity).doVerificationNeeded(activity)
                && !activity.getSettings().isSkipAndContinueEnabled()) {
            return true;
        }
        Utility.takeMeToLogin(activity);
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap on the row itself passes the item to CatalogFacade.updateCartItem, the same call
        // used for items with options. It returns early, so the minus tint is not refreshed.
        if (v == itemView) {
            CatalogFacade.updateCartItem(item, false, null);
            return;
        }
        switch (v.getId()) {
            case R.id.btnAdd:
                // The Add button reuses the plus handler, so every check on adding runs once, in
                // one place. addToCart swaps in the stepper once the item is added.
                plusView.performClick();
                break;
            case R.id.tvSubscription:
                // The subscription plan request is made only after the login check.
                if (isLoginSatisfied()) {
                    LocationDataModel location = CatalogFacade.getLocation();
                    showSubscriptionPlans(location);
                }

                break;
            case R.id.ib_plus:
                // The cart's slot position is read as bmi, and the checks below run only when
                // dine-in is available.
                int bmi = ShoppingCart.getInstance(activity).getSlotPosition();
                if (CatalogFacade.isDineInAvailable()) {
                    // A value of 0 means none has been chosen, so nothing can be added yet.
                    if (bmi == 0) {
                        ToastHelper.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    }
                    // A parent restriction takes precedence: the item must match the parent's
                    // range. Otherwise the toast names the catalog at that range.
                    if (item.hasParentAnyRestrictions() && item.getParentBmiRange() != bmi) {
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                CatalogFacade.getCatalogAt(item.getParentBmiRange())));
                        return;
                    }
                    // Without a parent restriction, the item's own range applies, and 0 means
                    // unrestricted. For example, with bmi 2 and an item range of 3, the toast
                    // names catalog 3 and nothing is added.
                    if (!item.hasParentAnyRestrictions()
                            && item.getBmiRange() != 0 && item.getBmiRange() != bmi) {
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                CatalogFacade.getCatalogAt(item.getBmiRange())));
                        return;
                    }
                }
                if (!item.isAvailable()) {
                    ToastHelper.showShortToast(activity, R.string.msg_item_out_of_stock);
                    return;
                }
                // The timing check runs only when WIPERR is off and a slot is already booked. It
                // rejects items outside their section, subsection or item availability windows.
                if (!AppConstants.WIPERR && ShoppingCart.getInstance(activity).isSlotBooked()) {
                    // wipe or service no need to check timing
                    if (!CatalogFacade.isTimingAvailable(activity, item.getSectionId(), item.getSubsectionId(), item.getUnavailableTimeData())) {
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                        return;
                    }
                }
                // Items with options or add-ons are never added directly from here. They are
                // passed to updateCartItem instead.
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    CatalogFacade.updateCartItem(item, false, null);
                    break;
                }
                // With WIPERR set, a date and slot must be chosen first, and the add happens later
                // inside the picker callback.
                if (AppConstants.WIPERR) {
                    openSlotPicker();
                    break;
                }
                addToCart(null, null);
                break;
            case R.id.ib_minus:
                // Reads the quantity by the cart item's id. A zero quantity returns early, which
                // also skips the tint refresh at the end.
                int quantity = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));
                if (quantity == 0)
                    return;
                // decrement
                String mode = AppConstants.WIPERR ? "Service" : "Item";
                // For items with options or add-ons, a confirmation dialog is shown instead of a
                // single decrement. Its onShow callback calls CatalogFacade.clearCart.
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    String text = activity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                    Utility.showOKAndCancelDialogWithCallback(activity, text, new DialogCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onShow() {
                            // reset cart
                            CatalogFacade.clearCart();
                        }

                    });

                    break;
                }
                if (quantity < 1) {
                    break;
                }
                // decrementItem reports success. Only on success is the slide animated, the cart
                // listeners and adapter notified, and a toast shown.
                if (ShoppingCart.getInstance(activity).decrementItem(item.getId())) {
                    animateSlide(quantityView, false);
                    ShoppingCart.getInstance(activity).notifyCartChanged();
                    Toast.makeText(activity, String.format("1 %s removed!", mode), Toast.LENGTH_SHORT).show();
                    //notify the change if needed
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().notifyDataSetChanged();
                    }
                    // The quantity was read before the decrement, so 1 here means the item is now
                    // gone, and the Add button replaces the stepper.
                    if (quantity == 1) {
                        quantityLayout.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    Toast.makeText(activity, String.format("removing %s failed!", mode), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every branch that reaches this point refreshes the minus tint from the cart afterwards:
        // gray while the item is in the cart, light gray once it is not.
        if (Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id())) > 0) {
            minusView.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusView.setColorFilter(Color.LTGRAY);
        }

    }

    /**
     * Switches the row to the stepper and animates it before adding to the cart. Slot time and
     * slot text are optional, and null or empty values leave the cart item's fields unset. The
     * cart listeners and then the adapter are notified, and the adapter only if it has not been
     * collected.
     */
    private void addToCart(ItemOrderingDateTimeModel slotTime, String slotInfo) {
        String mode = AppConstants.WIPERR ? "Service" : "Item";
        quantityLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
        // The true argument is passed for adding, where minus passes false.
        animateSlide(quantityView, true);
        SingleCartItemModel cartItem = CatalogFacade.createCartItem(item);
        if (slotTime != null)
            cartItem.setItemOrderingDateTimeModel(slotTime);
        if (!TextUtils.isEmpty(slotInfo))
            cartItem.setSlot_info(slotInfo);
        ShoppingCart.getInstance(activity).addItem(cartItem);
        ShoppingCart.getInstance(activity).notifyCartChanged();
        Toast.makeText(activity, String.format("1 %s Added!", mode), Toast.LENGTH_SHORT).show();
        //notify the change if needed
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().notifyDataSetChanged();
        }

    }

    /**
     * Sends the item and location ids through CatalogFacade.addItemToCart and parses the JSON
     * reply into PojoSubscriptionPlans. The slots string is stored in app preferences under
     * "subscription_slots" before the plans are checked. A non-empty plan list opens the dialog.
     * An empty list, or missing data, shows a toast, using the server message when one exists.
     */
    private void showSubscriptionPlans(LocationDataModel location) {
        CatalogFacade.addItemToCart(activity, item.getId(), location.getId(), new ResultCallback() {
            @Override
            public void onFailure(Object object) {
                // The failure payload is cast to String, so callers must pass a message string
                // here.
                Toast.makeText(activity, (String) object, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                String json = object.toString();
                Logger.logDebug(TAG, "getSubscriptionPlans onSuccess: " + json);
                try {
                    PojoSubscriptionPlans model = new Gson().fromJson(json, PojoSubscriptionPlans.class);
                    if (model.getResult().getData() != null) {
                        List<Plan> listPlans = model.getResult().getData().getPlans();
                        String slots = model.getResult().getData().slots;
                        activity.app.getAppPreferences().edit().putString("subscription_slots", slots).apply();
                        if (listPlans.size() > 0) {
                            showSubscriptionDialog(listPlans);
                        } else
                            Toast.makeText(activity, "No plans available right now.", Toast.LENGTH_SHORT).show();
                    } else {
                        String message = model.getResult().getMessage() != null ? model.getResult().getMessage() : "No plans available right now.";
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply is only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSubscriptionDialog(List<Plan> listPlans) {
        // Gson builds List fields as ArrayList, which this cast relies on. Both dialog callbacks
        // do nothing here.
        SubscriptionDialog dialog = new SubscriptionDialog(activity, item, CatalogFacade.getLocation().getId(), (ArrayList<Plan>) listPlans,
                new SubscriptionDialog.DialogActionListener() {
                    @Override
                    public void onCloseClicked() {
                    }

                    @Override
                    public void onSubmitClicked() {

                    }
                });
        // The tag lets showIfNotShown skip showing the dialog again while one with the same tag is
        // already shown.
        dialog.showIfNotShown(activity.getSupportFragmentManager(), "SubscriptionDialog");
    }
}
