/*
 * Shows one reward's detail screen and runs its reservation. onCreate reads the reward, its
 * category and the tab data from the fragment arguments. onCreateView builds the collapsing
 * toolbar, image, points line and description from them and puts a notification button in the top
 * bar. The reserve button opens a confirmation dialog. On confirmation the price is compared with
 * the wallet balance, which leads either to a prefilled wallet top-up or to the reserve API. A
 * successful response goes to the activity's message handler to open RewardSuccessFragment, and a
 * failed one shows the server message in a snackbar.
 */
package app.brisavio.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.locations.WalletHistoryManager;
import app.notifications.NotificationFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.CategoryData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

/**
 * The fragment is its own click listener, so onClick dispatches by view id. The listener is
 * attached in addObservers and cleared in removeObservers, so the reserve button only reacts
 * between those two calls.
 */
public class RewardDetailFragment extends HolderPageFragment implements View.OnClickListener {

    private Reward reward;
    private CategoryData category;
    /**
     * Starts as true but is always overwritten from settings in onCreateView. It decides the image
     * width there and whether applyColors paints the image background.
     */
    private boolean isGridLayout = true;
    /**
     * Both colors are captured once in onCreate from the activity and reused by onCreateView and
     * applyColors.
     */
    private int textColor;
    private int backgroundColor;

    private CollapsingToolbarLayout collapsingToolbar;
    private Button reserveButton;

    private TextView pointsView;
    private TextView descriptionView;
    private ImageView topBackgroundImage;
    private HomeTabData homeTabData;
    private Toolbar toolbar;

    public RewardDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reward, category and tab data are later used without null checks, so callers must
        // supply them under these exact keys.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            category = getArguments().getParcelable("bundle_urbar_category_data");
        }
        app.getAppSettings().getWalletMoneyLabel();

        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout mode is read each time the view is created, so a settings change takes effect
        // on the next view creation.
        isGridLayout = mActivity.getSettings().isBrisavioGridLayout();
        rootView = inflater.inflate(R.layout.fragment_brisavio_reward_description, container, false);
        toolbar = rootView.findViewById(R.id.frag_cbar_reward_detail_toolbar);
        collapsingToolbar = rootView.findViewById(R.id.frag_cbar_reward_detail_collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(textColor);
        collapsingToolbar.setBackgroundColor(backgroundColor);
        collapsingToolbar.setContentScrimColor(backgroundColor);
        reserveButton = rootView.findViewById(R.id.frag_cbar_reward_detail_btn);
        pointsView = rootView.findViewById(R.id.frag_cbar_reward_detail_pts);
        descriptionView = rootView.findViewById(R.id.frag_cbar_reward_detail_desc);
        topBackgroundImage = rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg);

        collapsingToolbar.setTitle(reward.getTitle());
        // One grey-tinted drawable serves as both the loading placeholder and the error image for
        // the Glide request below.
        Drawable placeholder = ContextCompat.getDrawable(mActivity, R.drawable.no_image_wide);
        Utility.reColorIt(placeholder, ContextCompat.getColor(mActivity, R.color.grey_500));
        // Grid mode gives the image a fixed 172 dp width. List mode stretches it to the full width
        // and gives its container a white backdrop.
        if (isGridLayout) {
            ViewGroup.LayoutParams layoutParams = topBackgroundImage.getLayoutParams();
            layoutParams.width = AppUtils.dpToPx(172.0F);
            topBackgroundImage.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = topBackgroundImage.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topBackgroundImage.setLayoutParams(layoutParams);
            rootView.findViewById(R.id.rl_image_container).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(reward.getImage());
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholder);
        options.error(placeholder);
        // DiskCacheStrategy.ALL keeps both the original download and the resized result on disk,
        // so reopening the same reward avoids a network fetch.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.apply(options);
        requestBuilder.into(topBackgroundImage);
        pointsView.setText(reward.getShortDescription());
        // A non-empty HTML description wins over the plain one. API 24 and above use the
        // compact-mode overload of Html.fromHtml, and older versions fall back to the
        // single-argument form.
        if (reward.getHTMLDescription().length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(Html.fromHtml(reward.getHTMLDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionView.setText(Html.fromHtml(reward.getHTMLDescription()));
            }
        } else {
            descriptionView.setText(reward.getDescription());
        }
        // The notification button is installed first, then the colors are applied. applyColors
        // also styles the reserve button, which was found above.
        setupNotificationButton();
        applyColors();

        return rootView;
    }

    /**
     * Reapplies the toolbar colors already set in onCreateView and adds the title and button
     * styling. In list mode the image view's own background is filled with the theme color, so any
     * area the picture does not cover shows that color.
     */
    private void applyColors() {
        toolbar.setTitleTextColor(textColor);
        collapsingToolbar.setCollapsedTitleTextColor(textColor);
        collapsingToolbar.setBackgroundColor(backgroundColor);
        collapsingToolbar.setContentScrimColor(backgroundColor);
        if (!isGridLayout) {
            rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg).setBackgroundColor(backgroundColor);
        }
        // The button reads the activity's colors at this moment rather than the fields cached in
        // onCreate.
        reserveButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        reserveButton.setTextColor(mActivity.getTextColor());
    }

    private void setupNotificationButton() {
        ImageView notificationImageView = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationsTab();
            }
        });
        mActivity.navigationController.setTopBarImage(notificationImageView);
    }

    /**
     * Works on a clone of the tab data, so renaming it to Notifications does not change this
     * fragment's homeTabData. The bundle from the command builder is then extended with two extra
     * values and sent to NotificationFragment.
     */
    private void openNotificationsTab() {
        HomeTabData notificationTabData = null;
        try {
            notificationTabData = homeTabData.clone();
            notificationTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder builder = new UICommandBuilder();
        NotificationFragment.configureUiCommand(mActivity, notificationTabData.getTabCustomName(), builder);
        builder.withHomeTabData(notificationTabData);
        builder.withPropertyFragmentName(NotificationFragment.class.getName());
        Bundle data = builder.getBundle();
        data.putInt("filter_value", 4);
        data.putBoolean("DOADD", true);
        TabNavigationHelper.sendFragmentMessage(mActivity, data, NotificationFragment.class);
    }

    @Override
    public void onDestroy() {
        // The snackbar from showSnackbar is indefinite, so it is dismissed here or it would
        // outlive the fragment.
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void addObservers() {
        super.addObservers();
        reserveButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        reserveButton.setOnClickListener(null);
    }

    /**
     * Holds the most recent snackbar made by showSnackbar, so onDestroy can dismiss it.
     */
    Snackbar snackbar;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_cbar_reward_detail_btn:
                // The dialog receives the reward, the category name, reserve mode, the reserve
                // header and action id 1. It gets a clone of the tab data rather than the shared
                // instance.
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_urbar_reward", reward);
                bundle.putString("category", category.getUrbarCategory().getName());
                bundle.putBoolean("is_reserve", true);
                bundle.putString("title", getString(R.string.label_header_reserve));
                bundle.putInt("action_id", 1);
                try {
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                ConfirmActionDialog.show(getChildFragmentManager(), bundle, new
                        ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The price string is parsed with Float.parseFloat and widened to
                                // double, so a non-numeric value throws NumberFormatException.
                                final double amountRequired = Float.parseFloat(reward.getRedemptionMoney());
                                double totalMoney = ((WalletHistoryManager) null).getTotalMoney();
                                // A positive difference is the shortfall. For example, a price of
                                // "12.5" against a balance of 10 gives 2.5, which shows the dialog
                                // and later prefills a top-up of 2.5. A balance of 15 gives -2.5
                                // and goes straight to reserveReward.
                                final double diff = amountRequired - totalMoney;
                                if (diff > 0) {

                                    String message = "You do not have sufficient " + mActivity.getSettings()
                                            .getWalletMoneyLabel() + " balance to reserve";
                                    // The shortfall is cast to float for the wallet bundle. The
                                    // top-up opens from the callback's onShow, and onDismiss does
                                    // nothing.
                                    Utility.showOKAndCancelDialogWithCallback(mActivity, message, new DialogCallback() {
                                        @Override
                                        public void onShow() {
                                            openWalletTopUp((float) diff);
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                } else {
                                    reserveReward();
                                }
                            }

                            @Override
                            public void onFailure(Object data) {
                            }
                        });


                break;
        }
    }

    /**
     * Builds the reserve request from the app id, fan id, device id, a timestamp, the reward id
     * and the location parameters added by BrisaVioFragment. It is sent with the access token and
     * no progress indicator.
     */
    private void reserveReward() {

        com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        // Whole seconds since the Unix epoch, sent as a decimal string.
        requestBuilder.addParam("timestamp", System.currentTimeMillis() / 1000 + "");
        requestBuilder.setShowProgress(false);
        requestBuilder.addParam("reward_id", reward.getId());
        BrisaVioFragment.addLocationParam(mActivity, requestBuilder);

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                // First tries to read the server's message from the JSON error body and show it in
                // the indefinite snackbar. If parsing or any getter along the way throws, the raw
                // response string is shown instead.
                try {
                    ResponseObjectData response = new Gson().fromJson((String) data,
                            ResponseObjectData.class);
                    String message = response.getResult().getMessage();
                    showSnackbar(rootView, message);
                } catch (Exception e) {
                    SnackbarHelper.showMessage(rootView, (String) data);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Unlike onFailure, there is no try block here, so a body that does not parse, or
                // one without a result or data, throws inside the callback.
                ResponseObjectData response = new Gson().fromJson((String) data,
                        ResponseObjectData.class);
                String message = response.getResult().getMessage();
                JsonObject jsonObjectData = response.getResult()
                        .getData();
                Logger.logInfo(BaseHomeTabFragment.TAG, "onSuccess: " + jsonObjectData.toString());
                SnackbarHelper.showMessage(rootView, message);
                // A short snackbar with the server message appears first, then the success screen
                // is requested with the same message and the response data.
                showReservationSuccess(jsonObjectData, message);
            }
        }, APIs.SNP_V1_RESERVE_REWARD, requestBuilder, true);
    }

    /**
     * The data object must contain both bar_code and redeem_id. A missing key makes get return
     * null, and the getAsString call then throws.
     */
    private void showReservationSuccess(JsonObject jsonObjectResult, String message) {

        String barCode = jsonObjectResult.get("bar_code").getAsString();
        String redeemId = jsonObjectResult.get("redeem_id").getAsString();

        // Asks the activity to open the success screen with the reservation details
        Message msg = new Message();
        // arg1 selects the open-child-fragment action, and obj carries the bundle. Its
        // PROPERTY_FRAGMENT_NAME entry names the fragment to open.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle data = new Bundle();
        // The server's redeem_id is stored under REWARD_ID, which is the key RewardSuccessFragment
        // reads for its redeem id display.
        data.putString("REWARD_ID", redeemId);
        data.putString("OFFER_TITLE", message);
        data.putString("BAR_CODE", barCode);
        data.putString("category", category.getUrbarCategory().getName());
        data.putBoolean("is_reserve", true);
        data.putParcelable("bundle_urbar_reward", reward);
        data.putString("PROPERTY_FRAGMENT_NAME", RewardSuccessFragment.class.getName());
        data.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = data;
        mActivity.messageHandler.sendMessage(msg);
    }


    /**
     * The snackbar stays until dismissed. Its OK action opens the wallet top-up with a prefilled
     * amount of 0.
     */
    private void showSnackbar(View view, String message) {
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWalletTopUp(0);
            }
        });

        View snackbarView = snackbar.getView();
        TextView snackText = snackbarView.findViewById(R.id.snackbar_text);
        // Raising the line limit to 6 lets longer server messages show in full instead of being
        // cut off.
        snackText.setMaxLines(6);
        snackbar.show();
    }

    /**
     * Looks up the wallet tab by its section code and renames it to the current tab's custom name.
     * It then sends the prefilled amount to WalletMoneyFragment through the tab navigation helper.
     */
    private void openWalletTopUp(float amount) {
        Bundle walletBundle = new Bundle();
        walletBundle.putFloat("BUNDLE_PREFILLED_MONEY", amount);
        HomeTabData data = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        data.setTabCustomName(homeTabData.getTabCustomName());
        walletBundle.putParcelable("HOME_TAB_DATA", data);
        TabNavigationHelper.sendFragmentMessage(mActivity, walletBundle, WalletMoneyFragment.class);
    }
}
