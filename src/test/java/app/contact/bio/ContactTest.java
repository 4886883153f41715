/*
 * Robolectric test that opens the Contact Us tab, takes the HTML last passed to its WebView's
 * loadData, and checks the address and the tel, mailto and geo links in it.
 */
package app.contact.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Contact tab (13): the contact details from the tab's data, with call, mail and map links. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void showsTheContactDetailsWithCallMailAndMap() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        assertTrue(AppHost.openTab(holder, "Contact Us") instanceof ContactBioFragment);
        ShadowWebView.LoadData page = shadowOf((WebView) holder.findViewById(R.id.WebView_bio)).getLastLoadData();
        // The decoding below depends on this check: the content is only readable after it is
        // decoded from Base64.
        assertEquals("base64", page.encoding);
        String html = new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        // the whole page arrives, past the colours' '#'
        assertTrue(html.contains("412 Congress Ave, Austin, TX 78701"));
        assertTrue(html.contains("href=\"tel:+15125550141\""));
        assertTrue(html.contains("href=\"mailto:hello@smokinjoes.example\""));
        // Only the coordinate prefix of the geo link is matched, so any text after the coordinates
        // may change without failing the test.
        assertTrue(html.contains("href=\"geo:30.267153,-97.743061"));
    }
}
