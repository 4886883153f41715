/*
 * Drives the points wallet end to end under Robolectric. Each test signs a seeded fan in through
 * AppHost, opens the wallet tab, taps through one dashboard section, and then checks two things:
 * what the screens show, and the balance or code state read straight from the backend. The
 * non-static helpers all read the holder field that openWallet sets, so openWallet must run first
 * in every test. Waiting goes through AppHost.await and AppHost.idle rather than fixed sleeps.
 * Lists are laid out with AppHost.laidOut before rows are searched, because a RecyclerView with no
 * layout has no child views to find. Private fields of the history and leaderboard pages are read
 * by reflection to tell their tabs apart.
 */
package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.customlibs.quick_response_code.CaptureActivity;

import com.galnevel.zaltavo.RedeemedCongratsFragment;

import wallet.leaderboard.LeaderboardFragment;
import wallet.leaderboard.LeaderboardMainFragment;

import app.wallet.dashboard.RedeemFragment;
import app.wallet.dashboard.WalletAddPointsFragment;
import app.wallet.dashboard.WalletDashboardFragment;
import app.wallet.dashboard.WalletGiftFragment;
import app.wallet.addmoney.WalletMoneyTest;
import app.wallet.dashboard.WalletPayFragment;
import app.wallet.history.WalletHistoryFragment;
import app.wallet.itemsuccess.RedeemDetailFragment;
import app.wallet.itemsuccess.RewardDetailFragment;
import app.wallet.history.WalletHistoryFragment2;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.points.PaymentWebFragment;
import app.wallet.locations.WalletHistoryManager;

/** The points wallet (tab "Rewards Wallet") of a signed-in fan, each job from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class WalletPointsTest {

    /**
     * Phone numbers of two seeded fans. They serve both as sign-in names and as the keys for
     * backend balance lookups through points.
     */
    private static final String DANA = "5125550188";
    private static final String LUIS = "5125550157";

    /**
     * Activity the current test is signed in on. openWallet replaces it on each call, and every
     * helper that taps, waits or looks up a fragment reads it, so it only holds a usable value
     * after openWallet in the same test.
     */
    private HolderActivity holder;

    @Test
    public void dashboardShowsTheBalanceAndOpensEachSection() throws Exception {
        // The dashboard label must equal the backend balance. Then each section that leads
        // straight to a screen is opened and left again in turn.
        View dashboard = openWallet(DANA, "brisket42");
        int balance = points(DANA);
        assertEquals(String.valueOf(balance), text(dashboard, R.id.wallet_total_pts));
        // "Pay with Points" asks for the outlet first: payAtAnOutletWithPoints
        assertNotNull(AppHost.findText(sections(), "Pay with Points"));
        // Each pair holds a row label and the screen class it should open. They are kept as Object
        // arrays so that one loop can cast each half.
        Object[][] sections = {{"Earn Points", WalletAddPointsFragment.class}, {"Redeem Rewards", RedeemFragment.class}, {"Gift Points", WalletGiftFragment.class},
                {"History", WalletHistoryFragment2.class}, {"Leaderboard", LeaderboardMainFragment.class}};
        for (Object[] section : sections) {
            open((String) section[0], (Class<?>) section[1]);
            // Back returns to the dashboard. Awaiting it before the next pass makes the next open
            // search the dashboard's list rather than the screen just left.
            holder.onBackPressed();
            awaitScreen(WalletDashboardFragment.class);
        }
    }

    /**
     * Picks an outlet after declining the location prompt, then tries one amount above the balance
     * and one within it. The rate seen here is 10 points per dollar: 20 shows as 200, and 5 costs
     * 50.
     */
    @Test
    public void payAtAnOutletWithPoints() throws Exception {
        openWallet(DANA, "brisket42");
        int balance = points(DANA);
        open("Pay with Points", WalletDashboardFragment.class);
        // the app asks for the location first; without it, every outlet is listed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        // The outlets dialog is a platform android.app fragment, so it is looked up in
        // getFragmentManager. The pay and gift dialogs, by contrast, are found in the support
        // manager.
        LocationsDialogFragment outlets = (LocationsDialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        AppHost.findText(AppHost.laidOut(outlets.getView().findViewById(R.id.locations_recycler), 2000), "South Lamar").performClick();
        View pay = awaitScreen(WalletPayFragment.class);
        // The bill label must name the chosen outlet. The label itself is the failure message, so
        // a failure shows what was actually there.
        assertTrue(text(pay, R.id.tvBillAmountToPay), text(pay, R.id.tvBillAmountToPay).contains("Smokin Joes"));

        // $20 is 200 points, more than the fan has
        type(pay, R.id.wallet_pay_et, "20");
        assertEquals("200", text(pay, R.id.wallet_pay_amt));
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        // The shortage message is the app's own string filled with the current balance and the
        // word Points, so it follows whatever the seed balance is. The next line proves the
        // refused payment took nothing.
        awaitText(holder.getString(R.string.error_msg_less_points, String.valueOf(balance), "Points"));
        assertEquals(balance, points(DANA));

        // 5 dollars costs 50 points. The backend deducts them when the code is issued, while the
        // code itself stays unused.
        type(pay, R.id.wallet_pay_et, "5");
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        View dialog = awaitDialog("pay_points_dialog");
        String code = text(dialog, R.id.dialog_redeem_code);
        assertEquals(balance - 50, points(DANA));
        assertEquals("unused", codeState(code));
        assertEquals("Show this code at the counter to pay 50 points", text(dialog, R.id.dialog_redeem_code_info));
        AppHost.findText(dialog, "Done").performClick();
        // The dashboard label refreshes on its own schedule, so the new balance is awaited rather
        // than asserted directly.
        View dashboard = awaitScreen(WalletDashboardFragment.class);
        AppHost.await("the new balance", () -> String.valueOf(balance - 50).equals(text(dashboard, R.id.wallet_total_pts)));
    }

    /**
     * Gifting enforces a 10 to 1000 range before anything is sent. 5 is refused by an alert and
     * takes nothing; 30 is deducted from the giver and issued as an unused code that the share
     * intent carries.
     */
    @Test
    public void giftPointsToAnotherFan() throws Exception {
        openWallet(DANA, "brisket42");
        int balance = points(DANA);
        View gift = open("Gift Points", WalletGiftFragment.class);
        assertEquals("Note: You can use 10 to 1000 points at a time.", text(gift, R.id.wallet_gift_cap_msg));
        type(gift, R.id.wallet_gift_et, "5");
        gift.findViewById(R.id.wallet_gift_btn).performClick();
        // The range alert is a plain AlertDialog, not a tagged fragment, so the latest shown
        // dialog is read. Its positive button closes it before the second try.
        AlertDialog capDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can use 10 to 1000 points at a time.", shadowOf(capDialog).getMessage().toString());
        capDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        type(gift, R.id.wallet_gift_et, "30");
        gift.findViewById(R.id.wallet_gift_btn).performClick();
        View dialog = awaitDialog("gift_dialog");
        String code = text(dialog, R.id.dialog_redeem_code);
        assertEquals("Gift Code", text(dialog, R.id.dialog_redeem_code_label));
        assertEquals(balance - 30, points(DANA));
        assertEquals("unused", codeState(code));
        AppHost.findText(dialog, "Share code").performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser intent does. The
        // inner intent's text must contain the issued code.
        Intent share = shadowOf(holder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        // The gift screen's own header also shows the balance, and it must drop by the 30 gifted.
        AppHost.await("the new balance", () -> String.valueOf(balance - 30).equals(text(gift, R.id.wallet_screen_header_pts)));
    }

    /**
     * Issues a 20-point gift code and finds it in the history. Declining the cancel once leaves it
     * unused; confirming the second time refunds it, adds a +20 row to the added tab, removes the
     * code from the unused tab, and shows an alert naming the code.
     */
    @Test
    public void historyListsTheLedgerAndCancelsAnUnusedCode() throws Exception {
        openWallet(DANA, "brisket42");
        View gift = open("Gift Points", WalletGiftFragment.class);
        type(gift, R.id.wallet_gift_et, "20");
        gift.findViewById(R.id.wallet_gift_btn).performClick();
        String code = text(awaitDialog("gift_dialog"), R.id.dialog_redeem_code);
        ((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("gift_dialog")).dismiss();
        holder.onBackPressed();
        // Read after the gift was deducted, so the cancel below must bring the backend to exactly
        // balance + 20.
        int balance = points(DANA);

        open("History", WalletHistoryFragment2.class);
        Fragment history = AppHost.shown(holder);
        // Pages are keyed by their private tabType rather than by pager position, so the lookup
        // does not depend on tab order.
        Map<String, View> tabs = historyTabs(history);
        // Each tab loads its list separately, so the wait holds until both lists show the code.
        AppHost.await("the code among the unused and all", () -> AppHost.findText(list(tabs.get("unused")), code) != null
                && AppHost.findText(list(tabs.get("all")), code) != null);
        View row = AppHost.findText(list(tabs.get("unused")), code);
        // The code's text view sits inside its row. Walking up the parents to the row container
        // gives the view that holds that row's cancel button.
        while (row.getId() != R.id.row_pnt_container) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.row_pnt_cancel).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative declines the confirmation, so the backend must still report the code as unused.
        sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("unused", codeState(code));
        row.findViewById(R.id.row_pnt_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the cancelled code", () -> "cancelled".equals(codeState(code)));
        assertEquals(balance + 20, points(DANA));
        // The lists reload asynchronously, so the refund row and the code's removal from unused
        // are awaited together.
        AppHost.await("the points back", () -> AppHost.findText(list(tabs.get("added")), "+20") != null
                && AppHost.findText(list(tabs.get("unused")), code) == null);
        // Read only after the lists have settled, so the latest dialog is the alert shown after
        // the cancel, not the confirmation asked before it.
        assertEquals("Code " + code + " is cancelled, your 20 points are back",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Reads the four leaderboard pages by interval and checks the all-time board's points labels
     * and the signed-in fan's rank against backend balances. It then checks that a seeded fan is
     * missing from the daily board.
     */
    @Test
    public void leaderboardRanksTheFansByPoints() throws Exception {
        openWallet(DANA, "brisket42");
        open("Leaderboard", LeaderboardMainFragment.class);
        Map<String, View> boards = new HashMap<>();
        // refreshType is a private field of each page. It is read by reflection so each page view
        // can be keyed by its interval.
        Field interval = LeaderboardFragment.class.getDeclaredField("refreshType");
        interval.setAccessible(true);
        for (Fragment page : AppHost.shown(holder).getChildFragmentManager().getFragments()) {
            boards.put((String) interval.get(page), page.getView());
        }
        // Exactly these four intervals in any order; a missing or extra one fails here.
        assertEquals(new HashSet<>(Arrays.asList("DAILY", "WEEKLY", "MONTHLY", "ALL")), boards.keySet());
        int dana = points(DANA), priya = points("5125550126"), marcus = points("5125550143");
        View all = boards.get("ALL");
        AppHost.await("the ranks", () -> AppHost.findText(board(all), "Priya Shah") != null);
        assertEquals(priya + " Points", rowOf(board(all), "Priya Shah", R.id.row_wallet_lb_pts));
        assertEquals(marcus + " Points", rowOf(board(all), "Marcus Webb", R.id.row_wallet_lb_pts));
        // Rank is 1 plus the number of the three other seeded fans holding more points; a tie does
        // not count as ahead. For example, if two of them have more, rank is 1 + 1 + 1 + 0 = 3.
        int rank = 1 + (priya > dana ? 1 : 0) + (marcus > dana ? 1 : 0) + (points(LUIS) > dana ? 1 : 0);
        assertEquals(String.valueOf(rank), rowOf(board(all), "Dana Pruitt", R.id.row_wallet_lb_rank));
        // The summary shows the word Rank and the number on two lines.
        assertEquals("Rank\n" + rank, text(all, R.id.wallet_lb_my_rank));
        // the seed balances were earned long ago: today's board has none of them
        AppHost.await("today's board", () -> board(boards.get("DAILY")).getChildCount() > 0
                || boards.get("DAILY").findViewById(R.id.no_data_parent).getVisibility() == View.VISIBLE);
        // The wait above passes on either a filled list or the visible empty-state panel. So the
        // absence check runs only after the daily board has loaded one way or the other.
        assertNull(AppHost.findText(board(boards.get("DAILY")), "Marcus Webb"));
    }

    /**
     * Walks four kinds of reward with the second fan. A reward costing more than the balance is
     * refused with nothing taken. A 50-point item is redeemed at a picked outlet. A reservation
     * costs 15 more and is held by the backend. A ticket-style reward opens a detail page with no
     * spend. Finally the history is checked for the outlet.
     */
    @Test
    public void redeemRewardsForPoints() throws Exception {
        openWallet(LUIS, "burnt-ends");
        int balance = points(LUIS);
        View rewards = open("Redeem Rewards", RedeemFragment.class);
        tapReward(rewards, "Brisket Plate");
        awaitText(holder.getString(R.string.error_msg_less_points_redeem, String.valueOf(balance), "Points"));
        assertEquals(balance, points(LUIS));

        tapReward(rewards, "Free Side");
        View detail = awaitScreen(RedeemDetailFragment.class);
        assertEquals("Redeem 50 Points", text(detail, R.id.redeem_detail_pts));
        // Redeeming raises two alerts in turn: the first is declined, the second accepted, and
        // then the outlets dialog appears. Idling lets each alert show before its button is read.
        detail.findViewById(R.id.redeem_detail_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        LocationsDialogFragment outlets = (LocationsDialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        AppHost.findText(AppHost.laidOut(outlets.getView().findViewById(R.id.locations_recycler), 2000), "Pearl District").performClick();
        View congrats = awaitScreen(RedeemedCongratsFragment.class);
        assertEquals("At Smokin Joes, Pearl District", text(congrats, R.id.locationNameTV));
        assertEquals(balance - 50, points(LUIS));

        // The congrats and detail screens sit above the rewards list, so backTo presses back up to
        // four times.
        rewards = backTo(RedeemFragment.class);
        tapReward(rewards, "Reserve a Rib Rack");
        detail = awaitScreen(RedeemDetailFragment.class);
        assertEquals("RESERVE NOW", text(detail, R.id.redeem_detail_btn));
        detail.findViewById(R.id.redeem_detail_btn).performClick();
        awaitScreen(RedeemedCongratsFragment.class);
        // The reservation takes 15 more, so 50 + 15 = 65 spent in total.
        assertEquals(balance - 65, points(LUIS));
        // The backend keeps the reservation as this fan's only held reward.
        assertEquals(Arrays.asList("Reserve a Rib Rack"), AppHost.backend().heldWalletRewards(LUIS));

        rewards = backTo(RedeemFragment.class);
        tapReward(rewards, "Pitmaster Tour");
        View ticket = awaitScreen(RewardDetailFragment.class);
        // The ticket-style reward opens RewardDetailFragment with this short text. The test stops
        // there without spending.
        assertEquals("Ask at the counter", text(ticket, R.id.tvItemShortDesc));

        // the points history names the outlet where the side was redeemed
        backTo(WalletDashboardFragment.class);
        open("History", WalletHistoryFragment2.class);
        Map<String, View> tabs = historyTabs(AppHost.shown(holder));
        AppHost.await("the outlet in the history", () -> AppHost.findText(list(tabs.get("all")), "Smokin Joes, Pearl District") != null);
    }

    /**
     * Promo codes: an unknown one shows the invalid message, an ended one shows its own message,
     * and a running one adds 25. Referral: the fan's own code is refused, and another fan's code
     * gives this fan 10 and that fan 25, so this fan ends 25 + 10 = 35 up.
     */
    @Test
    public void addPointsWithPromoAndReferralCodes() throws Exception {
        openWallet(LUIS, "burnt-ends");
        int balance = points(LUIS), dana = points(DANA);
        View add = open("Earn Points", WalletAddPointsFragment.class);
        View promo = page(add, "Promo Codes");
        type(promo, R.id.wallet_promo_et, "SMOKE");
        promo.findViewById(R.id.wallet_promo_btn).performClick();
        awaitText(holder.getString(R.string.msg_error_promo_invalid));
        type(promo, R.id.wallet_promo_et, "SUMMER2019");
        promo.findViewById(R.id.wallet_promo_btn).performClick();
        awaitText("This promo code has ended");
        type(promo, R.id.wallet_promo_et, "SMOKE25");
        promo.findViewById(R.id.wallet_promo_btn).performClick();
        View dialog = awaitDialog("promo_dialog");
        assertEquals("25", text(dialog, R.id.dialog_redeem_code));
        assertEquals(balance + 25, points(LUIS));
        ((DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("promo_dialog")).dismiss();

        View refer = page(add, "Refer n Earn");
        // The refer page shows the signed-in fan's own code. That code is then typed back to check
        // that self-referral is refused.
        assertEquals("LUIS04", text(refer, R.id.tvReferralCode));
        type(refer, R.id.wallet_ref_et, "LUIS04");
        refer.findViewById(R.id.tvApplyCode).performClick();
        awaitText("This is your own code, share it with your friends");
        type(refer, R.id.wallet_ref_et, "DANA01");
        refer.findViewById(R.id.tvApplyCode).performClick();
        dialog = awaitDialog("referral_dialog");
        assertEquals("10", text(dialog, R.id.dialog_redeem_code));
        // Once a referral is applied, the apply button's label changes to APPLIED.
        assertEquals("APPLIED", text(refer, R.id.tvApplyCode));
        assertEquals(balance + 35, points(LUIS));
        assertEquals(dana + 25, points(DANA));
    }

    /**
     * An empty amount is refused. 50 points shows as $ 5.0 and opens the payment web page with
     * amount=5.0. While billing refuses everything, the page script's PaymentFail call is handed
     * to the app's bridge and nothing is credited. With billing accepting exactly 5, the page
     * completes and 50 points are credited.
     */
    @Test
    public void buyPointsIsCreditedOnlyWhenThePaymentPageWasPaid() throws Exception {
        openWallet(DANA, "brisket42");
        int balance = points(DANA);
        View buy = page(open("Earn Points", WalletAddPointsFragment.class), "Buy Points");
        buy.findViewById(R.id.wallet_buy_btn).performClick();
        awaitText(holder.getString(R.string.error_msg_no_amount));
        type(buy, R.id.wallet_buy_et, "50");
        // 50 points at 10 per dollar is 5 dollars, shown with one decimal.
        assertEquals("$ 5.0", text(buy, R.id.wallet_pay_amt));
        buy.findViewById(R.id.wallet_buy_btn).performClick();
        AppHost.idle();
        // The payment page is a child fragment of the shown screen, tagged Wallet_at_web.
        PaymentWebFragment payment = (PaymentWebFragment) AppHost.shown(holder).getChildFragmentManager()
                .findFragmentByTag("Wallet_at_web");
        ShadowWebView page = shadowOf((WebView) payment.getView().findViewById(R.id.webview));
        // The URL must start from the backend's base and carry the amount in dollars, matching the
        // 5.0 shown.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(AppHost.backend().baseUrl()
                + "/v1/points/wallet_payment.json?mobapp_id="));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("&amount=5.0&"));
        // the payment page asks the billing service, whose stand-in takes no payment: its script says so
        Matcher call = WalletMoneyTest.pageCall((WebView) payment.getView().findViewById(R.id.webview));
        // Group 1 is the bridge method the page script calls, and group 2 is its single string
        // argument.
        assertEquals("PaymentFail", call.group(1));
        // The bridge is taken from the shadow WebView under the name the page script uses. Its
        // PaymentFail method is then invoked by reflection with the script's own argument, doing
        // what the page would do in a real browser.
        Object script = page.getJavascriptInterface("JSInterface");
        Method fail = script.getClass().getDeclaredMethod("PaymentFail", String.class);
        fail.setAccessible(true);
        fail.invoke(script, call.group(2));
        awaitText("The payment was not completed, no points were bought");
        assertEquals(balance, points(DANA));

        // paid, the page credits the points bought
        AppHost.backend().setBilling((order, amount) -> amount == 5);
        try {
            type(buy, R.id.wallet_buy_et, "50");
            buy.findViewById(R.id.wallet_buy_btn).performClick();
            AppHost.idle();
            // The payment fragment is looked up again for the second purchase, not reused from the
            // first.
            payment = (PaymentWebFragment) AppHost.shown(holder).getChildFragmentManager().findFragmentByTag("Wallet_at_web");
            call = WalletMoneyTest.pageCall((WebView) payment.getView().findViewById(R.id.webview));
        } finally {
            AppHost.backend().setBilling((order, amount) -> false);
        }
        assertEquals("PaymentComplete", call.group(1));
        // The completion argument carries the credited points as a quoted JSON string field.
        assertTrue(call.group(2), call.group(2).contains("\"points\":\"50\""));
        assertEquals(balance + 50, points(DANA));
    }

    /**
     * Checks that two fixed activities are listed. It then presses scan, runs the scanner activity
     * the app started, types a code into it, and feeds its result back; the app answers with the
     * invalid-code dialog.
     */
    @Test
    public void scanAndActivitiesPages() throws Exception {
        openWallet(DANA, "brisket42");
        View add = open("Earn Points", WalletAddPointsFragment.class);
        View activities = page(add, "Activities");
        RecyclerView list = AppHost.laidOut(activities.findViewById(R.id.wallet_activities_recycler), 4000);
        assertNotNull(AppHost.findText(list, "Check in at Smokin Joes"));
        assertNotNull(AppHost.findText(list, "Share the app with a friend"));

        View scan = page(add, "Scan QR Code");
        // The camera feature is declared before the tap so the device reports a camera.
        // allowWhatItAsks then grants whatever the app requested.
        shadowOf(holder.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        scan.findViewById(R.id.wallet_scan_btn).performClick();
        AppHost.allowWhatItAsks(holder);
        Intent scanner = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner is built from the exact intent the app started, so it receives the same
        // extras.
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // The scanner takes the typed text from its first EditText and returns it under the extra
        // named result when OK is pressed.
        editText(camera.getWindow().getDecorView()).setText("SJ-RECEIPT-0042");
        AppHost.findText(camera.getWindow().getDecorView(), "OK").performClick();
        assertEquals("SJ-RECEIPT-0042", shadowOf(camera).getResultIntent().getStringExtra("result"));
        // the code goes back to the scan page, which sends it to EARN_POINTS_SPEND_BASED_LOYALTY (QrApi's)
        shadowOf(holder).receiveResult(scanner, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The code is checked by the backend off the main flow, so the answer dialog is awaited.
        AppHost.await("the answer", () -> ShadowDialog.getLatestDialog() != null && AppHost.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This code is not valid.") != null);
    }

    // ---- the fan's way there

    /** Signs the fan in and opens the wallet tab; returns the dashboard once it shows the balance. */
    private View openWallet(String phone, String password) throws Exception {
        // A new holder is started on every call and stored in the field that the other helpers
        // read.
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, phone, password);
        Fragment tab = AppHost.openTab(holder, "Rewards Wallet");
        // The wallet tab must open on the dashboard; the message names whatever fragment was
        // returned instead.
        assertTrue(String.valueOf(tab), tab instanceof WalletDashboardFragment);
        View dashboard = tab.getView();
        // Waits until both the dashboard label and the static WalletHistoryManager.userPoints
        // equal the backend balance, so no balance load is still pending when the test acts.
        AppHost.await("the balance", () -> String.valueOf(points(phone)).contentEquals(text(dashboard, R.id.wallet_total_pts))
                && WalletHistoryManager.userPoints == points(phone));
        return dashboard;
    }

    /** Taps the dashboard's section of that name; returns the screen it opens. */
    private View open(String section, Class<?> screen) throws InterruptedException {
        // Finds the row by its visible text. A missing row fails with the section name as the
        // message.
        View row = AppHost.findText(sections(), section);
        assertNotNull(section, row);
        row.performClick();
        return awaitScreen(screen);
    }

    /** The dashboard's sections, laid out as the screen shows them. */
    private RecyclerView sections() throws InterruptedException {
        // Awaits the dashboard first, then lays out its list so the rows exist as child views to
        // search.
        return AppHost.laidOut(awaitScreen(WalletDashboardFragment.class).findViewById(R.id.wallet_dash_recycler), 4000);
    }

    private View awaitScreen(Class<?> screen) throws InterruptedException {
        // Waits until the holder's shown fragment is of that class, then returns its view. The
        // class's simple name labels the wait.
        AppHost.await(screen.getSimpleName(), () -> screen.isInstance(AppHost.shown(holder)));
        return AppHost.shown(holder).getView();
    }

    /** The history's tab pages by their filter ("all", "added", "used", "unused"). */
    private static Map<String, View> historyTabs(Fragment history) throws Exception {
        // Each child page is keyed by its private tabType. Two pages with the same tabType would
        // overwrite each other in the map.
        Map<String, View> tabs = new HashMap<>();
        Field type = WalletHistoryFragment.class.getDeclaredField("tabType");
        type.setAccessible(true);
        for (Fragment page : history.getChildFragmentManager().getFragments()) {
            tabs.put((String) type.get(page), page.getView());
        }
        return tabs;
    }

    /** The page's list, laid out as the screen shows it. */
    private static View list(View page) {
        // The list is laid out again on each call, so rows added by a refresh become searchable.
        return AppHost.laidOut(page.findViewById(R.id.wallet_history_recycler), 6000);
    }

    /**
     * Depth-first search for the first EditText under root; returns null if there is none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the add-points tab of that title; returns its page. */
    private static View page(View add, String title) {
        // Titles are compared with contentEquals because getPageTitle returns a CharSequence.
        // Jumping without smooth scroll and then idling lets the page attach, and instantiateItem
        // then hands back the fragment already at that position. An unknown title fails the test.
        ViewPager pager = add.findViewById(R.id.view_pager_add_points);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
                AppHost.idle();
                Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
                return page.getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the reward of that title in the rewards list. */
    private static void tapReward(View rewards, String title) {
        // Only rows that have been laid out are checked. The tap is followed by idle so the next
        // screen can start.
        RecyclerView list = AppHost.laidOut(rewards.findViewById(R.id.wallet_redeem_recycler), 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tvTitle))) {
                list.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no reward " + title);
    }

    /** Goes back until that screen shows. */
    private View backTo(Class<?> screen) throws InterruptedException {
        // Presses back at most four times and stops early once the screen shows. awaitScreen then
        // waits for it either way.
        for (int i = 0; i < 4 && !screen.isInstance(AppHost.shown(holder)); i++) {
            holder.onBackPressed();
            AppHost.idle();
        }
        return awaitScreen(screen);
    }

    private static RecyclerView board(View page) {
        return AppHost.laidOut(page.findViewById(R.id.leaderboard_recycler), 4000);
    }

    /** The text of a view in the row that shows that name. */
    private static String rowOf(RecyclerView list, String name, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.row_wallet_lb_title))) {
                return text(list.getChildAt(i), id);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The dialog fragment of that tag, once shown; returns its view. */
    private View awaitDialog(String tag) throws InterruptedException {
        // Waits for both the fragment and its view, since a dialog fragment can be found by tag
        // before its view exists.
        AppHost.await(tag, () -> holder.getSupportFragmentManager().findFragmentByTag(tag) != null
                && holder.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return holder.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void awaitText(String text) throws InterruptedException {
        // Searches the whole window, so text in a dialog or a screen both count.
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null);
    }

    /**
     * setText fires the field's text watchers just as typing does; for example, the pay screen
     * updates its points label this way.
     */
    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The state of a pay or gift code in the replacement. */
    private static String codeState(String code) {
        // Backend exceptions are rethrown as AssertionError. This lets the helper be called
        // anywhere, including inside await lambdas, without declaring checked exceptions.
        try {
            return AppHost.backend().walletCode(code);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The fan's balance in the replacement. */
    private static int points(String phone) {
        try {
            // The fan's backend record is looked up by phone, and its points field is read as an
            // int.
            return AppHost.backend().fan(phone).get("points").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View screen, int id) {
        // The view must be a TextView. Its text is returned as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
