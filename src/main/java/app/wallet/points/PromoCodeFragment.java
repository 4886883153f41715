/*
 * Lets the user redeem a wallet promo code and shows the points it awards. A tap on the redeem
 * button checks the network and the code length, then posts the code to the validate-redemption
 * endpoint. The JSON reply chooses the outcome: a CodeRedeemDialog with the points, a server
 * message in a snackbar, or a generic error. Most outcomes also trigger a points sync and an
 * analytics event. The click listener is attached in onResume and removed in onPause, so taps only
 * count while the fragment is resumed. setupInfoView fills the header from either fixed BNFT
 * content or section images and wallet labels.
 */
package app.wallet.points;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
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

public class PromoCodeFragment extends HolderPageFragment implements View.OnClickListener, Keys {

    private EditText promoEditText;
    private Button promoButton;

    /**
     * Read from the "HOME_TAB_DATA" argument in onCreate and used only to pick the header image;
     * it stays null when no arguments are given.
     */
    private HomeTabData homeTabData;

    public PromoCodeFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_promo_btn:

                // The keyboard is hidden before any check, so it closes even when the tap only
                // produces an error snackbar.
                Utility.hideKeyBoard(mActivity);
                if (!Utility.isOnline(mActivity)) {
                    SnackbarHelper.showMessage(rootView, R.string.msg_no_network);
                    return;
                }
                // Trimmed text decides the branch: 6 or more characters are sent, 1 to 5 show
                // "invalid", and an empty field shows "empty"; for example "AB12" has 4 characters
                // and is rejected without a request.
                String promoCode = promoEditText.getText().toString().trim();
                if (promoCode.length() > 5) {
                    Map<String, String> propertyMap = new HashMap<>();
                    propertyMap.put("promo_code", promoCode);
                    // propertyMap is captured by the response callback and extended there, so the
                    // success and failure events carry promo_code plus points_earned or message.
                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Promo Code Attempted", propertyMap);

                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.addParam("mobapp_id", app.getAppId());
                    // The device id is sent twice, as device_id and as receiver_device_id, both
                    // read from the same helper.
                    requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                    requestBuilder.addParam("fan_id",
                            UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
                    requestBuilder.addParam("code", promoCode);
                    requestBuilder.addParam("request_type", "points");
                    String device_id = Utility.getUniqueIdentifierOfDevice(mActivity);
                    requestBuilder.addParam("receiver_device_id", device_id);
                    requestBuilder.setDataType(RequestBuilder.BodyType.JSON);

                    // The field is cleared before the request returns, so the user has to type the
                    // code again after any failure.
                    promoEditText.setText("");

                    // The activity is cast to ApiContext, which assumes every host activity
                    // implements it; otherwise this throws ClassCastException.
                    app.execute((ApiContext) 
                            mActivity,
                            APIs.WALLET_VALIDATE_REDEMPTION_URL, new ResultCallback() {

                                @Override
                                public void onFailure(Object issue) {
                                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.network_msg_error);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // The reply is turned back into a string and parsed again,
                                        // so any result whose toString is JSON text is accepted
                                        // here.
                                        String jsonString = result.toString();
                                        JSONObject resultObject = new JSONObject(jsonString)
                                                .optJSONObject("result");
                                        if (resultObject != null) {
                                            String status = resultObject.optString("status");
                                            // status is compared as a string, so only "1" counts
                                            // as success; a missing status gives "" and takes the
                                            // failure branch.
                                            if (status.equals("1")) {
                                                String points = resultObject.optString("points", "");
                                                // When status is "1" but points is missing or empty,
                                                // nothing is shown, synced or tracked.
                                                if (!points.isEmpty()) {
                                                    final CodeRedeemDialog redeemDialog = new CodeRedeemDialog(points, resultObject.optString("message"),
                                                            app.getString(R.string.btn_lbl_awesome), new ResultCallback() {
                                                        @Override
                                                        public void onSuccess(Object result) {
                                                            // Closing the dialog through its button leaves the
                                                            // promo page via the activity's back handling.
                                                            mActivity.onBackPressed();
                                                        }

                                                        @Override
                                                        public void onFailure(Object error) {

                                                        }
                                                    }, CodeRedeemDialog.CodeType.PROMO_CODE, true);
                                                    redeemDialog.show(mActivity.getSupportFragmentManager(), "promo_dialog");
                                                    // The sync runs as soon as the dialog is shown and
                                                    // does not wait for it to close; the boolean and
                                                    // null arguments are passed the same way in every
                                                    // branch.
                                                    WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                                    propertyMap.put("points_earned", points);
                                                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Promo Code Success", propertyMap);
                                                }
                                            } else {
                                                // The server message is shown as given; when the
                                                // reply has no message, optString returns "" and the
                                                // snackbar is empty.
                                                String msg = resultObject.optString("message");
                                                SnackbarHelper.showMessage(rootView, msg);
                                                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                                propertyMap.put("message", resultObject.optString("message"));
                                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Promo Code Failed", propertyMap);
                                            }
                                        } else {
                                            // A reply with no "result" object is treated like a
                                            // network failure: persistent snackbar plus a points
                                            // sync.
                                            SnackbarHelper.showIndefiniteMessage(rootView, R.string.network_msg_error);
                                            WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON is only logged, so the
                                        // user gets no message.
                                        e.printStackTrace();
                                    }
                                }
                            }, requestBuilder
                    );

                } else if (!promoCode.trim().isEmpty()) {
                    // Non-empty codes of 5 characters or fewer never reach the server.
                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_error_promo_invalid);
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_error_empty_promo);
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments homeTabData stays null, and setupInfoView falls back to the bundled
        // icon as long as WalletHistoryManager gives no usable list.
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Window window = getActivity().getWindow();
        // Resize mode makes the layout shrink when the keyboard opens, so the code field and
        // button stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.frag_wallet_prom_code, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        // Detaching here means taps made while paused, or made before onResume, do nothing.
        promoButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        promoButton.setOnClickListener(this);
        super.onResume();
    }

    private void initViews() {
        promoEditText = rootView.findViewById(R.id.wallet_promo_et);
        // The AllCaps filter is appended after the layout's own filters, such as a length limit,
        // rather than replacing them, so typed codes are upper-cased.
        InputFilter[] old = promoEditText.getFilters();
        InputFilter[] new1 = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, new1, 0, old.length);
        new1[old.length] = new InputFilter.AllCaps();
        promoEditText.setFilters(new1);
        promoButton = rootView.findViewById(R.id.wallet_promo_btn);
        promoButton.setTextColor(mActivity.getAccentTextColor());
        // The button takes the activity's accent colour as background tint and its accent text
        // colour for the label.
        ViewCompat.setBackgroundTintList(promoButton, ColorStateList.valueOf(mActivity.getAccentColor()));
        setupInfoView();
    }

    private void setupInfoView() {
        ImageView imageView = rootView.findViewById(R.id.wallet_info_view_icon);
        TextView title = rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView desc = rootView.findViewById(R.id.wallet_info_view_label_2);
        // For BNFT the image is a fixed local logo with padding and no background; otherwise it
        // comes from the section images.
        if (AppConstants.BNFT) {
            int padding = getRes().getDimensionPixelSize(R.dimen.spacing_normal_x);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(R.drawable.ic_logo_promo_bnft);
            imageView.setBackgroundResource(0);
            imageView.setBackground(null);
        } else {
            // Two section images are requested and only the second is used; a null list or a list
            // of one or none falls back to the bundled promo icon.
            List<String> images = WalletHistoryManager.getSectionImages(mActivity, homeTabData, 2);
            String image = null;
            if (images != null && images.size() > 1) {
                image = images.get(1);
            }
            if (image != null) {
                com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(this)
                        .load(image);
                // The bundled promo icon also serves as the placeholder while Glide loads, and the
                // full disk cache strategy keeps both source and resized copies.
                thumbnailRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.enter_promo_icon));
                thumbnailRequest.into(imageView);
            } else {
                imageView.setImageResource(R.drawable.enter_promo_icon);
            }
        }
        if (AppConstants.BNFT) {
            title.setText("Redeem BNFT");
            desc.setText("Enter a Promo / Redemption code");
        } else {
            // Both strings are formatted with the app's wallet points label, so their wording
            // follows that setting.
            title.setText(getString(R.string.wallet_promo_info_title, mActivity.getSettings().getWalletPointsLabel()));
            desc.setText(getString(R.string.wallet_promo_info_desc, mActivity.getSettings().getWalletPointsLabel()));
        }
    }
}
