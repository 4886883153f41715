package app.webtab;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient that changes none of the defaults. Screens extend it with what they need, such
 * as a file chooser.
 */
public class EmptyWebChromeClient extends WebChromeClient {
}
