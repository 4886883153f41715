/*
 * Shows one reward's details, lets the user pick a ticket quantity, and buys the reward through a
 * redeem request. onCreate reads the reward, home tab and points label from the arguments and
 * tracks the screen. onCreateView fills and tints the inflated views, and onResume refreshes the
 * wallet balance once the login check passes. A Buy tap checks connectivity and then the wallet
 * balance: it either offers a top-up that navigates to the add-money screen, or asks for
 * confirmation and sends the request. A successful response opens an order summary; quantity and
 * totalPoints are shared by the quantity buttons, the balance check, the dialog text and the
 * request.
 */
package app.wallet.itemsuccess;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.config.DataManager;
import app.util.DialogCallback;
import app.util.DateUtils2;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;
import com.galnevel.sections.wallet.models.buyrewarditems.PojoBuyRewardItems;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class RewardDetailFragment extends HolderPageFragment implements View.OnClickListener, Keys {

    private View rootView;

    private ImageView itemImageView;
    private TextView titleView;
    private TextView priceView;
    private TextView shortDescView;
    private TextView longDescView;
    private LinearLayout dateRow;
    private TextView dateLabelView;
    private TextView endDateLabelView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView locationLabelView;
    private TextView locationView;
    private TextView quantityLabelView;
    private TextView totalView;
    private TextView totalAmountView;
    private TextView quantityView;
    private LinearLayout bottomBuyBar;
    private TextView buyButton;
    /**
     * Reward being shown and bought, taken from the DATA_BUNDLE_REDEEM_DETAILS argument in
     * onCreate and read by every later step.
     */
    private ZaltaVoGetRedeemsModel reward;
    /**
     * Unit text appended to prices and totals; stays "money" when the
     * BUNDLE_REDEMPTION_POINT_LABEL argument is absent.
     */
    private String pointsLabel = "money";
    private View dividerView;
    /**
     * Starts at the reward's minimum quantity in bindReward and is then moved by one step at a
     * time between the minimum and maximum.
     */
    private int quantity = 1;
    /**
     * Always quantity times the per-item redemption points, recomputed on each quantity change so
     * the balance check and the confirm text use the current figure.
     */
    private int totalPoints = 0;
    private HomeTabData homeTabData;
    private LinearLayout quantityBar;
    private LinearLayout quantityButton;
    private LinearLayout voucherTypeRow;
    private LinearLayout itemRow;

    /**
     * Only redemption via 1 is handled, so for any other value a Buy tap does nothing.
     */
    private void validateAndBuy() {

        // Rewards paid with wallet money need enough balance, otherwise a top-up is offered
        switch (reward.getRedemptionVia()) {
            case 1:
                // A zero balance goes to the top-up even if the total is also zero; for example, a
                // total of 30 against a balance of 20 gives a difference of 10, which goes into
                // the message and the prefilled amount.
                if (WalletHistoryManager.getTotalMoney() == 0 || totalPoints > WalletHistoryManager.getTotalMoney()) {
                    double difference = totalPoints - WalletHistoryManager.getTotalMoney();
                    String message = app.getString(R.string.wallet_money_low_balance_to_buy, pointsLabel, String.valueOf(difference));
                    showAddMoneyDialog(message, difference);
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }


    private void redeemReward() {


        // The timestamp is in seconds; fan id, app id, device id and reward id are appended as
        // query text in this order.
        String string = APIs.REDEEM_REWARD_SPEND_BASED_LOYALTY + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId() + "&mobapp_id=" + app.getAppId() + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity) + "&reward_id=" + reward.getId() + "&timestamp=" + System.currentTimeMillis() / 1000;

        // Only type "4" rewards have a user-chosen quantity, so only they send quantity and
        // location id.
        if (reward.getRewardType().equals("4")) {
            string = string.concat("&quantity=" + String.valueOf(quantity));
            string = string.concat("&location_id=" + reward.getAvailableLocationId());
        }



        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response body is cast to String and parsed; its message is shown whatever
                // the status, and only status 1 moves on to the summary.
                PojoBuyRewardItems pojoBuyRewardItems = new Gson().fromJson((String) data, PojoBuyRewardItems.class);
                String message = pojoBuyRewardItems.result.message;
                SnackbarHelper.showMessage(rootView, message);

                if (pojoBuyRewardItems.result.status == 1) {
                    showOrderSummary(pojoBuyRewardItems.result.boughtItemData);
                }
            }

            @Override
            public void onFailure(Object data) {
                // If the failure body can't be parsed or lacks a result, the raw data text is
                // shown instead.
                try {
                    ResponseObjectData responseObjectData = new Gson().fromJson((String) data, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);
                } catch (Exception e) {
                    SnackbarHelper.showMessage(rootView, data.toString());
                }
            }
        };

        // The hosting activity is cast to ApiContext, so it must implement that type or this
        // throws ClassCastException.
        app.execute((ApiContext) mActivity, string, resultCallback, new com.galnevel.core.api.RequestBuilder());
    }



    /**
     * The floor is parsed from the reward's minimum on each call; with a minimum of 1, quantity 2
     * and 50 points per item, one tap gives quantity 1 and a total of 50.
     */
    private void decreaseQuantity() {
        if (quantity > Integer.valueOf(reward.getMinQty())) {
            quantity--;
            quantityView.setText(String.valueOf(quantity));
            totalPoints = quantity * Integer.valueOf(reward.getRedemption_points());
            totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));
        } else {
            Toast.makeText(mActivity, "Quantity less than this not allowed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void increaseQuantity() {
        // A non-numeric maximum makes Integer.valueOf throw NumberFormatException here.
        int maxQuantity = Integer.valueOf(reward.getMaxQty());
        if (quantity < maxQuantity) {
            quantity++;
            quantityView.setText(String.valueOf(quantity));
            totalPoints = quantity * Integer.valueOf(reward.getRedemption_points());
            totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));
        } else {
            Toast.makeText(mActivity, "Quantity more than this not allowed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs rootView to be inflated and must run before bindReward and applyThemeColors, which use
     * the fields found here; this fragment handles the minus, plus and Buy clicks and onClick
     * tells them apart by id.
     */
    private void bindViews() {
        itemImageView = rootView.findViewById(R.id.ivItemImage);

        ImageView minusView = rootView.findViewById(R.id.ivMinus);
        ImageView plusView = rootView.findViewById(R.id.ivPlus);
        titleView = rootView.findViewById(R.id.tvItemTitle);
        priceView = rootView.findViewById(R.id.tvItemPrice);
        shortDescView = rootView.findViewById(R.id.tvItemShortDesc);
        longDescView = rootView.findViewById(R.id.tvLongDesc);
        priceView = rootView.findViewById(R.id.tvItemPrice);
        dateRow = rootView.findViewById(R.id.llDate2);
        dateLabelView = rootView.findViewById(R.id.tvDateLabel1);
        endDateLabelView = rootView.findViewById(R.id.tvDateLabel2);
        startDateView = rootView.findViewById(R.id.tvDate1);
        endDateView = rootView.findViewById(R.id.tvDate2);
        locationLabelView = rootView.findViewById(R.id.tvLocationLabel);
        locationView = rootView.findViewById(R.id.tvLocation);
        quantityView = rootView.findViewById(R.id.tvQuantity);
        bottomBuyBar = rootView.findViewById(R.id.llBottomBuyBar);
        quantityBar = rootView.findViewById(R.id.llQuantityBar);
        quantityButton = rootView.findViewById(R.id.llQuantityButton);
        voucherTypeRow = rootView.findViewById(R.id.llVoucherType);
        itemRow = rootView.findViewById(R.id.llItem);
        totalAmountView = rootView.findViewById(R.id.tvTotalAmount);
        quantityLabelView = rootView.findViewById(R.id.tvQuantityLabel);
        totalView = rootView.findViewById(R.id.tvTotal);
        dividerView = rootView.findViewById(R.id.viewLine2);
        buyButton = rootView.findViewById(R.id.tvBuy);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }


    /**
     * Returns true when the combined login, verification and merge check passes. Otherwise it
     * sends the user to login and returns false if they aren't logged in, still need verification,
     * or skip-and-continue is on.
     */
    private boolean isLoggedInAndVerified() {
        boolean flag;
        if (!UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            if (!mActivity.isLoggedIn() ||
                    UserController.getInstance(mActivity)
                            .doVerificationNeeded(mActivity)
                    || mActivity.getSettings().isSkipAndContinueEnabled()) {
                Utility.takeMeToLogin(mActivity);
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Fills the views from the reward and sets the starting quantity and total; for example, a
     * minimum of "3" and 20 points per item give quantity 3 and a total of 60.
     */
    private void bindReward() {
        titleView.setText(reward.getTitle());

        // A null or "0" minimum is written back to the model as "1", so decreaseQuantity later
        // uses 1 as its floor.
        if (reward.getMinQty() == null || reward.getMinQty().equals("0")) {
            reward.setMinQty("1");
            quantity = 1;
        } else {
            quantity = Integer.valueOf(reward.getMinQty());
        }
        quantityView.setText(String.valueOf(quantity));
        totalPoints = quantity * Integer.valueOf(reward.getRedemption_points());
        totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));

        if (reward.getShortDescription() != null) {
            shortDescView.setText(reward.getShortDescription());
        } else {
            shortDescView.setText("No description available");
        }
        if (reward.getDescription() != null) {
            longDescView.setText(reward.getDescription());
        } else {
            longDescView.setVisibility(View.GONE);
        }
        priceView.setText(MessageFormat.format("{0} {1}", reward.getRedemption_points(), pointsLabel));

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(reward.getImage());
        requestBuilder.apply((new RequestOptions())
                .placeholder(R.drawable.no_image_wide)
                .error(R.drawable.no_image_wide)
                .diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(itemImageView);

        // Types "0" to "3" show a single validity date. Type "4" swaps the voucher and item rows
        // for the quantity bar and shows the date with its time.
        switch (reward.getRewardType()) {
            case "0":
            case "1":
            case "2":
            case "3":
                startDateView.setText(DateUtils2.formatUnixTimestamp("" + reward.getStartDate(), "dd MMM yyyy"));
                dateLabelView.setText("Valid Till:");
                break;

            case "4":
                voucherTypeRow.setVisibility(View.GONE);
                quantityBar.setVisibility(View.VISIBLE);

                itemRow.setVisibility(View.GONE);

                startDateView.setText(DateUtils2.formatUnixTimestamp("" + reward.getStartDate(), "dd MMM yyyy, hh:mm a"));

                quantityLabelView.setText("Ticket Quantity:");
                dateLabelView.setText("Date:");
                locationLabelView.setText("Store:");

                // An end date greater than zero shows a second date row and relabels the first as
                // the start.
                if (reward.getEndDate() > 0) {
                    dateRow.setVisibility(View.VISIBLE);
                    endDateView.setText(DateUtils2.formatUnixTimestamp("" + reward.getEndDate(), "dd MMM yyyy, hh:mm a"));
                    dateLabelView.setText("Start Date:");
                    endDateLabelView.setText("End Date:");
                }
                break;
        }
        // A location id string longer than two characters is resolved to location names; anything
        // shorter is shown as "All Locations".
        if (reward.getAvailableLocationId().length() > 2) {
            String locationNames = Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(mActivity, reward.getAvailableLocationId()));
            locationView.setText(locationNames);
        } else {
            locationView.setText("All Locations");
        }


    }

    /**
     * The quantity button's background must be a GradientDrawable, or the cast throws
     * ClassCastException.
     */
    private void applyThemeColors() {
        ((GradientDrawable) quantityButton.getBackground()).setStroke(2, mActivity.getAccentColor());
        ViewCompat.setBackgroundTintList(bottomBuyBar, ColorStateList.valueOf(mActivity.getAccentColor()));
        ViewCompat.setBackgroundTintList(dividerView, ColorStateList.valueOf(mActivity.getAccentTextColor()));
        quantityView.setTextColor(mActivity.getAccentColor());
        buyButton.setTextColor(mActivity.getAccentTextColor());
        totalView.setTextColor(mActivity.getAccentTextColor());
        totalAmountView.setTextColor(mActivity.getAccentTextColor());
    }

    private void showConfirmDialog() {

        // The text always speaks of tickets, and uses the plural when quantity is above 1.
        String title = "Are you sure you want to buy " + quantity + (quantity > 1 ? " tickets" : " ticket") + " of " + reward.getTitle() + " for " + totalPoints + " " + pointsLabel + "?";
        Utility.showOKAndCancelDialogWithCallback(mActivity, title, new DialogCallback() {

            @Override
            public void onDismiss() {
            }

            @Override
            public void onShow() {
                // The request is sent from the callback's onShow, while onDismiss does nothing.
                redeemReward();
            }
        });
    }

    /**
     * When online, asks WalletHistoryManager to sync points with false as its flag; when offline,
     * shows an indefinite no-network snackbar and syncs nothing.
     */
    private void fetchBalance() {
        if (Utility.isOnline(mActivity)) {
            ResultCallback balanceCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Writes the manager's current total back into it once the sync succeeds.
                    WalletHistoryManager.setTotalMoney(WalletHistoryManager.getTotalMoney());
                }

                @Override
                public void onFailure(Object data) {
                }
            };

            WalletHistoryManager.syncPoints(mActivity, balanceCallback, false);
        } else {
            SnackbarHelper.showIndefiniteMessage(mActivity, R.string.msg_no_network);
        }
    }

    @Override
    public void onClick(View view) {
        // Only Buy needs a network; quantity changes are local until the request is sent.
        switch (view.getId()) {
            case R.id.ivMinus:
                decreaseQuantity();
                break;

            case R.id.ivPlus:
                increaseQuantity();
                break;

            case R.id.tvBuy:
                if (Utility.isOnline(mActivity)) {
                    validateAndBuy();
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, getString(R.string.msg_no_network));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            pointsLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "money");
        }
        // The screen event carries the reward's id and title.
        Map<String, String> params = new HashMap<>();
        params.put("reward_id", reward.getId());
        params.put("reward_name", reward.getTitle());
        Tracker.getInstance(super.mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_details), params);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.frag_wallet_buyable_item_details, viewGroup, false);
        bindViews();
        bindReward();
        applyThemeColors();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the check fails, isLoggedInAndVerified has already sent the user to login, so no
        // balance is fetched.
        if (isLoggedInAndVerified())
            fetchBalance();
    }

    /**
     * The difference is captured for the ADD action, which opens the add-money screen with it
     * prefilled.
     */
    private void showAddMoneyDialog(String content, final double difference) {
        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, content, new DialogCallback() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onShow() {
                navigateToAddMoney(difference);
            }
        }, "ADD", "CANCEL");
    }

    /**
     * The shortfall is passed as a float prefill, and the wallet money tab is looked up from
     * DataManager; if no tab is found, nothing happens.
     */
    private void navigateToAddMoney(double money) {
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabData);
        uiCommandBuilder.putFloat("BUNDLE_PREFILLED_MONEY", (float) money);

        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // This local variable hides the field, and both are used below: the field is the tab this
        // screen came from and the local one is the wallet money tab.
        HomeTabData homeTabData = dataManager.getTabStore().getTabById(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY).get_id());

        if (homeTabData == null) {
            return;
        }
        // The looked-up wallet tab is flagged to clear the stack before it is opened.
        homeTabData.setClearStack(true);
        // When the current tab's feature id is "33", the wallet tab is selected directly with the
        // bundle holding the current tab and amount. Otherwise WalletMoneyFragment opens as a
        // child fragment through the activity's message handler.
        if (this.homeTabData.getFeatureId().equals(String.valueOf(33))) {
            mActivity.onTabSelected(uiCommandBuilder.getBundle());
        } else {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            uiCommandBuilder.withHomeTabData(homeTabData);
            uiCommandBuilder.withPropertyFragmentName(WalletMoneyFragment.class.getName());

            message.obj = uiCommandBuilder.getBundle();
            mActivity.messageHandler.sendMessage(message);

        }
    }

    /**
     * Opens WalletItemSuccessFragment as a child fragment with the bought item data, the reward
     * type and, under the "message" key, the points label.
     */
    private void showOrderSummary(BoughtItemData boughtItemData) {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withHomeTabData(mActivity.getHomeTabData());
        builder.withTopBarTitle("Order Summary");
        builder.withPropertyFragmentName(WalletItemSuccessFragment.class.getName());
        builder.putParcelable("data", boughtItemData);
        builder.putString("type", reward.getRewardType());
        builder.putString("message", pointsLabel);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = builder.getBundle();
        mActivity.messageHandler.sendMessage(msg);
    }
}
