/*
 * Checks a signed-in fan's notification inbox: the first page of rows, the filter menu and where
 * each kind of row leads. openInbox starts the holder, signs in, opens the tab and waits for rows.
 * It also sets the holder field that rows() and filter() read, so it must run first in each test.
 * filter drives the fragment's private popup menu by reflection and passes the matching item to
 * the fragment's own click handler. A row tap is checked by the fragment shown next and its
 * arguments, or by the clipboard for a row without a link.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.form.WebFormFragment;
import app.invite.InvoiceFragment;
import app.invite.InvoiceFragment2;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.InboxApi;

/** The notification inbox (tab 34) of a signed-in fan: the list, its filters, and each kind of row. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Assigned only in openInbox.
     */
    private HolderActivity holder;

    private RecyclerView rows() {
        // The recycler is read from whichever fragment is shown, laid out 6000 pixels tall so
        // every row of a page has a view for findText; it is fetched again on each call because
        // the shown screen changes.
        return AppHost.laidOut(AppHost.shown(holder).getView().findViewById(R.id.notif_recycler), 6000);
    }

    private NotificationFragment openInbox() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        Fragment inbox = AppHost.openTab(holder, "Notifications");
        assertTrue(String.valueOf(inbox), inbox instanceof NotificationFragment);
        // The rows arrive after the tab opens, so the test polls until the adapter has at least
        // one.
        AppHost.await("the fan's notifications", () -> rows().getAdapter().getItemCount() > 0);
        return (NotificationFragment) inbox;
    }

    /** The filter icon in the top bar, then the label of that name in its menu. */
    private void filter(NotificationFragment inbox, String label) throws Exception {
        // The popup menu and its icon are private fields read by reflection, so renaming either
        // one breaks this helper at run time rather than at compile time.
        Field popup = NotificationFragment.class.getDeclaredField("filterPopupMenu");
        popup.setAccessible(true);
        View icon = holder.findViewById(R.id.rootFrameLayout).getRootView();
        Field iconField = NotificationFragment.class.getDeclaredField("filterIcon");
        iconField.setAccessible(true);
        ((View) iconField.get(inbox)).performClick();
        // The menu field is read only after the icon's click.
        PopupMenu menu = (PopupMenu) popup.get(inbox);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // contentEquals compares the label with the title's characters whatever CharSequence
            // type the title is; each match goes to the fragment's own handler as if the user had
            // picked it.
            if (label.contentEquals(item.getTitle())) {
                inbox.onMenuItemClick(item);
            }
        }
        AppHost.idle();
    }

    @Test
    public void listsTheFansNotificationsAndFiltersThem() throws Exception {
        NotificationFragment inbox = openInbox();
        InboxApi backend = AppHost.backend().inbox();
        // The first load shows at most one page: for example, 7 notifications with a page size of
        // 20 give 7 rows, and 30 give 20.
        assertEquals(Math.min(backend.of("1001").size(), InboxApi.PAGE), rows().getAdapter().getItemCount());
        assertTrue(AppHost.findText(rows(), "Catering survey") != null);
        TextView filterLine = inbox.getView().findViewById(R.id.notif_filter_display);
        // This is the line's text before any filter is chosen.
        assertEquals("No filter selected", filterLine.getText().toString());

        filter(inbox, "Invoices");
        // The Invoices filter must leave exactly two rows.
        AppHost.await("the invoices", () -> rows().getAdapter().getItemCount() == 2);
        assertEquals("Filtered by: Invoices", filterLine.getText().toString());
        assertTrue(AppHost.findText(rows(), "Reward receipt: Pitmaster class") != null);

        // no reward notification yet: the app's own empty message
        filter(inbox, "Rewards");
        // The wait is for zero rows; the app's empty-list message is then checked.
        AppHost.await("the empty list", () -> rows().getAdapter().getItemCount() == 0);
        assertEquals("Nothing to show yet. Try another filter.",
                ((TextView) inbox.getView().findViewById(R.id.no_data_msg)).getText().toString());
    }

    @Test
    public void eachRowOpensWhatItsLinkNames() throws Exception {
        openInbox();
        String base = AppHost.backend().baseUrl();

        AppHost.findText(rows(), "Wallet top-up receipt").performClick();
        AppHost.await("the invoice", () -> AppHost.shown(holder) instanceof InvoiceFragment2);
        // The invoice screen receives a full URL built from the backend base and the invoice id.
        assertEquals(base + "/v1/invoices/view.json?id=INV-1001", AppHost.shown(holder).getArguments().getString("invoice_url"));
        holder.onBackPressed();

        // After going back, the test waits for the next row's text to appear before clicking,
        // since the inbox is rebuilt.
        AppHost.await("the inbox again", () -> AppHost.findText(rows(), "Your order is on its way") != null);
        AppHost.findText(rows(), "Your order is on its way").performClick();
        AppHost.await("the order tracking", () -> AppHost.shown(holder) instanceof InvoiceFragment);
        holder.onBackPressed();

        AppHost.await("the inbox again", () -> AppHost.findText(rows(), "Catering survey") != null);
        AppHost.findText(rows(), "Catering survey").performClick();
        AppHost.await("the form", () -> AppHost.shown(holder) instanceof WebFormFragment);
        // The form screen receives the backend base plus the form path under bundle_url.
        assertEquals(base + "/forms/catering", AppHost.shown(holder).getArguments().getString("bundle_url"));
        holder.onBackPressed();

        // a row without a link is copied
        AppHost.await("the inbox again", () -> AppHost.findText(rows(), "Brisket night") != null);
        AppHost.findText(rows(), "Brisket night").performClick();
        // The row's body text must reach the clipboard; contains allows for other text around it.
        ClipboardManager clipboard = (ClipboardManager) holder.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Brisket is back on the pit tonight"));
    }
}
