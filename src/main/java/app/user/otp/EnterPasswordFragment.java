/*
 * Lets a user finish signing in with a password for the phone number or email passed in the
 * fragment arguments, or ask for a one-time password instead. onCreate reads the arguments and
 * sets isPhone, and every request then sends either the phone fields or the email. onCreateView
 * inflates the layout, binds the views, themes them and builds the OTP link, while addObservers
 * and removeObservers attach and detach the click handlers. The login button validates the field
 * and posts the password to the verify endpoint. The forgot-password dialog and the OTP link each
 * request an OTP, then pop this fragment and post a message that opens OtpVerificationFragment2
 * with the returned transaction id.
 */
package app.user.otp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.util.DialogCallback;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.forgotpassword.PojoForgotPassword;
import com.galnevel.user.helper.verifypassword.DataVerifyPassword;
import com.galnevel.user.helper.verifypassword.PojoVerifyPassword;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.text.MessageFormat;

/**
 * Click handling for the back arrow, login button and forgot-password text comes through onClick;
 * the OTP link gets its taps from a ClickableSpan instead.
 */
public class EnterPasswordFragment extends HolderPageFragment implements View.OnClickListener {
    private ImageView backView;
    private ImageView logoView;
    private TextView forgotPasswordView;
    private Button loginButton;
    private AppCompatEditText passwordEditText;
    private TextInputLayout passwordLayout;
    private TextView appNameView;
    private TextView loginWithOtpView;

    /**
     * Tab configuration from the arguments, used to look up the background image and cloned when
     * the OTP screen opens.
     */
    private HomeTabData tabData;
    /**
     * Trimmed text of the password field, written by validatePassword and read later by
     * verifyPassword.
     */
    private String password;
    /**
     * Identity the user entered on an earlier screen; navigateToOtp writes the transaction id into
     * this same object before passing it on.
     */
    private UserSignUpData signUpData;
    /**
     * True when the arguments carry a non-empty phone, false means the email fields are used.
     */
    private boolean isPhone;

    /**
     * Only three views get listeners here; loginWithOtpView is absent because its span handles
     * taps through LinkMovementMethod.
     */
    @Override
    public void addObservers() {
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before any branch runs, so the password field loses focus for back,
        // login and forgot-password taps alike.
        passwordEditText.clearFocus();
        switch (v.getId()) {
            case R.id.ivBack:
                mActivity.onBackPressed();
                break;
            case R.id.btLogin:
                Utility.hideKeyBoard(mActivity);
                // validatePassword must run first: it stores the trimmed text in password, which
                // verifyPassword sends.
                if (validatePassword()) {
                    verifyPassword();
                }
                break;
            case R.id.tvForgotPassword:
                StringBuilder message = new StringBuilder();
                message.append("We will send you an OTP on ");
                // The target is the phone number or e-mail the user entered.
                // For example, countryCode "91" and phone "9876543210" give "+919876543210".
                message.append(isPhone ? "+" + signUpData.countryCode + signUpData.phone : signUpData.email);
                // The OTP request is made from the callback's onShow, and onDismiss does nothing;
                // the last two arguments are the button labels.
                Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "Forgot Password?", message.toString(), new DialogCallback() {
                    @Override
                    public void onShow() {
                        sendForgotPasswordOtp();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, "Get OTP", "Cancel");
                break;
        }
    }

    /**
     * The arguments must carry a "data" parcel, because signUpData is read right after with no
     * null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabData = args.getParcelable("HOME_TAB_DATA");
            signUpData = args.getParcelable("data");
        }
        // The phone or email choice follows what the user entered. Every request then sends either mobile_no
        // and countrycode or email, never both.
        isPhone = !TextUtils.isEmpty(signUpData.phone);
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and the base class's
        // rootView field is what the snackbar messages later anchor to.
        rootView = inflater.inflate(R.layout.frag_user_enter_password, container, false);
        // bindViews has to come first, since applyTheme and setupTitle both use the views it looks
        // up.
        bindViews();
        applyTheme();
        setupTitle();
        return rootView;
    }

    @Override
    public void removeObservers() {
        // Clearing the listeners mirrors addObservers so the same three views stop calling
        // onClick.
        backView.setOnClickListener(null);
        loginButton.setOnClickListener(null);
        forgotPasswordView.setOnClickListener(null);
    }

    /**
     * Adds nothing to the inherited behaviour; it only delegates to the base class.
     */
    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    /**
     * Sends the forgot-password OTP request. Phone requests carry mobile_no, countrycode and
     * request_via "4"; email requests carry email and request_via "3"; both add the app id, device
     * id and action "forgot_pwd".
     */
    private void sendForgotPasswordOtp() {
        if (Utility.isOnline(mActivity)) {
            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("mobapp_id", app.getAppId());
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            if (isPhone) {
                requestBuilder.addParam("mobile_no", signUpData.phone);
                requestBuilder.addParam("countrycode", signUpData.countryCode);
                requestBuilder.addParam("request_via", "4");
            } else {
                requestBuilder.addParam("email", signUpData.email);
                requestBuilder.addParam("request_via", "3");
            }
            requestBuilder.addParam("action", "forgot_pwd");

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object in) {
                    try {
                        Gson parser = new Gson();
                        ResponseObjectData data = parser.fromJson((String) in, ResponseObjectData.class);
                        SnackbarHelper.showMessage(rootView, data.getResult().getMessage());
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) in);
                    }
                }

                @Override
                public void onSuccess(Object in) {
                    Gson parser = new Gson();
                    PojoForgotPassword data = parser.fromJson((String) in, PojoForgotPassword.class);
                    Toast.makeText(mActivity, data.result.message, Toast.LENGTH_SHORT).show();
                    mActivity.getSupportFragmentManager().popBackStack();
                    // The ordinal of FORGOT_PASSWORD tells the OTP screen which flow it is
                    // completing.
                    navigateToOtp(data.result.dataForgotPassword.txnID, OTPAction.FORGOT_PASSWORD.ordinal());
                }
            };
            BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V3_FORGOT_PASSWORD, requestBuilder, true);
        } else {
            // With no connection nothing is sent; only a short toast appears.
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same request as sendForgotPasswordOtp but with action "signin" and the
     * request-OTP endpoint. The success body is read with the forgot-password model, and LOGIN's
     * ordinal is passed on instead.
     */
    private void requestLoginOtp() {
        if (Utility.isOnline(mActivity)) {
            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("mobapp_id", app.getAppId());
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            if (isPhone) {
                requestBuilder.addParam("mobile_no", signUpData.phone);
                requestBuilder.addParam("countrycode", signUpData.countryCode);
                requestBuilder.addParam("request_via", "4");
            } else {
                requestBuilder.addParam("email", signUpData.email);
                requestBuilder.addParam("request_via", "3");
            }
            requestBuilder.addParam("action", "signin");

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object in) {
                    try {
                        Gson parser = new Gson();
                        ResponseObjectData data = parser.fromJson((String) in, ResponseObjectData.class);
                        SnackbarHelper.showMessage(rootView, data.getResult().getMessage());
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) in);
                    }
                }

                @Override
                public void onSuccess(Object in) {
                    Gson parser = new Gson();
                    PojoForgotPassword data = parser.fromJson((String) in, PojoForgotPassword.class);
                    Toast.makeText(mActivity, data.result.message, Toast.LENGTH_SHORT).show();
                    mActivity.getSupportFragmentManager().popBackStack();
                    navigateToOtp(data.result.dataForgotPassword.txnID, OTPAction.LOGIN.ordinal());
                }
            };
            BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V3_REQUEST_OTP, requestBuilder, true);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the password for the entered phone or email. Unlike the OTP requests, no request_via
     * is added.
     */
    private void verifyPassword() {
        if (Utility.isOnline(mActivity)) {
            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("mobapp_id", app.getAppId());
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            if (isPhone) {
                requestBuilder.addParam("mobile_no", signUpData.phone);
                requestBuilder.addParam("countrycode", signUpData.countryCode);
            } else {
                requestBuilder.addParam("email", signUpData.email);
            }
            requestBuilder.addParam("password", password);
            requestBuilder.addParam("action", "signin");
            ResultCallback verifyCallback = new ResultCallback() {
                @Override
                public void onFailure(Object in) {
                    try {
                        Gson parser = new Gson();
                        ResponseObjectData data = parser.fromJson((String) in, ResponseObjectData.class);
                        SnackbarHelper.showMessage(rootView, data.getResult().getMessage());
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) in);
                    }
                }

                @Override
                public void onSuccess(Object in) {
                    Gson parser = new Gson();
                    PojoVerifyPassword data = parser.fromJson((String) in, PojoVerifyPassword.class);
                    DataVerifyPassword dataVerifyPassword = data.result.data;
                    if (dataVerifyPassword != null) {
                        FanModel user = dataVerifyPassword.fanModel;
                        SnackbarHelper.showMessage(rootView, data.result.message);
                        // The fan record is saved before the next section is opened, and the app's
                        // fan id is set only after that call returns.
                        mActivity.getUserController().saveFanData(user, mActivity);
                        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                        app.setFanId(user.getFanId());
                    }
                }
            };

            BaseAPIController.callWithAccessToken(mActivity, verifyCallback, APIs.SNP_V3_VERIFY_PASSWORD, requestBuilder, true);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindViews() {
        logoView = rootView.findViewById(R.id.ivAppLogo);
        forgotPasswordView = rootView.findViewById(R.id.tvForgotPassword);
        loginButton = rootView.findViewById(R.id.btLogin);
        passwordEditText = rootView.findViewById(R.id.etPassword);
        passwordLayout = rootView.findViewById(R.id.tilPassword);
        backView = rootView.findViewById(R.id.ivBack);
        appNameView = rootView.findViewById(R.id.tvAppName);
        loginWithOtpView = rootView.findViewById(R.id.tvLoginWithOTP);
    }

    /**
     * Trims before testing, so input made only of spaces counts as empty and shows the error; for
     * example "  abc " is stored as "abc". A valid entry clears any earlier error.
     */
    private boolean validatePassword() {
        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.error_msg_enter_password));
            passwordLayout.setErrorEnabled(true);
            return false;
        }
        passwordLayout.setError(null);
        passwordLayout.setErrorEnabled(false);
        return true;
    }

    private void setupTitle() {
        // MessageFormat fills {0} with the app name, so a name "Foo" gives "to Foo".
        appNameView.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));
        setupOtpLink();
    }

    /**
     * Builds "or login using One Time Password (OTP)" where only the second part is a link. The
     * prefix is 15 characters and the link text 23, so the spans cover 0 to 15 and 15 to 38.
     */
    private void setupOtpLink() {
        SpannableString or = new SpannableString("or login using ");
        SpannableString otpLink = new SpannableString("One Time Password (OTP)");

        // Concatenation keeps only the text; the spans are applied to the combined string below.
        SpannableString both = new SpannableString(or.toString() + otpLink);

        ClickableSpan redLinkClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Utility.hideKeyBoard(mActivity);
                requestLoginOtp();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // The link draws underlined in the activity's background colour, the same colour
                // used for the login button.
                ds.setColor(mActivity.getBackgroundColor());
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from growing if text is inserted at their
        // edges.
        both.setSpan(new ForegroundColorSpan(Color.BLACK), 0, or.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        both.setSpan(redLinkClick, or.length(), both.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        loginWithOtpView.setText(both);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would not respond.
        loginWithOtpView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyTheme() {
        // The same 512 by 512 app icon is loaded either way; only the non-square setting adds a
        // circle crop.
        if (AppConstants.IS_SQUARE_APP_LOGO) {
            Glide.with(mActivity).load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512()).into(logoView);
        } else {
            RequestBuilder<Drawable> thumbnailRequest =
                    Glide.with(mActivity)
                            .load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512());
            thumbnailRequest
                    .apply(RequestOptions.circleCropTransform());
            thumbnailRequest.into(logoView);
        }

        // Background image configured for this tab
        DataManager dataManager = DataManager.getInstance();
        // The store is opened before the tab store is read for this tab's background URL.
        dataManager.open();
        String bgimage = dataManager.getTabStore().getBackgroundUrl(tabData.get_id());

        // The image background is used only when the tab's feature id equals "29", ignoring case,
        // and a URL is present; otherwise the layout's default background stays.
        boolean isImage = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(bgimage) ? true : false;

        if (isImage) {
            if (bgimage != null && !bgimage.isEmpty()) {
                ImageView bgImageView = rootView.findViewById(R.id.login_bg);
                bgImageView.setVisibility(View.VISIBLE);
                // A dark translucent colour filter is laid over the image so the form drawn above
                // it stays readable.
                bgImageView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                RequestBuilder<Drawable> thumbnailRequest =
                        Glide.with(this).load(bgimage);
                thumbnailRequest.apply(options);
                thumbnailRequest
                        .into(bgImageView);
            }
        }

        ((GradientDrawable) loginButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) loginButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        // The button text takes the activity's text colour, while its fill and stroke above take
        // the background colour.
        loginButton.setTextColor(mActivity.getTextColor());
        forgotPasswordView.setTextColor(mActivity.getBackgroundColor());
        // The white back-arrow drawable is recoloured black before it is set on the back view.
        backView.setImageDrawable(

                Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_back_white_24dp)
                        , ContextCompat.getColor(mActivity,
                                R.color.black)));
    }

    /**
     * Opens the OTP screen by posting a message to the activity's handler. The tab data is cloned
     * so renaming the tab leaves the original untouched; if cloning throws, null is put in the
     * bundle under HOME_TAB_DATA.
     */
    private void navigateToOtp(String txnId, int actionType) {
        HomeTabData data = null;
        try {
            data = tabData.clone();
            String tabName = isPhone ? "Phone Verification" : "Email Verification";
            data.setTabCustomName(tabName);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The transaction id goes into the shared signUpData, which is then passed on under the
        // "data" key.
        signUpData.txnID = txnId;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", OtpVerificationFragment2.class.getName());
        // The action ordinal comes from the caller, so one method serves both the login and
        // forgot-password flows.
        bundle.putInt("KEY_OTP_ACTION", actionType);
        bundle.putParcelable("HOME_TAB_DATA", data);
        bundle.putParcelable("data", signUpData);
        Message message = new Message();
        // arg1 carries the open-child-fragment action and obj the bundle naming
        // OtpVerificationFragment2.
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = bundle;
        mActivity.messageHandler.sendMessage(message);
    }
}
