/*
 * Tests the start chain against the shared local BackendServer, which is started once for the
 * whole class. Before each test AppHost.startApp runs. Each test then builds SplashScreen,
 * AppIntroActivity and HolderActivity with Robolectric, passing each the Intent the previous one
 * started, or lets AppHost.launch run the chain. The cases are: a first run that downloads the
 * data, an offline first run, the intro slides, the version check on later starts, and the fan
 * status check. Server request counters are read before a launch and compared after it, so each
 * assertion counts only what that launch sent.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.onboarding.AppIntroActivity;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The start chain: SplashScreen downloads the app data, then the holder shows the first tab. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starting the backend here lets every test in the class share one server.
        AppHost.backend();
    }

    @Before
    public void startApp() throws Exception {
        AppHost.startApp();
    }

    @Test
    public void firstRunDownloadsTheAppDataAndShowsTheFirstTab() throws Exception {
        // setup takes the activity to resumed; the permission it then asks for is answered, so the
        // download can go on.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.allowWhatItAsks(splash);

        // the app's requests go to the address the setting gives, where the replacement answers
        assertEquals(AppHost.backend().baseUrl(), APIs.BASE_URL);
        // Waits for the splash to start its next activity; only after that is the application
        // checked as committed.
        Intent next = AppHost.awaitNextActivity(splash);
        MyGalneVelApplication app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isCommitted());
        // A first run goes to the intro, not straight to the holder.
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());

        // the intro shows the data file's slides; the user skips them
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, next).setup().get();
        // The skip button belongs to the AppIntro library, so its id comes from that library's R
        // class.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        Intent toHolder = AppHost.awaitNextActivity(intro);
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, toHolder).setup().get();
        // Idling the main looper lets the holder's first fragment transaction run before the
        // fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        // the data file's first tab is the home screen
        HomeTabData firstTab = app.getHolderDataHelper().getFirstTab();
        // The first tab's feature id is compared with the value the data file gives it.
        assertEquals("4", firstTab.getFeatureId());
        Fragment shown = holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        assertTrue(shown instanceof HomeFragment);
        // The title bar shows the tab's custom name from the data, not a fixed string.
        assertEquals(firstTab.getTabCustomName(), ((TextView) holder.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void offlineFirstRunOffersOnlyToQuit() throws Exception {
        // The server is stopped and the active network cleared, so the splash finds neither.
        BackendServer.shared().stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            AppHost.allowWhatItAsks(splash);
            shadowOf(Looper.getMainLooper()).idle();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals(splash.getString(R.string.no_internet_connection_msg_app_quit), message.getText().toString());
            // No next activity is started: quitting is the only way on.
            assertTrue(AppHost.nextScreen(splash) == null);

            // button1 is the dialog's positive button; pressing it must leave the splash
            // finishing.
            dialog.findViewById(android.R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        } finally {
            // Calling BackendServer.shared() in finally means it runs even when an assertion above
            // fails.
            BackendServer.shared();
        }
    }

    @Test
    public void introShowsTheDataSlidesOnceAndDoneOpensTheHome() throws Exception {
        MyGalneVelApplication app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        // Fine location is granted before the launch starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent next = AppHost.launch();
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, next).setup().get();

        // one slide for each of the data's onboarding items, in their order
        List<OnBoardingData> slides = app.getAppSettings().getOnBoardingDataList();
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(slides.size(), pager.getAdapter().getCount());
        // For three slides the pager must sit at 0, 1 and 2 in turn, each showing its slide's
        // title; next is pressed twice and never on the last slide.
        for (int i = 0; i < slides.size(); i++) {
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(AppHost.findText(pager, slides.get(i).getTitle()));
            if (i < slides.size() - 1) {
                intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
                AppHost.idle();
            }
        }
        // Done on the last slide, rather than skip, must also lead to the holder.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Intent toHolder = AppHost.awaitNextActivity(intro);
        assertEquals(HolderActivity.class.getName(), toHolder.getComponent().getClassName());
        Robolectric.buildActivity(HolderActivity.class, toHolder).setup();

        // a later start goes straight to the home screen
        assertEquals(HolderActivity.class.getName(), AppHost.launch().getComponent().getClassName());
    }

    @Test
    public void laterStartDownloadsAgainOnlyWhenTheDataVersionIsNewer() throws Exception {
        AppHost.startToHolder();
        BackendServer server = AppHost.backend();
        MyGalneVelApplication app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        // Both counters are read after the first start, so the assertions below see only what each
        // later launch requests.
        int downloads = server.requests("/mobapps/api.json");
        int checks = server.requests("/mobapps/version.json");

        // the same version on the server: checked, not downloaded again
        assertEquals(HolderActivity.class.getName(), AppHost.launch().getComponent().getClassName());
        // An unchanged version costs one more version check and no download.
        assertEquals(checks + 1, server.requests("/mobapps/version.json"));
        assertEquals(downloads, server.requests("/mobapps/api.json"));

        // the owner publishes a new release: the next start downloads it
        long version = server.publishNewDataVersion();
        // After a newer version is published, the launch downloads once more and stores that
        // version, as a string, under the app's version key.
        assertEquals(HolderActivity.class.getName(), AppHost.launch().getComponent().getClassName());
        assertEquals(downloads + 1, server.requests("/mobapps/api.json"));
        assertEquals(String.valueOf(version), app.getAppPreferences().getString(app.getVersionKey(), null));
    }

    @Test
    public void aFanTheServerDoesNotKnowIsSignedOutOnTheNextStart() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // signed in as the login screens leave it, with a fan id the server has never issued
        FanModel fan = new Gson().fromJson("{\"fan_id\":\"4711\",\"firstName\":\"Dana\",\"status\":1}", FanModel.class);
        // saveFanData must report success, leaving the holder signed in with an id the server
        // never issued.
        assertTrue(UserController.getInstance(holder).saveFanData(fan, holder));
        assertTrue(holder.isLoggedIn());
        int statusChecks = AppHost.backend().requests("/v2/fans/fan_status.json");

        assertEquals(HolderActivity.class.getName(), AppHost.launch().getComponent().getClassName());
        // The next launch makes one status check, and the unknown fan comes out signed out.
        assertEquals(statusChecks + 1, AppHost.backend().requests("/v2/fans/fan_status.json"));
        assertFalse(holder.isLoggedIn());

        // a fan who signed in through the login screens is active and stays signed in
        AppHost.signIn(holder, "5125550188", "brisket42");
        // A fan signed in through the login screens survives the second status check.
        assertEquals(HolderActivity.class.getName(), AppHost.launch().getComponent().getClassName());
        assertEquals(statusChecks + 2, AppHost.backend().requests("/v2/fans/fan_status.json"));
        assertTrue(holder.isLoggedIn());
    }
}
