/*
 * Shows a web page inside a holder page. onCreateView inflates the layout, reads the address from
 * the "DATA_BUNDLE_WEB_URL" argument, and then initUI configures the WebView and loads that
 * address. The layout's progress bar stays visible until a page finishes loading, and then the
 * client hides it.
 */
package com.galnevel.utilities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.smokinjoes.R;

public class WebBrowserFragment extends HolderPageFragment
{
	private View		rootLayout;
	private WebView		webView;
	private ProgressBar	progress;

	private String		webUrl;

	/**
	 * Must run after rootLayout, progress and webUrl are set, since it looks up the WebView in
	 * rootLayout and reads webUrl without a null check.
	 */
	private void initUI()
	{
		this.webView = this.rootLayout.findViewById(R.id.WebView_promoDescriptionWebUrl);

		this.webView.setPadding(0, 0, 0, 0);
		this.webView.setInitialScale(50);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		// Cached content is served when present, even if stale, and the network is used only
		// otherwise.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		this.webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				progress.setVisibility(View.GONE);
				super.onPageFinished(webView, url);
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(webView, url, favicon);
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});

		String url = this.webUrl;
		if (!url.contains("http"))
		{
			url = "http://" + url;
		}
		this.webView.loadUrl(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootLayout = inflater.inflate(R.layout.web_browser_fragment, null, false);

		this.progress = this.rootLayout.findViewById(R.id.ProgressBar);
		// Arguments must be set before the fragment is shown; a missing bundle or key fails here
		// or in initUI.
		this.webUrl = this.getArguments().getString("DATA_BUNDLE_WEB_URL");

		this.initUI();
		return this.rootLayout;
	}
}
