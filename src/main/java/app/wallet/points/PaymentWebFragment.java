/*
 * Shows the wallet points purchase page in a full-screen dialog WebView and reports how it ends
 * through the ResultCallback passed to the constructor. onCreate builds the page URL from the fan,
 * app, amount, request type and device id, or restores it from saved state. onStart loads that URL
 * once with the session header. The outcome is reported in one of three ways: the page's
 * JavaScript calls JsBridge, a main-frame load error occurs, or a 403 on the payment URL
 * broadcasts session expiry. The finished flag, shared by both notify methods, stops a failure
 * from being reported after any earlier outcome.
 */
package app.wallet.points;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Logger;
import app.util.ResultCallback;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

public class PaymentWebFragment extends SessionExpiredFragment {

    private static final String TAG = PaymentWebFragment.class.getSimpleName();
    private HolderActivity activity;
    private HomeTabData homeTabData;
    private View container;
    private WebView webView;
    /**
     * Set after the first load in onStart, so later starts of the same instance do not reload the
     * page and lose its progress; it is not written to saved state.
     */
    private boolean urlLoaded;
    private String paymentUrl;
    private ResultCallback callback;
    /**
     * Set by both notify methods; only notifyFailure checks it, so once any outcome has been
     * reported, further failures are dropped.
     */
    private boolean finished = false;
    private Float amount;
    private String requestType;
    private String extraParams;

    /**
     * Leaves callback null, so onCreate dismisses the dialog straight away; this is also the
     * constructor Android uses when it recreates the fragment.
     */
    public PaymentWebFragment() {
    }

    public PaymentWebFragment(String amount, ResultCallback callback, String requestType, String extraParams) {
        this.callback = callback;
        // Float.valueOf throws on a null or non-numeric string; the parsed Float is later
        // concatenated into the URL, so "10" is sent as "amount=10.0".
        this.amount = Float.valueOf(amount);
        this.requestType = requestType;
        this.extraParams = extraParams;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host activity is a HolderActivity; any other host throws ClassCastException
        // here.
        activity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Dismissing does not stop the rest of onCreate, which still builds the URL below.
        if (callback == null) {
            dismissAllowingStateLoss();
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        String fanId = UserController.getInstance(activity).getFanModel(activity).getFanId();
        String mobileAppId = activity.app.getAppId();
        if (savedInstanceState != null) {
            // A restored URL keeps the original amount and parameters, which matters because
            // amount, requestType and extraParams are constructor fields and are not restored.
            paymentUrl = savedInstanceState.getString("payment_url");
        } else {
            paymentUrl = APIs.WALLET_BUY_POINTS_URL + "?mobapp_id=" + mobileAppId + "&fan_id=" + fanId + "&amount=" + amount + "&platform=2&request_type=" + requestType + "&device_id=" + Utility.getUniqueIdentifierOfDevice(activity);
            if (!TextUtils.isEmpty(extraParams)) {
                // Appended verbatim after the fixed parameters, so extraParams must carry its own
                // leading "&" to form separate query parameters.
                paymentUrl += extraParams;
            }
        }
        Logger.logInfo(PaymentWebFragment.class.getName(), paymentUrl);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without a parent; the progress view stays hidden until onPageStarted shows it.
        container = activity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        container.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        webView = container.findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {

            // Per-client flag, set only by a main-frame error and never reset, so once set, every
            // later onPageFinished tries to report failure.
            private boolean hadError;

            @Override
            public void onPageFinished(WebView view, String url) {
                PaymentWebFragment.this.container.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                if (hadError) {
                    if (isAdded()) {
                        // The error path has normally reported already; finished makes this second
                        // call a no-op, so the callback still sees one failure.
                        notifyFailure(activity.getString(R.string.network_msg_error));
                    }

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                PaymentWebFragment.this.container.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images, scripts and other sub-resources are ignored; only a failed
                // main page ends the payment.
                if (isAdded() && request.isForMainFrame()) {
                    notifyFailure(error.getDescription().toString());
                    hadError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.logVerbose(TAG, "URL > " + request.getUrl().toString() + "/n" + "Code " + errorResponse.getStatusCode());
                // Uri equality compares the whole URL including its query, so only a 403 on
                // exactly the loaded payment URL broadcasts; 403s on redirects or other resources
                // are only logged.
                Uri expiredUrl = Uri.parse(paymentUrl);
                // A 403 on the payment page itself means the fan session has expired
                if (errorResponse.getStatusCode() == 403) {
                    if (request.getUrl().equals(expiredUrl)) {
                        Intent broadcastIntent = new Intent("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(broadcastIntent);
                    }
                }
            }
        });
        // The payment page needs JavaScript to reach JsBridge and DOM storage for its own state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts call the bridge as JSInterface.PaymentComplete(...) and
        // JSInterface.PaymentFail(...).
        webView.addJavascriptInterface(new JsBridge(), "JSInterface");

        return container;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("payment_url", paymentUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        if (!urlLoaded) {
            Map<String, String> headerMap = new HashMap<>();
            // The session id goes in an "s_id" header on the first request only; later navigations
            // inside the page do not carry it.
            headerMap.put("s_id", activity.getFanModel().getSid());
            webView.loadUrl(paymentUrl, headerMap);
            urlLoaded = true;
        }
        // These window flags are cleared again in onStop, so they are set on every start.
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

    private void notifySuccess(final String json) {
        finished = true;
        // The dialog is only dismissed while attached, but the callback is invoked either way,
        // after the dismissal.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (callback != null)
            callback.onSuccess(json);
    }

    /**
     * True only when the WebView's current page is https and its host equals the payment URL's
     * host ignoring case; an http page on the same host, a null WebView or no loaded page gives
     * false.
     */
    private boolean isOnPaymentHost() {
        String currentUrl = webView != null ? webView.getUrl() : null;
        if (currentUrl == null || paymentUrl == null) {
            return false;
        }
        Uri page = Uri.parse(currentUrl);
        String paymentHost = Uri.parse(paymentUrl).getHost();
        return "https".equalsIgnoreCase(page.getScheme())
                && paymentHost != null
                && paymentHost.equalsIgnoreCase(page.getHost());
    }

    private void notifyFailure(final String message) {
        if (!finished) {
            finished = true;
            if (isAdded()) {
                // Same order as notifySuccess: close the dialog first, then hand the message to
                // the caller.
                dismissAllowingStateLoss();
            }
            if (callback != null)
                callback.onFailure(message);
        }
    }

    // Called from the payment page's JavaScript
    class JsBridge {

        /**
         * Bridge methods run on a WebView background thread, so the work is posted to the UI
         * thread, where the current page's host is checked before success is accepted.
         */
        @JavascriptInterface
        public void PaymentComplete(final String status) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isOnPaymentHost()) {
                        notifySuccess(status);
                    } else {
                        Logger.logVerbose(TAG, "PaymentComplete ignored for page " + (webView != null ? webView.getUrl() : null));
                    }
                }
            });
        }

        @JavascriptInterface
        public void PaymentFail(final String message) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyFailure(message);
                }
            });
        }
    }
}
