/*
 * Checks the home tab under Robolectric from the fresh start that AppHost.startToHolder gives. The
 * tests cover the flash news, the first-run coach marks and the FIRST_TIME preference, the share
 * chooser, a call to action, each banner's target screen, and the Facebook check-in. The helpers
 * read views from whatever fragment AppHost.shown reports, so they work only while home is on top.
 * tapBanner finds the banner page scrolled into view, and coachMarks picks the showing dialog that
 * holds the coach-mark view.
 */
package com.galnevel.sections.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.events.ui.EventDetailsFragment;
import app.events.ui.EventsFragment;
import app.news.details.NewsDetailFragment;
import app.promos.PromoDetailFragment;
import app.promos.PromosFragment;
import app.vip.VipLocationsFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.pager.BannerPager;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: banners, calls to action, flash news, share, Facebook check-in, coach marks. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsNewsCoachMarksAndCallsToAction() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        assertTrue(AppHost.shown(holder) instanceof HomeFragment);
        // Waits for one headline, after which the other is read with no wait, because both sit in
        // the same text view.
        AppHost.await("flash news", () -> flashNews(holder).contains("South Lamar is open"));
        assertTrue(flashNews(holder).contains("Brisket sells out by 2"));
        View home = AppHost.shown(holder).getView();

        // first run: the coach marks come a second after the screen, a tap moves them on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The main looper has just been advanced two seconds, so the delayed coach-mark dialog has
        // had time to show.
        Dialog coach = coachMarks();
        assertEquals("Tap a tab to open its section", text(coach, R.id.bottomScrollerCoachMarkTV));
        View steps = coach.findViewById(R.id.coachMarkView);
        steps.performClick();
        // This step's text is not in bottomScrollerCoachMarkTV, so it is looked for anywhere in
        // the dialog's window.
        assertNotNull(AppHost.findText(coach.getWindow().getDecorView(), "Tap here to log in or sign up"));
        steps.performClick();
        assertEquals("Tap here to check in on Facebook", text(coach, R.id.bottomScrollerCoachMarkTV));
        steps.performClick();
        assertEquals("Tap here to share the app", text(coach, R.id.bottomScrollerCoachMarkTV));
        // The fourth tap ends the sequence. The coach marks close, a welcome dialog follows, and
        // FIRST_TIME is written as false.
        steps.performClick();
        AppHost.idle();
        assertFalse(coach.isShowing());
        assertEquals("Welcome to Smokin Joes", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // The default of true means this passes only if the app has stored false.
        assertFalse(holder.app.getAppPreferences().getBoolean("FIRST_TIME", true));

        // share the app
        home.findViewById(R.id.shareLayout).performClick();
        // Sharing starts an activity through a chooser intent, which is checked by its action
        // only.
        Intent share = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // a call to action opens its tab
        AppHost.findText(home, "Events").performClick();
        assertTrue(AppHost.shown(holder) instanceof EventsFragment);
    }

    @Test
    public void eachBannerOpensWhatItsFeatureNames() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // Each index is a banner position, giving the fragment class it should open. A null entry
        // marks a banner that needs a signed-in fan.
        Class<?>[] opens = {NewsDetailFragment.class, PromoDetailFragment.class, VipLocationsFragment.class,
                PromosFragment.class, null, EventDetailsFragment.class};
        // and a seventh, the special's video, which VideosTest taps
        assertEquals(opens.length + 1, banners(holder).getAdapter().getCount());
        // The pager is looked up again on each pass, from whatever fragment is shown after
        // returning home.
        for (int i = 0; i < opens.length; i++) {
            tapBanner(banners(holder), i);
            if (opens[i] == null) {
                // the rewards banner (tab 26) wants a fan: logged out, the app asks to log in
                assertEquals("Login Required!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
                // The login dialog is dismissed so that the next check reads a dialog from the
                // next banner.
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                assertEquals(opens[i], AppHost.shown(holder).getClass());
                // Going back and idling returns to home before the next banner is tapped.
                holder.onBackPressed();
                AppHost.idle();
            }
        }
        assertTrue(AppHost.shown(holder) instanceof HomeFragment);
    }

    @Test
    public void facebookCheckInGoesToTheFacebookLogin() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        View button = AppHost.shown(holder).getView().findViewById(R.id.fbCheckInButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The activity launched by the tap is read through AppHost.nextScreen after the looper
        // idles.
        button.performClick();
        AppHost.idle();
        Intent login = AppHost.nextScreen(holder);
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
    }

    private static String flashNews(HolderActivity holder) {
        return ((TextView) AppHost.shown(holder).getView().findViewById(R.id.flash_news)).getText().toString();
    }

    private static BannerPager banners(HolderActivity holder) {
        return (BannerPager) ((ViewGroup) AppHost.shown(holder).getView().findViewById(R.id.ViewPager_placeHolderView))
                .getChildAt(0);
    }

    /** Swipes to the banner and taps it. */
    private static void tapBanner(BannerPager pager, int position) {
        // Jumping without smooth scrolling settles at once. The page in view is then the child
        // whose left edge equals the pager's scrollX.
        pager.setCurrentItem(position, false);
        AppHost.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                AppHost.idle();
                return;
            }
        }
        // Reached when no child lines up with the scroll position, for example if the position is
        // out of range.
        throw new AssertionError("no banner at " + position);
    }

    private static Dialog coachMarks() {
        // The shown-dialog list keeps dialogs that have closed, so only one still showing with the
        // coach-mark view is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.coachMarkView) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no coach marks");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
