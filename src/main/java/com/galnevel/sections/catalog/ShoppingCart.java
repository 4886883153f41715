/*
 * Holds one process-wide cart keyed by CatalogFacade.getOrderNote(). getInstance rebuilds it
 * whenever that note changes and reloads part of its fields from the "SNAP_CART" preferences under
 * "cart_" plus the note. Mutators go through notifyCartChanged, which writes the whole object as
 * Gson JSON and then tells registered CartObservers on the UI thread. addItem merges a new item
 * into an existing entry with the same item id and customization, found by findMatchingItem. The
 * date and time pickers record a booked slot and clear the items when a time is chosen.
 */
package com.galnevel.sections.catalog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.TimePickerFragment;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShoppingCart {
    private static final String TAG = ShoppingCart.class.getSimpleName();

    private static transient ShoppingCart instance;
    private static Gson                  gson = new Gson();

    /**
     * Gson skips transient and static fields, so the activity and the observers never reach the
     * saved JSON.
     */
    private transient HolderActivity activity = null;

    private String                  region            = "";
    private String                  orderTypeId       = "";
    private String                  storeId           = "";
    private String                  cartKey           = "";
    private String                  token             = "";
    private String                  fanId             = "";
    private String                  currency          = "";
    private String                  language          = "";
    /**
     * These defaults hold unless a setter changes them; getInstance does not restore them from the
     * saved cart.
     */
    private String                  channelId         = "2";
    private String                  platform          = "android";
    private String                  minOrderQuantity  = "";
    /**
     * Created fresh on each rebuild in getInstance, so observers never carry over to a new
     * instance unless resetCart re-adds them.
     */
    private transient List<CartObserver> cartObservers     = null;
    /**
     * Starts at -1; it is only stored and returned here.
     */
    private int                          selectedIndex     = -1;
    private List<SingleCartItemModel>    cartItems;
    private boolean slotBooked   = false;
    private String  slotTime     = "";
    private int     slotPosition = 0;
    /**
     * Set when a time is picked. The date and time pickers use it to open at the previous choice.
     */
    private Calendar slotCalendar;

    private ShoppingCart(HolderActivity activity) {
        this.activity = activity;
    }

    /**
     * singleton like!
     */
    public synchronized static ShoppingCart getInstance(HolderActivity activity) {
        // A new instance is built when none exists or its key no longer equals the current order
        // note, ignoring case. Key "A" with note "a" reuses the instance, while a change to "b"
        // rebuilds it and drops all observers.
        if (instance == null || !instance.getCartKey()
                .equalsIgnoreCase(CatalogFacade.getOrderNote())) {
            instance = new ShoppingCart(activity);
            instance.cartObservers = new ArrayList<>();
            instance.cartItems = new ArrayList<>();
            instance.setUserFanId(UserController.getInstance(activity).getFanModel(activity)
                    .getFanId());
            instance.setLanguage(Locale.getDefault().getLanguage());
            instance.setCurrency(activity.app.getAppSettings().getCurrencyCode());
            // Storing the note as the key makes the next call with the same note reuse this
            // instance.
            instance.cartKey = CatalogFacade.getOrderNote();

            // Only order type, store, fan id, region, token and items are copied from the saved
            // cart. Slot state, selected index and minimum quantity start at their defaults after
            // a rebuild.
            ShoppingCart cart = loadFromPrefs(activity);
            if (cart != null) {
                instance.orderTypeId = cart.getOrderTypeId();
                instance.storeId = cart.getStoreId();
                instance.fanId = cart.getFanId();
                instance.region = cart.getRegion();
                instance.token = cart.getToken();
                instance.cartItems = cart.getCartItems();
            }
        }
        // The activity is refreshed on every call, so UI posting and preference access use the
        // caller's current activity.
        instance.activity = activity;
        return instance;
    }

    /**
     * Drops only the reference. The saved preferences stay, so the next getInstance reloads the
     * items but not the observers.
     */
    public static void resetInstance() {
        Logger.logInfo(TAG, " removeInstanceIfAny: ");

        if (instance != null) {
            instance = null;
        }
    }

    public List<SingleCartItemModel> getCartItems() {
        return cartItems;
    }

    /**
     * Unlike removeItemAndNotify, this neither saves nor notifies. Removal uses the item model's
     * equals.
     */
    public void removeCartItem(SingleCartItemModel singleCartItemModel) {
        cartItems.remove(singleCartItemModel);
    }


    public void setCartKey(String cartKey) {
        this.cartKey = cartKey;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFanId() {
        return fanId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isEmpty() {
        return cartItems.isEmpty();
    }

    /**
     * Empties only the items; order type, store and slot state stay, and the empty list is saved.
     */
    public void clearCart() {
        cartItems.clear();
        notifyCartChanged();
    }


    /**
     * Saves synchronously first, so observers reading preferences see the change. The callbacks
     * are then posted to the UI thread, so this can be called from any thread.
     */
    public void notifyCartChanged() {
        saveCart();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CartObserver cartObserver : cartObservers) {
                    cartObserver.onCartChanged();
                }
            }
        });

    }

    void removeAllCartObservers() {
        Logger.logVerbose("SnapCart", "removeAllCartObservers  homeTabData : list cleared");
        this.cartObservers.clear();
    }


    /**
     * The key uses the order note at call time, not the cartKey field. commit() blocks until the
     * write finishes.
     */
    public void saveCart() {
        String cartPrefs = gson.toJson(this);
        SharedPreferences prefs = activity.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        prefs.edit().putString("cart_" + CatalogFacade.getOrderNote(), cartPrefs).commit();
    }

    /**
     * Returns the first entry with the same item id (ignoring case) whose slot, addon set, option
     * set and special instruction all match the new item. It returns null when none does.
     */
    private SingleCartItemModel findMatchingItem(SingleCartItemModel newCartItem) {

        for (SingleCartItemModel itemInCart : cartItems) {
            if (itemInCart.getItem_id().equalsIgnoreCase(newCartItem.getItem_id())) {


                // a slot-booked item only merges with an entry booked for the same slot
                if(newCartItem.getItemOrderingDateTimeModel() != null
                        && newCartItem.getItemOrderingDateTimeModel().getIsSlotBooking()) {

                    // this means the user is trying to book a different slot
                    if(itemInCart.getItemOrderingDateTimeModel() == null
                    || newCartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis()
                            != itemInCart.getItemOrderingDateTimeModel().getSlotStartTimeMillis()) {
                        // This skips to the next entry, so a later entry booked for the same slot
                        // can still match.
                        continue;
                    }
                }



                // Different addon or option counts cannot match, so the pairwise loops are
                // skipped.
                if (itemInCart.getAddons().size() != newCartItem.getAddons().size() ||
                        itemInCart.getOptions().size() != newCartItem.getOptions().size()) {

                    continue;
                }


                int     countMatchedAddons  = 0;
                boolean isAllAddonsFound    = false;
                boolean isAllOptionsFound   = false;
                boolean isInstructionsFound = false;

                for (ItemAddonModel addonInChart : itemInCart.getAddons()) {
                    for (ItemAddonModel addonInNewCartItem : newCartItem.getAddons()) {
                        // Every pair is checked without break. Cart addons {a, b} against new
                        // addons {b, a} count 2, which equals the new size, so the order of addons
                        // does not matter.
                        if (addonInNewCartItem.attribute_option_id.equalsIgnoreCase(addonInChart.attribute_option_id)) {
                            countMatchedAddons++;
                        }
                    }
                }

                isAllAddonsFound = countMatchedAddons == newCartItem.getAddons().size();

                int countMatchedOptions = 0;
                for (ItemOptionModel optionInChart : itemInCart.getOptions()) {
                    for (ItemOptionModel optionInNewCartItem : newCartItem.getOptions()) {
                        if (optionInNewCartItem.attribute_option_id.equalsIgnoreCase(optionInChart.attribute_option_id)) {
                            countMatchedOptions++;
                            // The break stops the count after the first match for each cart
                            // option; options {x, y} against {y, x} give 2, a match.
                            break;
                        }
                    }
                }

                isAllOptionsFound = countMatchedOptions == newCartItem.getOptions().size();


                // Special instructions must match, ignoring case.
                isInstructionsFound = itemInCart.getSpecialinstructionLocal().equalsIgnoreCase(newCartItem.getSpecialinstructionLocal());

                if (!isAllAddonsFound || !isAllOptionsFound || !isInstructionsFound) {
                    Logger.logInfo(ShoppingCart.class.getSimpleName(), "isAllAddonsFound " + isAllAddonsFound);
                    Logger.logInfo(ShoppingCart.class.getSimpleName(), "isAllOptionsFound " + isAllOptionsFound);
                    Logger.logInfo(ShoppingCart.class.getSimpleName(), "isSpecialInstructionMatched " + isInstructionsFound);
                    continue;
                }

                // The live list entry is returned, so addItem's quantity change updates the cart
                // in place.
                return itemInCart;

            }

        }
        Logger.logInfo(ShoppingCart.class.getSimpleName(), "item id not found");
        return null;

    }

    public void removeItemAndNotify(SingleCartItemModel singleCartItemModel) {
        cartItems.remove(singleCartItemModel);
        notifyCartChanged();
    }

    /**
     * Only the first entry with this item id is decremented. It is removed when its quantity
     * reaches zero or below, and "Removed Product" is tracked with the new quantity; 1 becomes 0
     * and is reported as "0". The return right after removal means the for-each iterator is never
     * advanced past the change.
     */
    public boolean decrementItem(String itemId) {
        for (SingleCartItemModel itemInCart : cartItems) {
            if (itemInCart.getItem_id().equalsIgnoreCase(itemId)) {
                itemInCart.setQuantity(itemInCart.getQuantity() - 1);
                if (itemInCart.getQuantity() <= 0) {
                    removeCartItem(itemInCart);
                }
                Map<String, String> secondaryInfoMaps = new HashMap<String, String>();

                secondaryInfoMaps.put("name", "" + itemInCart.getItemName());
                secondaryInfoMaps.put("location_id", "" + CatalogFacade.getLocation().getId());
                secondaryInfoMaps.put("id", "" + itemInCart.getItem_id());
                secondaryInfoMaps.put("sku", "" + itemInCart.getItem_id());
                secondaryInfoMaps.put("quantity", "" + itemInCart.getQuantity());
                secondaryInfoMaps.put("price", "" + itemInCart.getTotalDiscountedPrice());
                secondaryInfoMaps.put("catalog_id", "" + itemInCart.getCatalog_id());
                secondaryInfoMaps.put("category", "" + CatalogFacade.getFavouriteMenu().getCatalog().getName());
                Tracker.getInstance(activity).trackWithDefaults("Removed Product", secondaryInfoMaps);
                // A true result returns without saving or notifying observers.
                return true;
            }
        }
        notifyCartChanged();
        return false;
    }


    public void setUserFanId(String userFanId) {
    }

    /**
     * The selected location's minimum order quantity, kept with the saved cart.
     */
    public void setMinOrderQuantity(String minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    /**
     * Id "0" maps to dine-in, "1" to pickup and "2" to delivery. Anything else, including the
     * initial "" and the "-1" written by setOrderType, gives NONE.
     */
    public CatalogFacade.OrderType getOrderType() {
        if (orderTypeId.equalsIgnoreCase("2")) {
            return CatalogFacade.OrderType.DELIVERY;

        } else if (orderTypeId.equalsIgnoreCase("0")) {
            return CatalogFacade.OrderType.DINE_IN;
        } else if (orderTypeId.equalsIgnoreCase("1")) {
            return CatalogFacade.OrderType.PICKUP;
        }
        return CatalogFacade.OrderType.NONE;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    /**
     * Uses the same id mapping as getOrderType; any other id gives an empty string.
     */
    public String getOrderTypeLabel() {
        if (orderTypeId.equalsIgnoreCase("2")) {
            return CatalogFacade.getCatalogId();

        } else if (orderTypeId.equalsIgnoreCase("0")) {
            return CatalogFacade.getCurrency();
        } else if (orderTypeId.equalsIgnoreCase("1")) {
            return CatalogFacade.getTableNumber();
        }

        return "";
    }


    public String getChannelId() {
        return channelId;
    }

    /**
     * Duplicates are detected with contains, so an observer equal to a registered one is not added
     * twice.
     */
    public void addCartObserver(CartObserver newCartObserver) {
        if (!cartObservers.contains(newCartObserver)) {
            cartObservers.add(newCartObserver);
        } else {
            Logger.logVerbose("", "registerCartObserver: SKIPPED:  already registered");
        }
    }

    public boolean containsItem(String itemId) {
        for (SingleCartItemModel cartItem : cartItems) {
            if (cartItem.getItem_id().equalsIgnoreCase(itemId)) {
                return true;
            }
        }
        return false;
    }

    public String getCartKey() {
        return cartKey;
    }


    public void setSlotBooked(boolean slotBooked) {
        this.slotBooked = slotBooked;
    }

    public void setSlotCalendar(Calendar slotCalendar) {
        this.slotCalendar = slotCalendar;
    }

    /**
     * Dates range from one second before now to six days ahead: 24*60*60*1000*6 is 518,400,000 ms,
     * within int range. The caller's calendar is changed in place. With WIPERR the callback gets
     * that Calendar; otherwise the time picker follows and its callback gets the formatted string.
     * Cancelling at either step calls onFailure(null).
     */
    public void showDatePicker(final ResultCallback callback, final Calendar calendar) {

        final DatePickerFragment datePickerFragment = new DatePickerFragment();

        datePickerFragment.setDateRange(
                System.currentTimeMillis() - 1000,
                System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 6)
        );

        if (this.slotCalendar != null) {
            // Arguments go in the order day, month, year; the month is Calendar's zero-based
            // value.
            datePickerFragment.setInitialDate(this.slotCalendar.get(Calendar.DAY_OF_MONTH),
                    this.slotCalendar.get(Calendar.MONTH), this.slotCalendar.get(Calendar.YEAR));
        }

        datePickerFragment.setListeners(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {

                calendar.set(year, month, dayOfMonth);
                if(AppConstants.WIPERR) {
                    callback.onSuccess(calendar);
                } else {
                    showTimePicker(callback, calendar);
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(null);
            }
        });

        datePickerFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Unbooking also clears the text and the stored calendar, so the pickers no longer open at the
     * old slot.
     */
    public void setSlot(boolean isBooked, String slotTimeText, long slotTimeMillis) {
        setSlotBooked(isBooked);
        if(isBooked) {
            setSlotTime(slotTimeText);
            setSlotTimeMillis(slotTimeMillis);
        } else {
            setSlotTime("");
            setSlotTimeMillis(0);
            setSlotCalendar(null);
        }
    }

    public String getSlotTime() {
        return slotTime;
    }

    public void setSlotTimeMillis(long time) {

    }

    public void setSlotTime(String slotTime) {
        this.slotTime = slotTime;
    }

    public boolean isSlotBooked() {
        return slotBooked;
    }

    public void removeCartObserver(CartObserver cartObserver) {
        cartObservers.remove(cartObserver);
        Logger.logVerbose("SnapCart", "removeCartObserver  homeTabData : cartObserver removed");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSlotPosition() {
        return slotPosition;
    }

    public void setSlotPosition(int slotPosition) {
        this.slotPosition = slotPosition;
    }

    /**
     * Choosing a time empties the cart first, then sets the hour and minute on the calendar passed
     * in.
     */
    private void showTimePicker(final ResultCallback callback, final Calendar calendar) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        if (this.slotCalendar != null) {
            timePickerFragment.setInitialTime(this.slotCalendar.get(Calendar.HOUR_OF_DAY),
                    this.slotCalendar.get(Calendar.MINUTE));
        }
        timePickerFragment.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                //clear cart
                ShoppingCart.this.clearCart();

                //set time
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Uses the default locale; in English, 5 March at 14:30 becomes "Mar-05 - 02:30
                // PM". This text is both the stored slot time and the callback result.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd - hh:mm a");
                String selectedDate = sdf.format(calendar.getTime());
                long millis = calendar.getTimeInMillis();
                ShoppingCart.this.setSlot(true, selectedDate, millis);
                // The calendar is stored by reference, so later changes made by the caller to that
                // object show up here.
                ShoppingCart.this.setSlotCalendar(calendar);
                callback.onSuccess(selectedDate);
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onFailure(null);
            }
        });
        timePickerFragment.show(activity.getSupportFragmentManager(), "timePicker");
    }

    public Calendar getSlotCalendar() {
        return slotCalendar;
    }

    /**
     * Sums each entry's discounted total as a float; an empty cart gives 0.
     */
    public float getTotalPrice() {
        float totalPrice = 0;
        for (SingleCartItemModel singleCartItemModel : cartItems) {
            totalPrice += singleCartItemModel.getTotalDiscountedPrice();
        }
        return totalPrice;
    }


    /**
     * Removes every entry with the same sciID, ignoring case, through the iterator so the list can
     * shrink mid-loop. It then re-adds the item, which addItem may merge into another entry with
     * matching customization.
     */
    public void replaceItem(SingleCartItemModel singleCartItemModel) {
        for (Iterator<SingleCartItemModel> iterator = cartItems.iterator(); iterator.hasNext(); ) {
            SingleCartItemModel cartModel = iterator.next();
            if (cartModel.getSciID().equalsIgnoreCase(singleCartItemModel.getSciID())) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }
        addItem(singleCartItemModel);
        notifyCartChanged();

    }

    /**
     * On a match the quantities add: 2 in the cart plus 3 new gives 5. The tracked "Added Product"
     * event reports the new item's 3, not the merged total.
     */
    public void addItem(SingleCartItemModel newCartItem) {
        SingleCartItemModel itemInCart = findMatchingItem(newCartItem);
        Logger.logVerbose(TAG, "addNewCartItem: newCartItem instructions > " + newCartItem.getSlot_info());
        if(newCartItem.getItemOrderingDateTimeModel() != null) {
            Logger.logVerbose(TAG, "addNewCartItem: newCartItem slotTime > " + newCartItem.getItemOrderingDateTimeModel().getSlotStartTimeText());
        }
        if(itemInCart == null) {
            cartItems.add(newCartItem);
        } else {
            itemInCart.setQuantity(itemInCart.getQuantity() + newCartItem.getQuantity());
            Logger.logVerbose(TAG, "addNewCartItem: itemInCart instructions > " + itemInCart.getSlot_info());
            if(itemInCart.getItemOrderingDateTimeModel() != null) {
                Logger.logVerbose(TAG, "addNewCartItem: itemInCart slotTime > " + itemInCart.getItemOrderingDateTimeModel().getSlotStartTimeText());
            }
        }
        notifyCartChanged();
        Map<String, String> secondaryInfoMaps = new HashMap<String, String>();

        secondaryInfoMaps.put("name", "" + newCartItem.getItemName());
        secondaryInfoMaps.put("location_id", "" + CatalogFacade.getLocation().getId());
        secondaryInfoMaps.put("id", "" + newCartItem.getItem_id());
        secondaryInfoMaps.put("sku", "" + newCartItem.getItem_id());
        secondaryInfoMaps.put("quantity", "" + newCartItem.getQuantity());
        secondaryInfoMaps.put("price", "" + newCartItem.getTotalDiscountedPrice());
        secondaryInfoMaps.put("catalog_id", "" + newCartItem.getCatalog_id());
        secondaryInfoMaps.put("category", "" + CatalogFacade.getFavouriteMenu().getCatalog().getName());
        Tracker.getInstance(activity).trackWithDefaults("Added Product", secondaryInfoMaps);
    }

    /**
     * Returns the first entry with this item id, ignoring case, or null.
     */
    public SingleCartItemModel getItemById(String item_id) {
        for (SingleCartItemModel cartItem : cartItems) {
            if (cartItem.getItem_id().equalsIgnoreCase(item_id)) {
                return cartItem;
            }
        }
        return null;
    }

    /**
     * Captures the observers and slot state, then deletes the saved entry so the rebuilt instance
     * loads nothing. Items, order type, store, region and token are lost. The empty cart is saved,
     * the slot is restored only if it was booked, and the observers are re-added and notified.
     */
    public static void resetCart(HolderActivity context) {
        List<CartObserver> cartObservers = getInstance(context).cartObservers;
        boolean slotBooked = getInstance(context).isSlotBooked();
        String slotTime = getInstance(context).getSlotTime();
        Calendar alarmCalendar = getInstance(context).getSlotCalendar();
        instance = null;
        context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE)
                .edit().remove("cart_" + CatalogFacade.getOrderNote())
                .commit();
        getInstance(context).saveCart();
        if (slotBooked) {
            getInstance(context).setSlotBooked(slotBooked);
            getInstance(context).setSlotCalendar(alarmCalendar);
            getInstance(context).setSlotTime(slotTime);
        }
        for (CartObserver observer : cartObservers) {
            getInstance(context).addCartObserver(observer);
        }
        getInstance(context).notifyCartChanged();
    }

    /**
     * Sums quantities over all entries; an empty cart gives 0.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;
        for (SingleCartItemModel singleCartItemModel : cartItems) {
            totalQuantity += singleCartItemModel.getQuantity();
        }
        return totalQuantity;
    }

    /**
     * Clears every key in "SNAP_CART", covering the carts of all order notes, and drops the
     * instance along with its observers.
     */
    public static void wipeCartPrefs(Context context) {
        instance = null;
        context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Adds up every entry with this item id. Two customizations with quantities 2 and 1 give "3";
     * no entry gives "0".
     */
    public String getQuantityForItem(String item_id) {
        int quantity = 0;

        for (SingleCartItemModel cartItem : getCartItems()) {
            if (cartItem.getItem_id().equalsIgnoreCase(item_id)) {
                quantity += cartItem.getQuantity();
            }
        }

        return String.valueOf(quantity);
    }

    /**
     * Any other type stores "-1", which getOrderType reads back as NONE.
     */
    public void setOrderType(CatalogFacade.OrderType orderType) {
        switch (orderType) {
            case DINE_IN:
                orderTypeId = "0";
                break;
            case PICKUP:
                orderTypeId = "1";
                break;
            case DELIVERY:
                orderTypeId = "2";
                break;
            default:
                orderTypeId = "-1";
                break;
        }
    }

    /**
     * Returns null when nothing is saved for the current note. The parsed object lacks its
     * transient activity and observers, so getInstance only copies values from it.
     */
    private static ShoppingCart loadFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
        String json = prefs.getString("cart_" + CatalogFacade.getOrderNote(), null);
        return json == null ? null : gson.fromJson(json, ShoppingCart.class);
    }
}
