/*
 * Exercises the news tab through the holder activity: the story list, its category filter dialog
 * and the story detail screen, plus opening a story from a push message. The first test narrows
 * the list with the category dialog and opens a story with a photo pager and gallery. It then
 * backs out twice to the list and opens a story that has a header photo and a link. The second
 * test passes a data map straight to the messaging service and taps the okay button on the
 * resulting dialog to reach the story named by the record id. tap lays the list out before
 * clicking and idles afterwards.
 */
package app.news.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.push.GalnevelFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tab 8 "News": the list from the tab's data, its category filter and a story's details. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void categoryFilterStoryLinkPhotoAndGallery() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        NewsListFragment news = (NewsListFragment) AppHost.openTab(holder, "News");
        ListView list = news.getView().findViewById(R.id.news_list);
        // The unfiltered list holds two stories, and the filter below must leave one of them.
        assertEquals(2, list.getAdapter().getCount());

        // the user narrows the list to the "Kitchen" stories
        news.getView().findViewById(R.id.LinearLayout_spinnerParent).performClick();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its label rather than by a fixed index.
        shadowOf(categories).clickOnItem(java.util.Arrays.asList(shadowOf(categories).getItems()).indexOf("Kitchen"));
        AppHost.idle();
        assertEquals("Kitchen", ((TextView) news.getView().findViewById(R.id.LinearLayout_spinnerParent)
                .findViewById(R.id.spinnerLocationsTV)).getText().toString());
        // The label on the spinner and the shorter list together show that the filter took effect.
        assertEquals(1, list.getAdapter().getCount());

        // the story with photos shows them in a pager; a tap opens the gallery
        tap(list, 0);
        View story = AppHost.shown(holder).getView();
        assertEquals("Brisket sells out by 2", ((TextView) story.findViewById(R.id.TextView_newsTitle)).getText().toString());
        // The link row stays hidden for a story that has no link.
        assertEquals(View.GONE, story.findViewById(R.id.news_buy_tkt_layout).getVisibility());
        ViewPager photos = story.findViewById(R.id.ViewPager_topImage);
        assertEquals(2, photos.getAdapter().getCount());
        // The click goes to the image view inside the pager's first page.
        photos.getChildAt(0).findViewById(R.id.ImageView_galleryImageView).performClick();
        Fragment gallery = AppHost.shown(holder);
        assertTrue(gallery instanceof PhotoGalleryFragment);
        // The gallery receives the whole photo list, two items, under this argument key.
        assertEquals(2, gallery.getArguments().getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST").size());

        // the story with a link opens it in the in-app browser, and its photo full screen
        holder.onBackPressed();
        holder.onBackPressed();
        AppHost.idle();
        // The list fragment and its view are looked up again after navigating back.
        news = (NewsListFragment) AppHost.shown(holder);
        list = news.getView().findViewById(R.id.news_list);
        // Position 0 now opens a different story from the one it opened under the Kitchen filter.
        tap(list, 0);
        story = AppHost.shown(holder).getView();
        assertEquals("South Lamar is open", ((TextView) story.findViewById(R.id.TextView_newsTitle)).getText().toString());
        story.findViewById(R.id.ImageView_newsHeaderImage).performClick();
        // The header image starts a separate activity, so the check reads the next started intent
        // rather than the shown fragment.
        assertEquals(PhotoViewerFragment.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());
        story.findViewById(R.id.news_buy_tkt_layout).performClick();
        Fragment web = AppHost.shown(holder);
        assertTrue(web instanceof WebBrowserFragment);
        // The link is resolved against the backend's base URL and passed to the browser under this
        // key.
        assertEquals(AppHost.backend().baseUrl() + "/pages/south-lamar.html", web.getArguments().getString("DATA_BUNDLE_WEB_URL"));
    }

    @Test
    public void aPushedStoryOpensFromItsRecordId() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // a push about story 2 of the news tab arrives while the app is open
        Map<String, String> data = new HashMap<>();
        // apptab_id and tab_id name the news tab, and record_id names the story that should open.
        data.put("apptab_id", "103");
        data.put("tab_id", "103");
        data.put("record_id", "2");
        data.put("message", "Brisket sells out by 2");
        // onMessageReceived is called directly on a service built by Robolectric, with a
        // RemoteMessage made from the map.
        Robolectric.setupService(GalnevelFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
        AppHost.idle();
        // The push arrives as a dialog with an okay button, found by that button's id.
        Dialog push = AppHost.lastDialogWith(R.id.btnOkay);
        push.findViewById(R.id.btnOkay).performClick();
        AppHost.idle();
        Fragment story = AppHost.shown(holder);
        // If the shown fragment is not the detail screen, the assertion message prints it.
        assertTrue(String.valueOf(story), story instanceof NewsDetailFragment);
        assertEquals("Brisket sells out by 2", ((TextView) story.getView().findViewById(R.id.TextView_newsTitle)).getText().toString());
    }

    static void tap(ListView list, int position) {
        // The list is laid out first so that getChildAt(position) returns a row view; the idle
        // call lets the resulting screen change finish before callers read the shown fragment.
        AppHost.laidOut(list, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
        AppHost.idle();
    }
}
