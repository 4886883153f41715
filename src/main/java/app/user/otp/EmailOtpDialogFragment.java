/*
 * Collects an email address, asks the server to send a one-time code to it, then passes the
 * address and code to a MergeAccountFragment target. Verify checks the address and, when online,
 * sends mobapp_id, email, fan_id and activity "merge_email" to the send-OTP endpoint; on success
 * it hides itself and reveals the code field and submit button. Submit requires a non-blank code
 * and calls the target's retrieveUserData with mode 3. A FanModel result goes to processUserData
 * after the dialog is dismissed.
 */
package app.user.otp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.profile.MergeAccountFragment;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

/**
 * This class is responsible for generating and verifying verification code for registered email.
 */
public class EmailOtpDialogFragment extends DialogFragment {

    private static final String TAG = EmailOtpDialogFragment.class.getSimpleName();
    /**
     * Saved in onAttach and cast to several activity types for the request and the toasts.
     */
    private Context context;
    private TextInputLayout emailLayout, otpLayout;
    private AppCompatEditText otpInput;
    private TextView emailText;
    private AppCompatButton verifyButton, submitButton;
    private ResultCallback callback;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press dismisses the fragment itself, after dropping the callback reference.
        return new android.app.Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {
                    callback = null;
                }
                EmailOtpDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_frag_user_login, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emailLayout = view.findViewById(R.id.login_til_user_id);
        otpLayout = view.findViewById(R.id.til_otp);
        emailText = view.findViewById(R.id.login_et_user_id);
        otpInput = view.findViewById(R.id.etOTP);
        verifyButton = view.findViewById(R.id.btVerify);
        submitButton = view.findViewById(R.id.btSubmit);
        // A one-element array because the anonymous listeners can only capture final locals yet
        // must share a changing value. Each verify click overwrites it and submit reads it, so
        // submit sends the last verified address even if the field was edited afterwards.
        final String[] emailValue = new String[1];
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                emailValue[0] = emailText.getText().toString().trim();
                boolean invalidInput = false;
                // The host context is cast to Activity, HolderActivity and BaseGalneVelActivity,
                // so the dialog must be attached to an activity that is all three.
                boolean isValidEmail = UserController.getInstance(context).isValidEmail(emailValue[0], (Activity) context);
                if (!isValidEmail) {
                    invalidInput = true;
                    emailLayout.setError(getString(R.string.error_msg_invalid_email));
                } else {
                    emailLayout.setErrorEnabled(false);
                }

                if (!invalidInput) {
                    // Offline, no request is made and only a toast is shown, so the code step
                    // stays hidden.
                    if (Utility.isOnline(context)) {
                        RequestBuilder builder = new RequestBuilder();
                        builder.addParam("mobapp_id", ((HolderActivity) context).app.getAppId());
                        builder.addParam("email", emailValue[0]);
                        // The request shows no progress UI of its own.
                        builder.setShowProgress(false);
                        builder.addParam("fan_id", ((HolderActivity) context).getFanId());
                        builder.addParam("activity", "merge_email");
                        BaseAPIController.callWithAccessToken((BaseGalneVelActivity) context, new ResultCallback() {
                            @Override
                            public void onFailure(Object result) {
                                Logger.logInfo(TAG, "onFailure: " + result);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Toast.makeText(context, context.getString(R.string.label_otp_info), Toast.LENGTH_SHORT).show();
                                Logger.logInfo(TAG, "onSuccess: " + result);
                                // Moves the dialog to the code step: verify is hidden and the code
                                // field and submit button appear.
                                verifyButton.setVisibility(View.GONE);
                                otpLayout.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                            }
                        }, APIs.SNP_V2_SEND_OTP, builder, true);
                    } else {
                        Toast.makeText(context, context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean invalidInput = false;
                String otp = otpInput.getText().toString().trim();
                // A blank or whitespace-only code sets an inline error and stops here.
                if (otp.trim().isEmpty()) {
                    invalidInput = true;
                    otpLayout.setErrorEnabled(true);
                    otpLayout.setError(getString(R.string.error_msg_otp_no_blank));
                } else {
                    otpLayout.setErrorEnabled(false);
                }
                if (!invalidInput) {
                    final Fragment targetFragment = getTargetFragment();
                    // With no MergeAccountFragment target the click does nothing, and the dialog
                    // stays open.
                    if (targetFragment != null && targetFragment instanceof MergeAccountFragment) {
                        final MergeAccountFragment mergeFragment = (MergeAccountFragment) targetFragment;
                        mergeFragment.retrieveUserData(3, emailValue[0], otp, new ResultCallback() {
                            @Override
                            public void onFailure(Object result) {
                                Logger.logInfo(TAG, "onSuccess: " + result);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Logger.logInfo(TAG, "onSuccess: " + result);
                                // The state-loss variant keeps dismissal from throwing if the
                                // result arrives after the host has saved its state.
                                dismissAllowingStateLoss();
                                if (result instanceof FanModel)
                                    mergeFragment.processUserData((FanModel) result, 3, emailValue[0]);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is available here because onCreateDialog has already run. The window gets a
        // zoom animation and an 85% dim behind it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
