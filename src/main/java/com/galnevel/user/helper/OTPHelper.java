/*
 * Sends one-time-password requests for forgot-password, post-login verification, key update and
 * signup flows, and resends them as voice calls. sendOtpRequestForAction is the entry point: it
 * validates an OTPRequestDataModel, builds a RequestBuilder with the parameters that action needs,
 * then routes it. A first request goes through BaseAPIController.callWithAccessToken, and a repeat
 * request goes through activity.app.execute against the retry endpoint. Every path hands the
 * server's result to the caller's ResultCallback unchanged and skips it when that callback is
 * null.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;

import com.google.gson.Gson;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.UTMData;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

/**
 * Class for managing OTP request
 */
public class OTPHelper {

   /**
    * Log tag shared by the success log and every validation message below.
    */
   private final static String TAG = "OTPHelper";


    /**
     * Sends a first, non-signup OTP request to the send-OTP endpoint with the builder prepared by
     * sendOtpRequestForAction, logging the success payload before forwarding it.
     */
    private static void performOTPRequest(final BaseGalneVelActivity activity, RequestBuilder requestBuilder, final ResultCallback callback) {
        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.logInfo(TAG, "onSuccess: " + o);
                if(callback != null){
                   callback.onSuccess(o);
                }
            }

            @Override
            public void onFailure(Object o) {
                if(callback != null){
                   callback.onFailure(o);
                }
            }
        }, APIs.SNP_V2_SEND_OTP, requestBuilder, true);
    }

    /**
     * Method is responsible for resend OTP
     */
    public static void resendOTPViaCall(final BaseGalneVelActivity activity, RequestBuilder requestBuilder, final ResultCallback mCallback) {

        // Adds to the caller's own builder, so the same builder now carries the voice retry type
        // for any later use.
        requestBuilder.addParam("retrytype", "voice");

        // Forwards both outcomes to mCallback unchanged, when there is one.
        final ResultCallback callbackWrapper = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (mCallback != null) {
                    mCallback.onSuccess(o);
                }
            }

            @Override
            public void onFailure(Object o) {
                if (mCallback != null) {
                    mCallback.onFailure(o);
                }
            }
        };

        // The cast works because BaseGalneVelActivity is passed where an Activity is expected, so
        // it must be an Activity subclass for this call to compile.
        activity.app.execute((Activity)activity, APIs.RETRY_OTP, callbackWrapper, requestBuilder);

    }

    /**
     * Method is responsible for resend OTP
     */
    public static void resendOTPViaCallForSignUP(final BaseGalneVelActivity activity, final UserTempSignupDataHolder userData, final ResultCallback mCallback) {

        // Builds a fresh request from the temporary signup data instead of taking a prepared
        // builder, since the signup path in sendOtpRequestForAction never creates one.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setShowProgress(false);
        requestBuilder.addParam("mobapp_id", activity.app.getAppId());
        // The device id here comes from AppUtils.getDeviceUuid, while sendOtpRequestForSignUp
        // takes it from Utility.getUniqueIdentifierOfDevice.
        requestBuilder.addParam("device_id", AppUtils.getDeviceUuid(activity));
        requestBuilder.addParam("mobile_no", userData.getPhone());
        requestBuilder.addParam("countrycode", userData.getCountrycode());
        requestBuilder.addParam("retrytype", "voice");

        final ResultCallback callbackWrapper = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (mCallback != null) {
                    mCallback.onSuccess(o);
                }
            }

            @Override
            public void onFailure(Object o) {
                if (mCallback != null) {
                    mCallback.onFailure(o);
                }
            }
        };
        activity.app.execute((Activity)activity, APIs.RETRY_OTP, callbackWrapper, requestBuilder);
    }

    /**
     * Mutable holder of everything one OTP request may need; which fields must be set depends on
     * the action, as checked in sendOtpRequestForAction.
     */
    public static class OTPRequestDataModel {

        /**
         * Private but still read directly by sendOtpRequestForAction, because nested class members
         * are visible to the enclosing class.
         */
        private OTPAction action;
        public BaseGalneVelActivity activity;
        public String countryCode;
        public String mobile, email;
        public UserTempSignupDataHolder signupData;
        public ResultCallback callback;
        public String fanID;
        /**
         * Read only by the two post-login verification cases: 1 adds the phone fields, 2 adds the
         * email, and the default -1 adds neither.
         */
        public int verifcationType = -1;


        public OTPRequestDataModel(OTPAction action) {
            // Rejecting a null action here lets sendOtpRequestForAction switch on it without a
            // null check.
            if(action == null) {
                throw new NullPointerException("Action Can not be null");
            }
            this.action = action;
        }
    }

    /**
     * method is call used for sending for otp for an action
     *
     * @param action     request data holding the action and its parameters
     * @param requestAgain if user is requesting OTP again
     */
    public static void sendOtpRequestForAction(final OTPRequestDataModel action, boolean requestAgain) {
        // A null model returns after logging, with no callback to report to.
        if (action == null) {
            Logger.logInfo(TAG, "isValidRequest: INVALID OTP REQUEST");
            return;
        }

        // Signup needs only signupData; activity is not checked here, yet both signup senders
        // dereference it.
        if (action.action == OTPAction.SIGNUP) {
            if (action.signupData == null) {
                Logger.logInfo(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (action.callback != null) {
                    action.callback.onFailure("Invalid OTP request UrbarData supplied 1");
                }
                return;
            }
        }
        else {
            // Because && binds tighter than ||, this rejects a missing activity, or a model that
            // lacks email and also lacks either phone part. For example, mobile set with
            // countryCode null but email set passes, and the email alone is sent.
            if (action.activity == null || (action.countryCode == null || action.mobile == null) && action.email == null) {
                Logger.logInfo(TAG, "isValidRequest: INVALID OTP REQUEST");
                if (action.callback != null) {
                    action.callback.onFailure("Invalid OTP request UrbarData supplied 1");
                }
                return;
            }

            // Every non-signup action except forgot-password needs fanID, since those cases always
            // add fan_id.
            if (action.action != OTPAction.FORGOT_PASSWORD) {
                if (action.fanID == null) {
                    Logger.logInfo(TAG, "isValidRequest: INVALID OTP REQUEST");
                    if (action.callback != null) {
                        action.callback.onFailure("Invalid OTP request UrbarData supplied 2");
                    }
                    return;
                }
            }
        }
        RequestBuilder requestBuilder;
        // There is no default branch, so an action without a case sends nothing and its callback
        // is never called.
        switch (action.action) {
            // Adds phone and email together, possibly as nulls, and tags the request with the
            // forgot_password activity value.
            case FORGOT_PASSWORD:
                requestBuilder = new RequestBuilder();
                requestBuilder.addParam("mobapp_id", action.activity.app.getAppId());
                requestBuilder.addParam("mobile_no", action.mobile);
                requestBuilder.addParam("countrycode", action.countryCode);
                requestBuilder.addParam("email",action.email);
                requestBuilder.setShowProgress(false);
                requestBuilder.addParam("activity", "forgot_password");
                if (requestAgain) {
                    resendOTPViaCall(action.activity, requestBuilder, action.callback);
                } else {
                    performOTPRequest(action.activity, requestBuilder, action.callback);
                }
                break;
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                requestBuilder = new RequestBuilder();
                requestBuilder.addParam("mobapp_id", action.activity.app.getAppId());
                // Both branches of the verification-enabled check add the same parameters, so only
                // verifcationType decides between phone and email.
                if(action.activity.app.isVerificationEnabled()){
                    if(action.verifcationType == 1){
                        requestBuilder.addParam("mobile_no", action.mobile);
                        requestBuilder.addParam("countrycode", action.countryCode);
                    }else if(action.verifcationType == 2) {
                        requestBuilder.addParam("email", action.email);
                        requestBuilder.setShowProgress(false);
                    }
                } else {
                    if(action.verifcationType == 1){
                        requestBuilder.addParam("mobile_no", action.mobile);
                        requestBuilder.addParam("countrycode", action.countryCode);
                    }else if(action.verifcationType == 2) {
                        requestBuilder.addParam("email", action.email);
                        requestBuilder.setShowProgress(false);
                    }
                }

                // fanID was checked non-null during validation for this action.
                requestBuilder.addParam("fan_id", action.fanID);

                if (requestAgain) {
                    resendOTPViaCall(action.activity, requestBuilder, action.callback);
                } else {
                    performOTPRequest(action.activity, requestBuilder, action.callback);
                }
                break;

            // Builds the same parameters as the empty-data verification case, and routes the same
            // way by requestAgain.
            case VERIFY_POST_LOGIN:
                requestBuilder = new RequestBuilder();
                requestBuilder.addParam("mobapp_id", action.activity.app.getAppId());
                if(action.activity.app.isVerificationEnabled()){
                    if(action.verifcationType == 1){
                        requestBuilder.addParam("mobile_no", action.mobile);
                        requestBuilder.addParam("countrycode", action.countryCode);
                    }else if(action.verifcationType == 2) {
                        requestBuilder.addParam("email", action.email);
                        requestBuilder.setShowProgress(false);
                    }
                } else {
                    if(action.verifcationType == 1){
                        requestBuilder.addParam("mobile_no", action.mobile);
                        requestBuilder.addParam("countrycode", action.countryCode);
                    }else if(action.verifcationType == 2) {
                        requestBuilder.addParam("email", action.email);
                        requestBuilder.setShowProgress(false);
                    }
                }

                requestBuilder.addParam("fan_id", action.fanID);

                if (requestAgain) {
                    resendOTPViaCall(action.activity, requestBuilder, action.callback);
                } else {
                    performOTPRequest(action.activity, requestBuilder, action.callback);
                }
                break;
            // Unlike the verification cases, this adds each contact only when it is non-empty, so
            // phone and email can both be sent. Progress is hidden for every variant.
            case UPDATE_KEY:
                requestBuilder = new RequestBuilder();
                requestBuilder.addParam("mobapp_id", action.activity.app.getAppId());
                requestBuilder.setShowProgress(false);
                if (!TextUtils.isEmpty(action.mobile)) {
                    requestBuilder.addParam("mobile_no", action.mobile);
                    requestBuilder.addParam("countrycode", action.countryCode);
                }
                if (!TextUtils.isEmpty(action.email)) {
                    requestBuilder.addParam("email", action.email);
                }
                requestBuilder.addParam("fan_id", action.fanID);

                if (requestAgain) {
                    resendOTPViaCall(action.activity, requestBuilder, action.callback);
                } else {
                    performOTPRequest(action.activity, requestBuilder, action.callback);
                }
                break;
            // Signup bypasses the shared builder and performOTPRequest, and uses its own senders
            // for both the first request and the retry.
            case SIGNUP:
                if (requestAgain) {
                    resendOTPViaCallForSignUP(action.activity, action.signupData, action.callback);
                } else {
                    sendOtpRequestForSignUp(action.activity, action.signupData, action.callback);
                }
                break;
        }
    }

    /**
     * Sends the full temporary signup profile, including the PIN as password, to the signup
     * verification endpoint through callWithAccessToken, and forwards the result unchanged.
     */
    private static void sendOtpRequestForSignUp(final BaseGalneVelActivity activity, final UserTempSignupDataHolder user, final ResultCallback callback) {
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("mobapp_id", activity.app.getAppId());
        builder.addParam("password", user.getPin());
        builder.addParam("firstName", user.getFirstName());
        builder.addParam("lastName", user.getLastName());
        builder.addParam("signup_via", user.getSignup_via());
        builder.addParam("countrycode", user.getCountrycode());
        builder.addParam("mobile_no", user.getPhone());
        builder.addParam("email", user.getEmail());
        builder.addParam("deviceType", "2");
        builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        builder.addParam("dob", user.getBirthday());
        builder.addParam("anniversary", user.getAnniversary());
        builder.addParam("gender", user.getGender());
        builder.setShowProgress(false);
        // The referral reward code and the UTM data, serialized to JSON by Gson as a UTMData, are
        // sent only together and only when a referral code exists.
        if(user.getReferralCode() != null){
            builder.addParam("reward_code", user.getReferralCode());
            builder.addParam("utm_params", new Gson().toJson(user.getUTMData(), UTMData.class));
        }
        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onFailure(Object o) {
                if (callback != null) {
                    callback.onFailure(o);
                }
            }
        }, APIs.SINFINI_VERIFY_OTP_URL, builder, true);
    }
}
