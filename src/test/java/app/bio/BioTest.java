/*
 * Robolectric test that opens the Our Story tab and checks that the story's text reached the tab's
 * WebView.
 */
package app.bio;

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

/** Tab 3 "Our Story": the header image and the story's text from the tab's data. */
@RunWith(RobolectricTestRunner.class)
public class BioTest {

    @Test
    public void theStoryShowsItsText() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        BioFragment bio = (BioFragment) AppHost.openTab(holder, "Our Story");
        WebView text = bio.getView().findViewById(R.id.WebView_bio);
        // The WebView's last loadData call carried the page as Base64, so the data is decoded to
        // UTF-8 text before the story sentence is searched for in it.
        String html = new String(Base64.decode(shadowOf(text).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Joe started smoking brisket in his backyard in 1998."));
    }
}
