/*
 * Binds one catalog item to a retail list row showing a title, price, veg marker, optional image,
 * cart count and add and remove buttons. setLayout must run before bind, since bind switches on
 * the stored layout and a null layout throws NullPointerException there. bind also stores the item
 * and adapter reference that the shared click listener reads, and attaches that listener to both
 * buttons on each call. Adds pass dine-in and booked-slot checks before the cart changes, and a
 * successful add or remove asks the adapter to redraw when it is still reachable.
 */
package com.galnevel.sections.catalog.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.ImageDialog;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import app.util.DialogCallback;
import app.util.ToastHelper;

import java.lang.ref.WeakReference;

public class RetailCatalogItemHolder extends AnimatedViewHolder {

    private HolderActivity activity;
    private Item item;

    private ImageView iconView;
    private TextView titleView;
    private TextView priceView;
    private TextView originalPriceView;
    private ImageView typeView;
    private ViewFlipper flipper;
    private ImageView addView;
    private ImageView removeView;
    private TextView countView;
    private WeakReference<CatalogAdapter> listenerRef;

    private CatalogLayout layout;

    /**
     * The row gets the click listener here, while the add and remove buttons get it in bind. The
     * activity is taken from countView's context and cast to HolderActivity, so any other context
     * throws ClassCastException.
     */
    public RetailCatalogItemHolder(View itemView) {
        super(itemView);

        priceView = itemView.findViewById(R.id.row_retail_cat_item_price);
        originalPriceView = itemView.findViewById(R.id.row_retail_cat_item_price_orign);
        titleView = itemView.findViewById(R.id.row_retail_cat_item_title);
        typeView = itemView.findViewById(R.id.row_retail_cat_item_type);
        addView = itemView.findViewById(R.id.row_retail_cat_item_add);
        removeView = itemView.findViewById(R.id.row_retail_cat_item_remove);
        countView = itemView.findViewById(R.id.row_retail_cat_item_count);
        itemView.setOnClickListener(clickListener);
        iconView = itemView.findViewById(R.id.row_retail_cat_item_icn);
        flipper = itemView.findViewById(R.id.row_retail_cat_item_flipper);

        activity = (HolderActivity) countView.getContext();
        // ORs strike-through into the existing paint flags so the original price always shows
        // crossed out.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    void bind(WeakReference<CatalogAdapter> weakReference, Item item) {
        this.item = item;
        this.listenerRef = weakReference;

        // A discounted price of 0 hides the original price; priceView then shows itemPrice, which
        // is 0 in that branch, through getItemNote. Example: discounted 90, price 120 and discount
        // 30 show 90 beside a struck 120 when settings allow; discount 0 hides the struck price
        // with INVISIBLE.
        double itemPrice = Double.parseDouble("" + item.getDiscountedPrice());
        if (itemPrice != 0) {
            priceView.setVisibility(View.VISIBLE);

            priceView.setText(CatalogFacade.getItemNote("" + item.getDiscountedPrice()));
            originalPriceView.setText(CatalogFacade.getItemNote("" + item.getPrice()));

            if (activity.getSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0)
                originalPriceView.setVisibility(View.VISIBLE);
            else
                originalPriceView.setVisibility(View.INVISIBLE);

        } else {
            originalPriceView.setVisibility(View.INVISIBLE);
            priceView.setText(CatalogFacade.getItemNote("" + itemPrice));
        }

        titleView.setText(item.getName());

        // "1" picks the veg icon, "0" the non-veg icon, and any other value hides the marker while
        // keeping its space; a null flag throws here.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.drawable.ic_veg);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.drawable.ic_nonveg);
        } else {
            typeView.setVisibility(View.INVISIBLE);
        }

        // Attached on every bind, always with the same listener instance held by this holder.
        addView.setOnClickListener(clickListener);
        removeView.setOnClickListener(clickListener);

        //  Update current count for item
        String count = ShoppingCart.getInstance(activity).getQuantityForItem(item.getId());
        // The cart's quantity string is shown as it is, with no parsing, so nothing here can throw
        // on a non-numeric value.
        countView.setText(count);

        //  Set UI accordingly
        switch (this.layout) {
            case NO_IMAGE:
                iconView.setVisibility(View.GONE);
                break;
            case SECTION_LEVEL_IMAGE:
                iconView.setVisibility(View.GONE);
                break;

            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
            case ITEM_LEVEL_IMAGE_WIDE:
                try {
                    iconView.setVisibility(View.VISIBLE);
                    if (item.getPhoto().size() > 0) {
                        String url = item.getPhoto().get(0).getLargeImg();
                        // Requests a tenth-size thumbnail alongside the full image, with
                        // no_image_logo as both placeholder and error image and all disk caching
                        // enabled.
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(activity).load(url);

                        thumbnailRequest.thumbnail(0.1f);

                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.no_image_logo)
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);

                        thumbnailRequest.apply(options);
                        thumbnailRequest.into(iconView);
                        iconView.setVisibility(View.VISIBLE);

                    } else {
                        iconView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        // Availability picks the flipper child: 0 for available items, 1 for unavailable ones.
        if (!item.isAvailable()) {
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * One listener for the row and both buttons; it reads item and listenerRef at click time, so
     * it acts on whatever bind set last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A row tap sends an item with options or addons to updateCartItem. A plain item whose
            // first photo has a non-empty URL opens it in an ImageDialog with the name. A plain
            // item without such a photo falls through to the switch below.
            if (v == itemView) {
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    //  Has options or addon and/or both.

                    CatalogFacade.updateCartItem(item, false, null);
                    return;

                } else {
                    if (item.getPhoto().size() > 0 && !TextUtils.isEmpty(item.getPhoto().get(0).getLargeImg())) {
                        ImageDialog dialog = new ImageDialog();
                        dialog.setData(
                                item.getName(),
                                item.getPhoto().get(0).getLargeImg()
                        );

                        dialog.show(((HolderActivity)v.getContext()).getFragmentManager(), "img_dialog");
                        return;
                    }
                }
            }

            switch (v.getId()) {
                case R.id.row_retail_cat_item_add:
                    // Plain items are added one at a time after the checks; items with any option
                    // or addon go to updateCartItem instead.
                    if (item.getOption().size() <= 0 && item.getAddon().size() <= 0) {
                        // With dine-in on, slot position 0 blocks the add, a parent restriction
                        // must equal the position, and an item range of 0 accepts any position.
                        // Example: position 1 with item range 2 shows the mismatch toast naming
                        // getCatalogAt(2).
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

                        // Only a booked slot triggers the timing check, and a false result from
                        // isTimingAvailable stops the add with a toast.
                        if (ShoppingCart.getInstance(activity).isSlotBooked()) {
                            if (!CatalogFacade.isTimingAvailable(activity, item.getSectionId(), item.getSubsectionId(), item.getUnavailableTimeData())) {
                                ToastHelper.showShortToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }
                        }

                        ShoppingCart.getInstance(activity).addItem(CatalogFacade.createCartItem(item));
                        ShoppingCart.getInstance(activity).notifyCartChanged();
                        ToastHelper.showShortToast(activity, "1 item added!");

                        if (listenerRef != null && listenerRef.get() != null)
                            listenerRef.get().notifyDataSetChanged();

                    } else {
                        //  Has options or addon and/or both.
                        CatalogFacade.updateCartItem(item, false, null);
                    }

                    break;
                case R.id.row_retail_cat_item_remove:
                    // count is read under the cart item id, while decrementItem below is given the
                    // item id.
                    int count = Integer.parseInt(ShoppingCart.getInstance(activity).getQuantityForItem(CatalogFacade.createCartItem(item).getItem_id()));

                    // Items with options or addons never decrement here; the OK and Cancel
                    // dialog's onShow callback calls CatalogFacade.clearCart.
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
                    } else {
                        // A count below 1 asks the adapter to redraw without touching the cart.
                        // Example: count 2 decrements to 1 and shows the removed toast.
                        if (count < 1) {
                            listenerRef.get().notifyDataSetChanged();
                        } else {
                            if (ShoppingCart.getInstance(activity).decrementItem(item.getId())) {
                                ShoppingCart.getInstance(activity).notifyCartChanged();
                                ToastHelper.showShortToast(activity, "1 item removed!");

                                if (listenerRef != null && listenerRef.get() != null)
                                    listenerRef.get().notifyDataSetChanged();

                            } else {
                                ToastHelper.showShortToast(activity, "removing item failed!");
                            }
                        }
                    }

                // The remove case has no break of its own and falls through here, where default
                // only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * Calls setSearchQuery with the item id when checked and removeItem when unchecked, then
     * clearSearch in both cases, reading the item field as bind last set it.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private CompoundButton.OnCheckedChangeListener favListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                CatalogFacade.setSearchQuery(item.getId());
            else
                CatalogFacade.removeItem(item.getId());

            CatalogFacade.clearSearch();
        }
    };

    /**
     * Stores the layout that the next bind switches on to decide whether the item image shows.
     */
    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }
}
