/*
 * Loads a web form for the current fan in a WebView and lets the page report its outcome back to
 * the app. onCreate reads the base link from the arguments; onCreateView wires the WebView client
 * and a JavaScript bridge, fills the session header and loads a URL built from the link, app id
 * and fan id. A progress view shows while a page loads, and an error on the older onReceivedError
 * callback pops the fragment with a toast. The page ends the flow by calling cancel, error,
 * loginError or success on the bridge, each of which leaves the screen on the UI thread. After
 * recreation the page comes from the saved WebView state instead of a new load.
 */
package app.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ToastHelper;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.HashMap;

public class WebFormFragment extends HolderPageFragment {

    /**
     * Static, so it is shared by every instance and holds the value from the most recently created
     * one; the bridge reads it to decide whether to stop the navigation controller.
     */
    public static boolean fromPush;
    private String bundleUrl;
    private WebView webView;
    /**
     * Headers sent with the form request; appendSessionId fills it and loadUrl passes it to the
     * WebView.
     */
    private HashMap<String, String> extraHeaders = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            bundleUrl = bundle.getString("bundle_url");
            fromPush = bundle.getBoolean("PARAM_FROM_PUSH");
        }
        // Clears the shared sIsFromGCM flag each time a form fragment is created.
        AppConstants.sIsFromGCM = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.webview_custom_form, container, false);
        webView = rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            // Set by the older onReceivedError overload; once it is true, onPageFinished shows the
            // network error message instead of hiding the progress.
            private boolean loadFailed;

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.logVerbose("CHECKOUT", "onLoadResource: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logVerbose("CHECKOUT", "onPageFinished: " + url);
                if (!loadFailed) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    mActivity.hideProgress("");
                } else {
                    mActivity.showProgress(app.getString(R.string.network_msg_error));
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logVerbose("CHECKOUT", "onPageStarted: " + url);
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }

            // This overload only logs and defers to the default handling; the older overload below
            // is the one that stops the load and leaves.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.logVerbose("CHECKOUT", "onReceivedError: " + error.getErrorCode());
                Logger.logVerbose("CHECKOUT", "onReceivedError: " + error.getDescription());
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.logVerbose("CHECKOUT", "onReceivedHttpError: " + errorResponse.getStatusCode());
                Logger.logVerbose("CHECKOUT", "onReceivedHttpError: " + errorResponse.getReasonPhrase());
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Only logs, then defers to WebViewClient's default handling of the certificate error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.logVerbose("CHECKOUT", "onReceivedSslError: " + error.getUrl());
                Logger.logVerbose("CHECKOUT", "onReceivedSslError: " + error.getPrimaryError());
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logVerbose("CHECKOUT", "onReceivedError: " + failingUrl);

                // Stops the load, pops this fragment off the back stack at once and shows the
                // checkout error toast; loadFailed then tells onPageFinished, which may still fire
                // for this load, to show the error message.
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                ToastHelper.showLongToast(mActivity, app.getString(R.string.toast_checkout_error));
                mActivity.hideProgress("");
                loadFailed = true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The page reaches the JavascriptBridge methods under the name JSInterface.
        webView.addJavascriptInterface(new JavascriptBridge(), "JSInterface");
        webView.getSettings().setAppCacheEnabled(false);
        // With caching off, each open fetches the form page from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // When recreated, the page comes back through restoreState in onViewStateRestored, and
        // loading here would replace it. appendSessionId runs first so the header is already in
        // the map when the request goes out.
        if (savedInstanceState == null) {
            appendSessionId();
            loadUrl();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the header map from the current session id on every resume; an empty id leaves
        // it empty.
        appendSessionId();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's page and history so onViewStateRestored can bring them back.
        webView.saveState(outState);
    }

    @Override
    public void onStart() {

        // Takes the window out of fullscreen and resizes it for the soft keyboard so form fields
        // stay visible while typing; onStop clears both fullscreen flags again.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    private void loadUrl() {
        Logger.logInfo(BaseHomeTabFragment.TAG, "loadURL: ");
        StringBuilder builder = new StringBuilder();
        // Builds link/appId/fanId; for example, base link "form" with app id 12 and fan id 34
        // gives "form/12/34", and with no fan id it ends in "form/12/".
        builder.append(bundleUrl).append("/").append(app.getAppId()).append("/");
        if (!SnapTextUtil.isEmpty(mActivity.getFanId())) {
            builder.append(mActivity.getFanId());
        }
        String url = builder.toString();
        Logger.logInfo(BaseHomeTabFragment.TAG, "onResume: customform url" + url);
        webView.loadUrl(url, extraHeaders);
    }

    // Sends the fan's session id as a request header with the form page
    private void appendSessionId() {
        try {
            // Cleared first so an earlier session id does not linger when the current one is
            // empty.
            extraHeaders.clear();
            String sid = mActivity.getFanModel().getSid();
            if (!SnapTextUtil.isEmpty(sid)) {
                String temp = "s_id";
                extraHeaders.put(temp, sid);
                Logger.logInfo(BaseHomeTabFragment.TAG, "appendSessionID");
            }
        } catch (Exception e) {
            // Any exception while reading the sid leaves the map cleared and is only logged.
            Logger.logDebug(BaseHomeTabFragment.TAG, "onCreateView: fail to append session" + e.getMessage());
        }
    }

    /**
     * Methods called by the page's JavaScript. They run on a WebView background thread, so each
     * one moves its work to the UI thread before touching views or fragments.
     */
    class JavascriptBridge {

        @JavascriptInterface
        public void cancel() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.onBackPressed();
                    // When the form was opened from a push, the navigation controller is also told
                    // to stop.
                    if (fromPush) {
                        mActivity.navigationController.onNavigatorStopped();
                    }
                }
            });
        }

        @JavascriptInterface
        public void error(final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showLongToast(mActivity, "" + message);
                    // Shows the page's message and pops this fragment at once; concatenating with
                    // "" turns a null message into the text "null" instead of failing.
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    if (fromPush) {
                        mActivity.navigationController.onNavigatorStopped();
                    }
                }
            });
        }

        @JavascriptInterface
        public void loginError() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the fan to log in; the callback's onShow opens the login section as a
                    // child screen and onDismiss pops this form.
                    String message = mActivity.getString(R.string.lbl_login_to_use_feature_default);
                    Utility.showOKAndCancelDialogWithCallback(mActivity, message, new DialogCallback() {
                        @Override
                        public void onShow() {
                            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity, false);
                        }

                        @Override
                        public void onDismiss() {
                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void success(final String message) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notifies local receivers of BCAST_REFRESH_POLLING, then removes the WebView
                    // client so the page callbacks above stop reacting before the fragment is
                    // left.
                    Intent intent = new Intent("BCAST_REFRESH_POLLING");
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    webView.setWebViewClient(null);
                    Utility.showDialog(mActivity, "", message);
                    mActivity.onBackPressed();
                    if (fromPush) {
                        mActivity.navigationController.onNavigatorStopped();
                    }
                }
            });
        }
    }

}
