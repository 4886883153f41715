package com.galnevel.utilities;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.smokinjoes.R;

/**
 * Shows the PDF at the "URL" argument inside the app. The WebView can't render a PDF itself, so
 * the link is opened in the embedded Google Docs viewer.
 */
public class ViewPDFFragment extends HolderPageFragment
{
	private static final String	PDF_VIEWER_URL	= "https://docs.google.com/gview?embedded=true&url=";

	private View				rootLayout;
	private WebView				webView;
	private ProgressBar			progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootLayout = inflater.inflate(R.layout.view_pdf_fragment, null, false);

		this.progress = this.rootLayout.findViewById(R.id.ProgressBar);
		this.webView = this.rootLayout.findViewById(R.id.webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		String pdfUrl = this.getArguments().getString("URL");
		this.webView.loadUrl(PDF_VIEWER_URL + Uri.encode(pdfUrl));
		return this.rootLayout;
	}
}
