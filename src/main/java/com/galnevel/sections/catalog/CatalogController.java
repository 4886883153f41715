/*
 * Holds the ordering state for one app tab and drives the catalog screens from it.
 * initCatalogData, called directly or through resolveLayoutType and getSuitableFragment, loads the
 * tab's locations from the local tab store, sets which order types exist and creates the maps,
 * lists and price format that later calls need. changeOrderType builds the location list for a
 * type, and selectLocation then starts the catalog download. updateMenus receives the downloaded
 * menus and indexes their items and sections. The BMI, search, tag, favourite and recommended
 * views are built from the shared fields menus, displayedMenus, currentMenu and itemsById, and
 * listeners are told on the UI thread. The rest builds cart, checkout, subscription and
 * order-detail requests and sends screen-opening messages to the activity's handler.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.CatalogFacade.ItemListType;
import com.galnevel.sections.catalog.CatalogFacade.MenuChangeListener;
import com.galnevel.sections.catalog.CatalogFacade.OrderType;
import com.galnevel.sections.catalog.entity.Catalog;
import com.galnevel.sections.catalog.entity.CatalogSectionData;
import com.galnevel.sections.catalog.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalog.entity.CatalogueTimingOrderType;
import com.galnevel.sections.catalog.entity.CatalogueUnavailableTimeSlot;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.OrderData;
import com.galnevel.sections.catalog.entity.PastOrderEntity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.BackgroundCatalogDownloadTaskNew;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.sections.catalog.itemdetail.CatalogItemDetailFragment;
import com.galnevel.sections.catalog.subscription.SubscriptionTabsFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.RewardItem;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import app.analytics.Tracker;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.config.DataManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogController {

    private final String logTag = CatalogController.class.getSimpleName();
    private HomeTabData homeTabData;
    private HolderActivity activity;

    /**
     * Only stored by the constructor and setTargetClass and handed back by getTargetClass; nothing
     * else in this class reads it.
     */
    private Class targetClass;
    private Gson gson;
    /**
     * Starts as an empty entity so getPastOrders returns non-null before any fetch. Each
     * successful parse in fetchPastOrdersList replaces it, and a failed request keeps the previous
     * value.
     */
    private PastOrderEntity pastOrders = new PastOrderEntity();
    /**
     * The full, unfiltered menu tree. initCatalogData sets it to an empty list and updateMenus
     * replaces it. The BMI filter and the search filter read it as their source when no BMI filter
     * is active.
     */
    private List<L1Menu> menus = null;
    /**
     * The menu handed to every MenuChangeListener in notifyListeners. The BMI, search and
     * favourite paths each replace it. selectLocation empties its lists in place, so a listener
     * still holding the old object sees it become empty.
     */
    private L1Menu currentMenu = null;
    /**
     * Stays null until setSelectedOrderType runs. getSelectedOrderType, selectLocation,
     * addFavourite and removeFavourite all call toString on it, so any of them throws a
     * NullPointerException before an order type is chosen.
     */
    private OrderType selectedOrderType = null;
    /**
     * Each of these three lists stays null until changeOrderType runs for its own type, and each
     * call rebuilds only that type's list, so the other two keep whatever an earlier call left.
     */
    private List<LocationDataModel> deliveryLocations = null;
    private List<LocationDataModel> dineInLocations = null;
    private List<LocationDataModel> pickupLocations = null;
    private LocationDataModel selectedLocation = null;
    /**
     * Set true when selectLocation starts a download and when updateMenuForParams starts work. It
     * goes back to false only inside the UI-thread runnable posted by notifyListeners, after the
     * listeners have run.
     */
    private boolean menuLoading = false;
    /**
     * initCatalogData replaces this list, so listeners registered before a re-initialisation are
     * dropped. addListener and removeListener throw a NullPointerException until initCatalogData
     * has run once.
     */
    private List<MenuChangeListener> listeners = null;
    /**
     * Every location that offers a catalog for the current tab, as filtered by
     * loadAvailableLocations. changeOrderType and selectLocation both search this list.
     */
    private List<LocationDataModel> allLocations;
    /**
     * These three flags are recomputed from the stored locations on every initCatalogData. Once
     * any kept location offers a type, the flag stays true for that load.
     */
    private boolean deliveryAvailable = false;
    private boolean dineInAvailable = false;
    private boolean showAllItems = true;
    private boolean pickupAvailable = false;
    private boolean orderLater = false;

    /**
     * Told through notifyFavouriteObservers after each favourite is added or removed.
     * initCatalogData replaces the list, which drops earlier observers.
     */
    private List<FavouriteItemObserver> favouriteObservers;

    private DecimalFormat priceFormat;     // to format prices always to two decimal places
    private List<String> favouriteItemIds; // favorite item id for current root catalog

    // for searching and filtering
    private volatile List<L1Menu> displayedMenus; // menus which are displayed to user
    /**
     * A separate list with the same content as displayedMenus right after applyBmiRestrictions.
     * While bmiFilterActive is set, the DEFAULT view and the search filter start from it instead
     * of menus.
     */
    private List<L1Menu> bmiFilteredMenus; // menus filtered by bmi
    private boolean bmiFilterActive = false;

    /**
     * Keyed by the numeric catalog id of each L1 and L2 section. rebuildSectionMap rebuilds it
     * after each updateMenus, and isSectionAvailableNow reads section timings from it.
     */
    private Map<Integer, CatalogSectionData> sectionsById = new HashMap<>();

    private Map<String, Item> itemsById = null; // for finding items easily
    private Set<String> allTags = null; // all tags for search and filter

    // to store last update parameters
    private MenuUpdateParams lastUpdateParams = null;
    /**
     * The catalog id of the selected location for this tab, set in selectLocation. The favourite
     * store keys its item ids by this value, so favourites differ from catalog to catalog.
     */
    private String catalogId;
    private boolean headerVisible = false;
    private String currencySymbol = ""; // currency symbol used for displaying price
    private String selectedAddress; // address selected during delivery mode

    /**
     * Read by getBmiCategoryName at index category minus one, so category 1 maps to the first
     * entry and 3 to the last.
     */
    public String[] bmiCategories = new String[]{"Underweight", "Normal", "Overweight"};
    private String orderTypeLabel = "";
    /**
     * Only written while the selected order type is DINE_IN; see setTableDetails.
     */
    private OutletTableDetails tableDetails = null;
    private String deliveryType = "";
    private String pickupType = "";
    private OrderData orderData;

    public CatalogController() {
    }

    public CatalogController(Class target) {
        this.targetClass = target;
    }

    /**
     * Re-initialises all tab state and then counts the order types that the kept locations offer.
     * Zero types gives ZERO and two or three give MULTI_TYPE. With exactly one type, that type is
     * selected, with delivery checked first, then pickup, then dine-in. For example, a tab
     * offering only pickup at a single store selects that store at once, which also starts its
     * catalog download, and returns SINGLE_TYPE_SINGLE_LOCATION.
     */
    public LayoutType resolveLayoutType(HolderActivity activity, HomeTabData tabdata) {
        initCatalogData(activity, tabdata);

        int locTypeCount = 0;
        if (deliveryAvailable)
            locTypeCount++;
        if (dineInAvailable)
            locTypeCount++;
        if (pickupAvailable)
            locTypeCount++;


        if (locTypeCount == 0)
            return LayoutType.ZERO;
        if (locTypeCount == 1) {
            if (deliveryAvailable) {
                changeOrderType(OrderType.DELIVERY);
            } else if (pickupAvailable) {
                changeOrderType(OrderType.PICKUP);
            } else if (dineInAvailable) {
                changeOrderType(OrderType.DINE_IN);
            }
            // changeOrderType must run first because it is what builds the list for the selected
            // type; before that the list is null. The location must be selected after the type,
            // because selectLocation reads selectedOrderType for its tracking event.
            if (getLocationsForSelectedType().size() == 1) {
                selectLocation(getLocationsForSelectedType().get(0).getId(), activity);
                return LayoutType.SINGLE_TYPE_SINGLE_LOCATION;
            }
            return LayoutType.SINGLE_TYPE_MULTI_LOCATION;

        }
        if (locTypeCount > 1)
            return LayoutType.MULTI_TYPE;
        return LayoutType.ZERO;
    }

    public List<LocationDataModel> getDineInLocations() {
        return dineInLocations;
    }

    public List<LocationDataModel> getDeliveryLocations() {
        return deliveryLocations;
    }

    public List<LocationDataModel> getPickupLocations() {
        return pickupLocations;
    }

    /**
     * Throws a NullPointerException if called before initCatalogData has created the listener
     * list.
     */
    public void removeListener(MenuChangeListener menuChangeListener) {
        listeners.remove(menuChangeListener);
    }

    /**
     * Counts the same three flags as resolveLayoutType, so for a tab offering delivery and dine-in
     * it returns 2.
     */
    public int countAvailableOrderTypes() {
        int count = 0;
        if (isDeliveryAvailable())
            count++;
        if (isDineInAvailable())
            count++;
        if (isPickupAvailable())
            count++;
        return count;
    }

    /**
     * Returns null for NONE. It also returns null for a type whose list changeOrderType has not
     * yet built. A null type throws a NullPointerException at the switch.
     */
    public List<LocationDataModel> getLocationsForType(OrderType type) {
        switch (type) {
            case PICKUP:
                return getPickupLocations();

            case DELIVERY:
                return getDeliveryLocations();

            case DINE_IN:
                return getDineInLocations();
            case NONE:
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Both branches give the same text, so the WIPERR flag has no effect on this label.
     */
    public String getDineInLabel() {
        if (AppConstants.WIPERR)
            return "Dine In";
        return "Dine In";
    }

    public String getOrderTypeLabel() {

        return this.orderTypeLabel;
    }

    public LocationDataModel getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Follows the same rules as getLocationsForType, but for the current selection. It throws a
     * NullPointerException when no order type is set, because getSelectedOrderType logs the type
     * through toString.
     */
    public List<LocationDataModel> getLocationsForSelectedType() {
        OrderType type = getSelectedOrderType();
        switch (type) {
            case PICKUP:
                return getPickupLocations();

            case DELIVERY:
                return getDeliveryLocations();

            case DINE_IN:
                return getDineInLocations();
            case NONE:
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Searches only the list for the selected type. A location that exists in allLocations but
     * does not offer that type returns null, and an unbuilt list throws a NullPointerException in
     * the loop.
     */
    public LocationDataModel getLocationById(int locationId) {
        for (LocationDataModel location : getLocationsForSelectedType()) {
            if (location.getId() == locationId) {
                return location;
            }
        }
        return null;
    }

    /**
     * Prefers dine-in, then delivery, then pickup. resolveLayoutType checks delivery, then pickup,
     * then dine-in, and getSuitableFragment checks delivery, then dine-in, then pickup. A tab
     * offering all three therefore gets DINE_IN here.
     */
    public OrderType getDefaultOrderType() {
        OrderType orderType = OrderType.NONE;
        if (isDineInAvailable()) {
            orderType = OrderType.DINE_IN;
        } else if (isDeliveryAvailable()) {
            orderType = OrderType.DELIVERY;
        } else if (isPickupAvailable()) {
            orderType = OrderType.PICKUP;
        }
        Logger.logVerbose(logTag, "getDefaultOrderType CART_TYPE :" + orderType.toString());
        return orderType;
    }

    /**
     * Uses the custom name of the locations tab when that tab exists and has a non-empty name, and
     * otherwise the fixed "Locations".
     */
    public String getLocationsTabName() {
        HomeTabData locationsTab = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOCATIONS);
        if (locationsTab != null && !TextUtils.isEmpty(locationsTab.getTabCustomName())) {
            return locationsTab.getTabCustomName();
        }
        return "Locations";
    }

    /**
     * Maps every L1 catalog id, and every L2 catalog id that differs from its parent's, to that
     * section's catalog and unavailable-time data. An L2 that shares its parent's id is skipped,
     * so that id keeps the L1 timing. When two sections share any other id, the later one in menu
     * order overwrites the earlier one. A catalog id that is not a decimal integer makes
     * Integer.parseInt throw a NumberFormatException, and the rebuild stops there.
     */
    public void rebuildSectionMap() {
        sectionsById.clear();
        for (L1Menu menu : this.menus) {
            sectionsById.put(Integer.parseInt(menu.getCatalog().getId()), new CatalogSectionData(menu.getCatalog(), menu.getUnavailableTimeData()));
            if (menu.getL2Menus() != null && menu.getL2Menus().size() > 0) {
                for (L2Menu l2Menu : menu.getL2Menus()) {
                    if (Integer.parseInt(menu.getCatalog().getId()) != Integer.parseInt(l2Menu.getCatalog().getId())) {
                        sectionsById.put(Integer.parseInt(l2Menu.getCatalog().getId()), new CatalogSectionData(l2Menu.getCatalog(), l2Menu.getUnavailableTimeData()));
                    }
                }
            }
        }

    }

    /**
     * Returns null for an unknown id. isSectionAvailableNow treats that null as a section without
     * timing rules.
     */
    public CatalogSectionData getSectionById(int sectionId) {
        CatalogSectionData sectionData = null;
        if (sectionsById.containsKey(sectionId)) {
            sectionData = sectionsById.get(sectionId);
            Logger.logVerbose(logTag, "getSectionFromSectionMap: Section found in map >> " + sectionData.getCatalog().getName());

        } else {
            Logger.logVerbose(logTag, "getSectionFromSectionMap: Section not found in map for id >> " + sectionId);
        }
        return sectionData;
    }


    // returns false when the slot time falls inside one of the unavailable time slots
    private boolean isPreorderValid(CatalogueTimingOrderType typeTiming, OrderType orderType, Calendar slotTime) {
        // The flag starts true. A null typeTiming, an empty slot list, or a list whose slots all
        // lack a start or end therefore all report available. The result is false only when a
        // well-formed slot matched or a time failed to parse.
        boolean isTimeSlotAvailable = true;
        if (typeTiming != null) {
            List<CatalogueUnavailableTimeSlot> catalogueUnavailableTimeSlotList = new ArrayList<>();
            // NONE and any other type keep the empty list, so the loop does not run and the result
            // stays available.
            switch (orderType) {
                case DELIVERY:
                    catalogueUnavailableTimeSlotList = typeTiming.getDeliveryTimes();
                    break;
                case PICKUP:
                    catalogueUnavailableTimeSlotList = typeTiming.getPickupTimes();
                    break;
                case DINE_IN:
                    catalogueUnavailableTimeSlotList = typeTiming.getDineInTimes();
                    break;
                default:
                    break;
            }

            for (CatalogueUnavailableTimeSlot catalogueUnavailableTimeSlot : catalogueUnavailableTimeSlotList) {
                try {

                    if (!TextUtils.isEmpty(catalogueUnavailableTimeSlot.getHoursStart()) && !TextUtils.isEmpty(catalogueUnavailableTimeSlot.getHoursEnd())) {

                        Calendar slotFromCalendar = Calendar.getInstance();
                        // The pattern needs hours, minutes and seconds. A value such as "14:30"
                        // without seconds throws a ParseException, and the catch then reports the
                        // slot as unavailable at once, skipping the rest of the list.
                        Date slotFromTime = new SimpleDateFormat("HH:mm:ss").parse(catalogueUnavailableTimeSlot.getHoursStart());
                        slotFromCalendar.setTime(slotFromTime);

                        Calendar slotToCalendar = Calendar.getInstance();
                        Date slotToTIme = new SimpleDateFormat("HH:mm:ss").parse(catalogueUnavailableTimeSlot.getHoursEnd());
                        slotToCalendar.setTime(slotToTIme);

                        Logger.logVerbose(logTag, "checkifPreorderisValid: ");
                        // A time from the start time up to, but not including, the end time
                        // counts as blocked. For a slot 14:30 to 16:15, both 14:30 and 16:10 are
                        // blocked, while 14:05 and 16:15 are not. A slot whose end is earlier
                        // than its start runs past midnight.
                        int slotMinutes = slotTime.get(Calendar.HOUR_OF_DAY) * 60 + slotTime.get(Calendar.MINUTE);
                        int fromMinutes = slotFromCalendar.get(Calendar.HOUR_OF_DAY) * 60 + slotFromCalendar.get(Calendar.MINUTE);
                        int toMinutes = slotToCalendar.get(Calendar.HOUR_OF_DAY) * 60 + slotToCalendar.get(Calendar.MINUTE);
                        // Seconds are ignored on both sides. For an overnight slot from 22:00 to
                        // 02:00, from is 1320 and to is 120. 23:30 (1410) is blocked because it is
                        // at least 1320, and 01:00 (60) is blocked because it is below 120, while
                        // 12:00 (720) is not. When start equals end, the first branch gives an
                        // empty range and nothing is blocked.
                        boolean inSlot = fromMinutes <= toMinutes
                                ? (slotMinutes >= fromMinutes && slotMinutes < toMinutes)
                                : (slotMinutes >= fromMinutes || slotMinutes < toMinutes);
                        if (inSlot) {
                            isTimeSlotAvailable = false;
                            break;
                        } else {
                            isTimeSlotAvailable = true;
                        }
                    } else {
                        Logger.logDebug(logTag, " Some issue with date data in checkifPreorderisValid, skiping logic check");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Logger.logDebug(logTag, " CRASH with date in checkifPreorderisValid, setting available as false");
                    return false;
                }
            }

        }
        return isTimeSlotAvailable;
    }

    /**
     * The day uses Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday. Any other
     * number, or a null timing object, returns null, which callers read as having no restriction
     * for that day.
     */
    public CatalogueTimingOrderType getTimingForDay(int day, CatalogUnavailableTiming catalogSectionData) {
        CatalogueTimingOrderType orderTypTimings = null;
        if (catalogSectionData == null)
            return null;
        switch (day) {
            case 1:
                orderTypTimings = catalogSectionData.getSunday();
                break;
            case 2:
                orderTypTimings = catalogSectionData.getMonday();
                break;
            case 3:
                orderTypTimings = catalogSectionData.getTuesday();
                break;
            case 4:
                orderTypTimings = catalogSectionData.getWednesday();
                break;
            case 5:
                orderTypTimings = catalogSectionData.getThursday();
                break;
            case 6:
                orderTypTimings = catalogSectionData.getFriday();
                break;
            case 7:
                orderTypTimings = catalogSectionData.getSaturday();
                break;
            default:
                break;
        }

        return orderTypTimings;
    }

    /**
     * Keeps a cart item only when its id is in itemsById and that item reports itself available.
     * Items from another catalog, or ids that are no longer indexed, are removed as well as
     * out-of-stock ones. itemsById must already exist, so initCatalogData has to run first.
     */
    public void removeOutOfStockItems(HolderActivity activity) {
        Iterator<SingleCartItemModel> iterator = ShoppingCart.getInstance(activity).getCartItems().iterator();
        while (iterator.hasNext()) {
            SingleCartItemModel cartItem = iterator.next();
            Item item = itemsById.get(cartItem.getItem_id());

            if (item != null && item.isAvailable()) {
                continue;
            }
            // item is not available - remove
            iterator.remove();

            Logger.logInfo(logTag, "removeOutOfStockItems: " + cartItem.getItemName());
        }
        // Listeners hear about the cart once, after every removal, rather than once for each item.
        ShoppingCart.getInstance(activity).notifyCartChanged();
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    /**
     * Replaces the cart with the given rewards. A HomeTabData with feature id "18" and the first
     * reward's app tab id is built, the controller is re-initialised with it, DELIVERY is forced
     * and the first reward's location is selected. The cart metadata also comes from the first
     * reward, and the later rewards only add items. An empty list leaves the cart reset and empty.
     */
    public void addRewardItemToCart(HolderActivity activity, List<RewardItem> rewardItem, String catalogueName) {
        ShoppingCart.resetCart(activity);
        String fanID = activity.getFanId();
        if (rewardItem.size() > 0) {
            RewardItem firstItem = rewardItem.get(0);
            homeTabData = new HomeTabData();
            homeTabData.setTabCustomName(catalogueName);
            homeTabData.setFeatureId("18");
            homeTabData.set_id(firstItem.getApptabId());
            initCatalogData(activity, homeTabData);
            // The type has to be set before selectLocation, because selectLocation calls toString
            // on selectedOrderType for its tracking map.
            changeOrderType(OrderType.DELIVERY);
            selectLocation(firstItem.getLocationId(), activity);
            ShoppingCart.getInstance(activity).setCartKey(firstItem.getApptabId());
            ShoppingCart.getInstance(activity).setStoreId("" + firstItem.getLocationId());
            // The reward's mobapp id goes into the cart's currency field. prepareCart later sends
            // getCurrency as the mobapp_id parameter.
            ShoppingCart.getInstance(activity).setCurrency(firstItem.getMobappId());
            ShoppingCart.getInstance(activity).setChannelId("2");
            ShoppingCart.getInstance(activity).setOrderType(OrderType.DELIVERY);
            ShoppingCart.getInstance(activity).setUserFanId(fanID);
            ShoppingCart.getInstance(activity).setPlatform("android");
            // The reward id becomes the cart's selected index. prepareCart adds it as reward_id
            // whenever the index is not -1.
            ShoppingCart.getInstance(activity).setSelectedIndex(firstItem.getRewardId());
            for (RewardItem reward : rewardItem) {
                SingleCartItemModel item = buildRewardCartItem(reward);
                ShoppingCart.getInstance(activity).addItem(item);
            }

        }

    }

    /**
     * Uses the activity stored by initCatalogData, not a parameter, so it needs that
     * initialisation first.
     */
    public void showPastOrderDialog(Fragment fragment, int requestCode) {

        PastOrderDialogFragment dialogFragment = new PastOrderDialogFragment();
        dialogFragment.setTargetFragment(fragment, requestCode);
        dialogFragment.show(activity.getSupportFragmentManager(), "PastOrderDialogFragment");
    }

    /**
     * Does nothing for a logged-out user. The query string joins the app id with fan_id and
     * apptab_id, and the app tab id comes from AppConstants.APPTAB_ID rather than from this
     * controller's homeTabData. The request is run through activity.app.execute.
     */
    public void fetchPastOrdersList(final HolderActivity activity) {
        if (!activity.isLoggedIn())
            return;


        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDebug(true);
        String url = APIs.URL_PAST_ORDER
                + activity.app.getAppId()
                + "&fan_id" + "=" + activity.getFanId()
                + "&apptab_id" + "=" + AppConstants.APPTAB_ID;

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                String json = result.toString();
                Logger.logDebug(logTag, "fetchPastOrdersList onSuccess: " + json);
                try {
                    Gson jsonParser = new Gson();
                    // On success the parsed entity replaces pastOrders. Local broadcast receivers
                    // then get "sync_past_orders" with has_orders true when the list is not empty.
                    // JSON that does not match the entity is printed and leaves pastOrders
                    // unchanged.
                    pastOrders = jsonParser.fromJson(json, PastOrderEntity.class);
                    Intent intent = new Intent("sync_past_orders");
                    intent.putExtra("has_orders", pastOrders.getOrders().size() > 0);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so no broadcast is sent and getPastOrders keeps its earlier
            // value.
            @Override
            public void onFailure(Object result) {

            }
        };
        activity.app.execute((ApiContext) activity, url, callback, requestBuilder);

    }

    public PastOrderEntity getPastOrders() {
        return pastOrders;
    }

    /**
     * Shows the checkout message as HTML under fixed Agree and Disagree labels.
     * CatalogFacade.setItemSelected is called from the dialog's onShow callback, not from either
     * button, and onDismiss does nothing.
     */
    public static void showTermsDialog(HolderActivity activity, String msg, final String url, final boolean isComingFromCart) {

        String title = "Terms & Conditions";
        String okText = "AGREE";
        String cancelText = "DISAGREE";
        Utility.showOKAndCancelDialogWithCallbackHTMLMessage(activity, title, msg, new DialogCallback() {
            @Override
            public void onShow() {
                CatalogFacade.setItemSelected(url, isComingFromCart);
            }

            @Override
            public void onDismiss() {
            }
        }, okText, cancelText);
    }


    /**
     * Resets all state for the given tab. Locations, menus, indexes, favourites, update
     * parameters, listeners and observers are all replaced, and the cart key becomes the tab id.
     * homeTabData must be non-null, because get_id is called on it both here and inside
     * loadAvailableLocations.
     */
    public void initCatalogData(HolderActivity activity, HomeTabData homeTabData) {
        this.activity = activity;
        this.homeTabData = homeTabData;
        Logger.logVerbose(logTag, "initBaseCatalogData " + " homeTabData : " + (homeTabData == null));

        allLocations = new ArrayList<>();
        menus = new ArrayList<>();
        currentMenu = new L1Menu();

        // loadAvailableLocations also recomputes the three availability flags, so those flags are
        // valid from this point on.
        allLocations.addAll(loadAvailableLocations(activity, homeTabData));
        itemsById = new HashMap<>();
        allTags = new HashSet<>();

        ShoppingCart.getInstance(this.activity).setCartKey("" + homeTabData.get_id());

        favouriteItemIds = new ArrayList<>(); // initialise favourites

        lastUpdateParams = new MenuUpdateParams();


        this.listeners = new ArrayList<>();
        this.favouriteObservers = new ArrayList<>();

        // The pattern gives two fixed decimals with at least one integer digit, so 5 formats as
        // "5.00" and 0.5 as "0.50".
        this.priceFormat = new DecimalFormat("#0.00");

    }

    /**
     * Returns an empty string before any tab data is set. changeOrderType and selectLocation
     * compare catalog app tab ids against this value.
     */
    public String getApptabId() {
        return homeTabData != null ? homeTabData.get_id() : "";
    }

    /**
     * The work runs on the shared thread pool, and the listeners are then called on the UI thread
     * through notifyListeners. DEFAULT restores the BMI-filtered or full list and clears
     * lastUpdateParams, but leaves currentMenu as it was. FAVOURITE_ITEMS builds a new currentMenu
     * and leaves displayedMenus unchanged. SEARCHED_ITEMS and FILTERED_ITEMS store the parameters,
     * filter, notify and then record a "Search" or "Filter" event.
     */
    public void updateMenuForParams(final MenuUpdateParams params) {
        Logger.logInfo("CatalogController", "updateMenuDataForCurrentRootCatalog outside thread" + params.getItemsTypeToBeDisplayedInMenu().toString());
        Utility.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.logVerbose(logTag, "updateMenuDataForCurrentRootCatalog start for" + params.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());
                menuLoading = true;
                switch (params.getItemsTypeToBeDisplayedInMenu()) {
                    case DEFAULT:
                        if (isBmiFilterActive()) {
                            displayedMenus = bmiFilteredMenus;
                        } else {
                            displayedMenus = menus;
                        }

                        lastUpdateParams = new MenuUpdateParams(); // reset update parameters
                        notifyListeners(ItemListType.DEFAULT);
                        break;

                    case FAVOURITE_ITEMS:
                        loadFavouriteMenu();
                        notifyListeners(ItemListType.FAVOURITE_ITEMS);
                        break;

                    case SEARCHED_ITEMS:
                        // The parameters are kept before filtering, so getLastUpdateParams reports
                        // the active search to any screen that rebuilds itself.
                        lastUpdateParams = params;
                        applySearchAndTagFilter(params);
                        notifyListeners(ItemListType.SEARCHED_ITEMS);

                        Map<String, String> searchTrackingMap = new HashMap<>();
                        // The event records the tag set as text, the veg flag and the search term
                        // exactly as passed in.
                        searchTrackingMap.put("Tags", params.getTags().toString());
                        searchTrackingMap.put("isVeg", params.getIsVeg());
                        searchTrackingMap.put("search_term", "" + params.getSearchTerms());
                        Tracker.getInstance(activity).trackWithDefaults("Search", searchTrackingMap);

                        break;

                    case FILTERED_ITEMS:
                        lastUpdateParams = params;
                        applySearchAndTagFilter(params);
                        notifyListeners(ItemListType.FILTERED_ITEMS);

                        Map<String, String> map = new HashMap<>();
                        map.put("Tags", params.getTags().toString());
                        map.put("isVeg", params.getIsVeg());
                        map.put("search_term", "" + params.getSearchTerms());
                        Tracker.getInstance(activity).trackWithDefaults("Filter", map);

                        break;

                    default:
                        break;
                }

                Logger.logVerbose(logTag, "updateMenuDataForCurrentRootCatalog end for" + params.getItemsTypeToBeDisplayedInMenu().toString() + " at " + System.currentTimeMillis());

            }
        });

    }


    /**
     * Indexes every item under each L2 menu and every item attached directly to an L1 menu. When
     * two entries share an id, the one met later replaces the earlier. The tag set is the union of
     * all item tags and feeds the filter UI.
     */
    private void rebuildItemIndex() {
        itemsById.clear(); // unindex
        allTags.clear(); // no tags

        for (L1Menu l1menu : menus) {
            for (L2Menu l2Menu : l1menu.getL2Menus()) {
                for (Item item : l2Menu.getItem()) {
                    itemsById.put(item.getId(), item);
                    allTags.addAll(item.getTagStringSet());
                }
            }
            // find items directly attached to L1 menu
            for (Item item : l1menu.getItem()) {
                itemsById.put(item.getId(), item);
                allTags.addAll(item.getTagStringSet());
            }
        }
    }


    public MenuUpdateParams getLastUpdateParams() {
        return lastUpdateParams;
    }

    /**
     * Replaces the menu tree, resets the displayed view to the full tree and rebuilds the item
     * index before notifying, so listeners can look items up. If this runs on the UI thread,
     * runOnUiThread calls the listeners at once, before rebuildSectionMap, so section lookups made
     * inside those callbacks see the previous map. bmiFilterActive is left unchanged.
     */
    public void updateMenus(List<L1Menu> menuList) {
        Logger.logVerbose(logTag, "updateControllerAfterChangedMenu >>" + menuList);
        menus = menuList;
        displayedMenus = menus;
        rebuildItemIndex();
        notifyListeners(ItemListType.DEFAULT);
        rebuildSectionMap();
    }

    public boolean isBmiFilterActive() {
        return bmiFilterActive;
    }

    public void setBmiFilterActive(boolean bmiFilterActive) {
        this.bmiFilterActive = bmiFilterActive;
    }

    /**
     * Returns null for an id that is not in the current index, such as an item from another
     * catalog.
     */
    public Item getItemById(String id) {
        return itemsById.get(id);
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public boolean isMenuLoading() {
        return menuLoading;
    }

    /**
     * Wraps the bold currency symbol and the formatted price in HTML. A null symbol is first
     * replaced with an empty string, which leaves only the number in bold-free text.
     */
    public Spanned formatPriceHtml(String price) {
        currencySymbol = currencySymbol == null ? "" : currencySymbol;
        return Html.fromHtml("<html><b>" + currencySymbol + "</b> " + formatPrice(price) + "</html>");
    }

    /**
     * "12.5" becomes "12.50" and "7" becomes "7.00". An empty string returns "0.0" with a single
     * decimal and skips the format. Text that is not a number, such as "abc", comes back unchanged
     * because the parse error is swallowed. A null argument throws inside the try and is returned
     * as null.
     */
    public String formatPrice(String proce) {
        try {
            if (proce.isEmpty())
                return "0.0";
            float localPrice = Float.parseFloat(proce);
            proce = priceFormat.format(localPrice);
        } catch (Exception p) {

        }

        return proce;
    }

    /**
     * Checks, for the weekday and order type of the cart's slot, up to three timing sets in turn:
     * the section, then the optional subsection (-1 skips it), then the item's own timing. The
     * first blocked check returns false. An id missing from the section map counts as
     * unrestricted. For example, a known section with no rule for the day and an item whose Sunday
     * pickup slot is blocked gives false on a Sunday pickup.
     */
    public boolean isSectionAvailableNow(HolderActivity activity, int sectionId1, int sectionId2, CatalogUnavailableTiming catalogItemTimeData) {
        boolean isSectionAvailable = false;

        Calendar slotCaneldar = ShoppingCart.getInstance(activity).getSlotCalendar();
        CatalogSectionData catalogSectionData = getSectionById(sectionId1);
        CatalogueTimingOrderType timingsForDay1 = null;
        if (catalogSectionData != null)
            timingsForDay1 = getTimingForDay(slotCaneldar.get(Calendar.DAY_OF_WEEK), catalogSectionData.getUnavailableTimeData());   // get section-timing for currently selected cart tupe
        // A null from getTimingForDay means the section has no rule for that day, so it starts as
        // available.
        if (timingsForDay1 != null) {
            isSectionAvailable = isPreorderValid(timingsForDay1, ShoppingCart.getInstance(activity).getOrderType(), slotCaneldar);
            if (!isSectionAvailable)
                return false;
        } else
            isSectionAvailable = true;
        if (sectionId2 != -1) {
            CatalogSectionData catalogSectionData2 = getSectionById(sectionId2);
            if (catalogSectionData2 != null) {
                CatalogueTimingOrderType timingsForDay2 = getTimingForDay(slotCaneldar.get(Calendar.DAY_OF_WEEK), catalogSectionData2.getUnavailableTimeData());   // get section-timing for currently selected cart tupe
                if (timingsForDay2 != null) {
                    isSectionAvailable = isPreorderValid(timingsForDay2, ShoppingCart.getInstance(activity).getOrderType(), slotCaneldar);
                    if (!isSectionAvailable)
                        return false;
                }
            }
        }

        // A null item timing, or no rule for that weekday, gives a null here, and the result from
        // the section checks stands.
        CatalogueTimingOrderType timingsForDay3 = getTimingForDay(slotCaneldar.get(Calendar.DAY_OF_WEEK), catalogItemTimeData);   // get item timing for the day of the selected slot
        if (timingsForDay3 != null) {
            isSectionAvailable = isPreorderValid(timingsForDay3, ShoppingCart.getInstance(activity).getOrderType(), slotCaneldar);
        }


        return isSectionAvailable;
    }

    /**
     * Writes the favourite under the current catalog id, reloads the id list and tells observers
     * before tracking. The tracking map reads selectedOrderType, selectedLocation and the indexed
     * item. All three must be set, or a NullPointerException is thrown after the favourite has
     * already been saved.
     */
    public void addFavourite(String itemId) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getFavouriteStore().addFavourite(activity, itemId, catalogId);
        favouriteItemIds = dataManager.getFavouriteStore().getFavouriteItemIds(catalogId); // refresh favourite ids


        notifyFavouriteObservers();

        Map<String, String> map = new HashMap<>();
        map.put("OrderType", selectedOrderType.toString());
        map.put("location_id", "" + selectedLocation.getId());
        map.put("locationName", "" + selectedLocation.getName());
        map.put("item_name", "" + getItemById(itemId).getName());
        map.put("item_id", "" + itemId);
        Tracker.getInstance(activity).trackWithDefaults("AddToFavourite", map);

    }

    /**
     * Mirrors addFavourite with the same preconditions. The store removal needs no activity, and
     * the event is recorded after the observers run.
     */
    public void removeFavourite(String itemId) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.getFavouriteStore().removeFavourite(itemId, catalogId);
        favouriteItemIds = dataManager.getFavouriteStore().getFavouriteItemIds(catalogId); // refresh favourite ids
        notifyFavouriteObservers();
        Map<String, String> map = new HashMap<>();
        map.put("OrderType", selectedOrderType.toString());
        map.put("location_id", "" + selectedLocation.getId());
        map.put("locationName", "" + selectedLocation.getName());
        map.put("item_name", "" + getItemById(itemId).getName());
        map.put("item_id", "" + itemId);
        Tracker.getInstance(activity).trackWithDefaults("UnFavourite ", map);
    }

    /**
     * Returns false before favourites are loaded and for any id not saved under the current
     * catalog.
     */
    public boolean isFavouriteItem(String itemId) {
        List<String> ids = favouriteItemIds;
        return ids != null && ids.contains(itemId);
    }

    /**
     * Sets the type and then rebuilds only that type's location list from allLocations. A location
     * is added once, and only when one of its catalogs belongs to this tab and its flag for the
     * type is "1". NONE only sets the type. Each branch also records an event named after the
     * type.
     */
    public void changeOrderType(final OrderType type) {
        setSelectedOrderType(type);

        Logger.logVerbose(logTag, "onOptionChange start " + System.currentTimeMillis());
        switch (type) {
            case PICKUP:
                pickupLocations = new ArrayList<>();
                for (LocationDataModel loc : allLocations) {
                    for (CatalogDataModel cat : loc.getCatalogDataModels()) {
                        if (cat.getApptab_id().equalsIgnoreCase(getApptabId())) {
                            // isPreOrderSupported returns false in this class, so each catalog
                            // entry of a matching location with preOrderEnabled "1" calls
                            // onPreOrderChanged(true). That hook is empty here. One location can
                            // trigger it several times.
                            if (!isPreOrderSupported()) {
                                for (CatalogDataModel dataModel : loc.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(dataModel.getPreOrderEnabled()) && dataModel.getPreOrderEnabled().equals("1")) {
                                        onPreOrderChanged(true);
                                        Logger.logVerbose("BITCOIN >> ", "OK");
                                    }
                                }
                            }
                            if (loc.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1")) {
                                pickupLocations.add(loc);
                                // Stops scanning this location's catalogs once it is added, so a
                                // location with two catalogs for the tab is not added twice.
                                break;
                            }
                        }
                    }
                }
                Tracker.getInstance(activity).trackWithDefaults("PICKUP", null);
                break;
            case DELIVERY:
                deliveryLocations = new ArrayList<>();
                for (LocationDataModel loc : allLocations) {
                    for (CatalogDataModel cat : loc.getCatalogDataModels()) {
                        if (cat.getApptab_id().equalsIgnoreCase(getApptabId())) {
                            if (!isPreOrderSupported()) {
                                for (CatalogDataModel dataModel : loc.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(dataModel.getPreOrderEnabled()) && dataModel.getPreOrderEnabled().equals("1")) {
                                        onPreOrderChanged(true);
                                        Logger.logVerbose("BITCOIN >> ", "OK");
                                    }
                                }
                            }
                            if (loc.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1")) {
                                deliveryLocations.add(loc);
                                break;
                            }
                        }
                    }
                }
                Tracker.getInstance(activity).trackWithDefaults("DELIVERY", null);
                break;
            case DINE_IN:
                dineInLocations = new ArrayList<>();
                for (LocationDataModel loc : allLocations) {
                    for (CatalogDataModel cat : loc.getCatalogDataModels()) {
                        if (cat.getApptab_id().equalsIgnoreCase(getApptabId())) {
                            if (!isPreOrderSupported()) {
                                for (CatalogDataModel dataModel : loc.getCatalogDataModels()) {
                                    if (!TextUtils.isEmpty(dataModel.getPreOrderEnabled()) && dataModel.getPreOrderEnabled().equals("1")) {
                                        onPreOrderChanged(true);
                                        Logger.logVerbose("BITCOIN >> ", "OK");
                                    }
                                }
                            }

                            if (loc.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1")) {
                                dineInLocations.add(loc);
                                break;
                            }
                        }
                    }
                }
                Tracker.getInstance(activity).trackWithDefaults("DINEIN", null);
                break;
            default:
                break;
        }
    }

    /**
     * changeOrderType's pre-order scan runs only while this returns false.
     */
    public boolean isPreOrderSupported() {
        return false;
    }

    public void onPreOrderChanged(boolean supported) {

    }

    public void setPreOrderFlag(boolean enabled) {

    }

    /**
     * The WIPERR flag switches this label, and the delivery label below, to alternate wording.
     */
    public String getPickupLabel() {
        if (AppConstants.WIPERR)
            return "At Store";
        return "PickUp";
    }

    public String getDeliveryLabel() {
        if (AppConstants.WIPERR)
            return "Door Step";
        return "Delivery";
    }


    /**
     * Needs initCatalogData to have run, because that method creates the list. A re-initialisation
     * drops every listener added before it.
     */
    public void addListener(MenuChangeListener listener) {
        listeners.add(listener);
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class target) {
        this.targetClass = target;
    }


    public void setOrderLater(boolean isOrderLater) {
        this.orderLater = isOrderLater;
    }

    /**
     * Applies the same tests as buildRecommendedMenu and returns true at the first match. An item
     * counts only when its recommended flag is the string "1", it is available and its id is not
     * already in the cart.
     */
    public boolean hasRecommendedItems() {
        for (Map.Entry<String, Item> itemEntry : getItemsById().entrySet()) {
            Item item = itemEntry.getValue();

            if (item.isRecommendedItem().equals("1")) {

                // exclude unavailable items
                if (!item.isAvailable())
                    continue;

                // exclude items in cart already
                if (ShoppingCart.getInstance(activity).containsItem(item.getId()))
                    continue;

                return true;
            }
        }
        return false;
    }

    public Map<String, Item> getItemsById() {
        return itemsById;
    }

    public Set<String> getAllTags() {
        return allTags;
    }

    /**
     * Replaces only currentMenu. displayedMenus keeps the previous view.
     */
    private void loadFavouriteMenu() {
        currentMenu = buildFavouriteMenu();
    }

    /**
     * Does not set bmiFilterActive. Callers must set it through setBmiFilterActive for the DEFAULT
     * view and the search filter to start from the BMI result.
     */
    public void filterByBmiCategory(int selectedBmiCategory) {
        applyBmiRestrictions(selectedBmiCategory);
        notifyListeners(ItemListType.DEFAULT);
    }

    /**
     * A range of 0 means no restriction. An L1 whose range differs from the selected one is
     * skipped entirely, and a matching L1 keeps every item. Under an unrestricted L1, an
     * unrestricted L2 keeps items with range 0 or the selected one, a matching L2 keeps everything
     * and a non-matching L2 is dropped. For selection 2, an L2 with range 3 goes, while an
     * unrestricted L2 with items of range 0, 2 and 3 keeps the first two. Items attached directly
     * to an L1 are not copied into the filtered menu.
     */
    private void applyBmiRestrictions(int selectedBmiCategory) {

        // remove incompatible bmi items
        Logger.logVerbose(logTag, "onCreate PREBMI : " + 16);

        Iterator<L1Menu> l1It = this.menus.iterator();
        this.bmiFilteredMenus = new ArrayList<>();

        this.displayedMenus = new ArrayList<>();

        while (l1It.hasNext()) {
            L1Menu l1Menu = l1It.next();
            int menuBmiRange = 0;
            boolean menuBmiRestrictExist = false;
            if (l1Menu.getCatalog().getBmiRange() != 0) {
                menuBmiRestrictExist = true;
                menuBmiRange = l1Menu.getCatalog().getBmiRange();
                if (l1Menu.getCatalog().getBmiRange() != selectedBmiCategory)
                    continue;
            }

            List<L2Menu> l2Menus = new ArrayList<>();

            for (L2Menu secondLayerMenu : l1Menu.getL2Menus()) {

                boolean subMenuBmiRestrictExist = false;
                if (secondLayerMenu.getCatalog().getBmiRange() != 0)
                    subMenuBmiRestrictExist = true;

                int subMenuBmiRange = secondLayerMenu.getCatalog().getBmiRange();
                List<Item> newItems = new ArrayList<>();
                for (Item item : secondLayerMenu.getItem()) {

                    // These flags are written onto the original Item objects, not onto copies.
                    // buildCartItem later copies them into cart items, so they reflect the last
                    // BMI filter that was applied.
                    if (menuBmiRestrictExist) { // section itself is a bmi item
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(menuBmiRange);
                    } else if (subMenuBmiRestrictExist) { // parent itself is a bmi item
                        // set that definitely has parent restriction & the parent restriction
                        item.setHasParentAnyRestrictions(true);
                        item.setParentBmiRange(subMenuBmiRange);

                    } else {
                        item.setHasParentAnyRestrictions(false);
                    }

                    if (menuBmiRestrictExist) { // if menu is bmi filtered and selected bmi matched (as checked above) then add all it's children items

                        newItems.add(item);

                    } else if (subMenuBmiRestrictExist == false) { // neither the menu nor the sub menu has restrictions
                        // if the item itself has restrictions and does match the selected range or if there are no restrictions
                        if ((item.getBmiRange() == selectedBmiCategory || item.getBmiRange() == 0))

                            newItems.add(item);

                    } else if (subMenuBmiRange == selectedBmiCategory) { // sub menu restriction matches the selected bmi category
                        newItems.add(item);
                    } else {
                        // Stopping at the first item leaves newItems empty, so the whole L2 menu
                        // is left out of the result.
                        break;
                    }
                }
                if (!newItems.isEmpty()) {
                    L2Menu filteredL2Menu = new L2Menu();
                    filteredL2Menu.setItem(newItems);
                    filteredL2Menu.setPhoto(secondLayerMenu.getPhoto());
                    filteredL2Menu.setCatalog(secondLayerMenu.getCatalog());
                    filteredL2Menu.setHidden(secondLayerMenu.isHidden());
                    l2Menus.add(filteredL2Menu);
                }

            }
            if (!l2Menus.isEmpty()) {
                L1Menu filteredL1Menu = new L1Menu();
                filteredL1Menu.setL2Menus(l2Menus);
                filteredL1Menu.setPhoto(l1Menu.getPhoto());
                filteredL1Menu.setCatalog(l1Menu.getCatalog());
                this.displayedMenus.add(filteredL1Menu);
            }


        }
        Logger.logVerbose(logTag, "onCreate PREBMI : " + 17);
        this.bmiFilteredMenus.addAll(this.displayedMenus);
        Logger.logVerbose(logTag, "onCreate PREBMI : " + 18);
        // The first filtered L1 becomes the menu sent to listeners. When nothing matched, an empty
        // L1Menu is used instead.
        if (this.displayedMenus.size() > 0)
            this.currentMenu = this.displayedMenus.get(0);
        else
            this.currentMenu = new L1Menu();
        Logger.logVerbose(logTag, "onCreate PREBMI : " + 19);
    }

    /**
     * Shows at most one message: the first one in the selected location's list that targets the
     * current order type and has non-empty text. The preference key joins the fan id and location
     * id, and a missing key counts as true. selectedLocation and activity must both be set.
     */
    public void showLocationAlert() {
        final SharedPreferences sharedPreferences = activity.app.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        final String showAlertPrefKey = "showAlertFor" + activity.getFanModel().getFanId() + selectedLocation.getId();

        boolean showLocationPopUp = sharedPreferences.getBoolean(showAlertPrefKey, true);
        if (showLocationPopUp) {
            List<LocationMessage> locationMessageList = selectedLocation.getLocationMessages();
            for (LocationMessage locationMessage : locationMessageList) {
                if (locationMessage.getMessageOptionType() == selectedOrderType) {
                    if (locationMessage.getMessage().length() <= 0)
                        continue;
                    final View promotion_layout = View.inflate(activity, R.layout.location_alert_layout, null);
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(promotion_layout);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black_transparent_darker_extreme)));
                    LinearLayout layoutNormal = promotion_layout.findViewById(R.id.llMandatoryConfirmation);
                    Button buttonNormalOk = promotion_layout.findViewById(R.id.button1);
                    final Button buttonMandatoryAgree = promotion_layout.findViewById(R.id.buttonAgree);
                    Button buttonMandatoryDisagree = promotion_layout.findViewById(R.id.buttonDisagree);
                    final CheckBox checkBoxDontShowAgain = promotion_layout.findViewById(R.id.checkBox1);
                    // When confirmation is required, the Agree and Disagree pair is shown,
                    // back-press dismissal is blocked and the Agree button takes its colours from
                    // the checkout settings. Otherwise only the plain OK button is shown.
                    if (locationMessage.getIsConfirmationRequired().equals("1")) {
                        layoutNormal.setVisibility(android.view.View.VISIBLE);
                        buttonNormalOk.setVisibility(android.view.View.GONE);
                        dialog.setCancelable(false);
                        ViewCompat.setBackgroundTintList(buttonMandatoryAgree, ColorStateList.valueOf(Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor())));
                        buttonMandatoryAgree.setTextColor(Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor()));
                    } else {
                        layoutNormal.setVisibility(android.view.View.GONE);
                        buttonNormalOk.setVisibility(android.view.View.VISIBLE);
                    }

                    buttonNormalOk.setOnClickListener(
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Saves the inverse of the checkbox, so ticking it stores
                                    // false and later calls skip the alert for this fan and
                                    // location. Agree does the same below.
                                    sharedPreferences.edit().putBoolean(showAlertPrefKey, !checkBoxDontShowAgain.isChecked()).apply();
                                    dialog.dismiss();
                                }
                            });
                    buttonMandatoryAgree.setOnClickListener(
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    sharedPreferences.edit().putBoolean(showAlertPrefKey, !checkBoxDontShowAgain.isChecked()).apply();
                                    dialog.dismiss();
                                }
                            });
                    buttonMandatoryDisagree.setOnClickListener(
                            new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Disagree leaves the screen and writes no preference, so the
                                    // alert appears again on the next visit.
                                    activity.onBackPressed();
                                    dialog.dismiss();
                                }
                            });
                    TextView locTitleTxt = promotion_layout.findViewById(R.id.textView2);
                    locTitleTxt.setText(locationMessage.getMessage());
                    dialog.show();

                    break;
                }
            }
        }
    }

    /**
     * Reads the tab-store records under key "19". Each record is a JSON array, and its locations
     * are appended by passing the list in and taking the returned one back. A record that fails to
     * parse is printed and skipped. Only locations with catalogs that include this tab's id are
     * kept, and the availability flags are OR-ed across them. For example, location A with
     * delivery "1" and location B with pickup "1" leave both flags true.
     */
    private ArrayList<LocationDataModel> loadAvailableLocations(HolderActivity activity, HomeTabData homeTabData) {

        // The flags are cleared first so that a previous tab's values do not carry into this load.
        deliveryAvailable = false;
        pickupAvailable = false;
        dineInAvailable = false;
        ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
        ArrayList<LocationDataModel> validLocationDataModels = new ArrayList<LocationDataModel>();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        ArrayList<String> jsonArray = dataManager.getTabStore().getTabRecords(19 + "");

        //data building
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                locationDataModels = activity.app.getJsonParser().setLocationData(new JSONArray(jsonArray.get(i)), locationDataModels);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //State validation here
        for (LocationDataModel locationModel : locationDataModels) {
            if (locationModel.getCatalogDataModels() != null && locationModel.getCatalogDataModels().size() > 0) {
                if (locationModel.isThisApptabExist(homeTabData.get_id())) {
                    validLocationDataModels.add(locationModel);
                    if (deliveryAvailable == false) {
                        deliveryAvailable = locationModel.getLocationPropertyDataModel().getIs_delivery().equalsIgnoreCase("1") ? true : false;
                    }
                    if (pickupAvailable == false) {
                        pickupAvailable = locationModel.getLocationPropertyDataModel().getIs_pickup().equalsIgnoreCase("1") ? true : false;
                    }
                    if (dineInAvailable == false) {
                        dineInAvailable = locationModel.getLocationPropertyDataModel().getIs_dine_in().equalsIgnoreCase("1") ? true : false;
                    }

                }
            }
        }

        return validLocationDataModels;

    }

    /**
     * The cart's store id is set even when no location has this id. In that case only the store id
     * and the cleared update parameters change. For a match, the cart region and minimum order
     * quantity are set, the selection is tracked, and the currency symbol is taken from the
     * location. The first catalog of the location that belongs to this tab then has its favourites
     * loaded and a background download started for it.
     */
    public void selectLocation(int locationId, HolderActivity activity) {
        ShoppingCart.getInstance(activity).setStoreId("" + locationId);
        lastUpdateParams = new MenuUpdateParams();
        for (LocationDataModel location : allLocations) {
            if (location.getId() != locationId) {
                continue;
            }
            selectedLocation = location;
            ShoppingCart.getInstance(activity).setRegion(selectedLocation.getName());
            ShoppingCart.getInstance(activity).setMinOrderQuantity(selectedLocation.getLocationPropertyDataModel().getMinOrderQuantity());
            Map<String, String> map = new HashMap<>();
            map.put("location_id", "" + locationId);
            map.put("locationName", "" + selectedLocation.getName());
            map.put("OrderType", "" + selectedOrderType.toString());
            Tracker.getInstance(activity).trackWithDefaults("LocationSelected", map);
            currencySymbol = selectedLocation.getCurrencyDataModel().getSymbol();
            if (currentMenu != null) {
                // The current menu is emptied in place before the download, so listeners holding
                // it show nothing until new menus arrive through updateMenus.
                currentMenu.getL2Menus().clear();
                currentMenu.getItem().clear();
                String apptabId = getApptabId();
                // download the catalog linked to this tab for the selected location
                for (CatalogDataModel catalogDataModel : selectedLocation.getCatalogDataModels()) {
                    if (catalogDataModel.getApptab_id().equalsIgnoreCase(apptabId)) {
                        catalogId = catalogDataModel.getCatalog_id();
                        // A location with no catalog for this tab starts no download and leaves
                        // menuLoading unchanged.
                        menuLoading = true;
                        DataManager dataManager = DataManager.getInstance();
                        dataManager.open();
                        favouriteItemIds = dataManager.getFavouriteStore().getFavouriteItemIds(catalogId);
                        new BackgroundCatalogDownloadTaskNew(catalogId, apptabId, "" + selectedLocation.getId(), activity).execute();
                        break;
                    }
                }
            }
            break;
        }
    }

    public void setOrderTypeLabel(String text) {
        this.orderTypeLabel = text;
    }


    /**
     * resolveLayoutType returns ZERO, SINGLE_TYPE_SINGLE_LOCATION, SINGLE_TYPE_MULTI_LOCATION or
     * MULTI_TYPE. getSuitableFragment maps any other value to NoOrderingFragment.
     */
    public enum LayoutType {
        ZERO,
        SINGLE_TYPE_SINGLE_LOCATION,
        SINGLE_TYPE_MULTI_LOCATION,
        MULTI_TYPE,
        MULTI_TYPE_SINGLE_LOCATION,
        MULTI_TYPE_MULTI_lOCATION
    }

    /**
     * Does nothing before initCatalogData has stored an activity, and menuLoading then keeps its
     * value. Otherwise every non-null listener receives currentMenu and the list type on the UI
     * thread. The loading flag is cleared after the last one.
     */
    public void notifyListeners(final ItemListType itemListType) {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MenuChangeListener l : listeners) {
                        if (l != null)
                            l.onMenuChanged(currentMenu, itemListType);
                    }
                    menuLoading = false;
                }
            });

    }

    public void setSelectedAddress(String address) {
        this.selectedAddress = address;
    }

    public String getSelectedAddress() {
        return selectedAddress;
    }


    /**
     * The table is stored only while DINE_IN is selected, so a call made before the type is set
     * throws a NullPointerException through the logging in getSelectedOrderType.
     */
    public void setTableDetails(OutletTableDetails tableDetails) {
        if (getSelectedOrderType() == OrderType.DINE_IN) {
            this.tableDetails = tableDetails;
        }
    }

    public OutletTableDetails getTableDetails() {
        return tableDetails;
    }

    public String getPickupType() {
        return pickupType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }


    /**
     * Parses the "MobappSetting" preference with Gson, which returns null when no such string is
     * stored.
     */
    public AppTabActionData loadAppTabActions(Context activity) {
        String json = Utility.getAppPrefDataString(activity, "MobappSetting");
        gson = new Gson();
        return gson.fromJson(json, AppTabActionData.class);
    }



    public L1Menu getCurrentMenu() {
        return currentMenu;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public boolean isDineInAvailable() {
        return dineInAvailable;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public boolean isOrderLater() {
        return orderLater;
    }

    /**
     * The log line calls toString on the argument, so passing null throws before the field
     * changes.
     */
    public void setSelectedOrderType(OrderType selectedOrderType) {
        Logger.logVerbose(logTag, "setCurrentSelectedOptionType " + "CART_TYPE :" + selectedOrderType.toString());

        this.selectedOrderType = selectedOrderType;
    }

    public OrderType getSelectedOrderType() {
        Logger.logVerbose(logTag, "getCurrentSelectedOptionType " + "CART_TYPE returned :" + this.selectedOrderType.toString());
        return selectedOrderType;
    }

    /**
     * 1 gives "Underweight", 2 "Normal" and 3 "Overweight". 0 or 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getBmiCategoryName(int selectedBmiCategory) {
        return bmiCategories[selectedBmiCategory - 1];
    }

    public void setShowAllItems(boolean show) {
        showAllItems = show;
    }


    /**
     * Creates an empty list on first use so callers never get null.
     */
    public List<L1Menu> getDisplayedMenus() {
        if (displayedMenus == null)
            displayedMenus = new ArrayList<>();
        return displayedMenus;
    }

    public void notifyFavouriteObservers() {
        for (FavouriteItemObserver observer : favouriteObservers)
            observer.onFavouriteItemChanged();
    }

    public boolean isShowAllItems() {
        return showAllItems;
    }

    /**
     * Tags decide first: with the AND setting an item needs every tag, otherwise any one. A veg
     * filter of "-1", or an item marked "-1", passes any item, and otherwise the two values must
     * match ignoring case. A search term that is only whitespace counts as empty, but a non-empty
     * term is matched with its surrounding spaces included. A null tag set returns without
     * changing the view, and listeners still receive the old currentMenu.
     */
    private void applySearchAndTagFilter(final MenuUpdateParams params) {
        final String searchTerm = params.getSearchTerms().toLowerCase();
        boolean is_AND_filter_type = activity.getSettings().isAndFilter();
        Set<String> tags = params.getTags(); // getting tags to be filtered

        String is_Filter_Veg = params.getIsVeg();

        if (tags == null)
            return;

        Logger.logVerbose(logTag, "onCreate PREBMI : " + 13);

        List<L1Menu> searchedMenus = new ArrayList<>();

        Iterator<L1Menu> menuIterator;
        // The search starts from the BMI result while that filter is active, so searching never
        // brings back items the BMI filter removed.
        if (isBmiFilterActive()) {
            menuIterator = this.bmiFilteredMenus.iterator();
        } else {
            menuIterator = this.menus.iterator();
        }
        Logger.logInfo("CatalogController", "applySearchAndTagFilter started");

        while (menuIterator.hasNext()) {

            L1Menu l1Menu = menuIterator.next();
            List<L2Menu> l2Menus = new ArrayList<>();
            for (L2Menu l2Menu : l1Menu.getL2Menus()) {
                List<Item> items = new ArrayList<>();
                for (Item item : l2Menu.getItem()) {
                    boolean hasTag = false;

                    if (is_AND_filter_type && item.containAllOfTag(tags)) {
                        hasTag = true;
                    } else if (!is_AND_filter_type && item.containAnyOfTag(tags)) {
                        hasTag = true;
                    }

                    if (hasTag) { // if item matches the tag filter
                        if (is_Filter_Veg.equalsIgnoreCase("-1") || item.getIsVeg().equalsIgnoreCase("-1")) {

                            if (searchTerm.trim().isEmpty())
                                items.add(item);
                            else {
                                // The tag set is matched through its text form, such as "[spicy,
                                // veg]", so a term matches any part of that text. For example,
                                // "spic" matches through the tag, and "pan" matches through the
                                // name "paneer tikka".
                                boolean inTag = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                boolean inName = item.getName().toLowerCase().contains(searchTerm);
                                boolean inL2 = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean inL1 = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);

                                if (inL1 || inL2 || inName || inTag) {
                                    items.add(item);
                                    if (!is_AND_filter_type)
                                        Logger.logInfo("CatalogController", "line success :952");
                                }
                            }
                        } else if (is_Filter_Veg.equalsIgnoreCase(item.getIsVeg())) {
                            if (searchTerm.trim().isEmpty())
                                items.add(item);
                            else {
                                boolean inTag = item.getTagStringSet().toString().toLowerCase().contains(searchTerm);
                                boolean inName = item.getName().toLowerCase().contains(searchTerm);
                                boolean inL2 = l2Menu.getCatalog().getName().toLowerCase().contains(searchTerm);
                                boolean inL1 = l1Menu.getCatalog().getName().toLowerCase().contains(searchTerm);

                                if (inL1 || inL2 || inName || inTag)
                                    items.add(item);
                            }
                        }
                    }
                }
                if (!items.isEmpty()) {
                    L2Menu searchedL2Menu = new L2Menu();
                    searchedL2Menu.setItem(items);
                    searchedL2Menu.setPhoto(l2Menu.getPhoto());
                    searchedL2Menu.setCatalog(l2Menu.getCatalog());
                    searchedL2Menu.setHidden(l2Menu.isHidden());
                    l2Menus.add(searchedL2Menu);
                }

            }
            if (!l2Menus.isEmpty()) {
                L1Menu searchedL1Menu = new L1Menu();
                searchedL1Menu.setL2Menus(l2Menus);
                searchedL1Menu.setPhoto(l1Menu.getPhoto());
                searchedL1Menu.setCatalog(l1Menu.getCatalog());
                searchedMenus.add(searchedL1Menu);
            }

        }

        Logger.logInfo("CatalogController", "applySearchAndTagFilter end");

        // All matches are gathered into one hidden L2 named "Search Response" under a single L1,
        // so the result shows as a flat list without section headers. No match gives an empty
        // displayed list and an empty current menu.
        if ((searchedMenus.isEmpty() == false)) {
            List<Item> searchedItems = new ArrayList<>();
            currentMenu = searchedMenus.get(0);

            for (L1Menu l1menu : searchedMenus) {
                searchedItems.addAll(l1menu.getItem());
                for (L2Menu l2menu : l1menu.getL2Menus()) {
                    searchedItems.addAll(l2menu.getItem());
                }
            }
            Logger.logVerbose(logTag, "onCreate PREBMI : " + 14);
            List<L1Menu> flattenedMenus = new ArrayList<>();

            List<L2Menu> L2Menus = new ArrayList<>();
            L2Menu l2menu = new L2Menu();
            l2menu.setHidden(true);
            l2menu.setItem(searchedItems);
            Catalog cat = new Catalog();
            cat.setName("Search Response");
            cat.setFirst(true);
            l2menu.setCatalog(cat);
            L2Menus.add(l2menu);
            L1Menu l1menu = new L1Menu();
            l1menu.setCatalog(cat);
            l1menu.setL2Menus(L2Menus);
            flattenedMenus.add(l1menu);
            displayedMenus = flattenedMenus;
            currentMenu = displayedMenus.get(0);
            Logger.logVerbose(logTag, "onCreate PREBMI : " + 15);

        } else {
            displayedMenus = searchedMenus;
            currentMenu = new L1Menu();
        }

    }

    /**
     * Items appear in the order of the saved favourite ids. Ids not in the current index, such as
     * favourites from another catalog, are skipped. The single L2 is hidden so that no section
     * header shows.
     */
    public L1Menu buildFavouriteMenu() {

        List<Item> items = new ArrayList<>();   // list of items
        for (String favouriteItemId : favouriteItemIds) {
            Item item = itemsById.get(favouriteItemId); // find item with this id
            if (item != null)
                items.add(item);                        // if item exist then add
        }

        List<L2Menu> l2menus = new ArrayList<>();
        L2Menu l2menu = new L2Menu();
        l2menu.setHidden(true); // don't show it in adapter
        l2menu.setCatalog(new Catalog());
        l2menu.getCatalog().setName("Favourite Items");
        l2menu.setItem(items);
        l2menus.add(l2menu);

        L1Menu l1menu = new L1Menu();
        l1menu.setL2Menus(l2menus); // add items to favourite menu
        return l1menu;
    }

    /**
     * Uses the same tests as hasRecommendedItems. Items appear in HashMap iteration order, not in
     * menu order.
     */
    public L1Menu buildRecommendedMenu() {

        List<Item> items = new ArrayList<>();   // list of items

        for (Map.Entry<String, Item> itemEntry : getItemsById().entrySet()) {
            Item item = itemEntry.getValue();

            if (item.isRecommendedItem().equals("1")) {

                // exclude unavailable items
                if (!item.isAvailable())
                    continue;

                // exclude items in cart already
                if (ShoppingCart.getInstance(activity).containsItem(item.getId()))
                    continue;
                items.add(item);
            }
        }

        List<L2Menu> l2menus = new ArrayList<>();
        L2Menu l2menu = new L2Menu();
        l2menu.setHidden(true); // don't show it in adapter
        l2menu.setCatalog(new Catalog());
        l2menu.getCatalog().setName("Recommended Items");
        l2menu.setItem(items);
        l2menus.add(l2menu);

        L1Menu l1menu = new L1Menu();
        l1menu.setL2Menus(l2menus); // add items to recommended menu
        return l1menu;
    }

    /**
     * Passes the tab data to the filter dialog under "HOME_TAB_DATA".
     */
    public void showItemFilterDialog(HolderActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", this.homeTabData);
        CatalogFilterDialog filterDialog = new CatalogFilterDialog();
        filterDialog.setArguments(bundle);
        filterDialog.show(activity.getSupportFragmentManager(), "CatalogueItemFilterDialogFragment");
    }

    /**
     * Keeps the controller and the cart on the same order type. Setting only one of them would let
     * prepareCart send a type that differs from the one the menu and location lists use.
     */
    public void prepareCartForSelection(OrderType option) {
        this.setSelectedOrderType(option);
        ShoppingCart.getInstance(activity).setOrderType(option);
        Logger.logVerbose(logTag, "prepareCartBasedOnSelection " + "CART_TYPE : " + option);
    }

    /**
     * An empty cart shows a toast and sends nothing. Otherwise prepareCart posts the cart, and the
     * callback either opens checkout, shows the terms first, or shows the server's error text. A
     * transport failure shows a generic toast.
     */
    public void initiateCheckout(final HolderActivity activity, final boolean fromCart) {
        final Gson cartParser = new Gson();

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                try {
                    // success "1" carries a checkout url. A non-empty data.checkout_message shows
                    // the terms dialog first; a missing data object, a missing message or an
                    // empty message goes straight on.
                    JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("result");
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        String url = jsonObject.getString("url");
                        JSONObject data = null;
                        try {
                            data = new JSONObject(jsonObject.toString()).getJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            String checkoutMsg = data.optString("checkout_message");
                            if (!TextUtils.isEmpty(checkoutMsg)) {
                                CatalogController.showTermsDialog(activity, checkoutMsg, url, fromCart);
                            } else {
                                CatalogFacade.setItemSelected(url, fromCart);
                            }
                        } else {
                            CatalogFacade.setItemSelected(url, fromCart);
                        }

                    } else {
                        // A response without an "error" key throws a JSONException here, which is
                        // printed, and no toast is shown.
                        String error = jsonObject.getString("error");
                        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The checkout event is recorded after success, after a server error and after a
                // JSON parse error, but not when the request itself fails.
                Map<String, String> map = new HashMap<>();
                map.put("cart_data", cartParser.toJson(ShoppingCart.getInstance(activity)));
                Tracker.getInstance(activity).trackWithDefaults("IntiateCheckout", map);
            }

            @Override
            public void onFailure(Object result) {
                Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        };

        if (ShoppingCart.getInstance(activity).isEmpty()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.please_add_item_cart), Toast.LENGTH_LONG).show();
        } else {
            prepareCart(resultCallback, activity);

        }
    }

    /**
     * The request is built mostly from the shared cart: tab id, language, mobapp id, order type
     * id, channel, store id, platform and items as JSON. The request is sent through the context
     * given, and the fan id is read from it, so the context must be a HolderActivity. The cart and
     * app are read through the stored activity. A table id, an order-later slot, a reward id and a
     * selected address are added only when present.
     */
    public void prepareCart(final ResultCallback resultcallback, final BaseGalneVelActivity context) {

        RequestBuilder requestBuilder = null;
        requestBuilder = new RequestBuilder();
        requestBuilder.setDebug(false);
        String fanID = ((HolderActivity) context).getFanId();
        requestBuilder.addParam("apptab_id", ShoppingCart.getInstance(activity).getCartKey());
        requestBuilder.addParam("fan_id", fanID);
        requestBuilder.addParam("language", ShoppingCart.getInstance(activity).getLanguage());
        requestBuilder.addParam("mobapp_id", ShoppingCart.getInstance(activity).getCurrency());
        requestBuilder.addParam("ordertype", ShoppingCart.getInstance(activity).getOrderTypeId());
        requestBuilder.addParam("platform", ShoppingCart.getInstance(activity).getChannelId());
        requestBuilder.addParam("location_id", ShoppingCart.getInstance(activity).getStoreId());
        requestBuilder.addParam("source", ShoppingCart.getInstance(activity).getPlatform());
        requestBuilder.addParam("items", new Gson().toJson(ShoppingCart.getInstance(activity).getCartItems()));
        if (CatalogFacade.getOutletTable() != null)
            requestBuilder.addParam("table_id", CatalogFacade.getOutletTable().getTableId());
        // The slot date and time are sent only while the "is_order_later" preference is true.
        // Either value is null if it was never stored.
        if (activity.app.getAppPreferences().getBoolean("is_order_later", false)) {
            String orderdate = activity.app.getAppPreferences().getString("delivery_date", null);
            String orderTime = activity.app.getAppPreferences().getString("delivery_time", null);
            requestBuilder.addParam("slot_date", orderdate);
            requestBuilder.addParam("slot_time", orderTime);
        }
        if (CatalogFacade.getOutletTable() != null)
            requestBuilder.addParam("table_id", CatalogFacade.getOutletTable().getTableId());
        if (ShoppingCart.getInstance(activity).getSelectedIndex() != -1) {
            // Gson writes the Integer as a bare number, so a selected index of 12 is sent as "12".
            requestBuilder.addParam("reward_id", new Gson().toJson(Integer.valueOf(ShoppingCart.getInstance(activity).getSelectedIndex())));
        }
        // The address picked earlier is sent only when the app does not ask for the address last
        // and one has been chosen.
        if (!activity.getSettings().is_address_last())
            if (!TextUtils.isEmpty(getSelectedAddress()))
                requestBuilder.addParam("selected_address", getSelectedAddress());

        Logger.logInfo("CatalogController", new Gson().toJson(ShoppingCart.getInstance(activity).getCartItems()));

        String apiString = APIs.PREPARE_CART;
        activity.app.executeAsync(context, apiString, resultcallback, requestBuilder);
    }

    public Spanned getCurrencyHtml() {
        currencySymbol = currencySymbol == null ? "" : currencySymbol;
        return Html.fromHtml("<html><b>" + currencySymbol + "</b></html>");
    }

    /**
     * Warns that switching location empties the cart. Three items give "You have 3 items in cart
     * for" followed by the current region, and one item gives "1 item". OK resets the cart,
     * restores the pending order type from CatalogFacade and calls onSuccess with null. Cancel
     * never calls the callback.
     */
    public void confirmLocationChange(final HolderActivity activity, final ResultCallback resultCallback, final LocationDataModel locationDataModel) {

        new AlertDialog.Builder(activity)
                .setTitle(activity.app.getAppName())
                .setMessage("You have " + ShoppingCart.getInstance(activity).getTotalQuantity() + (ShoppingCart.getInstance(activity).getTotalQuantity() == 1 ? " item" : " items") + " in cart for " + ShoppingCart.getInstance(activity).getRegion() + "." +
                        "Selecting " + locationDataModel.getName() + " will clear your cart.Do you want to continue?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShoppingCart.resetCart(activity);
                        ShoppingCart.getInstance(activity).setOrderType(CatalogFacade.getPendingOrderType());
                        resultCallback.onSuccess(null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * Clears only the store id. The cart's items and other fields stay as they are.
     */
    public void resetCartState(HolderActivity activity) {
        ShoppingCart.getInstance(activity).setStoreId("");
    }

    /**
     * The order matters: the cart is rebuilt from the rewards before checkout reads it. An empty
     * reward list leaves the cart empty, so initiateCheckout shows its empty-cart toast.
     */
    public void applyReward(HolderActivity activity, List<RewardItem> rewardItem, String catalogueName) {
        setHeaderVisible(true);
        addRewardItemToCart(activity, rewardItem, catalogueName);
        initiateCheckout(activity, false);
    }

    /**
     * Each reward becomes one unit at zero price and zero discount under a fixed display name,
     * keeping only the reward's item and catalog ids.
     */
    public SingleCartItemModel buildRewardCartItem(RewardItem reward) {
        SingleCartItemModel singleCartItemModel = new SingleCartItemModel();
        singleCartItemModel.setQuantity(1);
        singleCartItemModel.setItem_id(reward.getItemId());
        singleCartItemModel.setItemName("Reward Item");
        singleCartItemModel.setCatalog_id(reward.getCatalogId());
        singleCartItemModel.setDiscountPercent(0.0f);
        singleCartItemModel.setItemPrice(0.0f);
        return singleCartItemModel;
    }

    /**
     * Sends a child-fragment message for CatalogFragment with the tab data, a hidden top bar and
     * animation type 1. homeTabData and activity must already be set.
     */
    public void openLocationPicker() {
        UICommandBuilder locationBuilder = new UICommandBuilder();
        locationBuilder.withPropertyFragmentName(CatalogFragment.class.getName());
        locationBuilder.withHomeTabData(this.homeTabData);

        locationBuilder.hideTopBar();
        locationBuilder.withTopBarTitle(this.homeTabData.getTabCustomName());

        Bundle locationBundle = locationBuilder.getBundle();
        locationBundle.putInt("animation_type", 1);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = locationBundle;
        activity.messageHandler.sendMessage(msg);
    }


    /**
     * The WIPERR flag chooses a fixed "Booking Confirmation" title instead of the string resource.
     * The order id and the past-order flag travel in the bundle.
     */
    public void openOrderConfirmation(String orderID, boolean isFromPastOrder) {
        Bundle mBundle = new Bundle();
        mBundle.putString("order_id", orderID);
        mBundle.putBoolean("past_order", isFromPastOrder);
        UICommandBuilder orderConfirmationBuilder = new UICommandBuilder(mBundle);
        orderConfirmationBuilder.withHomeTabData(this.homeTabData);
        orderConfirmationBuilder.withPropertyFragmentName(OrderConfirmationFragment.class.getName());

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        if (AppConstants.WIPERR)
            orderConfirmationBuilder.withTopBarTitle("Booking Confirmation");
        else
            orderConfirmationBuilder.withTopBarTitle(activity.getString(R.string.label_screen_order_confirmation));

        message.obj = orderConfirmationBuilder.getBundle();
        activity.messageHandler.sendMessage(message);
    }

    /**
     * resolveLayoutType re-initialises the controller, and may select an order type and location,
     * before the switch runs. For a single type at a single location, the cart and controller take
     * delivery, then dine-in, then pickup. canProceedWithAddress then chooses the order-type
     * screen or the catalog directly. Several types, or one type with several locations, go to the
     * order-type screen, and anything else goes to NoOrderingFragment.
     */
    public Fragment getSuitableFragment(HolderActivity activity, HomeTabData homeTabData) {
        this.homeTabData = homeTabData;
        Logger.logVerbose(logTag, "getSuitableFragment " + " homeTabData : " + (this.homeTabData == null));
        resetCartState(activity);

        boolean is_address_last = activity.getSettings().isaddress_last();

        LayoutType layoutType = resolveLayoutType(activity, homeTabData);
        Fragment fragment;
        switch (layoutType) {

            case SINGLE_TYPE_SINGLE_LOCATION:
                if (deliveryAvailable) {
                    ShoppingCart.getInstance(activity).setOrderType(OrderType.DELIVERY);
                    setSelectedOrderType(OrderType.DELIVERY);
                } else if (dineInAvailable) {
                    ShoppingCart.getInstance(activity).setOrderType(OrderType.DINE_IN);
                    setSelectedOrderType(OrderType.DINE_IN);
                } else if (pickupAvailable) {
                    ShoppingCart.getInstance(activity).setOrderType(OrderType.PICKUP);
                    setSelectedOrderType(OrderType.PICKUP);
                }

                if (canProceedWithAddress(is_address_last, activity.getSettings().isSkipAndContinueEnabled(), deliveryAvailable))
                    fragment = new OrderTypeSelectionFragment();
                else {
                    fragment = new CatalogFragment();
                    UICommandBuilder catalogBuilder = new UICommandBuilder();
                    catalogBuilder.hideTopBar();
                    Bundle arguments = catalogBuilder.getBundle();
                    fragment.setArguments(arguments);
                }
                return fragment;
            case SINGLE_TYPE_MULTI_LOCATION:
            case MULTI_TYPE:
                fragment = new OrderTypeSelectionFragment();
                return fragment;
            case ZERO:
                fragment = new NoOrderingFragment();
                return fragment;
        }
        fragment = new NoOrderingFragment();
        return fragment;
    }

    /**
     * Without delivery, or with the direct catalog enabled, the result is false. Otherwise
     * skip-and-continue gives true, and without it the result is true only when the address is not
     * asked last. For example, delivery with no direct catalog, skip off and address-last on gives
     * false, so the catalog opens directly.
     */
    private boolean canProceedWithAddress(boolean is_address_last, boolean isSkipAndContinueEnabled, boolean deliveryAvailable) {
        if (deliveryAvailable) {
            if (activity.app.isDirectCatalogEnabled()) {
                return false;
            }
            if (isSkipAndContinueEnabled) {
                return true;
            }
            return !is_address_last;
        }
        return false;
    }

    /**
     * Creates a one-unit cart line from the item's current fields. The image is the first photo's
     * large image, or an empty string when there are no photos. The parent BMI values come from
     * whatever applyBmiRestrictions last wrote onto the item.
     */
    public SingleCartItemModel buildCartItem(Item item) {
        SingleCartItemModel cartItem = new SingleCartItemModel();
        cartItem.setQuantity(1);
        cartItem.setItem_id(item.getId());
        cartItem.setItemName(item.getName());
        cartItem.setCatalog_id(item.getCatalogsItem().getCatalogId());
        cartItem.setDiscountPercent(item.getDiscount());
        cartItem.setItemPrice(item.getPrice());
        cartItem.setBmiEnabled(item.getBmiEnabled());
        cartItem.setBmiRange(item.getBmiRange());

        cartItem.setHasParentAnyRestrictions(item.hasParentAnyRestrictions());
        cartItem.setParentBmiRange(item.getParentBmiRange());

        cartItem.setSectionId(item.getSectionId());
        cartItem.setSubsectionId(item.getSubsectionId());
        cartItem.setHasParentSubsection(item.isParentSubsection());
        cartItem.setUnavailableTimeData(item.getUnavailableTimeData());

        String itemImg = "";
        if (item.getPhoto().size() > 0) {
            itemImg = item.getPhoto().get(0).getLargeImg();
        }
        cartItem.setItemImage(itemImg);
        cartItem.setIsVeg(item.getIsVeg());
        cartItem.setSpecialinstructionLocal(item.getSpecialinstructionLocal());
        cartItem.setItemOrderingDateTimeModel(item.getItemOrderingDateTimeModel());
        cartItem.setSlot_info(item.getSlot_info());
        return cartItem;
    }

    /**
     * Adds the favourites screen into rootFrameLayout with a direct fragment transaction instead
     * of a handler message, and puts it on the back stack under the same tag so that back returns
     * to the catalog.
     */
    public void openFavouriteItems() {
        Fragment f = new FavouriteFragment();

        UICommandBuilder favouriteBuilder = new UICommandBuilder();
        favouriteBuilder.withHomeTabData(this.homeTabData);
        favouriteBuilder.hideTopBar();
        Bundle favouriteBundle = favouriteBuilder.getBundle();

        NavigationUICommand favouriteNavigationCommand = NavigationUICommand.createWithTitle("Favourite Items");
        favouriteNavigationCommand.applyBundle(favouriteBundle);

        favouriteBundle.putParcelable("NAVIGATION_UI_COMMAND", favouriteNavigationCommand);
        f.setArguments(favouriteBundle);


        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rootFrameLayout, f, "CatalogFavouriteItemFragment");
        transaction.setCustomAnimations(R.anim.zoom_in_and_alpha, R.anim.zoom_out_and_alpha);
        transaction.addToBackStack("CatalogFavouriteItemFragment").commit();
    }

    /**
     * Works the same way as openFavouriteItems, with the recommended items screen and its own tag.
     */
    public void openRecommendedItems() {
        Fragment f = new RecommendedItemsFragment();

        UICommandBuilder recommendedBuilder = new UICommandBuilder();
        recommendedBuilder.withHomeTabData(this.homeTabData);
        recommendedBuilder.hideTopBar();
        Bundle recommendedBundle = recommendedBuilder.getBundle();

        NavigationUICommand recommendedNavigationCommand = NavigationUICommand.createWithTitle("Recommended Items");
        recommendedNavigationCommand.applyBundle(recommendedBundle);

        recommendedBundle.putParcelable("NAVIGATION_UI_COMMAND", recommendedNavigationCommand);
        f.setArguments(recommendedBundle);


        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rootFrameLayout, f, "CatalogRecommendedItemFragment");
        transaction.setCustomAnimations(R.anim.zoom_in_and_alpha, R.anim.zoom_out_and_alpha);
        transaction.addToBackStack("CatalogRecommendedItemFragment").commit();
    }

    /**
     * Hands an empty bundle and SubscriptionTabsFragment to the tab navigation helper.
     */
    public void openCartScreen() {
        Bundle bundle = new Bundle();
        TabNavigationHelper.sendFragmentMessage(activity, bundle, SubscriptionTabsFragment.class);
    }

    public void goBack() {
        activity.onBackPressed();
    }

    /**
     * A logged-out user gets a toast and the callback is never called. Otherwise the item and
     * location ids are posted and both outcomes are passed straight to the caller.
     */
    public void fetchItemSubscriptionPlans(HolderActivity activity, String itemId, int loactionId, final ResultCallback callback) {
        if (!activity.isLoggedIn()) {
            Toast.makeText(activity, "To subscribe this item please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("item_id", itemId);
        requestBuilder.addParam("location_id", String.valueOf(loactionId));
        requestBuilder.setDebug(false);
        String url = APIs.URL_GET_SUBSCRIPTION_PLAN;
        activity.app.execute((ApiContext) activity, url, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                callback.onFailure(data);
            }
        }, requestBuilder);

    }

    /**
     * The shipping address is sent as JSON. Quantity and the weekly schedule are added only when
     * non-null. The source comes from the cart through the stored activity, while the request
     * itself goes through the activity passed in.
     */
    public void createSubscription(HolderActivity activity, NewSubscription subscription, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", activity.getFanId());
        requestBuilder.addParam("mobapp_id", activity.getSettings().getMobapp_id());
        requestBuilder.addParam("plan_name", subscription.planName);
        requestBuilder.addParam("location_id", subscription.itemLocationId);
        requestBuilder.addParam("item_id", subscription.itemId);
        requestBuilder.addParam("start_date", subscription.startDate);
        requestBuilder.addParam("end_date", subscription.endDate);
        requestBuilder.addParam("slots", subscription.deliverySlot);
        requestBuilder.addParam("interval_duration", subscription.intervalDuration);
        requestBuilder.addParam("interval_type", subscription.intervalType);
        requestBuilder.addParam("source", ShoppingCart.getInstance(this.activity).getPlatform());
        Gson jsonParser = new Gson();
        String shipping = jsonParser.toJson(subscription.shippingAddress);
        requestBuilder.addParam("ShippingAddress", shipping);
        if (subscription.itemQuantity != null)
            requestBuilder.addParam("quantity", subscription.itemQuantity);
        if (subscription.weeklyJSON != null)
            requestBuilder.addParam("weekly_json", subscription.weeklyJSON);
        requestBuilder.setDebug(false);
        String url = APIs.URL_CREATE_SUBSCRIPTION;
        activity.app.executeAsync(activity, url, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                callback.onFailure(data);
            }
        }, requestBuilder);
    }

    /**
     * When logged out, callback is never called. A response that can't be parsed is passed to
     * onFailure. A parsed order is kept in orderData before it is passed on.
     */
    public void fetchOrderDetail(final HolderActivity activity, final String orderId, final ResultCallback callback) {
        if (!activity.isLoggedIn()) {
            return;
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("order_id", orderId);
        ResultCallback detailCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString()).getJSONObject("result");
                    Logger.logDebug(logTag, "fetchOrders onSuccess: " + jsonObject.toString());
                    Gson jsonParser = new Gson();
                    // The "data" value is read as a string and then parsed. A missing key or a
                    // malformed body lands in the catch, which reports the raw result through
                    // onFailure.
                    orderData = jsonParser.fromJson(jsonObject.getString("data"), OrderData.class);
                    callback.onSuccess(orderData);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(result);
                }
            }

            @Override
            public void onFailure(Object result) {
                callback.onFailure(result);
            }
        };
        activity.app.executeAsync(activity, APIs.URL_ORDER_DETAIL, detailCallback, requestBuilder);
    }

    /**
     * Builds the arguments for the location selection screen with the order type and a guest_mode
     * flag that is true only for a logged-out user.
     */
    public Bundle buildLocationBundle(OrderType orderType) {
        UICommandBuilder locationBuilder = new UICommandBuilder();
        locationBuilder.withHomeTabData(homeTabData);
        locationBuilder.showTopBar();
        locationBuilder.withPropertyFragmentName(LocationSelectionFragment.class.getName());
        Bundle bundle = locationBuilder.getBundle();
        bundle.putSerializable("catalogue_order_type", orderType);
        if (!activity.isLoggedIn()) {
            bundle.putBoolean("guest_mode", true);
        } else {
            bundle.putBoolean("guest_mode", false);
        }
        return bundle;
    }

    /**
     * The address is stored for each tab under "current_address_" followed by the tab id, so tab
     * "45" uses "current_address_45". It returns null when nothing has been saved.
     */
    public CurrentDeliveryAddressData getCurrentDeliveryAddress() {
        Gson addressParser = new Gson();
        String json = activity.app.getAppPreferences().getString("current_address_" + homeTabData.get_id(), null);
        return json != null ? addressParser.fromJson(json, CurrentDeliveryAddressData.class) : null;
    }

    /**
     * Uses commit, so the preference write finishes before this method returns. With clear set,
     * the address argument is ignored.
     */
    public void saveCurrentDeliveryAddress(boolean clear, CurrentDeliveryAddressData addressData) {
        if (clear) {
            activity.app.getAppPreferences().edit().remove("current_address_" + homeTabData.get_id()).commit();
        } else {
            String json = new Gson().toJson(addressData);
            activity.app.getAppPreferences().edit().putString("current_address_" + homeTabData.get_id(), json).commit();
        }
    }

    /**
     * The checkout screen receives the result of homeTabData.clone(), the url and the cart flag.
     * Any exception, including a null homeTabData, is printed and no message is sent.
     */
    public void openFinalCheckout(String url, boolean isItemSelected) {
        try {
            HomeTabData checkoutData = homeTabData.clone();
            UICommandBuilder checkoutBuilder = new UICommandBuilder();
            checkoutBuilder.withHomeTabData(checkoutData);
            checkoutBuilder.withPropertyFragmentName(CheckoutFragment.class.getName());
            checkoutBuilder.withTopBarTitle("Final Checkout");
            Bundle checkoutBundle = checkoutBuilder.getBundle();
            checkoutBundle.putString("URL", url);
            checkoutBundle.putBoolean("is_coming_from_cart", isItemSelected);
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            msg.obj = checkoutBundle;
            activity.messageHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens CartDetailFragment through the handler with a hidden top bar and the
     * fragment-transaction flag set by the builder.
     */
    public void openOrderHistory(){
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiCommandBuilder.withPropertyFragmentName(CartDetailFragment.class.getName());
        uiCommandBuilder.hideTopBar();
        uiCommandBuilder.addFragmentTransaction();
        uiCommandBuilder.withHomeTabData(homeTabData);
        msg.obj = uiCommandBuilder.getBundle();
        activity.messageHandler.sendMessage(msg);
    }

    /**
     * The item travels as JSON under "Item". The cart line is added under "SingleCartItem" only
     * when one is given, which the detail screen can use to edit an existing line.
     */
    public void openItemEditor(Item item, boolean isEdit, SingleCartItemModel cartItem){
        Gson jsonParse = new Gson();
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withHomeTabData(homeTabData);
        uiCommandBuilder.hideTopBar();
        uiCommandBuilder.addFragmentTransaction();
        uiCommandBuilder.withPropertyFragmentName(CatalogItemDetailFragment.class.getName());
        Bundle mBundle = uiCommandBuilder.getBundle();
        mBundle.putString("Item", jsonParse.toJson(item, Item.class));
        mBundle.putBoolean("isFromEdit", isEdit);
        if (cartItem != null) {
            mBundle.putString("SingleCartItem", jsonParse.toJson(cartItem, SingleCartItemModel.class));
        }
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = mBundle;
        activity.messageHandler.sendMessage(message);
    }
}
