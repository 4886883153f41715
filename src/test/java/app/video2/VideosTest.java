/*
 * Robolectric tests that start the app, tap the home banner at position 6 and check where its
 * video goes. tapBanner waits for the pager to have an adapter, moves to the page, looks the pager
 * up again in the fragment shown now, clicks the page's view and runs pending main-thread work.
 * The first test turns the details setting on and leaves no activity able to play videos, so the
 * tap must lead to the details and then the in-app player; the second registers an activity for
 * the video's view intent and expects the tap to start it.
 */
package app.video2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A special's video from its home banner: the details page or straight to the video app or player. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Taps the home banner at that position. */
    static void tapBanner(HolderActivity holder, int position) throws Exception {
        // the home screen may be rebuilt while the start's requests answer: use the pager it shows now
        AppHost.await("the banners", () -> banners(holder).getAdapter() != null);
        // No smooth scroll, so the page changes at once and no animation is left pending before
        // the click.
        banners(holder).setCurrentItem(position, false);
        AppHost.await("the banners", () -> banners(holder).getAdapter() != null);
        // Looked up afresh, because the pager found before the move may belong to a home screen
        // that has since been rebuilt.
        ViewPager banners = banners(holder);
        ((View) banners.getAdapter().instantiateItem(banners, position)).performClick();
        AppHost.idle();
    }

    /**
     * The pager is the first child of the placeholder in the fragment shown now; any other first
     * child fails the cast.
     */
    static ViewPager banners(HolderActivity holder) {
        ViewGroup place = AppHost.shown(holder).getView().findViewById(R.id.ViewPager_placeHolderView);
        return (ViewPager) place.getChildAt(0);
    }

    @Test
    public void theBannerOpensTheVideoDetailsAndThePlayerWithoutAVideoApp() throws Exception {
        // an app of its own brand that shows a video's details before playing it
        JsonObject settings = AppHost.backend().appData.getAsJsonObject("data").getAsJsonObject("MobappSetting");
        settings.addProperty("isVideoInterstitial", true);
        settings.addProperty("white_label", "0");
        try {
            HolderActivity holder = AppHost.startToHolder();
            // With checking on, starting an activity that nothing resolves throws, so the app has
            // to stay in its own screens to pass.
            shadowOf(holder.getApplication()).checkActivities(true); // no app plays videos here
            tapBanner(holder, 6);
            Fragment details = AppHost.shown(holder);
            assertTrue(String.valueOf(details), details instanceof VideoDetailsFragment);
            assertEquals("Burnt ends, start to finish", ((TextView) details.getView().findViewById(R.id.video_detail_title)).getText().toString());
            details.getView().findViewById(R.id.video_play_restrict).performClick();
            AppHost.idle();
            Fragment player = AppHost.shown(holder);
            assertTrue(String.valueOf(player), player instanceof VideoPlayerFragment);
            assertEquals("Bq4tEnd5Fr0", player.getArguments().getString("vedioUrl"));
        } finally {
            // Puts back the shared settings and the static flag they feed, so later tests in the
            // run don't start with the details screen turned on.
            settings.addProperty("isVideoInterstitial", false);
            settings.addProperty("white_label", "1");
            AppConstants.sIsVideoInterstitial = false;
        }
    }

    @Test
    public void theBannerPlaysTheVideoInTheVideoApp() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // the device has a video app
        ResolveInfo videos = new ResolveInfo();
        videos.activityInfo = new ActivityInfo();
        videos.activityInfo.packageName = "com.example.videos";
        videos.activityInfo.name = "Play";
        // Only an intent equal to this one, ACTION_VIEW with this exact URI, resolves to the
        // registered activity.
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://Bq4tEnd5Fr0")), videos);
        shadowOf(holder.getApplication()).checkActivities(true);
        tapBanner(holder, 6);
        // Pops the intent the tap started; it carries the same id the player received in the other
        // test, under the video app's scheme.
        Intent play = shadowOf(holder).getNextStartedActivity();
        assertEquals("vnd.youtube://Bq4tEnd5Fr0", play.getDataString());
    }
}
