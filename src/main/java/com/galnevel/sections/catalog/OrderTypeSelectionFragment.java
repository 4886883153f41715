/*
 * Builds a tab strip over a pager in which each tab hosts a child fragment for one order type,
 * created by reflection from an argument bundle that CatalogFacade supplies. setupPager decides
 * which tabs exist. The adapter keeps the fragment, title and order type of each tab in parallel
 * lists, so a tab's position indexes all three. On an empty cart, picking a tab records the
 * pending order type at once. On a filled cart, picking a tab of a different type opens a dialog
 * that either resets the cart or goes back to the cart's tab. An optional now/preorder toggle
 * books or clears a time slot through ShoppingCart, and defaultSelection, orderNow and homeTabData
 * survive recreation.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class OrderTypeSelectionFragment extends HolderPageFragment implements CatalogBaseFragment {


    private static final String TAG = OrderTypeSelectionFragment.class.getSimpleName();
    private int backgroundColor;
    private int indicatorColor;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HomeTabData homeTabData;
    private TopBarThemeModel theme;
    private TabPagerAdapter pagerAdapter;
    /**
     * True on first creation and restored from saved state otherwise. initViews clears it at its
     * end, so only the first view build with an empty cart takes the first tab's type.
     */
    private boolean defaultSelection;
    /**
     * Follows the checked state of the now radio button and is saved, so a preorder choice is
     * restored after recreation.
     */
    private boolean orderNow = true;
    private AppCompatRadioButton nowRadioButton;
    private AppCompatRadioButton preorderRadioButton;
    private TextView preorderDateView;
    /**
     * Set by setupPager from CatalogFacade.isDeliveryAvailable. initViews calls setupPager before
     * it reads this flag.
     */
    private boolean showTypeSection = false;
    /**
     * Holds the string the date picker returns, which is also shown in preorderDateView.
     */
    private String selectedAddress = "";


    /**
     * Attached in addObservers and detached in removeObservers, so it only runs while tabLayout
     * exists.
     */
    private TabLayout.OnTabSelectedListener tabChangeListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            int position = tab.getPosition();
            // Compares enum constants by identity: the tapped tab's type against the cart's
            // current type.
            boolean changed = pagerAdapter.getCartTypes().get(position) != ShoppingCart.getInstance(mActivity).getOrderType();
            if (!ShoppingCart.getInstance(mActivity).isEmpty()) {
                // switching the order type of a filled cart needs confirmation
                if (changed) {
                    // The label for the new type uses the same facade getter that setupPager used
                    // for that tab's title. Any type that is neither DELIVERY nor DINE_IN falls to
                    // getTableNumber. If the cart is filled and the type is unchanged, nothing
                    // happens.
                    CatalogFacade.OrderType type = pagerAdapter.getCartTypes().get(position);
                    String selected;
                    if (type == CatalogFacade.OrderType.DELIVERY) {
                        selected = CatalogFacade.getCatalogId();
                    } else if (type == CatalogFacade.OrderType.DINE_IN) {
                        selected = CatalogFacade.getCurrency();
                    } else {
                        selected = CatalogFacade.getTableNumber();
                    }
                    confirmCartReset(ShoppingCart.getInstance(mActivity).getOrderTypeLabel(), selected);
                }
            } else {
                // An empty cart has nothing to lose, so the switch happens with no dialog.
                viewPager.setCurrentItem(position);
                CatalogFacade.setPendingOrderType(pagerAdapter.getCartTypes().get(position));
            }
            Logger.logVerbose(TAG, "onTabSelected: " + ShoppingCart.getInstance(mActivity).getOrderType());
        }
    };

    /**
     * Registers with the facade at construction, before any lifecycle callback runs. onDestroy
     * makes the matching attachCatalog call.
     */
    public OrderTypeSelectionFragment() {
        CatalogFacade.initCatalog(this);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        tabLayout.addOnTabSelectedListener(tabChangeListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes each result to every child fragment before the base handling, so tab fragments
        // inside the pager receive results too. The list and its entries can be null, hence both
        // checks.
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        Logger.logVerbose(OrderTypeSelectionFragment.class.getName(), "onActivityResult: called");
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the fragment is being recreated, so the three saved fields
        // come back from it. On first creation, the arguments must carry HOME_TAB_DATA.
        Bundle args = savedInstanceState;
        if (args != null) {
            defaultSelection = args.getBoolean("state");
            orderNow = args.getBoolean("isOrderNow");
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            CatalogFacade.openHomeTab(mActivity, homeTabData);
        } else {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            CatalogFacade.openHomeTab(mActivity, homeTabData);
            defaultSelection = true;
            Logger.logVerbose(TAG, "onCreate setting default as true");
        }
        // Sets this preference to true on every onCreate, whichever branch above ran.
        mActivity.app.getAppPreferences().edit().putBoolean("openMenuDirectly", true).apply();
        backgroundColor = mActivity.getBackgroundColor();
        indicatorColor = mActivity.getAccentColor();
        // Shows the toast only when the cart holds items and no slot is booked.
        if (!ShoppingCart.getInstance(mActivity).isSlotBooked() &&
                ShoppingCart.getInstance(mActivity).getTotalQuantity() > 0) {
            ToastHelper.showShortToast(mActivity, app.getString(R.string.toast_cart_has_items));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base class's rootView field, which initViews and setupPreorderToggle then
        // search for views.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_order_type_selection, null);
        initViews();
        return rootView;
    }


    @Override
    public void onDestroy() {
        CatalogFacade.attachCatalog(this, app);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("state", defaultSelection);
        outState.putBoolean("isOrderNow", orderNow);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        tabLayout.removeOnTabSelectedListener(tabChangeListener);
    }


    /**
     * The index must name an existing tab. Callers pass values from indexOfCartType, which falls
     * back to 0.
     */
    private void selectTab(int tabIndex) {
        TabLayout.Tab tabIndicator = tabLayout.getTabAt(tabIndex);
        tabIndicator.select();
    }

    /**
     * The order of steps matters. The pager needs its adapter before setupWithViewPager builds
     * tabs from it, the icons need those tabs, and showTypeSection is only known after setupPager.
     * defaultSelection is cleared last so that setupPreorderToggle still sees its first-build
     * value.
     */
    private void initViews() {

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // The theme comes from the JSON stored under "all". If that key is missing, the null
            // string makes the JSONObject constructor throw. The catch leaves theme null, and
            // applyTheme then skips the text colors.
            theme = app
                    .getJsonParser()
                    .getTopBarTheme(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = rootView.findViewById(R.id.ots_viewpager);

        setupPager(viewPager);
        tabLayout = rootView.findViewById(R.id.ots_tabs);
        setupTabLayout();
        setTabIcons();

        // Taking pagerAdapter.getCartTypes().get(0) needs at least one tab from setupPager.
        if (ShoppingCart.getInstance(mActivity).isEmpty() && defaultSelection) {
            Logger.logVerbose(TAG, "onCreateView setting default CART_TYPE :" + pagerAdapter.getCartTypes().get(0));
            setFirstTabCartType(pagerAdapter.getCartTypes().get(0));
        } else {
            Logger.logVerbose(TAG, "onCreateView setting isExistingUser CART_TYPE from cart:" + ShoppingCart.getInstance(mActivity).getOrderType().toString());
            setFirstTabCartType(ShoppingCart.getInstance(mActivity).getOrderType());
        }
        if (showTypeSection) {
            setupPreorderToggle();
        }
        // The slot position goes back to 0 on every view build.
        ShoppingCart.getInstance(mActivity).setSlotPosition(0);
        applyTheme();
        defaultSelection = false;

    }

    private void setDefaultSelection() {

        // If the cart already has a type other than NONE, that type's tab is selected. Otherwise
        // the facade's current type is used, which after setupPager is the type of the last tab it
        // added. Example: for tabs [DINE_IN, DELIVERY] and cart type DELIVERY, indexOfCartType
        // returns 1. Selecting that tab fires the tab listener, which finds no change and so opens
        // no dialog.
        CatalogFacade.OrderType type = ShoppingCart.getInstance(mActivity).getOrderType();
        if (type != CatalogFacade.OrderType.NONE) {
            Logger.logVerbose(TAG, "setDefaultSelectionsOnLaunch setting isExistingUser CART_TYPE :" + type.toString());
            selectTab(pagerAdapter.indexOfCartType(type));
            CatalogFacade.setOrderType(type);
        } else {
            Logger.logVerbose(TAG, "setDefaultSelectionsOnLaunch setting default CART_TYPE as :" + CatalogFacade.getOrderType());
            selectTab(pagerAdapter.indexOfCartType(CatalogFacade.getOrderType()));
            CatalogFacade.setOrderType(CatalogFacade.getOrderType());
        }


    }

    private void setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager);
    }

    private void applyTheme() {

        if (theme != null) {
            String text = theme.getText_color();
            // Prefixing "#7E" gives an ARGB color with alpha 0x7E (126 of 255), about half
            // opacity, for unselected tab text. For example, "FFFFFF" becomes "#7EFFFFFF".
            // text_color must be six hex digits without a '#', or parseColor throws
            // IllegalArgumentException.
            int tabColor = Color.parseColor("#7E" + text);
            tabLayout.setTabTextColors(tabColor, indicatorColor);
        }
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);


    }

    private void setupPreorderToggle() {
        // Only called when showTypeSection is true, so the toggle section stays hidden otherwise.
        rootView.findViewById(R.id.frag_ots_type_parent).setVisibility(View.VISIBLE);
        nowRadioButton = rootView.findViewById(R.id.frag_ots_rb_now);
        preorderRadioButton = rootView.findViewById(R.id.frag_ots_rb_pre);
        preorderDateView = rootView.findViewById(R.id.frag_ots_preorder_date);
        nowRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "now" clears the preorder date. If a slot was booked, it also clears
                // the cart, and then it sets the slot to empty. Unchecking "now" shows the date
                // view and takes the preorder path with preorder set to true.
                orderNow = isChecked;

                if (orderNow) {
                    nowRadioButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    preorderRadioButton.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
                    preorderDateView.setVisibility(View.GONE);
                    preorderDateView.setText("");
                    if (ShoppingCart.getInstance(mActivity).isSlotBooked()) {
                        ShoppingCart.getInstance(mActivity).clearCart();
                    }
                    ShoppingCart.getInstance(mActivity).setSlot(false, "", 0L);
                } else {
                    preorderDateView.setVisibility(View.VISIBLE);
                    setPreorderMode(true);
                }
            }
        });
        preorderRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with a date already shown calls setPreorderMode(false), which always
                // opens the picker again so the date can be changed.
                if (!TextUtils.isEmpty(preorderDateView.getText().toString())) {
                    setPreorderMode(false);
                }
            }
        });

        // The checked-change listener only fires when the state actually changes. Restoring
        // orderNow as false on a button that starts unchecked fires nothing, so the next lines
        // enter preorder mode directly, but only when this is not the first build.
        nowRadioButton.setChecked(orderNow);
        if (!defaultSelection && !orderNow) {
            setPreorderMode(true);
        }
    }

    private void setTabIcons() {

        // With one tab or none, the strip is hidden. With more, each DINE_IN, DELIVERY or PICKUP
        // tab gets its icon tinted with indicatorColor, and any other type gets no icon.
        int numTabs = pagerAdapter.getCount();

        if (numTabs > 1) {
            for (int pos = 0; pos < numTabs; pos++) {
                CatalogFacade.OrderType type = pagerAdapter.getCartTypes().get(pos);
                if (type == CatalogFacade.OrderType.DINE_IN) {
                    tabLayout.getTabAt(pos).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, (R.drawable.ic_dine_in)), indicatorColor));
                } else if (type == CatalogFacade.OrderType.DELIVERY) {
                    tabLayout.getTabAt(pos).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, (R.drawable.ic_delivery)), indicatorColor));
                } else if (type == CatalogFacade.OrderType.PICKUP) {
                    tabLayout.getTabAt(pos).setIcon(Utility.reColorIt(ContextCompat.getDrawable(mActivity, (R.drawable.ic_pickup)), indicatorColor));
                }
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    private Fragment createTabFragment(Bundle bundle) {
        Fragment fragment = null;
        if (bundle != null) {

            try {

                // The class named in the bundle is created through its no-argument constructor.
                // Any exception is caught and null is returned. The bundle passed in is changed in
                // place: the navigation command and this fragment's outlet_table_data are added,
                // so getArguments must be non-null here.
                String className = bundle.getString("PROPERTY_FRAGMENT_NAME");
                if (className != null) {
                    fragment = (Fragment) Class.forName(className).newInstance();
                    NavigationUICommand uiCommand = NavigationUICommand.createWithTitle("");
                    uiCommand.applyBundle(bundle);
                    bundle.putParcelable("NAVIGATION_UI_COMMAND", uiCommand);
                    bundle.putParcelable("outlet_table_data",
                            getArguments().getParcelable("outlet_table_data"));
                    fragment.setArguments(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    private void setPreorderMode(final boolean preorder) {
        nowRadioButton.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
        preorderRadioButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

        // When preorder is true and a slot calendar already exists, the stored slot time is shown
        // with no picker. Otherwise the picker opens at the current time.
        if (!preorder || ShoppingCart.getInstance(mActivity).getSlotCalendar() == null) {
            final Calendar cur = Calendar.getInstance();
            ShoppingCart.getInstance(mActivity).showDatePicker(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    selectedAddress = (String) result;
                    preorderDateView.setText(selectedAddress);

                    // send a broadcast to receive updated Locations list
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("BCAST_REFRESH_LOCATIONS"));
                }

                @Override
                public void onFailure(Object result) {
                    // Cancelling the picker on the way into preorder rechecks "now", whose
                    // listener clears the slot. Cancelling a change of date keeps the date shown.
                    if (preorder) {
                        nowRadioButton.setChecked(true);
                    }
                }
            }, cur);

        } else {
            preorderDateView.setText(ShoppingCart.getInstance(mActivity).getSlotTime());
            preorderDateView.setVisibility(View.VISIBLE);
        }

    }

    private void setupPager(ViewPager pager) {
        // Tabs are added in a fixed order: DINE_IN, then DELIVERY, then PICKUP, each only if its
        // facade check passes. changeOrderType runs before buildArgs so that each bundle is built
        // for its own type. Example: menu loaded, cart not empty and a subscription present gives
        // the tabs [DINE_IN, PICKUP] at positions 0 and 1.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        if (CatalogFacade.isMenuLoaded()) {
            CatalogFacade.changeOrderType(CatalogFacade.OrderType.DINE_IN);
            Bundle arguments = CatalogFacade.buildArgs(CatalogFacade.OrderType.DINE_IN);
            pagerAdapter.addTab(createTabFragment(arguments), CatalogFacade.getCurrency(), CatalogFacade.OrderType.DINE_IN);
        }
        if (CatalogFacade.isCartEmpty()) {
            CatalogFacade.changeOrderType(CatalogFacade.OrderType.DELIVERY);
            Bundle arguments = CatalogFacade.buildArgs(CatalogFacade.OrderType.DELIVERY);
            pagerAdapter.addTab(createTabFragment(arguments), CatalogFacade.getCatalogId(), CatalogFacade.OrderType.DELIVERY);
        }
        if (CatalogFacade.hasSubscription()) {
            CatalogFacade.changeOrderType(CatalogFacade.OrderType.PICKUP);
            Bundle arguments = CatalogFacade.buildArgs(CatalogFacade.OrderType.PICKUP);
            pagerAdapter.addTab(createTabFragment(arguments), CatalogFacade.getTableNumber(), CatalogFacade.OrderType.PICKUP);
        }
        pager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so with at most three tabs none
        // of them is recreated when the user switches.
        pager.setOffscreenPageLimit(2);
        showTypeSection = CatalogFacade.isDeliveryAvailable();
    }


    private void confirmCartReset(String currentType, String selected) {

        // The noun becomes " Service" when WIPERR is set, and an "s" is added unless the quantity
        // is exactly 1. So a quantity of 1 reads singular, and 3 reads plural.
        String item = " Item";
        if (AppConstants.WIPERR) {
            item = " Service";
        }
        String message = String.format(
                "You have %s %s in %s cart. Selecting %s will clear your cart. Do you want to continue?",
                ShoppingCart.getInstance(mActivity).getTotalQuantity(),
                ShoppingCart.getInstance(mActivity).getTotalQuantity() != 1 ? item + "s" : item,
                currentType.toUpperCase(),
                selected.toUpperCase());


        // The dialog cannot be cancelled, so one of its two buttons always runs.
        new AlertDialog.Builder(mActivity)
                .setTitle(app.getAppName())
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener fires after the tab is already selected, so the selected
                        // position gives the newly chosen type to record once the cart is reset.
                        ShoppingCart.resetCart(mActivity);
                        int position = tabLayout.getSelectedTabPosition();
                        CatalogFacade.setPendingOrderType(pagerAdapter.getCartTypes().get(position));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On Cancel the cart is unchanged, so this goes back to the tab matching
                        // the cart's type.
                        setDefaultSelection();
                    }
                }).show();

    }

    private void setFirstTabCartType(CatalogFacade.OrderType type) {
        // On an empty cart the given type is only recorded as pending. Otherwise the type is
        // ignored and the tab of the cart's existing type is selected.
        if (ShoppingCart.getInstance(mActivity).isEmpty()) {
            Logger.logVerbose(TAG, "set first tab as CART_TYPE :" + type.toString());
            CatalogFacade.setPendingOrderType(type);
        } else {
            Logger.logVerbose(TAG, "set first tab as CART_TYPE Exists :" + ShoppingCart.getInstance(mActivity).getOrderType());
            setDefaultSelection();
        }
    }

    /**
     * addTab is the only writer of the three lists, so they always have the same length and the
     * same position order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private final List<CatalogFacade.OrderType> cartTypes = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addTab(Fragment fragment, String tabTitle, CatalogFacade.OrderType type) {
            fragments.add(fragment);
            titles.add(tabTitle);
            cartTypes.add(type);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        public List<CatalogFacade.OrderType> getCartTypes() {
            // Returns the live list, not a copy.
            return cartTypes;
        }

        /** Index of the last tab with the given order type, or 0 if none matches. */
        public int indexOfCartType(CatalogFacade.OrderType type) {

            // Example: for [DINE_IN, DELIVERY] and PICKUP nothing matches, so 0 is returned and
            // the DINE_IN tab is selected.
            int result = 0;
            if (cartTypes.size() > 0) {
                for (int i = 0; i < cartTypes.size(); i++) {
                    if (cartTypes.get(i) == type) {
                        result = i;
                    }
                }
            }
            return result;
        }
    }
}
