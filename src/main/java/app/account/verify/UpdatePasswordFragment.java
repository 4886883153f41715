/*
 * Lets the user set a new password after a one-time-code step, sends it to the server and then
 * returns to the login section. onCreate reads the tab data, user id and OTP action from the
 * arguments. onCreateView inflates the layout, and initViews then wires the reveal toggle, fills
 * hints from stored login settings and calls applyTheme, which reads tabData, so the arguments
 * must be in place before the view is built. addObservers and removeObservers attach and detach
 * the button listener. A click runs validation, a connectivity check and then updatePassword,
 * whose callbacks show the server's message and, on success, open the login screen.
 */
package app.account.verify;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.DimensionUtil;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.config.DataManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import org.json.JSONObject;

public class UpdatePasswordFragment extends HolderPageFragment implements View.OnClickListener {

    private HomeTabData tabData;
    /**
     * Sent as fan_id along with the new password; it stays null when the fragment was created
     * without arguments.
     */
    private String fanId;
    private AppCompatEditText passwordEditText;
    private AppCompatEditText reenterEditText;
    private AppCompatCheckBox showPasswordToggle;
    /**
     * Rebuilt from the ordinal passed as KEY_OTP_ACTION; FORGOT_PASSWORD changes the screen
     * labels, and SIGNUP adds a timestamp to the request.
     */
    private OTPAction otpAction;
    private AppCompatButton createButton;

    public UpdatePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after rootView is inflated and after onCreate has set otpAction and tabData, since
     * both are read here and in applyTheme.
     */
    private void initViews() {
        passwordEditText = rootView.findViewById(R.id.frag_retail_update_pass_et_pass);
        reenterEditText = rootView.findViewById(R.id.frag_retail_update_pass_et_reenter);
        createButton = rootView.findViewById(R.id.frag_retail_update_pass_btn_create);
        TextView lblTitle = rootView.findViewById(R.id.frag_retail_update_pass_title);
        TextView lblDesc = rootView.findViewById(R.id.frag_retail_update_pass_desc);
        showPasswordToggle = rootView.findViewById(R.id.frag_retail_update_pass_toggle);
        DimensionUtil.setTint(showPasswordToggle, ContextCompat.getColor(mActivity, R.color.white_transparent_dark));

        // The toggle changes masking only on the re-enter field; passwordEditText is left as it
        // is.
        showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    reenterEditText.setTransformationMethod(null);
                    DimensionUtil.setTint(showPasswordToggle, ContextCompat.getColor(mActivity, R.color.white));
                } else {
                    reenterEditText.setTransformationMethod(new PasswordTransformationMethod());
                    DimensionUtil.setTint(showPasswordToggle, ContextCompat.getColor(mActivity, R.color.white_transparent_dark));
                }
                // And now, we write back the text to keep the cursor in the end
                String s = reenterEditText.getText().toString();
                reenterEditText.setText("");
                reenterEditText.append(s);
            }
        });

        //get login setting data
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();

        LoginSettingDataModel loginSettingDataModel = null;
        // Any failure in the lookup or the parsing, for example no stored JSON for the login tab,
        // is printed and leaves the model null, so the default hint strings below are used.
        try {
            // 29 is the feature id of the login tab
            HomeTabData tabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOGIN);
            JSONObject jsonObj = new JSONObject(dataManager.getTabStore().getTabJson(tabData.get_id()));
            loginSettingDataModel = app.getJsonParser().setLoginSettingData(jsonObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loginSettingDataModel != null) {
            passwordEditText.setHint(loginSettingDataModel.getPassword_hint());
            reenterEditText.setHint(loginSettingDataModel.getReenter_password_hint());
        } else {
            passwordEditText.setHint(getString(R.string.hint_login_passw_default));
            reenterEditText.setHint(getString(R.string.hint_login_verify_passw_default));
        }

        // Only the forgot-password flow relabels the title, the description and the button; other
        // actions keep the layout's texts.
        if (otpAction == OTPAction.FORGOT_PASSWORD) {
            createButton.setText(getString(R.string.label_login_update_pass));
            lblTitle.setText(getString(R.string.lbl_update_password));
            lblDesc.setText(getString(R.string.lbl_update_password_desc));
        }

        applyTheme();
    }

    private void submitPasswordUpdate() {

        String pass = passwordEditText.getText().toString();
        String renterPass = reenterEditText.getText().toString();

        // Validation runs before the connectivity check, so an invalid entry shows its error even
        // when offline; the network check only gates the request.
        if (validatePasswords(pass, renterPass)) {
            if (Utility.isOnline(mActivity))
                updatePassword(pass);
            else
                SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * apply theme color for views
     */
    private void applyTheme() {
        createButton.setTextColor(mActivity.getBackgroundColor());
        //set background image if not null
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        String bgImageUrl = dataManager.getTabStore().getBackgroundUrl(tabData.get_id());

        // 29 is the feature id of the login tab
        boolean isLoginTab = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29));
        boolean isAvailableBackgroundImg = !SnapTextUtil.isEmpty(bgImageUrl);

        // A background image is loaded only for the login tab and only when a URL is stored; the
        // darkening color filter is set first, and Glide caches the image on disk with
        // DiskCacheStrategy.ALL.
        if (isLoginTab && isAvailableBackgroundImg) {
            final ImageView imageViewBg = rootView.findViewById(R.id.frag_retail_update_pass_bg);
            imageViewBg.setVisibility(View.VISIBLE);
            imageViewBg.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));

            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(bgImageUrl);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(imageViewBg);
        }

        // This runs independently of the image check: when gradients are enabled, the same
        // ImageView also gets a top-to-bottom gradient from the background color to the accent
        // color as its background, drawn behind any loaded image.
        if (mActivity.app.isGradientEnabled()) {
            //check for gradient
            final ImageView imageViewBg = rootView.findViewById(R.id.frag_retail_update_pass_bg);
            imageViewBg.setVisibility(View.VISIBLE);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mActivity.getBackgroundColor(), mActivity.getAccentColor()});
            gd.setCornerRadius(0f);
            imageViewBg.setBackground(gd);
        }
    }

    @Override
    public void addObservers() {
        createButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        submitPasswordUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
            fanId = getArguments().getString("fan_id");
            // The enum is rebuilt from its ordinal, so the sender and this enum must agree on
            // order; a missing key reads as 0, the first constant.
            otpAction = OTPAction.values()[getArguments().getInt("KEY_OTP_ACTION")];

        }
        //send analytics
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_forgot_pass), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_retail_user_update_pass, container, false);
        // rootView must be assigned first, because every view lookup in initViews goes through it.
        initViews();
        return rootView;
    }

    @Override
    public void removeObservers() {
        createButton.setOnClickListener(null);
    }


    /**
     * Checks run in order and stop at the first failure, showing one message: any space at all,
     * then an empty first field, then an empty second field, then a mismatch after trimming.
     * Spaces are already rejected in the first field, so trimming there only strips other control
     * whitespace. The second field is trimmed, so "abc " matches "abc".
     */
    private boolean validatePasswords(String pass, String verifyPass) {

        if (pass.contains(" ")) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_password_empty_spaces);
            return false;
        }


        if (TextUtils.isEmpty(pass.trim())) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_enter_password);
            return false;
        }

        else if (TextUtils.isEmpty(verifyPass.trim())) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_reenter_password);
            return false;
        }

        if (!pass.trim().equals(verifyPass.trim())) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_password_mismatch);
            return false;
        }
        return true;
    }

    private void updatePassword(String password) {
        com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
        // The password is trimmed to match the trimmed comparison in validatePasswords.
        requestBuilder.addParam("password", password.trim());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("fan_id", fanId);
        // Only signup sends a timestamp, in whole seconds; for example, 12345678 ms becomes 12345.
        if (otpAction == OTPAction.SIGNUP) {
            long timestamp = System.currentTimeMillis() / 1000;
            requestBuilder.addParam("timestamp", timestamp + "");
        }

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onFailure(final Object result) {
                Gson gson = new Gson();
                // The failure payload is cast to String and parsed as ResponseObjectData, and the
                // message under result is shown unchanged.
                String message = gson.fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                SnackbarHelper.showMessage(rootView, message);
            }

            @Override
            public void onSuccess(Object result) {
                // The keyboard is hidden before the message and the navigation, so it does not
                // stay over the next screen.
                Utility.hideKeyBoard(mActivity);
                Logger.logInfo(BaseHomeTabFragment.TAG, "onSuccess: " + result);
                // result is a json string
                Gson gson = new Gson();
                String message = gson.fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                SnackbarHelper.showMessage(rootView, message);
                // The server's message is shown first, and control then passes to UserController
                // to open the login section.
                UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
            }
        }, APIs.SNP_V2_UPDATE_PASSWORD, requestBuilder, true);
    }
}
