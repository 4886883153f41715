/*
 * Shows the web page whose address arrives as the "invoice_url" argument, with a spinner over it
 * until the page has finished loading. onCreate reads the address, onCreateView inflates the
 * layout and calls initUI to set up and start the web view, and onDestroyView stops any load still
 * running.
 */
package app.invite;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.webtab.EmptyWebChromeClient;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.smokinjoes.R;

/**
 * Shows an order's tracking page in a web view. Unlike InvoiceFragment2 it offers no e-mail or
 * share button.
 */
public class InvoiceFragment extends HolderPageFragment {

	private ProgressBar	progressBar;
	private WebView		webView;

	/**
	 * Set in onCreate, which runs before onCreateView, so initUI already sees it; it stays null
	 * when the fragment has no arguments.
	 */
	private String		invoiceUrl;

	private void initUI() {
		progressBar = rootView.findViewById(R.id.frag_track_order_progress);
		webView = rootView.findViewById(R.id.frag_track_order_webview);
		// Without a URL there is nothing to load, so the spinner is hidden at once.
		if (TextUtils.isEmpty(invoiceUrl)) {
			progressBar.setVisibility(View.GONE);
			return;
		}
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		// The client does one thing: it hides the spinner once loading ends, including after
		// redirects have finished.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new EmptyWebChromeClient() {});
		webView.loadUrl(invoiceUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			invoiceUrl = bundle.getString("invoice_url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_track_order, null, false);
		initUI();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// webView is assigned in initUI even when there is no URL, so it is null only if the view
		// was never created.
		if (webView != null) {
			webView.stopLoading();
		}
		super.onDestroyView();
	}
}
