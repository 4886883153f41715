/*
 * Hosts the catalog screen: a toolbar with search and an options popup, tabs bound to a pager of
 * top-level menus, an optional strip of BMI and pre-order badges, a tag strip in browse-only mode,
 * and a cart bar. Most state lives in the static CatalogFacade and the ShoppingCart singleton. The
 * fragment registers as a menu listener and cart observer in addObservers and drops both in
 * removeObservers. onCreate restores saved state or reads the arguments, and onCreateView builds
 * the views and badges. Every onMenuChanged rebuilds the pager adapter, and the first call after
 * creation also finishes the setup guarded by pendingInit.
 */
package com.galnevel.sections.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.widgets.popup.PopupMenuAdapter;
import com.galnevel.core.widgets.popup.PopupMenuItem;
import com.galnevel.core.widgets.popup.PopupMenuWindow;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.sections.catalog.CatalogFacade.ItemListType;
import com.galnevel.sections.catalog.CatalogFacade.OrderMode;
import com.galnevel.sections.catalog.CatalogFacade.OrderType;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.TagItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Catalog / Store Listing Fragment.
 */
public class CatalogFragment extends HolderPageFragment implements
        CatalogFacade.MenuChangeListener, CartObserver,
        View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, FavouriteItemObserver,
        CatalogBaseFragment {

    private static final String TAG = CatalogFragment.class.getSimpleName();

    private Toolbar toolbar;
    private SearchView searchView;
    private ActionBar actionBar;
    /**
     * Set only in onClose, to false; onQueryTextSubmit sends a search update only while it is
     * false.
     */
    private boolean searchActive;
    /**
     * Overlay shown by syncDisplayBlocker while the facade reports an active search; onMenuChanged
     * hides it unconditionally, and onResume hides it when no search is active.
     */
    private View displayBlocker;

    private LinearLayout tagsList;
    /**
     * Built lazily once by buildTags and never reset, so later calls to addTagBadges reuse the
     * same models and keep their selection state.
     */
    private List<TagItemModel> tags;

    private boolean favouriteScreen;
    private HomeTabData homeTabData;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private CatalogLayout catalogLayout;
    private CatalogPagerAdapter adapter;

    // cart
    private CatalogCartBarWidget cartBar;


    private OrderMode menuCondition;

    /**
     * True on a fresh creation and cleared by the first onMenuChanged, which then runs the
     * one-time setup. It is saved and restored, so a recreated fragment that had not yet received
     * menus still runs that setup.
     */
    private boolean pendingInit;

    private ImageView optionsIcon;
    private ImageView filterIcon;
    private ImageView cartIcon;

    private LinearLayout filtersList;

    /**
     * Both flags are recomputed by setupFilters, so values restored in onCreate are overwritten as
     * soon as onCreateView calls it.
     */
    private boolean bmiEnabled = false;
    private boolean preorderEnabled = false;

    boolean bmiUpdated;
    /**
     * Selected BMI index: 0 means not set, and 1 to 3 choose a badge color from bmiBadgeColors at
     * value minus one.
     */
    int bmiValue = 0;

    /**
     * Three entries, so only BMI values 1, 2 and 3 have a color: 1 maps to blue, 2 to green and 3
     * to orange.
     */
    int bmiBadgeColors[] = {R.drawable.shape_rounded_blue, R.drawable.shape_rounded_green, R.drawable.shape_rounded_orange};


    /**
     * Hands this instance to CatalogFacade at construction time, before onAttach or onCreate, so
     * none of this fragment's views exist yet when initCatalog runs.
     */
    public CatalogFragment(){
        CatalogFacade.initCatalog(this);
    }

    /**
     * Reads the facade's search flag; it is called from onCreateView after displayBlocker has been
     * looked up, since the field is null before then.
     */
    private void syncDisplayBlocker() {
        if (CatalogFacade.isSearchActive()) {
            showBlocker();
        } else {
            hideBlocker();
        }
    }

    /**
     * Themes the toolbar, tabs, icons, title and up arrow from the checkout colors. In browse-only
     * mode, the gradient view and the app bar get a left-to-right gradient from the activity
     * background color to its accent color, and the icon and text color switches to the catalog
     * theme's primary text color. This must run after onCreateView has assigned toolbar,
     * tabLayout, actionBar and the three icons.
     */
    private void applyColors() {
        //Update color from configuration
        int primaryButtonBackground = Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int primaryButtonTextColor = Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        if (mActivity.app.isBrowseOnly()) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{mActivity.getBackgroundColor(), mActivity.getAccentColor()});
            gradientDrawable.setCornerRadius(0f);
            rootView.findViewById(R.id.frag_cat_gradient_view).setBackground(gradientDrawable);


            rootView.findViewById(R.id.appbar).setBackground(gradientDrawable);
            primaryButtonTextColor = Color.parseColor(app.getSecondaryDataHelper().getCatalogTheme().getPrimaryTextColor());
            tabLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));

            toolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));



        } else {
            toolbar.setBackgroundColor(primaryButtonBackground);
            tabLayout.setBackgroundColor(primaryButtonBackground);
        }

        optionsIcon.setColorFilter(primaryButtonTextColor);
        filterIcon.setColorFilter(primaryButtonTextColor);
        cartIcon.setColorFilter(primaryButtonTextColor);

        // Selected tab text uses a darker shade derived by Utility.getDarkerColor with factor 1.3,
        // and unselected tabs use the plain text color.
        int selectionColor = Utility.getDarkerColor(primaryButtonTextColor, 1.3f);
        tabLayout.setTabTextColors(primaryButtonTextColor, selectionColor);
        tabLayout.setSelectedTabIndicatorColor(primaryButtonTextColor);

        TextView textView = toolbar.findViewById(R.id.tv_title_topbar);
        textView.setTextColor(primaryButtonTextColor);

        Drawable upArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the opaque pixels of the back arrow with the text color, so the up
        // indicator matches the title.
        upArrow.setColorFilter(primaryButtonTextColor, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    /**
     * Appends a tappable BMI badge to filtersList when BMI is enabled, using the last choice
     * stored in preferences and pushing it to the cart's slot position. It clears filtersList
     * first only when no slot is booked. With a booked slot, it keeps the pre-order badge that
     * addPreorderBadge has just added, so setupFilters must call addPreorderBadge first.
     */
    private void addBmiBadge() {
        if (bmiEnabled) {
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 5");
            if (!ShoppingCart.getInstance(mActivity).isSlotBooked()) {
                filtersList.removeAllViews();
            }
            // Inflated with no parent, so the layout root's own layout attributes are dropped; the
            // explicit WRAP_CONTENT params with an 8-pixel left margin replace them.
            TextView bmiBadge = (TextView) mActivity.getLayoutInflater().inflate(R.layout.view_item_filter_badge, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 0, 0);
            bmiBadge.setLayoutParams(layoutParams);
            bmiBadge.setOnClickListener(new BmiBadgeClickListener(this, bmiBadge));
            // Re-reads the stored index, which replaces any value restored from saved state in
            // onCreate; 0 is returned when nothing was stored.
            bmiValue = mActivity.prefs.getInt("last_bmi_index", 0);
            ShoppingCart.getInstance(mActivity).setSlotPosition(bmiValue);
            // Only values 1 to 3 can be used here, since the color array has three entries. A
            // stored 3 selects the orange shape and labels the badge with the facade's catalog
            // entry at 3, while 0 shows the blue "Not Set!" badge.
            if (bmiValue > 0) {
                bmiBadge.setText(String.format("BMI : %s", CatalogFacade.getCatalogAt(bmiValue)));
                bmiBadge.setBackground(ContextCompat.getDrawable(mActivity, bmiBadgeColors[bmiValue - 1]));
            } else {
                bmiBadge.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rounded_blue));
                bmiBadge.setText(String.format("BMI : %s", "Not Set!"));
            }
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 8");
            filtersList.addView(bmiBadge);
        }
    }

    /**
     * Shows the tag strip and rebuilds it from tags, one badge per entry in list order. Each tap
     * toggles the tag and sends a filtered update with the selected names and current search
     * terms, or a default update once none is selected. Requires buildTags to have run, because
     * tags is read without a null check.
     */
    private void addTagBadges() {
        rootView.findViewById(R.id.frag_cat_tags_scroll).setVisibility(View.VISIBLE);

        tagsList = rootView.findViewById(R.id.frag_cat_tags_list);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        tagsList.removeAllViews();
        for (int index = 0; index < tags.size(); ++index) {
            // Final copy of the loop index, so that each click listener refers to its own entry.
            final int i = index;

            TagItemModel item = tags.get(i);

            View tagLayout = inflater.inflate(R.layout.view_item_tag_badge, null);
            final TextView tagBadge = tagLayout.findViewById(R.id.tag_tv);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2, 0, 0, 0);
            tagBadge.setText(item.getName());
            tagBadge.setLayoutParams(layoutParams);
            tagBadge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle changes the shared model first, so getSelectedTagNames already
                    // sees the new state; selecting the first tag makes the set size 1 and takes
                    // the filtered branch.
                    tags.get(i).setSelected(!tags.get(i).isSelected());

                    if (getSelectedTagNames(tags).size() > 0) {
                        MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
                        menuUpdateParams.setTags(getSelectedTagNames(tags));
                        menuUpdateParams.setItemsTypeToBeDisplayedInMenu(ItemListType.FILTERED_ITEMS);
                        menuUpdateParams.setSearchTerms(CatalogFacade.getMenuUpdateParams().getSearchTerms());
                        CatalogFacade.applyMenuUpdate(menuUpdateParams);
                    } else {
                        // Only the list type is set here, unlike the branch above, which also
                        // copies the current search terms and tags.
                        MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
                        menuUpdateParams.setItemsTypeToBeDisplayedInMenu(ItemListType.DEFAULT);
                        CatalogFacade.applyMenuUpdate(menuUpdateParams);
                    }
                    styleTagBadge(tags.get(i).isSelected(), tagBadge);
                }
            });

            styleTagBadge(item.isSelected(), tagBadge);
            tagsList.addView(tagLayout);
        } //end of for loop
    } //end of addTagBadges method

    /**
     * When a slot is booked, clears filtersList and adds a badge showing the cart's slot time.
     * Tapping it opens the cart's date picker with the current Calendar. A successful pick
     * relabels the badge and calls setCartCount again with the current bmiValue, while a failure
     * leaves the badge unchanged.
     */
    private void addPreorderBadge() {
        if (preorderEnabled) {
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 4");
            final LayoutInflater mInflater = mActivity.getLayoutInflater();
            filtersList.removeAllViews();
            final TextView preorderBadge = (TextView) mInflater.inflate(R.layout.view_item_filter_badge, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 0, 0);
            preorderBadge.setText(String.format("Pre-Order : %s", ShoppingCart.getInstance(mActivity).getSlotTime()));
            preorderBadge.setLayoutParams(layoutParams);
            preorderBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingCart.getInstance(mActivity).showDatePicker(new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            preorderBadge.setText(String.format("Pre-Order : %s", data));
                            CatalogFacade.setCartCount(bmiValue);
                        }

                        @Override
                        public void onFailure(Object result) {

                        }
                    }, Calendar.getInstance());
                }
            });
            filtersList.addView(preorderBadge);
        }
    }

    private void showBlocker() {
        displayBlocker.setVisibility(View.VISIBLE);
    }

    private void hideBlocker() {
        displayBlocker.setVisibility(View.GONE);
    }

    private void updateTabVisibility() {
        if (favouriteScreen) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires toolbar icons two and three, the up navigation, the search view and the address row,
     * and registers with the facade and the cart. removeObservers undoes each of these, so
     * anything added here needs a matching removal there.
     */
    @Override
    public void addObservers() {
        super.addObservers();

        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(this);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow clears the facade's filters rather than navigating; it is the
                // address row below that calls onBackPressed.
                CatalogFacade.clearFilters();
            }
        });

        CatalogFacade.addMenuListener(this);

        ShoppingCart.getInstance(mActivity).addCartObserver(this);

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // A cart summary is shown only when top-level menus exist and the item map is non-empty;
        // onMenuChanged repeats the same check.
        if (CatalogFacade.getL1Menus() != null && CatalogFacade.getL1Menus().size() > 0 && !CatalogFacade.getItemMap().isEmpty()) {
            CatalogFacade.showCartSummary(mActivity);
        }

        toolbar.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

    }

    /**
     * Acts only on request code 2 with RESULT_OK and non-null data. ORDER_ACTION holds an
     * OrderMode ordinal, and the default -1 matches no mode. EDIT_ORDER clears the cart.
     * REPEAT_ORDER clears it in browse-only mode and otherwise opens the cart. The sender must use
     * the same OrderMode declaration order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    int targetTabAction = data.getIntExtra("ORDER_ACTION", -1);

                    if (targetTabAction == OrderMode.EDIT_ORDER.ordinal()) {
                        CatalogFacade.clearCart();
                    } else if (targetTabAction == OrderMode.REPEAT_ORDER.ordinal()) {
                        if (mActivity.app.isBrowseOnly()) {
                            CatalogFacade.clearCart();
                        } else
                            CatalogFacade.openCart(mActivity, false);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The layout setting must be a numeric string, or Integer.parseInt throws
        // NumberFormatException. Values 1 to 5 pick a layout and any other number falls back to
        // NO_IMAGE, so "4" gives SECTION_LEVEL_IMAGE and "9" gives NO_IMAGE.
        int catalog_id = Integer.parseInt(mActivity.getSettings().getCatalog_layout_id());
        switch (catalog_id) {
            case 1:
                catalogLayout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                catalogLayout = CatalogLayout.ALL_IMAGES;
                break;

            case 3:
                catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;

            case 4:
                catalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;

            case 5:
                catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;

            default:
                catalogLayout = CatalogLayout.NO_IMAGE;
        }

        new com.google.gson.Gson();

    }

    /**
     * Forwards the change only outside browse-only mode, where the cart bar is visible; cartBar
     * stays null until onCreateView has run.
     */
    @Override
    public void onCartChanged() {
        if (!mActivity.app.isBrowseOnly())
            if (cartBar != null) {
                cartBar.onCartChanged();
            }
    }

    @Override
    public void onClick(View v) {


        // addObservers attaches this listener to icons two and three; icon one reloads menus here
        // but is hidden at the end of onCreateView.
        switch (v.getId()) {
            case R.id.toolbar_icon_one:
                CatalogFacade.reloadMenus();
                break;

            case R.id.toolbar_icon_two:
                // Opening search hides the up arrow and expands the field; onClose restores the
                // arrow except in delivery mode.
                actionBar.setDisplayHomeAsUpEnabled(false);
                searchView.setIconified(false);
                searchView.setVisibility(View.VISIBLE);
                break;

            case R.id.toolbar_icon_three:
                Utility.hideKeyBoard(getActivity());
                // The popup opens when the user is logged in or any popup entry is available;
                // otherwise a toast asks the user to log in.
                if (mActivity.isLoggedIn() || isFavouriteEnabled() || hasFilterOptions() || hasSubscriptions() || hasPastOrders())
                    showOptionsMenu(rootView.findViewById(R.id.toolbar_icon_three));
                else
                    ToastHelper.showShortToast(mActivity, "Please login to view Catalog Options");
                break;

            default:
                break;
        }
    }

    private static final String KEY_LOCATION_ID = "locationID";

    /**
     * On restore, this replays the saved home tab, order type and location id into CatalogFacade.
     * On a fresh start, it reads the arguments and the stored BMI index and sets pendingInit.
     * getArguments must then be non-null, because it is read without a check. The facade reset
     * runs in both cases, after any restore calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            homeTabData = (HomeTabData) savedInstanceState.getParcelable("HOME_TAB_DATA");
            this.favouriteScreen = savedInstanceState.getBoolean("isFavouriteScreen");
            pendingInit = savedInstanceState.getBoolean("state");
            menuCondition = (OrderMode) savedInstanceState.getSerializable("menu_condition");
            bmiValue = savedInstanceState.getInt("BMI_VALUE");
            bmiEnabled = savedInstanceState.getBoolean("bmi_enabled");
            preorderEnabled = savedInstanceState.getBoolean("preorder_enabled");

            CatalogFacade.openHomeTab(mActivity, homeTabData);
            CatalogFacade.changeOrderType((OrderType) savedInstanceState.getSerializable("OptionType"));
            // Depends on onSaveInstanceState having stored the id under KEY_LOCATION_ID; a missing
            // key makes getInt return 0.
            CatalogFacade.openCatalogAt(savedInstanceState.getInt(KEY_LOCATION_ID), mActivity);
        } else {
            pendingInit = true;
            Bundle args = getArguments();
            homeTabData = (HomeTabData) args.getParcelable("HOME_TAB_DATA");
            this.favouriteScreen = args.getBoolean("isFavouriteScreen");
            menuCondition = (OrderMode) args.getSerializable("menu_condition");

            bmiValue = mActivity.prefs.getInt("last_bmi_index", 0);
        }

        Utility.disableWindowResizing(getActivity());

        CatalogFacade.resetState();
        Logger.logVerbose(TAG, "onCreate CART_TYPE :" + ShoppingCart.getInstance(mActivity).getOrderType().toString());
        Logger.logVerbose(TAG, "onCreate CART_TYPE in CC:" + CatalogFacade.getPendingOrderType().toString());
        Logger.logVerbose(TAG, "onCreate CATALOGUE : 1");
    }

    /**
     * Inflates the layout, binds a pager adapter to the facade's current menus and installs the
     * toolbar as the action bar. The toolbar header covers three cases: delivery shows the
     * address, dine-in with a known table shows the location and table, and anything else shows
     * the tab name with an up arrow. It then applies colors, syncs the blocker and tabs, sets up
     * the filter badges and icons, and may report removed cart items.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.catalogue_new_layout, null);
        viewPager = rootView.findViewById(R.id.vp_cat_item_list_fragment);
        tabLayout = rootView.findViewById(R.id.section_tab_layout);
        displayBlocker = rootView.findViewById(R.id.rl_display_blocker);
        ImageView bmiBadge = rootView.findViewById(R.id.icontop);
        // With autoRefresh true, TabLayout rebuilds its tabs from the adapter's page titles
        // whenever the adapter or its data changes, which covers the new adapter set in
        // onMenuChanged.
        tabLayout.setupWithViewPager(viewPager, true);

        adapter = new CatalogPagerAdapter(mActivity, catalogLayout);
        Logger.logVerbose(TAG, "onCreate CATALOGUE : 2");
        adapter.setMenus(CatalogFacade.getL1Menus());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setEnabled(true);

        toolbar = rootView.findViewById(R.id.frag_cat_main_toolbar);
        // Must come before getSupportActionBar so the returned action bar wraps this toolbar;
        // applyColors and the search handlers use actionBar.
        mActivity.setSupportActionBar(toolbar);

        actionBar = mActivity.getSupportActionBar();

        actionBar.setTitle(homeTabData.getTabCustomName());
        optionsIcon = rootView.findViewById(R.id.toolbar_icon_one);
        filterIcon = rootView.findViewById(R.id.toolbar_icon_three);
        cartIcon = rootView.findViewById(R.id.toolbar_icon_two);

        searchView = rootView.findViewById(R.id.toolbar_searchview);
        filtersList = rootView.findViewById(R.id.frag_cat_filters_list);
        cartBar = rootView.findViewById(R.id.custom_cart_view);
        if (mActivity.app.isBrowseOnly())
            cartBar.setVisibility(View.GONE);
        else
            cartBar.setVisibility(View.VISIBLE);

        // searchWasVisible is recorded in onPause, so a view rebuilt after a pause reopens the
        // search field.
        if (searchWasVisible) {
            searchView.setVisibility(View.VISIBLE);
        }
        searchView.setQueryHint("Type to search...");

        int primaryButtonTextColor = Color.parseColor(app.getSecondaryDataHelper().getCheckout()
                .getPrimaryButtonTextColor());

        if (CatalogFacade.getPendingOrderType() == OrderType.DELIVERY) {
            toolbar.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.tv_title_topbar).setVisibility(View.GONE);
            CurrentDeliveryAddressData deliverDetails = CatalogFacade.getDeliveryAddress();

            //Set address label color
            TextView tvAddressLabel = toolbar.findViewById(R.id.tv_address_label);
            tvAddressLabel.setTextColor(primaryButtonTextColor);

            //Set address text color
            TextView tvDeliveryAddress = toolbar.findViewById(R.id.tv_delivery_detected_address);
            tvDeliveryAddress.setTextColor(primaryButtonTextColor);

            //Set pin icon color
            ImageView imLocationPin = toolbar.findViewById(R.id.imLocationPin);
            imLocationPin.setColorFilter(primaryButtonTextColor);
            imLocationPin.setVisibility(View.VISIBLE);

            //Set down arrow color
            ImageView imDownArrow = toolbar.findViewById(R.id.imDownArrow);
            imDownArrow.setColorFilter(primaryButtonTextColor);

            ((TextView) toolbar.findViewById(R.id.tv_delivery_detected_address)).setText(deliverDetails.getDisplayAddress() + "");
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

        } else if (CatalogFacade.getPendingOrderType() == OrderType.DINE_IN && CatalogFacade.getOutletTable() != null) {

            LocationDataModel loc = CatalogFacade.getLocation();
            OutletTableDetails tab = CatalogFacade.getOutletTable();

            //Set address label color
            TextView tvAddressLabel = toolbar.findViewById(R.id.tv_address_label);
            tvAddressLabel.setText("DINE-IN DETAILS");
            tvAddressLabel.setTextColor(primaryButtonTextColor);

            //Set address text color
            TextView tvDineInAddress = toolbar.findViewById(R.id.tv_delivery_detected_address);
            tvDineInAddress.setTextColor(primaryButtonTextColor);

            //Hide pin icon
            ImageView imLocationPin = toolbar.findViewById(R.id.imLocationPin);
            imLocationPin.setVisibility(View.GONE);

            //Set down arrow color
            ImageView imDownArrow = toolbar.findViewById(R.id.imDownArrow);
            imDownArrow.setColorFilter(primaryButtonTextColor);

            ((TextView) toolbar.findViewById(R.id.tv_delivery_detected_address)).setText(MessageFormat.format("{0} ( {1} )", loc.getName(), tab.getTableName()));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            toolbar.findViewById(R.id.ll_address).setVisibility(View.GONE);
            toolbar.findViewById(R.id.tv_title_topbar).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.tv_title_topbar)).setText(homeTabData.getTabCustomName());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }


        // Runs after the header branches and needs toolbar, tabLayout, actionBar and the three
        // icons already assigned.
        applyColors();

        syncDisplayBlocker();
        updateTabVisibility();

        // Recomputes bmiEnabled and preorderEnabled and rebuilds the filter strip.
        setupFilters();

        if (mActivity.app.isBrowseOnly()) {
            optionsIcon.setVisibility(View.GONE);
            filterIcon.setVisibility(View.GONE);
        }else {

            filterIcon.setVisibility(View.VISIBLE);
            optionsIcon.setVisibility(View.VISIBLE);
        }
        cartIcon.setVisibility(View.VISIBLE);

        // When WIPERR is on and filterCartByTiming returns false, a dialog reports the removed
        // items and onCartChanged refreshes the cart bar; because the branch requires WIPERR, the
        // message argument is "Service".
        if (AppConstants.WIPERR && !CatalogCartBarWidget.filterCartByTiming(mActivity)) {

            String cartItemsRemoved = mActivity.getString(R.string.error_msg_cart_items_removed,
                    (AppConstants.WIPERR) ? "Service" : "Item");
            Utility.showOKDialogWithCallbackLabelAndTitle(mActivity,
                    mActivity.getString(R.string.label_cart_items_removed), cartItemsRemoved, null,
                    mActivity.getString(R.string.btn_label_yeah_sure));
            onCartChanged();
        }
        // Hides icon one on every view creation, whatever the browse-only setting.
        rootView.findViewById(R.id.toolbar_icon_one).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Unregisters this fragment from the cart and, outside browse-only mode, unregisters the cart
     * bar too. It then passes the fragment and app to CatalogFacade.attachCatalog before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        Logger.logVerbose(TAG, "onDestroy  homeTabData : called");
        ShoppingCart.getInstance(mActivity).removeCartObserver(this);

        if (!mActivity.app.isBrowseOnly())
            ShoppingCart.getInstance(mActivity).removeCartObserver(cartBar);

        if (!mActivity.app.isBrowseOnly())
            CatalogFacade.attachCatalog(this, app);
        super.onDestroy();
    }

    /**
     * Removes every cart observer, not only this one, and detaches the adapter so the pager no
     * longer holds it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ShoppingCart.getInstance(mActivity).removeAllCartObservers();
        adapter = null;
        viewPager.setAdapter(null);
    }

    @Override
    public void onFavouriteItemChanged() {

    }

    /**
     * Outlives the view: it is set in onPause and read in the next onCreateView.
     */
    private boolean searchWasVisible = false;

    @Override
    public void onPause() {
        super.onPause();
        searchWasVisible = (searchView.getVisibility() == View.VISIBLE);
    }

    /**
     * Calls showFragment with 2 unless a filter is active. It only ever hides the blocker; showing
     * it is left to syncDisplayBlocker.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!CatalogFacade.isFilterActive())
            CatalogFacade.showFragment(this, 2);

        if (!CatalogFacade.isSearchActive()) {
            hideBlocker();
        }

    }

    /**
     * Writes the keys that onCreate reads back, plus the order type and location id from the
     * facade; CatalogFacade.getLocation must be non-null at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("OptionType", CatalogFacade.getPendingOrderType());
        outState.putInt(KEY_LOCATION_ID, CatalogFacade.getLocation().getId());

        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putSerializable("menu_condition", menuCondition);
        outState.putInt("BMI_VALUE", bmiValue);
        outState.putBoolean("bmi_enabled", bmiEnabled);
        outState.putBoolean("preorder_enabled", preorderEnabled);
        outState.putBoolean("state", pendingInit);
        outState.putString("searchedQuery", searchView.getQuery().toString());
        outState.putString("selectedCategoryId", "");
        outState.putString("selectedSubCategoryPosition", "0");


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Undoes addObservers step by step; it reads rootView, toolbar and searchView, so it must run
     * while the view still exists.
     */
    @Override
    public void removeObservers() {
        super.removeObservers();

        CatalogFacade.removeMenuListener(this);

        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(null);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(null);

        toolbar.setNavigationOnClickListener(null);

        searchView.setOnQueryTextListener(null);
        searchView.setOnCloseListener(null);

        ShoppingCart.getInstance(mActivity).removeCartObserver(this);

        toolbar.findViewById(R.id.ll_address).setOnClickListener(null);
    }

    /**
     * BMI badges follow dine-in availability, and the pre-order badge follows a booked slot.
     * addPreorderBadge clears before adding, and addBmiBadge clears only without a booked slot, so
     * with both enabled the strip shows pre-order then BMI. Runs from onCreateView and again from
     * the first onMenuChanged when bmiValue is 0.
     */
    private void setupFilters() {
        Logger.logVerbose(TAG, "onCreate CATALOGUE : 3");

        bmiEnabled = CatalogFacade.isDineInAvailable();
        preorderEnabled = ShoppingCart.getInstance(mActivity).isSlotBooked();

        if (preorderEnabled || bmiEnabled) {
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 3.2");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(View.VISIBLE);
            addPreorderBadge();
            addBmiBadge();
        } else {
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 3.1");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the facade's store name in the current adapter before the delay. After 500 ms it
     * moves the pager to that position and passes an empty string to setLocationName.
     */
    private void scrollToRequestedItem() {
        if (!TextUtils.isEmpty(CatalogFacade.getStoreName())) {
            Logger.logVerbose(TAG, "updateMenuList: Item " + CatalogFacade.getStoreName());
            final int position = adapter.findCatalogPosition(CatalogFacade.getStoreName());
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                    CatalogFacade.setLocationName("");
                }
            }, 500);
        }
    }

    /**
     * Builds tags once from the facade's favourite item ids, skipping blank ones; a tag starts
     * selected when the current update params already list it. The TreeSet drops duplicates and
     * sorts by TagItemModel's natural ordering, which that class must provide, or add throws
     * ClassCastException.
     */
    private void buildTags() {
        if (tags == null) {
            tags = new ArrayList<TagItemModel>();

            Set<TagItemModel> set = new TreeSet<>();

            for (String tag : CatalogFacade.getFavouriteItemIds()) {
                if (!tag.trim().isEmpty()) {
                    if (CatalogFacade.getMenuUpdateParams().getTags().contains(tag)) {
                        set.add(new TagItemModel(tag, true));
                    } else {
                        set.add(new TagItemModel(tag, false));
                    }
                }
            }
            tags.addAll(set);
        }
    }

    /**
     * Hides search, sends a default update and restores the up arrow except in delivery mode,
     * where the address row replaces the title. Returning false also lets SearchView run its own
     * close behavior.
     */
    @Override
    public boolean onClose() {
        searchView.setVisibility(View.GONE);
        Utility.hideKeyBoard(getActivity());
        searchActive = false;
        MenuUpdateParams params = new MenuUpdateParams();
        params.setItemsTypeToBeDisplayedInMenu(ItemListType.DEFAULT);
        CatalogFacade.applyMenuUpdate(params);
        if (CatalogFacade.getPendingOrderType() != OrderType.DELIVERY)
            actionBar.setDisplayHomeAsUpEnabled(true);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves the event to SearchView; filtering happens only on submit.
        return false;
    }

    /**
     * Builds a popup themed with the checkout colors and adds entries in a fixed order, each only
     * when its check passes. The click handler dispatches on item id, shows the title as a toast
     * and dismisses the popup.
     */
    @SuppressLint("RestrictedApi")
    private void showOptionsMenu(View target) {
        final int primaryButtonBackground = Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        final int primaryButtonTextColor = Color.parseColor(app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());
        PopupMenuWindow.Builder menuBuilder = new PopupMenuWindow.Builder(mActivity, target);
        menuBuilder.setBackgroundColor(primaryButtonBackground);
        menuBuilder.setTextColor(primaryButtonTextColor);
        menuBuilder.setIconColor(primaryButtonTextColor);

        if (hasFilterOptions())
            menuBuilder.addItem(new PopupMenuItem(1, "Filter Your Items", R.drawable.ic_filter));

        if (hasSubscriptions())
            menuBuilder.addItem(new PopupMenuItem(4, "My Subscriptions", R.drawable.ic_subscription));

        if (isFavouriteEnabled())
            menuBuilder.addItem(new PopupMenuItem(3, "Favourite Items", R.drawable.ic_fav));

        if (hasPastOrders())
            menuBuilder.addItem(new PopupMenuItem(2, "Past Orders", R.drawable.ic_past_order));

        final PopupMenuWindow popup = menuBuilder.build();
        popup.setOnItemClickListener(new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuItem item) {
                switch (item.getId()) {
                    case 1:
                        CatalogFacade.showOrderSheet(mActivity);
                        break;
                    case 2:
                        CatalogFacade.showFragment(CatalogFragment.this, 2);
                        break;
                    case 3:
                        CatalogFacade.reloadMenus();
                        break;
                    case 4:
                        CatalogFacade.resetSelection();
                        break;
                }
                ToastHelper.showLongToast(mActivity, item.getTitle());
                popup.dismiss();
            }
        });
        popup.show();

    }

    /**
     * False whenever WIPERR is on. Otherwise it is true with more than one favourite id or with no
     * pending order, so one id with a pending order gives false and two ids give true.
     */
    private boolean hasFilterOptions() {
        return !AppConstants.WIPERR && (CatalogFacade.getFavouriteItemIds().size() > 1 || !CatalogFacade.hasPendingOrder());
    }

    /**
     * Requires CatalogFacade.getLocation to be non-null as well as a logged-in user.
     */
    private boolean hasSubscriptions() {
        return CatalogFacade.getLocation().isSubscriptionAvailable() && mActivity.isLoggedIn();
    }

    private boolean hasPastOrders() {
        return mActivity.getSettings().isPastOrderEnabled() && mActivity.isLoggedIn();
    }

    private boolean isFavouriteEnabled() {
        return true;
    }

    /**
     * Selected tags show background-colored text on the accent color; unselected tags show grey
     * text on white.
     */
    private void styleTagBadge(boolean isSelected, TextView tagBadge) {
        if (isSelected) {
            tagBadge.setTextColor(mActivity.getBackgroundColor());
            tagBadge.setBackgroundColor(mActivity.getAccentColor());
        } else {
            tagBadge.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            tagBadge.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    /**
     * Collects the names of selected tags into a HashSet, so equal names collapse and order is
     * unspecified; an empty set means nothing is selected.
     */
    private Set<String> getSelectedTagNames(List<TagItemModel> tags) {
        Logger.logInfo(TAG, "getSelectedTagListAsStringSet: ");
        Set<String> selectedTags = new HashSet<String>();
        for (TagItemModel tag : tags) {
            if (tag.isSelected()) {
                selectedTags.add(tag.getName());
            }
        }
        Logger.logInfo(TAG, "getSelectedTagListAsStringSet: ");
        return selectedTags;
    }

    /**
     * Every call replaces the pager adapter with a fresh one over the facade's menus and then
     * hides the blocker. The first call, while pendingInit is true, does more: it applies the
     * stored BMI to the cart count or, when it is 0, rebuilds the filter badges. It then scrolls
     * to a requested store and either builds the tag badges in browse-only mode or shows the cart
     * bar.
     */
    @Override
    public void onMenuChanged(L1Menu item, ItemListType itemListType) {
        if (CatalogFacade.getL1Menus() != null && CatalogFacade.getL1Menus().size() > 0 && !CatalogFacade.getItemMap().isEmpty())
            CatalogFacade.showCartSummary(mActivity);
        Logger.logVerbose(TAG, "updateMenuList: Item ");
        adapter = new CatalogPagerAdapter(mActivity, catalogLayout);
        adapter.setMenus(CatalogFacade.getL1Menus());
        viewPager.setAdapter(adapter);
        Logger.logVerbose(TAG, "onCreate CATALOGUE : 9");
        if (pendingInit) {
            Logger.logVerbose(TAG, "onCreate CATALOGUE : 10");
            pendingInit = false;
            if (bmiValue > 0) {
                Logger.logVerbose(TAG, "onCreate CATALOGUE : 11");
                CatalogFacade.setCartCount(bmiValue);
            } else if (bmiValue == 0) {
                Logger.logVerbose(TAG, "onCreate CATALOGUE : 12");
                setupFilters();
            }
            scrollToRequestedItem();
            if(mActivity.app.isBrowseOnly()){
                buildTags();
                addTagBadges();
            }else{
                cartBar = rootView.findViewById(R.id.custom_cart_view);
                cartBar.setVisibility(View.VISIBLE);
            }
        }
        hideBlocker();
    }

    /**
     * While searchActive is false, this sends a searched-items update for the query that keeps the
     * current veg flag and tags. Returning false lets SearchView run its default submit action
     * too.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!searchActive) {
            MenuUpdateParams params = new MenuUpdateParams();
            params.setIsVeg(CatalogFacade.getMenuUpdateParams().getIsVeg());
            params.setTags(CatalogFacade.getMenuUpdateParams().getTags());
            params.setItemsTypeToBeDisplayedInMenu(ItemListType.SEARCHED_ITEMS);
            params.setSearchTerms(query);
            CatalogFacade.applyMenuUpdate(params);
        }
        return false;
    }
}
