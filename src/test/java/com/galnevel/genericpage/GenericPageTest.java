/*
 * Drives the generic page tab through AppHost, which starts the app against a test backend, opens
 * tabs by title and idles the main looper. One test sends a filled-in form and reads what the
 * backend recorded. The other covers a page that takes a payment, where the entry is only kept
 * once the backend's billing hook accepts the amount. Payments run through PaymentDialogFragment.
 * runPaymentPage fetches the page its web view loaded, finds the bridge call in it and invokes
 * that call on the registered JavaScript interface, as the web view would.
 */
package com.galnevel.genericpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;

import com.galnevel.smokinjoes.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic page tab ("Feedback", tab 28): its form from the tab's data, filled in and sent. */
@RunWith(RobolectricTestRunner.class)
public class GenericPageTest {

    @Test
    public void feedbackFormIsSent() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        GenericPageFragment page = (GenericPageFragment) AppHost.openTab(holder, "Feedback");
        AppHost.idle();
        assertTrue(AppHost.findText(page.getView(), "Your name") != null);

        // nothing filled in: the app's own message, nothing sent
        AppHost.findText(page.getView(), "Send Feedback").performClick();
        // The required-field check runs on the click itself, before any request, so the toast can
        // be read at once.
        assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());

        ((TextView) page.getView().findViewById(R.id.editTextText)).setText("Priya Shah");
        page.getView().findViewById(R.id.dropdownTV).performClick();
        // This picks the second entry of the dropdown's list dialog; the assertion on Location
        // below expects that entry.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.findText(page.getView(), "Send Feedback").performClick();
        // Sending is asynchronous, so the test polls until an alert shows the confirmation text
        // instead of asserting right after the click.
        AppHost.await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Thank you, your feedback was sent.".contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Index 0 is the first submission the backend recorded.
        java.util.Map<String, String> sent = AppHost.backend().places().submissions.get(0);
        assertEquals("Priya Shah", sent.get("Your name"));
        assertEquals("South Lamar", sent.get("Location"));
    }

    @Test
    public void payablePageIsKeptOnlyWhenPaid() throws Exception {
        backend.BackendServer backend = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        GenericPageFragment page = (GenericPageFragment) AppHost.openTab(holder, "Catering Deposit");
        AppHost.idle();
        AppHost.findText(page.getView(), "Pay Deposit").performClick();
        assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());
        ((TextView) page.getView().findViewById(R.id.editTextText)).setText("Priya Shah");
        // Counting before any payment lets the later checks separate new submissions from those
        // the backend already holds.
        int before = backend.places().submissions.size();

        // the phone turns with the payment page open: with no page to report to, it closes
        AppHost.findText(page.getView(), "Pay Deposit").performClick();
        AppHost.idle();
        HolderActivity turned = AppHost.turn(holder);
        // The recreated screen must not restore the payment dialog. The old page's dialog is then
        // dismissed by hand so the next tap opens a fresh one.
        assertEquals(null, AppHost.shown(turned).getChildFragmentManager().findFragmentByTag("payment_dialog_gp"));
        ((PaymentDialogFragment) page.getChildFragmentManager().findFragmentByTag("payment_dialog_gp")).dismiss();
        AppHost.idle();

        // the billing service's stand-in takes no payment: the app says so, nothing is kept
        AppHost.findText(page.getView(), "Pay Deposit").performClick();
        runPaymentPage(page);
        assertEquals("The payment was not completed, no money was taken.", latestMessage());
        assertEquals(before, backend.places().submissions.size());

        // The hook accepts only an amount of 50, the deposit asked for. The finally puts back the
        // hook that refuses everything, so later tests get the refusing billing used above.
        backend.setBilling((order, amount) -> amount == 50);
        try {
            AppHost.findText(page.getView(), "Pay Deposit").performClick();
            runPaymentPage(page);
        } finally {
            backend.setBilling((order, amount) -> false);
        }
        assertEquals("Thank you, your deposit of $50.00 was paid.", latestMessage());
        java.util.Map<String, String> kept = backend.places().submissions.get(before);
        assertEquals("Priya Shah", kept.get("Your name"));
        // The kept entry records the amount paid as a string with two decimals.
        assertEquals("50.00", kept.get("paid"));
    }

    /** What the web view does with the payment page: loads it and runs the call it makes to the app's bridge. */
    private static void runPaymentPage(GenericPageFragment page) throws Exception {
        AppHost.idle();
        PaymentDialogFragment dialog = (PaymentDialogFragment) page.getChildFragmentManager().findFragmentByTag("payment_dialog_gp");
        WebView web = dialog.getView().findViewById(R.id.webview);
        // as the web view does, the address loses its line breaks
        String url = Shadows.shadowOf(web).getLastLoadedUrl().replaceAll("[\\r\\n\\t]", "");
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex captures the bridge method name and a single-quoted argument that may hold
        // backslash escapes: JSInterface.PaymentFail('it\'s') gives group 1 PaymentFail and group
        // 2 it\'s.
        Matcher call = Pattern.compile("JSInterface\\.(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)").matcher(html);
        assertTrue(html, call.find());
        PaymentDialogFragment.PaymentJsInterface bridge = (PaymentDialogFragment.PaymentJsInterface) Shadows.shadowOf(web).getJavascriptInterface("JSInterface");
        // Each backslash is dropped and the character after it kept, so it\'s reaches the bridge
        // as it's.
        String result = call.group(2).replaceAll("\\\\(.)", "$1");
        // Any method name other than PaymentComplete is passed to PaymentFail.
        if ("PaymentComplete".equals(call.group(1))) {
            bridge.PaymentComplete(result);
        } else {
            bridge.PaymentFail(result);
        }
        AppHost.idle();
    }

    private static String latestMessage() {
        // This expects an alert to have been shown already; callers use it only after
        // runPaymentPage.
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
