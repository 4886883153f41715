/*
 * Shows one catalog item's detail screen and turns the user's choices into a cart entry: a
 * quantity, one value per option group, any number of values per addon group, and a special
 * instruction. onCreate builds the working SingleCartItemModel from saved state or from the
 * arguments, and onCreateView finds and fills the views. Every later change writes to that cart
 * model, then calls refreshPriceAndCount and, for choices, populateRows to redraw. The bottom bar
 * and the add button run the same availability, dine-in range and pre-order timing checks before
 * acting. A subscription order type swaps the customization area for a subscribe button that loads
 * plans through CatalogFacade, and the option and addon pickers use nested adapters that hold weak
 * references to the item, the cart model and this fragment.
 */
package com.galnevel.sections.catalog.itemdetail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.hometabs.SlideClickListener;
import app.hometabs.SlidePagerAdapter;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.CatalogTimeSlotDialog;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.catalog.entity.Addon;
import com.galnevel.sections.catalog.entity.AttributeOption;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.Option;
import com.galnevel.sections.catalog.entity.Photo;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.sections.catalog.entity.subscriptionmodel.PojoSubscriptionPlans;
import com.galnevel.sections.catalog.subscription2.SubscriptionDialog;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CatalogItemDetailFragment extends HolderPageFragment implements View.OnClickListener, SlideClickListener {
    /**
     * Log tag used by the slot booking and subscription plan callbacks.
     */
    private static final String TAG = CatalogItemDetailFragment.class.getSimpleName();
    // View tag key holding the row index of an option/addon row
    public static final int TAG_KEY_ID = "KEY_TAG".hashCode();
    private LinearLayout specialInstructionLayout;
    /**
     * Set in onAttach and used throughout for settings, strings, dialogs and ShoppingCart lookups.
     */
    private HolderActivity holderActivity;
    private LayoutInflater inflater;
    private HomeTabData homeTabData;
    private Gson gson;
    private TextView quantityView;
    private ProgressBar progressBar;
    private TextView discountPriceView;
    private TextView displayDiscountPriceView;
    private LikeButton favoriteButton;
    /**
     * After onCreateView this holds the description plus the collapse hint when the description
     * exceeds 120 characters, and the raw description otherwise.
     */
    private String fullDescription;
    private boolean descriptionExpanded;
    private LinearLayout optionsLayout;
    private TextView descriptionView;
    private boolean isFavorite;
    private Toolbar toolbar;
    /**
     * True when the screen was opened with an existing cart entry. It switches the button text and
     * the confirmation toast from Add to Update, and makes onCreate take the starting quantity
     * from that entry.
     */
    private boolean editing;
    private TextView addToCartButton;
    /**
     * Count shown in the quantity view. Each change also goes through cartItem.setQuantity, so the
     * two move together. It starts at zero for a new item.
     */
    private int quantity = 0;
    /**
     * Tapping the toolbar navigation icon calls CatalogFacade.clearFilters and does nothing else
     * in this class.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CatalogFacade.clearFilters();
        }
    };
    /**
     * Any app bar offset change forces the toolbar visible, so collapsing or expanding the bar
     * does not leave it hidden.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            CatalogItemDetailFragment.this.toolbar.setVisibility(View.VISIBLE);
        }
    };
    private TextView subscribeView;
    private RadioGroup orderTypeGroup;
    /**
     * Holds one of two string constants, PARAM_ORDER_TYPE_ONE_TIME or
     * PARAM_ORDER_TYPE_SUBSCRIPTION. It is saved, restored, and compared case-insensitively by
     * restoreOrderType.
     */
    private String orderType;
    /**
     * Working cart entry that every control on this screen edits. addToCart hands it to
     * ShoppingCart through replaceItem.
     */
    private SingleCartItemModel cartItem;
    private Item item;
    /**
     * Decided in onCreate from the catalog layout id. True shows the photo pager; false collapses
     * the app bar to toolbar height.
     */
    private boolean useGalleryLayout;
    /**
     * Filled only in the gallery branch of onCreateView. openPhotoGallery therefore passes an
     * empty list when the layout has no gallery or the item has no photos.
     */
    private ArrayList<PhotoDataModel> photos;
    private String truncatedDescription;

    public CatalogItemDetailFragment() {
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    CatalogFacade.setSearchQuery(item.getId());
                    CatalogItemDetailFragment.this.isFavorite = true;
                    return;
                }
                CatalogFacade.removeItem(item.getId());
                CatalogItemDetailFragment.this.isFavorite = false;
            }
        };
        // Defaults that onCreate and onCreateView may replace: empty description strings, an empty
        // photo list and the one-time order type.
        this.truncatedDescription = "";
        this.fullDescription = "";
        this.photos = new ArrayList<>();
        this.orderType = "PARAM_ORDER_TYPE_ONE_TIME";
    }

    /**
     * Colors the toolbar with the checkout primary button colors and shows the item name as its
     * title. Color.parseColor throws IllegalArgumentException on a malformed color string, and
     * item must already be set, so this runs from onCreateView after onCreate.
     */
    private void applyToolbarStyle() {
        int buttonColor = Color.parseColor(this.holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int buttonTextColor = Color.parseColor(this.holderActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());
        this.toolbar.setBackgroundColor(buttonColor);
        ((TextView) this.toolbar.findViewById(R.id.tv_item_title)).setTextColor(buttonTextColor);
        ((TextView) this.toolbar.findViewById(R.id.tv_item_title)).setText(this.item.getName());
    }

    /**
     * Rebuilds every option, addon and special instruction row from scratch: both containers are
     * emptied, the rows come from buildRows, and each row's description and amount are filled from
     * the current cart model choices. Runs once from onCreateView and again after each picker or
     * instruction dialog confirms, so the shown text follows cartItem.
     */
    private void populateRows() {
        final List<ItemRow> rows = buildRows(this.item);
        // Clearing both containers first keeps repeated calls from stacking duplicate rows.
        this.optionsLayout.removeAllViews();
        this.specialInstructionLayout.removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            final View rowView = View.inflate(this.holderActivity, R.layout.catalogue_new_item_info_single_item, null);
            TextView titleText = rowView.findViewById(R.id.tv_title);
            TextView amountText = rowView.findViewById(R.id.tv_amount);
            TextView descriptionText = rowView.findViewById(R.id.tv_description);
            ItemRow itemRow = rows.get(i);
            titleText.setText(itemRow.title);
            descriptionText.setText(itemRow.description);
            // Placeholder amount from the row's own price. For option and addon rows that price is
            // 0 and the text is replaced below; the special instruction row blanks it.
            amountText.setText("+ " + CatalogFacade.getFormattedPrice("" + itemRow.price));
            // The divider is hidden on the final row of the list, and buildRows always makes that
            // the special instruction row.
            if (i == rows.size() - 1) {
                rowView.findViewById(R.id.cat_item_divider).setVisibility(View.GONE);
            }
            // The tag holds the index into the rows list captured by this call. The click
            // handler reads it back from the same list, so views and list must always be rebuilt
            // together.
            rowView.setTag(TAG_KEY_ID, Integer.valueOf(i));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemRow clickedRow = rows.get(((Integer) rowView.getTag(CatalogItemDetailFragment.TAG_KEY_ID)).intValue());
                    // Clicks dispatch by enum ordinal: 0 is OPTIONS, 1 is ADDONS and 3 is
                    // SPECIAL_INSTRUCTION, while EXTRA_INFO (2) does nothing. Reordering RowType
                    // changes which picker opens.
                    int ordinal = clickedRow.type.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 3) {
                                return;
                            }
                            showSpecialInstructionDialog();
                            return;
                        }
                        showAddonPicker(clickedRow);
                        return;
                    }
                    showOptionPicker(clickedRow);
                }
            });
            // Addon rows list the chosen addon names comma-joined, such as Cheese, Olives. They
            // show the group's discounted addon total only when it is non-zero. With nothing
            // chosen, they show the generic addon hint and no amount.
            if (itemRow.type == RowType.ADDONS) {
                List<ItemAddonModel> currentAddonListforAttributeID = this.cartItem.getCurrentAddonListforAttributeID(itemRow.id);
                if (!currentAddonListforAttributeID.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (ItemAddonModel itemAddonModel : currentAddonListforAttributeID) {
                        if (sb.length() == 0) {
                            sb.append(itemAddonModel.name);
                        } else {
                            sb.append(", ");
                            sb.append(itemAddonModel.name);
                        }
                        Float.parseFloat(itemAddonModel.price);
                    }
                    descriptionText.setText("" + sb);
                    // The total goes through CatalogFacade.getItemNote, and the result is parsed
                    // with Double.parseDouble. It must come back as a numeric string, or a
                    // NumberFormatException is thrown.
                    String addonsPrice = CatalogFacade.getItemNote("" + this.cartItem.getAddonsTotalDiscountedPriceByAttributID(itemRow.id));
                    if (Double.parseDouble(addonsPrice) != 0.0d) {
                        amountText.setVisibility(View.VISIBLE);
                        amountText.setText("+ " + CatalogFacade.getFormattedPrice(addonsPrice));
                    } else {
                        amountText.setVisibility(View.GONE);
                    }
                } else {
                    amountText.setVisibility(View.GONE);
                    descriptionText.setText(this.holderActivity.getString(R.string.label_item_addons_desc));
                }
            } else if (itemRow.type == RowType.OPTIONS) {
                // Option rows show the chosen value's name and that group's discounted price when
                // non-zero. A group with no choice shows the options hint instead.
                ItemOptionModel currentOptionforAttributeID = this.cartItem.getCurrentOptionforAttributeID(itemRow.id);
                if (currentOptionforAttributeID != null) {
                    descriptionText.setText(currentOptionforAttributeID.name);
                    String optionPrice = CatalogFacade.getItemNote("" + this.cartItem.getOptionTotalDiscountedPriceByAttributID(itemRow.id));
                    if (Double.parseDouble(optionPrice) != 0.0d) {
                        amountText.setVisibility(View.VISIBLE);
                        amountText.setText("+ " + CatalogFacade.getFormattedPrice(optionPrice));
                    } else {
                        amountText.setVisibility(View.GONE);
                    }
                } else {
                    descriptionText.setText(this.holderActivity.getString(R.string.label_item_options_desc));
                    amountText.setVisibility(View.GONE);
                }
            } else if (itemRow.type == RowType.SPECIAL_INSTRUCTION) {
                // The special instruction row takes its title from the settings field name when
                // one is set, and shows the stored instruction trimmed. With none stored, it falls
                // back to the settings hint, then to the string resource.
                String itemSIField = this.holderActivity.getSettings().getItemSIField();
                amountText.setText("");
                if (itemSIField != null && !itemSIField.isEmpty()) {
                    titleText.setText(itemSIField);
                }
                if (!this.cartItem.getSpecialinstructionLocal().trim().isEmpty()) {
                    descriptionText.setText(this.cartItem.getSpecialinstructionLocal().trim());
                } else {
                    String itemSIFieldHint = this.holderActivity.getSettings().getItemSIFieldHint();
                    if (itemSIFieldHint == null || itemSIFieldHint.isEmpty()) {
                        descriptionText.setText(this.holderActivity.getString(R.string.label_item_instr_desc));
                    } else {
                        descriptionText.setText(itemSIFieldHint);
                    }
                }
            }
            // Special instruction rows go to their own container, so they stay visible when
            // showCustomizationViews hides the options container for a non-customizable item.
            if (itemRow.type == RowType.SPECIAL_INSTRUCTION) {
                this.specialInstructionLayout.addView(rowView);
            } else {
                this.optionsLayout.addView(rowView);
            }
        }
    }

    /**
     * View state for a one-time order: hides the subscribe button, shows the add controls, and
     * shows the bottom bar only when quantity is above zero. The options container and its label
     * appear only for customizable items, while the special instruction container is shown in both
     * cases.
     */
    private void showCustomizationViews() {
        rootView.findViewById(R.id.tvSubscribe).setVisibility(View.GONE);
        rootView.findViewById(R.id.btParent).setVisibility(View.VISIBLE);
        if (this.quantity > 0) {
            rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.VISIBLE);
        }
        if (this.item.isCustomizable()) {
            rootView.findViewById(R.id.rlCustomizationLabel).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.frag_cat_item_options_layout).setVisibility(View.VISIBLE);
            this.specialInstructionLayout.setVisibility(View.VISIBLE);
            return;
        }
        rootView.findViewById(R.id.rlCustomizationLabel).setVisibility(View.GONE);
        rootView.findViewById(R.id.frag_cat_item_options_layout).setVisibility(View.GONE);
        this.specialInstructionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens an edit dialog prefilled with the stored instruction, using the settings field name
     * and hint when they are non-empty. OK with blank or whitespace-only text shows a prompt and
     * keeps the dialog open. Otherwise the untrimmed text is stored, the keyboard is hidden and
     * populateRows redraws the row. Cancel only hides the keyboard and closes, leaving the cart
     * model untouched.
     */
    private void showSpecialInstructionDialog() {
        String itemSIField = this.holderActivity.getSettings().getItemSIField();
        String itemSIFieldHint = this.holderActivity.getSettings().getItemSIFieldHint();
        View dialogView = this.inflater.inflate(R.layout.dialog_item_instr, null);
        TextView nameText = dialogView.findViewById(R.id.dialog_item_instr_name);
        final EditText instructionEdit = dialogView.findViewById(R.id.dialog_item_instr_et);
        if (itemSIField != null && !itemSIField.isEmpty()) {
            nameText.setText(itemSIField);
        }
        if (itemSIFieldHint != null && !itemSIFieldHint.isEmpty()) {
            instructionEdit.setHint(itemSIFieldHint);
        }
        instructionEdit.append(this.cartItem.getSpecialinstructionLocal());
        final AlertDialog dialog = new AlertDialog.Builder(this.holderActivity).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialogView.findViewById(R.id.dialog_item_instr_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(instructionEdit.getText().toString().trim())) {
                    ToastHelper.showLongToast(CatalogItemDetailFragment.this.holderActivity, R.string.dialog_msg_add_instruction);
                    return;
                }
                CatalogItemDetailFragment.this.cartItem.setSpecialinstructionLocal("" + instructionEdit.getText().toString());
                ((InputMethodManager) CatalogItemDetailFragment.this.holderActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(instructionEdit.getWindowToken(), 0);
                populateRows();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_item_instr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) CatalogItemDetailFragment.this.holderActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(instructionEdit.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * View state for a subscription: the subscribe button replaces the add controls. Those
     * controls become INVISIBLE rather than GONE, so they keep their layout space. The bottom bar,
     * customization areas and special instruction container are all removed.
     */
    private void showSubscribeButton() {
        rootView.findViewById(R.id.tvSubscribe).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btParent).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.rlCustomizationLabel).setVisibility(View.GONE);
        rootView.findViewById(R.id.frag_cat_item_options_layout).setVisibility(View.GONE);
        this.specialInstructionLayout.setVisibility(View.GONE);
    }

    /**
     * Redraws the price, the quantity and the add button label from quantity and cartItem, then
     * tells ShoppingCart the cart changed. It reads views found in onCreateView, so it must not
     * run before those lookups.
     */
    private void refreshPriceAndCount() {
        this.cartItem.getTotalDiscountedPrice();
        String originalPrice = String.valueOf(this.cartItem.getTotalOriginalPrice());
        int count = this.quantity;
        if (count != 0) {
            this.discountPriceView.setVisibility(View.VISIBLE);
            // The original price shows only when settings allow original prices and the item has a
            // non-zero discount. The bottom bar appears for any quantity above zero.
            if (this.holderActivity.getSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0.0f) {
                rootView.findViewById(R.id.frag_cat_item_orig_price).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.frag_cat_item_orig_price)).setText(CatalogFacade.getFormattedPrice(originalPrice));
            } else {
                rootView.findViewById(R.id.frag_cat_item_orig_price).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.VISIBLE);
            this.discountPriceView.setText(CatalogFacade.getFormattedPrice("" + this.cartItem.getTotalDiscountedPrice()));
        } else {
            this.discountPriceView.setVisibility(View.GONE);
            this.discountPriceView.setText("");
            rootView.findViewById(R.id.item_info_bottom_view).setVisibility(View.GONE);
        }
        this.quantityView.setText(String.valueOf(this.quantity));
        // Label examples with editing false: quantity 0 gives Add Item, 1 gives Add 1 Item, and 3
        // gives Add 3 Items. Editing swaps Add for Update, and WIPERR swaps Item for Service.
        String unitName = AppConstants.WIPERR ? "Service" : "Item";
        int currentCount = this.quantity;
        if (currentCount == 1) {
            String singleLabel = this.editing ? String.format("%s %s %s", "Update", Integer.valueOf(this.quantity), unitName) : String.format("%s %s %s", "Add", Integer.valueOf(this.quantity), unitName);
            this.addToCartButton.setText(singleLabel);
        } else if (currentCount == 0) {
            String zeroLabel = this.editing ? String.format("%s %s", "Update", unitName) : String.format("%s %s", "Add", unitName);
            this.addToCartButton.setText(zeroLabel);
        } else {
            String pluralLabel = this.editing ? String.format("%s %s %ss", "Update", Integer.valueOf(count), unitName) : String.format("%s %s %ss", "Add", Integer.valueOf(count), unitName);
            this.addToCartButton.setText(pluralLabel);
        }
        // Runs on every refresh, including quantity changes made before anything is placed in the
        // cart with replaceItem.
        ShoppingCart.getInstance(this.holderActivity).notifyCartChanged();
        // Uses grey_700 while quantity is above zero and grey_500 at zero, the same pair
        // onCreateView uses to tint the add icon for available and unavailable items.
        if (this.quantity > 0) {
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(this.holderActivity, R.color.grey_700));
        } else {
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_remove)).setColorFilter(ContextCompat.getColor(this.holderActivity, R.color.grey_500));
        }
    }

    /**
     * Wires the add, remove, bottom bar and subscribe clicks to onClick. The order type radio
     * group maps to setOrderType: the subscription button id means subscription, and any other
     * checked id means one-time. removeObservers detaches these listeners again.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.frag_cat_item_add).setOnClickListener(this);
        rootView.findViewById(R.id.frag_cat_item_remove).setOnClickListener(this);
        rootView.findViewById(R.id.item_info_bottom_view).setOnClickListener(this);
        this.subscribeView.setOnClickListener(this);
        this.toolbar.setNavigationOnClickListener(this.navigationClickListener);
        this.orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rbSubscriptionOrder) {
                    setOrderType(true);
                } else {
                    setOrderType(false);
                }
            }
        });
    }

    /**
     * The context is cast to HolderActivity, so this fragment can only attach to that activity.
     * The cast happens before onCreate, which already reads holderActivity settings.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.holderActivity = (HolderActivity) context;
    }

    /**
     * Routes the photo, bottom bar, subscribe, add and remove taps by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_cat_item_pager_parent:
                openPhotoGallery();
                return;
            // Before acting, the item must be available. Under dine-in, the cart slot position
            // must be set and match the item's range. If a slot is booked, the item's timing must
            // fit it.
            case R.id.item_info_bottom_view:
                if (!this.item.isAvailable()) {
                    ToastHelper.showShortToast(this.holderActivity, R.string.msg_item_out_of_stock);
                    return;
                }
                int slotPosition = ShoppingCart.getInstance(this.holderActivity).getSlotPosition();
                // Range check with dine-in on: slot position 0 always blocks. With slot 2, an item
                // with parent restrictions must have parent range 2. Without them, a range of 0
                // passes and any other value must equal 2, or else the message names
                // CatalogFacade.getCatalogAt of the item's range.
                if (CatalogFacade.isDineInAvailable()) {
                    if (slotPosition == 0) {
                        ToastHelper.showLongToast(this.holderActivity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else if (this.item.hasParentAnyRestrictions() && this.item.getParentBmiRange() != slotPosition) {
                        Activity activity = this.holderActivity;
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, new Object[]{CatalogFacade.getCatalogAt(this.item.getParentBmiRange())}));
                        return;
                    } else if (!this.item.hasParentAnyRestrictions() && this.item.getBmiRange() != 0 && this.item.getBmiRange() != slotPosition) {
                        Activity activity = this.holderActivity;
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, new Object[]{CatalogFacade.getCatalogAt(this.item.getBmiRange())}));
                        return;
                    }
                }
                // The item's section, subsection and unavailable times are checked only when the
                // cart already has a booked slot.
                if (ShoppingCart.getInstance(this.holderActivity).isSlotBooked() && !CatalogFacade.isTimingAvailable(this.holderActivity, this.item.getSectionId(), this.item.getSubsectionId(), this.item.getUnavailableTimeData())) {
                    Activity activity = this.holderActivity;
                    ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                    return;
                }
                addToCart();
                return;
            case R.id.tvSubscribe:
                // Plans load only after the login check passes. When it fails, ensureLoggedIn has
                // already sent the user to login.
                if (ensureLoggedIn()) {
                    loadSubscriptionPlans(CatalogFacade.getLocation());
                    return;
                }
                return;
            // Same availability, dine-in range and timing gate as the bottom bar, repeated for the
            // add button.
            case R.id.frag_cat_item_add:
                if (!this.item.isAvailable()) {
                    ToastHelper.showShortToast(this.holderActivity, R.string.msg_item_out_of_stock);
                    return;
                }
                int addSlotPosition = ShoppingCart.getInstance(this.holderActivity).getSlotPosition();
                if (CatalogFacade.isDineInAvailable()) {
                    if (addSlotPosition == 0) {
                        ToastHelper.showLongToast(this.holderActivity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    } else if (this.item.hasParentAnyRestrictions() && this.item.getParentBmiRange() != addSlotPosition) {
                        Activity activity = this.holderActivity;
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, new Object[]{CatalogFacade.getCatalogAt(this.item.getParentBmiRange())}));
                        return;
                    } else if (!this.item.hasParentAnyRestrictions() && this.item.getBmiRange() != 0 && this.item.getBmiRange() != addSlotPosition) {
                        Activity activity = this.holderActivity;
                        ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, new Object[]{CatalogFacade.getCatalogAt(this.item.getBmiRange())}));
                        return;
                    }
                }
                if (ShoppingCart.getInstance(this.holderActivity).isSlotBooked() && !CatalogFacade.isTimingAvailable(this.holderActivity, this.item.getSectionId(), this.item.getSubsectionId(), this.item.getUnavailableTimeData())) {
                    Activity activity = this.holderActivity;
                    ToastHelper.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                    return;
                } else if (AppConstants.WIPERR) {
                    addWithSlotBooking();
                    return;
                } else {
                    int newQuantity = this.quantity + 1;
                    this.quantity = newQuantity;
                    this.cartItem.setQuantity(newQuantity);
                    animateCountChange(this.quantityView, true);
                    refreshPriceAndCount();
                    return;
                }
            // Remove never lowers quantity below zero; at zero the tap is ignored without
            // animation.
            case R.id.frag_cat_item_remove:
                int currentQuantity = this.quantity;
                if (currentQuantity > 0) {
                    int newQuantity = currentQuantity - 1;
                    this.quantity = newQuantity;
                    this.cartItem.setQuantity(newQuantity);
                    animateCountChange(this.quantityView, false);
                    refreshPriceAndCount();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds the working state before the view exists. It restores the item, cart model, edit
     * flag, tab data and order type from saved state, or reads them from the arguments, where the
     * cart entry is parsed only when editing. A missing cart model is created from the item. The
     * gallery choice comes from the catalog layout setting, a Viewed Product event is tracked, and
     * default options are applied, all before super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.gson = new Gson();
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            this.cartItem = this.gson.fromJson(savedInstanceState.getString("currentSingleCartItem"), SingleCartItemModel.class);
            this.item = this.gson.fromJson(savedInstanceState.getString("currentItem"), Item.class);
            this.editing = savedInstanceState.getBoolean("isFromEdit");
            this.homeTabData = (HomeTabData) savedInstanceState.getParcelable("HOME_TAB_DATA");
            if (this.cartItem == null) {
                this.cartItem = CatalogFacade.createCartItem(this.item);
            }
            this.orderType = savedInstanceState.getString("paramOrderType", "PARAM_ORDER_TYPE_ONE_TIME");
        } else {
            Bundle arguments = getArguments();
            this.homeTabData = (HomeTabData) arguments.getParcelable("HOME_TAB_DATA");
            this.editing = arguments.getBoolean("isFromEdit");
            this.orderType = arguments.getString("paramOrderType", "PARAM_ORDER_TYPE_ONE_TIME");
            if (this.editing) {
                this.cartItem = this.gson.fromJson(arguments.getString("SingleCartItem"), SingleCartItemModel.class);
            }
            this.item = this.gson.fromJson(arguments.getString("Item"), Item.class);
            this.homeTabData = (HomeTabData) arguments.getParcelable("HOME_TAB_DATA");
        }
        // Covers a new item, where no cart entry was passed in the arguments.
        if (this.cartItem == null) {
            this.cartItem = CatalogFacade.createCartItem(this.item);
        }
        // Catalog layouts 2, 3 and 5 show the item photo gallery
        switch (Integer.parseInt(this.holderActivity.getSettings().getCatalog_layout_id())) {
            case 1:
            case 4:
                this.useGalleryLayout = false;
                break;
            case 2:
            case 3:
            case 5:
                this.useGalleryLayout = true;
                break;
            default:
                this.useGalleryLayout = false;
                break;
        }
        // A new item keeps quantity 0; an edited one starts from the cart entry's stored quantity.
        if (this.editing) {
            this.quantity = this.cartItem.getQuantity();
        }
        // Every property is turned into a string with an empty-string prefix. id and sku both
        // carry the cart item id, and price is the discounted total when the screen opens.
        HashMap eventProperties = new HashMap();
        eventProperties.put("name", "" + this.cartItem.getItemName());
        eventProperties.put("location_id", "" + CatalogFacade.getLocation().getId());
        eventProperties.put("locationName", "" + CatalogFacade.getLocation().getName());
        eventProperties.put("id", "" + this.cartItem.getItem_id());
        eventProperties.put("sku", "" + this.cartItem.getItem_id());
        eventProperties.put("price", "" + this.cartItem.getTotalDiscountedPrice());
        eventProperties.put("catalog_id", "" + this.item.getCatalogsItem().getCatalogId());
        eventProperties.put("category", "" + CatalogFacade.getFavouriteMenu().getCatalog().getName());
        eventProperties.put("orderType", "" + CatalogFacade.getPendingOrderType());
        Tracker.getInstance(this.holderActivity).trackWithDefaults("Viewed Product", eventProperties);
        // Runs after cartItem exists, so defaults only fill groups the cart entry has not already
        // chosen.
        applyDefaultOptions();
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views and installs the toolbar as the support action bar with a tinted back arrow.
     * It then fills the description, prices, diet icon and photo pager. refreshPriceAndCount and
     * restoreOrderType run last because both touch views looked up earlier in this method.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = layoutInflater;
        rootView = layoutInflater.inflate(R.layout.frag_catalog_item_detail_1, null);
        this.progressBar = rootView.findViewById(R.id.frag_cat_item_loader);
        this.quantityView = rootView.findViewById(R.id.frag_cat_item_count);
        this.orderTypeGroup = rootView.findViewById(R.id.rgOrderType);
        this.subscribeView = rootView.findViewById(R.id.tvSubscribe);
        TextView titleText = rootView.findViewById(R.id.frag_cat_item_title);
        this.addToCartButton = rootView.findViewById(R.id.bt_add_to_cart);
        this.descriptionView = rootView.findViewById(R.id.frag_cat_item_desc);
        TextView origPriceText = rootView.findViewById(R.id.frag_cat_item_orig_price);
        TextView displayOrigPriceText = rootView.findViewById(R.id.cat_item_display_orig_price);
        ImageView typeIndicator = rootView.findViewById(R.id.cat_item_type_indicator);
        this.favoriteButton = rootView.findViewById(R.id.cat_item_fav);
        this.toolbar = rootView.findViewById(R.id.item_detail_toolbar);
        // The fragment's toolbar replaces the activity's action bar; onDestroy clears it again.
        this.holderActivity.setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = this.holderActivity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        // The back arrow is tinted with the primary button text color, the same color
        // applyToolbarStyle gives the title.
        Drawable backArrow = ContextCompat.getDrawable(this.holderActivity, R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
        backArrow.setState(null);
        supportActionBar.setHomeAsUpIndicator(backArrow);
        rootView.findViewById(R.id.frag_cat_item_pager_parent).setOnClickListener(this);
        boolean isItemFavourite = CatalogFacade.isItemFavourite("" + this.item.getId());
        this.favoriteButton.setLiked(isItemFavourite);
        // Liking passes the item id to CatalogFacade.setSearchQuery, and unliking passes it to
        // CatalogFacade.removeItem. isFavorite records the last state.
        this.favoriteButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(LikeButton likeButton) {
                CatalogFacade.removeItem(item.getId());
                CatalogItemDetailFragment.this.isFavorite = false;
            }

            @Override
            public void liked(LikeButton likeButton) {
                CatalogFacade.setSearchQuery(item.getId());
                CatalogItemDetailFragment.this.isFavorite = true;
            }
        });
        this.optionsLayout = rootView.findViewById(R.id.frag_cat_item_options_layout);
        this.specialInstructionLayout = rootView.findViewById(R.id.llSpecialInstruction);
        this.fullDescription = this.item.getDescription();
        this.descriptionView.setVisibility(View.VISIBLE);
        // Long descriptions are collapsed and toggled on tap
        if (this.fullDescription.length() > 120) {
            // Worked example: a 200-character description becomes the text plus two newlines and
            // the collapse label. The short form is its first 120 characters, an ellipsis, two
            // newlines and the expand label. Because the long form starts with the original text,
            // those 120 characters all come from the description.
            this.fullDescription = String.format("%s\n\n%s", this.item.getDescription(), this.holderActivity.getString(R.string.label_collapse_info));
            this.truncatedDescription = String.format("%s...\n\n%s", this.fullDescription.substring(0, 120), this.holderActivity.getString(R.string.label_expand_to_read));
            this.descriptionView.setText(this.truncatedDescription);
            this.descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips between the two prepared strings. descriptionExpanded starts false, so
                    // the first tap expands.
                    if (CatalogItemDetailFragment.this.descriptionExpanded) {
                        CatalogItemDetailFragment.this.descriptionView.setText(CatalogItemDetailFragment.this.truncatedDescription);
                        CatalogItemDetailFragment.this.descriptionExpanded = false;
                        return;
                    }
                    CatalogItemDetailFragment.this.descriptionView.setText(CatalogItemDetailFragment.this.fullDescription);
                    CatalogItemDetailFragment.this.descriptionExpanded = true;
                }
            });
        } else {
            // A description of 120 characters or fewer is shown whole, and an empty one hides the
            // view.
            if (TextUtils.isEmpty(this.fullDescription)) {
                this.descriptionView.setVisibility(View.GONE);
            }
            this.descriptionView.setText(this.fullDescription);
        }
        populateRows();
        this.discountPriceView = rootView.findViewById(R.id.frag_cat_item_disc_price);
        this.displayDiscountPriceView = rootView.findViewById(R.id.cat_item_display_disc_price);
        CatalogFacade.isItemFavourite("" + this.item.getId());
        titleText.setText("" + this.item.getName());
        // A zero discounted total hides both price views. Otherwise the total and the per-unit
        // discounted prices are shown.
        if (this.cartItem.getTotalDiscountedPrice() != 0.0d) {
            this.discountPriceView.setText(CatalogFacade.getFormattedPrice("" + this.cartItem.getTotalDiscountedPrice()));
            this.displayDiscountPriceView.setText(CatalogFacade.getFormattedPrice("" + this.cartItem.getTotalDiscountedUnitPrice()));
        } else {
            this.discountPriceView.setVisibility(View.GONE);
            this.displayDiscountPriceView.setVisibility(View.GONE);
        }
        applyToolbarStyle();
        this.discountPriceView.setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        origPriceText.setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        this.addToCartButton.setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        // The original total and unit prices show only with the setting on and a non-zero item
        // discount, the same rule refreshPriceAndCount applies.
        if (this.holderActivity.getSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0.0f) {
            origPriceText.setText(CatalogFacade.getFormattedPrice("" + this.cartItem.getTotalOriginalPrice()));
            origPriceText.setPaintFlags(origPriceText.getPaintFlags() | 16);
            displayOrigPriceText.setText(CatalogFacade.getFormattedPrice("" + this.cartItem.getTotalOriginalUnitPrice()));
            displayOrigPriceText.setPaintFlags(origPriceText.getPaintFlags() | 16);
            origPriceText.setVisibility(View.VISIBLE);
            displayOrigPriceText.setVisibility(View.VISIBLE);
        } else {
            origPriceText.setVisibility(View.GONE);
            displayOrigPriceText.setVisibility(View.GONE);
        }
        // Diet flag: -1 hides the indicator, 1 and 0 pick the two menu icons, and any other value
        // leaves the layout's default image.
        if (this.item.getIsVeg().equalsIgnoreCase("-1")) {
            typeIndicator.setVisibility(View.GONE);
        } else if (this.item.getIsVeg().equalsIgnoreCase("1")) {
            typeIndicator.setImageResource(R.drawable.vegicon_menu);
        } else if (this.item.getIsVeg().equalsIgnoreCase("0")) {
            typeIndicator.setImageResource(R.drawable.nonvegicon_menu);
        }
        rootView.findViewById(R.id.item_info_bottom_view).setBackgroundColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));
        rootView.findViewById(R.id.tvSubscribe).setBackgroundColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor()));
        ((TextView) rootView.findViewById(R.id.tvSubscribe)).setTextColor(Color.parseColor(this.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
        // Any exception while building the pager or resizing the app bar is printed and swallowed,
        // so the rest of the screen still builds.
        try {
            ViewPager viewPager = rootView.findViewById(R.id.frag_cat_item_pager);
            // Gallery layouts with photos get a pager half the screen width tall, e.g. 540 px on a
            // 1080 px wide screen. Without photos, or without a gallery layout, the pager is
            // hidden and the app bar shrinks to the action bar height plus 16 dp.
            if (this.useGalleryLayout) {
                ArrayList<String> imageUrls = new ArrayList<>();
                if (this.item.getPhoto().size() > 0) {
                    this.photos.clear();
                    for (int i = 0; i < this.item.getPhoto().size(); i++) {
                        Photo photo = this.item.getPhoto().get(i);
                        // The pager URLs and the gallery models both keep the URL as given.
                        imageUrls.add(photo.getLargeImg());
                        PhotoDataModel photoDataModel = new PhotoDataModel();
                        photoDataModel.setLargeImg(photo.getLargeImg());
                        photoDataModel.setThumbImg(photo.getThumbImg());
                        photoDataModel.setCaption("");
                        this.photos.add(photoDataModel);
                    }
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = this.holderActivity.getResources().getDisplayMetrics().widthPixels / 2;
                    viewPager.setLayoutParams(layoutParams);
                    viewPager.setAdapter(new SlidePagerAdapter(imageUrls, getActivity(), this.progressBar, this));
                    viewPager.setVisibility(View.VISIBLE);
                    this.holderActivity.navigationController.resetNavigator();
                } else {
                    rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);
                    ViewGroup.LayoutParams appBarParams = rootView.findViewById(R.id.grag_cat_item_detappBarLayout).getLayoutParams();
                    appBarParams.height = (int) this.holderActivity.getResources().getDimension(R.dimen.actionbar_height) + AppUtils.dpToPx(16.0f);
                    rootView.findViewById(R.id.grag_cat_item_detappBarLayout).setLayoutParams(appBarParams);
                }
            } else {
                ViewGroup.LayoutParams appBarParams = rootView.findViewById(R.id.grag_cat_item_detappBarLayout).getLayoutParams();
                appBarParams.height = (int) this.holderActivity.getResources().getDimension(R.dimen.actionbar_height) + AppUtils.dpToPx(16.0f);
                rootView.findViewById(R.id.grag_cat_item_detappBarLayout).setLayoutParams(appBarParams);
                rootView.findViewById(R.id.frag_cat_item_pager_parent).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first refresh sets the price, quantity and label text for the starting quantity.
        refreshPriceAndCount();
        ((AppBarLayout) rootView.findViewById(R.id.grag_cat_item_detappBarLayout)).addOnOffsetChangedListener(this.offsetChangedListener);
        // Availability only changes the add icon tint and the out-of-stock label here; onClick
        // still blocks adding an unavailable item.
        if (this.item.isAvailable()) {
            rootView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_add)).setColorFilter(ContextCompat.getColor(this.holderActivity, R.color.grey_700));
        } else {
            rootView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.frag_cat_item_add)).setColorFilter(ContextCompat.getColor(this.holderActivity, R.color.grey_500));
        }
        // The customization hint is removed only when the item has neither addons nor options.
        if (this.item.getAddon().size() == 0 && this.item.getOption().size() == 0) {
            rootView.findViewById(R.id.tv_customization_available_label).setVisibility(View.GONE);
        }
        // The one-time or subscription choice is shown only when isSubscriptionEligible passes.
        // restoreOrderType runs either way, so the matching view state is always applied.
        if (isSubscriptionEligible()) {
            showOrderTypeSection();
        }
        restoreOrderType();
        return rootView;
    }

    /**
     * Drops the toolbar reference and removes it as the activity's action bar, undoing the setup
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.toolbar = null;
        this.holderActivity.setSupportActionBar(null);
    }

    /**
     * Stores the cart model and the item as Gson JSON, plus the edit flag, tab data and order
     * type, under the keys onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Gson saveGson = new Gson();
        outState.putBoolean("isFromEdit", this.editing);
        outState.putString("currentSingleCartItem", saveGson.toJson(this.cartItem, SingleCartItemModel.class));
        outState.putString("currentItem", saveGson.toJson(this.item, Item.class));
        outState.putParcelable("HOME_TAB_DATA", this.homeTabData);
        outState.putString("paramOrderType", this.orderType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Detaches the click, navigation and radio group listeners set in addObservers before the base
     * class runs its own removal.
     */
    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.frag_cat_item_add).setOnClickListener(null);
        rootView.findViewById(R.id.frag_cat_item_remove).setOnClickListener(null);
        rootView.findViewById(R.id.item_info_bottom_view).setOnClickListener(null);
        this.toolbar.setNavigationOnClickListener(null);
        this.orderTypeGroup.setOnCheckedChangeListener(null);
        super.removeObservers();
    }

    /**
     * Commits the working cart model. A zero quantity is refused, and WIPERR items without a
     * booked slot go to slot booking. Otherwise the entry goes into the cart only when the number
     * of chosen options matches the number of option groups. A shortfall shows a dialog naming
     * each group left unchosen.
     */
    private void addToCart() {
        String unitName = AppConstants.WIPERR ? "Service" : "Item";
        int quantity = this.cartItem.getQuantity();
        if (quantity == 0) {
            ToastHelper.showLongToast(this.holderActivity, String.format("Please add at least one %s to continue.", unitName));
            return;
        }
        ItemOrderingDateTimeModel itemOrderingDateTimeModel = this.cartItem.getItemOrderingDateTimeModel();
        // Slot booking is needed when no date model exists, or when slot booking is on with a
        // start time of 0.
        if (AppConstants.WIPERR && (itemOrderingDateTimeModel == null || (itemOrderingDateTimeModel.getIsSlotBooking() && itemOrderingDateTimeModel.getSlotStartTimeMillis() == 0))) {
            addWithSlotBooking();
        } else if (this.cartItem.getOptions().size() == this.item.getOption().size()) {
            String unitLabel = quantity > 1 ? "" + String.format("%ss", unitName) : "" + unitName;
            Toast.makeText(this.holderActivity, this.editing ? String.format("%s %s %s", Integer.valueOf(quantity), unitLabel, "updated!") : String.format("%s %s %s", Integer.valueOf(quantity), unitLabel, "added!"), Toast.LENGTH_SHORT).show();
            ShoppingCart.getInstance(this.holderActivity).replaceItem(this.cartItem);
            CatalogFacade.clearFilters();
        } else {
            // List every option group that still has no selection
            StringBuilder sb = new StringBuilder("Please select at-least one option from each of the following : \n");
            // Example: groups Size and Crust with only Size chosen give the header followed by
            // Crust on its own line. Group ids are matched case-insensitively.
            for (Option option : this.item.getOption()) {
                boolean hasSelection = false;
                Iterator<ItemOptionModel> it = this.cartItem.getOptions().iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (it.next().attribute_id.equalsIgnoreCase(option.getId())) {
                            hasSelection = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!hasSelection) {
                    sb.append(option.getName());
                    sb.append("\n");
                }
            }
            Utility.showDialog(this.holderActivity, "" + this.app.getAppName(), sb.toString());
        }
    }

    /**
     * When the settings enable default options, each option group with no current choice gets its
     * first listed value; a Size group of Small, Medium, Large defaults to Small. Groups already
     * chosen, such as in an edited entry, and groups with no values are left alone.
     */
    private void applyDefaultOptions() {
        if (this.holderActivity.getSettings().hasDefaultOption()) {
            Iterator<Option> it = this.item.getOption().iterator();
            while (it.hasNext()) {
                Option option = it.next();
                if (this.cartItem.getCurrentOptionforAttributeID(option.getId()) == null && !option.getAttributeOption().isEmpty()) {
                    AttributeOption attributeOption = option.getAttributeOption().get(0);
                    this.cartItem.updateOptionList(option.getId(), new ItemOptionModel(option.getId(), option.getName(), attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
                }
            }
        }
    }

    private void showOrderTypeSection() {
        rootView.findViewById(R.id.viewSeparatorRadioGroup).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rgOrderType).setVisibility(View.VISIBLE);
    }

    /**
     * Subscription is offered only for delivery orders, items whose subscribable flag is 1, and
     * locations that allow subscriptions. All three must hold.
     */
    private boolean isSubscriptionEligible() {
        if (ShoppingCart.getInstance(this.holderActivity).getOrderType() != CatalogFacade.OrderType.DELIVERY || !this.item.isSubscribable().equals("1") || !CatalogFacade.getLocation().isSubscriptionAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true at once when the login-with-verification check passes or the order is dine-in.
     * Otherwise it returns true only for a logged-in user who needs no verification while
     * skip-and-continue is off. Every other case opens login and returns false.
     */
    private boolean ensureLoggedIn() {
        if (!UserController.getInstance(this.holderActivity).isCheckForLoginWithVerificationAndMergePassed(this.holderActivity) && ShoppingCart.getInstance(this.holderActivity).getOrderType() != CatalogFacade.OrderType.DINE_IN) {
            if (this.holderActivity.isLoggedIn()) {
                UserController.getInstance(this.holderActivity);
                if (!UserController.doVerificationNeeded(this.holderActivity) && !this.holderActivity.getSettings().isSkipAndContinueEnabled()) {
                    return true;
                }
            }
            Utility.takeMeToLogin(this.holderActivity);
            return false;
        }
        return true;
    }

    /**
     * Checks the radio button that matches orderType and applies its view state directly through
     * setOrderType, instead of relying on the radio group listener.
     */
    private void restoreOrderType() {
        if (this.orderType.equalsIgnoreCase("PARAM_ORDER_TYPE_SUBSCRIPTION")) {
            ((RadioButton) rootView.findViewById(R.id.rbSubscriptionOrder)).setChecked(true);
            setOrderType(true);
            return;
        }
        ((RadioButton) rootView.findViewById(R.id.rbOneTimeOrder)).setChecked(true);
        setOrderType(false);
    }

    /**
     * Opens the photo gallery fragment at the first photo, with the item name as heading, passing
     * the photos prepared in onCreateView and the tab data.
     */
    private void openPhotoGallery() {
        Bundle args = new Bundle();
        args.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", this.photos);
        args.putInt("POSITION", 0);
        args.putParcelable("HOME_TAB_DATA", this.homeTabData);
        args.putString("heading", this.item.getName());
        args.putBoolean("gallery_options", false);
        TabNavigationHelper.sendFragmentMessage(this.holderActivity, args, PhotoGalleryFragment.class);
    }

    /**
     * Asks for a date starting from today, then for a slot on that date; only a chosen slot adds
     * one to the quantity. A date on which the store is closed shows a message and opens the date
     * picker again. When the location has no timing data, the chosen date is dropped and nothing
     * changes.
     */
    private void addWithSlotBooking() {
        ShoppingCart.getInstance(this.holderActivity).showDatePicker(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                final Calendar calendar = (Calendar) result;
                final long timeInMillis = calendar.getTimeInMillis();
                final LocationDataModel location = CatalogFacade.getLocation();
                ArrayList<LocationPropertyTimingData> locationPropertyTimingData = location.getLocationPropertyDataModel().getLocationPropertyTimingData();
                if (CatalogTimingUtility.isStoreClosedToday(location, calendar.get(7))) {
                    ToastHelper.showLongToast(CatalogItemDetailFragment.this.holderActivity, CatalogItemDetailFragment.this.holderActivity.getString(R.string.label_store_will_be_closed, new SimpleDateFormat("EEEE, MMMM d, yyyy").format(calendar.getTime())));
                    addWithSlotBooking();
                } else if (locationPropertyTimingData != null && locationPropertyTimingData.size() > 0) {
                    Bundle args = new Bundle();
                    args.putLong("chosen_day", timeInMillis);
                    args.putBoolean("end_time", false);
                    args.putString("title", "Choose a Slot");
                    CatalogTimeSlotDialog.show(CatalogItemDetailFragment.this.holderActivity.getSupportFragmentManager(), args, new ResultCallback() {
                        @Override
                        public void onFailure(Object slotError) {
                        }

                        @Override
                        public void onSuccess(Object slotResult) {
                            // A null slot result leaves everything unchanged. Otherwise the
                            // fragment and cart quantities both rise by one, and the slot model is
                            // stored on both the cart entry and the item.
                            if (slotResult != null) {
                                cartItem.setQuantity(CatalogItemDetailFragment.this.quantity + 1);
                                CatalogItemDetailFragment.this.quantity = CatalogItemDetailFragment.this.quantity + 1;
                                ItemOrderingDateTimeModel itemOrderingDateTimeModel = (ItemOrderingDateTimeModel) slotResult;
                                Logger.logInfo(CatalogItemDetailFragment.TAG, "onSuccess: " + itemOrderingDateTimeModel.getSlotStartTimeText() + "\nStarItMillis");
                                cartItem.setItemOrderingDateTimeModel(itemOrderingDateTimeModel);
                                item.setItemOrderingDateTimeModel(itemOrderingDateTimeModel);
                                Date chosenDate = calendar.getTime();
                                // slot_info is text separated by <br/> tags: a banner line, the
                                // booking date as weekday, short month, day and year, and the slot
                                // start text.
                                String bookingDateInfo = "<br/>======Booking Information=======<br/><br/>Booking Date : " + new SimpleDateFormat("EEEE, MMM d, yyyy").format(chosenDate);
                                String slotInfo = bookingDateInfo + "<br/>" + ("Booking slot : " + itemOrderingDateTimeModel.getSlotStartTimeText());
                                cartItem.setSlot_info(slotInfo);
                                animateCountChange(quantityView, true);
                                refreshPriceAndCount();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object error) {
            }
        }, Calendar.getInstance());
    }

    @Override
    public void onSlideClicked() {
        openPhotoGallery();
    }

    /**
     * Single-choice list for one option group. The rows are the group's values, and the choice
     * starts from the cart entry or, failing that, the first value. The selection lives in
     * selectedOption rather than a RadioGroup, and each check triggers a redraw that unchecks the
     * other rows.
     */
    private static class OptionListAdapter extends BaseAdapter {
        String optionId;
        List<ItemOptionModel> options;
        ItemOptionModel selectedOption;

        /**
         * The group is found by matching the row id against the item's option ids
         * case-insensitively.
         */
        OptionListAdapter(ItemRow itemRow, WeakReference<Item> itemRef, WeakReference<SingleCartItemModel> cartItemRef) {
            Option option = null;
            if (itemRef.get() != null) {
                Iterator<Option> it = itemRef.get().getOption().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Option candidate = it.next();
                        if (candidate.getId().equalsIgnoreCase(itemRow.id)) {
                            option = candidate;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            this.optionId = option.getId();
            this.options = new ArrayList<>();
            for (AttributeOption attributeOption : option.getAttributeOption()) {
                this.options.add(new ItemOptionModel(option.getId(), option.getName(), attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
            }
            if (cartItemRef.get() != null) {
                this.selectedOption = cartItemRef.get().getCurrentOptionforAttributeID(this.optionId);
            }
            if (this.selectedOption == null && !this.options.isEmpty()) {
                this.selectedOption = this.options.get(0);
            }
        }

        @Override
        public int getCount() {
            return this.options.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call and the recycled view is not reused, so each
            // listener set below belongs to the row's current position.
            View rowView = View.inflate(parent.getContext(), R.layout.catalogue_new_option_list_single_item, null);
            TextView priceText = rowView.findViewById(R.id.item_option_list_price);
            RadioButton optionRadio = (AppCompatRadioButton) rowView.findViewById(R.id.item_option_list_rb);

            if (Double.parseDouble(getItem(position).getPrice()) != 0.0d) {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("+ " + CatalogFacade.getFormattedPrice("" + getItem(position).getPrice()));
            } else {
                priceText.setVisibility(View.GONE);
            }
            optionRadio.setText(getItem(position).name);
            // setChecked runs before the listener is attached, so drawing the selected row does
            // not select it again; only a user tap changes selectedOption.
            optionRadio.setChecked(selectedOption.attribute_option_id.equalsIgnoreCase("" + getItem(position).attribute_option_id));
            optionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unchecking is ignored because checking another row already moves the
                    // selection there.
                    if (isChecked) {
                        selectedOption = getItem(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return rowView;
        }

        @Override
        public ItemOptionModel getItem(int position) {
            return this.options.get(position);
        }

        private ItemOptionModel getSelectedOption() {
            return this.selectedOption;
        }

        private String getOptionId() {
            return this.optionId;
        }
    }

    /**
     * Multi-choice list for one addon group. The rows are the group's values, and selectedItems
     * starts with the cart entry's addons for that group. Checking adds a value and unchecking
     * removes it. emptySelection lets the dialog tell a deliberate clear apart from a group that
     * was never chosen.
     */
    private static class AddonListAdapter extends BaseAdapter {
        WeakReference<CatalogItemDetailFragment> fragmentRef;
        List<ItemAddonModel> items;
        String addonId;
        List<ItemAddonModel> selectedItems;
        // Set once the user unchecks the last selected addon
        boolean emptySelection;

        /**
         * The group is found by case-insensitive id match against the item's addons. Only cart
         * addons whose attribute_id equals that group id are copied into the selection.
         */
        AddonListAdapter(ItemRow itemRow, WeakReference<Item> itemRef, WeakReference<SingleCartItemModel> cartItemRef, WeakReference<CatalogItemDetailFragment> hostFragmentRef) {
            Addon addon = null;
            this.fragmentRef = hostFragmentRef;
            if (itemRef.get() != null) {
                Iterator<Addon> it = itemRef.get().getAddon().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Addon candidate = it.next();
                        if (candidate.getId().equalsIgnoreCase(itemRow.id)) {
                            addon = candidate;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            this.addonId = addon.getId();
            this.items = new ArrayList<>();
            this.selectedItems = new ArrayList<>();
            for (AttributeOption attributeOption : addon.getAttributeOption()) {
                this.items.add(new ItemAddonModel(addon.getId(), addon.getName(), attributeOption.getId(), attributeOption.getName(), attributeOption.getPrice()));
            }
            if (cartItemRef.get() != null) {
                for (ItemAddonModel itemAddonModel : cartItemRef.get().getAddons()) {
                    if (itemAddonModel.attribute_id.equalsIgnoreCase(this.addonId)) {
                        this.selectedItems.add(itemAddonModel);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View rowView = View.inflate(parent.getContext(), R.layout.catalogue_new_addon_list_single_item, null);
            TextView priceText = rowView.findViewById(R.id.item_addon_list_price);
            CheckBox addonCheck = (AppCompatCheckBox) rowView.findViewById(R.id.item_addon_list_chkbx);

            if (Double.parseDouble(getItem(position).getPrice()) != 0.0d) {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("+ " + CatalogFacade.getFormattedPrice("" + getItem(position).getPrice()));
            } else {
                priceText.setVisibility(View.GONE);
            }
            addonCheck.setText(getItem(position).name);
            Iterator<ItemAddonModel> it = this.selectedItems.iterator();
            while (true) {
                if (it.hasNext()) {
                    ItemAddonModel selectedAddon = it.next();
                    if (selectedAddon.attribute_option_id.equalsIgnoreCase(getItem(position).attribute_option_id)) {
                        // The check-change listener is attached after this setChecked(true), so
                        // redrawing a selected row does not fire selectOption. selectOption drops
                        // any entry with the same id before adding, which keeps the selection free
                        // of duplicates.
                        addonCheck.setChecked(true);
                        break;
                    }
                } else {
                    break;
                }
            }
            addonCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        selectOption(getItem(position));
                    } else {
                        removeSelectedOption(getItem(position).attribute_option_id);
                    }
                    // Each change redraws the list, which rebuilds every row's checked state from
                    // selectedItems.
                    notifyDataSetChanged();
                }
            });
            // Every row drawn also refreshes the fragment's price and count. The weak reference
            // skips this once it has been cleared.
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().refreshPriceAndCount();
            }
            return rowView;
        }

        @Override
        public ItemAddonModel getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Removes every selection entry with that value id; emptySelection becomes true if this
         * empties the list.
         */
        private void removeSelectedOption(String attributeOptionId) {
            Iterator<ItemAddonModel> it = this.selectedItems.iterator();
            while (it.hasNext()) {
                if (it.next().attribute_option_id.equalsIgnoreCase(attributeOptionId)) {
                    it.remove();
                    if (this.selectedItems.size() == 0) {
                        this.emptySelection = true;
                    }
                }
            }
        }

        /**
         * Drops any entry with the same value id before adding, then clears emptySelection, so
         * each value appears at most once.
         */
        private void selectOption(ItemAddonModel itemAddonModel) {
            Iterator<ItemAddonModel> it = this.selectedItems.iterator();
            while (it.hasNext()) {
                if (it.next().attribute_option_id.equalsIgnoreCase(itemAddonModel.attribute_option_id)) {
                    it.remove();
                }
            }
            this.selectedItems.add(itemAddonModel);
            this.emptySelection = false;
        }

        private List<ItemAddonModel> getSelectedItems() {
            return this.selectedItems;
        }

        private String getAddonId() {
            return this.addonId;
        }

        /**
         * With the OK check in showAddonPicker: opening an unchosen group and pressing OK is
         * refused. Choosing Cheese and then unchecking it sets this flag, which lets OK save an
         * empty list for the group.
         */
        public boolean isSelectionEmpty() {
            return this.emptySelection;
        }
    }

    /**
     * One row on the detail screen for an option group, an addon group or the special instruction.
     * id holds the group id, and displayOrder drives sorting in buildRows.
     */
    private static class ItemRow implements Comparable<ItemRow> {
        int displayOrder;
        RowType type;
        String id;
        String title;
        String description;
        float price;

        /**
         * The field defaults are overwritten from the arguments. A special instruction row takes
         * the settings field name as its title when the activity is still reachable and that name
         * is non-empty; every other row keeps rowTitle.
         */
        public ItemRow(RowType rowType, String rowId, String rowTitle, String rowDescription, boolean z, float rowPrice, WeakReference<HolderActivity> activityRef, int rowDisplayOrder) {
            String itemSIField;
            this.id = "0";
            this.title = "";
            this.description = "";
            this.price = 0.0f;
            this.displayOrder = 0;
            this.type = rowType;
            this.id = rowId;
            if (activityRef.get() != null) {
                itemSIField = activityRef.get().getSettings().getItemSIField();
            } else {
                itemSIField = "";
            }
            if (itemSIField == null || itemSIField.isEmpty() || rowType != RowType.SPECIAL_INSTRUCTION) {
                this.title = rowTitle;
            } else {
                this.title = itemSIField;
            }
            this.description = rowDescription;
            this.price = rowPrice;
            this.displayOrder = rowDisplayOrder;
        }

        // Ordered by display order; on a tie addons come before options
        @Override
        public int compareTo(ItemRow other) {
            // Example: option A with order 0, addon C with order 1 and option B with order 3 sort
            // as A, C, B. Rows of the same type with equal order compare as 0, and
            // Collections.sort is stable, so they keep their original order.
            int thisOrder = this.displayOrder;
            int otherOrder = other.displayOrder;
            if (thisOrder > otherOrder) {
                return 1;
            }
            if (thisOrder < otherOrder) {
                return -1;
            }
            RowType thisType = this.type;
            RowType otherType = other.type;
            if (thisType == otherType) {
                return 0;
            }
            if (thisType == RowType.OPTIONS) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * populateRows dispatches clicks by these ordinals, so their order matters. buildRows creates
     * rows of every type here except EXTRA_INFO.
     */
    enum RowType {
        OPTIONS,
        ADDONS,
        EXTRA_INFO,
        SPECIAL_INSTRUCTION
    }

    /**
     * Shows the values of one option group in a dialog. OK writes the adapter's choice into the
     * cart model for that group, refreshes the price and rebuilds the rows. Cancel closes without
     * touching the cart model.
     */
    private void showOptionPicker(final ItemRow itemRow) {
        View dialogView = this.inflater.inflate(R.layout.dialog_item_addon_option, null);
        TextView nameText = dialogView.findViewById(R.id.dialog_item_addon_name);
        ((TextView) dialogView.findViewById(R.id.dialog_item_addon_label)).setText("Select an option");
        nameText.setText(itemRow.title);
        ListView optionListView = dialogView.findViewById(R.id.dialog_item_addon_list);
        final OptionListAdapter optionListAdapter = new OptionListAdapter(itemRow, new WeakReference<>(this.item), new WeakReference<>(this.cartItem));
        optionListView.setAdapter(optionListAdapter);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.holderActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = optionListView.getLayoutParams();
        // Fewer than five values keep the list at height -2. Five or more cap it at 60% of the
        // screen height, e.g. 1152 px on a 1920 px tall display.
        if (optionListAdapter.getCount() < 5) {
            layoutParams.height = -2;
        } else {
            layoutParams.height = (int) (screenHeight * 0.6d);
        }
        optionListView.setLayoutParams(layoutParams);
        final AlertDialog dialog = new AlertDialog.Builder(this.holderActivity).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialogView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionListAdapter.getSelectedOption() == null) {
                    ToastHelper.showLongToast(CatalogItemDetailFragment.this.holderActivity, R.string.dialog_msg_select_one_option);
                    return;
                }
                // The price refresh runs before populateRows, so both the totals and the row text
                // reflect the new choice when the dialog closes.
                CatalogItemDetailFragment.this.cartItem.updateOptionList(optionListAdapter.getOptionId(), optionListAdapter.getSelectedOption());
                CatalogItemDetailFragment.this.refreshPriceAndCount();
                populateRows();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Addon counterpart of showOptionPicker. OK replaces the cart model's addons for this group
     * with the adapter's selection, which may be empty after a deliberate clear, then refreshes
     * the price and the rows.
     */
    private void showAddonPicker(final ItemRow itemRow) {
        View dialogView = this.inflater.inflate(R.layout.dialog_item_addon_option, null);
        final AddonListAdapter addonListAdapter = new AddonListAdapter(itemRow, new WeakReference<>(this.item), new WeakReference<>(this.cartItem), new WeakReference<>(this));
        TextView nameText = dialogView.findViewById(R.id.dialog_item_addon_name);
        TextView labelText = dialogView.findViewById(R.id.dialog_item_addon_label);
        nameText.setText(itemRow.title);
        ListView addonListView = dialogView.findViewById(R.id.dialog_item_addon_list);
        // Height comes from the root view's display, so rootView must be attached here. Five or
        // more values cap the list at 70%, e.g. 1400 px on a 2000 px tall display.
        int height = rootView.getDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = addonListView.getLayoutParams();
        if (addonListAdapter.getCount() < 5) {
            layoutParams.height = -2;
        } else {
            layoutParams.height = (int) (height * 0.7d);
        }
        addonListView.setLayoutParams(layoutParams);
        addonListView.setAdapter(addonListAdapter);
        final AlertDialog dialog = new AlertDialog.Builder(this.holderActivity).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialogView.findViewById(R.id.dialog_item_addon_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refused only when nothing is selected and the user never emptied the selection
                // in this dialog.
                if (addonListAdapter.getSelectedItems().size() == 0 && !addonListAdapter.isSelectionEmpty()) {
                    ToastHelper.showLongToast(CatalogItemDetailFragment.this.holderActivity, R.string.dialog_msg_select_one_addon);
                    return;
                }
                CatalogItemDetailFragment.this.cartItem.updateAddonsList(addonListAdapter.getAddonId(), addonListAdapter.getSelectedItems());
                CatalogItemDetailFragment.this.refreshPriceAndCount();
                populateRows();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_item_addon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds one row per option group, then one per addon group. It sorts them only if some group
     * has a non-zero display order, and always appends the special instruction row last. Without
     * any display order, the result is the options in item order followed by the addons in item
     * order.
     */
    private List<ItemRow> buildRows(Item item) {
        boolean hasDisplayOrder = false;
        ArrayList<ItemRow> rows = new ArrayList<>();
        for (Option option : item.getOption()) {
            int displayOrder = option.getDisplayOrder();
            ItemRow itemRow = new ItemRow(RowType.OPTIONS, option.getId(), option.getName(), "description", false, 0.0f, new WeakReference<>(this.holderActivity), displayOrder);
            rows.add(itemRow);
            // hasDisplayOrder turns true at the first non-zero order and then stays true.
            if (!(displayOrder == 0 || hasDisplayOrder)) {
                hasDisplayOrder = true;
            }
        }
        for (Addon addon : item.getAddon()) {
            int displayOrder = addon.getDisplayOrder();
            ItemRow itemRow = new ItemRow(RowType.ADDONS, addon.getId(), addon.getName(), "description", false, 0.0f, new WeakReference<>(this.holderActivity), displayOrder);
            rows.add(itemRow);
            if (!(displayOrder == 0 || hasDisplayOrder)) {
                hasDisplayOrder = true;
            }
        }
        // Only sort when at least one row has an explicit display order
        if (hasDisplayOrder) {
            Collections.sort(rows);
        }
        // Added after sorting with Integer.MAX_VALUE as its order, so it comes last whether or not
        // a sort ran. Its price of -1 is never shown, because populateRows blanks its amount.
        rows.add(new ItemRow(RowType.SPECIAL_INSTRUCTION, "", "Special Instructions", "please enter special remarks", false, -1.0f, new WeakReference<>(this.holderActivity), Integer.MAX_VALUE));
        return rows;
    }

    /**
     * Requests subscription plans through CatalogFacade.addItemToCart with the item and location
     * ids, and reads the success result as PojoSubscriptionPlans JSON. The slots string is saved
     * to app preferences under subscription_slots before the plans are checked. A non-empty plan
     * list opens the dialog; otherwise a message is shown. On failure, the error is cast to String
     * and shown.
     */
    private void loadSubscriptionPlans(LocationDataModel location) {
        CatalogFacade.addItemToCart(this.holderActivity, this.item.getId(), location.getId(), new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                SnackbarHelper.showMessage(CatalogItemDetailFragment.this.rootView, (String) error);
            }

            @Override
            public void onSuccess(Object result) {
                String responseJson = result.toString();
                String logTag = CatalogItemDetailFragment.TAG;
                Logger.logDebug(logTag, "getSubscriptionPlans onSuccess: " + responseJson);
                try {
                    PojoSubscriptionPlans pojoSubscriptionPlans = new Gson().fromJson(responseJson, PojoSubscriptionPlans.class);
                    // Null data means no plans: the result's message is used when present, and a
                    // fixed text otherwise.
                    if (pojoSubscriptionPlans.getResult().getData() != null) {
                        List<Plan> plans = pojoSubscriptionPlans.getResult().getData().getPlans();
                        String slots = pojoSubscriptionPlans.getResult().getData().slots;
                        CatalogItemDetailFragment.this.app.getAppPreferences().edit().putString("subscription_slots", slots).apply();
                        if (plans.size() > 0) {
                            CatalogItemDetailFragment.this.showSubscriptionDialog(plans);
                        } else {
                            SnackbarHelper.showMessage(CatalogItemDetailFragment.this.rootView, "No plans available right now.");
                        }
                    } else {
                        String message = "No plans available right now.";
                        if (pojoSubscriptionPlans.getResult().getMessage() != null) {
                            message = pojoSubscriptionPlans.getResult().getMessage();
                        }
                        SnackbarHelper.showMessage(CatalogItemDetailFragment.this.rootView, message);
                    }
                } catch (JsonSyntaxException e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is shown only while the fragment is resumed, so a response that arrives after the
     * user has left is dropped. Both dialog callbacks do nothing here.
     */
    private void showSubscriptionDialog(List<Plan> plans) {
        if (isResumed()) {
            new SubscriptionDialog(this.holderActivity, this.item, CatalogFacade.getLocation().getId(), (ArrayList) plans, new SubscriptionDialog.DialogActionListener() {
                @Override
                public void onSubmitClicked() {
                }

                @Override
                public void onCloseClicked() {
                }
            }).show(getChildFragmentManager(), "SubscriptionDialog");
        }
    }

    /**
     * Swaps the count out and back in: it fades out with a slide, then fades in from the opposite
     * side. Adding slides down 200 px over 200 ms, and removing slides up over 350 ms. Each phase
     * lasts as long as its 700 ms fade, so a full change takes 1400 ms.
     */
    public void animateCountChange(View view, boolean adding) {
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(700L);
        ValueAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(700L);
        AnimatorSet outSet = new AnimatorSet();
        AnimatorSet inSet = new AnimatorSet();
        AnimatorSet sequence = new AnimatorSet();
        if (adding) {
            ObjectAnimator slideDownOut = ObjectAnimator.ofFloat(view, "translationY", 0.0f, 200.0f);
            slideDownOut.setDuration(200L);
            ObjectAnimator slideDownIn = ObjectAnimator.ofFloat(view, "translationY", -200.0f, 0.0f);
            slideDownIn.setDuration(200L);
            outSet.play(fadeOut).with(slideDownOut);
            inSet.play(fadeIn).with(slideDownIn);
            sequence.play(outSet).before(inSet);
            sequence.start();
            return;
        }
        ObjectAnimator slideUpOut = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -200.0f);
        slideUpOut.setDuration(350L);
        ObjectAnimator slideUpIn = ObjectAnimator.ofFloat(view, "translationY", 200.0f, 0.0f);
        slideUpIn.setDuration(350L);
        outSet.play(fadeOut).with(slideUpOut);
        inSet.play(fadeIn).with(slideUpIn);
        sequence.play(outSet).before(inSet);
        sequence.start();
    }

    /**
     * Stores the order type constant and switches to the subscribe view or the customization view.
     * Called from the radio group listener and from restoreOrderType.
     */
    private void setOrderType(boolean isSubscription) {
        if (isSubscription) {
            this.orderType = "PARAM_ORDER_TYPE_SUBSCRIPTION";
            showSubscribeButton();
            return;
        }
        this.orderType = "PARAM_ORDER_TYPE_ONE_TIME";
        showCustomizationViews();
    }
}
