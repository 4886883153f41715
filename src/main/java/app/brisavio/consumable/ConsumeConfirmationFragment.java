/*
 * Shows a confirmation screen for redeeming a reward in a chosen quantity, with an optional saved
 * location and table, and sends the redemption only once the terms checkbox is ticked. onCreate
 * reads the arguments and the saved location. onCreateView then binds, fills and tints the views,
 * and addObservers and removeObservers attach and detach the confirm click. A confirmed click
 * posts an access-token request to the redeem endpoint. On success two back-stack entries are
 * popped and either a gift dialog opens or a message goes to the activity's handler; on failure
 * the server's message, or the raw response, is shown.
 */
package app.brisavio.consumable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.brisavio.category.BrisaVioFragment;
import app.brisavio.category.RewardSuccessFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.sections.brisavio.entity.outletTableList.Table;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

public class ConsumeConfirmationFragment extends HolderPageFragment implements View.OnClickListener {

    private TextView itemNameText;
    private TextView locationText;
    /**
     * Read from the arguments and passed unchanged into either result bundle.
     */
    public HomeTabData homeTabData;
    private TextView quantityText;
    private TextView tableNoText;
    private AppCompatCheckBox termsCheckBox;
    private AppCompatButton confirmButton;
    private Reward reward;
    /**
     * Comes from "selected_qty" (0 if the key is absent), is sent as the quantity parameter and is
     * forwarded to the result screens.
     */
    private int selectedQuantity;
    /**
     * The last location saved by BrisaVioFragment; when null, the location row and its divider are
     * hidden and a consume request omits location_id.
     */
    private LocationDataModel location;
    /**
     * Optional; when null, the table row and its divider are hidden, table_id is not sent and
     * TABLE_NAME is left out of the success bundle.
     */
    private Table table;
    private LinearLayout locationLayout, tableNoLayout;
    /**
     * Taken from the "type" argument; selects avail_type "gift" or "consume" and which result
     * screen follows.
     */
    private boolean isGiftType = false;

    public ConsumeConfirmationFragment() {
    }

    private void bindViews() {

        locationText = rootView.findViewById(R.id.tvLocation);
        itemNameText = rootView.findViewById(R.id.tvItemName);
        quantityText = rootView.findViewById(R.id.tvQuantity);
        tableNoText = rootView.findViewById(R.id.tvTableNo);
        tableNoLayout = rootView.findViewById(R.id.llTableNo);
        locationLayout = rootView.findViewById(R.id.llLocation);
        confirmButton = rootView.findViewById(R.id.btConfirm);
        termsCheckBox = rootView.findViewById(R.id.cbTermsAndConditions);

    }

    /**
     * Must run after bindViews, because every field it touches is set there.
     */
    private void updateViews() {
        setupTermsText();
        itemNameText.setText(reward.getTitle());
        quantityText.setText(AppUtils.pluralize(this.mActivity,selectedQuantity, reward.getPrefix()));
        if(table != null){
            tableNoText.setText(table.getTableName());
        }else{
            rootView.findViewById(R.id.viewLine).setVisibility(View.GONE);
            tableNoLayout.setVisibility(View.GONE);
        }
        if(location != null){
            locationText.setText(location.getName());
        }else{
            rootView.findViewById(R.id.viewLine1).setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the checkbox label with "Terms and Conditions" coloured and tappable.
     */
    private void setupTermsText() {

        SpannableString s = new SpannableString("You need to agree to ");
        SpannableString s2 = new SpannableString("Terms and Conditions");
        SpannableString s3 = new SpannableString(" in order to consume");
        // Span offsets come from the piece lengths: the first piece is 21 characters and the
        // second is 20, so both spans cover 21 to 41 (end exclusive) of the joined text.
        SpannableString finalString = new SpannableString(s.toString() + s2 + s3);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The terms URL is read from the app's private preferences; a missing or empty
                // value shows a toast instead of launching anything.
                SharedPreferences sharedPreferences = mActivity.app
                        .getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                String termsUrl = sharedPreferences.getString("termsurl", null);
                if (!SnapTextUtil.isEmpty(termsUrl)) {
                    // ACTION_VIEW lets any installed app that handles the URL open it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(termsUrl));
                    startActivity(i);
                } else {
                    Toast.makeText(mActivity, "No URL found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Uses the same activity background colour as the ForegroundColorSpan, so the link
                // keeps that colour while drawn.
                ds.setColor(mActivity.getBackgroundColor());
            }
        };

        finalString.setSpan(new ForegroundColorSpan(mActivity.getBackgroundColor()), s.length(), s.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalString.setSpan(clickSpan, s.length(), s.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsCheckBox.setText(finalString);
        // Without LinkMovementMethod the ClickableSpan would receive no taps and the link would be
        // inert.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The lint suppression covers setSupportButtonTintList; button text, button background and
     * checkbox tint all follow the activity's colours.
     */
    @SuppressLint("RestrictedApi")
    private void applyTint() {
        confirmButton.setTextColor(mActivity.getTextColor());
        ViewCompat.setBackgroundTintList(confirmButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
        termsCheckBox.setSupportButtonTintList(ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // The listener is cleared again in removeObservers, so confirm clicks are only handled
        // between the two calls.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm:
                // The checkbox state is the only gate on redeeming; unchecked, no request is made
                // and a toast asks for agreement.
                if (termsCheckBox.isChecked()) {
                    redeemReward();
                } else {
                    Toast.makeText(mActivity, "Please agree to Terms and Conditions first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // reward is read through getArguments() again, which returns the same bundle as
        // dataBundle.
        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            homeTabData = (HomeTabData) dataBundle.getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            selectedQuantity = dataBundle.getInt("selected_qty");
            isGiftType = dataBundle.getBoolean("type");
            table = dataBundle.getParcelable("data");
        }
        // Loaded whether or not arguments exist, so updateViews and redeemReward can decide on the
        // location row and location_id.
        location = BrisaVioFragment.getSavedLocation(this.mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first, since updateViews and applyTint use the views it finds.
        rootView = inflater.inflate(R.layout.frag_brisavio_consume_confirmation, null);
        bindViews();
        updateViews();
        applyTint();
        return rootView;

    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        confirmButton.setOnClickListener(null);
    }

    private void redeemReward() {
        RequestBuilder mRequestBuilder = new RequestBuilder();
        mRequestBuilder.addParam("fan_id", mActivity.getFanId());
        mRequestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        // Whole seconds: for example 1,234,567 ms becomes "1234" after integer division.
        mRequestBuilder.addParam("timestamp", (System.currentTimeMillis() / 1000) + "");
        mRequestBuilder.addParam("reward_id", reward.getId());
        mRequestBuilder.addParam("reward_code", reward.getRewardCode());
        mRequestBuilder.addParam("quantity", selectedQuantity+"");
        mRequestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(this.mActivity));
        if(table != null)
            mRequestBuilder.addParam("table_id", table.getTableId());
        // location_id is sent for a consume whenever a location is saved. For a gift it is sent
        // only when the app config marks the cloud bar as location based.
        if(isGiftType){
            mRequestBuilder.addParam("avail_type", "gift");
            if(mActivity.app.getAppSettings().isLocationBasedBrisaVio()) {
                mRequestBuilder.addParam("location_id", "" + location.getId());
            }
        }else{
            mRequestBuilder.addParam("avail_type", "consume");
            if(location != null)
                mRequestBuilder.addParam("location_id", ""+location.getId());
        }
        // Both callbacks receive the response as a String and cast it before parsing.
        BaseAPIController.callWithAccessToken(this.mActivity, new ResultCallback() {
                    @Override
                    public void onFailure(Object result) {
                        // Any failure while parsing or reading the message, including a bad cast,
                        // falls back to a toast of the raw result text.
                        try {
                            ResponseObjectData details = new Gson().fromJson((String) result,
                                    ResponseObjectData.class);
                            String message = details.getResult().getMessage();
                            SnackbarHelper.showMessage(rootView, message);
                        } catch (Exception e) {
                            Toast.makeText(mActivity, (String) result, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The message is shown as a snackbar on this screen before
                        // showRedeemResult pops it and routes to the next screen.
                        ResponseObjectData details = new Gson().fromJson((String) result,
                                ResponseObjectData.class);
                        String message = details.getResult().getMessage();
                        JsonObject jsonObject = details.getResult().getData();
                        SnackbarHelper.showMessage(rootView, message);
                        showRedeemResult(jsonObject, message, isGiftType, selectedQuantity);
                    }
                }, APIs.SNP_V1_REDEM_RESERVED_REWARD, mRequestBuilder,
                true);

    }

    private void showRedeemResult(JsonObject jsonObject, String message, boolean isGiftType, int quantity) {
        // Two pops remove the top two back-stack entries; these pops run later, not at once.
        this.mActivity.getSupportFragmentManager().popBackStack();
        this.mActivity.getSupportFragmentManager().popBackStack();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        // redeem_id must be present; the code URL prefers qr_code, falls back to bar_code and is
        // the empty string when neither exists.
        String rewardId = jsonObject.get("redeem_id").getAsString();
        JsonElement codeElement = jsonObject.get("qr_code");
        if(codeElement == null){
            codeElement = jsonObject.get("bar_code");
        }
        String barcodeUrl = "";
        if(codeElement != null){
            barcodeUrl = codeElement.getAsString();
        }
        // The gift bundle holds the quantity under both "quantity" and "qty"; here the two are
        // equal because the caller passes selectedQuantity.
        if(isGiftType){
            bundle.putString("message", message);
            bundle.putString("bundle_url",barcodeUrl);
            bundle.putString("code", rewardId);
            bundle.putInt("quantity", quantity);
            bundle.putParcelable("bundle_urbar_reward", reward);
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putInt("qty", selectedQuantity);
            RewardGiftSuccessDialog.show(this.mActivity.getSupportFragmentManager(), bundle);
            // The activity's onActivityResult is invoked directly with request code 123 and an
            // empty Intent after the dialog is shown.
            mActivity.onActivityResult(123, Activity.RESULT_OK, new Intent());
        }else{
            sendRedeemMessage(jsonObject, message);
        }
    }

    /**
     * Packs the consume result for RewardSuccessFragment, named under PROPERTY_FRAGMENT_NAME, and
     * posts it as the message object with arg1 ACTION_OPEN_SECTION_CHILD_FRAGMENT for the
     * activity's handler to act on.
     */
    private void sendRedeemMessage(JsonObject jsonObject, String message) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        JsonElement codeElement = jsonObject.get("qr_code");
        if(codeElement == null){
            codeElement = jsonObject.get("bar_code");
        }
        // The same qr_code-then-bar_code fallback as showRedeemResult, with an empty string when
        // neither key exists.
        String barCode = codeElement != null ? codeElement.getAsString() : "";
        bundle.putString("REWARD_ID", jsonObject.get("redeem_id").getAsString());
        bundle.putString("OFFER_TITLE", message);
        bundle.putString("BAR_CODE", barCode);
        // LOCATION_NAME is stored as null when there is no location, while TABLE_NAME is left out
        // entirely when there is no table.
        bundle.putString("LOCATION_NAME", location != null ? location.getName() : null);
        if(table != null)
            bundle.putString("TABLE_NAME", table.getTableName());
        // Always false on this path, since the request was sent with avail_type "consume".
        bundle.putBoolean("is_reserve", false);
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putInt("qty", selectedQuantity);
        bundle.putString("PROPERTY_FRAGMENT_NAME", RewardSuccessFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = bundle;
        mActivity.messageHandler.sendMessage(msg);

    }
}
