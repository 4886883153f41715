/*
 * Shows a web payment page in a dialog and reports the outcome to the caller. The constructor
 * stores the amount, page id, fields and callback; onCreate builds the payment URL from them and
 * the saved fan id, and onStart loads that URL once. The page script calls PaymentComplete or
 * PaymentFail through the interface registered as "JSInterface". Both calls move to the UI thread,
 * notify the ResultCallback, close the dialog and show a message. paymentDone and failureReported
 * keep a failure from being reported after a success or more than once, and load errors in the
 * WebViewClient take the same failure path.
 */
package com.galnevel.genericpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment dialog that loads the web payment page for the amount
 * entered on the generic page.
 */

public class PaymentDialogFragment extends SessionExpiredFragment {


    private static final String TAG = PaymentDialogFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach; it must be a HolderActivity.
     */
    private HolderActivity activity;
    private View rootView;
    private WebView webView;
    /**
     * Payment URL, built in onCreate or restored from the saved state under "generic_page_url".
     */
    private String url;
    private HomeTabData tabData;
    /**
     * Keeps onStart from reloading the URL each time the dialog becomes visible again.
     */
    private boolean started;
    /**
     * Set on success so that any later failure call is ignored.
     */
    private boolean paymentDone = false;
    /**
     * Set once a failure has been reported, so it is reported only once.
     */
    private boolean failureReported = false;
    private ResultCallback callback;
    /**
     * Parsed from text, so "40" becomes 40.0 and appears in the URL as amount=40.0.
     */
    private Float amount;
    private String pageId;
    private String fieldsJson;

    public PaymentDialogFragment() {
    }

    /**
     * The values are kept in fields, not in the argument bundle. Recreated by the framework, the
     * dialog has no callback to report to, so it closes itself.
     */
    public PaymentDialogFragment(String amount, String gpID, String fields, ResultCallback callback) {
        this.callback = callback;
        this.amount = Float.valueOf(amount);
        this.pageId = gpID;
        this.fieldsJson = fields;
    }

    /**
     * Does nothing after a successful payment or an already reported failure. Otherwise it shows the message, reports failure to
     * the caller and closes the dialog.
     */
    private void onPaymentFailed(String result) {
        // The shared flags let both onReceivedError and onPageFinished call this for the same load
        // while only one report is made.
        if (!paymentDone && !failureReported) {
            failureReported = true;
            Utility.showOKDialogWithCallback(activity, result, new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onShow() {
                }
            });
            callback.onFailure(result);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Marks success first so that later failure calls are ignored, then notifies the caller and
     * closes the dialog. The message shown is the "description" field of the result JSON, or the
     * default text when the result is not JSON or has no such field. Back navigation runs when the
     * message dialog is shown.
     */
    private void onPaymentComplete(String result) {
        paymentDone = true;
        callback.onSuccess(result);

        dismissAllowingStateLoss();
        String description = " Payment Successfully Done! ";
        new com.google.gson.Gson();
        try {
            JSONObject jsonResult= new JSONObject(result);
            description = jsonResult.optString("description", " Payment Successfully Done! ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.showOKDialogWithCallback(activity, description, new DialogCallback() {
            @Override
            public void onShow() {
                activity.onBackPressed();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the custom window animation to the dialog window.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A dialog without a callback closes itself.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        // The fan id comes from the app's shared preferences. When it is empty, the fan_id
        // parameter is left out of the URL.
        SharedPreferences preferences = activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String fanId = preferences.getString("PREFS_FAN_ID", "");
        String mobappId = activity.app.getAppId();
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("generic_page_url");
        } else {
            // The fields JSON is Base64-encoded with the platform's DEFAULT flags before it goes
            // into the query.
            String field = Base64.encodeToString(fieldsJson.getBytes(), Base64.DEFAULT);
            // Example: app id A1, fan id F9, amount 40.0 and page id P give
            // ?mobapp_id=A1&fan_id=F9&amount=40.0&platform=2&generic_page_id=P&fields= followed by
            // the encoded fields.
            url = APIs.URL_GENERIC_PAGE_NEW + "?" +
                    "mobapp_id=" + mobappId +
                    (!TextUtils.isEmpty(fanId) ? "&fan_id=" + fanId : "") +
                    "&amount=" + amount +
                    "&platform=" + 2+
                    "&generic_page_id=" + pageId+
                    "&fields=" + field;
        }
        Logger.logInfo(TAG, url);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = activity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        // The progress overlay stays hidden for the whole load.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Remembers that this load hit an error so onPageFinished can report the failure.
            // onPaymentFailed reports a failure only once.
            private boolean pageErrored;

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reports a failure for a load that hit an error. onPaymentFailed ignores the call
                // if that failure was already reported.
                if (pageErrored) {
                    onPaymentFailed(getString(R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops the failed load, shows a toast and reports the failure, then flags the
                // error for onPageFinished.
                view.stopLoading();
                ToastHelper.showLongToast(activity, activity.getResources().getString(R.string.toast_checkout_error));
                onPaymentFailed(getString(R.string.network_msg_error));
                pageErrored = true;
            }
        });
        // JavaScript must be enabled for the page script to reach JSInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The page script calls PaymentComplete and PaymentFail under the name "JSInterface".
        webView.addJavascriptInterface(new PaymentJsInterface(), "JSInterface");
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", tabData);
        // The URL is saved so a recreated dialog can reuse it without rebuilding it.
        outState.putString("generic_page_url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        if (!started) {
            // Loads the URL only on the first start.
            webView.loadUrl(url);
            started = true;
        }
        // Forces non-fullscreen mode on the host window while the dialog is visible; onStop clears
        // both flags again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStart();
    }

    @Override
    public void onStop() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    // called by the payment page's JavaScript
    class PaymentJsInterface {
        @JavascriptInterface
        public void PaymentComplete(final String result) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPaymentComplete(result);
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String result) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onPaymentFailed(result);
                }
            });
        }
    }

}
