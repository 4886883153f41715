/*
 * A full-screen dialog fragment hosts a web page for picking a delivery address and passes the
 * chosen address back to its target fragment. When the view is created it asks the fused location
 * provider for a position, and either outcome of that request loads an address URL. The URL is
 * built from the app id, tab id, user id, preselected address and the coordinates, which are zero
 * when unknown. The page answers through a JavaScript bridge whose methods hop to the UI thread,
 * report a cancel or a CurrentDeliveryAddressData to the target's onActivityResult, and dismiss
 * the dialog. A receiver registered between onResume and onPause re-requests location when
 * providers change, and an error panel with a retry button replaces the web view when offline or
 * when a load fails.
 */
package com.galnevel.sections.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import app.location.FusedLocationProvider;
import app.location.LocationManager2;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

/**
 * Needs a target fragment before it is shown, because every bridge callback reports through
 * getTargetFragment(); the three-argument Location also casts it to LocationSelectionFragment.
 * Arguments must carry HOME_TAB_DATA, since loadAddressUrl reads its id.
 */
public class SelectAddressDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {
    private final static String TAG = SelectAddressDialog.class.getSimpleName();
    private HolderActivity holderActivity;
    private WebView webView;
    private View rootView;

    private HomeTabData homeTabData;

    /**
     * Taken from settings on first creation and carried through saved state.
     */
    private boolean guestMode;

    /**
     * Created in onAttach, so it exists before onCreateView calls requestLocation.
     */
    private FusedLocationProvider locationHelper;
    /**
     * Last known fix; null makes loadAddressUrl send zero coordinates.
     */
    private Location location;
    private String preSelectedAddress;

    /**
     * Callback to receive result when new location is acquired
     */
    private ResultCallback locationCallback = new ResultCallback() {
        @Override
        public void onFailure(Object value) {
            Logger.logInfo(TAG, "onFailure: " + value);
            loadAddressUrl();
            locationHelper.removeCallback(locationCallback);
        }

        @Override
        public void onSuccess(Object value) {
            Logger.logInfo(TAG, "onSuccess: " + value);
            // A success value that is not a Location leaves location as requestLocation left it,
            // null, so zeros are sent.
            if (value instanceof Location) {
                location = (Location) value;
            }
            loadAddressUrl();
            locationHelper.removeCallback(locationCallback);
        }
    };

    /**
     * Broadcast receiver for catching location on/off change
     */
    private BroadcastReceiver providersChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the fix first means the page reloaded by the callback uses fresh
            // coordinates or zeros, never the fix from before the change.
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                //When location services mode is changed
                location = null;
                if (locationHelper != null)
                    locationHelper.requestLocationUpdates(holderActivity, locationCallback);
            }
        }
    };

    /**
     * Registered on the web view as "JSInterface". Bridge calls do not arrive on the UI thread, so
     * each method posts its work there before touching fragments or dismissing.
     */
    private class AddressJsInterface {

        @JavascriptInterface
        public void Cancel() {
            holderActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancel carries no Intent data.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    dismiss();
                }
            });

        }


        @JavascriptInterface
        public void Location(String s) {
            holderActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CurrentDeliveryAddressData currentDeliveryAddressEntity = null;
                    try {
                        String result = new String(Base64.decode(s, 0));
                        Logger.logInfo(TAG, "run: " + result);
                        currentDeliveryAddressEntity = new Gson().fromJson(result, CurrentDeliveryAddressData.class);
                        // The untouched Base64 string is kept on the entity alongside the parsed
                        // fields.
                        currentDeliveryAddressEntity.setSelectedAddressBase64(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (currentDeliveryAddressEntity != null) {
                        Intent data = new Intent();
                        data.putExtra("BUNDLE_RESPONSE_DATA", currentDeliveryAddressEntity);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    } else
                        ToastHelper.showShortToast(holderActivity, getString(R.string.network_msg_error));

                    dismiss();
                }
            });

        }

        @JavascriptInterface
        public void Location(String lat, String lon, String add) {
            holderActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The target reads a CurrentDeliveryAddressData, as the Base64 variant hands
                    // back: the typed address at that position, and as its Base64 the same JSON.
                    CurrentDeliveryAddressData currentDeliveryAddressEntity = new CurrentDeliveryAddressData();
                    currentDeliveryAddressEntity.setLatitude(Double.parseDouble(lat));
                    currentDeliveryAddressEntity.setLongitude(Double.parseDouble(lon));
                    currentDeliveryAddressEntity.setDisplayAddress(add);
                    // NO_WRAP keeps the encoded JSON on one line with no trailing newline.
                    currentDeliveryAddressEntity.setSelectedAddressBase64(Base64.encodeToString(new Gson().toJson(currentDeliveryAddressEntity).getBytes(), Base64.NO_WRAP));
                    Intent data = new Intent();
                    data.putExtra("BUNDLE_RESPONSE_DATA", currentDeliveryAddressEntity);
                    ((LocationSelectionFragment) getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);

                    dismiss();
                }
            });
        }
    }

    /**
     * Example: app id "A", tab id "T", no fan id, no preselected address and a fix at 12.5, 77.6
     * give MANAGE_ADDRESS_NEW + "/A/T/0/0/lat:12.5/long:77.6". When offline nothing loads; the
     * error panel and a snackbar are shown instead.
     */
    private void loadAddressUrl() {
        if (Utility.isOnline(holderActivity)) {
            //Reset errors
            webView.clearHistory();
            // Hides the error panel left by an earlier failed attempt and shows the web view
            // again.
            showErrorState(false);

            String lat, lon;
            if (location != null) {
                lat = "lat:" + location.getLatitude();
                lon = "long:" + location.getLongitude();
            } else {
                // Without a fix the segments become "lat:0" and "long:0".
                lat = "lat:" + 0;
                lon = "long:" + 0;
            }

            // Load tab specific delivery addresses
            String userID = TextUtils.isEmpty(holderActivity.getFanId()) ? "0" : holderActivity.getFanId();
            String tabId = homeTabData.get_id();
            // This local shadows the field; an empty or null preselection is sent as "0", as a
            // missing fan id is above.
            String preSelectedAddress = !TextUtils.isEmpty(this.preSelectedAddress) ? this.preSelectedAddress : "0";

            String tabbedAddressUrl = APIs.MANAGE_ADDRESS_NEW + "/" + holderActivity.app.getAppId() + "/" + tabId + "/" + userID + "/" + preSelectedAddress + "/" + lat + "/" + lon;
            Logger.logInfo(SelectAddressDialog.class.getSimpleName(), "\n manageAddressUrl :" + tabbedAddressUrl);
            webView.loadUrl(tabbedAddressUrl);
        } else {
            showErrorState(true);
            SnackbarHelper.showMessage(holderActivity.navigationController.getContentView(), holderActivity.app.getString(R.string.msg_no_network));
        }
    }

    /**
     * The page is not loaded here; it loads when the callback fires, with whatever location holds
     * then.
     */
    private void requestLocation() {
        location = null;
        locationHelper.requestLocationUpdates(holderActivity, locationCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(.5f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity; the cast throws otherwise, and most methods depend on
        // this reference.
        holderActivity = (HolderActivity) context;
        locationHelper = new FusedLocationProvider(context);
    }

    @Override
    public void onClick(View view) {
        // Clicks routed to the fragment itself go through the activity's back handling.
        holderActivity.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate: ");
        // On recreation the fields come from the keys written in onSaveInstanceState, and the
        // catalog tab and pending order type are applied again through CatalogFacade.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            preSelectedAddress = savedInstanceState.getString("PRE_SELECTED_ADDRESS");
            CatalogFacade.openHomeTab(holderActivity, homeTabData);
            CatalogFacade.changeOrderType((CatalogFacade.OrderType)savedInstanceState.getSerializable("OptionType"));
            guestMode = savedInstanceState.getBoolean("guest_mode", false);
        } else {
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            preSelectedAddress = bundle.getString("PRE_SELECTED_ADDRESS");
            guestMode = holderActivity.getSettings().isSkipAndContinueEnabled();
        }
        // 1 = no title style
        setStyle(1, R.style.MyDialog);
        // The style is set before super.onCreate so that the dialog built afterwards uses it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature is requested before any content is attached, which requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreateView: ");
        rootView = holderActivity.getLayoutInflater().inflate(R.layout.dialog_select_address, null);

        webView = rootView.findViewById(R.id.webview);
        // The progress overlay and fetch label stay up until the first page finishes loading.
        rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        webView.addJavascriptInterface(new AddressJsInterface(), "JSInterface");
        rootView.findViewById(R.id.tvfetch).setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            // Set when a load error toast has been shown and cleared on each resource load. While
            // set, onPageFinished leaves the progress overlay alone and onPageStarted skips the
            // superclass call.
            private boolean errorShown;

            @Override
            public void onLoadResource(WebView view, String url) {
                errorShown = false;
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.logInfo(TAG, "onPageFinished: url >>>" + url);
                // Each callback does nothing until the view has been inflated.
                if (rootView == null) {
                    return;
                }
                if (!errorShown)
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.logInfo(TAG, "onPageStarted: " + url);
                if (rootView == null) {
                    return;
                }
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                if (!errorShown)
                    super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (rootView == null) {
                    return;
                }

                view.stopLoading();
                rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                showErrorState(true);
                holderActivity.getFragmentManager().popBackStackImmediate();
                // Failing URLs that contain "cancel" show no toast and leave errorShown unchanged.
                if (!failingUrl.contains("cancel")) {
                    ToastHelper.showLongToast(holderActivity, holderActivity.app.getString(R.string.toast_delivery_address_issue));
                    errorShown = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Starts the location request whose callback performs the first page load.
        requestLocation();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops any page load still in progress before the view is torn down.
        webView.stopLoading();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is only active while resumed.
        holderActivity.unregisterReceiver(providersChangedReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        holderActivity.registerReceiver(providersChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

        super.onResume();

        //If location mode changes when onPause invokes. We'll also remove current location and
        //request for new location
        if (LocationManager2.getInstance().isLocationEnabled(holderActivity) && location == null) {
            requestLocation();
        } else if (!LocationManager2.getInstance().isLocationEnabled(holderActivity) && location != null) {
            requestLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in onCreate.
        outState.putSerializable("OptionType", CatalogFacade.getPendingOrderType());
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("guest_mode", guestMode);
        outState.putString("PRE_SELECTED_ADDRESS", preSelectedAddress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists by onStart, so it is made full screen with a transparent
            // background here.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onStop() {
        webView.stopLoading();
        super.onStop();
    }


    /**
     * When shown, the message depends on connectivity: a connect-to-network text when offline,
     * otherwise the address issue text. Hiding does nothing until the web view exists.
     */
    private void showErrorState(boolean show) {
        if (rootView == null) {
            return;
        }

        if (show) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);

            if (!Utility.isOnline(holderActivity)) {
                ((TextView) rootView.findViewById(R.id.no_data_msg)).setText(holderActivity.app.getString(R.string.error_label_tap_connect_network));
            } else {
                ((TextView) rootView.findViewById(R.id.no_data_msg)).setText(holderActivity.app.getString(R.string.toast_delivery_address_issue));
            }

            Button noDataButton = rootView.findViewById(R.id.no_data_action_btn);
            noDataButton.setVisibility(View.VISIBLE);

            // Each call sets a new listener, replacing the last one; retry simply runs
            // loadAddressUrl again.
            noDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAddressUrl();
                }
            });

            webView.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
        } else {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
            }
        }
    }

}
