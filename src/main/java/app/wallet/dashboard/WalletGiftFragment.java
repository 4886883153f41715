/*
 * Lets the user gift wallet points. The typed amount is checked against the balance and limits
 * held in WalletHistoryManager and sent as a request to the redemption URL. A returned code opens
 * CodeRedeemDialog, and that dialog's result comes back to onSuccess to be shared. onCreate reads
 * the tab data and colors, onCreateView builds the views and header, and the send button's click
 * drives sendGift. A local broadcast receiver, registered in onStart and removed in onStop, either
 * redraws the header balance or asks for a new sync.
 */
package app.wallet.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletGiftFragment extends HolderPageFragment implements ResultCallback, Keys {
    private EditText giftInput;
    private TextView capMessage;
    private AppCompatButton sendButton;
    private HomeTabData tabData;
    /**
     * Holds the trimmed text from the last send click. sendGift validates it, and the dialog's
     * share callback reads it again after the input view has been cleared.
     */
    private String enteredPoints;
    private int backgroundColor;
    private int textColor;
    private TextView pointsLabel;
    /**
     * Handles the two local broadcast actions registered in onStart. On "sync_points_ok" it
     * redraws the header balance from WalletHistoryManager.userPoints; any other action starts a
     * new sync. It relies on pointsLabel, which loadHeader sets during onCreateView, before
     * onStart registers the receiver.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                pointsLabel.setText("" + WalletHistoryManager.userPoints);
            } else {
                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        Bundle data = getArguments();
        if (data != null) {
            // tabData stays null when the fragment has no arguments, and loadHeader passes it to
            // getSectionImages as it is.
            tabData = data.getParcelable("HOME_TAB_DATA");
        }
        // The colors are read once here and applied later by loadHeader to the header background
        // and labels.
        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
        final Tracker tracker = Tracker.getInstance(mActivity.getApplicationContext());
        tracker.track(getString(R.string.segment_screen_wallet_gift), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_gift_points, null);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        // Registration here is paired with unregistration in onStop, so broadcasts are handled
        // only while the fragment is started.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        super.onStop();
    }

    // Callback of the gift code dialog: shares the generated code
    @Override
    public void onSuccess(Object result) {
        // enteredPoints still holds the amount from the click that produced the code, because
        // sendGift clears only the input view and not this field.
        Utility.shareGiftCode((String) result, enteredPoints , mActivity);
    }

    @Override
    public void onFailure(Object result) {
    }

    private void initViews() {
        giftInput = rootView.findViewById(R.id.wallet_gift_et);
        capMessage = rootView.findViewById(R.id.wallet_gift_cap_msg);
        capMessage = rootView.findViewById(R.id.wallet_gift_cap_msg);
        sendButton = rootView.findViewById(R.id.wallet_gift_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is captured before sendGift runs, so later steps, including clearing
                // the field, do not change the amount being checked and sent.
                enteredPoints = giftInput.getText().toString().trim();
                sendGift();
            }
        });
        // The BNFT flag swaps in a fixed hint and a literal SEND label. Otherwise the hint is
        // formatted with the configured points label.
        if (AppConstants.BNFT) {
            giftInput.setHint(R.string.hint_enter_points_gift_BNFT);
            sendButton.setText("SEND");
        } else {
            giftInput.setHint(getString(R.string.hint_enter_points_gift,
                    mActivity.getSettings().getWalletPointsLabel()));
        }
        // The limit message shown here with a "Note: " prefix is the same text sendGift shows in a
        // dialog when the amount falls outside the allowed range. With no message, the view is
        // hidden.
        if (!TextUtils.isEmpty(WalletHistoryManager.getMessage())) {
            capMessage.setText("Note: " + WalletHistoryManager.getMessage());
        } else {
            capMessage.setVisibility(View.GONE);
        }
        loadHeader(rootView);
        styleSendButton();
    }

    private void styleSendButton() {
        sendButton.setTextColor(mActivity.getTextColor());
        ViewCompat.setBackgroundTintList(sendButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    private void sendGift() {
        Utility.hideKeyBoard(mActivity);

        // Checks run in order and stop at the first failure, each showing a message with nothing
        // sent. The literal "0" is caught before parsing, while other zero forms such as "00"
        // parse to 0 and fail the next check.
        if (TextUtils.isEmpty(enteredPoints) || enteredPoints.equals("0")) {
            SnackbarHelper.showIndefiniteMessage(rootView, R.string.error_msg_no_points_gift);
            return;
        }

        if (Integer.valueOf(enteredPoints) <= 0) {
            String message = app.getString(R.string.error_msg_zero_points);
            SnackbarHelper.showIndefiniteMessage(rootView, message);
            return;
        }

        // Example: with a balance of 120, entering 150 shows the not-enough-points message listing
        // 120 and the points label.
        if (Integer.valueOf(enteredPoints) > WalletHistoryManager.userPoints) {
            String message = app.getString(R.string.error_msg_less_points,
                    String.valueOf(WalletHistoryManager.userPoints), mActivity.getSettings().getWalletPointsLabel());
            SnackbarHelper.showIndefiniteMessage(rootView, message);
            return;
        }

        // Both limits are inclusive. With min 10 and max 500, the amounts 10 and 500 pass, while 9
        // or 501 open the OK dialog with the limit message.
        if (Integer.valueOf(enteredPoints) > WalletHistoryManager.maxUsePoints
                || Integer.valueOf(enteredPoints) < WalletHistoryManager.minUsePoints) {
            String message = WalletHistoryManager.getMessage();
            Utility.showOKDialogWithCallback(mActivity, message, null);
            return;
        }

        // The same map is reused in the response callback, so the success and failure events also
        // carry points_gifted.
        Map<String, String> logEventParams = new HashMap<>();
        logEventParams.put("points_gifted", enteredPoints);
        Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Gift Attempted", logEventParams);

        com.galnevel.core.api.RequestBuilder request = new com.galnevel.core.api.RequestBuilder();
        String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        request.addParam("mobapp_id", app.getAppId());
        request.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        request.addParam("fan_id", fanId);
        request.addParam("points", enteredPoints);
        request.addParam("platform", "2");
        request.addParam("type", "G");
        request.addParam("request_type", "points");
        request.setDataType(com.galnevel.core.api.RequestBuilder.BodyType.JSON);

        // The field is cleared before the request returns, since the amount being sent already
        // lives in enteredPoints.
        giftInput.setText("");
        app.executeAsync(mActivity, APIs.WALLET_GENERATE_REDEMPTION_URL, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = result.toString();
                    // Only the nested result object is read. A response without it is reported as
                    // a network error.
                    JSONObject jsonResponse = new JSONObject(response).optJSONObject("result");
                    if(jsonResponse!=null) {
                        // Status "1" with a non-empty code opens the gift dialog with this
                        // fragment as its callback, refreshes the balance and logs success. Status
                        // "1" with an empty code shows nothing. Any other status shows the
                        // server's message and logs a failure.
                        if (jsonResponse.optString("status").equals("1")) {
                            String redeemCode = jsonResponse.optString("code", "");
                            if (!redeemCode.isEmpty()) {
                                new CodeRedeemDialog(redeemCode, jsonResponse.optString("message"),
                                        app.getString(R.string.btn_lbl_share_code), WalletGiftFragment.this, CodeRedeemDialog.CodeType.GIFT, false)
                                        .show(mActivity.getSupportFragmentManager(), "gift_dialog");
                                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                // Adding the code to the shared map makes the success event carry
                                // both the points and the generated code.
                                logEventParams.put("gift_code", redeemCode);
                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Gift Success", logEventParams);
                            }
                        } else {
                            SnackbarHelper.showMessage(rootView, jsonResponse.optString("message"));
                            logEventParams.put("message", jsonResponse.optString("message"));
                            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Gift Failed", logEventParams);
                        }
                    }else{
                        SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and reported to the user as a network error.
                    e.printStackTrace();
                    SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                }
            }

            @Override
            public void onFailure(Object result) {
                SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
            }
        }, request);
    }

    /**
     * Colors the header, picks its logo and shows the current balance. It also stores pointsLabel,
     * which the broadcast receiver later updates.
     */
    private void loadHeader(View rootView) {
        ImageView headerLogo = rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = rootView.findViewById(R.id.wallet_screen_header_label);
        pointsLabel = rootView.findViewById(R.id.wallet_screen_header_pts);
        View v = this.rootView.findViewById(R.id.wallet_points_header_bg);
        v.setBackgroundColor(backgroundColor);

        // BNFT builds hide the icon background and use a fixed logo with padding. Other builds
        // load the first URL from getSectionImages with Glide, caching all variants on disk and
        // showing gift_point_icon as a placeholder. When there is no URL, they set that icon
        // directly.
        if (AppConstants.BNFT) {
            rootView.findViewById(R.id.wallet_screen_header_icon_background).setVisibility(View.GONE);
            headerLogo.setImageResource(R.drawable.ic_gift_logo_bnft);
            int padding = getRes().getDimensionPixelSize(R.dimen.spacing_normal_x);
            headerLogo.setPadding(padding, padding, padding, padding);
        } else {
            List<String> imageList = WalletHistoryManager.getSectionImages(mActivity, tabData, 4);
            String imageUrl = null;
            if (imageList != null && imageList.size() > 0) {
                imageUrl = imageList.get(0);
            }

            if (imageUrl != null) {
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(imageUrl);
                thumbnailRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.gift_point_icon));
                thumbnailRequest.into(headerLogo);
            } else {
                headerLogo.setImageResource(R.drawable.gift_point_icon);
            }
        }

        pointsLabel.setText("" + WalletHistoryManager.userPoints);
        headerLabel.setTextColor(textColor);
        pointsLabel.setTextColor(textColor);
    }
}
