/*
 * Builds the fragment for a navigation tab and shows it in the activity's root frame layout, and
 * it also manages the support fragment back stack. Tab data travels in a Bundle under
 * "HOME_TAB_DATA". createTabFragment reads the tab's feature id, may swap in a login or
 * verification fragment, picks a fragment in a switch, and hands the enriched bundle to that
 * fragment as its arguments. showTabFragment then commits the fragment with a replace transaction,
 * using the feature id as both its tag and its back-stack name, and the pop helpers walk
 * back-stack entries by that name. Static state is shared across calls:
 * FragmentUtils.sDisableFragmentAnimations is switched on around bulk pops, and
 * Utility.isActivitiesSection makes the next commit use an unnamed back-stack entry before it is
 * cleared.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.analytics.Tracker;
import app.base.ActivityState;
import app.brisavio.category.BrisaVioFragment;
import app.config.DataManager;
import app.location.LocationManager2;
import app.notifications.NotificationFragment;
import app.bio.BioFragment;
import app.events.ui.EventsFragment;
import app.form.CustomFormFragment;
import app.form.WebFormFragment;
import app.ui.location.AboutAppFragment;
import app.ui.location.LocationDetailsFragment;
import app.ui.location.TabType;
import app.ui.login.LoginRequiredFragment;
import app.loyalty.LoyaltyListFragment;
import app.vip.plans.MembershipBuyPlanFragment;
import app.vip.plans.UserDashboardFragment;
import app.news.details.NewsListFragment;
import app.promos.PromoListFragment;
import app.promos.PromosFragment;
import app.reservation.ReservationFormFragment;
import app.seltemex.SeltemexMainFragment;
import app.contact.bio.ContactBioFragment;
import app.webtab.CustomTabFragment;
import app.navigation.NavigationFragment;
import app.vip.VipLocationsFragment;
import app.vip.VipLoginFragment;
import app.torbevan.ui.VoucherListFragment;
import app.wallet.dashboard.WalletDashboardFragment;
import app.wallet.addmoney.WalletMoneyFragment;
import app.user.otp.UserLoginFragment;
import app.profile.ProfileFragment;
import app.data.push.model.PushMessageData;
import com.customlibs.quick_response_code.QrCodeScanFragment;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.bottomsheet.MoreTabsFragment;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.sections.norvavex.NorvavexFragment;
import com.galnevel.sections.photos.PhotoGridFragment;
import com.galnevel.zaltavo.ActivityPointsFragment;
import com.galnevel.zaltavo.ZaltaVoTabsFragment;
import com.galnevel.genericpage.GenericPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.sections.customnavigation.entity.ApplicableLocation;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.VipLocation;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.FragmentUtils;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

/**
 * <p>
 * This class handles the tab and fragment navigation on the basis of bundle data
 */

public class TabNavigationHelper {

    /**
     * creates tab fragment from bundle
     */
    public static Fragment createTabFragment(HolderActivity holderActivity, Bundle bundle) {
        // The tab to open comes from the caller's bundle. The same bundle is filled with extra
        // keys below and becomes the returned fragment's arguments.
        HomeTabData mTabData = bundle.getParcelable("HOME_TAB_DATA");
        String tabId = mTabData != null ? mTabData.getFeatureId() : null;
        // Puts a navigation command titled with the tab's custom name into the bundle. Fragments
        // built from this bundle carry it, and showTabFragment reads it back under the same key.
        bundle.putParcelable("NAVIGATION_UI_COMMAND",
                NavigationUICommand.createWithTitleAndMenuIcon(mTabData.getTabCustomName()));
        Fragment fragment;
        // Login gate for login-based tabs, with three cases that return a login-type fragment from
        // UserController instead of the tab. The cases are: the user is not logged in;
        // verification is needed; or auto-merge is allowed, not skipped, and the tab is not the
        // first tab. Each case first stores the tab bundle as the next section so the tab can be
        // reopened afterwards.
        if (isLoginRequired(mTabData, holderActivity)) {
            if (!holderActivity.isLoggedIn()) {
                // set next section
                holderActivity.getUserController().setNextSectionBundle(bundle);
                // The flag passed on is whether the tab bundle carries a referral code.
                Fragment loginFragment = holderActivity.getUserController().getSuitableFragment(holderActivity,
                        bundle.containsKey("referral_code"));

                // The login fragment gets its own Bundle instance built from the tab bundle's
                // entries. Its menu icon and top bar are hidden there.
                Bundle argBundle = new Bundle();
                argBundle.putAll(bundle);
                UICommandBuilder builder = new UICommandBuilder(argBundle);
                builder.hideMenuIcon();
                builder.hideTopBar();
                loginFragment.setArguments(builder.getBundle());
                return loginFragment;
            } else {
                // In the verification case, the bundle_force_load flag is written into the tab
                // bundle itself, after it was handed to setNextSectionBundle. Unlike the
                // logged-out case, the top bar is not hidden here.
                if (UserController.doVerificationNeeded(holderActivity)) {
                    // set next section
                    holderActivity.getUserController().setNextSectionBundle(bundle);
                    Fragment loginFragment = holderActivity.getUserController().getSuitableFragment(holderActivity, false);
                    // add dont check in bundle
                    bundle.putBoolean("bundle_force_load", true);
                    UICommandBuilder builder = new UICommandBuilder(bundle);
                    builder.hideMenuIcon();
                    // now show login fragment again
                    loginFragment.setArguments(builder.getBundle());
                    return loginFragment;
                } else if (UserController.doAllowAutoMergeAction(holderActivity) &&
                        !UserController.getInstance(holderActivity).isSkipForcedMergeScreen()) {
                    // if mergeSettings allowed then do merge otherwise skip
                    if (!isSameTab(holderActivity, mTabData)) {
                        // set next section
                        holderActivity.getUserController().setNextSectionBundle(bundle);
                        // In the merge case, the tab bundle becomes the arguments without a
                        // UICommandBuilder step, so the menu icon set up earlier is left as it
                        // was.
                        Fragment loginFragment = holderActivity.getUserController().
                                getSuitableFragment(holderActivity, false);
                        // add dont check in bundle
                        bundle.putBoolean("bundle_force_load", true);
                        // now show login fragment again
                        loginFragment.setArguments(bundle);
                        return loginFragment;
                    }
                }
            }
        }
        // Reached only when no login redirect happened. Resetting the skip flag here means a skip
        // set before this call affects only this one navigation.
        UserController.getInstance(holderActivity).setSkipForcedMergeScreen(false);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric feature id, and
        // that exception leaves this method. Ids that match no case fall to default and give null.
        switch (Integer.parseInt(tabId)) {
            case AppConstants.SECTION_CODE_TEAM:
                fragment = new NorvavexFragment();
                bundle.putParcelable("HOME_TAB_DATA", mTabData);
                break;
            case AppConstants.SECTION_CODE_EVENT:
                fragment = new EventsFragment();
                break;
            case AppConstants.SECTION_CODE_ALL:
                // The music bar is looked up by id and hidden only if it exists and is currently
                // visible.
                LinearLayout ll = holderActivity.findViewById(R.id.musicBar);
                //If music bar is open close it
                if (ll != null && ll.getVisibility() == View.VISIBLE) {
                    ll.setVisibility(View.GONE);
                }
                fragment = new MoreTabsFragment();
                break;
            case 3:
                fragment = new BioFragment();
                break;
            case 4:
                fragment = new HomeFragment();
                break;
            case 7:
                fragment = new PromosFragment();
                break;
            case AppConstants.SECTION_CODE_NEWS:
                fragment = new NewsListFragment();
                break;
            case AppConstants.SECTION_CODE_LOCATIONS:
                fragment = null;
                // The fragment starts as null, so any exception inside the try is printed and this
                // case returns null.
                try {
                    holderActivity.dataManager.open();
                    // Norvavex location data is used when norvavex is enabled and the data is
                    // present. Otherwise the app location list for this tab's id is used.
                    ArrayList<LocationDataModel> locationData = (holderActivity.isDialogShown && holderActivity.getMultyBioData() != null) ? holderActivity.getMultyBioData().getLocationDataModels() :
                            Utility.getAppLocationList(holderActivity, mTabData.get_id(), false);
                    // When the bundle lists applicable locations, only those are kept, in the
                    // order of that list.
                    if (bundle.containsKey("bundle_location_applicable")) {
                        ArrayList<ApplicableLocation> loc = bundle.getParcelableArrayList("bundle_location_applicable");
                        locationData = filterLocationsByApplicable(locationData, loc);
                    }

                    // Exactly one location opens its detail screen directly; with alternate
                    // screens this is AboutAppFragment. Zero or several locations open the
                    // VipLocationsFragment list with type LOCATION and last screen 0. For example,
                    // a list of three after filtering goes to the list screen.
                    if (locationData.size() == 1) {
                        if (holderActivity.app.useAlternateScreens()) {
                            fragment = new AboutAppFragment();
                        } else {
                            fragment = new LocationDetailsFragment();
                        }
                        bundle.putParcelable("LOCATION_DATA_MODEL", locationData.get(0));
                        // POSITION holds the location's id, not a list index.
                        bundle.putInt("POSITION", locationData.get(0).getId());
                        bundle.putInt("NUMBER_OF_LOCATIONS", locationData.size());
                    } else {
                        fragment = new VipLocationsFragment();
                        bundle.putSerializable("TYPE", TabType.LOCATION);
                        bundle.putParcelableArrayList("bundle_location_array", locationData);
                        bundle.putInt("bundle_last_screen", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The reservation case loads stored tab records for tab "19". Each record string is
            // parsed as a JSON array and added to one growing list.
            case AppConstants.SECTION_CODE_RESERVATION:
                fragment = null;
                try {
                    holderActivity.dataManager.open();
                    ArrayList<String> locationsString = holderActivity.dataManager.getTabStore()
                            .getTabRecords("19");
                    ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
                    for (int i = 0; i < locationsString.size(); i++) {
                        // setLocationData takes the list built so far and returns it, and the
                        // result is fed back in for the next record.
                        locationDataModels = holderActivity.app.getJsonParser().setLocationData(
                                new JSONArray(locationsString.get(i)), locationDataModels);
                    }
                    // Drops non-outlet locations, VIP locations, and locations with no reservation
                    // data. Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    Iterator<LocationDataModel> iterator = locationDataModels.iterator();
                    while (iterator.hasNext()) {
                        LocationDataModel locationDataModel = iterator.next();
                        if (locationDataModel.isNonOutletLocation() || locationDataModel.isVipLocation()) {
                            iterator.remove();
                        } else if (locationDataModel.getReservationDatas().size() == 0) {
                            iterator.remove();
                        }
                    }
                    // Filtering runs after the removals, so an applicable location that was
                    // removed above stays out.
                    if (bundle.containsKey("bundle_location_applicable")) {
                        ArrayList<ApplicableLocation> loc = bundle.getParcelableArrayList("bundle_location_applicable");
                        locationDataModels = filterLocationsByApplicable(locationDataModels, loc);
                    }
                    // With a single location, the static Utility.appCurrency is set to that
                    // location's currency symbol, or to an empty string when it has no currency
                    // model. This value outlives the call.
                    if (locationDataModels.size() == 1) {
                        if (locationDataModels.get(0).getCurrencyDataModel() != null) {
                            Utility.appCurrency = locationDataModels.get(0).getCurrencyDataModel()
                                    .getSymbol();
                        } else {
                            Utility.appCurrency = "";
                        }

                        fragment = new ReservationFormFragment();
                        bundle.putParcelable("LOCATION_DATA_MODEL", locationDataModels.get(0));
                        bundle.putInt("POSITION", locationDataModels.get(0).getId());
                        bundle.putInt("NUMBER_OF_LOCATIONS", locationDataModels.size());
                    } else {
                        fragment = new VipLocationsFragment();
                        bundle.putSerializable("TYPE", TabType.RESERVATION);
                        bundle.putParcelableArrayList("bundle_location_array", locationDataModels);
                        // Several locations, or none, open the location chooser with type
                        // RESERVATION and last screen 2.
                        bundle.putInt("bundle_last_screen", 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_LOYALTY:
                // Here the data manager is opened outside the try, so an exception from open()
                // leaves the method instead of being printed.
                holderActivity.dataManager.open();
                fragment = null;
                try {
                    ArrayList<String> locationsString = holderActivity.dataManager.getTabStore()
                            .getTabRecords("19");
                    ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
                    for (int i = 0; i < locationsString.size(); i++) {
                        locationDataModels = holderActivity.app.getJsonParser().setLocationData(
                                new JSONArray(locationsString.get(i)), locationDataModels);
                    }
                    Iterator<LocationDataModel> iterator = locationDataModels
                            .iterator();
                    while (iterator.hasNext()) {
                        LocationDataModel locationDataModel = iterator.next();
                        // Loyalty removes only non-outlet and VIP locations. It does not check
                        // reservation data and does not apply an applicable-location filter.
                        if (locationDataModel.isNonOutletLocation() || locationDataModel.isVipLocation()) {
                            iterator.remove();
                        }
                    }
                    if (locationDataModels.size() == 1) {
                        if (locationDataModels.get(0).getCurrencyDataModel() != null) {
                            Utility.appCurrency = locationDataModels.get(0).getCurrencyDataModel()
                                    .getSymbol();
                        } else {
                            Utility.appCurrency = "";
                        }
                        fragment = new LoyaltyListFragment();

                        // The top bar's right icon is enabled on the tab bundle before the loyalty
                        // keys are added.
                        new UICommandBuilder(bundle).showTopBarRightIcon();

                        // The key layout differs from the other location cases: POSITION is an
                        // empty parcelable list, the location id goes under POSITION2, and Flag is
                        // set to true.
                        bundle.putParcelableArrayList("POSITION", new ArrayList<Parcelable>());
                        bundle.putInt("POSITION2", locationDataModels.get(0).getId());
                        bundle.putInt("NUMBER_OF_LOCATIONS",
                                locationDataModels.size());
                        bundle.putBoolean("Flag", true);
                    } else {
                        fragment = new VipLocationsFragment();
                        bundle.putSerializable("TYPE", TabType.LOYALTY);
                        bundle.putParcelableArrayList("bundle_location_array", locationDataModels);
                        bundle.putInt("bundle_last_screen", 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AppConstants.SECTION_CODE_CARD:
                fragment = new BrisaVioFragment();
                break;
            case AppConstants.SECTION_CODE_GENERIC_PAGE:
                fragment = new GenericPageFragment();
                break;
            case AppConstants.SECTION_CODE_EVOUCHER:
                new UICommandBuilder(bundle).showTopBarRightIcon();
                fragment = new VoucherListFragment();
                break;
            // The login section asks UserController for the fitting fragment. The builder variable
            // declared here has switch-block scope, and later cases reuse it after assigning it
            // first.
            case AppConstants.SECTION_CODE_LOGIN:

                fragment = holderActivity.getUserController().getSuitableFragment(holderActivity,
                        bundle.containsKey("referral_code"));
                UICommandBuilder builder = new UICommandBuilder(bundle);
                builder.hideMenuIcon();
                // UserLoginFragment also hides the top bar. ProfileFragment gets bundle_force_load
                // instead.
                if (fragment instanceof UserLoginFragment) {
                    builder.hideTopBar();
                    builder.getBundle();
                } else if (fragment instanceof ProfileFragment) {
                    bundle.putBoolean("bundle_force_load", true);
                }
                break;
            case AppConstants.SECTION_CODE_SELTEMEX:
                fragment = new SeltemexMainFragment();
                builder = new UICommandBuilder(bundle);
                builder.hideTopBar();
                builder.getBundle();
                break;
            case AppConstants.SECTION_CODE_CONTACT:
                fragment = new ContactBioFragment();
                break;
            case AppConstants.SECTION_CODE_PROMO:
                if (holderActivity.app.useAlternateScreens()) {
                    fragment = new PromosFragment();
                } else {
                    fragment = new PromoListFragment();
                }
                break;
            case AppConstants.SECTION_CODE_CUSTOM:
                fragment = new CustomTabFragment();
                break;
            case AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY:
                // The wallet setting chooses between the wallet dashboard and the tabs fragment.
                // Both get last screen 3.
                fragment = holderActivity.getSettings().isWalletEnabled()
                        ? new WalletDashboardFragment() :
                        new ZaltaVoTabsFragment();
                bundle.putInt("bundle_last_screen", 3);
                break;
            case AppConstants.SECTION_CODE_CUSTOM_FORM:

                // A pending push message with a non-empty URL opens that URL in WebFormFragment.
                // Without one, the regular custom form is shown.
                if (holderActivity.app.getPushMessage() != null
                        && !TextUtils.isEmpty(holderActivity.app.getPushMessage().getUrl())) {
                    fragment = new WebFormFragment();
                    // Missing tab data is replaced with a new HomeTabData whose feature id is
                    // "36". This replacement is what ends up under HOME_TAB_DATA at the end.
                    if (mTabData == null) {
                        mTabData = new HomeTabData();
                        mTabData.setFeatureId("36");
                    }
                    bundle.putString("bundle_url", holderActivity.app.getPushMessage().getUrl());
                    bundle.putBoolean("PARAM_FROM_PUSH", true);
                    builder = new UICommandBuilder(bundle);
                    builder.withHomeTabData(mTabData);
                    builder.withTopBarTitle(holderActivity.app.getPushMessage().getTitle());
                    fragment.setArguments(builder.getBundle());
                    // The push message is cleared after use, so the next opening of this tab shows
                    // the regular form.
                    holderActivity.app.setPushMessage((PushMessageData) null);
                } else {
                    fragment = new CustomFormFragment();
                    builder = new UICommandBuilder(bundle);
                    builder.withHomeTabData(mTabData);
                    builder.getBundle();
                    fragment.setArguments(bundle);
                }
                break;

            case AppConstants.SECTION_CODE_QR_CODE:
                // The scanner fragment is built only when this tab has the same feature id as the
                // first tab. Otherwise the back stack is emptied, the navigator is stopped, camera
                // permission is requested, and null is returned, so showTabFragment commits
                // nothing.
                if (holderActivity.app.getHolderDataHelper().getFirstTab().getFeatureId()
                        .equalsIgnoreCase(mTabData.getFeatureId())) {
                    fragment = new QrCodeScanFragment();
                } else {
                    FragmentManager fm = holderActivity
                            .getSupportFragmentManager();
                    while (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                    }
                    holderActivity.navigationController.onNavigatorStopped();
                    PermissionHelper.requestCameraPermission(holderActivity);
                    return null;
                }
                break;

            case AppConstants.SECTION_CODE_PHOTOS:
                // The photos case reads the tab's stored JSON by the tab's _id and parses it into
                // an album list.
                DataManager dataManager = DataManager.getInstance();
                dataManager.open();
                PhotoAlbumList photoAlbumList = null;
                try {
                    String photoJson = dataManager.getTabStore().getTabJson(
                            mTabData.get_id());
                    photoAlbumList = holderActivity.app.getJsonParser().getAllPhotoData(photoJson,
                            "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The fragment is created in finally, so a parse failure still yields a
                    // PhotoGridFragment, with a null album list in its bundle.
                    fragment = new PhotoGridFragment();
                    bundle.putParcelable("PROPERTY_PHOTO_PHOTOLIST", photoAlbumList);
                }
                break;

            case AppConstants.SECTION_CODE_CATALOG:
                fragment = null;
                try {
                    // If the facade succeeds but the location request throws, the created fragment
                    // is still returned. If the facade throws, the result is null.
                    fragment = CatalogFacade.createHomeFragment(holderActivity, mTabData);
                    LocationManager2.getInstance().requestLocation(holderActivity, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AppConstants.SECTION_CODE_PAID_MEMBERSHIP:
                // The membership status is compared in lower case, so "Expired" matches "expired".
                // Active and expired both open the dashboard with the title hidden and the right
                // icon shown; non-active opens the buy-plan screen. Any other status returns null
                // before the bundle is attached.
                String membershipStatus = holderActivity.getFanModel().getPaidMembershipDetails().status.toLowerCase();
                if (membershipStatus.equals("active")) {
                    builder = new UICommandBuilder(bundle);
                    builder.hideTopBarTitle();
                    builder.showTopBarRightIcon();
                    fragment = new UserDashboardFragment();
                } else if (membershipStatus.equals("non-active")) {
                    fragment = new MembershipBuyPlanFragment();
                } else if (membershipStatus.equals("expired")) {
                    builder = new UICommandBuilder(bundle);
                    builder.hideTopBarTitle();
                    builder.showTopBarRightIcon();
                    fragment = new UserDashboardFragment();
                } else
                    return null;
                break;

            case AppConstants.SECTION_CODE_VIP:
                // A logged-in VIP member gets all outlet locations reduced to those whose id is a
                // key in the member's VIP location map. For example, outlets 5, 8 and 9 with the
                // map {8} leave only location 8.
                if (holderActivity.isLoggedIn() && holderActivity.getFanModel().isVIPMember()) {
                    Map<Integer, VipLocation> vipLocationList = holderActivity.getFanModel().getVipLocationMap();
                    ArrayList<LocationDataModel> locationDataModel = Utility.getAllAppOutletLocations(holderActivity, true);
                    Iterator<LocationDataModel> iterator = locationDataModel.iterator();
                    while (iterator.hasNext()) {
                        LocationDataModel model = iterator.next();
                        VipLocation vip = vipLocationList.get(model.getId());
                        if (vip == null) {
                            iterator.remove();
                        }
                    }
                    // The chooser's title, right icon, last screen 1 and location list are all set
                    // through the builder on the tab bundle.
                    builder = new UICommandBuilder(bundle);
                    builder.withTopBarTitle(holderActivity.getString(R.string.title_section_location_selection));
                    builder.showTopBarRightIcon();
                    builder.putInt("bundle_last_screen", 1);
                    builder.putParcelableArrayList("bundle_location_array", locationDataModel);
                    builder.getBundle();

                    fragment = new VipLocationsFragment();

                } else {
                    // Non-members and logged-out users see the VIP login screen instead.
                    fragment = new VipLoginFragment();
                }
                break;

            case AppConstants.SECTION_CODE_ACTIVITIES:
                // Sets a static flag. showTabFragment and showFragmentByName read it to add an
                // unnamed back-stack entry, then clear it.
                Utility.isActivitiesSection = true;
                fragment = new ActivityPointsFragment();
                break;

            case -3:
                fragment = new NorvavexFragment();
                break;

            case AppConstants.SECTION_CODE_WALLET_MONEY:
                builder = new UICommandBuilder(bundle);
                builder.showTopBarRightIcon();
                builder.hideMenuIcon();
                fragment = new WalletMoneyFragment();
                break;

            case AppConstants.SECTION_CODE_NOTIFICATIONS:
                if (holderActivity.app.useAlternateScreens()) {
                    fragment = new NotificationFragment();
                } else {
                    builder = new UICommandBuilder(bundle);
                    builder.showTopBarRightIcon();
                    builder.getBundle();
                    fragment = new NotificationFragment();
                }
                // is_section is set for both notification variants. The only difference between
                // them is the right top-bar icon.
                bundle.putBoolean("is_section", true);
                break;

            // Ids 1003 and 1004 run an action (the rate dialog or sharing the app) and return
            // null, so nothing is committed.
            case 1003:
                ClientUtils.showRateAppDialog(holderActivity);
                fragment = null;
                break;

            case 1004:
                ClientUtils.shareApp(holderActivity);
                fragment = null;
                break;

            case AppConstants.SECTION_CODE_URBAR:
                fragment = new BrisaVioFragment();
                break;
            case AppConstants.SECTION_CODE_NAV_SCREEN:
                fragment = new NavigationFragment();
                break;
            default:
                fragment = null;
                break;
        }
        // Arguments a case already set on the fragment, such as the web form's, are merged into
        // the tab bundle. The bundle then replaces them as the fragment's arguments, with
        // HOME_TAB_DATA rewritten last.
        if (fragment != null && fragment.getArguments() != null) {
            bundle.putAll(fragment.getArguments());
        }
        if (fragment != null) {
            bundle.putParcelable("HOME_TAB_DATA", mTabData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * pop back stack to provided tag
     */
    public static void popBackStackToTag(HolderActivity holderActivity, String popBackStackTag, boolean isAddInHistory) {
        // TextUtils.isEmpty treats both null and "" as empty, and either resets the stack to the
        // root.
        if (TextUtils.isEmpty(popBackStackTag)) {
            resetToRoot(holderActivity);
        } else {
            popBackStackTo(holderActivity, popBackStackTag, isAddInHistory);
        }
    }

    /**
     * Clear stack and pop back stack to base fragment.
     */
    public static void resetToRoot(HolderActivity holderActivity) {
        // Animations are turned off while entries are popped one by one, and turned back on once
        // the first fragment is shown and the navigator is stopped.
        FragmentUtils.sDisableFragmentAnimations = true;

        FragmentManager fm = holderActivity.getSupportFragmentManager();
        // pop back stack to base
        while (fm.getBackStackEntryCount() > 0) {
            // popBackStackImmediate pops synchronously, so the loop's entry count shrinks on each
            // pass until it reaches zero.
            fm.popBackStackImmediate();
        }
        fm.executePendingTransactions();

        holderActivity.showFirstFragment(false);
        holderActivity.navigationController.onNavigatorStopped();

        // Enable animations
        FragmentUtils.sDisableFragmentAnimations = false;
    }

    /**
     * clear back stack
     */
    public static void clearBackStack(HolderActivity holderActivity) {
        // Disable animations
        FragmentUtils.sDisableFragmentAnimations = true;

        // Pops every entry like resetToRoot, but does not show the first fragment or stop the
        // navigator afterwards.
        FragmentManager fm = holderActivity.getSupportFragmentManager();
        // pop back stack to base
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        fm.executePendingTransactions();

        // Enable animations
        FragmentUtils.sDisableFragmentAnimations = false;
    }


    /**
     * Pop back stack to provided tag
     */
    private static void popBackStackTo(HolderActivity holderActivity, String popBackStackTag, boolean isAddInHistory) {
        // Disable animations
        FragmentUtils.sDisableFragmentAnimations = true;

        FragmentManager fm = holderActivity.getSupportFragmentManager();
        // pop back stack to base
        while (fm.getBackStackEntryCount() > 0) {
            // Reads the name of the top entry. A null name never matches, so unnamed entries are
            // always popped.
            String backStackTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            boolean equalTag;
            if (backStackTag != null) {
                equalTag = backStackTag.equalsIgnoreCase(popBackStackTag);
            } else {
                equalTag = false;
            }
            // The matching entry is kept, and the method returns with animations back on but
            // without touching the navigator. For example, stack [A, B, C] with tag "b" pops C and
            // stops at B.
            if (equalTag) {
                FragmentUtils.sDisableFragmentAnimations = false;
                return;
            }
            fm.popBackStackImmediate();
            fm.executePendingTransactions();
        }

        FragmentUtils.sDisableFragmentAnimations = false;
        // Reached only when no entry matched and the stack was emptied. The navigator is stopped
        // only when the caller asked for this through isAddInHistory.
        if (isAddInHistory && fm.getBackStackEntryCount() == 0) {
            holderActivity.navigationController.onNavigatorStopped();
        }
    }

    /**
     * show tab fragment as per tab bundle
     */
    public static void showTabFragment(HolderActivity holderActivity, Bundle tabBundle) {
        // A null fragment means the tab produced no screen (for example a rate or share action, a
        // QR redirect or an unknown id). In that case the method ends without resetting the
        // navigator.
        Fragment fragment = createTabFragment(holderActivity, tabBundle);
        if (fragment == null) {
            return;
        }
        Bundle bundle = fragment.getArguments();
        HomeTabData mTabData = bundle.getParcelable("HOME_TAB_DATA");
        if (mTabData != null) {
            // The static APPTAB_ID follows the last tab whose fragment was shown.
            AppConstants.APPTAB_ID = mTabData.get_id();
        }

        // A tab with an id, opened outside the navigation, becomes the selected home tab.
        // Otherwise the menu icon is hidden.
        if (mTabData != null && mTabData.get_id() != null && !tabBundle.containsKey("OPEN_INSIDE_NAVIGATION")) {
            holderActivity.homeTabHolder.setSelectedHomeTabData(mTabData);
        } else {
            UICommandBuilder uiCommandBuilder = new UICommandBuilder(bundle);
            uiCommandBuilder.hideMenuIcon();
        }
        // The command placed by createTabFragment is read from the fragment's arguments and
        // applied with those arguments.
        NavigationUICommand navigationUICommand = bundle.getParcelable("NAVIGATION_UI_COMMAND");
        navigationUICommand.applyBundle(bundle);

        if (fragment != null) {
            FragmentTransaction transaction = holderActivity.getSupportFragmentManager().beginTransaction();
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The feature id serves as both the fragment tag and the back-stack name. This lets
            // popBackStackTo and getCurrentFragment find the fragment by that one string.
            transaction.replace(R.id.rootFrameLayout, fragment, mTabData.getFeatureId());
            if (!Utility.isActivitiesSection) {
                transaction.addToBackStack(mTabData.getFeatureId());
            } else {
                transaction.addToBackStack((String) null);
                Utility.isActivitiesSection = false;
            }
            // Both branches commit with state loss allowed, so the commit does not throw if the
            // activity state was already saved.
            if (holderActivity.getActivityState() == ActivityState.RESUMED) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
            Tracker mTracker = Tracker.getInstance(holderActivity.getApplicationContext());
            // Each shown tab is tracked under its custom name.
            mTracker.track(mTabData.getTabCustomName(), null);
        }
        holderActivity.navigationController.resetNavigator();
    }

    /**
     * Builds the first tab's fragment from a fresh bundle, passing through the same login gate and
     * switch as any other tab.
     */
    public static Fragment createCurrentTabFragment(HolderActivity holderActivity) {
        // set home tab
        HomeTabData mTabData = holderActivity.app.getHolderDataHelper().getFirstTab();
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", mTabData);
        return createTabFragment(holderActivity, args);
    }

    /**
     * sets the stack and top bar options of a tab bundle in the default layout
     */
    public static Bundle prepareTabBundle(HolderActivity holderActivity, Bundle bundle) {
        // Only the DEFAULT layout is adjusted. A null activity or bundle, or any other layout,
        // returns the bundle unchanged.
        if (holderActivity != null && bundle != null
                && holderActivity.navigationController.getNavigationType() == LayoutType.DEFAULT) {
            HomeTabData mTabData = bundle.getParcelable("HOME_TAB_DATA");
            String tabId = mTabData.get_id();
            ArrayList<HomeTabData> tabs = holderActivity.app.getHolderDataHelper().getHomeTabs();
            if (mTabData.get_id() == null) {
                return bundle;
            }
            // The first tab is returned unchanged. Other tabs get stack-clearing and top-bar
            // settings.
            if (!tabId.equalsIgnoreCase(holderActivity.app.getHolderDataHelper().getFirstTab().get_id())) {
                boolean isFrontTab = false;
                int position = 1;
                // only the first four tabs are checked
                for (HomeTabData data : tabs) {
                    // position starts at 1 and is incremented before the check. The fifth tab in
                    // the list reaches 6 and breaks the loop, so it is never a front tab.
                    if (++position > 5) {
                        break;
                    }
                    if (data.get_id().equalsIgnoreCase(tabId)) {
                        isFrontTab = true;
                        break;
                    }
                }
                UICommandBuilder builder = new UICommandBuilder(bundle);
                // A front tab shows the menu icon and top bar and clears the stack with an empty
                // target.
                if (isFrontTab) {
                    builder.showMenuIcon();
                    builder.showTopBar();
                    mTabData.setClearStack(true);
                    mTabData.setClearUptoFragment("");
                } else {
                    builder.hideMenuIcon();
                    // Other tabs hide the menu icon. Stack clearing up to "1000" is set unless the
                    // tab already clears up to a non-empty target.
                    if (!mTabData.doClearStack() || TextUtils.isEmpty(mTabData.getClearUptoFragment())) {
                        mTabData.setClearStack(true);
                        mTabData.setClearUptoFragment("1000");
                    }
                }
                // Feature ids "18", "17", "26" and "1000" always hide the menu icon, including on
                // front tabs.
                if (mTabData.getFeatureId().equalsIgnoreCase("18") || mTabData.getFeatureId().equalsIgnoreCase("17")
                        || mTabData.getFeatureId().equalsIgnoreCase("26")
                        || mTabData.getFeatureId().equalsIgnoreCase("1000")) {
                    builder.hideMenuIcon();
                }
                bundle.putParcelable("HOME_TAB_DATA", mTabData);
                // The builder's bundle is returned after HOME_TAB_DATA is written back with the
                // changed clear-stack values.
                bundle = builder.getBundle();
                return bundle;
            }
        }
        return bundle;
    }

    /**
     * return top fragment tag from back stack
     */
    public static String getTopBackStackTag(FragmentManager fragmentManager) {
        // Returns null when the stack is empty, and also when the top entry was added without a
        // name.
        String backStackTag = null;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            backStackTag = fragmentManager.getBackStackEntryAt(fragmentManager
                    .getBackStackEntryCount() - 1).getName();
        }
        return backStackTag;
    }

    /**
     * show fragment as per fragment class name
     */
    public static void showFragmentByName(HolderActivity holderActivity, Bundle tabBundle) {
        // The navigator is reset first, even if no fragment name is present and nothing is shown.
        holderActivity.navigationController.resetNavigator();
        HomeTabData mTabData = tabBundle.getParcelable("HOME_TAB_DATA");
        NavigationUICommand commands;
        if (mTabData != null) {
            // The title comes from the tab's custom name when tab data is present; otherwise the
            // title is null.
            commands = NavigationUICommand.createWithTitle(mTabData.getTabCustomName());
        } else {
            commands = NavigationUICommand.createWithTitle(null);
        }
        commands.applyBundle(tabBundle);
        tabBundle.putParcelable("NAVIGATION_UI_COMMAND", commands);

        if (tabBundle != null && tabBundle.getString("PROPERTY_FRAGMENT_NAME") != null) {
            String fragmentName = tabBundle.getString("PROPERTY_FRAGMENT_NAME");
            try {
                FragmentManager fragmentManager = holderActivity
                        .getSupportFragmentManager();

                // The class is loaded by name and created with its no-argument constructor. A
                // missing class, an inaccessible constructor or a non-Fragment class is caught
                // below, and nothing is shown.
                final Fragment newFragment = (Fragment) Class
                        .forName(fragmentName).newInstance();
                newFragment.setArguments(tabBundle);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // fragment open transition
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The class name serves as both the tag and the back-stack name.
                transaction.replace(R.id.rootFrameLayout, newFragment, fragmentName);
                // ADD_TO_BACK_STACK defaults to true, so fragmentManager.popBackStack() runs only when it is
                // explicitly false.
                if (!tabBundle.getBoolean("ADD_TO_BACK_STACK", true)) {
                    // The pop is queued before the commit, so the current top entry is removed
                    // before the new fragment is added.
                    fragmentManager.popBackStack();
                }
                if (!Utility.isActivitiesSection) {
                    transaction.addToBackStack(fragmentName);
                } else {
                    transaction.addToBackStack((String) null);
                    Utility.isActivitiesSection = false;
                }
                if (holderActivity.getActivityState() == ActivityState.RESUMED) {
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.commitAllowingStateLoss();
                }
                // Runs the queued pop and replace now, so the new fragment is in place when this
                // method returns.
                fragmentManager.executePendingTransactions();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * create initial fragment as per bundle
     */
    public static Fragment createInitialFragment(HolderActivity holderActivity) {
        HomeTabData mTabData = holderActivity.app.getHolderDataHelper().getFirstTab();
        // if home tab login required
        Bundle args;
        // A login-based first tab shows LoginRequiredFragment to logged-out users. Every other
        // path builds the first tab through createTabFragment.
        if (isLoginRequired(mTabData, holderActivity)) {
            if (!holderActivity.isLoggedIn()) {
                return new LoginRequiredFragment();
            } else {
                args = new Bundle();
                args.putParcelable("HOME_TAB_DATA", mTabData);
                return createTabFragment(holderActivity, args);
            }
        }
        args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", mTabData);
        return createTabFragment(holderActivity, args);
    }

    /**
     * checks whether the tab needs a logged in user
     */
    public static boolean isLoginRequired(HomeTabData tabData, HolderActivity holderActivity) {
        int tabId = 0;
        try {
            // A null tab or non-numeric feature id is caught here, and tabId stays 0.
            tabId = Integer.parseInt(tabData.getFeatureId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any id in LOGIN_BASED_FEATURE_LIST requires login.
        for (int i = 0; i < AppConstants.LOGIN_BASED_FEATURE_LIST.length; i++) {
            if (AppConstants.LOGIN_BASED_FEATURE_LIST[i] == tabId) {
                return true;
            }
        }
        // Feature 18 requires login only when skip-and-continue is disabled.
        if (18 == tabId) {
            return !holderActivity.getSettings().isSkipAndContinueEnabled();
        }
        return false;
    }

    /**
     * send handler message for particular fragment with give bundle
     */
    public static void sendFragmentMessage(HolderActivity activity, Bundle args, Class targetClass) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The target class name goes under PROPERTY_FRAGMENT_NAME, the same key showFragmentByName
        // instantiates from. The bundle is then posted to the activity's handler.
        args.putString("PROPERTY_FRAGMENT_NAME", targetClass.getName());
        message.obj = args;
        activity.messageHandler.sendMessage(message);
    }

    /**
     * to get current fragment from back stack
     */
    public static Fragment getCurrentFragment(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return null;
        }
        // The top entry's name is used as a fragment tag. This matches because both show methods
        // use one string for the tag and the back-stack name.
        String baseFragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager
                .getBackStackEntryCount() - 1).getName();
        return fragmentManager.findFragmentByTag(baseFragmentTag);
    }

    /**
     * check whether tab id valid or not
     */
    public static boolean isTabIdExists(int tabId) {
        HomeTabData mTabData = new HomeTabData();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // The int is turned into a string for the lookup; for example, 12 becomes "12". A null
        // result means no such tab.
        mTabData = dataManager.getTabStore().getTabByFeatureId(tabId + "");
        return mTabData != null;

    }

    /**
     * return tab data by id
     */
    public static HomeTabData getTabDataById(int tabId) {
        HomeTabData mTabData = new HomeTabData();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // May return null when no tab has this feature id.
        mTabData = dataManager.getTabStore().getTabByFeatureId(tabId + "");

        return mTabData;
    }

    /**
     * return tab data by name
     */
    public static HomeTabData getTabDataByName(String tabName) {
        HomeTabData mTabData = new HomeTabData();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // Concatenating with "" turns a null name into the string "null" before the lookup.
        mTabData = dataManager.getTabStore().getTabByName(tabName + "");

        return mTabData;
    }

    /**
     * check whether new tab data is same as current one
     */
    public static boolean isSameTab(HolderActivity holderActivity, HomeTabData tabData) {
        if (tabData == null) {
            return false;
        }
        HomeTabData mData = holderActivity.app.getHolderDataHelper().getFirstTab();
        // Compares _id with the first tab's, ignoring case. Null tab data returns false.
        return mData.get_id().equalsIgnoreCase(tabData.get_id());
    }

    /**
     * Keeps only locations whose id matches an applicable entry. The output follows the order of
     * the applicable list, and a repeated entry adds its location again. For example, applicable
     * [7, 3] over locations [3, 5, 7] gives [7, 3], and an empty applicable list gives an empty
     * result.
     */
    private static ArrayList<LocationDataModel> filterLocationsByApplicable(ArrayList<LocationDataModel> locations, ArrayList<ApplicableLocation> applicableLocations) {
        ArrayList<LocationDataModel> locationDataModels = new ArrayList<>();
        for (int i = 0; i < applicableLocations.size(); i++) {
            for (int j = 0; j < locations.size(); j++) {
                if (applicableLocations.get(i).id.equals(locations.get(j).getId()))
                    locationDataModels.add(locations.get(j));
            }
        }

        return locationDataModels;
    }
}
