/*
 * Feeds data messages to GalnevelFirebaseMessagingService and checks how the app reacts with the
 * holder in the background or in the foreground. In the background the service posts a
 * notification whose content intent relaunches SplashScreen marked as opened from a push. The new
 * holder then offers the push in a dialog. In the foreground the dialog shows at once and no
 * notification is posted. A points push shows a CodeRedeemDialog instead, and a new token leads to
 * a device registration on the backend. The tests share static AppConstants flags, which
 * newProcess resets after each test.
 */
package com.galnevel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.SplashScreen;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.BackendServer;
import app.events.ui.EventDetailsFragment;
import app.news.details.NewsDetailFragment;
import app.wallet.locations.CodeRedeemDialog;

/** A push as the messaging service gets it, in the background and in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void newProcess() {
        // These static flags outlive a test within one JVM. Without the reset, the next test would
        // start as if opened from a push.
        AppConstants.sIsFromGCM = false;
        AppConstants.sIsFromGCMIntent = false;
    }

    /** Delivers the message as the messaging library does: to the app's service, off the main thread. */
    private static void deliver(String... pairs) throws Exception {
        Map<String, String> data = new HashMap<>();
        // The arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // A fresh service is built and created for each message, so onCreate runs before every
        // delivery.
        GalnevelFirebaseMessagingService service = Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get();
        // onMessageReceived runs on a worker thread; join waits for it, then idle runs whatever it
        // posted to the main looper.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data, null)));
        worker.start();
        worker.join();
        AppHost.idle();
    }

    /**
     * These are key, value pairs for deliver; the background test expects record id 2 on the app's
     * stored push message.
     */
    private static final String[] NEWS_PUSH = {"apptab_id", "103", "tab_id", "103", "screen_id", "8", "record_id", "2",
            "message", "Brisket is back on the pit tonight"};

    private static Dialog pushDialog() {
        return pushDialog("Brisket is back on the pit tonight");
    }

    private static Dialog pushDialog(String message) {
        // Finds the latest dialog that contains a tvMessage view, then asserts it is showing and
        // carries the expected text.
        Dialog dialog = AppHost.lastDialogWith(R.id.tvMessage);
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tvMessage);
        assertEquals(message, text.getText().toString());
        return dialog;
    }

    @Test
    public void inTheBackgroundThePushIsANotificationThatOpensTheApp() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // Pausing and then stopping the holder puts the app in the background before the push
        // arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(holder);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(holder);

        deliver(NEWS_PUSH);

        MyGalneVelApplication app = (MyGalneVelApplication) RuntimeEnvironment.getApplication();
        // The push is kept on the application object so the holder started later can offer it.
        assertEquals("2", app.getPushMessage().getRecordId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(14);
        assertEquals("Brisket is back on the pit tonight", shadowOf(posted).getContentText().toString());

        // the user taps it: the app starts again from its launcher, marked as opened from a push
        Intent[] tapped = shadowOf(posted.contentIntent).getSavedIntents();
        // The pending intent can hold several intents; the last saved one is the activity it opens
        // on top.
        Intent open = tapped[tapped.length - 1];
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_FROM_GCM", false));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, open).setup().get();
        // awaitNextActivity gives the intent SplashScreen starts next. Building the holder from it
        // carries the push marker on.
        HolderActivity again = Robolectric.buildActivity(HolderActivity.class, AppHost.awaitNextActivity(splash)).setup().get();
        AppHost.idle();

        // the holder offers the push; Cancel drops it and stays on the home screen
        AppHost.findText(pushDialog().getWindow().getDecorView(), "Cancel").performClick();
        // Cancel clears the stored push, so it is not offered again.
        assertNull(app.getPushMessage());
        assertEquals("Home", ((TextView) again.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void tappedAfterTheProcessHasEndedViewOpensTheEventItNames() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(holder);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(holder);
        deliver("apptab_id", "109", "tab_id", "109", "record_id", "1", "message", "Seats left for the Pitmaster Class");
        NotificationManager notifications = (NotificationManager) holder.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] tapped = shadowOf(shadowOf(notifications).getNotification(14).contentIntent).getSavedIntents();

        // Android ends the app's process in the background; the tap starts a new one
        AppHost.startApp();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tapped[tapped.length - 1]).setup().get();
        HolderActivity again = Robolectric.buildActivity(HolderActivity.class, AppHost.awaitNextActivity(splash)).setup().get();
        AppHost.idle();

        AppHost.findText(pushDialog("Seats left for the Pitmaster Class").getWindow().getDecorView(), "View").performClick();
        // The event loads asynchronously, so the test waits for the details fragment, its view and
        // the title text together.
        AppHost.await("the event", () -> AppHost.shown(again) instanceof EventDetailsFragment && AppHost.shown(again).getView() != null
                && "Pitmaster Class".contentEquals(((TextView) AppHost.shown(again).getView().findViewById(R.id.TextView_newsTitle)).getText()));
        AppHost.settle();
    }

    @Test
    public void inTheForegroundViewOpensTheTabAndRecordItNames() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // the messaging library hands the app its token, which the app registers with its backend
        Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get().onNewToken("token-7");
        BackendServer backend = AppHost.backend();
        AppHost.await("the device registered", () -> backend.devices().values().stream()
                .anyMatch(device -> "token-7".equals(device.get("tokenId"))));
        // with the device's log: its model and Android version
        assertTrue(backend.devices().values().stream().anyMatch(device -> "token-7".equals(device.get("tokenId"))
                && device.get("device_log").contains("\"osVersion\":\"Android ")));

        deliver(NEWS_PUSH);

        NotificationManager notifications = (NotificationManager) holder.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the foreground the notification manager holds nothing; the dialog is the only sign of
        // the push.
        assertEquals(0, shadowOf(notifications).size());
        AppHost.findText(pushDialog().getWindow().getDecorView(), "View").performClick();
        Fragment shown = AppHost.shown(holder);
        // The shown fragment is passed as the failure message, so a failure names the screen that
        // opened instead.
        assertTrue(String.valueOf(shown), shown instanceof NewsDetailFragment);
        assertNotNull(AppHost.findText(shown.getView(), "Brisket sells out by 2"));
    }

    @Test
    public void aPointsPushShowsThePointsReceived() throws Exception {
        HolderActivity holder = AppHost.startToHolder();

        deliver("apptab_id", "117", "point_refresh", "1", "points", "50", "message", "Thanks for visiting South Lamar");

        // With point_refresh set, the push shows a CodeRedeemDialog under the push_dialog tag
        // rather than the plain message dialog.
        CodeRedeemDialog dialog = (CodeRedeemDialog) holder.getSupportFragmentManager().findFragmentByTag("push_dialog");
        assertNotNull(dialog);
        assertNotNull(AppHost.findText(dialog.getView(), "50"));
        assertNotNull(AppHost.findText(dialog.getView(), "Thanks for visiting South Lamar"));
        // the phone turns: the points dialog, having no points, closes on the new screen
        assertNull(AppHost.turn(holder).getSupportFragmentManager().findFragmentByTag("push_dialog"));
    }
}
