/*
 * Shows one wallet reward's details and lets the user redeem it, or reserve it when its reward
 * type is "3". onCreate reads the reward, tab data and any past redemption from the arguments and
 * tracks a screen view; onCreateView fills and colours the views. The redeem button checks the
 * balance and then reserves through an access-token API, hands reward items to the catalog, or
 * asks for location access and opens a location picker whose choice arrives in onSelected and
 * sends the redeem request. Both response paths post an ACTION_OPEN_SECTION_CHILD_FRAGMENT message
 * to the activity naming RedeemedCongratsFragment. The params map, created in onCreate, is shared
 * by every tracking event, and onSelected adds location keys to it and sets locationName for the
 * success path.
 */
package app.wallet.itemsuccess;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ActivityState;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.util.ResultCallback;
import app.location.LocationManager2;
import app.analytics.Tracker;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.RedeemedCongratsFragment;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detail page for one reward. It is its own click listener for the redeem button and header image,
 * and it is the LocationClickListener that the location picker reports back to.
 */
public class RedeemDetailFragment extends HolderPageFragment implements View.OnClickListener, LocationClickListener, Keys {

    private static final String TAG = RedeemDetailFragment.class.getSimpleName();
    /**
     * Read from the activity in onAttach, so they are set before applyColors runs in onCreateView.
     */
    private int primaryColor, accentColor;
    private Toolbar toolbar;
    private TextView pointsView, descriptionView;
    private ImageView topBgImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private Button redeemButton;
    private HomeTabData homeTabData;
    private ZaltaVoGetRedeemsModel redeemModel;
    /**
     * Set only when the arguments contain "DATE". A non-null value means the reward is shown as
     * already redeemed, and the button then gets no click listener.
     */
    private String date;
    /**
     * Filled from the arguments for a past redemption, then overwritten by onSelected and by
     * either response path.
     */
    private String locationName, barCode;
    /**
     * At most one picker is kept. It is dismissed and cleared before a new one is shown, and again
     * once a location is chosen.
     */
    private LocationsDialogFragment locationDialog;
    /**
     * Replaced in onCreate by the BUNDLE_REDEMPTION_POINT_LABEL argument, which falls back to the
     * same "points".
     */
    private String pointsLabel = "points";
    /**
     * Tracking properties shared by every event this page sends; keys added in onSelected stay in
     * it for later events.
     */
    private Map<String, String> params;

    /**
     * Receives the redeem response from onSelected's callback. A what of -1 carries the raw JSON
     * under "RESULT", and a what of 0 (null result) is ignored. Every message returns true, so
     * each counts as handled.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1) {
                String result = msg.getData().getString("RESULT");
                try {
                    // Expects {"result":{"status":...}}. A missing key throws a JSONException,
                    // which the catch below turns into a stack trace only, so the user sees
                    // nothing.
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject innerResult = resultJson.getJSONObject("result");
                    String resultStatus = innerResult.getString("status");

                    // Only a status of "1" counts as success; any other status shows the server's
                    // "message" instead.
                    if (resultStatus != null && resultStatus.equals("1")) {
                        Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Redemption Success", params);
                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("result", result);
                        eventParams.put("reward_id", redeemModel.getId());
                        // The "Earn Points" event carries the whole raw response and the reward
                        // id, not the shared params.
                        Tracker.getInstance(mActivity).trackWithDefaults("Earn Points", eventParams);
                        // Asks the activity to show the redemption result
                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        // optString does not throw when bar_code is absent, unlike redeem_id and
                        // reward.title, which use getString and would send the flow to the catch.
                        barCode = innerResult.optString("bar_code");
                        bundle.putString("REWARD_ID", innerResult.getString("redeem_id"));
                        bundle.putString("OFFER_TITLE", innerResult.getJSONObject("reward").getString("title"));
                        bundle.putString("BAR_CODE", innerResult.optString("bar_code"));
                        bundle.putString("LOCATION_NAME", locationName);
                        // Names the fragment class the activity is asked to open, with the rest of
                        // this bundle as its data.
                        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemedCongratsFragment.class.getName());
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        message.obj = bundle;
                        // When the activity is gone or finishing, the success is tracked but
                        // nothing is opened.
                        if (mActivity != null && !mActivity.isFinishing())
                            mActivity.messageHandler.sendMessage(message);
                    } else {
                        String message = innerResult.getString("message");
                        // The failure dialog and back navigation happen only while the activity is
                        // resumed. Otherwise the message is dropped and this page stays on the
                        // stack.
                        if (mActivity.getActivityState() == ActivityState.RESUMED && !mActivity.isFinishing()) {
                            Utility.showDialog(mActivity, homeTabData.getTabCustomName(), message);
                            // Leaves this detail page after the server's message is shown.
                            mActivity.getSupportFragmentManager().popBackStack();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Copies the theme colours once per attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        primaryColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getAccentColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.redeem_detail_btn:
                // Checks the balance before any network call. Via 0 compares against
                // WalletHistoryManager.userPoints, via 1 against getTotalMoney(), and any other
                // value skips both checks.
                if (redeemModel.getRedemptionVia() == 0) {
                    if (WalletHistoryManager.userPoints == 0) {
                        String msg = app.getString(R.string.error_msg_less_points_zero, pointsLabel);
                        SnackbarHelper.showIndefiniteMessage(rootView, msg);
                        return;
                    }
                    // The cost is parsed from a string, so a non-numeric value throws
                    // NumberFormatException. For example, a cost of "500" with 300 points shows
                    // the shortfall message with "300".
                    int minPoints = Integer.valueOf(redeemModel.getRedemption_points());
                    if (minPoints > WalletHistoryManager.userPoints) {
                        // This message uses the settings' wallet points label, while the via 1
                        // messages use pointsLabel.
                        String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletHistoryManager.userPoints), mActivity.getSettings().getWalletPointsLabel());
                        SnackbarHelper.showIndefiniteMessage(rootView, msg);
                        return;
                    }
                } else if (redeemModel.getRedemptionVia() == 1) {
                    if (WalletHistoryManager.getTotalMoney() == 0) {
                        String msg = app.getString(R.string.error_msg_less_money_zero, pointsLabel);
                        SnackbarHelper.showIndefiniteMessage(rootView, msg);
                        return;
                    }
                    int minPoints = Integer.valueOf(redeemModel.getRedemption_points());
                    if (minPoints > WalletHistoryManager.getTotalMoney()) {
                        String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletHistoryManager.getTotalMoney()), pointsLabel);
                        SnackbarHelper.showIndefiniteMessage(rootView, msg);
                        return;
                    }
                }
                // When offline, no request or location flow starts and only the no-network
                // snackbar appears.
                if (Utility.isOnline(mActivity)) {
                    // Reward type "3" is reserved instead of redeemed at a location
                    if (redeemModel.getRewardType().equals("3")) {

                        // The timestamp is in whole seconds; for example, 5,250 ms becomes "5".
                        com.galnevel.core.api.RequestBuilder taskArgs = new com.galnevel.core.api.RequestBuilder();
                        taskArgs.addParam("mobapp_id", app.getAppId());
                        taskArgs.addParam("fan_id", mActivity.getFanId());
                        taskArgs.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                        taskArgs.addParam("timestamp", "" + (System.currentTimeMillis()) / 1000);
                        taskArgs.addParam("reward_id", (redeemModel.getId()));
                        // A failed reservation shows a network error message to the user.
                        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                            @Override
                            public void onFailure(Object error) {
                                SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                            }

                            @Override
                            public void onSuccess(Object object) {
                                // The response string is parsed with Gson. The server's message is
                                // shown whatever it says, and the data then decides in
                                // handleRedeemResponse whether the congratulations page opens.
                                ResponseObjectData responseObjectData = new Gson().fromJson(((String) object), ResponseObjectData.class);
                                String msgStr = responseObjectData.getResult().getMessage();
                                JsonObject redeemData = responseObjectData.getResult().getData();
                                SnackbarHelper.showMessage(rootView, msgStr);
                                handleRedeemResponse(redeemData);
                            }
                        }, APIs.SNP_V1_RESERVE_REWARD, taskArgs, true);
                    } else {
                        // A reward with items is applied through CatalogFacade instead of going
                        // through the location flow.
                        if (redeemModel.getRewardItems().size() > 0 && !redeemModel.getRewardType().equals("3")) {
                            CatalogFacade.applyRewards(mActivity, redeemModel.getRewardItems(), homeTabData.getTabCustomName());
                            Logger.logInfo(TAG, "onClick: REDEEM SIZE> 0" + redeemModel.getRewardItems().size());

                        } else {
                            // Rewards without items must be redeemed at a location. Declining
                            // (onDismiss) opens the picker without nearby locations, and accepting
                            // (onShow) opens it with them once location is enabled.
                            LocationManager2.getInstance().showLocationAccessDialog(mActivity, true,
                                    getString(R.string.location_access_dialog_wallet),
                                    getString(R.string.btn_label_yeah_sure),
                                    getString(R.string.btn_label_no_nearby), new DialogCallback() {
                                        @Override
                                        public void onDismiss() {
                                            showLocationDialog(false);
                                            Logger.logInfo(TAG, "onCancelClicked: REDEEM LOC DENIED");
                                        }

                                        @Override
                                        public void onShow() {

                                            Logger.logInfo(TAG, "onClick: REDEEM SIZE =1");
                                            if (LocationManager2.getInstance().isLocationEnabled(mActivity)) {
                                                showLocationDialog(true);
                                                Logger.logInfo(TAG, "onOkClicked: REDEEM LOC ON");

                                            } else {
                                                Logger.logInfo(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                                                // Shown while waiting for location to turn on, so
                                                // the user cannot act during the delay.
                                                final LoaderDialog loader = new LoaderDialog();
                                                loader.initialize(mActivity, "", null, false, false);
                                                loader.show(mActivity.getFragmentManager(), "loader");
                                                // Gives the location a few seconds to be detected
                                                rootView.getHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (LocationManager2.getInstance().isLocationEnabled(mActivity)) {
                                                            if (loader != null && isAdded())
                                                                loader.dismissAllowingStateLoss();
                                                            showLocationDialog(true);
                                                        } else {
                                                            ToastHelper.showShortToast(mActivity, app.getString(R.string.toast_location_not_detected));
                                                            if (loader != null && isAdded())
                                                                loader.dismissAllowingStateLoss();
                                                            showLocationDialog(false);
                                                        }
                                                    }
                                                }, 5000);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, getString(R.string.msg_no_network));
                }
                break;
            // Tapping the header image opens PhotoViewerFragment through an Intent carrying the
            // reward model, title and description.
            case R.id.redeem_detail_top_bg:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", redeemModel);
                bundle.putString("heading", redeemModel.getTitle());
                bundle.putString("content", redeemModel.getDescription());
                intent.putExtras(bundle);
                intent.setClass(mActivity, PhotoViewerFragment.class);
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // The arguments must carry DATA_BUNDLE_REDEEM_DETAILS, because the params setup below
            // dereferences redeemModel outside this null check.
            redeemModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            pointsLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            // The presence of "DATE" marks a past redemption and brings its location name and bar
            // code with it.
            if (bundle.containsKey("DATE")) {
                date = bundle.getString("DATE");
                locationName = bundle.getString("LOCATION_NAME");
                bundle.getString("REDEEM_ID");
                barCode = bundle.getString("BAR_CODE");
            } else {
                date = null;
            }
        }

        // Seeded with the reward id and name; onSelected later adds location keys to the same map.
        params = new HashMap<>();
        params.put("reward_id", redeemModel.getId());
        params.put("reward_name", redeemModel.getTitle());

        // The screen view is tracked with the application context and the seeded params.
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_details), params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews must run before applyColors, which uses the views it finds.
        rootView = inflater.inflate(R.layout.frag_wallet_redeem_details, container, false);
        initViews();
        applyColors();
        return rootView;
    }

    private void initViews() {
        toolbar = rootView.findViewById(R.id.redeem_detail_toolbar);
        pointsView = rootView.findViewById(R.id.redeem_detail_pts);
        descriptionView = rootView.findViewById(R.id.redeem_detail_desc);
        topBgImage = rootView.findViewById(R.id.redeem_detail_top_bg);
        collapsingToolbar = rootView.findViewById(R.id.redeem_detail_collapsing_toolbar);
        redeemButton = rootView.findViewById(R.id.redeem_detail_btn);

        // With no model, the views keep their layout defaults and the header image gets no click
        // listener.
        if (redeemModel != null) {
            // Without a date the reward has not been redeemed yet
            if (date == null) {
                redeemButton.setOnClickListener(this);
                if (redeemModel.getRewardType().equals("3"))
                    redeemButton.setText("RESERVE NOW");

            } else {
                // The text opens with "Spent " for type "3" and "Redeemed " otherwise, and
                // locationName comes from the arguments.
                String getTitleType = redeemModel.getRewardType().equals("3") ? "Spent " : "Redeemed ";
                redeemButton.setText(getTitleType + "on " + Utility.getTimeBasedOnTimeZoneWithGMT(date, "dd, MMM yyyy") + " at " + locationName);
            }

            String getTitleType = redeemModel.getRewardType().equals("3") ? "Spend " : "Redeem ";
            // For example, a cost of "500" with label "points" on a non-"3" reward reads "Redeem
            // 500 points".
            pointsView.setText(getTitleType + redeemModel.getRedemption_points() + " " + pointsLabel);
            collapsingToolbar.setTitle(redeemModel.getTitle());
            descriptionView.setText(redeemModel.getDescription());
            String image = redeemModel.getImage();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Glide shows the same placeholder while loading and on failure, and caches on disk
            // with DiskCacheStrategy.ALL.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(image);
            requestBuilder.apply(new RequestOptions()
                    .placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide)
                    .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(topBgImage);
            topBgImage.setOnClickListener(this);
        }
    }

    /**
     * The points badge uses primary as text and accent as background. The button colours come
     * straight from the activity rather than from the copied fields.
     */
    private void applyColors() {
        pointsView.setTextColor(primaryColor);
        pointsView.setBackgroundColor(accentColor);
        toolbar.setTitleTextColor(accentColor);
        collapsingToolbar.setCollapsedTitleTextColor(accentColor);
        collapsingToolbar.setBackgroundColor(primaryColor);
        collapsingToolbar.setContentScrimColor(primaryColor);
        rootView.findViewById(R.id.redeem_detail_top_bg).setBackgroundColor(primaryColor);
        redeemButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        redeemButton.setTextColor(mActivity.getTextColor());
    }

    /**
     * Called by the location picker with the chosen location. The picker is dismissed and cleared
     * first, even when the device turns out to be offline.
     */
    @Override
    public void onSelected(Object location) {
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        // The picker must pass a LocationDataModel, or this cast throws ClassCastException.
        LocationDataModel selectedLocation = (LocationDataModel) location;
        if (Utility.isOnline(mActivity)) {
            // These keys stay in params, so the later success or failure events also carry the
            // location.
            params.put("location_id", "" + selectedLocation.getId());
            params.put("location_name", selectedLocation.getName());
            if (!TextUtils.isEmpty(selectedLocation.getBranch()))
                params.put("location_branch", selectedLocation.getBranch());
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Redemption Attempted", params);
            // This is stored so the success path can pass it on, in the form "Name, Branch", for
            // example "Mall, North", or just the name when there is no branch.
            locationName = TextUtils.isEmpty(selectedLocation.getBranch()) ? selectedLocation.getName()
                    : selectedLocation.getName() + ", " + selectedLocation.getBranch();
            mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            // All redeem parameters go in the query string, so the RequestBuilder passed below is
            // empty.
            String redeemTaskUrl = APIs.REDEEM_REWARD_SPEND_BASED_LOYALTY +
                    mActivity.getFanId() +
                    "&mobapp_id=" + app.getAppId() +
                    "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity) +
                    "&reward_id=" + redeemModel.getId() +
                    "&redemption_via=" + redeemModel.getRedemptionVia() +
                    "&location_id=" + selectedLocation.getId();

            // On failure the user sees a network error and the failure is tracked with the
            // location-enriched params.
            ResultCallback redeemCallback = new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Redemption Failed", params);
                }

                @Override
                public void onSuccess(Object object) {
                    String result = object.toString();
                    if (resultHandler != null) {
                        Message message = new Message();
                        if (result == null)
                            message.what = 0;
                        else {
                            message.what = -1;
                            Bundle bundle = new Bundle();
                            bundle.putString("RESULT", result);
                            message.setData(bundle);
                        }
                        // Points are synced before resultHandler reads the status, so they are
                        // synced whatever the server answers.
                        WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                        resultHandler.sendMessage(message);
                    }
                }
            };

            // mActivity must implement ApiContext for this cast to succeed.
            app.execute((ApiContext) mActivity, redeemTaskUrl, redeemCallback, new com.galnevel.core.api.RequestBuilder());
        } else {
            SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.msg_no_network));
        }
    }

    /**
     * Shows an explanatory OK dialog first. Only its onShow callback replaces any open picker with
     * a new one listing all outlet locations, passing showNearbyLoc through; onDismiss does
     * nothing, so no picker opens.
     */
    private void showLocationDialog(final boolean showNearbyLoc) {
        Utility.showOKDialogWithCallback(mActivity, app.getString(R.string.alert_spend_loyalty_location, pointsLabel), new DialogCallback() {
            @Override
            public void onShow() {
                if (locationDialog != null) {
                    locationDialog.dismissAllowingStateLoss();
                    locationDialog = null;
                }
                locationDialog = new LocationsDialogFragment(RedeemDetailFragment.this, Utility.getAllAppOutletLocations(mActivity), showNearbyLoc);
                locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Handles the reservation response data. Without a non-null bar_code it returns silently, so
     * nothing opens; redeem_id must then be present, because get would return null and getAsString
     * would throw.
     */
    private void handleRedeemResponse(JsonObject result) {
        if (result == null || result.get("bar_code") == null || result.get("bar_code").isJsonNull())
            return;
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        barCode = result.get("bar_code").getAsString();
        bundle.putString("REWARD_ID", result.get("redeem_id").getAsString());
        bundle.putString("BAR_CODE", barCode);
        JsonObject resultObject = result.getAsJsonObject("reward");
        // OFFER_TITLE is added only when a reward object is present. LOCATION_NAME is never set on
        // this path.
        if (resultObject != null) {
            bundle.putString("OFFER_TITLE", (result.getAsJsonObject("reward")).get("title").getAsString());
        }
        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemedCongratsFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        message.obj = bundle;
        // Uses the same arg1 and bundle keys as the success path in resultHandler.
        mActivity.messageHandler.sendMessage(message);
    }
}
