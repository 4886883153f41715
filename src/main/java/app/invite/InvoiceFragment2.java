/*
 * Shows an invoice page in a WebView and lets the user email it or share its link. onCreate reads
 * the tab data, invoice URL and type from the fragment arguments and takes two colours from the
 * host activity. onCreateView inflates the layout, loads the URL or shows a notice dialog when it
 * is empty, and then tints the buttons. The email button opens a dialog that validates an address
 * and uses invoiceType to pick one of three endpoints; on success each shows the server's
 * "result.message" in a snackbar. addObservers and removeObservers attach and detach this fragment
 * as click listener on both buttons.
 */
package app.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.webtab.EmptyWebChromeClient;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment2 extends HolderPageFragment implements View.OnClickListener, Keys {

	private ProgressBar	progressBar;
	private WebView		webView;
	private ImageButton	emailButton, shareButton;
	private HomeTabData	tabData;

	/**
	 * Read from the host activity in onCreate and applied in applyTintColors to the two button
	 * icons and their container.
	 */
	private int			backgroundColor, tintColor;

	/**
	 * Comes from the "invoice_url" argument; it is loaded into the web view, sent as the "link"
	 * request parameter and shared as text.
	 */
	private String		invoiceUrl;
	/**
	 * Comes from the "type" argument and is 0 when the argument is absent, which routes the email
	 * to the reward-receipt endpoint, since 0 matches neither receiptType nor 4.
	 */
	private int			invoiceType;

	/**
	 * An invoiceType equal to this value sends through sendInvoiceEmail instead of the
	 * access-token calls.
	 */
	private int			receiptType	= 1;

	/**
	 * Finds the progress bar and buttons in rootView, so it must run after inflation. With a
	 * non-empty URL it builds the web view and loads the page; otherwise webView stays null and,
	 * if the fragment is attached, a non-cancelable dialog titled with the tab's custom name is
	 * shown, which needs tabData to be non-null.
	 */
	private void initUI() {
		progressBar = rootView.findViewById(R.id.frag_invoice_progress);
		emailButton = rootView.findViewById(R.id.frag_invoice_btn_email);
		shareButton = rootView.findViewById(R.id.frag_invoice_btn_share);

		if (!TextUtils.isEmpty(invoiceUrl)) {
			initWebView();
			webView.loadUrl(invoiceUrl + "");
		} else if (isAdded()) {
			new AlertDialog.Builder(getActivity()).setTitle(tabData.getTabCustomName()).setCancelable(false)
					.setMessage(R.string.no_about_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// No page load will hide the spinner on this path, so the OK button
							// hides it.
							progressBar.setVisibility(View.GONE);
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Enables JavaScript and geolocation for the invoice page; the client's only added behaviour
	 * is hiding the progress bar when a page finishes.
	 */
	private void initWebView() {
		webView = rootView.findViewById(R.id.frag_invoice_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(webView, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default WebViewClient result lets the WebView follow links itself, so the
				// invoice stays inside this view.
				return super.shouldOverrideUrlLoading(webView, url);

			}
		});
		webView.setWebChromeClient(new EmptyWebChromeClient() {});
	}

	/**
	 * SRC_ATOP paints tintColor over the icons' opaque pixels only. This uses the buttons found in
	 * initUI, so it must run after it.
	 */
	private void applyTintColors() {
		emailButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		shareButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		rootView.findViewById(R.id.frag_invoice_btn_contnr).setBackgroundColor(backgroundColor);
	}

	@Override
	public void addObservers() {
		emailButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frag_invoice_btn_email:
				// Builds the send-invoice dialog: an address field, plus a checkbox that copies
				// the stored user email into the field.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				LayoutInflater inflater = mActivity.getLayoutInflater();
				View view = inflater.inflate(R.layout.dialog_send_invoice, null);
				builder.setView(view);
				final EditText emailEditText = view.findViewById(R.id.dialog_invoice_et_email);
				final AppCompatCheckBox checkBox = view.findViewById(R.id.dialog_invoice_chkbx);
				final String userEmail = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
				// Without a stored email there is nothing to copy, so the checkbox is hidden.
				if (TextUtils.isEmpty(userEmail)) {
					checkBox.setVisibility(View.GONE);
				} else {
					// Checking fills in the stored email. Unchecking clears the field only if it
					// still matches that email, ignoring case, so an address the user typed is
					// kept.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								emailEditText.setText(userEmail);
							} else {
								if (emailEditText.getText().toString().equalsIgnoreCase(userEmail)) {
									emailEditText.setText("");
								}
							}
						}
					});
				}
				emailEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!emailEditText.getText().toString().equalsIgnoreCase(userEmail)) {
							checkBox.setChecked(false);
						}
					}
				});
				builder.setTitle("Send invoice to email").setCancelable(true).setPositiveButton("Send Email", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String emailId = emailEditText.getText().toString();
						if (Utility.isValidEmail(emailId, mActivity)) {
							// Routing: type 1 goes to the plain email endpoint, type 4 to the
							// order-receipt endpoint, and any other value to the reward-receipt
							// endpoint. An invalid address only shows a toast.
							if (invoiceType == receiptType) {
								sendInvoiceEmail(emailId);
							} else {
								if (invoiceType == 4) {
									sendInvoiceWithToken(emailId, false);
								} else {
									sendInvoiceWithToken(emailId, true);
								}
							}
							dialog.dismiss();
						} else
							ToastHelper.showShortToast(mActivity, R.string.error_msg_invalid_email);
					}
				}).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;

			case R.id.frag_invoice_btn_share:
				// Shares the invoice URL itself, not the page content.
				Utility.shareTextContent(mActivity, invoiceUrl);
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, tabData and invoiceUrl stay null and invoiceType stays 0, which leads
		// initUI to the notice-dialog branch.
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabData = bundle.getParcelable("HOME_TAB_DATA");
			invoiceUrl = bundle.getString("invoice_url");
			invoiceType = bundle.getInt("type");
		}

		getActivity().getPackageManager();

		backgroundColor = mActivity.getBackgroundColor();
		tintColor = mActivity.getTextColor();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUI must come before applyTintColors, because the second uses the button references
		// the first sets.
		rootView = inflater.inflate(R.layout.frag_user_invoice, null, false);
		initUI();
		applyTintColors();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// webView is non-null only when a URL was loaded. Loading is stopped and the page blanked
		// before the view is torn down.
		if (webView != null) {
			webView.stopLoading();
			webView.loadUrl("about:blank");
		}
		super.onDestroyView();
	}

	@Override
	public void removeObservers() {
		emailButton.setOnClickListener(null);
		shareButton.setOnClickListener(null);
	}

	/**
	 * Posts the link and address through app.execute. On success the response text must parse as
	 * JSON with a "result" object, otherwise the JSONException is only printed; a missing
	 * "message" gives an empty string from optString.
	 */
	private void sendInvoiceEmail(String emailId) {

		RequestBuilder builder = new RequestBuilder();
		builder.addParam("link", invoiceUrl);
		builder.addParam("email", emailId);
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onFailure(Object result) {

			}

			@Override
			public void onSuccess(Object result) {
				String response = result.toString();
				try {
					JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
					SnackbarHelper.showIndefiniteMessage(rootView, jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		app.execute((ApiContext) mActivity, APIs.WALLET_MONEY_INVOICE_EMAIL_URL, callback, builder);
	}

	/**
	 * Adds the app id and a Unix timestamp in whole seconds, for example 1700000000123 ms becomes
	 * "1700000000". The flag chooses between the reward-receipt and order-receipt endpoints; the
	 * response is handled as in sendInvoiceEmail.
	 */
	private void sendInvoiceWithToken(String emailId, boolean isRewardReceipt) {
		RequestBuilder builder = new RequestBuilder();
		builder.addParam("link", invoiceUrl);
		builder.addParam("mobapp_id", mActivity.app.getAppId());
		builder.addParam("timestamp", (System.currentTimeMillis() / 1000) + "");
		builder.addParam("email", emailId);
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onFailure(Object result) {

			}

			@Override
			public void onSuccess(Object result) {
				String response = result.toString();
				try {
					JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
					SnackbarHelper.showIndefiniteMessage(rootView, jsonObject.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		if (isRewardReceipt) {
			BaseAPIController.callWithAccessToken(mActivity, callback, APIs.WALLET_MONEY_URBAR_EMAIL_URL, builder, true);
		} else {
			BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V1_SEND_ORDER_RECEIPT, builder, true);
		}
	}
}
