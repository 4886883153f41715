/*
 * Opens invoice screens the way a notification row with an invoice link does. open() builds a
 * bundle for the tab with id 34 holding the link and type, sends it to the holder, and waits until
 * the requested fragment is on top. Types 1, 3 and 4 open InvoiceFragment2, whose e-mail button
 * mail() drives through the address dialog. Type 2 opens InvoiceFragment with the order-tracking
 * page. Both helpers use the holder field, so the test must start the holder before calling them.
 */
package app.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MoneyApi;

/**
 * Invoices, opened as a notification row with a link opens them (the notification inbox hands the
 * holder the same bundle): viewed, e-mailed, and an order tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private HolderActivity holder;

    @Test
    public void viewAndMailInvoicesOfEachKind() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        MoneyApi money = AppHost.backend().money();

        open(money.invoiceLink("INV-1001"), 1, InvoiceFragment2.class);
        WebView page = AppHost.shown(holder).getView().findViewById(R.id.frag_invoice_webview);
        assertEquals(money.invoiceLink("INV-1001"), shadowOf(page).getLastLoadedUrl());
        // This address is rejected with the invalid-email toast; the one that follows is mailed
        // once.
        mail("dana.pruitt@mail");
        assertEquals(holder.getString(R.string.error_msg_invalid_email), ShadowToast.getTextOfLatestToast());
        mail("dana.pruitt@mail.example");
        AppHost.await("the receipt mailed", () -> money.mailsTo("dana.pruitt@mail.example").size() == 1);
        AppHost.await("the message", () -> AppHost.findText(holder.findViewById(android.R.id.content),
                "The invoice was sent to dana.pruitt@mail.example") != null);

        holder.onBackPressed();
        // Back leaves the first invoice; the next two are then opened on top of each other.
        open(money.invoiceLink("INV-1002"), 3, InvoiceFragment2.class);
        mail("dana.pruitt@mail.example");
        open(money.invoiceLink("INV-1003"), 4, InvoiceFragment2.class);
        mail("dana.pruitt@mail.example");
        // The backend keeps one entry per mail in sending order, here for invoice types 1, 3 and
        // 4.
        AppHost.await("the reward and order receipts mailed", () -> money.mailsTo("dana.pruitt@mail.example").equals(Arrays.asList(
                "Wallet top-up receipt (INV-1001)", "Reward receipt: Pitmaster class (INV-1002)", "Order receipt: brisket plate (INV-1003)")));

        open(money.invoiceLink("INV-1004"), 2, InvoiceFragment.class);
        WebView track = AppHost.shown(holder).getView().findViewById(R.id.frag_track_order_webview);
        assertEquals(money.invoiceLink("INV-1004"), shadowOf(track).getLastLoadedUrl());
        // Tracking an order mails nothing to the other address.
        assertEquals(Collections.emptyList(), money.mailsTo("marcus.webb@mail.example"));
    }

    /** What a notification row with a link of that type does. */
    private void open(String link, int type, Class<?> screen) throws Exception {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withHomeTabData(TabNavigationHelper.getTabDataById(34));
        builder.putString("invoice_url", link);
        // Type 2 is signalled by leaving the type key out, so the receiving screen gets no type
        // for it.
        if (type != 2) {
            builder.putInt("type", type);
        }
        builder.withTopBarTitle(type == 2 ? "Track Order" : "View Invoice");
        // Sends the bundle and target fragment class to the holder; the screen opens
        // asynchronously, hence the wait.
        TabNavigationHelper.sendFragmentMessage(holder, builder.getBundle(), screen);
        AppHost.await("the invoice", () -> screen.isInstance(AppHost.shown(holder)));
    }

    /** The e-mail button, the address typed, Send Email. */
    private void mail(String address) {
        AppHost.shown(holder).getView().findViewById(R.id.frag_invoice_btn_email).performClick();
        // Takes the alert the e-mail button just raised; the address field is looked up in that
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_invoice_et_email)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }
}
