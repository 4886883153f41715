/*
 * Shows a dialog with a WebView that loads the membership purchase page and reports the outcome to
 * a ResultCallback. The constructor stores the amount, request type, extra query text and
 * callback. onCreate builds the purchase URL from these plus fan, app and device ids, or restores
 * it from saved state. onCreateView sets up the WebView and its JavaScript bridge, and onStart
 * loads the URL once with a session id header. The page ends the flow by calling PaymentComplete
 * or PaymentFail through the bridge, or a main-frame load error ends it; each path dismisses the
 * dialog and calls the callback.
 */
package app.vip.plans;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import app.util.Logger;
import app.util.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class PaymentDialogFragment extends SessionExpiredFragment {
	private HolderActivity holderActivity;
	private String paymentUrl;
	private WebView webView;
	private View contentView;
	/**
	 * Null-checked before each call, so a dialog without a callback only dismisses itself.
	 */
	private ResultCallback callback;
	/**
	 * Parsed from the constructor's string with Float.valueOf, so a non-numeric amount throws
	 * NumberFormatException there; it enters the URL in Float form, e.g. "10" becomes amount=10.0.
	 */
	private Float amount;
	private String requestType;
	private String extraParams;
	private static final String TAG = PaymentDialogFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (callback == null) {
			dismissAllowingStateLoss();
		}
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
		String fanid = UserController.getInstance(holderActivity).getFanModel(holderActivity).getFanId();
		String mobappid = holderActivity.app.getAppId();
		// On recreation the no-arg constructor leaves amount, requestType and extraParams unset,
		// so the URL saved in onSaveInstanceState is reused instead of being rebuilt.
		if (savedInstanceState != null) {
			this.paymentUrl = savedInstanceState.getString("payment_url");
		} else {
			// Query values are joined as they are, with no URL encoding, and platform is fixed at
			// 2.
			this.paymentUrl = APIs.SNP_V1_MEMBERSHIP_PURCHASE_PLAN + "?mobapp_id=" + mobappid + "&fan_id="
					+ fanid + "&amount=" + amount + "&platform=2&request_type=" + requestType
					+ "&device_id=" + Utility.getUniqueIdentifierOfDevice(holderActivity);
			if (!TextUtils.isEmpty(extraParams)) {
				// extraParams is appended verbatim, so it must already start with "&" and be
				// encoded to add valid query parameters.
				paymentUrl += extraParams;
			}
		}
		Logger.logInfo(PaymentDialogFragment.class.getName(), paymentUrl);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = holderActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);

		contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);

		webView = contentView.findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			// Belongs to this client instance and is never reset, so after one main-frame error
			// every later page finish also calls handleFailure, where the completed flag drops the
			// repeat.
			private boolean loadFailed = false;

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				Logger.logVerbose(TAG, "URL > " + request.getUrl().toString() + "/n" + "Code " + errorResponse.getStatusCode());
				// Compared with the request URL as a parsed Uri, so only a 403 on exactly the
				// purchase URL, query included, counts; 403s on other resources are only logged.
				Uri uri = Uri.parse(paymentUrl);

				// A 403 on the payment page itself means the fan session has expired
				if (errorResponse.getStatusCode() == 403 && (request.getUrl().equals(uri))) {
					// Session expiry is broadcast locally instead of going through the callback,
					// so this path neither dismisses the dialog nor calls the callback.
					Intent sessionExpIntent = new Intent("BCAST_FAN_SESSSION_EXPIRED");
					LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(sessionExpIntent);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				contentView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
				// loadFailed is set by onReceivedError, so a page that finishes after an error
				// passes the generic network message on, which is dropped once a failure was reported.
				if (loadFailed && isAdded()) {
					handleFailure(holderActivity.getString(R.string.network_msg_error));
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				contentView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame errors end the flow; failed images or scripts on the page are
				// ignored.
				if (request.isForMainFrame() && PaymentDialogFragment.this.isAdded()) {
					handleFailure(error.getDescription().toString());
					loadFailed = true;
				}

			}

		});
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the page to reach the JSInterface bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());

		// The page calls JSInterface.PaymentComplete or PaymentFail; only methods annotated with
		// @JavascriptInterface are exposed to it.
		webView.addJavascriptInterface(new PaymentJsInterface(), "JSInterface");
		return contentView;
	}

	/**
	 * Keeps onStart from reloading the page each time the dialog is started again.
	 */
	private boolean urlLoaded;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a HolderActivity, or this cast throws ClassCastException. onAttach runs
		// before onCreate, which uses this field.
		holderActivity = (HolderActivity) context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	@Override
	public void onStop() {

		// Clears the force-not-fullscreen flag that onStart adds, leaving both flags cleared on
		// the host window.
		holderActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		holderActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onStop();
	}

	private boolean completed = false;

	private void handleFailure(String data) {
		// Failures also set completed, so one page load reports at most one failure, even when
		// both onReceivedError and onPageFinished see it.
		if (!completed) {
			completed = true;
			if (this.isAdded())
				dismissAllowingStateLoss();
			if (callback != null)
				callback.onFailure(data);
		}
	}

	/**
	 * Compares only scheme and host, ignoring case, so any path on the same origin passes, while
	 * http against https or another host fails. A null URL, or a payment URL without a host or
	 * scheme, gives false.
	 */
	private boolean isPaymentOrigin(String url) {
		if (url == null || paymentUrl == null) {
			return false;
		}
		Uri current = Uri.parse(url);
		Uri payment = Uri.parse(paymentUrl);
		return payment.getHost() != null
				&& payment.getHost().equalsIgnoreCase(current.getHost())
				&& payment.getScheme() != null
				&& payment.getScheme().equalsIgnoreCase(current.getScheme());
	}

	private void handleSuccess(String  data) {
		// Marks the flow done so a later load error or PaymentFail is dropped by handleFailure.
		completed = true;
		if (this.isAdded())
			dismissAllowingStateLoss();
		if (callback != null)
			callback.onSuccess(data);
	}

	// Bridge called by the payment page's JavaScript
	class PaymentJsInterface {
		@JavascriptInterface
		public void PaymentComplete(final String data) {
			// Bridge methods are called on a WebView background thread, so the work moves to the
			// UI thread before it touches the WebView or the dialog.
			holderActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Success counts only while the WebView shows a page on the purchase URL's
					// scheme and host, so a page from another origin can't report success.
					if (webView != null && isPaymentOrigin(webView.getUrl())) {
						handleSuccess(data);
					}
				}
			});
		}

		@JavascriptInterface
		public void PaymentFail(final String data) {
			holderActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleFailure(data);
				}
			});
		}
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

			Map<String, String> extraHeaders = new HashMap<String, String>();
			// The session id is sent as an s_id header with this initial load.
			extraHeaders.put("s_id", holderActivity.getFanModel().getSid());
			webView.loadUrl(paymentUrl, extraHeaders);
			urlLoaded = true;
		}
		// While the dialog is showing, the host window is forced out of fullscreen.
		holderActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		holderActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onStart();

	}

	/**
	 * The system uses this no-arg constructor when it recreates the fragment, which is why
	 * onCreate restores the URL from saved state.
	 */
	public PaymentDialogFragment() {
	}

	public PaymentDialogFragment(String amount, ResultCallback paymentCallBack, String requestType, String extraParams) {

		this.callback = paymentCallBack;
		this.amount = Float.valueOf(amount);
		this.requestType = requestType;
		this.extraParams = extraParams;
	}

	private HomeTabData homeTabData;

}
