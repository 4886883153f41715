/*
 * Plays a YouTube video inside a WebView by embedding an object and embed snippet built from the
 * "vedioUrl" argument. onCreate reads the argument, onCreateView inflates the layout and calls
 * loadVideo to build the markup and set up the WebView. onDestroyView pauses the WebView through
 * reflection before the base class tears the view down.
 */
package app.video2;

import android.net.Uri;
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

import java.lang.reflect.InvocationTargetException;

public class VideoPlayerFragment extends HolderPageFragment {

    // layout elements
    private View rootView;

    // data
    private String videoUrl;

    private ProgressBar progressBar;
    private WebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // The argument key is spelled exactly as the sender must use it; without it videoUrl
            // stays null.
            videoUrl = data.getString("vedioUrl");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.tickets_fragment, null, false);
        loadVideo(videoUrl);
        return rootView;
    }


    /**
     * Initialize UI, webview and sets listener.
     */
    private void loadVideo(String video) {
        webView = rootView.findViewById(R.id.WebView_ticket);
        progressBar = rootView.findViewById(R.id.ProgressBar);
        // 0x000000 has an alpha of zero, so the background is fully transparent rather than black.
        webView.setBackgroundColor(0x000000);
        // Percent-escapes the value before it goes into the player URL, so "a b" becomes "a%20b".
        String videoId = Uri.encode(video);
        String videoString = "<object width=\"460\" height=\"430\"><param name=\"movie\" value=\"http://www.youtube.com/v/" + videoId + "?version=2&amp;fs=0\"></param><param name=\"allowFullScreen\" value=\"false\"></param><param name=\"allowscriptaccess\" value=\"always\"></param><embed src=\"http://www.youtube.com/v/" + videoId + "?version=2&amp;fs=0\"type=\"application/x-shockwave-flash\" width=\"460\" height=\"430\" allowscriptaccess=\"always\" allowfullscreen=\"false\" /></object>";
        webView.loadData(videoString, "text/html", "utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The progress bar is hidden at once rather than when loading finishes.
        progressBar.setVisibility(View.GONE);
        webView.setInitialScale(100);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        // A plain WebViewClient keeps any link the page follows inside this WebView instead of
        // passing it to another app.
        webView.setWebViewClient(new WebViewClient());
    }


    @Override
    public void onStart() {
        super.onStart();
    }




    @Override
    public void onDestroyView() {

        try {
            // WebView.onPause is found and called by reflection; each of the four possible
            // exceptions is only printed, so destruction still goes on.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }

        // The base class runs after the pause, whether or not the reflective call succeeded.
        super.onDestroyView();
    }
}
