/*
 * Checks where the holder goes when the app's web link is opened after its data has loaded.
 * openLink first starts the app to a holder, then builds a second HolderActivity from a VIEW
 * intent that carries the given query, and idles. The sign-up link must show the sign-up screen
 * and keep the referral code in the app's preferences. A screen link must open the named tab's
 * record, and a link to a tab missing from the data must leave the home screen showing.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galnevel.sections.home.HomeFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.news.details.NewsDetailFragment;
import app.user.otp.UserLoginFragment;

/** The app's link, tapped after the app has its data: the holder goes where the link says. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Starting to the holder first ensures the app's data is present before the link arrives.
     */
    private static HolderActivity openLink(String query) throws Exception {
        AppHost.startToHolder();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.smokinjoes.example/app?" + query));
        // Limiting the intent to this app's package keeps it from resolving to any other handler.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A new holder is built from the link, rather than the link being delivered to the one
        // already running.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, link).setup().get();
        AppHost.idle();
        return holder;
    }

    @Test
    public void signUpLinkOpensSignUpWithTheReferralCodeKept() throws Exception {
        // Only ref_code is asserted; the utm_ parameters are there so the test shows they do not
        // stop the sign-up route.
        HolderActivity holder = openLink("to=signup&ref_code=JOE42&utm_source=friend&utm_campaign=spring");

        assertTrue(AppHost.shown(holder) instanceof UserLoginFragment);
        assertEquals("Sign Up", ((TextView) holder.findViewById(R.id.titleTV)).getText().toString());
        MyGalneVelApplication app = (MyGalneVelApplication) holder.getApplication();
        assertEquals("JOE42", app.getAppPreferences().getString("referral_code", null));
    }

    @Test
    public void screenLinkOpensThatTabAndRecord() throws Exception {
        // Tab 103 with record 2 must open a news detail showing that record's text.
        HolderActivity holder = openLink("to=screen&app=1&apptab=103&sc=8&record=2");

        Fragment shown = AppHost.shown(holder);
        assertTrue(String.valueOf(shown), shown instanceof NewsDetailFragment);
        assertNotNull(AppHost.findText(shown.getView(), "Brisket sells out by 2"));
    }

    @Test
    public void linkToATabTheAppDoesNotHaveLeavesTheHomeScreen() throws Exception {
        // 999 is not a tab in the data, so the link must not move the holder away from home.
        HolderActivity holder = openLink("to=screen&app=1&apptab=999&record=2");

        assertTrue(AppHost.shown(holder) instanceof HomeFragment);
    }
}
