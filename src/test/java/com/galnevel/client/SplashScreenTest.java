package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.onboarding.AppIntroActivity;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;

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
        AppHost.backend();
    }

    @Before
    public void startApp() throws Exception {
        AppHost.startApp();
    }

    @Test
    public void firstRunDownloadsTheAppDataAndShowsTheFirstTab() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.allowWhatItAsks(splash);

        // the app's requests go to the address the setting gives, where the replacement answers
        assertEquals(AppHost.backend().baseUrl(), APIs.BASE_URL);
        Intent next = AppHost.awaitNextActivity(splash);
        MyGalneVelApplication app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isCommitted());
        assertEquals(AppIntroActivity.class.getName(), next.getComponent().getClassName());

        // the intro shows the data file's slides; the user skips them
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, next).setup().get();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        Intent toHolder = AppHost.awaitNextActivity(intro);
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, toHolder).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the data file's first tab is the home screen
        HomeTabData firstTab = app.getHolderDataHelper().getFirstTab();
        assertEquals("4", firstTab.getFeatureId());
        Fragment shown = holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        assertTrue(shown instanceof HomeFragment);
        assertEquals(firstTab.getTabCustomName(), ((TextView) holder.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void offlineFirstRunOffersOnlyToQuit() throws Exception {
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
            assertTrue(AppHost.nextScreen(splash) == null);

            dialog.findViewById(android.R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        } finally {
            BackendServer.shared();
        }
    }
}
