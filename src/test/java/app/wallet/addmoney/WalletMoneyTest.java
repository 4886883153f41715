/*
 * Exercises the wallet money tab under Robolectric: its pager and member QR code, notifications
 * and money history, top-ups by card, promo code and scanned gift card, a German-locale top-up
 * prefilled from a seat purchase, and spending at an outlet. Each test signs in or signs up
 * through AppHost and checks backend balances alongside the screens. The card path is verified by
 * fetching the payment page's HTML over HTTP with the app's s_id header and reading the bridge
 * call its script makes. pageCall and applyPromoCodes are public so other tests can share them.
 * Billing acceptance is changed only inside try/finally blocks that restore a refuse-all rule.
 */
package app.wallet.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import com.customlibs.quick_response_code.CaptureActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.notifications.NotificationFragment;
import app.wallet.history2.WalletHistoryFragment;
import app.wallet.itemsuccess.WalletItemSuccessFragment;

/** The wallet money tab: its pages, the member code, the notifications and the money history. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyTest {

    @Test
    public void walletMoneyPagesCodeAndNotifications() throws Exception {
        // Checks the three page titles, that tapping the QR code opens the code dialog, that an
        // empty add is refused with a toast, and that the notifications icon opens notifications.
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        WalletMoneyFragment wallet = (WalletMoneyFragment) AppHost.openTab(holder, "Wallet Money");
        ViewPager pages = wallet.getView().findViewById(R.id.wallet_money_pager);
        AppHost.await("the wallet pages", () -> pages.getAdapter() != null);
        assertEquals("Wallet Money balance", text(wallet.getView(), R.id.tvWalletMoneyLabel));
        // Exactly three pages. The third title keeps its trailing space.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("ADD Wallet Money", pages.getAdapter().getPageTitle(0));
        assertEquals("SPEND Wallet Money", pages.getAdapter().getPageTitle(1));
        assertEquals("REFER & EARN ", pages.getAdapter().getPageTitle(2));

        // the member code is drawn from the fan's code and opens enlarged
        ImageView code = wallet.getView().findViewById(R.id.ivQRCode);
        AppHost.await("the member code", () -> code.getDrawable() != null);
        code.performClick();
        AppHost.idle();
        // The code dialog is a platform fragment, so it is found in getFragmentManager. It is
        // dismissed so it does not sit over the steps that follow.
        assertNotNull(holder.getFragmentManager().findFragmentByTag("bar_code_dialog"));
        ((android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("bar_code_dialog")).dismiss();

        // the ADD page refuses an empty amount
        AddMoneyFragment add = (AddMoneyFragment) pages.getAdapter().instantiateItem(pages, 0);
        add.getView().findViewById(R.id.btAddMoney).performClick();
        // The empty-amount refusal arrives as a toast carrying the zero-points message.
        assertEquals(holder.getString(R.string.error_msg_zero_points), ShadowToast.getTextOfLatestToast());

        // The icon is found by the drawable it was created from, searching from the activity's
        // content view.
        notificationsButton(holder.findViewById(android.R.id.content)).performClick();
        AppHost.await("the notifications", () -> AppHost.shown(holder) instanceof NotificationFragment);
    }

    @Test
    public void moneyHistoryRowOpensTheTicket() throws Exception {
        // The static flag is switched on for this test only and reset in finally, because a static
        // field keeps its value across tests in the same run.
        AppConstants.SHOW_WALLET_MONEY_HISTORY = true;
        try {
            HolderActivity holder = AppHost.startToHolder();
            AppHost.signIn(holder, "5125550188", "brisket42");
            AppHost.openTab(holder, "Wallet Money");
            historyButton(holder.findViewById(android.R.id.content)).performClick();
            AppHost.await("the money history", () -> AppHost.shown(holder) instanceof WalletHistoryFragment);
            View history = AppHost.shown(holder).getView();
            android.support.v7.widget.RecyclerView rows = history.findViewById(R.id.rvHistory);
            // At least four rows must load before positions are counted back from the end.
            AppHost.await("the history rows", () -> rows.getAdapter().getItemCount() >= 4);
            AppHost.laidOut(rows, 8000);
            // newest first: the ticket, the promo code, the payment, the top-up (other tests' lines are newer)
            int at = rows.getAdapter().getItemCount() - 4;
            View ticket = rows.getChildAt(at);
            assertEquals("Paid for Ticket", text(ticket, R.id.tvTitle));
            assertEquals("-2 Wallet Money", text(ticket, R.id.tvAmount));
            assertEquals("+10 Wallet Money", text(rows.getChildAt(at + 1), R.id.tvAmount));
            assertEquals("Paid at Smokin Joes, Downtown", text(rows.getChildAt(at + 2), R.id.tvTitle));

            // The card is tapped before the transaction id is read. View Detail then opens the
            // ticket screen.
            ticket.findViewById(R.id.cardViewContainer).performClick();
            assertEquals("TKT-5X8M", text(ticket, R.id.tvTransactionID));
            ticket.findViewById(R.id.tvViewDetail).performClick();
            AppHost.await("the ticket", () -> AppHost.shown(holder) instanceof WalletItemSuccessFragment);
        } finally {
            AppConstants.SHOW_WALLET_MONEY_HISTORY = false;
        }
    }

    /**
     * A new fan signs up. Card payment fails and adds nothing. An ended promo is refused, and a
     * running one adds 5. A scanned gift card adds 20, reaching money + 25. Finally, with billing
     * accepting 25, a card payment lifts the total to money + 50.
     */
    @Test
    public void addMoneyByCardPromoCodeAndScan() throws Exception {
        backend.BackendServer server = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550961", "Jamie");
        String fan = server.fan("5125550961").get("fan_id").getAsString();
        View add = page(pages(holder), 0);
        double money = server.walletMoney(fan);

        // by card: the payment page of the billing service, whose stand-in takes no payment
        add.findViewById(R.id.rbMoneyOption2).performClick();
        // The second preset option fills the amount field with $ 25.
        assertEquals("$ 25", text(add, R.id.etMoneyValueToAdd));
        add.findViewById(R.id.btAddMoney).performClick();
        WebView web = paymentPage(holder);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the amount as a decimal and marks the request as money rather than
        // points.
        assertTrue(url, url.contains("&amount=25.0&platform=2&request_type=money&"));
        Matcher call = pageCall(web);
        assertEquals("PaymentFail", call.group(1));
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        Method fail = bridge.getClass().getDeclaredMethod("PaymentFail", String.class);
        fail.setAccessible(true);
        fail.invoke(bridge, call.group(2));
        awaitText(holder, "The payment was not completed, no money was added");
        // Balances are doubles, so they are compared within 0.001.
        assertEquals(money, server.walletMoney(fan), 0.001);

        // a promo code that has ended, then one that runs
        ((TextView) add.findViewById(R.id.etPromoCode)).setText("WINTER2019");
        add.findViewById(R.id.btApplyCode).performClick();
        awaitText(holder, "This promo code has ended");
        ((TextView) add.findViewById(R.id.etPromoCode)).setText("WELCOME5");
        add.findViewById(R.id.btApplyCode).performClick();
        AppHost.findText(awaitDialog(holder, "promo_dialog"), "Awesome").performClick();
        assertEquals(money + 5, server.walletMoney(fan), 0.001);

        // a gift card's QR code, through the scanner
        shadowOf(holder.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        add.findViewById(R.id.tvScanQRCode).performClick();
        AppHost.allowWhatItAsks(holder);
        scan(holder, "SJCARD-20-7Q4K");
        // The scan result is handled asynchronously, so the balance is awaited: 5 from the promo
        // plus 20 from the card gives money + 25.
        AppHost.await("the gift card's money", () -> server.walletMoney(fan) == money + 25);
        View dialog = awaitDialog(holder, "promo_dialog");
        assertEquals("20", text(dialog, R.id.dialog_redeem_code));
        assertEquals("Your gift card added 20 Wallet Money", text(dialog, R.id.dialog_redeem_code_info));

        // paid by card, the page adds the money
        server.setBilling((order, amount) -> amount == 25);
        // Billing accepts only 25 here. The finally block restores refuse-all even if a payment
        // step throws.
        try {
            add.findViewById(R.id.rbMoneyOption2).performClick();
            add.findViewById(R.id.btAddMoney).performClick();
            call = pageCall(paymentPage(holder));
        } finally {
            server.setBilling((order, amount) -> false);
        }
        assertEquals("PaymentComplete", call.group(1));
        // 5 + 20 + 25 = 50 on top of the starting balance.
        assertEquals(money + 50, server.walletMoney(fan), 0.001);
    }

    /**
     * Tops up 2.50 by card, then picks a 6 Wallet Money seat. Accepting the top-up offer prefills
     * the ADD page with the 3.50 missing (6 - 2.5). Under Locale.GERMANY, whose decimal separator
     * is a comma, the payment URL must still carry amount=3.5.
     */
    @Test
    public void aTopUpPrefilledUnderAGermanLocaleIsSentAsShown() throws Exception {
        backend.BackendServer server = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550963", "Morgan");
        // 2.50 added by card: less than a 6 Wallet Money seat
        ((TextView) page(pages(holder), 0).findViewById(R.id.etMoneyValueToAdd)).setText("2.50");
        // Billing accepts only 2.5, so the first top-up completes.
        server.setBilling((order, amount) -> amount == 2.5);
        try {
            page(pages(holder), 0).findViewById(R.id.btAddMoney).performClick();
            assertEquals("PaymentComplete", pageCall(paymentPage(holder)).group(1));
            // the fan closes the payment page, then leaves the wallet
            ((android.support.v4.app.DialogFragment) addPage(holder).getFragmentManager().findFragmentByTag("Wallet_at_web")).getDialog().onBackPressed();
        } finally {
            server.setBilling((order, amount) -> false);
        }
        // Backs out of the wallet so the event screen can be opened next.
        holder.onBackPressed();
        // Locale.setDefault is JVM-wide, so the previous default is saved and restored in finally.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // a seat offers a top-up of the 3.50 missing, prefilled on the ADD page, which goes to the payment page as 3.5
            app.events.ui.EventDetailsTest.openEvent(holder, 0, "Pitmaster Class").getView().findViewById(R.id.llBuyTicket).performClick();
            AppHost.idle();
            android.support.v4.app.DialogFragment tickets = (android.support.v4.app.DialogFragment)
                    holder.getSupportFragmentManager().findFragmentByTag("EventTicketListingDialog");
            ViewGroup rows = AppHost.laidOut(tickets.getDialog().findViewById(R.id.rvTicketsListing), 2000);
            rows.getChildAt(0).findViewById(R.id.cardViewContainer).performClick();
            // Waits for both the seat screen and the app's static total of 2.5. This way the
            // missing amount offered is computed from the settled balance.
            AppHost.await("the seat and the balance", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.RewardDetailFragment
                    && app.wallet.locations.WalletHistoryManager.getTotalMoney() == 2.5);
            AppHost.shown(holder).getView().findViewById(R.id.tvBuy).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            // Accepting the offer must land on the wallet money tab with its view created.
            AppHost.await("the wallet money", () -> AppHost.shown(holder) instanceof WalletMoneyFragment && AppHost.shown(holder).getView() != null);
            page(pages(holder), 0).findViewById(R.id.btAddMoney).performClick();
            String url = shadowOf(paymentPage(holder)).getLastLoadedUrl();
            assertTrue(url, url.contains("&amount=3.5&"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Signs up and applies two promo codes. It then buys a 9 reward at a picked outlet. Next it
     * pays at another outlet: 8 is refused with 6.0 left, which means the promos brought the
     * balance to 15, and 5 is accepted. That leaves money - 14 and an unused code.
     */
    @Test
    public void spendMoneyAtAnOutlet() throws Exception {
        backend.BackendServer server = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550962", "Avery");
        String fan = server.fan("5125550962").get("fan_id").getAsString();
        ViewPager pages = pages(holder);
        View add = page(pages, 0);
        applyPromoCodes(holder, add, "WELCOME5", "BRISKET10");
        double money = server.walletMoney(fan);
        // Waits for the app's static total to equal the backend balance before any spending.
        AppHost.await("the balance", () -> app.wallet.locations.WalletHistoryManager.getTotalMoney() == money);

        // a reward bought with wallet money, at an outlet
        View spend = page(pages, 1);
        AppHost.findText(rewards(spend), "Brisket Sandwich").performClick();
        AppHost.await("the reward", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.RedeemDetailFragment);
        AppHost.shown(holder).getView().findViewById(R.id.redeem_detail_btn).performClick();
        // no nearby outlets: every outlet is listed, after a word on where to redeem
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        pickOutlet(holder, "Downtown");
        AppHost.await("the reward bought", () -> AppHost.shown(holder) instanceof com.galnevel.zaltavo.RedeemedCongratsFragment);
        assertEquals(money - 9, server.walletMoney(fan), 0.001);

        // paying at an outlet
        holder.onBackPressed();
        holder.onBackPressed();
        AppHost.await("the wallet", () -> AppHost.shown(holder) instanceof WalletMoneyFragment);
        AppHost.await("the balance after the reward", () -> app.wallet.locations.WalletHistoryManager.getTotalMoney() == money - 9);
        spend = page(pages(holder), 1);
        spend.findViewById(R.id.cvPayByWalletMoney).performClick();
        pickOutlet(holder, "South Lamar");
        AppHost.await("the pay screen", () -> AppHost.shown(holder) instanceof WalletPayFragment);
        View pay = AppHost.shown(holder).getView();
        // more than the fan has
        ((TextView) pay.findViewById(R.id.wallet_pay_et)).setText("8");
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        // The shortage message shows the remaining 6.0, that is 15 minus the 9 reward, formatted
        // as a double.
        awaitText(holder, holder.getString(R.string.error_msg_less_money, "6.0", "Wallet Money"));
        ((TextView) pay.findViewById(R.id.wallet_pay_et)).setText("5");
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Paying 5 first needs the alert confirmed. The backend has then taken 9 + 5 = 14, and the
        // issued code is still unused.
        View dialog = awaitDialog(holder, "pay_points_dialog");
        String code = text(dialog, R.id.dialog_redeem_code);
        assertEquals("Show this code at the counter to pay 5 Wallet Money", text(dialog, R.id.dialog_redeem_code_info));
        assertEquals(money - 14, server.walletMoney(fan), 0.001);
        assertEquals("unused", server.walletCode(code));
    }

    /** The spend page's rewards, laid out as the screen shows them. */
    private static android.support.v7.widget.RecyclerView rewards(View spend) {
        // A known reward is asserted present as a sign the list has loaded before it is returned.
        android.support.v7.widget.RecyclerView rewards = AppHost.laidOut(spend.findViewById(R.id.wallet_redeem_recycler), 2000);
        assertNotNull(AppHost.findText(rewards, "Family Feast"));
        return rewards;
    }

    /** Taps the outlet of that branch in the outlets dialog. */
    private static void pickOutlet(HolderActivity holder, String branch) {
        // Idles first so the outlets dialog, a platform fragment, has been added before it is
        // looked up.
        AppHost.idle();
        app.wallet.locations.LocationsDialogFragment outlets = (app.wallet.locations.LocationsDialogFragment)
                holder.getFragmentManager().findFragmentByTag("loc_dialog");
        AppHost.findText(AppHost.laidOut(outlets.getView().findViewById(R.id.locations_recycler), 2000), branch).performClick();
    }

    private static WebView paymentPage(HolderActivity holder) {
        AppHost.idle();
        // The payment page is found through the ADD page's fragment manager, not the holder's.
        return ((Fragment) addPage(holder)).getFragmentManager().findFragmentByTag("Wallet_at_web").getView().findViewById(R.id.webview);
    }

    /** What the web view does with the payment page: loads it as the app asks; the call its script makes to the app's bridge. */
    public static Matcher pageCall(WebView web) throws Exception {
        // The shadow WebView does not run page scripts, so the page the WebView was last told to
        // load is fetched over HTTP with the same s_id header the app sent. The regex finds the
        // first JSInterface.name('arg') call: group 1 is the method name and group 2 the
        // single-quoted argument.
        HttpURLConnection load = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        load.setRequestProperty("s_id", shadowOf(web).getLastAdditionalHttpHeaders().get("s_id"));
        String html = new String(load.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher call = Pattern.compile("JSInterface\\.(\\w+)\\('([^']*)'\\)").matcher(html);
        // A page with no such call fails with the whole HTML as the message. Otherwise find leaves
        // the matcher positioned so the caller can read its groups.
        assertTrue(html, call.find());
        return call;
    }

    /** Opens the wallet money tab unless it shows; returns its pages. */
    private static ViewPager pages(HolderActivity holder) throws Exception {
        Fragment shown = AppHost.shown(holder);
        // Reuses the tab if it is already shown, so repeated calls do not reopen it.
        WalletMoneyFragment wallet = (WalletMoneyFragment) (shown instanceof WalletMoneyFragment ? shown : AppHost.openTab(holder, "Wallet Money"));
        ViewPager pages = wallet.getView().findViewById(R.id.wallet_money_pager);
        AppHost.await("the wallet pages", () -> pages.getAdapter() != null);
        return pages;
    }

    /** Shows the wallet money page at that index; returns its view. */
    private static View page(ViewPager pages, int index) {
        pages.setCurrentItem(index, false);
        AppHost.idle();
        // instantiateItem hands back the fragment already at that position once the pager has
        // shown it.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, index)).getView();
    }

    private static AddMoneyFragment addPage(HolderActivity holder) {
        // Assumes the wallet money tab is the shown fragment; position 0 is the ADD page.
        ViewPager pages = AppHost.shown(holder).getView().findViewById(R.id.wallet_money_pager);
        return (AddMoneyFragment) pages.getAdapter().instantiateItem(pages, 0);
    }

    /** The scanner the app opened reads that code, as the scanner stand-in does when it is typed. */
    private static void scan(HolderActivity holder, String code) {
        // Builds the scanner from the intent the app started for a result, types the code and
        // confirms with OK, then delivers its result intent back to the holder as RESULT_OK.
        Intent scanner = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        editText(camera.getWindow().getDecorView()).setText(code);
        AppHost.findText(camera.getWindow().getDecorView(), "OK").performClick();
        shadowOf(holder).receiveResult(scanner, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        AppHost.idle();
    }

    /**
     * Depth-first search for the first EditText under root; returns null if there is none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Applies each money promo code on the add money page and closes the dialog it answers with. */
    public static void applyPromoCodes(HolderActivity holder, View add, String... codes) throws Exception {
        // For each code, in order: type it, apply it, wait for the promo dialog, and close the
        // dialog with Awesome.
        for (String promo : codes) {
            ((TextView) add.findViewById(R.id.etPromoCode)).setText(promo);
            add.findViewById(R.id.btApplyCode).performClick();
            AppHost.findText(awaitDialog(holder, "promo_dialog"), "Awesome").performClick();
            // the balance syncs the code started have answered before the next code is applied
            AppHost.settle();
        }
    }

    /** The dialog fragment of that tag, once it shows; returns its view. */
    private static View awaitDialog(HolderActivity holder, String tag) throws InterruptedException {
        // Waits for both the fragment and its view, since the fragment can be found by tag before
        // its view exists.
        AppHost.await(tag, () -> holder.getSupportFragmentManager().findFragmentByTag(tag) != null
                && holder.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return holder.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void awaitText(HolderActivity holder, String text) throws InterruptedException {
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View notificationsButton(View root) {
        // The notifications icon is found by the drawable it was created from.
        return imageOf(root, R.drawable.ic_notifications_small);
    }

    private static View historyButton(View root) {
        // The history icon is found by the drawable it was created from.
        return imageOf(root, R.drawable.ic_usage_history);
    }

    /** The shown image view drawn from that drawable. */
    private static View imageOf(View root, int drawable) {
        // An ImageView matches when Robolectric's drawable shadow reports the same creating
        // resource id. Children are searched depth first, only under visible groups, and the first
        // match wins.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawable) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = imageOf(((ViewGroup) root).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
