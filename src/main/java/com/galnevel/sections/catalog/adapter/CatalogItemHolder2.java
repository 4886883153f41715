/*
 * Binds one catalog item to a list row and turns taps on the row, its add button and its plus and
 * minus controls into cart changes. bind stores the item and the adapter reference that the shared
 * click listener reads later, so bind must run before any click is handled. Prices, the veg
 * marker, button colours, the image and a custom label come from the item, the activity's settings
 * and checkout data, and the current cart quantity decides whether the add button or the quantity
 * control shows. Plus and add clicks pass dine-in and booked-slot checks before the ShoppingCart
 * from getInstance changes.
 */
package com.galnevel.sections.catalog.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import app.util.DialogCallback;
import app.util.ToastHelper;
import app.image.transform.effects.UnavailableItemTransformation;

import java.lang.ref.WeakReference;

public class CatalogItemHolder2 extends AnimatedViewHolder {

    private HolderActivity activity;
    private Item item;

    private ImageView imageView;
    private TextView titleView;
    private TextView discountPriceView;
    private TextView originalPriceView;
    private TextView descriptionView;
    private ImageView typeView;
    private ViewFlipper flipper;
    private WeakReference<CatalogAdapter> listenerRef;
    private LikeButton favButton;

    private AppCompatButton addButton;
    private LinearLayout quantityLayout;
    private ImageView plusButton;
    private ImageView minusButton;
    private TextView quantityView;
    private TextView availableLabel;
    private TextView customLabel;

    /**
     * Looks up each child view once and gives the row and its three buttons one shared listener,
     * which onClick tells apart by view identity and id. The context is cast to HolderActivity, so
     * a row inflated from any other context throws ClassCastException here.
     */
    public CatalogItemHolder2(View itemView) {
        super(itemView);

        activity = (HolderActivity) itemView.getContext();

        availableLabel = itemView.findViewById(R.id.tv_available);
        customLabel = itemView.findViewById(R.id.tv_custom_label);
        discountPriceView = itemView.findViewById(R.id.cat_item_disc_price);
        originalPriceView = itemView.findViewById(R.id.cat_item_orig_price);
        titleView = itemView.findViewById(R.id.cat_item_title);
        descriptionView = itemView.findViewById(R.id.cat_item_description);
        typeView = itemView.findViewById(R.id.cat_item_type);
        addButton = itemView.findViewById(R.id.btnAdd);
        quantityLayout = itemView.findViewById(R.id.btParent);
        plusButton = itemView.findViewById(R.id.ib_plus);
        minusButton = itemView.findViewById(R.id.ib_minus);
        quantityView = itemView.findViewById(R.id.ib_quantity);
        favButton = itemView.findViewById(R.id.cat_item_fav);
        itemView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);
        imageView = itemView.findViewById(R.id.cat_item_image);
        flipper = itemView.findViewById(R.id.cat_item_btns_flipper);

        // ORs the strike-through flag into the existing paint flags, keeping any flags already
        // set, so the original price always reads as crossed out.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Sets every view on each call because holders are reused for other items, and any view left
     * unset would keep the previous item's state.
     */
    void bind(WeakReference<CatalogAdapter> weakReference, Item item) {
        this.item = item;
        this.listenerRef = weakReference;

        boolean isFav = CatalogFacade.isItemFavourite(this.item.getId() + "");

        // This parse sits outside any try, so a non-numeric quantity string from the cart throws
        // NumberFormatException and stops the bind.
        int count = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));

        minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        plusButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        quantityView.setTextColor(ContextCompat.getColor(activity, R.color.white));

        favButton.setLiked(isFav);
        // The listener is replaced on every bind and reads the holder's current item, so a
        // recycled row acts on the item bound last. unLiked removes the favourite and liked adds it.
        favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                CatalogFacade.removeItem(CatalogItemHolder2.this.item.getId());
                CatalogFacade.clearSearch();
            }

            @Override
            public void liked(LikeButton likeButton) {
                CatalogFacade.setSearchQuery(CatalogItemHolder2.this.item.getId());
                CatalogFacade.clearSearch();
            }
        });

        // The discounted price goes through its string form, and 0 is taken as no price, which
        // hides both price views. Example: discounted 80, price 100 and discount 20 show 80 beside
        // a struck 100 when settings allow it.
        double itemPrice = Double.parseDouble("" + item.getDiscountedPrice());
        if (itemPrice != 0) {
            originalPriceView.setVisibility(View.VISIBLE);
            discountPriceView.setVisibility(View.VISIBLE);
            discountPriceView.setText(CatalogFacade.getItemNote("" + item.getDiscountedPrice()));
            originalPriceView.setText(CatalogFacade.getItemNote("" + item.getPrice()));

            // Overrides the VISIBLE set above: the original price shows only when settings allow
            // it and the discount is non-zero, so discount 0 leaves just the discounted price.
            if (activity.getSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0)
                originalPriceView.setVisibility(View.VISIBLE);
            else
                originalPriceView.setVisibility(View.GONE);

        } else {
            originalPriceView.setVisibility(View.GONE);
            discountPriceView.setVisibility(View.GONE);
        }

        titleView.setText(item.getName());
        descriptionView.setText(item.getDescription());

        // isVeg is a string flag: "1" shows the veg icon, "0" the non-veg icon, and any other
        // value hides the marker with INVISIBLE, which keeps its layout space. A null flag throws
        // NullPointerException here.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.drawable.vegicon_menu);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.drawable.nonvegicon_menu);
        } else {
            typeView.setVisibility(View.INVISIBLE);
        }

        // Both colours are parsed from checkout settings strings in Color.parseColor format such
        // as "#RRGGBB", and a string it cannot parse throws IllegalArgumentException.
        int color = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int textcolor = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        ViewCompat.setBackgroundTintList(addButton, ColorStateList.valueOf(color));
        addButton.setTextColor(textcolor);

        // Built before the availability check so the unavailable branch can add
        // UnavailableItemTransformation to the same request options.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.no_image_logo);

        // Unavailable items show the label and hide the whole button flipper, so no cart control
        // can be reached for them.
        if (!item.isAvailable()) {
            availableLabel.setVisibility(View.VISIBLE);
            flipper.setVisibility(View.GONE);
            options.transform(new UnavailableItemTransformation());
        } else {
            flipper.setVisibility(View.VISIBLE);
            availableLabel.setVisibility(View.GONE);

            // Here the quantity is read by the item id, not the cart item id used above. A parse
            // failure leaves count at 0. Example: cart quantity "2" shows the quantity control
            // reading 2, while a non-numeric value gives 0 and the add button.
            count = 0;
            try {
                count = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(item.getId()));
            } catch (Exception e) {
            }

            if (count > 0) {
                quantityLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                quantityLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }

            quantityView.setText(String.valueOf(count));
        }

        // Only the first photo's large image is loaded. Any exception, such as from a null photo
        // list, is caught and printed, leaving the image view as it was.
        try {
            if (item.getPhoto().size() > 0) {
                String url = item.getPhoto().get(0).getLargeImg();
                Glide.with(activity).load(url)
                        .apply(options)
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label shows when the item has at least one option or addon; INVISIBLE otherwise
        // keeps its space in the row.
        if (this.item.getOption().size() > 0 || this.item.getAddon().size() > 0) {
            customLabel.setVisibility(View.VISIBLE);
        } else {
            customLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One listener for the row and all three buttons. It reads the item and listenerRef fields at
     * click time, so it acts on whatever bind set last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A tap on the row goes straight to updateCartItem without any of the dine-in or slot
            // checks the plus path makes.
            if (v == itemView) {
                CatalogFacade.updateCartItem(item, false, null);
                return;
            }

            switch (v.getId()) {
                case R.id.ib_plus:
                    // Items with options or addons are handed to updateCartItem instead of being
                    // added here, so they skip every check below.
                    if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                        //  Has options or addon and/or both.
                        CatalogFacade.updateCartItem(item, false, null);
                        return;
                    }

                    // With dine-in on, a slot position of 0 blocks adding. Otherwise a parent
                    // restriction must equal the position exactly, while an item range of 0
                    // accepts any position. Example: position 2, no parent restriction and item
                    // range 3 shows the mismatch toast with getCatalogAt(3); item range 0 passes.
                    int customerBMI = ShoppingCart.getInstance(activity).getSlotPosition();
                    if (CatalogFacade.isDineInAvailable()) {
                        if (customerBMI == 0) {
                            ToastHelper.showShortToast(activity, R.string.error_msg_catalog_needs_bmi);
                            return;
                        } else {
                            if (item.hasParentAnyRestrictions()) {
                                if (item.getParentBmiRange() != customerBMI) {
                                    ToastHelper.showShortToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogFacade.getCatalogAt(item.getParentBmiRange())));
                                    return;
                                }
                            } else {
                                if (item.getBmiRange() != 0 && item.getBmiRange() != customerBMI) {
                                    ToastHelper.showShortToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, CatalogFacade.getCatalogAt(item.getBmiRange())));
                                    return;
                                }
                            }
                        }
                    }

                    // The timing check runs only when a slot is booked; isTimingAvailable gets the
                    // item's section, subsection and unavailable time data, and false stops the
                    // add with a toast.
                    if (ShoppingCart.getInstance(activity).isSlotBooked()) {
                        if (!CatalogFacade.isTimingAvailable(activity, item.getSectionId(), item.getSubsectionId(), item.getUnavailableTimeData())) {
                            ToastHelper.showShortToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                            return;
                        }
                    }

                    // The quantity control, flipper and slide animation update before the cart
                    // changes. The adapter is told last, and only if it is still reachable.
                    quantityLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    flipper.setDisplayedChild(1);

                    animateSlide(quantityView, true);

                    // Each press adds exactly one cart item built by createCartItem, then the cart
                    // is told it changed before the toast shows.
                    ShoppingCart.getInstance(activity).addItem(CatalogFacade.createCartItem(item));
                    ShoppingCart.getInstance(activity).notifyCartChanged();
                    ToastHelper.showShortToast(activity, "1 item added!");

                    if (listenerRef != null && listenerRef.get() != null)
                        listenerRef.get().notifyDataSetChanged();

                    break;

                // Add reuses the plus path through performClick so the same BMI and preorder
                // checks apply. That path swaps in the quantity control once the item is added.
                case R.id.btnAdd:
                    plusButton.performClick();
                    break;

                case R.id.ib_minus:
                    // adminId holds the cart quantity under the cart item id; 0 means there is
                    // nothing to remove, so the tap is ignored with no message.
                    int adminId = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));
                    if (adminId == 0)
                        return;

                    // For items with options or addons the minus button never decrements; it shows
                    // an OK and Cancel dialog whose onShow callback calls CatalogFacade.clearCart
                    // and whose onDismiss does nothing.
                    if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                        Utility.showOKAndCancelDialogWithCallback(activity, "Oops !! Multiple combinations of this Item found in your cart. Please click \u2018OK' to edit this item.", new DialogCallback() {
                            @Override
                            public void onShow() {
                                CatalogFacade.clearCart();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });

                        return;
                    }

                    // decrementItem reports success as a boolean; on false only a failure toast
                    // shows and the row's controls stay as they were.
                    if (adminId >= 1) {
                        if (ShoppingCart.getInstance(activity).decrementItem(item.getId())) {

                            animateSlide(quantityView, false);
                            ShoppingCart.getInstance(activity).notifyCartChanged();

                            ToastHelper.showShortToast(activity, "1 item removed!");
                            if (listenerRef != null && listenerRef.get() != null)
                                listenerRef.get().notifyDataSetChanged();

                            // adminId was read before decrementing, so 1 means the quantity has
                            // just reached 0 and the add button comes back. Example: 3 becomes 2
                            // and the control stays; 1 becomes 0 and the add button shows.
                            if (adminId == 1){
                                quantityLayout.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastHelper.showShortToast(activity, "removing item failed!");
                        }
                    }
                    break;

                default:
                    break;

            }
        }
    };

    public void setLayout(CatalogLayout layout) {
        // Nothing to do
    }
}
