/*
 * Runs two loyalty flows through the app's screens against the backend server. The first turns the
 * wallet setting off and signs a fan up. It then scans a bad code and a good one, redeems an offer
 * at an outlet and reads the history and leaderboard, and ends by checking a scan answer that
 * arrives after the screen is left. The second earns points by sharing the app and checks that a
 * repeat share earns none. Point totals are compared with a baseline read from the server right
 * after sign-up, and scan() needs holder set first.
 */
package com.galnevel.zaltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.vip.VipLocationsFragment;
import backend.BackendServer;

/** Spend-based loyalty (the rewards tab with the wallet off) and points for activities. */
@RunWith(RobolectricTestRunner.class)
public class SpendLoyaltyTest {

    /**
     * Set by each test before scan(), which reads the activities this holder started.
     */
    private HolderActivity holder;

    @Test
    public void scanToEarnRedeemAnOfferAndTheLeaderboard() throws Exception {
        BackendServer server = AppHost.backend();
        // setSetting returns the old value, which the finally block puts back so the change does
        // not outlast this test.
        String wallet = server.setSetting("isWallet", "false");
        try {
            holder = AppHost.startToHolder();
            AppHost.signUp(holder, "5125550971", "Casey");
            // Baseline after sign-up; each later total is this plus or minus a known amount.
            int points = points(server, "5125550971");
            ZaltaVoTabsFragment tabs = (ZaltaVoTabsFragment) AppHost.openTab(holder, "Rewards Wallet");
            View root = tabs.getView();
            // Waits until the shown total matches; contentEquals compares the String with the
            // label's text as it stands.
            AppHost.await("the points", () -> String.valueOf(points).contentEquals(text(root, R.id.totalPointsTV)));

            // with no points the offers can't be redeemed yet
            root.findViewById(R.id.favoriteTab).performClick();
            tap(offers(root), "Free Side");
            // The expected toast is the app's own string resource formatted with "Points", so the
            // check follows its wording.
            assertEquals(holder.getString(R.string.error_msg_less_points_zero, "Points"), ShadowToast.getTextOfLatestToast());

            // scan to earn: a code the outlet never printed, then the receipt's code
            shadowOf(holder.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            root.findViewById(R.id.filterTab).performClick();
            scan("SJ-NOT-A-CODE");
            AppHost.await("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "This code is not valid.".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            root.findViewById(R.id.filterTab).performClick();
            // This code earns 60: the congrats screen shows 60 and the server total becomes points
            // + 60.
            scan("SJ-PLATTER-60");
            AppHost.await("the points earned", () -> AppHost.shown(holder) instanceof EarnedCongratsFragment);
            assertEquals("60", text(AppHost.shown(holder).getView(), R.id.earnedValueTV));
            assertEquals(points + 60, points(server, "5125550971"));

            // redeem: back on the offers page, the offer, the outlet
            AppHost.shown(holder).getView().findViewById(R.id.redeemButton).performClick();
            AppHost.await("the offers", () -> AppHost.shown(holder) instanceof ZaltaVoTabsFragment);
            View again = AppHost.shown(holder).getView();
            AppHost.await("the new points", () -> String.valueOf(points + 60).contentEquals(text(again, R.id.totalPointsTV)));
            tap(offers(again), "Free Side");
            AppHost.await("the offer", () -> AppHost.shown(holder) instanceof RedeemDetailsFragment);
            // The offer costs 50, so after redeeming, the total is points + 60 - 50 = points + 10,
            // as checked below.
            assertEquals("50", text(AppHost.shown(holder).getView(), R.id.pointsValueTV));
            AppHost.findText(AppHost.shown(holder).getView(), "Redeem").performClick();
            AppHost.await("the outlets", () -> AppHost.shown(holder) instanceof VipLocationsFragment);
            // The outlet list is a RecyclerView, laid out first so its rows exist to be found.
            RecyclerView outlets = AppHost.laidOut(AppHost.shown(holder).getView().findViewById(R.id.locations_recycler), 2000);
            AppHost.findText(outlets, "South Lamar").performClick();
            AppHost.await("the redeemed offer", () -> AppHost.shown(holder) instanceof RedeemedCongratsFragment);
            assertEquals("At Smokin Joes, South Lamar", text(AppHost.shown(holder).getView(), R.id.locationNameTV));
            assertEquals(points + 10, points(server, "5125550971"));

            // the leaderboard: today the fan has earned 60
            for (int i = 0; i < 4 && !(AppHost.shown(holder) instanceof ZaltaVoTabsFragment); i++) {
                holder.onBackPressed();
                AppHost.idle();
            }
            AppHost.await("the points page", () -> AppHost.shown(holder) instanceof ZaltaVoTabsFragment);
            View page = AppHost.shown(holder).getView();
            // The history page shows the same net total, points + 10, with one Earned and one
            // Redeemed line.
            page.findViewById(R.id.searchTab).performClick();
            AppHost.await("the new total", () -> String.valueOf(points + 10).contentEquals(text(page, R.id.totalPointsTV)));
            // The history list is in the flipper's first child; offers() reads the second.
            ListView lines = AppHost.laidOut(((android.widget.ViewFlipper) page.findViewById(R.id.viewflip)).getChildAt(0).findViewById(R.id.listView), 4000);
            assertNotNull(AppHost.findText(lines, "Earned"));
            assertNotNull(AppHost.findText(lines, "Redeemed"));
            page.findViewById(R.id.rl_leader_board).performClick();
            // The leaderboard is started as an activity, so it is built by hand from the recorded
            // intent.
            Intent board = shadowOf(holder).getNextStartedActivity();
            assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
            Activity leaders = Robolectric.buildActivity(LeaderBoardActivity.class, board).setup().get();
            ListView list = leaders.findViewById(R.id.lv_score);
            AppHost.await("today's board", () -> list.getAdapter().getCount() > 0);
            AppHost.laidOut(list, 4000);
            // The board shows the 60 earned today, not the net change of 10.
            assertNotNull(AppHost.findText(list, "60"));

            // a code scanned, and the screen left before the answer comes: it shows nothing
            page.findViewById(R.id.filterTab).performClick();
            // BackendServer.serve answers each request while holding the server's monitor, so
            // holding it here keeps the scan's answer back until the back press has been handled.
            synchronized (server) {
                scan("SJ-NOT-A-CODE");
                holder.onBackPressed();
                AppHost.idle();
            }
            AppHost.settle();
            // The late answer must not bring the points page back; the message names the screen
            // shown instead.
            assertTrue(String.valueOf(AppHost.shown(holder)), !(AppHost.shown(holder) instanceof ZaltaVoTabsFragment));
        } finally {
            server.setSetting("isWallet", wallet);
        }
    }

    @Test
    public void activitiesEarnPointsOnceAndPostsOpenTheFanWall() throws Exception {
        BackendServer server = AppHost.backend();
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550972", "Riley");
        int points = points(server, "5125550972");
        View screen = AppHost.openTab(holder, "Earn Points").getView();
        AppHost.await("the total", () -> String.valueOf(points).contentEquals(text(screen, R.id.tv_total_point_value)));

        // share the app (the device has an app that shares text): on return the activity's points are added
        android.content.pm.ResolveInfo messages = new android.content.pm.ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "Share";
        // Registers an app that handles text/plain ACTION_SEND, so the share has a target in the
        // chooser.
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
        tap(screen.findViewById(R.id.lv_activities), "Share the app with a friend");
        Intent share = shadowOf(holder).getNextStartedActivityForResult().intent;
        // The share is wrapped in a chooser; the ACTION_SEND intent carrying the text is its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\"I just downloaded Smokin Joes on my Android phone.\n\nTexas barbecue smoked over post oak."));
        // Answers the chooser with RESULT_OK, as if the share went through; the server total then
        // rises by 20.
        shadowOf(holder).receiveResult(share, Activity.RESULT_OK, null);
        AppHost.await("the points", () -> points(server, "5125550972") == points + 20);

        // sharing again earns nothing more, and the app says why
        tap(screen.findViewById(R.id.lv_activities), "Share the app with a friend");
        shadowOf(holder).receiveResult(shadowOf(holder).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AppHost.await("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "You have already earned points for this activity".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Still points + 20: the repeat added nothing.
        assertEquals(points + 20, points(server, "5125550972"));
        tap(screen.findViewById(R.id.lv_activities), "Post on the Fan Wall");
        AppHost.await("the fan wall", () -> AppHost.shown(holder) instanceof app.seltemex.SeltemexMainFragment);
    }

    /** The scanner the tab opened reads that code (its stand-in takes the code typed). */
    private void scan(String code) {
        // Takes the next intent started for a result, so it must follow the tap that opened the
        // scanner.
        Intent scanner = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(com.customlibs.quick_response_code.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(com.customlibs.quick_response_code.CaptureActivity.class, scanner).setup().get();
        // The first EditText found in the scanner's window gets the code.
        editText(camera.getWindow().getDecorView()).setText(code);
        AppHost.findText(camera.getWindow().getDecorView(), "OK").performClick();
        // Hands the scanner's result intent back to the holder as its activity result.
        shadowOf(holder).receiveResult(scanner, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.idle();
    }

    /**
     * Depth-first search that returns the first EditText in tree order, or null when the tree has
     * none; a view that is not a group ends the loop at once.
     */
    private static android.widget.EditText editText(View root) {
        if (root instanceof android.widget.EditText) {
            return (android.widget.EditText) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.EditText found = editText(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The offers page's list, laid out as the screen shows it. */
    private static ListView offers(View root) {
        // The offers layout is the flipper's second child; the cast fails if that order changes.
        return ((ZaltaVoOffersListLayout) ((android.widget.ViewFlipper) root.findViewById(R.id.viewflip)).getChildAt(1))
                .findViewById(R.id.listView);
    }

    /** Taps the row of a list that shows that text. */
    private static void tap(View view, String text) {
        AdapterView<?> list = (AdapterView<?>) view;
        // Laid out first so the rows exist before the text is searched.
        AppHost.laidOut(list, 4000);
        View row = AppHost.findText(list, text);
        assertNotNull(text, row);
        // findText can return a view inside a row; this climbs to the list's direct child, which
        // is the row the click needs.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    private static int points(BackendServer server, String phone) {
        // Reads the fan's current points from the server's copy of the fan data.
        return server.fan(phone).get("points").getAsInt();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
