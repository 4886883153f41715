/*
 * Hosts a two-page pager of reservation and consumable screens under a themed top bar that shows a
 * title flipper, the user's bar name, a tappable wallet balance and a notifications button. When
 * the app settings make it location based, a location bar is shown and the pager stays hidden
 * until a location is chosen in a non-cancelable picker, which calls back through onSelected. The
 * chosen location id and the chosen outlet table are kept in the app preferences, so static
 * helpers such as addLocationParam and getSavedTable can read them. The saved table is cleared
 * again in onDestroy. The first page reports its loaded data through onBrisaVioLoaded, which may
 * raise a one-time alert dialog.
 */
package app.brisavio.category;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.notifications.NotificationFragment;
import app.brisavio.consumable.BrisaVioConsumableFragment;
import app.util.DimensionUtil;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.locations.WalletHistoryManager;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.BrisaVioData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * BrisaVio screen: a two-page pager with a title flipper, a wallet balance that opens top-up, and
 * a notifications button. When the app is location based, it also shows a location bar whose
 * picker gates the pager.
 */
public class BrisaVioFragment extends HolderPageFragment implements OnClickListener, LocationClickListener, BrisaVioCategoryFragment.BrisaVioListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HomeTabData homeTabData;
    private ViewFlipper titleFlipper;
    private AppCompatTextView walletBalanceView;
    /**
     * Pattern "#0.00" always gives two decimals and at least one integer digit, so 7 becomes
     * "7.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat balanceFormat = new DecimalFormat("#0.00");
    /**
     * Screen code from the arguments. selectTabForScreen reads it once to pick the starting page,
     * then resets it to "35".
     */
    private String screenId;
    private BrisaVioPagerAdapter pagerAdapter;
    private TextView locationNameView;
    private LocationDataModel selectedLocation;
    /**
     * Held so that onSelected can dismiss the picker it opened. It is set back to null once a
     * location is picked.
     */
    private DialogFragment locationDialog;
    /**
     * Starts as the table passed in the arguments. restoreSavedSelection replaces it with the
     * table already in the preferences when one is stored there.
     */
    private OutletTableDetails selectedTable;

    private void openNotifications() {
        // The tab data is cloned so that renaming it to "Notifications" leaves this screen's own
        // homeTabData unchanged.
        HomeTabData retiredTabData = null;
        try {
            retiredTabData = homeTabData.clone();
            retiredTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        UICommandBuilder ui = new UICommandBuilder();
        NotificationFragment.configureUiCommand(this.mActivity, retiredTabData.getTabCustomName(), ui);
        ui.withHomeTabData(retiredTabData);
        ui.withPropertyFragmentName(NotificationFragment.class.getName());
        // The extras are added to the builder's bundle after the builder is configured, so they
        // travel with the same message to NotificationFragment.
        Bundle args = ui.getBundle();
        args.putInt("filter_value", 4);
        args.putBoolean("DOADD", true);
        TabNavigationHelper.sendFragmentMessage(this.mActivity, args, NotificationFragment.class);
    }

    private void selectTabForScreen() {
        // A switch on a null String throws, so the null check must come first.
        if (screenId != null) {
            switch (screenId) {
                // "35" and any unknown code keep the pager's current page. "35.1" selects page 0
                // and "35.2" selects page 1, the only two pages the adapter has.
                case "35":
                default:
                    break;
                case "35.1":
                    viewPager.setCurrentItem(0);
                    break;
                case "35.2":
                    viewPager.setCurrentItem(1);
                    break;
            }
            // Resetting to the plain code makes any later call leave the page alone, so the
            // deep-link page is applied only once.
            screenId = "35";
        }
    }

    private void openWalletTopUp() {
        Bundle args = new Bundle();
        HomeTabData walletMoneyTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        // The wallet screen opens with this screen's tab title rather than its own.
        walletMoneyTabData.setTabCustomName(homeTabData.getTabCustomName());
        args.putParcelable("HOME_TAB_DATA", walletMoneyTabData);
        TabNavigationHelper.sendFragmentMessage(
                mActivity, args, WalletMoneyFragment.class);
    }

    private void refreshWalletBalance() {
        if (Utility.isOnline(mActivity)) {
            // The trailing false is passed through to syncPoints unchanged. When the device is
            // offline, no sync is attempted and only the snackbar is shown.
            WalletHistoryManager.syncPoints(mActivity, new ResultCallback() {
                @Override
                public void onFailure(Object data) {
                    // The field is checked before use, so a callback that arrives while no view is
                    // bound does not touch it.
                    if (walletBalanceView != null)
                    {
                        double userBalance = 0;
                        Logger.logVerbose(BaseHomeTabFragment.TAG, "handleMessage: userMoney: 2 " + userBalance);
                        String label = BrisaVioFragment.this.app.getAppSettings().getWalletMoneyLabel();
                        walletBalanceView.setText(label +" balance: 0.0");
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    // The total is read from WalletHistoryManager after the sync completes. For
                    // example, 12.5 becomes "12.5" and is formatted as "12.50" before the label is
                    // added.
                    double userMoney = WalletHistoryManager.getTotalMoney();
                    String formattedStringMoney =formatBalance(""+userMoney);
                    if (walletBalanceView != null) {
                        Logger.logVerbose(BaseHomeTabFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);
                        String label = BrisaVioFragment.this.app.getAppSettings().getWalletMoneyLabel();
                        walletBalanceView.setText(label +" balance: " + formattedStringMoney);
                    }
                }
            }, false);
        } else {
            SnackbarHelper.showIndefiniteMessage(mActivity, R.string.msg_no_network);
        }
    }

    private void clearSavedLocation() {
        // Removing the key makes getSavedLocation fall back to its default id 0 on the next read.
        app.getAppPreferences().edit().remove("BRISAVIO_SELECTED_LOCATION").apply();
    }

    private void restoreSavedSelection() {
        // A table passed in the arguments also fixes the location: its outlet id is parsed as an
        // int and stored as the selected location id. A non-numeric outlet id makes parseInt
        // throw.
        if (selectedTable != null) {
            app.getAppPreferences().edit().putInt("BRISAVIO_SELECTED_LOCATION",
                    Integer.parseInt(selectedTable.getOutletId())).apply();
        }

        // The first table seen is persisted. After that, the stored table wins over the argument
        // until clearSavedTable runs in onDestroy. When nothing is stored and no table was passed,
        // saveTable receives null.
        if (getSavedTable(mActivity) == null) {
            saveTable(mActivity, selectedTable);
        } else {
            this.selectedTable = getSavedTable(mActivity);
        }
    }

    private void setupNotificationButton() {
        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.navigationController.setTopBarImage(notificationButton);
    }

    private void showLocationPicker() {
        ArrayList<LocationDataModel> allLocations = Utility.getAllAppOutletLocations(mActivity);
        // Passing this as the listener routes the user's pick back to onSelected.
        locationDialog = new LocationsDialogFragment(this, allLocations, false);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        // Making the picker non-cancelable means the user cannot dismiss it without choosing,
        // which matters because the pager is hidden until a choice is made.
        locationDialog.setCancelable(false);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The click listener is paired with its removal in removeObservers, so the balance view
        // only reacts while observers are active.
        walletBalanceView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 with RESULT_OK is handled. Setting the same adapter again makes
        // the pager rebuild its pages.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            Logger.logInfo(BaseHomeTabFragment.TAG, "onActivityResult: ");
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first returns from the consume page to page 0. Only on page 0 is the
        // override turned off and the back press passed to the activity.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            setOverrideBackutton(false);
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_brew_bucks:
                openWalletTopUp();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenId = getArguments().getString("screen_id");
            // All three values stay null when no arguments are given. restoreSavedSelection then
            // uses only what is already stored.
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            selectedTable = getArguments().getParcelable("outlet_table_data");
        }

        boolean isLocationBasedBrisavio = app.getAppSettings().isLocationBasedBrisaVio();
        // Clearing the location is done before restoreSavedSelection, so a table argument can
        // still write an outlet id back afterwards.
        if (!isLocationBasedBrisavio) {
            // location to be used won't matter in this case
            clearSavedLocation();
        }
        restoreSavedSelection();

        // With the override on, back presses reach this fragment's onBackPressed, so the
        // page-1-to-page-0 step above can run.
        setOverrideBackutton(true);
        setForceOnActivityResult(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brisavio_item_pager, container, false);
        viewPager = rootView.findViewById(R.id.vp_container);
        // The adapter is kept in a field because onSelected and onActivityResult set it again to
        // rebuild the pages.
        pagerAdapter = new BrisaVioPagerAdapter(getChildFragmentManager(), this.homeTabData);
        viewPager.setAdapter(pagerAdapter);
        walletBalanceView = rootView.findViewById(R.id.tv_brew_bucks);
        tabLayout = rootView.findViewById(R.id.brisavio_main_pager_tab_layout);

        LinearLayout locationView = rootView.findViewById(R.id.locationViewParent);
        locationNameView = rootView.findViewById(R.id.tvLocation);

        // Theme colors are stored as hex without a leading '#', so one is added before each
        // Color.parseColor call. A malformed value makes parseColor throw.
        String colorBackground = app.getSecondaryDataHelper().getTopBarTheme().getBackground_color();
        String colorText = app.getSecondaryDataHelper().getTopBarTheme().getText_color();
        boolean isLocationBasedBrisavio = app.getAppSettings().isLocationBasedBrisaVio();
        if (!isLocationBasedBrisavio) {
            locationView.setVisibility(View.GONE);
            locationView.setBackgroundColor(Color.parseColor("#" + colorBackground));
        } else {
            locationView.setVisibility(View.VISIBLE);

            // A stored id that matches a known location restores its name in the bar. Otherwise
            // the tabs and pager are hidden and the picker opens at once.
            selectedLocation = getSavedLocation(mActivity);
            if (selectedLocation != null) {
                locationNameView.setText(selectedLocation.getName());
            } else {
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                showLocationPicker();
            }
            locationNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationPicker();
                }
            });
        }
        int textColor = Color.parseColor("#" + colorText);
        tabLayout.setBackgroundColor(Color.parseColor("#" + colorBackground));
        tabLayout.setTabTextColors(textColor, textColor);
        tabLayout.setSelectedTabIndicatorColor(textColor);
        // Passing false for autoRefresh makes the tabs take their titles from getPageTitle when
        // they are set up.
        tabLayout.setupWithViewPager(viewPager, false);

        walletBalanceView.setTextColor(textColor);
        // The background tint is only applied on Lollipop and later. Earlier versions keep the
        // text color only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DimensionUtil.tintBackground(walletBalanceView, textColor);
            DimensionUtil.tintBackground(rootView.findViewById(R.id.rlWalletContainer), textColor);
        }
        titleFlipper = rootView.findViewById(R.id.brisavio_main_screen_title_flipper);
        titleFlipper.setBackgroundColor(Color.parseColor("#" + colorBackground));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flipper is assumed to hold one title child per page, since the page index is
                // used directly as the child index.
                titleFlipper.setDisplayedChild(position);
            }
        });

        TextView userBrisaVioTitle = rootView.findViewById(R.id.brisavio_user_bar_title);
        userBrisaVioTitle.setTextColor(textColor);
        // The full name is used when the first name is empty, so a first name of "Ana" gives
        // "Ana's Bar".
        String firstName = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        userBrisaVioTitle.setText(String.format("%s's Bar", TextUtils.isEmpty(firstName) ? UserController
                .getInstance(mActivity).getFanModel(mActivity).getName() : firstName));

        setupNotificationButton();
        // This runs after the adapter is attached, so setCurrentItem has pages to select.
        selectTabForScreen();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored table only lasts as long as this fragment. The next instance starts from its
        // arguments again.
        clearSavedTable(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance refresh is delayed by 300 ms after resume and posted on the root view, so it
        // runs on the UI thread.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWalletBalance();
            }
        }, 300);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        walletBalanceView.setOnClickListener(null);
    }

    public static LocationDataModel getSavedLocation(HolderActivity activity) {
        // The default id 0 is used when no location is stored. The method returns null unless some
        // location's id equals the stored value.
        int locationId = activity.app.getAppPreferences().getInt(
                "BRISAVIO_SELECTED_LOCATION", 0);
        ArrayList<LocationDataModel> allLocations = Utility.getAllLocations(activity);
        for (LocationDataModel location : allLocations) {
            if (location.getId() == locationId) {
                return location;
            }
        }
        return null;
    }

    @Override
    public void onSelected(Object data) {
        if (data instanceof LocationDataModel) {
            // The picker is dismissed with state loss allowed and the reference is dropped, so a
            // later pick does not dismiss it twice.
            if (locationDialog != null) {
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            selectedLocation = (LocationDataModel) data;
            // The id is persisted before the pages are rebuilt, so anything that reads it through
            // getSavedLocation sees the new choice.
            saveSelectedLocation(selectedLocation);
            Logger.logInfo(BaseHomeTabFragment.TAG, "onLocationSelected: " + selectedLocation.getName());
            locationNameView.setText(selectedLocation.getName());

            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Setting the adapter again rebuilds both pages after the location has changed.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public String formatBalance(String balance) {
        try {
            // Empty input returns "0.00". Input that does not parse as a float is returned
            // unchanged, so "abc" stays "abc".
            if (balance.isEmpty() || balance.equalsIgnoreCase("")) {
                return "0.00";
            }
            float tempAmount = Float.parseFloat(balance);
            return balanceFormat.format(tempAmount);
        } catch (Exception exc) {
            return balance;
        }
    }

    public static OutletTableDetails getSavedTable(HolderActivity activity) {
        String tableJson = activity.app.getAppPreferences().getString(
                "BRISAVIO_SELECTED_TABLE", null);
        return new Gson().fromJson(tableJson, OutletTableDetails.class);
    }

    private void showAlertIfNeeded(BrisaVioData brisaVioData) {
        // The alert is only considered when the data has a non-empty message. Whether it shows is
        // remembered per fan id and defaults to showing.
        if (!SnapTextUtil.isEmpty(brisaVioData.getAlertMessage())) {
            SharedPreferences sharedPref = mActivity.app.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            String prefKey = "showAlertForBrisaVio" + mActivity.getFanModel().getFanId();
            boolean showAlertOnResume = sharedPref.getBoolean(prefKey, true);
            if (showAlertOnResume) {
                View alertDialogView = View.inflate(mActivity, R.layout.location_alert_layout, null);
                final Dialog dialogIns = new Dialog(mActivity);
                dialogIns.setContentView(alertDialogView);
                // The dialog fills the window over a dark translucent background and cannot be
                // cancelled, so the user must agree or disagree.
                dialogIns.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialogIns.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.black_transparent_darker_extreme)));
                LinearLayout llMandatoryConfirmation = alertDialogView.findViewById(R.id.llMandatoryConfirmation);
                Button buttonOk = alertDialogView.findViewById(R.id.button1);
                Button buttonAgree = alertDialogView.findViewById(R.id.buttonAgree);
                Button buttonDisagree = alertDialogView.findViewById(R.id.buttonDisagree);
                final CheckBox checkBox = alertDialogView.findViewById(R.id.checkBox1);
                llMandatoryConfirmation.setVisibility(View.VISIBLE);
                buttonOk.setVisibility(View.GONE);
                dialogIns.setCancelable(false);
                ViewCompat.setBackgroundTintList(buttonAgree, ColorStateList.valueOf(mActivity.getAccentColor()));
                buttonAgree.setTextColor(mActivity.getAccentTextColor());
                buttonOk.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Ticking the checkbox stores false under the per-fan key, so the alert is
                        // not shown again for that fan.
                        sharedPref.edit().putBoolean(prefKey, !checkBox.isChecked()).apply();
                        dialogIns.dismiss();
                    }
                });
                buttonAgree.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sharedPref.edit().putBoolean(prefKey, !checkBox.isChecked()).apply();
                        dialogIns.dismiss();

                    }
                });
                buttonDisagree.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disagreeing turns off the back override so the activity's back press
                        // leaves this screen instead of only switching pages.
                        setOverrideBackutton(false);
                        mActivity.onBackPressed();
                        dialogIns.dismiss();
                    }
                });

                TextView dialogMessage = alertDialogView.findViewById(R.id.textView2);
                dialogMessage.setText(brisaVioData.getAlertMessage());
                dialogIns.show();
            }
        }
    }

    private class BrisaVioPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Both pages receive this same tab data in their arguments.
         */
        private HomeTabData homeTabData;

        public BrisaVioPagerAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);
            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putParcelable("HOME_TAB_DATA", homeTabData);
            if (position == 0) {
                // The category page gets this fragment as its listener, which is how
                // onBrisaVioLoaded is reached.
                BrisaVioCategoryFragment brisaVioCategory = new BrisaVioCategoryFragment(BrisaVioFragment.this);
                // Each page gets a navigation command created without navigation, placed in the
                // same bundle as HOME_TAB_DATA.
                args.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand
                        .createWithoutNavigation());
                brisaVioCategory.setArguments(args);
                return brisaVioCategory;
            } else {
                BrisaVioConsumableFragment paidBarFragment = new BrisaVioConsumableFragment();
                args.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand
                        .createWithoutNavigation());
                paidBarFragment.setArguments(args);
                return paidBarFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // AppConstants.PYRAMID only changes the first tab's label.
                return AppConstants.PYRAMID ? "BOOK NOW" : "RESERVE";
            } else {
                return "CONSUME";
            }
        }

        @Override
        public int getCount() {
            // The fixed count of 2 matches the page indices used by selectTabForScreen and
            // onBackPressed.
            return 2;
        }
    }

    private void saveSelectedLocation(LocationDataModel location) {
        app.getAppPreferences().edit().putInt("BRISAVIO_SELECTED_LOCATION", location.getId()).apply();
    }

    public static void addLocationParam(
            HolderActivity mActivity, RequestBuilder requestBuilder
    ) {
        // The location_id param is only added when the app is location based and the stored id
        // resolves to a known location. Otherwise the request is left unchanged.
        boolean isLocationBasedBrisavio = mActivity.app.getAppSettings().isLocationBasedBrisaVio();
        if (isLocationBasedBrisavio) {
            LocationDataModel location = BrisaVioFragment.getSavedLocation(mActivity);
            if (location != null) {
                requestBuilder.addParam("location_id", location.getId() + "");
            }
        }
    }

    public static void clearSavedTable(HolderActivity activity) {
        activity.app.getAppPreferences()
                .edit().putString("BRISAVIO_SELECTED_TABLE", null).apply();
    }

    public static void saveTable(HolderActivity activity, OutletTableDetails tableDetails) {
        activity.app.getAppPreferences().edit()
                .putString("BRISAVIO_SELECTED_TABLE", new Gson().toJson(tableDetails)).apply();
    }

    @Override
    public void onBrisaVioLoaded(BrisaVioData brisaVioData) {
        showAlertIfNeeded(brisaVioData);
    }


}
