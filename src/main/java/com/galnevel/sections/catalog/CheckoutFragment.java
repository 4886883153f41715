/*
 * Shows an ordering page in a WebView and ends the checkout when the page reports back through a
 * JavaScript bridge. In normal mode the URL comes from the fragment arguments and is loaded on the
 * first onStart. In paged mode nothing loads until onPagerStepUpdated builds the full address. The
 * bridge callbacks run only while the web view shows the same scheme, host and port as
 * orderingUrl. A completed payment broadcasts "order_placed", records the first order id and
 * empties the ShoppingCart items.
 */
package com.galnevel.sections.catalog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import app.util.Logger;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

import java.util.Arrays;
import java.util.List;

/**
 * Implementing the pager step listener lets paged checkout defer loading until its step is
 * reached.
 */
public class CheckoutFragment extends HolderPageFragment implements OnPagerStepUpdateListener {


    private HomeTabData homeTabData;
    /**
     * This is the address that gets loaded and the origin that isOrderingPageLoaded compares
     * against. It is saved and restored, so a recreated fragment checks against the same origin.
     */
    private String      orderingUrl;
    /**
     * Set once a load has been issued so that onStart loads only the first time. It is not saved,
     * so a recreated fragment loads again.
     */
    private boolean     pageLoaded;
    private View        rootView;
    private WebView     webView;
    /**
     * When true, PaymentComplete also pops this fragment off the back stack.
     */
    private boolean     comingFromCart;
    /**
     * Set by PaymentComplete; after that, EditCart calls from the page are ignored.
     */
    private boolean     orderPlaced;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Saved state wins over the arguments; its keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            homeTabData = (HomeTabData) savedInstanceState.getParcelable("HOME_TAB_DATA");
            orderingUrl = savedInstanceState.getString("OrderingURL");
            comingFromCart = savedInstanceState.getBoolean("is_coming_from_cart", comingFromCart);
        } else {
            Bundle bundle = getArguments();
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            // In paged mode the subscription id alone is kept for now; onPagerStepUpdated replaces
            // it with the full address.
            if (mActivity.app.isPagedCheckout()) {
                orderingUrl = CatalogFacade.getSubscriptionId();
            } else {
                orderingUrl = bundle.getString("URL");
            }

            comingFromCart = bundle.getBoolean("is_coming_from_cart", comingFromCart);
        }
        super.onCreate(savedInstanceState);
        // Keeps the keyboard open and resizes the window, so form fields in the page stay above
        // it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The progress overlay starts visible and stays up until the first page finishes without
        // an error.
        rootView = mActivity.getLayoutInflater().inflate(R.layout.webview_generic, null);
        webView = rootView.findViewById(R.id.webview);
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {

            // Set only by the four-argument onReceivedError below; once set, onPageFinished no
            // longer hides the overlay.
            private boolean errorOccurred;

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.logVerbose("CHECKOUT", "onLoadResource: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logVerbose("CHECKOUT", "onPageFinished: " + url);
                if (!errorOccurred) {
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logVerbose("CHECKOUT", "onPageStarted: " + url);
                // Every navigation shows the overlay again; onPageFinished hides it.
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

            }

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

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.logVerbose("CHECKOUT", "onReceivedSslError: " + error.getUrl());
                Logger.logVerbose("CHECKOUT", "onReceivedSslError: " + error.getPrimaryError());
                super.onReceivedSslError(view, handler, error);
            }

            // The request-based overload above calls super, whose default forwards main-frame
            // failures to this method. It stops loading, leaves the overlay up, leaves the
            // checkout with a toast and flags the error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logVerbose("CHECKOUT", "onReceivedError: " + failingUrl);
                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                ToastHelper.showLongToast(mActivity, app.getString(R.string.toast_checkout_error));
                errorOccurred = true;
            }
        });
        // Without JavaScript the page could not call the JSInterface bridge.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        // The page reaches these methods as window.JSInterface; only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new CheckoutJsInterface(), "JSInterface");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Every request carries this fixed user-agent string instead of the device default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36 [FB_IAB/FB4A;FBAV/28.0.0.20.16;]");
        // The first taps step back through the web history. When there is none left, the listener
        // replaces itself with a plain onBackPressed and leaves, so later taps no longer consult
        // this web view.
        mActivity.navigationController.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.onBackPressed();
                        }
                    });
                    mActivity.onBackPressed();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onPagerStepUpdated(Object data) {
        // The address is the subscription id, then the catalog name, "/" and the fan id; for
        // example, prefix P, catalog "menu" and fan 42 give P + "menu/42".
        orderingUrl = CatalogFacade.getSubscriptionId() + CatalogFacade.getCurrentCatalogName() + "/"
                + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        webView.loadUrl(orderingUrl);
        // Setting the flag here stops onStart from issuing a second load.
        pageLoaded = true;
        Glide.with(this).load("https://assets.cdn.example/2399/Photo/Ah5vL8kPQdOJTh7CCotS_bitmap@3x.png");
        Glide.with(this).load("https://assets.cdn.example/2399/Photo/5VRYlOTzQb2nOK5xC56U_checkCircle07@3x.png");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putString("OrderingURL", orderingUrl);
        outState.putBoolean("is_coming_from_cart", comingFromCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Only the first start in non-paged mode loads. Paged mode waits for its step, and any
        // later start, such as returning from the background, just hides the overlay.
        if (!pageLoaded && !mActivity.app.isPagedCheckout()) {
            webView.loadUrl(orderingUrl);
            pageLoaded = true;
        } else {
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // The overlay covers the page while stopped, until the next onStart hides it or a load
        // finishes.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        super.onStop();
    }

    private boolean isOrderingPageLoaded() {
        String currentUrl = webView.getUrl();
        if (currentUrl == null || orderingUrl == null) {
            return false;
        }
        Uri page = Uri.parse(currentUrl);
        Uri ordering = Uri.parse(orderingUrl);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(ordering.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(ordering.getScheme())
                && page.getPort() == ordering.getPort();
    }

    /**
     * WebView calls these methods on its own background thread, so each one moves its view and
     * fragment work onto the UI thread. Each one also first checks that the ordering origin is
     * still shown.
     */
    class CheckoutJsInterface {

        @JavascriptInterface
        public void EditCart() {
            // Once the order is placed, the page's edit request is ignored.
            if (orderPlaced) {
                return;
            }
            Logger.logVerbose("CHECKOUT", "WebCheckoutJSInteface: ");

            // After a 1 ms post the work runs on the UI thread. It leaves checkout and, when
            // pickup is unavailable, empties the catalog cart kept by CatalogFacade.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isOrderingPageLoaded()) {
                                return;
                            }
                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                            if (!CatalogFacade.isPickupAvailable()) {
                                CatalogFacade.clearCart();
                            }
                        }
                    });

                }
            }, 1);

        }

        @JavascriptInterface
        public void PaymentFailed() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isOrderingPageLoaded()) {
                        return;
                    }
                    // Shows a short failure toast and leaves the checkout.
                    Toast.makeText(mActivity, "Order failed", Toast.LENGTH_SHORT).show();
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                }
            });

        }

        @JavascriptInterface
        public void PaymentComplete(final String data) {
            Logger.logVerbose("CHECKOUT", "PaymentComplete: ");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isOrderingPageLoaded()) {
                        return;
                    }
                    // Steps the web view back through its history before it is detached from its
                    // client.
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    // Without the client, later page events no longer toggle the overlay or
                    // trigger error handling, so the overlay shown next stays up.
                    webView.setWebViewClient(null);
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

                    // Local receivers of "order_placed" learn of the order before the fragment may
                    // be popped.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("order_placed"));
                    // Only a checkout opened from the cart leaves here; otherwise the fragment
                    // stays with the overlay shown.
                    if (comingFromCart) {
                        mActivity.getSupportFragmentManager().popBackStackImmediate();
                    }

                    orderPlaced = true;
                    // The text up to the first "/" is dropped: "ok/[{...}]" leaves "[{...}]". With
                    // no "/", indexOf gives -1, so the whole string is parsed.
                    int startIndex = data.indexOf("/");
                    String json = data.substring(startIndex + 1);
                    // The JSON must be an array of OrderItems; only the first element's orderId is
                    // passed to setFavourite, with false.
                    List<OrderItems> list = Arrays.asList(new Gson().fromJson(json, OrderItems[].class));
                    if (list.size() > 0) {
                        CatalogFacade.setFavourite(list.get(0).orderId, false);
                    }
                    // The placed order leaves its items behind in the cart, which are emptied; the cart keeps
                    // its outlet and order type for the next order.
                    ShoppingCart.getInstance(mActivity).clearCart();
                }
            });

        }


    }
}
