/*
 * Checks that the "Nutrition" tab is a web tab that loads its page from the test backend, and that
 * the page's file field gets the photo the user picks. The test fetches the served page over HTTP
 * to confirm it has a file input. It then calls the tab's WebChromeClient with image-only chooser
 * params, catches the intent the holder starts for a result, and answers it. DeviceFileChooser
 * replaces FileChooserParams.parseResult so that the answer reaches the callback as an array.
 */
package app.webtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Custom web tab (23): the page the tab's data names, and the file chooser the page asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomTabTest.DeviceFileChooser.class)
public class CustomTabTest {

    @Test
    public void showsTheNamedPageAndHandsItTheChosenFile() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        assertTrue(AppHost.openTab(holder, "Nutrition") instanceof CustomTabFragment);
        // Loading is asynchronous, so the test waits until the WebView's shadow has recorded a
        // URL; reading it any earlier would give null.
        AppHost.await("the page", () -> shadowOf((WebView) holder.findViewById(R.id.WebView_ticket)).getLastLoadedUrl() != null);
        WebView web = holder.findViewById(R.id.WebView_ticket);
        String url = shadowOf(web).getLastLoadedUrl();
        // The expected address is the running backend's base URL plus the page path, so the tab
        // must build it from the data that backend serves.
        assertEquals(AppHost.backend().baseUrl() + "/pages/nutrition.html", url);
        String page = get(url);
        // The served HTML escapes the ampersand, so the check looks for the entity rather than a
        // bare "&".
        assertTrue(page.contains("Nutrition &amp; Allergens"));
        assertTrue(page.contains("<input type=\"file\""));

        // the page's file field: the app opens the chooser, the user picks a photo
        final Uri[][] chosen = new Uri[1][];
        // A lambda can only assign into an effectively final variable, so a one-slot array carries
        // the callback's value out to the asserts.
        ValueCallback<Uri[]> field = value -> chosen[0] = value;
        // Under the WebChromeClient contract, true means the client keeps the callback and will
        // call it later, here once the chooser answers.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, field, new ImageChooser()));
        ShadowActivity.IntentForResult asked = shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivering RESULT_OK with the photo as data runs the holder's result handling; the
        // asserts below pass only if that handling hands the answer to the saved callback.
        shadowOf(holder).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotNull(chosen[0]);
        assertEquals(photo, chosen[0][0]);
    }

    /** The device's WebView reads a chooser's answer: the picked file, none when cancelled. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class DeviceFileChooser {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[] {data.getData()} : null;
        }
    }

    /** What the WebView hands the app for <input type="file" accept="image/*">. */
    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * Builds an ACTION_GET_CONTENT intent for openable images, which is the action the test
         * asserts the holder started.
         */
        @Override public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
    }

    /** What the WebView receives for the page. */
    private static String get(String url) throws Exception {
        // A status of 400 or more makes getInputStream throw and fails the test; otherwise the
        // whole body is read into memory and decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
