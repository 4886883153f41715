/*
 * Gives the rest of the catalog section a static entry point over one shared CatalogController,
 * which is created lazily and held in a single static field. Most public methods just forward to a
 * controller method reached through getState, and several of the names differ from the controller
 * members they call, so a maintainer should check the target call rather than the facade name.
 * initCatalog and createHomeFragment record which CatalogBaseFragment subclass renders the
 * catalog, and removeInstance discards the controller so the next call builds a fresh one.
 * validateMinOrder holds local logic: it checks the cart's total quantity against the selected
 * location's minimum order before openCart starts checkout.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.sections.catalog.entity.CatalogUnavailableTiming;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.PastOrderEntity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.zaltavo.model.RewardItem;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogFacade {
    /**
     * Passed along with a menu to MenuChangeListener.onMenuChanged and to notifyListeners, so
     * receivers can tell which kind of item list changed.
     */
    public enum ItemListType {
        FAVOURITE_ITEMS, FILTERED_ITEMS, SEARCHED_ITEMS, MENU_ITEMS, DEFAULT, BMI
    }

    public static enum OrderType {
        DELIVERY, DINE_IN, PICKUP, NONE
    }

    ;

    public static enum OrderMode {
        EDIT_ORDER, REPEAT_ORDER, NORMAL
    }

    /**
     * Callback registered through addMenuListener and removed through removeMenuListener;
     * FavouriteFragment implements it to rebuild its list whenever it is called.
     */
    public interface MenuChangeListener {
        void onMenuChanged(L1Menu menu, ItemListType itemListType);
    }

    /**
     * The shared controller; it stays null until getState or initCatalog creates it and goes back
     * to null in removeInstance. Those three methods are static synchronized, so they lock on the
     * CatalogFacade class and cannot create two instances at once.
     */
    private static CatalogController instance = null;

    private static final String TAG = CatalogFacade.class.getSimpleName();

    public static synchronized void attachCatalog(CatalogBaseFragment fragment, Context con) {
    }

    /**
     * Delivery availability is taken from the controller's pre-order support flag, not from a
     * delivery-specific member.
     */
    public static boolean isDeliveryAvailable() {
        return getState().isPreOrderSupported();
    }

    public static boolean isDineInAvailable() {
        return getState().isBmiFilterActive();
    }

    public static boolean isPickupAvailable() {
        return getState().isHeaderVisible();
    }

    /**
     * The cart-empty answer comes from the controller's isDeliveryAvailable, so this result
     * follows that flag and not ShoppingCart.
     */
    public static boolean isCartEmpty() {
        return getState().isDeliveryAvailable();
    }

    public static boolean isMenuLoaded() {
        return getState().isDineInAvailable();
    }

    public static boolean isSearchActive() {
        return getState().isMenuLoading();
    }

    public static boolean isFilterActive() {
        return getState().isShowAllItems();
    }

    public static boolean hasSubscription() {
        return getState().isPickupAvailable();
    }

    public static void clearSearch() {
        getState().notifyFavouriteObservers();
    }

    public static void clearFilters() {
        getState().goBack();
    }

    public static void clearCart() {
        getState().openOrderHistory();
    }

    public static void reloadMenus() {
        getState().openFavouriteItems();
    }

    public static void refreshCartBar() {
        getState().openLocationPicker();
    }

    public static void resetOrderType() {
        getState().openRecommendedItems();
    }

    public static void resetSelection() {
        getState().openCartScreen();
    }

    /**
     * After this, any state the old controller held can no longer be reached through the facade.
     * The next getState builds a new controller with no target class until initCatalog or
     * createHomeFragment sets one.
     */
    public static synchronized void removeInstance() {
        Logger.logInfo(TAG, " removeInstanceIfAny: ");
        instance = null;
    }

    public static void resetState() {
        getState().showLocationAlert();
    }

    public static boolean hasPendingOrder() {
        return getState().isOrderLater();
    }

    public static void openHomeTab(HolderActivity activity, HomeTabData tabdata) {
        getState().initCatalogData(activity,tabdata);
    }

    /**
     * Checkout starts only if validateMinOrder passes; when it fails, the user sees the
     * minimum-order toast and nothing else happens.
     */
    public static void openCart(HolderActivity activity, boolean isNewSubscription) {
        if (validateMinOrder(activity)) {
            getState().initiateCheckout(activity,isNewSubscription);
        }
    }

    public static void setSearchActive(boolean isActive) {
        getState().setOrderLater(isActive);
    }

    public static void setMenuLoaded(boolean isLoaded) {
        getState().setShowAllItems(isLoaded);
    }

    public static void setOrderType(OrderType currentOrderType) {
        getState().setSelectedOrderType(currentOrderType);
    }

    public static LocationDataModel getLocation() {
        return getState().getSelectedLocation();
    }

    public static void setLocationName(String sectionName) {
        getState().setOrderTypeLabel(sectionName);
    }

    public static OutletTableDetails getOutletTable() {
        return getState().getTableDetails();
    }

    public static Set<String> getFavouriteItemIds() {
        return getState().getAllTags();
    }

    public static String getCurrency() {
        return getState().getDineInLabel();
    }

    public static String getStoreName() {
        return getState().getOrderTypeLabel();
    }

    public static OrderType getOrderType() {
        return getState().getDefaultOrderType();
    }

    public static String getCatalogId() {
        return getState().getDeliveryLabel();
    }

    public static L1Menu getSelectedMenu() {
        return getState().buildFavouriteMenu();
    }

    /**
     * Lazily builds the controller with the no-argument constructor, which leaves its target class
     * unset. Every forwarding method goes through here, so any of them can be the first call that
     * creates the instance.
     */
    private static synchronized CatalogController getState() {
        if (instance == null) {
            instance = new CatalogController();
        }
        return instance;
    }

    public static String getLastSearch() {
        return getState().getLocationsTabName();
    }

    public static int getCartItemCount() {
        return getState().countAvailableOrderTypes();
    }

    public static PastOrderEntity getLastOrder() {
        return getState().getPastOrders();
    }

    public static String getTableNumber() {
        return getState().getPickupLabel();
    }

    public static L1Menu getCurrentMenu() {
        return getState().buildRecommendedMenu();
    }

    public static String getCurrentCatalogName() {
        return getState().getPickupType();
    }

    public static String getSubscriptionId() {
        return getState().getDeliveryType();
    }

    public static List<L1Menu> getL1Menus() {
        return getState().getDisplayedMenus();
    }

    public static CurrentDeliveryAddressData getDeliveryAddress() {
        return getState().getCurrentDeliveryAddress();
    }

    public static Map<String, Item> getItemMap() {
        return getState().getItemsById();
    }

    public static void setLocation(HolderActivity activity, ResultCallback resultCallback, LocationDataModel locationDataModel) {
        getState().confirmLocationChange(activity, resultCallback, locationDataModel);
    }

    public static boolean isReadyForOrder() {
        return getState().hasRecommendedItems();
    }

    /**
     * The position goes straight to the controller's getBmiCategoryName, so the range it accepts
     * is whatever that method allows.
     */
    public static String getCatalogAt(int pos) {
        return getState().getBmiCategoryName(pos);
    }

    public static void removeMenuListener(MenuChangeListener listener) {
        getState().removeListener(listener);
    }

    public static String getOrderNote() {
        return getState().getApptabId();
    }

    /**
     * Unlike setOrderType and changeOrderType, this forwards the type to the controller's
     * prepareCartForSelection.
     */
    public static void setPendingOrderType(OrderType type) {
        getState().prepareCartForSelection(type);
    }

    public static MenuUpdateParams getMenuUpdateParams() {
        return getState().getLastUpdateParams();
    }

    public static L1Menu getFavouriteMenu() {
        return getState().getCurrentMenu();
    }

    public static Spanned getFormattedPrice(String searchString) {
        return getState().formatPriceHtml(searchString);
    }

    public static void setCartVisible(boolean isOutOfStock) {
        getState().setPreOrderFlag(isOutOfStock);
    }

    public static OrderType getPendingOrderType() {
        return getState().getSelectedOrderType();
    }

    public static void removeFavourite(String itemId) {
        getState().setSelectedAddress(itemId);
    }

    public static boolean isItemFavourite(String itemId) {
        return getState().isFavouriteItem(itemId);
    }

    public static void setFavouritesVisible(boolean b) {
        getState().setBmiFilterActive(b);
    }

    public static List<LocationDataModel> getLocationsFor(OrderType type) {
        return getState().getLocationsForType(type);
    }

    public static void setCartCount(int count) {
        getState().filterByBmiCategory(count);
    }

    public static String getItemNote(String itemId) {
        return getState().formatPrice(itemId);
    }

    public static boolean isTimingAvailable(HolderActivity activity, int hours, int hours2, CatalogUnavailableTiming unavailableCatalogs) {
        return getState().isSectionAvailableNow(activity, hours, hours2, unavailableCatalogs);
    }

    //Show toast here

    public static boolean validateMinOrder(HolderActivity act) {
        // Starts permissive, so a missing or zero minimum lets the order through.
        boolean allow = true;
        // getLocation must return a location with a property model; a null at either step throws a
        // NullPointerException before any check runs.
        LocationPropertyDataModel locationPropertyModel = CatalogFacade.getLocation().getLocationPropertyDataModel();
        String minOrderQty = locationPropertyModel.getMinOrderQuantity();
        String minQtyErrorMsg = locationPropertyModel.getMinOrderErrorMsg();
        // The strings "null" and "0" both mean no minimum, and any other value must be an integer
        // or Integer.valueOf throws. Example: a minimum of "5" with 3 items in the cart gives 3 <
        // 5, so allow becomes false and the location's error message is shown as a long toast.
        if (!minOrderQty.equals("null") && !minOrderQty.equals("0")
                && ShoppingCart.getInstance(act).getTotalQuantity() < Integer.valueOf(minOrderQty)) {
            allow = false;
            ToastHelper.showLongToast(act, minQtyErrorMsg);
        }
        return allow;
    }

    public static void changeOrderType(OrderType type) {
        getState().changeOrderType(type);
    }

    /**
     * The type is handed to the controller's notifyListeners, which is where listeners added
     * through addMenuListener are held.
     */
    public static void notifyListeners(ItemListType type) {
        getState().notifyListeners(type);
    }

    public static Item getItemById(String itemId) {
        return getState().getItemById(itemId);
    }

    public static void showCartSummary(HolderActivity activity) {
        getState().removeOutOfStockItems(activity);
    }

    public static void addMenuListener(MenuChangeListener listener) {
        getState().addListener(listener);
    }

    public static void showOrderSheet(HolderActivity activity) {
        getState().showItemFilterDialog(activity);
    }

    public static void setOutletTable(OutletTableDetails table) {
        getState().setTableDetails(table);
    }

    public static void openCatalogAt(int pos, HolderActivity activity) {
        getState().selectLocation(pos, activity);
    }

    public static void applyMenuUpdate(MenuUpdateParams params) {
        getState().updateMenuForParams(params);
    }

    public static void setL1Menus(List<L1Menu> menus) {
        getState().updateMenus(menus);
    }

    public static void setFavourite(String itemId, boolean isFavorite) {
        getState().openOrderConfirmation(itemId, isFavorite);
    }

    public static void showFragment(Fragment fragment, int containerId) {
        getState().showPastOrderDialog(fragment,containerId);
    }

    public static LocationDataModel getLocationAt(int pos) {
        return getState().getLocationById(pos);
    }

    public static void openMenu(HolderActivity activity) {
        getState().fetchPastOrdersList(activity);
    }

    public static void removeItem(String itemId) {
        getState().removeFavourite(itemId);
    }

    public static void addItemToCart(HolderActivity activity, String itemId, int qty, ResultCallback resultCallback) {
        getState().fetchItemSubscriptionPlans(activity,itemId, qty, resultCallback);
    }

    public static void setLoading(boolean b) {
        getState().setHeaderVisible(b);
    }

    public static void subscribe(HolderActivity activity, NewSubscription subscription, ResultCallback call) {
        getState().createSubscription(activity, subscription, call);
    }

    public static Spanned getTotalPrice() {
        return getState().getCurrencyHtml();
    }

    public static void fetchItem(HolderActivity activity, String menuId, ResultCallback manageUserSubscriptionActivity) {
        getState().fetchOrderDetail(activity,menuId,manageUserSubscriptionActivity);
    }

    public static Bundle buildArgs(OrderType pastOrder) {
        return getState().buildLocationBundle(pastOrder);
    }

    public static SingleCartItemModel createCartItem(Item menu) {
        return getState().buildCartItem(menu);
    }

    /**
     * The cast throws ClassCastException if the controller returns a fragment that is not a
     * CatalogBaseFragment. Only the first rendering class is cached; later calls keep it even if a
     * different subclass is returned.
     */
    public static Fragment createHomeFragment(HolderActivity act, HomeTabData tabdata) {
        Fragment fragment = getState().getSuitableFragment(act, tabdata);
        CatalogBaseFragment catalogConfig = (CatalogBaseFragment) fragment;
        //Cache the class that rendered catalog
        if (getState().getTargetClass() == null) {
            getState().setTargetClass(catalogConfig.getClass());
        }
        return fragment;
    }

    public static void updateCartItem(Item menu, boolean cartVisible, SingleCartItemModel cartItem) {
        getState().openItemEditor(menu,cartVisible,cartItem);
    }

    /**
     * If no controller exists yet, this creates one bound to the fragment's class. If one exists
     * without a target class, only the class is filled in, and an existing class is never
     * replaced.
     */
    public static synchronized void initCatalog(CatalogBaseFragment catalogBaseFragment) {
        if (instance == null) {
            instance = new CatalogController(catalogBaseFragment.getClass());
        } else if (instance.getTargetClass() == null) {
            instance.setTargetClass(catalogBaseFragment.getClass());
        }
    }

    public static void setItemSelected(String sectionIds, boolean isSelected) {
        getState().openFinalCheckout(sectionIds,isSelected);
    }

    public static AppTabActionData getTabAction(Context context) {
        return getState().loadAppTabActions(context);
    }

    public static void fetchCatalog(ResultCallback resultCallback, BaseGalneVelActivity activity) {
        getState().prepareCart(resultCallback,activity);
    }

    public static void setSearchQuery(String query) {
        getState().addFavourite(query);
    }

    public static void applyRewards(HolderActivity activity,List<RewardItem> checkedRewards, String pointsUsed) {
        getState().applyReward(activity,checkedRewards,pointsUsed);
    }

    public static void setDeliveryAddress(boolean isSelected, CurrentDeliveryAddressData currentAddress) {
        getState().saveCurrentDeliveryAddress(isSelected,currentAddress);
    }
}
