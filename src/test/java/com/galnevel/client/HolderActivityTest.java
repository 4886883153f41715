/*
 * Tests the holder activity, which hosts every screen. Each test starts the app to a holder and
 * keeps the test backend, so it can count requests or change what the server answers. The tests
 * cover tab changes and Back, the exit dialog, tabs that need a signed-in fan, data-version checks
 * after a push or a return from background, session expiry, error snackbars and a locked app.
 * Broadcasts go through LocalBroadcastManager in the form the request and push layers use, and
 * dialogs are read through the helpers at the end of the class.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.news.details.NewsListFragment;
import app.user.otp.UserLoginFragment;
import app.wallet.locations.CodeRedeemDialog;
import com.galnevel.navigation.bottomsheet.MoreTabsFragment;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The host of every screen: tabs, Back, exit, the login gate, background refresh, session and errors. */
@RunWith(RobolectricTestRunner.class)
public class HolderActivityTest {

    private HolderActivity holder;
    private BackendServer server;

    @Before
    public void startApp() throws Exception {
        holder = AppHost.startToHolder();
        server = AppHost.backend();
    }

    @Test
    public void tabsBackAndTheExitDialog() throws Exception {
        assertTrue(AppHost.openTab(holder, "News") instanceof NewsListFragment);
        assertEquals("News", title());

        // Back from another tab returns to the home tab; Back there asks before leaving
        holder.onBackPressed();
        assertTrue(AppHost.shown(holder) instanceof HomeFragment);
        assertEquals("Home", title());
        holder.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit Smokin Joes?", message(exit));
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(holder.isFinishing());

        // the data's Exit tab on the More screen asks the same; OK closes the app
        assertTrue(AppHost.openTab(holder, "Exit") instanceof MoreTabsFragment);
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do you want to exit Smokin Joes?", message(exit));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(holder.isFinishing());
    }

    @Test
    public void aTabForSignedInFansOpensTheLoginScreen() throws Exception {
        // Punch Cards needs a signed-in fan; with no session the holder shows the login screen
        // instead.
        assertTrue(AppHost.openTab(holder, "Punch Cards") instanceof UserLoginFragment);
        assertFalse(holder.isLoggedIn());
    }

    @Test
    public void pointsPushAndReturnFromBackgroundCheckTheDataVersion() throws Exception {
        // The counts are taken before the broadcast, so later comparisons measure only this test's
        // requests.
        int checks = server.requests("/mobapps/version.json");
        int downloads = server.requests("/mobapps/api.json");

        // a points push: the data version is checked (unchanged, so nothing is downloaded)
        LocalBroadcastManager.getInstance(holder).sendBroadcast(new Intent("sync_points")
                .putExtra("message", "You earned 25 points for your visit").putExtra("show_alert", true)
                .putExtra("points", "25"));
        // Waits for exactly one more version request; the dialog is read afterwards because it is
        // expected to be up by then.
        AppHost.await("version check", () -> server.requests("/mobapps/version.json") == checks + 1);
        CodeRedeemDialog dialog = (CodeRedeemDialog) holder.getSupportFragmentManager().findFragmentByTag("push_dialog");
        assertNotNull(AppHost.findText(dialog.getView(), "You earned 25 points for your visit"));
        // An unchanged version must not download the data again.
        assertEquals(downloads, server.requests("/mobapps/api.json"));
        assertFalse(holder.isFinishing());

        // the owner publishes a new release while the app is in the background; on return the
        // holder downloads it and starts again with it
        long version = server.publishNewDataVersion();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(holder);
        device.callActivityOnStop(holder);
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        device.callActivityOnRestart(holder);
        device.callActivityOnStart(holder);
        device.callActivityOnResume(holder);
        // On return the holder must download the new data, store its version under the version
        // key, start a new activity and finish itself.
        Intent again = AppHost.awaitNextActivity(holder);
        assertTrue(holder.isFinishing());
        assertEquals(downloads + 1, server.requests("/mobapps/api.json"));
        assertEquals(String.valueOf(version), holder.app.getAppPreferences().getString(holder.app.getVersionKey(), null));
        // The intent the holder started builds the next holder, which must open on home with the
        // new data.
        HolderActivity fresh = Robolectric.buildActivity(HolderActivity.class, again).setup().get();
        assertTrue(AppHost.shown(fresh) instanceof HomeFragment);
    }

    @Test
    public void anEndedSessionSignsTheFanOutAndOpensLogin() throws Exception {
        // A fan with status 1 is saved so that there is a session for the expiry broadcast to end.
        FanModel fan = new Gson().fromJson("{\"fan_id\":\"4711\",\"firstName\":\"Dana\",\"status\":1}", FanModel.class);
        assertTrue(UserController.getInstance(holder).saveFanData(fan, holder));

        // what the request layer sends when the server answers 403
        LocalBroadcastManager.getInstance(holder).sendBroadcast(new Intent("BCAST_FAN_SESSSION_EXPIRED"));
        AppHost.idle();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Looks like your session has expired. Please login again.", message(expired));
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(holder.isLoggedIn());
        assertTrue(AppHost.shown(holder) instanceof UserLoginFragment);
    }

    @Test
    public void serverAndNetworkErrorsShowASnackbar() throws Exception {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(holder);
        // A server error shows its own message text in a snackbar.
        manager.sendBroadcast(new Intent("BCAST_REQUEST_SERVER_ERROR").putExtra("message", "This voucher has expired"));
        AppHost.idle();
        assertNotNull(AppHost.findText(holder.getWindow().getDecorView(), "This voucher has expired"));

        // the next one takes its place once the first has slid away
        manager.sendBroadcast(new Intent("BCAST_REQUEST_NETWORK_ERROR"));
        // Advances the main looper clock by one second, so the first snackbar's exit finishes and
        // the network error's snackbar is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(AppHost.findText(holder.getWindow().getDecorView(), holder.getString(R.string.error_message_request_network)));
    }

    @Test
    public void aLockedAppShowsTheDisableMessageAndCloses() throws Exception {
        // Marks the backend as delinquent, so the next launch gets the locked settings; the
        // finally block clears it for the following tests.
        server.setDelinquent(true);
        try {
            HolderActivity locked = Robolectric.buildActivity(HolderActivity.class, AppHost.launch()).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The shown text must equal the disable_message in the settings the holder received,
            // and that message must equal the expected copy.
            assertEquals(locked.getSettings().getDisable_message(), message(dialog));
            assertEquals("Smokin Joes is taking a break. Please try again later.", message(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            assertTrue(locked.isFinishing());
        } finally {
            server.setDelinquent(false);
        }
    }

    /**
     * Reads the screen title from the holder's title view; the tab tests compare it with the tab's
     * name.
     */
    private String title() {
        return ((TextView) holder.findViewById(R.id.titleTV)).getText().toString();
    }

    /**
     * Reads the text straight from the dialog's android.R.id.message view, as the user would see
     * it.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
