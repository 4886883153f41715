/*
 * Drives the holder screen's prompts: the store-update dialog, the rate dialog, the share chooser
 * and the exit dialog. Each test starts the app to the holder and then checks dialogs, button
 * visibility and the next intent started. The update tests set the version that the backend
 * reports for the store before the app starts. Setup and teardown put the static check timestamp
 * and the store version back to a known state, so that one test's settings do not reach the next.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the holder asks of the user besides its tabs: update the app, rate it, share it, exit. */
@RunWith(RobolectricTestRunner.class)
public class AppPromptsTest {

    /**
     * The store link that every store-opening test expects as the data of the next started intent.
     */
    private static final String STORE = "market://details?id=com.galnevel.smokinjoes";

    /**
     * Sets the static timestamp to 0 before each test, the state of a process that has not yet
     * checked; the update tests need the check to run at start.
     */
    @Before
    public void freshProcess() {
        // a new process has made no update check yet
        MyGalneVelApplication.timestamp = 0;
    }

    /**
     * Puts the store back to "1.4" after each test, so a later test that publishes nothing, such
     * as sameStoreVersionShowsNothing, sees a store version with no update to offer.
     */
    @After
    public void storeBackToThisVersion() throws Exception {
        AppHost.backend().publishStoreVersion("1.4", false);
    }

    /**
     * Waits for any alert dialog to appear, then asserts that it is showing and carries the update
     * message; both update tests share it.
     */
    private static AlertDialog awaitUpdateDialog() throws InterruptedException {
        AppHost.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version of Smokin Joes is available.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        AppHost.backend().publishStoreVersion("1.5", false);
        HolderActivity holder = AppHost.startToHolder();

        AlertDialog dialog = awaitUpdateDialog();
        // An optional update offers a LATER button; after clicking it, the dialog must close and
        // the holder must stay open.
        Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("LATER", later.getText().toString());
        later.performClick();
        // Lets queued main-thread work run, so the dismissal and any finish take effect before the
        // asserts read them.
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertFalse(holder.isFinishing());
    }

    @Test
    public void requiredUpdateLogsOutAndCloses() throws Exception {
        AppHost.backend().publishStoreVersion("1.5", true);
        HolderActivity holder = AppHost.startToHolder();

        AlertDialog dialog = awaitUpdateDialog();
        // A required update hides the negative button, so the positive button is the only way out
        // of the dialog.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(holder.isFinishing());
        assertEquals(STORE, AppHost.nextScreen(holder).getDataString());
        MyGalneVelApplication app = (MyGalneVelApplication) holder.getApplication();
        // The flag is written to the app's shared preferences before the holder closes, so it is
        // still there on the next start.
        assertTrue(app.storageManager.getSharedPrefs(holder).getBoolean("LOGOUT_AFTER_UPDATE", false));
    }

    @Test
    public void sameStoreVersionShowsNothing() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        MyGalneVelApplication app = (MyGalneVelApplication) holder.getApplication();

        // the check has answered once this installs' first check has been noted
        AppHost.await("the version check", () -> app.storageManager.getSharedPrefs(holder).getBoolean("LOGOUT_AFTER_UPDATE", false));
        // Every shown dialog is scanned, not just the latest, so an update dialog hidden behind a
        // later one still fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing message into "null", so dialogs without a message
            // pass the check instead of throwing.
            assertFalse(shown instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) shown).getMessage())
                    .startsWith("A new version"));
        }
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        HolderActivity holder = AppHost.startToHolder();

        AppHost.openTab(holder, "Rate Us");
        // The Rate Us tab shows a dialog; its "Rate it" action must both close the dialog and
        // start the store link.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        AppHost.findText(rate.getWindow().getDecorView(), "Rate it").performClick();
        assertFalse(rate.isShowing());
        assertEquals(STORE, AppHost.nextScreen(holder).getDataString());
    }

    @Test
    public void shareAppSendsTheAppsLink() throws Exception {
        HolderActivity holder = AppHost.startToHolder();

        holder.findViewById(R.id.shareLayout).performClick();
        // The share row wraps the send intent in a chooser, so the text and subject are read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = AppHost.nextScreen(holder);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I just downloaded the Smokin Joes app, you should check it out.\n\n"
                + "Get the Smokin Joes app from: https://www.smokinjoes.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Smokin Joes BBQ\n\n", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // The Share App tab in the data must send the same text as the share row.
        AppHost.openTab(holder, "Share App");
        Intent again = AppHost.nextScreen(holder);
        assertNotNull(again);
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT),
                again.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnTheHomeScreenAsksBeforeExiting() throws Exception {
        HolderActivity holder = AppHost.startToHolder();

        // The first Back is cancelled and the holder stays open; the second is confirmed with OK
        // and the holder finishes.
        holder.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit Smokin Joes?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(holder.isFinishing());

        holder.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(holder.isFinishing());
    }
}
