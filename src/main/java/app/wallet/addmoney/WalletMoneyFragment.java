/*
 * Shows the wallet money screen: a balance header, an optional QR code and a tabbed pager of add,
 * spend and refer pages. On resume it either fetches the section data through VipRepository or
 * reuses what it already loaded. When the feature id is "35" it first merges reserved rewards from
 * the API into the reward list. setupPager then builds the pager, starts the repeating QR refresh
 * and syncs the balance. The balance is also refreshed whenever a local "sync_points" broadcast
 * arrives, and the QR timer and the receiver live only between onStart and onStop.
 */
package app.wallet.addmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.notifications.NotificationFragment;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.vip.VipRepository;
import app.wallet.history2.WalletHistoryFragment;
import app.wallet.locations.WalletHistoryManager;
import app.wallet.points.ReferEarnFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.common.AppLog;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WalletMoneyFragment extends HolderPageFragment {




    /**
     * Balance text view; it is filled only after a points sync returns.
     */
    private TextView moneyValue;

    private WalletPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private WalletMoneyAppTabData walletMoneyData;
    private ViewPager viewPager;

    /**
     * Taken from the activity's background color in onCreateView and applied to the top view by
     * applyThemeColors.
     */
    private int topViewColor;
    private boolean showDefaultTab = true;
    private TextView moneyLabel;
    private String currencySymbol;
    /**
     * Set to true only after setupPager has run for freshly fetched data, so onResume knows it can
     * skip the network fetch.
     */
    private boolean dataLoaded;
    private HomeTabData homeTabData;
    /**
     * Amount read from the arguments and passed through the pager to AddMoneyFragment; it stays 0
     * when the argument is absent.
     */
    private float prefilledMoney = 0;
    /**
     * Always two decimals and at least one integer digit, so 0.5 formats as "0.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    /**
     * Package-visible so RefreshQrRunnable can draw the QR code into it.
     */
    ImageView qrCodeView;
    /**
     * A new Timer is created for each schedule, because a cancelled Timer cannot be reused.
     */
    private Timer refreshTimer = null;
    /**
     * Guards against starting a second QR timer when setupPager runs again on a later resume;
     * onStop resets it.
     */
    private boolean refreshScheduled;
    /**
     * 60000 ms, so the QR code is redrawn once a minute after an immediate first draw.
     */
    private static int refreshIntervalMs = 60000;


    public WalletMoneyFragment() {
        // Required empty public constructor
    }



    /**
     * Child fragment results are forwarded by hand so the pager pages receive results for requests
     * they started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");

            try {
                // A missing key yields the default 0; any exception is only logged and leaves
                // prefilledMoney at 0.
                prefilledMoney = args.getFloat("BUNDLE_PREFILLED_MONEY", 0);
            } catch (Exception e) {
                Logger.logInfo(AppLog.TAG, "onCreate: requiredMoney" + e);
            }
        }
    }



    /**
     * Only binds views and styles them; data loading waits for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_wallet_money, container, false);

        viewPager = rootView.findViewById(R.id.wallet_money_pager);
        moneyLabel = rootView.findViewById(R.id.tvWalletMoneyLabel);
        qrCodeView = rootView.findViewById(R.id.ivQRCode);
        moneyValue = rootView.findViewById(R.id.tvWalletMoneyValue);
        topViewColor = mActivity.getBackgroundColor();


        mActivity.getTextColor();


        // Exactly one top bar button is installed, chosen by a build-wide constant.
        if (AppConstants.SHOW_WALLET_MONEY_HISTORY) {
            addUsageHistoryButton();
        } else {
            addNotificationsButton();
        }


        tabLayout = rootView.findViewById(R.id.wallet_money_tab_layout);
        // With false, the tabs are not re-created automatically when the adapter changes; titles
        // come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager, false);


        // Must run after tabLayout is assigned, because it colors the tab indicator and text.
        applyThemeColors();

        return rootView;
    }




    /**
     * The 30 ms delay runs the work after the current frame, when the views are laid out.
     */
    @Override
    public void onResume() {
        super.onResume();

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning to an already loaded screen rebuilds the pager from the cached data
                // instead of fetching again; isAdded avoids touching a detached fragment.
                if (dataLoaded && walletMoneyData != null && isAdded()) {
                    setupPager();
                    refreshUserMoney();
                } else {
                    loadTabData();
                }
            }
        }, 30);
    }



    @Override
    public void onStart() {


        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points");

        // Registered here and unregistered in onStop, so balance syncs are only handled while the
        // fragment is visible.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);

        super.onStart();
    }



    @Override
    public void onStop() {
        if (refreshTimer != null) {
            // Clearing the flag before cancelling lets the next setupPager start a fresh timer
            // after the fragment comes back.
            refreshScheduled = false;
            refreshTimer.cancel();
        }

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);

        super.onStop();
    }




    /**
     * Any "sync_points" local broadcast, compared without case, triggers a balance refresh from
     * the server.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if (action.equalsIgnoreCase("sync_points")) {
                refreshUserMoney();
            }
        }
    };



    /**
     * Fetches this tab's section data by its id and, on success, builds the pager, optionally
     * after loading reserved rewards first.
     */
    private void loadTabData() {
        VipRepository.fetchSectionData(mActivity, homeTabData.get_id(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                walletMoneyData = (WalletMoneyAppTabData) result;

                // The data is rejected unless it has exactly three quick money tags; the user sees
                // an error and the screen is closed.
                if (walletMoneyData.getQuickMoneyTags().size() != 3) {
                    SnackbarHelper.showMessage(rootView, R.string.msg_error_fetching_failed);
                    mActivity.onBackPressed();
                } else {
                    // Reserved rewards are fetched only when the tab's feature id is "35"; every
                    // other feature goes straight to setupPager.
                    if (homeTabData != null && homeTabData.getFeatureId().equalsIgnoreCase("35")) {
                        fetchReservedRewards(new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {

                                if (result != null) {
                                    // Reserved rewards are inserted at index 0, ahead of the
                                    // section's own rewards; a null result leaves the list
                                    // unchanged.
                                    walletMoneyData.getReward().addAll(0,(List<ZaltaVoGetRedeemsModel>)result);
                                }
                                setupPager();
                                // A failed reserved rewards call still builds the pager with the
                                // section's own rewards, so the screen is not blocked.
                                dataLoaded = true;
                                Logger.logInfo(AppLog.TAG,"onSuccess: "+ result);
                            }

                            @Override
                            public void onFailure(Object result) {
                                setupPager();
                                dataLoaded = true;
                                Logger.logInfo(AppLog.TAG,"onSuccess: "+ result);
                            }
                        });
                    } else {
                        setupPager();
                        dataLoaded = true;
                        Logger.logInfo(AppLog.TAG,"onSuccess: "+ result);
                    }
                }
            }

            @Override
            public void onFailure(Object result) {

            }
        }, 33);
    }





    /**
     * Asks WalletHistoryManager to sync points, then displays its stored total with the currency
     * symbol. When offline it only shows an indefinite snackbar.
     */
    private void refreshUserMoney() {
        // requesting latest value from server
        if (Utility.isOnline(mActivity)) {

            WalletHistoryManager.syncPoints(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The synced total is read from WalletHistoryManager rather than from the
                    // callback result.
                    double points = WalletHistoryManager.getTotalMoney();
                    // For example, a total of 25.0 becomes "25.0", formats to "25.00" and, with a
                    // symbol "$", is shown as "$25.00".
                    String pointStr = formatAmount(points + "");
                    WalletHistoryManager.setTotalMoney(points);
                    Logger.logVerbose(AppLog.TAG, "handleMessage: userMoney: 1 " + points);
                    if (moneyValue != null) {
                        Logger.logVerbose(AppLog.TAG, "handleMessage: userMoney: 2 " + points);
                        moneyValue.setText(currencySymbol + pointStr);
                    }
                    Logger.logVerbose(AppLog.TAG, "handleMessage: userMoney: 3 " + points);
                }

                @Override
                public void onFailure(Object result) {
                    // On failure the last stored total is still shown, so the text view is not
                    // left empty.
                    double points = WalletHistoryManager.getTotalMoney();
                    String pointStr = formatAmount(points + "");
                    moneyValue.setText(currencySymbol + pointStr);
                }
            }, false);
        } else
            SnackbarHelper.showIndefiniteMessage(mActivity, R.string.msg_no_network);
    }



    /**
     * Opens NotificationFragment titled "Notifications" with filter_value 4, working on a clone so
     * the fragment's own homeTabData keeps its name.
     */
    private void openNotifications() {
        HomeTabData tabData = null;
        try {
            tabData = homeTabData.clone();
            tabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder builder = new UICommandBuilder();
        builder.withHomeTabData(tabData);
        builder.withTopBarTitle(tabData.getTabCustomName());
        builder.hideMenuIcon();

        builder.putInt("filter_value", 4);
        TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), NotificationFragment.class);
    }



    /**
     * Colors the top view, the accent circle behind the right arrow and the tab strip from the
     * activity theme.
     */
    private void applyThemeColors() {
        rootView.findViewById(R.id.wallet_st_money_top_view).setBackgroundColor(topViewColor);


        ImageView rightArrow = rootView.findViewById(R.id.ivRightArrow);
        Drawable circle = Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.bg_circle), mActivity.getAccentColor());
        rightArrow.setBackground(circle);
        // The tint is applied only on Lollipop and later, where ImageView.setImageTintList exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rightArrow.setImageTintList(ColorStateList.valueOf(mActivity.getAccentTextColor()));
        }

        tabLayout.setSelectedTabIndicatorColor(mActivity.getAccentColor());
        // Unselected tabs use the secondary text color and the selected tab uses the accent color.
        tabLayout.setTabTextColors(ContextCompat.getColor(mActivity, R.color.secondary_text), mActivity.getAccentColor());
    }




    /**
     * Puts a 32dp notifications icon into the top bar that opens the notifications screen.
     */
    private void addNotificationsButton() {

        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.ic_notifications_small);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32f), AppUtils.dpToPx(32f)));
        imageView.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.normal_selector));


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });


        mActivity.navigationController.setTopBarImage(imageView);
    }




    /**
     * Puts a 32dp usage history icon into the top bar that opens WalletHistoryFragment titled
     * "Wallet History".
     */
    private void addUsageHistoryButton() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.ic_usage_history);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32f), AppUtils.dpToPx(32f)));
        imageView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UICommandBuilder uiCommandBuilder = new UICommandBuilder();
                uiCommandBuilder.withTopBarTitle("Wallet History");
                TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(), WalletHistoryFragment.class);
            }
        });

        mActivity.navigationController.setTopBarImage(imageView);
    }




    /**
     * Needs walletMoneyData to be set. It does nothing once the fragment is detached, which
     * matters because it runs from asynchronous callbacks.
     */
    private void setupPager() {
        if (isAdded()) {
            walletMoneyData.getReward();
            walletMoneyData.getLogo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The symbol arrives as HTML and is decoded to plain text, for example an entity
                // into its character. The API 24 overload is used when available.
                currencySymbol = Html.fromHtml(walletMoneyData.getCurrency().getSymbol(),Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                currencySymbol = Html.fromHtml(walletMoneyData.getCurrency().getSymbol()).toString();
            }

            moneyLabel.setText(getString(R.string.label_money_balance, walletMoneyData.getSectionLabel()));

            // A fresh adapter is built on every call, so the pages always reflect the current
            // walletMoneyData and rewards.
            pagerAdapter = new WalletPagerAdapter(getChildFragmentManager(), homeTabData, showDefaultTab, walletMoneyData, prefilledMoney);
            pagerAdapter.setSectionLabel(walletMoneyData.getSectionLabel());
            viewPager.setAdapter(pagerAdapter);


            if (walletMoneyData.getShowQr()) {
                String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
                // The fan id is read before this check, but a timer already scheduled keeps the
                // fan id it was started with.
                if (!refreshScheduled) {
                    refreshScheduled = true;
                    refreshTimer = new Timer("refreshTimer");
                    // Delay 0 draws the QR code at once; after that it is redrawn at a fixed rate.
                    refreshTimer.scheduleAtFixedRate(new RefreshQrTask(this, fanId), 0, refreshIntervalMs);
                }
                rootView.findViewById(R.id.tvTapToZoom).setVisibility(View.VISIBLE);
            } else {
                // Without QR support both the tap hint and the QR image are hidden.
                rootView.findViewById(R.id.tvTapToZoom).setVisibility(View.GONE);
                qrCodeView.setVisibility(View.GONE);
            }


            // Each pager rebuild also refreshes the balance, since setupPager is the point where
            // currencySymbol becomes known.
            refreshUserMoney();

        }
    }



    /**
     * Pages: 0 is always add money; 1 is spend when redeem is shown, otherwise refer; 2 is refer,
     * used only when both tabs are shown.
     */
    private class WalletPagerAdapter extends FragmentStatePagerAdapter {

        private String sectionLabel = "Wallet Money";
        private ArrayList<ZaltaVoGetRedeemsModel> rewards = new ArrayList<>();
        private HomeTabData homeTabData;
        private WalletMoneyAppTabData walletMoneyData;
        private float prefilledMoney;
        /**
         * Redeem is shown when the app allows paying by wallet money or when there is at least one
         * reward, reserved rewards included.
         */
        private final boolean showRedeemTab;
        private final boolean showReferTab;
        private final ArrayList<String> pageTitles;

        public WalletPagerAdapter(FragmentManager fm, HomeTabData tabData, boolean showDefaultTab, WalletMoneyAppTabData walletData, float requiredMoney) {
            super(fm);
            this.homeTabData = tabData;

            if (walletData.getReward() != null) {
                rewards = walletData.getReward();
            }

            this.walletMoneyData = walletData;
            this.prefilledMoney = requiredMoney;
            pageTitles = new ArrayList<>();
            showRedeemTab = mActivity.getSettings().isPayByWalletMoney() || rewards.size() > 0;
            showReferTab = mActivity.isReferralMoneyEnabled();

        }


        /**
         * Rebuilds pageTitles on every call, so getPageTitle depends on getCount having run first.
         * For example, redeem plus refer gives 3 titles, and either one alone gives 2.
         */
        @Override
        public int getCount() {
            pageTitles.clear();

            if (showRedeemTab) {

                if (showReferTab) {
                    pageTitles.add("ADD " + sectionLabel);
                    pageTitles.add("SPEND " + sectionLabel);
                    pageTitles.add("REFER" + " & EARN ");
                    return 3;
                } else {
                    pageTitles.add("ADD " + sectionLabel);
                    pageTitles.add("SPEND " + sectionLabel);
                    return 2;
                }
            } else if (showReferTab) {
                pageTitles.add("ADD " + sectionLabel);
                pageTitles.add("REFER" + " & EARN ");
                return 2;
            } else {
                // With only the add page, the tab strip is hidden and the pager's top margin is
                // set to 0 so the pager moves up into the freed space.
                pageTitles.add("ADD " + sectionLabel);
                tabLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                params.topMargin = 0;
                viewPager.setLayoutParams(params);
                return 1;
            }
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            UICommandBuilder builder;
            // Each page gets HOME_TAB_DATA and BUNDLE_TAB_DATA. The add page also gets the
            // prefilled amount, and the spend page gets the label, REDEMPTION_TYPE 1 and the
            // reward list.
            switch (position) {

                case 0:
                    fragment = new AddMoneyFragment();
                    builder = new UICommandBuilder(args);
                    builder.withHomeTabData(homeTabData);
                    builder.withTopBarTitle(homeTabData.getTabCustomName());
                    builder.hideMenuIcon();
                    builder.hideMenuIcon();
                    builder.hideMenuIcon();

                    args.putParcelable("BUNDLE_TAB_DATA", walletMoneyData);
                    args.putParcelable("HOME_TAB_DATA", homeTabData);
                    args.putFloat("BUNDLE_PREFILLED_MONEY", prefilledMoney);
                    fragment.setArguments(args);

                    break;

                // Position 1 depends on showRedeemTab in the same way getCount does, so titles and
                // pages stay aligned.
                case 1:
                    if (showRedeemTab) {
                        fragment = new WalletRedeemFragment();
                        builder = new UICommandBuilder(args);
                        builder.withHomeTabData(homeTabData);
                        builder.withTopBarTitle(homeTabData.getTabCustomName());
                        builder.hideMenuIcon();
                        builder.hideMenuIcon();
                        builder.hideMenuIcon();
                        builder.putParcelable("BUNDLE_TAB_DATA", walletMoneyData);
                        builder.putParcelable("HOME_TAB_DATA", homeTabData);
                        builder.putString("BUNDLE_REDEMPTION_POINT_LABEL", sectionLabel);
                        builder.putInt("REDEMPTION_TYPE", 1);
                        builder.putParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST", rewards);
                        builder.putParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST", rewards);
                        fragment.setArguments(builder.getBundle());
                    } else {
                        fragment = new ReferEarnFragment();
                        builder = new UICommandBuilder(args);
                        builder.withHomeTabData(homeTabData);
                        builder.withTopBarTitle(homeTabData.getTabCustomName());
                        builder.hideMenuIcon();
                        builder.hideMenuIcon();
                        builder.hideMenuIcon();

                        builder.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true);
                        builder.putParcelable("BUNDLE_TAB_DATA", walletMoneyData);
                        builder.putParcelable("HOME_TAB_DATA", homeTabData);
                        fragment.setArguments(args);
                    }
                    break;

                // Reached only when both redeem and refer are shown, matching getCount's
                // three-page case.
                case 2:
                    fragment = new ReferEarnFragment();
                    builder = new UICommandBuilder(args);
                    builder.withHomeTabData(homeTabData);
                    builder.withTopBarTitle(homeTabData.getTabCustomName());
                    builder.hideMenuIcon();
                    builder.hideMenuIcon();
                    builder.hideMenuIcon();

                    builder.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true);
                    builder.putParcelable("BUNDLE_TAB_DATA", walletMoneyData);
                    builder.putParcelable("HOME_TAB_DATA", homeTabData);
                    fragment.setArguments(args);
                    break;

                default:
                    break;
            }
            return fragment;
        }


        /**
         * Reads the titles built by the last getCount call.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        /**
         * A null label keeps the default "Wallet Money". A real one triggers notifyDataSetChanged,
         * so getCount rebuilds the titles with the new label.
         */
        private void setSectionLabel(String sectionLabel) {
            if (sectionLabel != null) {
                this.sectionLabel = sectionLabel;
                notifyDataSetChanged();
            }
        }
    }



    /**
     * Parses the text as a float and formats it to two decimals, for example "7" to "7.00". Empty
     * text gives "0.00", and unparseable text is returned as is.
     */
    public String formatAmount(String amount) {
        try {
            if (amount.isEmpty()) {
                return "0.00";
            }
            float value = Float.parseFloat(amount);
            return moneyFormat.format(value);
        } catch (Exception ignored) { }

        return amount;
    }



    /**
     * Posts app id, device id, fan id and a timestamp with the access token, then passes the
     * reserved rewards, or the failure result, to the callback.
     */
    private void fetchReservedRewards(ResultCallback callback) {

        RequestBuilder data = new RequestBuilder();
        data.addParam("mobapp_id", app.getAppId());
        data.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        data.addParam("fan_id", mActivity.getFanId());
        // Timestamp is Unix time in whole seconds, such as 1700000000500 ms becoming 1700000000.
        data.addParam("timestamp", ((System.currentTimeMillis() / 1000)) + "");
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                Gson parser = new Gson();
                ResponseObjectData responseData = parser.fromJson(((String) result), ResponseObjectData.class);

                responseData.getResult().getMessage();
                // The rewards are read from the "reward_list" array inside the response's result
                // data object.
                JsonObject jsonResult = responseData.getResult().getData();
                Type dataObject = new TypeToken<List<ZaltaVoGetRedeemsModel>>() {
                }.getType();
                JsonElement jsonElementLoyaltyList = jsonResult.getAsJsonArray("reward_list");
                List<ZaltaVoGetRedeemsModel> reservedRewards = parser.fromJson(jsonElementLoyaltyList, dataObject);


                if (reservedRewards != null) {
                    // Each reserved reward is flagged as already owned before being merged into
                    // the wallet's reward list.
                    for (ZaltaVoGetRedeemsModel loyaltyRewardModel : reservedRewards) {
                        loyaltyRewardModel.setAlreadyOwned(true);
                    }
                }

                // The list may be null here; loadTabData treats null as no reserved rewards.
                callback.onSuccess(reservedRewards);
                Logger.logInfo(AppLog.TAG,"getReservedRewards: "+ "onSuccess");
            }

            @Override
            public void onFailure(Object result) {

                // The failure result is passed through unchanged, and the caller still builds the
                // pager.
                callback.onFailure(result);
                Logger.logInfo(AppLog.TAG,"getReservedRewards: "+ "onFailure");

            }
        }, APIs.SNP_V1_GET_RESERVED_REWARD, data, true);
    }
}
