/*
 * Lets a user set a new password and then sends it to the server with the transaction id carried
 * in the sign-up data. onCreate reads the tab data and sign-up data from the arguments and picks
 * phone or email identification; onCreateView inflates the layout, binds views, applies branding
 * and sets up the header. Tapping the update button validates the trimmed password and posts the
 * request. On success the server message is toasted and navigation follows; on failure a snackbar
 * shows the error. addObservers and removeObservers attach and detach the button listener.
 */
package app.user.otp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.config.DataManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.forgotpassword.PojoForgotPassword;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.text.MessageFormat;

public class UpdatePasswordFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * Chooses, in onPasswordUpdated, between going back and the post-login jump; it starts false.
     */
    private boolean returnToPrevious = false;
    /**
     * Set in onCreate from whether the sign-up phone is non-empty; it selects mobile_no plus
     * countrycode, or else email, as the request identity.
     */
    private boolean usePhone;
    private Button updateButton;
    private ImageView appLogo, backButton;
    private TextView appNameText;
    private AppCompatEditText passwordInput;
    private TextInputLayout passwordLayout;
    private HomeTabData homeTabData;
    /**
     * Trimmed input cached by validatePassword and read by submitPasswordUpdate, so validation
     * must run before submitting.
     */
    private String password;
    private UserSignUpData signUpData;

    private void bindViews() {
        appLogo = rootView.findViewById(R.id.ivAppLogo);

        updateButton = rootView.findViewById(R.id.btUpdatePassword);

        passwordInput = rootView.findViewById(R.id.etPassword);

        passwordLayout = rootView.findViewById(R.id.tilPassword);


        backButton = rootView.findViewById(R.id.ivBack);
        appNameText = rootView.findViewById(R.id.tvAppName);
    }

    /**
     * Trims before checking, so input of only spaces such as "   " becomes empty, shows the error
     * and returns false; any other input clears the error and stores the value in password.
     */
    private boolean validatePassword() {
        password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_msg_enter_password));
            passwordLayout.setErrorEnabled(true);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
            return true;
        }
    }

    private void submitPasswordUpdate() {
        // When offline, only a toast is shown and no request is built.
        if (Utility.isOnline(mActivity)) {
            com.galnevel.core.api.RequestBuilder builder = new com.galnevel.core.api.RequestBuilder();
            builder.addParam("mobapp_id", app.getAppId());
            builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

            // Phone users are identified by number and country code; all others by email, which
            // may then be empty if the sign-up data lacks it.
            if (usePhone) {
                builder.addParam("mobile_no", signUpData.phone);
                builder.addParam("countrycode", signUpData.countryCode);
            } else {
                builder.addParam("email", signUpData.email);
            }
            builder.addParam("txn_id", signUpData.txnID);
            builder.addParam("password", password);
            builder.addParam("action", "signin");

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is expected as a JSON string; its result message is shown
                    // before navigation runs.
                    PojoForgotPassword pojoSignUp = new Gson().fromJson((String) response, PojoForgotPassword.class);

                    Toast.makeText(mActivity, pojoSignUp.result.message, Toast.LENGTH_SHORT).show();

                    onPasswordUpdated();
                }

                @Override
                public void onFailure(Object response) {
                    try {
                        // The error body is parsed for its result message; if parsing or the
                        // lookup throws, the catch shows the raw response string instead.
                        ResponseObjectData errorResponse = new Gson().fromJson((String) response, ResponseObjectData.class);
                        String message = errorResponse.getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) response);
                    }
                }
            };
            // The outcome is handled by the callback above.
            BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V4_UPDATE_PASSWORD, builder, true);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If neither branch applies, a successful update leaves the user on this screen after the
     * toast.
     */
    private void onPasswordUpdated() {
        if (returnToPrevious) {
            mActivity.onBackPressed();
        } else if (UserController.doEnableAutoScreenJumping(mActivity)) {
            try {
                homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The auto-jump setting is cleared before the next section after login is opened.
            UserController.disableAutoScreenJumping(mActivity);
            mActivity.getUserController().openNextSectionAfterLogin(mActivity);
        }
    }

    private void setupHeader() {
        // The app name is a format argument, not part of the pattern, so an app name "Shop" yields
        // "to Shop".
        String from = MessageFormat.format("to {0}", getString(R.string.app_name));
        appNameText.setText(from);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Both branches load the same 512-pixel icon; when the app logo is not square, it is
     * circle-cropped.
     */
    private void applyBranding() {
        if (AppConstants.IS_SQUARE_APP_LOGO) {
            Glide
                    .with(mActivity)
                    .load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512())
                    .into(appLogo);
        } else {
            RequestBuilder<Drawable> drawableRequestBuilder =
                    Glide
                            .with(mActivity)
                            .load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512());
            drawableRequestBuilder.apply(RequestOptions.circleCropTransform());
            drawableRequestBuilder.into(appLogo);
        }

        {
            // The store is opened before the background URL is read for this tab's id.
            DataManager dm = DataManager.getInstance();
            dm.open();
            String backgroundUrl = dm.getTabStore().getBackgroundUrl(homeTabData.get_id());
            // A background is shown only when the feature id equals "29", ignoring case, and the
            // URL is non-empty; otherwise the background view is left as the layout defines it.
            boolean showBackgroundImage = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) &&
                    !SnapTextUtil.isEmpty(backgroundUrl);

            if (showBackgroundImage) {
                if (null != backgroundUrl && !backgroundUrl.isEmpty()) {
                    ImageView backgroundImageView = rootView.findViewById(R.id.login_bg);

                    backgroundImageView.setVisibility(View.VISIBLE);

                    // A dark translucent tint is applied over the background image so the content
                    // stays readable.
                    backgroundImageView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));

                    RequestBuilder<Drawable> drawableRequestBuilder =
                            Glide
                                    .with(this)
                                    .load(backgroundUrl);
                    drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
                    drawableRequestBuilder.into(backgroundImageView);
                }
            }
        }

        ((GradientDrawable) updateButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) updateButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        updateButton.setTextColor(mActivity.getTextColor());


        // The white back arrow is tinted black.
        backButton.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_white_24dp), ContextCompat.getColor(mActivity, R.color.black)));
    }


    @Override
    public void addObservers() {
        // Paired with removeObservers, which sets the listener back to null.
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared on every click, before the view id is checked.
        passwordInput.clearFocus();

        switch (v.getId()) {
            // Only the update button is handled; clicks from other views fall through with no
            // action.
            case R.id.btUpdatePassword:
                Utility.hideKeyBoard(mActivity);

                //validate fields
                if (validatePassword()) {
                    submitPasswordUpdate();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // signUpData must be supplied under "data"; its phone is read below without a null check.
        Bundle args = getArguments();
        if (null != args) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            signUpData = args.getParcelable("data");
        }

        usePhone = !TextUtils.isEmpty(signUpData.phone);

        Utility.enableWindowResizing(mActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container; bindViews must run first
        // because applyBranding and setupHeader use the bound fields.
        rootView = inflater.inflate(R.layout.frag_user_update_password, container, false);

        bindViews();
        applyBranding();
        setupHeader();

        return rootView;
    }

    @Override
    public void removeObservers() {
        updateButton.setOnClickListener(null);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }
}
