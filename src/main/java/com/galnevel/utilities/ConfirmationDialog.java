/*
 * Shows a confirmation dialog whose texts come from its argument Bundle and reports the choice
 * through a ResultCallback: onSuccess for OK and onFailure for cancel. onAttach sets the default
 * title, onCreate overlays the arguments, and onCreateView builds the views from those fields, so
 * that order matters. When PARAM_CHECK_MESSAGE is non-empty, a pre-checked box appears and OK
 * works only while it stays checked. The callback is cleared after it fires once, and the back key
 * dismisses the dialog without calling it.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.ResultCallback;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;

public class ConfirmationDialog extends DialogFragment {

    private Activity mActivity;
    private AppCompatButton mBtnOk;
    private AppCompatButton mBtnCancel;
    private TextView mTvTitle;
    private TextView mTvDescription;
    private ResultCallback mCallback;
    private AppCompatCheckBox mCheckBox;
    /**
     * Mirrors the checkbox state so validate can read it when OK is pressed.
     */
    private boolean mChecked;

    // Argument keys read from the dialog's Bundle
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    public static final String PARAM_OK_LABEL = "PARAM_OK_LABEL";
    public static final String PARAM_CANCEL_LABEL = "PARAM_CANCEL_LABEL";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CHECK_MESSAGE = "PARAM_CHECK_MESSAGE";


    /**
     * These defaults apply when the matching argument is absent; title starts empty and onAttach
     * replaces it with the app name.
     */
    private String message = "Custom Message";
    private String okLabel = "OK";
    private String cancelLabel = "CANCEL";
    private String title = "";
    private String checkMessage = "";
    private boolean enableConditionCheck;

    private void initViews(View v) {
        mBtnOk = v.findViewById(R.id.dialog_btn_submit);
        mBtnCancel = v.findViewById(R.id.dialog_btn_cancel);
        mTvTitle = v.findViewById(R.id.dialog_title);
        mTvDescription = v.findViewById(R.id.dialog_description);
        mCheckBox = v.findViewById(R.id.dialog_check);

        if(enableConditionCheck){
            Spanned spanned = null;
            // FROM_HTML_MODE_COMPACT exists only from Android N, so older versions use the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                spanned =  Html.fromHtml( checkMessage, Html.FROM_HTML_MODE_COMPACT);
            } else {
                spanned = Html.fromHtml(checkMessage);
            }
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setText(spanned);
            // Because the box starts checked, OK starts enabled; unchecking it disables OK through
            // the listener below.
            mCheckBox.setChecked(true);
            mChecked = true;
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mChecked = isChecked;
                    mBtnOk.setEnabled(mChecked);
                }
            });
        }

        // An empty value leaves the layout's own text in place.
        if(!TextUtils.isEmpty(title))
            mTvTitle.setText(title);

        if(!TextUtils.isEmpty(message))
            mTvDescription.setText(message);

        if(!TextUtils.isEmpty(okLabel))
            mBtnOk.setText(okLabel);

        if(!TextUtils.isEmpty(cancelLabel))
            mBtnCancel.setText(cancelLabel);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!validate()){
                    return;
                }

                // Clearing the callback after use makes it fire at most once, even if a button is
                // pressed again before the dismissal completes.
                if (mCallback != null) {
                    mCallback.onSuccess(null);
                    mCallback = null;
                }

                ConfirmationDialog.this.dismiss();
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onFailure(null);
                    mCallback = null;
                }
                ConfirmationDialog.this.dismiss();
            }
        });

    }

    /**
     * The callback is held in a field, not in the argument Bundle, so a dialog recreated by the
     * system has none; the null checks in the handlers cover that case.
     */
    public static void showDialog(FragmentManager manager, ResultCallback callback, Bundle data) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setArguments(data);
        dialog.setCallback(callback);
        dialog.show(manager, ConfirmationDialog.class.getName());
    }

    //validates if user has checked the condition
    private boolean validate(){
        if(enableConditionCheck){
            return mChecked;
        }

        return true;
    }

    public void setCallback(ResultCallback mCallback) {
        this.mCallback = mCallback;
    }

    public ResultCallback getCallback() {
        return mCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is reached through getDialog, which exists only after onCreateDialog, so
        // these settings are made here; 0.85 dims the screen behind the dialog heavily.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a HolderActivity, or it throws ClassCastException.
        // Because the title default is set before onCreate runs, a PARAM_TITLE argument overrides
        // it.
        mActivity = (HolderActivity) context;
        title = mActivity.getString(R.string.app_name);
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);

        Bundle data = getArguments();

        if (data != null) {
            message = data.getString(PARAM_MESSAGE, message);
            okLabel = data.getString(PARAM_OK_LABEL, okLabel);
            cancelLabel = data.getString(PARAM_CANCEL_LABEL, cancelLabel);
            title = data.getString(PARAM_TITLE, title);
            // Unlike the other arguments, this one defaults to null, so without it
            // enableConditionCheck stays false and no checkbox is shown.
            checkMessage = data.getString(PARAM_CHECK_MESSAGE, null);
            enableConditionCheck = !TextUtils.isEmpty(checkMessage);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On back press the callback is dropped without onSuccess or onFailure, unlike the cancel
        // button.
        return new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    mCallback = null;
                }

                ConfirmationDialog.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirmation, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
