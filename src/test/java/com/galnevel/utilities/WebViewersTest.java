/*
 * Drives the News tab under Robolectric from start to end: opens one news item and follows its
 * link into the in-app browser, checking the loaded address. It then goes back and opens the
 * item's header image in the photo viewer, checking its title and description. After each step,
 * settle() advances the main looper so posted work runs before the next check.
 */
package com.galnevel.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser and the full-screen photo viewer, as a news item opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewersTest {

    @Test
    public void aNewsItemOpensItsLinkAndItsPhoto() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.openTab(holder, "News");
        settle();
        View row = AppHost.findText(holder.findViewById(R.id.rootFrameLayout), "South Lamar is open");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Clicks through the adapter with the row's position and id, as a real tap on the list
        // would.
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        settle();

        // the item's link opens in the in-app browser, at the page the replacement serves
        holder.findViewById(R.id.news_buy_tkt_layout).performClick();
        settle();
        assertTrue(AppHost.shown(holder) instanceof WebBrowserFragment);
        WebView web = holder.findViewById(R.id.WebView_promoDescriptionWebUrl);
        // Built from the server's baseUrl, so the check holds whatever port the server got.
        assertEquals(AppHost.backend().baseUrl() + "/pages/south-lamar.html", shadowOf(web).getLastLoadedUrl());

        // its picture opens full screen, with its title and text
        holder.onBackPressed();
        settle();
        holder.findViewById(R.id.ImageView_newsHeaderImage).performClick();
        // Robolectric records started activities without launching them, so the viewer is built
        // from this intent on the next line.
        Intent viewer = shadowOf(holder).getNextStartedActivity();
        assertEquals(PhotoViewerFragment.class.getName(), viewer.getComponent().getClassName());
        PhotoViewerFragment photo = Robolectric.buildActivity(PhotoViewerFragment.class, viewer).setup().get();
        assertEquals("South Lamar is open", ((TextView) photo.findViewById(R.id.toolbar_title)).getText().toString());
        photo.findViewById(R.id.photo_viewer_infobtn).performClick();
        photo.findViewById(R.id.photo_viewer_infobtn).performClick();
        assertTrue(((TextView) photo.findViewById(R.id.photo_viewer_info_description)).getText().toString().startsWith("Our second smokehouse"));
    }

    /**
     * Runs the main looper's tasks that fall due within one second of fake time.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
