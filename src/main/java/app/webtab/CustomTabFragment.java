/*
 * Shows one configurable tab whose settings are stored as JSON and loaded off the main thread by
 * CustomTabLoadTask, whose result showTab turns into one of several displays. Depending on the
 * tab's URL and flags, it renders inline HTML or a page in the embedded WebView, hands the URL to
 * a Custom Tab or an external app, or downloads a PDF to external storage with PdfDownloadTask and
 * opens it in a viewer. The WebView's file chooser stores its pending callback in a field and
 * starts an activity for a result, and onActivityResult later delivers the chosen files to that
 * callback. Several paths call onBackPressed before launching another activity, so this screen is
 * popped first.
 */
package app.webtab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ToastHelper;
import app.config.DataManager;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds the WebView and progress bar created during view setup, along with the tab arguments and
 * state shared by the WebView callbacks and the file chooser round trip.
 */
public class CustomTabFragment extends HolderPageFragment {

    private WebView webView;//web view
    private ProgressBar progressBar;//progressBar

    /**
     * Set from the fragment arguments in onCreate; the load task uses its id to find the stored
     * JSON, and the "no content" dialog uses its custom name as the title.
     */
    private HomeTabData homeTabData;

    /**
     * Cached in onCreate so that canOpenPdf can query for PDF viewers from inside the inner task
     * class.
     */
    private PackageManager packageManager;

    /**
     * Prefix used by onPageStarted to spot store pages that should be redirected to a market:
     * intent.
     */
    private String playStoreUrl = "https://play.google.com/";
    /**
     * Set the first time a store page is redirected and never reset, so each fragment instance
     * fires the market intent at most once.
     */
    private boolean marketRedirected;

    /**
     * onActivityResult
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // From Lollipop on, the multi-file callback set in onShowFileChooser is used, with request
        // code 100; any other code returns without a toast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (requestCode != 100 || filePathCallbacks == null) {
                return;
            }
            // parseResult returns null when the picker was cancelled, and passing that null still
            // settles the callback; the field is then cleared so onShowFileChooser does not cancel
            // it a second time.
            filePathCallbacks.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallbacks = null;
        } else if (requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }
            Uri result = null;
            // A Uri is only delivered when the picker returned data and reported success;
            // otherwise null is sent, which the WebView treats as a cancelled pick.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else {
            // On pre-Lollipop devices, any request code other than 1 ends up here.
            Toast.makeText(getActivity().getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    private ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Same value as Activity.RESULT_OK, declared locally for the comparison in onActivityResult.
     */
    private static final int RESULT_OK = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        packageManager = getActivity().getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The load task starts before progressBar is assigned. This works because onPostExecute is
        // posted to the main thread, so it runs only after this method has returned.
        rootView = inflater.inflate(R.layout.tickets_fragment, null, false);

        new CustomTabLoadTask().execute();

        progressBar = rootView.findViewById(R.id.ProgressBar);
        RelativeLayout rlContainer = rootView
                .findViewById(R.id.rlContainer);


        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Stopping the load and switching to a blank page keeps the detached WebView from going on
        // with network work or scripts once the view is gone.
        if(webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
        super.onDestroyView();

    }

    /**
     * Reads the tab's JSON on a background thread, and showTab then uses the first parsed entry on
     * the main thread.
     */
    private class CustomTabLoadTask extends AsyncTask<Void, Void, CustomTab> {
        @Override protected CustomTab doInBackground(Void... params) {

            DataManager dataManager = DataManager.getInstance();
            dataManager.open();

            CustomTab customTab = null;
            try {
                // Any failure here, such as a JSON error, an empty array reaching get(0), or
                // missing arguments, is caught below and leaves customTab null, which showTab
                // reports through its "no content" dialog.
                JSONArray jArray = new JSONArray(dataManager.getTabStore().getTabJson(homeTabData.get_id()));
                customTab = app.getJsonParser().setcustomtabData(jArray).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customTab;

        }

        @Override
        protected void onPostExecute(CustomTab customTab) {
            super.onPostExecute(customTab);

            showTab(customTab);
        }
    }

    private void openExternalUrl(String url) {
        Uri uri = Uri.parse(url);

        //Create the intent and set the data for the
        //intent as the url
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // queryIntentActivities returns an empty list when nothing can handle the intent, which
        // would otherwise make startActivity throw ActivityNotFoundException.
        PackageManager pm = mActivity.getPackageManager();
        //Start the intent only if some app can handle it
        if (pm.queryIntentActivities(intent, 0).size() > 0) {
            // The screen is popped before the external app starts, so returning from that app does
            // not land on this empty tab.
            mActivity.onBackPressed();
            startActivity(intent);
        } else {
            //Create a toast in case of missing app
            Toast.makeText(mActivity, "No app found to handle this URL", Toast.LENGTH_SHORT).show();
        }
    }

    private void openInCustomChromeTab(String tabUrl) {
        mActivity.onBackPressed();
        // Opens the URL in a browser Custom Tab through the support library builder with default
        // styling.
        new android.support.customtabs.CustomTabsIntent.Builder().build().launchUrl(mActivity, Uri.parse(tabUrl));
    }

    private void setupWebView() {
        webView = rootView.findViewById(R.id.WebView_ticket);
        webView.setPadding(0, 0, 0, 0);
        // An initial scale of 50 percent combines with overview mode and a wide viewport so that
        // desktop-width pages first appear zoomed out to fit the screen.
        webView.setInitialScale(50);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);//sets the background of webview transparent
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is hidden on the first finished page load and is not shown
                // again for later navigations.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {



                if(url.contains(playStoreUrl) && !marketRedirected && url.contains("details?")) {
                    marketRedirected = true;
                    String detailUrl = url.substring(url.indexOf("details?") , url.length());
                    url = "market://" + detailUrl;

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(i);
                }
                super.onPageStarted(webView, url, favicon);

            }
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url){
                // Leaving the default in place lets the WebView itself load each clicked link
                // instead of passing it to another app.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        webView.setWebChromeClient(new EmptyWebChromeClient() {

            //For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams){
                // Double check that we don't have any existing callbacks
                if (filePathCallbacks != null) {
                    // The WebView waits for an answer on every callback it hands out, so an older
                    // pending callback is settled with null before it is replaced.
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                filePathCallbacks = filePath;

                Intent takePictureIntent = fileChooserParams.createIntent();

                try
                {
                    // Request code 100 is the value that onActivityResult matches on Lollipop and
                    // later.
                    startActivityForResult(takePictureIntent, 100);
                }
                catch (ActivityNotFoundException e)
                {
                    // Returning false after clearing the field tells the WebView that no chooser
                    // was shown, so no stored callback is left waiting.
                    filePathCallbacks = null;
                    Toast.makeText(getActivity().getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }

        });

    }

    /**
     * Sends the loaded tab to one display path, checked in this order: missing tab, no URL (inline
     * HTML), Custom Tab flag, PDF, document hosts, a specific site prefix, and finally the
     * embedded WebView.
     */
    @SuppressLint("NewApi") private void showTab(CustomTab customTab) {
        String tabUrl;
        String aboutContent;

        if (customTab != null) {
            tabUrl = customTab.getUrl();
            aboutContent = customTab.getContent();

            // A missing URL can come through as the literal text "null" as well as an empty
            // string, and both cases mean the tab's content is shown as HTML.
            if (tabUrl.equalsIgnoreCase("null") || tabUrl
                    .equalsIgnoreCase("")) {//no url, show the tab content as html

                // The tab content is wrapped with a device-width viewport, which allows zoom up to
                // 5x, and a semi-transparent style, so that the HTML fragment renders as a full
                // page.
                String webViewSettings = "<html><head><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=5.0; minimum-scale=1.0; user-scalable=1;\" /><style type=\"text/css\">body{color: #90000000; background-color:#90000000;}</style></head>"
                        + aboutContent + "</html>";
                setupWebView();

                webView.loadDataWithBaseURL("", webViewSettings, "text/html", "UTF-8",
                        "");
            } else{

                if(!tabUrl.contains("http")) tabUrl = "http://"+tabUrl;

                if (customTab.isOpenInChromeCustomTab()) {
                    openInCustomChromeTab(tabUrl);
                } else {

                    if (tabUrl.endsWith(".pdf")) {
                        progressBar.setVisibility(View.GONE);

                        // The file name is the last path segment, so a URL ending in
                        // /files/menu.pdf is saved as menu.pdf in the root of external storage.
                        String[] pdfUrl = tabUrl.split("/");
                        if (pdfUrl.length > 0) {
                            String fileName = pdfUrl[pdfUrl.length - 1];
                            Logger.logDebug("File Url", "URL " + tabUrl);
                            String filePath = Environment.getExternalStorageDirectory() + "/" + fileName;

                            PdfDownloadTask task = new PdfDownloadTask(tabUrl, fileName);
                            File file = new File(filePath);
                            // A file already saved under that name is reused without downloading
                            // again, so the copy on disk is only replaced if it is deleted.
                            if (!file.exists()) {//if file does not exists download the pdf
                                if (Utility.isOnline(getActivity())) {
                                    task.execute();
                                } else {
                                    DialogCallback dialogCallback = new DialogCallback() {
                                        @Override
                                        public void onShow() {
                                            // When the offline dialog appears, the screen behind
                                            // it is popped, because there is nothing to show
                                            // without the download.
                                            getActivity().onBackPressed();
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    };
                                    Utility.showOKDialogWithCallback(getActivity(),
                                            getResources().getString(R.string.txt_no_network),
                                            dialogCallback);
                                }
                            } else {//else show the downloaded file.
                                task.openPdf(filePath);
                            }
                        }
                    } else if (tabUrl.startsWith("https://docs.google.com")) {
                        openExternalUrl(tabUrl);
                    } else if (tabUrl.startsWith("https://drive.google.com")) {
                        openExternalUrl(tabUrl);
                    } else if (customTab.getUrl()
                            .startsWith("https://tabs-site.example/")) {
                        openInCustomChromeTab(tabUrl);
                    } else {
                        setupWebView();
                        webView.loadUrl(tabUrl + "");
                    }
                }
            }

        } else {
            // The dialog is only built while the fragment is attached, because getActivity() is
            // null after detaching.
            if (isAdded()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(homeTabData.getTabCustomName()).setCancelable(false)
                        .setMessage(R.string.no_about_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                progressBar.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Downloads a PDF to the root of external storage behind a blocking progress dialog, then
     * opens it in an external viewer. openPdf is also called directly when the file is already on
     * disk.
     */
    class PdfDownloadTask extends AsyncTask<Void, Void, Void>{

        String url = null;
        String fileName;
        String filePath;

        ProgressDialog progressDialog;

        public PdfDownloadTask(String url, String fileName) {
            super();
            this.url = url;
            this.fileName = fileName;
            // Builds the same path that showTab checks, so a completed download is found there on
            // later visits.
            this.filePath = Environment.getExternalStorageDirectory() + "/" + fileName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream input = null;
            FileOutputStream output = null;
            boolean complete = false;
            try {

                URL url = new URL(this.url);
                input = url.openStream();
                File file = new File(filePath);

                if (!file.exists()) {
                    file.createNewFile();
                }

                output = new FileOutputStream(new File(filePath));
                Logger.logInfo(this.getClass().getSimpleName(), "reading file...");
                byte data[] = new byte[1024];
                int count;

                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                complete = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                // Any failure removes the partial file, so the exists check in onPostExecute, and
                // in showTab on later visits, is true only for a complete download.
                if (!complete) {
                    new File(filePath).delete();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.loading));

            // The dialog cannot be cancelled, which keeps the user on this screen until the
            // download ends and onPostExecute dismisses it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

            File file = new File(filePath);
            // The file exists only when the download succeeded, because failures delete it in
            // doInBackground.
            if(file.exists()) {
                openPdf(filePath);
            } else {
                ToastHelper.showShortToast(CustomTabFragment.this.getActivity(), R.string.toast_unable_to_open_pdf);
            }
        }

        /**
         * Decides whether any installed app can view PDFs, using the first .pdf file found in the
         * root of external storage as sample data for the intent query. It returns false with a
         * toast when that folder cannot be listed or holds no PDF.
         */
        public boolean canOpenPdf(Context context)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file;

            final File[] files = Environment.getExternalStorageDirectory().listFiles();
            if (files == null) {
                ToastHelper.showShortToast(getActivity(), R.string.toast_unable_to_read_pdf);
                return false;
            }
            String name = "";
            for (int cnt = 0; cnt < files.length; cnt++)
            {
                if (files[cnt].getName().endsWith(".pdf")) {
                    name = files[cnt].getName() ;
                    break;
                }
            }

            if (name.equals("")) {
                ToastHelper.showShortToast(getActivity(), R.string.toast_unable_to_read_pdf);
                return false;
            }


            file = new File(Environment.getExternalStorageDirectory(), name);


            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // MATCH_DEFAULT_ONLY limits the results to activities that a plain startActivity with
            // this intent could start.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }

        public void openPdf(String filePath){
            try {
                if(canOpenPdf(getActivity())) {

                    // The screen is popped before the viewer starts, as in the other external
                    // launches.
                    CustomTabFragment.this.mActivity.onBackPressed();
                    File file = new File(filePath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    CustomTabFragment.this.startActivity(intent);

                } else {
                    DialogCallback dialogCallback = new DialogCallback() {
                        @Override
                        public void onShow() {
                            // If no viewer is available, the screen is popped as soon as the "not
                            // found" dialog is shown.
                            mActivity.onBackPressed();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    };
                    Utility.showOKDialogWithCallback(getActivity(),
                            getResources().getString(R.string.txt_pdf_not_found),
                            dialogCallback);
                }
            } catch (Exception e) {
                // Any exception while checking for or starting the viewer is only printed, and no
                // viewer opens.
                e.printStackTrace();
            }
        }
    }
}
