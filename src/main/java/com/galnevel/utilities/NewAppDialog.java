/*
 * Shows a DialogFragment with an optional message, an image from a URL or a generated QR code, and
 * one action button that passes code to a ResultCallback once and then dismisses. When it is built
 * with a JSON object, onCreateView starts a Timer that rebuilds the QR code on the UI thread at
 * once and then every minute. Both onStop and onCancel cancel that timer. Order matters: onAttach
 * stores the HolderActivity used by initViews and updateBarcode, onCreate sets the theme read by
 * onCreateDialog, and onCreateView builds the views.
 */
package com.galnevel.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;
import app.wallet.locations.CodeRedeemDialog;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.smokinjoes.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * New Custom Dialog
 */

public class NewAppDialog extends DialogFragment {

    private String message;
    private String imgUrl;
    private String btnLabel;
    private ResultCallback mCallback;
    private boolean isAutoDissmiss;
    private boolean shouldExitWindow;
    /**
     * The auto-dismiss delay is in milliseconds, so 10000 closes the dialog after ten seconds.
     */
    private long TIME = 10000;

    private String code;
    private HolderActivity mActivity;
    private int mBgColor;
    private int mTxtColor;
    private Button mBtnAction;
    private ImageView mImvContent;
    private Bitmap imageBitmap;

    private CodeRedeemDialog.CodeType mType;

    private Timer barcodeRefreshTimer = null;
    /**
     * The timer period in milliseconds, so 60000 rebuilds the QR code once a minute.
     */
    private static int REFRESH_INTERVAL = 60000;
    private JsonObject baseJsonObject;
    private String fanId;

    /**
     * The framework calls this no-argument constructor when it recreates the fragment, and in that
     * case every field keeps its default value.
     */
    public NewAppDialog() {
    }

    public NewAppDialog(String message, String imgUrl, String btnLabel, ResultCallback mCallback, boolean isAutoDissmiss) {
        this.imgUrl = imgUrl;
        this.message = message;
        this.btnLabel = btnLabel;
        this.mCallback = mCallback;
        this.isAutoDissmiss = isAutoDissmiss;
    }

    /**
     * No image URL is set here, so the image view is filled only by the QR code that updateBarcode
     * produces.
     */
    public NewAppDialog(String message, String fanId, JsonObject baseJsonObject, String btnLabel, ResultCallback mCallback, boolean isAutoDissmiss) {
        this.message = message;
        this.btnLabel = btnLabel;
        this.mCallback = mCallback;
        this.isAutoDissmiss = isAutoDissmiss;
        this.baseJsonObject = baseJsonObject;
        this.fanId = fanId;
    }

    private void initViews(View layout) {
        mBtnAction = layout.findViewById(R.id.dialog_app_action_btn);
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is cleared after its first call, so a later click or back press
                // cannot report again.
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });
        mImvContent = layout.findViewById(R.id.dialog_app_img_content);
        // The message and the image show only when given.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = layout.findViewById(R.id.dialog_app_txt_message);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mActivity).load(imgUrl).into(mImvContent);
        }
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSuccess(code);
                    mCallback = null;
                }
                dismiss();
            }
        });

        if(isAutoDissmiss){
            // The delayed post uses dismissAllowingStateLoss, so dismissing still works if the
            // activity has already saved its state.
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            },TIME);
        }
    }

    private void setTheme(View layout) {
        mBtnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mBgColor));
        mBtnAction.setTextColor(mTxtColor);
    }

    /**
     * Timer callbacks run on the timer's own thread, so the work is posted to the UI thread before
     * any view is touched.
     */
    private void updateBarcode() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both width and height use this value, which gives a square 160 dp bitmap.
                int width = AppUtils.dpToPx(160.0F);
                try {
                    Utility.updateJsonWithHash(baseJsonObject, fanId, ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId());
                    // If encoding throws WriterException, imageBitmap keeps its earlier value. On
                    // the first run that value is null, so the image is hidden.
                    imageBitmap = BarCodeUtil.encodeAsBitmap(baseJsonObject.toString(), BarcodeFormat.QR_CODE, width, width);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                if (imageBitmap != null) {
                    mImvContent.setImageBitmap(imageBitmap);
                } else {
                    mImvContent.setVisibility(View.GONE);
                }
                Logger.logInfo("updateBarcode", "run: Barcode Refreshed");
                ToastHelper.showShortToast(mActivity, "QR Code Refreshed!");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog exists, so getDialog() here returns the window to animate and
        // dim at 0.85.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Activity activity) {
        // This cast throws ClassCastException if the host activity is not a HolderActivity.
        mActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // When shouldExitWindow is true, cancelling reports code to the callback as well.
        if (shouldExitWindow) {
            mCallback.onSuccess(this.code);
        }
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, because onCreateDialog reads it back through getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back press dismisses rather than cancels, so onCancel does not run here and the
                // timer is stopped only in onStop.
                if (mCallback != null) {
                    if (shouldExitWindow) {
                        mCallback.onSuccess(code);
                    }
                    mCallback = null;
                }
                NewAppDialog.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_app, null);
        // A tap on the root view dismisses the dialog without calling the callback.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        initViews(root);
        if (!TextUtils.isEmpty(btnLabel)) {
            mBtnAction.setText(btnLabel);
        }
        if (baseJsonObject != null) {
            barcodeRefreshTimer = new Timer("refreshTimer");
            // A delay of 0 draws the first QR code immediately. A cancelled Timer cannot be
            // reused, so each call to onCreateView creates a new one.
            barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    updateBarcode();
                }
            }, 0, REFRESH_INTERVAL);
        }

        return root;
    }

    @Override
    public void onStop() {
        if (barcodeRefreshTimer != null) {
            barcodeRefreshTimer.cancel();
        }
        super.onStop();
    }
}
