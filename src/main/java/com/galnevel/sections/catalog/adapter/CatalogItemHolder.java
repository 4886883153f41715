/*
 * Binds one catalog item row to its views and turns taps on the row, the plus button and the minus
 * button into shopping cart changes. bind stores the item and an adapter reference, then fills in
 * the price, name, diet icon, availability, quantity and photo. onClick reads that stored item, so
 * bind has to run before any tap. Adding passes checks on the dine-in slot, stock and booked
 * timing, then goes to CatalogFacade.updateCartItem, to a date and slot picker when
 * AppConstants.WIPERR is set, or straight to addToCart. After a change the cart is notified and
 * the adapter is asked for a full refresh.
 */
package com.galnevel.sections.catalog.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.galnevel.smokinjoes.R;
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

public class CatalogItemHolder extends AnimatedViewHolder implements View.OnClickListener {
    private static final String LOG_TAG = CatalogItemHolder.class.getSimpleName();
    private TextView discountedPriceView, originalPriceView, titleView, descriptionView;
    private TextView customLabelView;
    private ImageView plusButton, minusButton, iconView, vegView;
    private TextView quantityView;

    /**
     * Set by bind and read by every click path; replaced each time the holder is reused.
     */
    private Item item;
    private HolderActivity activity;
    /**
     * Held weakly and checked for both null and a cleared referent before each refresh.
     */
    private WeakReference<CatalogAdapter> itemCallbackRef;


    public CatalogItemHolder(View itemView) {
        super(itemView);
        discountedPriceView = itemView.findViewById(R.id.tv_discountedpricewithcurrency);
        originalPriceView = itemView.findViewById(R.id.tv_originalpricewithcurrency);
        titleView = itemView.findViewById(R.id.tv_title);
        descriptionView = itemView.findViewById(R.id.tv_description);

        customLabelView = itemView.findViewById(R.id.tv_custom_label);
        plusButton = itemView.findViewById(R.id.ib_plus);
        minusButton = itemView.findViewById(R.id.ib_minus);
        quantityView = itemView.findViewById(R.id.ib_quantity);


        iconView = itemView.findViewById(R.id.icon_l4_item);
        vegView=itemView.findViewById(R.id.vegView);
        // The context of the inflated views is cast to HolderActivity, so rows must be inflated
        // with that activity or construction throws.
        activity = (HolderActivity) discountedPriceView.getContext();

        // The strike-through is set once here, so every reuse of the holder keeps the original
        // price struck out.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Row taps reach onClick, which tells them apart from button taps by comparing the view
        // with itemView.
        itemView.setOnClickListener(this);
    }

    /**
     * Opens the cart's date picker starting at today. A closed day shows a toast and reopens the
     * picker. Otherwise, when the location has timing data, it shows the slot dialog and adds the
     * item with the chosen slot. If the timing list is null or empty nothing more happens, and
     * failures from the picker or the dialog are ignored.
     */
    private void showTimeSlotPicker() {
        ShoppingCart.getInstance(activity).showDatePicker(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                final Calendar selectedDate = (Calendar) object;
                final long startTimeInMillis = selectedDate.getTimeInMillis();

                final LocationDataModel locationDataModel = CatalogFacade.getLocation();
                final ArrayList<LocationPropertyTimingData> timingList = locationDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData();
                //check if the store is closed on the selected day
                if (CatalogTimingUtility.isStoreClosedToday(locationDataModel, selectedDate.get(Calendar.DAY_OF_WEEK))) {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.label_store_will_be_closed,
                            new SimpleDateFormat("EEEE, MMMM d, yyyy").format(selectedDate.getTime())));
                    // The return stops this callback, so a closed day never reaches the slot
                    // dialog; only the reopened picker continues.
                    showTimeSlotPicker();
                    return;
                }

                if (timingList != null && timingList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // chosen_day carries the picked date in epoch millis to the slot dialog.
                    bundle.putLong("chosen_day", startTimeInMillis);
                    bundle.putBoolean("end_time", false);
                    bundle.putString("title", "Choose a Slot");
                    CatalogTimeSlotDialog.show(activity.getSupportFragmentManager(), bundle, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // A null result adds nothing to the cart.
                            if (object == null) {
                                return;
                            }
                            ItemOrderingDateTimeModel itemOrderingDateTimeModel = (ItemOrderingDateTimeModel) object;
                            Logger.logInfo(LOG_TAG, "onSuccess: " + itemOrderingDateTimeModel.getSlotStartTimeText() + "\nStarItMillis");
                            Date startDate = selectedDate.getTime();

                            // Builds HTML-style slot text: two line breaks, the booking date as
                            // weekday, short month, day and year, one break, then the slot start
                            // text. addToCart stores it as the slot info.
                            String tag = "<br/><br/>Booking Date : " + new SimpleDateFormat("EEEE, MMM d, yyyy").format(startDate);
                            String tag1 = tag + "<br/>Booking slot : " + itemOrderingDateTimeModel.getSlotStartTimeText();

                            addToCart(itemOrderingDateTimeModel, tag1);
                        }

                        @Override
                        public void onFailure(Object object) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Object object) {

            }
        }, Calendar.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Row tap: a customizable item is handed over with no cart entry, any other item with its
        // cart entry looked up by id. The early return skips the minus tint refresh at the end.
        if (v == itemView) {
            if (item.isCustomizable())
                CatalogFacade.updateCartItem(item, false, null);
            else
                CatalogFacade.updateCartItem(item, true, ShoppingCart.getInstance(activity).getItemById(item.getId() + ""));
            return;
        }
        switch (v.getId()) {
            case R.id.ib_minus:
                // The cart returns the quantity as a string, which is parsed here. At zero the
                // click returns without any change or tint refresh.
                int quantity = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));
                if (quantity != 0) {
                    String item_name = AppConstants.WIPERR ? "Service" : "Item";
                    // An item with any option or addon skips the one-unit decrement. Instead a
                    // dialog opens, and CatalogFacade.clearCart runs from its onShow callback.
                    if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                        String message = activity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                        Utility.showOKAndCancelDialogWithCallback(activity, message, new DialogCallback() {
                            @Override
                            public void onShow() {
                                CatalogFacade.clearCart();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                        break;
                    }
                    // Only a positive count is decremented; after the break the minus tint is
                    // still refreshed below.
                    if (quantity > 0) {
                        if (ShoppingCart.getInstance(activity).decrementItem(item.getId())) {
                            animateSlide(quantityView, false);
                            ShoppingCart.getInstance(activity).notifyCartChanged();
                            Toast.makeText(activity, String.format("1 %s removed!", item_name), Toast.LENGTH_SHORT).show();
                            if (itemCallbackRef != null && itemCallbackRef.get() != null) {
                                // The full refresh rebinds the visible rows, which is how
                                // quantityView shows the new count.
                                itemCallbackRef.get().notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(activity, String.format("removing %s failed!", item_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    return;
                }
                break;
            case R.id.ib_plus:
                // Dine-in checks: slot 0 blocks every add. An item whose parent has restrictions
                // must match the parent's range; otherwise a non-zero own range must match the
                // slot. Example: with slot 2 and an unrestricted parent, an item range of 3 shows
                // the mismatch toast naming getCatalogAt(3), while range 0 accepts any slot.
                int slot = ShoppingCart.getInstance(activity).getSlotPosition();
                if (CatalogFacade.isDineInAvailable()) {
                    if (slot == 0) {
                        ToastHelper.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else {
                        if (item.hasParentAnyRestrictions() && item.getParentBmiRange() != slot) {
                            ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch
                                    , CatalogFacade.getCatalogAt(item.getParentBmiRange())));
                            return;
                        } else if (!item.hasParentAnyRestrictions() && item.getBmiRange() != 0 && item.getBmiRange() != slot) {
                            ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch
                                    , CatalogFacade.getCatalogAt(item.getBmiRange())));
                            return;
                        }
                    }
                }

                if (!item.isAvailable()) {
                    ToastHelper.showShortToast(activity, R.string.msg_item_out_of_stock);
                    return;
                }
                // This timing check runs only when AppConstants.WIPERR is off and a slot is
                // already booked. The item's section, subsection and unavailable times go to
                // CatalogFacade.isTimingAvailable.
                if (!AppConstants.WIPERR && ShoppingCart.getInstance(activity).isSlotBooked() &&
                        !CatalogFacade.isTimingAvailable(activity, item.getSectionId(), item.getSubsectionId(), item.getUnavailableTimeData())) {
                    ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                    return;
                }
                // An item with any option or addon goes to updateCartItem instead of having one
                // unit added directly.
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    CatalogFacade.updateCartItem(item, false, null);
                    break;
                }
                // Here adding waits for a date and slot, and addToCart runs later from the picker
                // callback. The tint refresh below therefore still sees the old quantity until the
                // adapter rebinds the row.
                if (AppConstants.WIPERR) {
                    showTimeSlotPicker();
                    break;
                }
                // Falls through into default, which only breaks.
                addToCart(null, null);
            default:
                break;
        }

        // The minus tint reflects the cart after the click: gray while the item has units, light
        // gray at zero. Example: removing the last unit turns it light gray.
        int quantity = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));
        if (quantity > 0)
            minusButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(activity, R.color.gray));
        else minusButton.setColorFilter(Color.LTGRAY);

    }


    /**
     * Resets every view it touches, so it must run on each reuse. The adapter reference stored
     * here is the one the click handlers use to refresh.
     */
    public void bind(WeakReference<CatalogAdapter> catalogAdapter, Item item) {
        this.item = item;
        itemCallbackRef = catalogAdapter;

        int quantity = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));
        if (quantity > 0)
            minusButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(activity, R.color.gray));

        else minusButton.setColorFilter(Color.LTGRAY);
        customLabelView.setVisibility(View.GONE);

        // A discounted price of 0 hides both prices. Otherwise the discounted price shows, and the
        // struck original shows only when settings allow it and the discount is non-zero. Example:
        // discounted 80, price 100, discount 20 shows both; discount 0 shows only 80.
        if (Double.parseDouble(item.getDiscountedPrice() + "") != 0) {
            originalPriceView.setVisibility(View.VISIBLE);

            discountedPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setText(CatalogFacade.getFormattedPrice(item.getDiscountedPrice() + ""));
            originalPriceView.setText(CatalogFacade.getFormattedPrice(item.getPrice() + ""));

            if (activity.getSettings().isOriginalPriceVisible() && !(item.getDiscount() == 0)) {
                originalPriceView.setVisibility(View.VISIBLE);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }

        } else {
            discountedPriceView.setVisibility(View.GONE);
            originalPriceView.setVisibility(View.GONE);
        }


        titleView.setText(item.getName());
        descriptionView.setText(item.getDescription());
        // The description text is set, but the view is hidden in every bind.
        descriptionView.setVisibility(View.GONE);

        // isVeg "1" shows the veg icon and "0" the non-veg icon. Any other value makes the icon
        // INVISIBLE, so it keeps its space.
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

        // An unavailable item shows the out-of-stock label and hides btParent; an available one
        // shows the reverse.
        if (item.isAvailable() == false) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            itemView.findViewById(R.id.btParent).setVisibility(View.VISIBLE);
        }

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        int in_cart = 0;
        // Any parse failure leaves the shown count at 0.
        try {
            in_cart = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(item.getId()));
        } catch (Exception e) {

        }
        quantityView.setText(String.valueOf(in_cart));
        iconView.setVisibility(View.VISIBLE);
        // Only the first photo's large image is loaded, with no disk cache. The same drawable
        // serves as both placeholder and error image.
        if (item.getPhoto().size() > 0) {
            String thumblnailUrl = item.getPhoto().get(0).getLargeImg();

            // Request our image from the network using Glide
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.no_image_logo)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.no_image_logo);

            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(thumblnailUrl);
            requestBuilder.apply(options);

            requestBuilder.into(iconView);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one unit built from the bound item, attaching the slot model and slot text only when
     * given; both are null on the direct plus path. The animation starts before the cart changes.
     * Then the cart is notified, a toast is shown and the adapter is refreshed.
     */
    private void addToCart(ItemOrderingDateTimeModel itemOrderingDateTimeModel, String slot_info) {
        String item_name = AppConstants.WIPERR ? "Service" : "Item";
        animateSlide(quantityView, true);

        SingleCartItemModel cartItemModel = CatalogFacade.createCartItem(item);
        if (itemOrderingDateTimeModel != null)
            cartItemModel.setItemOrderingDateTimeModel(itemOrderingDateTimeModel);
        if(!TextUtils.isEmpty(slot_info))
            cartItemModel.setSlot_info(slot_info);
        ShoppingCart.getInstance(activity).addItem(cartItemModel);
        ShoppingCart.getInstance(activity).notifyCartChanged();
        Toast.makeText(activity, String.format("1 %s Added!", item_name), Toast.LENGTH_SHORT).show();

        if (itemCallbackRef != null && itemCallbackRef.get() != null) {
            itemCallbackRef.get().notifyDataSetChanged();
        }
    }

    public void bindLayout(CatalogLayout catalogLayout) {
    }
}
