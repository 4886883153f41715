/*
 * Robolectric tests of the VIP club tab on a 360 by 740 dp screen, each starting the app, signing
 * a fan up or in and then driving the screens by taps. Waits go through AppHost.awaitDrawn until a
 * fragment or a text shows, and the backend's records are read afterwards to prove the server side
 * changed, or stayed as it was. dialog returns a tagged DialogFragment only once it has a view and
 * is resumed, so a wait never matches one still opening or already closing. tapMenu, findList and
 * contains search view trees depth first; two tests turn the phone to check that dialogs without
 * their data close and lists load again.
 */
package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import backend.Memberships;

/** The VIP club (tab "VIP Club"): entering it, its outlets and privileges, the member card and history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class VipTest {

    /**
     * A number the club already knows: entering links the account to its membership, shown both on
     * the outlets screen and in the backend's fan record.
     */
    @Test
    public void aFanTheClubKnowsReadsAboutItAndEntersIt() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // joined the club at the counter with this number, then signs up in the app
        AppHost.signUp(holder, "5125550150", "Jordan");
        // Not yet linked in the app, so the tab shows the login screen rather than the outlets.
        Fragment tab = AppHost.openTab(holder, "VIP Club");
        assertTrue(String.valueOf(tab), tab instanceof VipLoginFragment);
        WebView description = tab.getView().findViewById(R.id.frag_login_vip_web_view_description);
        // The description arrives as HTML loaded into the web view; the shadow keeps the last
        // loadDataWithBaseURL call, which stays null until the answer has been loaded.
        AppHost.awaitDrawn("the club's description", () -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Members skip the brisket line"));

        tab.getView().findViewById(R.id.frag_login_vip_btn_enter).performClick();

        // Both conditions are needed because the outlets fragment can be shown before its list has
        // been filled.
        AppHost.awaitDrawn("the member's outlets", () -> AppHost.shown(holder) instanceof VipLocationsFragment
                && AppHost.findText(AppHost.shown(holder).getView(), "Downtown") != null);
        View outlets = AppHost.shown(holder).getView();
        assertNotNull(AppHost.findText(outlets, "Smoke Ring Silver"));
        // The group is read from the backend's fan record, so the link was made by the server and
        // not only drawn.
        assertEquals("Smoke Ring Silver", AppHost.backend().fan("5125550150").getAsJsonObject("VipGroup").get("name").getAsString());
    }

    /**
     * A number the club has no record of: the answer is a dialog, the login screen stays, and the
     * backend saves no group.
     */
    @Test
    public void aFanTheClubDoesNotKnowIsToldHowToJoin() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550917", "Casey");
        Fragment tab = AppHost.openTab(holder, "VIP Club");

        tab.getView().findViewById(R.id.frag_login_vip_btn_enter).performClick();

        AppHost.awaitDrawn("the club's answer", () -> ShadowDialog.getLatestDialog() != null
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ask our staff at any Smokin Joes to join"));
        assertTrue(AppHost.shown(holder) instanceof VipLoginFragment);
        assertFalse(AppHost.backend().fan("5125550917").has("VipGroup"));
    }

    @Test
    public void aMemberAvailsAPrivilegeAtAnOutletOnceADay() throws Exception {
        BackendServer backend = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        View outlets = AppHost.openTab(holder, "VIP Club").getView();
        AppHost.awaitDrawn("the outlets", () -> AppHost.findText(outlets, "Downtown") != null);
        AppHost.findText(outlets, "Downtown").performClick();
        AppHost.awaitDrawn("the outlet's privileges", () -> AppHost.shown(holder) instanceof VipDashboardFragment
                && AppHost.findText(AppHost.shown(holder).getView(), "Free Banana Pudding") != null);
        // The availed count is read first, so the checks below compare with it rather than with a
        // fixed number left by other tests.
        int before = Memberships.availed(backend, "1001").size();
        // the phone turns with a privilege's details open: they close, having no privilege, and the
        // privileges come back
        AppHost.findText(AppHost.shown(holder).getView(), "Free Banana Pudding").performClick();
        AppHost.awaitDrawn("the privilege's details", () -> dialog(holder, "Offers") != null);
        HolderActivity turned = AppHost.turn(holder);
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("Offers"));
        // The privileges list is loaded again into the new activity's content view.
        AppHost.awaitDrawn("the privileges again", () -> AppHost.findText(turned.findViewById(android.R.id.content), "Free Banana Pudding") != null);
        dialog(holder, "Offers").dismiss();

        // Opens the privilege's details and presses Avail; see avail.
        avail(holder, "Free Banana Pudding");
        AppHost.awaitDrawn("the receipt", () -> dialog(holder, "SUCCESS") != null);
        View receipt = dialog(holder, "SUCCESS").getView();
        assertEquals("Free Banana Pudding availed. Show this screen to our staff.",
                ((TextView) receipt.findViewById(R.id.view_vip_redeem_msg)).getText().toString());
        assertEquals("Smokin Joes, Downtown", ((TextView) receipt.findViewById(R.id.view_vip_redeem_location)).getText().toString());
        List<String> availed = Memberships.availed(backend, "1001");
        // Exactly one record is added, and it is appended at the end of the member's list.
        assertEquals(before + 1, availed.size());
        assertEquals("12", availed.get(availed.size() - 1));

        // the same privilege again on the same day
        receipt.findViewById(R.id.view_vip_redeem_close).performClick();
        // A second use of the same privilege on the same day: the backend refuses and a dialog
        // says so.
        avail(holder, "Free Banana Pudding");
        AppHost.awaitDrawn("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "already availed Free Banana Pudding today"));
        // The count still equals before + 1, so the refusal added no record.
        assertEquals(before + 1, Memberships.availed(backend, "1001").size());
    }

    @Test
    public void aMemberShowsTheCardAndReadsTheHistory() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        AppHost.openTab(holder, "VIP Club");
        tapMenu(holder, "My VIP Profile");
        // The member card is a fragment of its own, opened from the top bar's menu.
        AppHost.awaitDrawn("the member card", () -> AppHost.shown(holder) instanceof VipProfileFragment);
        View card = AppHost.shown(holder).getView();
        ImageView qr = card.findViewById(R.id.frag_profile_vip_qr);
        // Passes once the QR view has been given an image made from a bitmap; until then its
        // drawable is something else or null.
        AppHost.awaitDrawn("the member's QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("Pitmaster Gold", ((TextView) card.findViewById(R.id.frag_profile_vip_membership)).getText().toString());
        assertEquals("Membership ID : VIP-20188", ((TextView) card.findViewById(R.id.frag_profile_vip_mem_id)).getText().toString());

        tapMenu(holder, "Transaction History");
        AppHost.awaitDrawn("the privileges availed", () -> AppHost.shown(holder) instanceof VipHistoryFragment
                && AppHost.findText(AppHost.shown(holder).getView(), "Skip the Line") != null);
        View history = AppHost.shown(holder).getView();
        assertNotNull(AppHost.findText(history, "15% off Family Platters"));

        AppHost.findText(history, "Skip the Line").performClick();
        // The details dialog lists each time the privilege was availed, and both outlets must
        // appear in it.
        AppHost.awaitDrawn("each time it was availed", () -> dialog(holder, "VIP_SPECIFIC_HISTORY") != null
                && AppHost.findText(dialog(holder, "VIP_SPECIFIC_HISTORY").getView(), "Smokin Joes, Downtown") != null);
        View detail = dialog(holder, "VIP_SPECIFIC_HISTORY").getView();
        assertNotNull(AppHost.findText(detail, "Smokin Joes, South Lamar"));
        // the phone turns: the history comes back, and its details, having no item, close
        HolderActivity turned = AppHost.turn(holder);
        AppHost.awaitDrawn("the history again", () -> AppHost.findText(turned.findViewById(android.R.id.content), "15% off Family Platters") != null);
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("VIP_SPECIFIC_HISTORY"));

        // availed since at Downtown: a pull to refresh puts that use at the top, even when the
        // emptied list is laid out before the answer comes
        AppHost.findText(turned.findViewById(android.R.id.content), "Skip the Line").performClick();
        AppHost.awaitDrawn("the details again", () -> dialog(turned, "VIP_SPECIFIC_HISTORY") != null
                && AppHost.findText(dialog(turned, "VIP_SPECIFIC_HISTORY").getView(), "Smokin Joes, Downtown") != null);
        // Cast to its class so the test can call onRefresh directly, as a pull on the list does.
        HistoryDetailDialog details = (HistoryDetailDialog) dialog(turned, "VIP_SPECIFIC_HISTORY");
        TextView outlet = details.getView().findViewById(R.id.dialog_vip_history_location);
        // Before the refresh the latest use shown is at South Lamar.
        assertEquals("Smokin Joes, South Lamar", outlet.getText().toString());
        BackendServer server = AppHost.backend();
        // Adds a use dated the day before to the backend's history, newer than those shown, which
        // the refresh must bring to the top.
        Memberships.availedYesterday(server, "1001", "11", 401);
        RecyclerView rows = details.getView().findViewById(R.id.layout_generic_list_recycler);
        // The server object's lock is held while the refresh starts and the list empties, and
        // released only after the wait sees zero rows.
        synchronized (server) {
            details.onRefresh();
            AppHost.awaitDrawn("the emptied list", () -> rows.getChildCount() == 0);
        }
        // After the lock is released the answer is let in; the outlet line then shows the newest
        // use and the list holds three rows.
        AppHost.settle();
        assertEquals("Smokin Joes, Downtown", outlet.getText().toString());
        assertEquals(3, rows.getAdapter().getItemCount());

        // closed before the answer comes, the dialog takes none
        synchronized (server) {
            // A refresh started and the dialog closed under the same lock, so the answer can only
            // arrive after the close.
            details.onRefresh();
            details.getView().findViewById(R.id.dialog_vip_history_btn_cancel).performClick();
            AppHost.idle();
        }
        AppHost.settle();
        // Once the answer has come, the fragment manager holds no dialog under that tag.
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag("VIP_SPECIFIC_HISTORY"));
    }

    /** Taps the privilege's row and the Avail button of its details. */
    private static void avail(HolderActivity holder, String name) throws Exception {
        // The row is found by its visible text in the fragment shown now.
        AppHost.findText(AppHost.shown(holder).getView(), name).performClick();
        AppHost.awaitDrawn("the privilege's details", () -> dialog(holder, "Offers") != null);
        // The Avail button of the details dialog; idle then runs the request and the dialogs it
        // opens.
        dialog(holder, "Offers").getView().findViewById(R.id.dialog_vip_detail_btn_ok).performClick();
        AppHost.idle();
    }

    private static DialogFragment dialog(HolderActivity holder, String tag) {
        // Pending work runs first so committed transactions are visible; returning null for a
        // dialog with no view or not resumed lets awaitDrawn poll it as a condition.
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getView() != null && dialog.isResumed() ? dialog : null;
    }

    /** Opens the top bar's menu and taps the item of that title. */
    private static void tapMenu(HolderActivity holder, String title) {
        ViewGroup topBarRight = holder.findViewById(R.id.rightRelativeLayout);
        // The first child of the top bar's right side is taken to be the menu button.
        topBarRight.getChildAt(0).performClick();
        AppHost.idle();
        // The popup the button opened is the application's latest popup window.
        PopupWindow popup = shadowOf(holder.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are MenuItems and titles are compared as strings, so a null title reads as
            // "null" and matches no real title.
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // With no view, performItemClick still calls the list's item click listener with
                // that position and id.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppHost.idle();
                return;
            }
        }
        // Reached only when no item of the menu has that title.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth first, the view itself included: returns the first ListView met, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * True when any TextView in the tree, buttons included, has the part anywhere in its text;
     * used on dialog decor views whose message sits at no known id.
     */
    static boolean contains(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
