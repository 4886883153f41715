/*
 * Drives the loyalty punch-card screens end to end under Robolectric. Each test starts the app
 * host, signs a fan in, picks an outlet from the punch-card tab and opens one of its cards from
 * the list. The helpers share the holder field, which each test sets before it calls pickOutlet,
 * awaitCards, openCard or scan. Punches are added in one of two ways: by tapping grid cells and
 * typing a code into the latest alert dialog, or, with the QR loyalty setting on, through a
 * scanner activity whose result is passed back to the holder. Each outcome is checked on screen
 * (cell text, toasts, dialogs) and against the backend's punch and redemption counts.
 */
package app.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.vip.VipLocationsFragment;

/** Punch cards: the outlet's cards with the fan's punches, punches validated by code, a full card redeemed. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {

    /**
     * Set at the start of each test and read by every helper that looks up the shown screen, so it
     * must be assigned before any of them runs.
     */
    private HolderActivity holder;

    @Test
    public void listsTheOutletsCardsWithTheFansPunches() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");

        ListView cards = openCards("Downtown");
        // The Downtown outlet is expected to have exactly two cards; the redeem test later opens
        // the one at position 1 as a full card.
        assertEquals(2, cards.getCount());
        assertTrue(AppHost.findText(cards, "Brisket Club") != null);
        assertTrue(AppHost.findText(cards, "Five coffees earn a free peach cobbler.") != null);

        // Dana's card shows the punches the replacement holds for her (three to begin with), the rest numbered
        int punches = AppHost.backend().punches("1001", 1);
        // The grid checks below follow the count read from the backend rather than a fixed number;
        // three is the seeded minimum the test relies on.
        assertTrue(punches >= 3);
        GridView grid = openCard(cards, 0).getView().findViewById(R.id.punchCardGridView);
        // The card has ten cells, so the indexes punches - 1 and punches stay in range only while
        // the count is below ten.
        assertEquals(10, grid.getCount());
        // A punched cell shows empty text and an unpunched cell shows its 1-based number: with
        // three punches, cell 2 reads "" and cell 3 reads "4".
        assertEquals("", cell(grid, punches - 1));
        assertEquals(String.valueOf(punches + 1), cell(grid, punches));
    }

    @Test
    public void punchesValidatedByTheOutletsCode() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        View card = openCard(openCards("South Lamar"), 0).getView();
        GridView grid = card.findViewById(R.id.punchCardGridView);
        // With the card at three punches, cells 3 and 4 are the first two unpunched cells; tapping
        // them selects them before the add button asks for a code.
        tapCell(grid, 3);
        tapCell(grid, 4);
        card.findViewById(R.id.addPunchesButton).performClick();

        // A refused code must leave the backend count at exactly three, so this test depends on
        // the card starting from three punches.
        enterCode("9999");
        AppHost.await("the refusal", () -> "Incorrect code. Please enter correct code.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, AppHost.backend().punches("1001", 1));

        // This is the code the test expects the outlet to accept: the two selected cells are added
        // (3 + 2 = 5), and cell 4 then shows the empty punched text.
        enterCode("4471");
        AppHost.await("the punches", () -> "Successfully validated punch card".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, AppHost.backend().punches("1001", 1));
        assertEquals("", cell(grid, 4));
    }

    @Test
    public void punchesFromTheOutletsQrAndAFullCardRedeemed() throws Exception {
        // setSetting returns the previous value, and the finally block writes it back, so other
        // tests see the original setting even when an assertion here fails.
        String before = AppHost.backend().setSetting("isQRCodeLoyalty", "1");
        try {
            holder = AppHost.startToHolder();
            AppHost.signIn(holder, "5125550188", "brisket42");
            // the phone has a camera, and the fan allows it
            shadowOf(holder.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            shadowOf(holder.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            // Dana's cobbler card is full: it opens the redeem screen
            openCard(openCards("Downtown"), 1);
            // A full card opens the redeem screen instead of the grid; the test waits because that
            // screen replaces the list after the click.
            AppHost.await("the redeem screen", () -> AppHost.shown(holder) instanceof LoyaltyRedeemFragment);
            View redeem = AppHost.shown(holder).getView();
            assertEquals("Enjoy a free peach cobbler.", ((TextView) redeem.findViewById(R.id.congratsMessageTV)).getText().toString());

            // Each redeem tap starts the scanner activity; scan then types the code into it and
            // hands the result back to the holder.
            redeem.findViewById(R.id.redeemButton).performClick();
            scan("0000");
            AppHost.await("the refusal", () -> "Incorrect code. Please ask the staff for the redemption code.".equals(ShadowToast.getTextOfLatestToast()));
            // The refused code leaves the full card at its five punches.
            assertEquals(5, AppHost.backend().punches("1001", 2));

            redeem.findViewById(R.id.redeemButton).performClick();
            scan("2208");
            // Success is shown as an alert dialog rather than a toast, so the wait polls the
            // latest dialog until it is showing.
            AppHost.await("the redeemed card", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(holder.getString(R.string.dialog_msg_offer_redeemed_success),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A successful redemption empties the card and raises the backend's redemption tally
            // by one.
            assertEquals(0, AppHost.backend().punches("1001", 2));
            assertEquals(1, AppHost.backend().redeemedCards("1001", 2));
            // a fan signed in by phone is not asked to post on the Facebook wall
            assertTrue(UserController.getInstance(holder).loginMethod(holder) != UserController.LoginMethod.FB);
            // Pressing the dialog's positive button is what leads back to the outlet's card list,
            // which awaitCards waits for below.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // back on the outlet's cards, the card starts again: a punch from the outlet's QR
            ListView cards = awaitCards();
            // This is the same position 1 as the redeemed card; with zero punches it now opens the
            // grid instead of the redeem screen.
            Fragment card = openCard(cards, 1);
            GridView grid = card.getView().findViewById(R.id.punchCardGridView);
            // With no punches the first cell shows its number, "1", instead of the empty punched
            // text.
            assertEquals("1", cell(grid, 0));
            tapCell(grid, 0);
            card.getView().findViewById(R.id.addPunchesButton).performClick();
            scan("2208");
            backend.BackendServer server = AppHost.backend();
            // The test polls until the scan adds exactly one punch, matching the single tapped
            // cell.
            AppHost.await("the punch", () -> server.punches("1001", 2) == 1);
            AppHost.await("the message", () -> "1 punch added to Coffee & Cobbler.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // This runs even when the test fails and restores the value read before the test.
            AppHost.backend().setSetting("isQRCodeLoyalty", before);
        }
    }

    /** Opens the punch card tab (two outlets: the outlet list) and taps the outlet of that branch. */
    private void pickOutlet(String branch) throws Exception {
        // With two outlets the tab lands on the outlet list; if another fragment is shown, the
        // assertion message prints it.
        Fragment outlets = AppHost.openTab(holder, "Punch Cards");
        assertTrue(String.valueOf(outlets), outlets instanceof VipLocationsFragment);
        // The recycler is laid out 2000 pixels tall so that its rows get views.
        android.support.v7.widget.RecyclerView list = AppHost.laidOut(outlets.getView().findViewById(R.id.locations_recycler), 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area, so each position is scrolled to
            // and laid out again before its view holder is requested; without this,
            // findViewHolderForAdapterPosition returns null for rows off screen.
            list.scrollToPosition(i);
            list.layout(0, 0, 1080, 2000);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppHost.findText(row, branch) != null) {
                // The click goes to the row's inner location view, not to the row itself.
                row.findViewById(R.id.row_wallet_loc).performClick();
                AppHost.idle();
                return;
            }
        }
        // Reached only when no row contains the branch text; the failure message names the branch.
        throw new AssertionError("no outlet " + branch);
    }

    private ListView openCards(String branch) throws Exception {
        pickOutlet(branch);
        return awaitCards();
    }

    private ListView awaitCards() throws Exception {
        // The wait checks both the list fragment and a non-empty adapter, because the fragment can
        // be shown before its adapter has any rows.
        AppHost.await("the outlet's cards", () -> AppHost.shown(holder) instanceof LoyaltyListFragment
                && ((ListView) AppHost.shown(holder).getView().findViewById(R.id.loyaltyListView)).getCount() > 0);
        // The list is laid out at a 2000-pixel height so that getChildAt returns row views for
        // openCard.
        ListView cards = AppHost.laidOut(AppHost.shown(holder).getView().findViewById(R.id.loyaltyListView), 2000);
        return cards;
    }

    static void dump(View v, StringBuilder b) { if (v instanceof TextView) b.append(((TextView) v).getText()).append("|"); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b); }

    private Fragment openCard(ListView cards, int position) {
        // The position also serves as the item id; getChildAt counts only children that are laid
        // out, so the position must be a visible row.
        cards.performItemClick(cards.getChildAt(position), position, position);
        // Returns whichever fragment is shown right after the click, without waiting; a caller
        // that expects another screen waits for it itself.
        return AppHost.shown(holder);
    }

    private static String cell(GridView grid, int position) {
        // The grid is laid out again on every read so that the cell views exist and show the
        // latest punches.
        AppHost.laidOut(grid, 2000);
        // Each cell's number, or its empty punched text, is read from the view with the
        // punchCardIV id, cast to a TextView.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.punchCardIV)).getText().toString();
    }

    private static void tapCell(GridView grid, int position) {
        // cell is called here only for its layout side effect, so the child at that position
        // exists before the click.
        cell(grid, position);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void enterCode(String code) {
        // The latest alert dialog must be the code prompt opened by the add-punches button; its
        // custom view is the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle call lets the code check and its toast run before the caller polls.
        AppHost.idle();
    }

    /** The scanner stand-in opens; the code of the outlet's QR is read and handed back. */
    private void scan(String code) {
        Intent started = AppHost.nextScreen(holder);
        // The holder's next started activity must be the QR capture screen.
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The capture activity is built and set up with the same intent, so it sees any extras the
        // app sent.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // This relies on the capture layout's child order: child 1 of the form is the code field
        // and child 2 is its submit control.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(code);
        form.getChildAt(2).performClick();
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // code and intent are delivered to the holder as the reply to the intent it started.
        shadowOf(holder).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppHost.idle();
    }
}
