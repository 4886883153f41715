/*
 * Robolectric tests of the paid membership tab on a 360 by 740 dp screen: a member's dashboard,
 * store picker, claims and plans, buying a plan with a code or an online payment, and a claim
 * opened from a push message. Each test signs a fan in or up, taps through fragments and waits
 * with AppHost.awaitDrawn, then reads the backend through Memberships to prove the server
 * recorded, or did not record, a claim, a plan or a voucher's use. openPaymentPage plays the web
 * view's part in a payment by fetching the page over HTTP and calling the app's bridge as the page
 * would; deliver feeds a push message to the app's messaging service from a worker thread.
 */
package app.vip.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.push.GalnevelFirebaseMessagingService;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import backend.Memberships;

/** Paid membership plans (tab "Membership"): the dashboard, claims, buying a plan, a claim from a push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MembershipTest {

    @Test
    public void aMemberPicksAStoreClaimsAPrivilegeAndReadsTheClaimsAndPlans() throws Exception {
        BackendServer backend = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        Fragment tab = AppHost.openTab(holder, "Membership");
        assertTrue(String.valueOf(tab), tab instanceof UserDashboardFragment);
        View dashboard = tab.getView();
        AppHost.awaitDrawn("the running plan", () -> AppHost.findText(dashboard, "Brisket Club") != null);
        int claimed = Memberships.claimed(backend, "1001").size();
        // The plan is taken to allow 10 claims, less those already recorded: with 3 recorded the
        // label reads 7 and Claims Left on two lines.
        assertEquals((10 - claimed) + "\nClaims Left", text(dashboard, R.id.tvClaimsLeft));

        AppHost.findText(dashboard, "Select Store").performClick();
        AppHost.idle();
        // The stores come in a dialog; tapping Downtown loads that store's benefits into the
        // dashboard.
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Downtown").performClick();
        AppHost.awaitDrawn("the store's benefits", () -> AppHost.findText(dashboard, "Free Sweet Tea Refill") != null);
        assertNotNull(AppHost.findText(dashboard, "10% off Plates"));
        // A benefit of another store must not be listed for Downtown.
        assertEquals(null, AppHost.findText(dashboard, "$5 off Catering"));

        AppHost.findText(dashboard, "Free Sweet Tea Refill").performClick();
        AppHost.awaitDrawn("the privilege", () -> AppHost.shown(holder) instanceof PrivilegeDetailsFragment);
        AppHost.findText(AppHost.shown(holder).getView(), "Claim").performClick();
        AppHost.awaitDrawn("the claim", () -> dialog(holder, "ClaimSuccessDialog") != null);
        View claim = dialog(holder, "ClaimSuccessDialog").getView();
        assertEquals("Free Sweet Tea Refill", text(claim, R.id.tvName));
        List<String> claims = Memberships.claimed(backend, "1001");
        // The new count and the last claimed id are compared in one assertion, so a failure shows
        // both.
        assertEquals(Arrays.asList(claimed + 1, "102"), Arrays.asList(claims.size(), claims.get(claims.size() - 1)));
        // the phone turns: the claim, having no details, closes on the new screen
        assertEquals(null, AppHost.turn(holder).getSupportFragmentManager().findFragmentByTag("ClaimSuccessDialog"));
        // The close button of the claim view found before the turn.
        claim.findViewById(R.id.ivClose).performClick();

        // the claim history, from the top bar, and the newest claim's details
        AppHost.awaitDrawn("the dashboard again", () -> AppHost.shown(holder) instanceof UserDashboardFragment);
        ((ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        // The first child of the top bar's right side opens the claim history.
        AppHost.awaitDrawn("the claims", () -> AppHost.shown(holder) instanceof ClaimHistoryFragment
                && AppHost.findText(AppHost.shown(holder).getView(), "10% off Plates") != null);
        AppHost.findText(AppHost.shown(holder).getView(), "Free Sweet Tea Refill").performClick();
        AppHost.awaitDrawn("the claim's details", () -> AppHost.shown(holder) instanceof ClaimHistoryDetailsFragment);
        View details = AppHost.shown(holder).getView();
        assertEquals("Smokin Joes, Downtown", text(details, R.id.tvLocation));
        // startsWith, because the line goes on after the plan's name and id.
        assertTrue(text(details, R.id.tvPlanName).startsWith("Brisket Club (ID: 5001)"));

        // the plans: to buy, running and expired
        holder.onBackPressed();
        // Two backs: from the claim's details to the history, then to the dashboard.
        holder.onBackPressed();
        AppHost.awaitDrawn("the dashboard again", () -> AppHost.shown(holder) instanceof UserDashboardFragment);
        AppHost.findText(AppHost.shown(holder).getView(), "View plan").performClick();
        AppHost.awaitDrawn("the plans", () -> AppHost.shown(holder) instanceof PlansDashboardFragment);
        View plans = AppHost.shown(holder).getView();
        AppHost.findText(plans, "Expired").performClick();
        // The Expired filter lists the plan that no longer runs.
        AppHost.awaitDrawn("the expired plan", () -> AppHost.findText(plans, "Pitmaster Pass") != null);
    }

    @Test
    public void aFanBuysAPlanWithACodeFromTheStore() throws Exception {
        BackendServer backend = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550942", "Sam");
        String fanId = backend.fan("5125550942").get("fan_id").getAsString();
        Fragment tab = AppHost.openTab(holder, "Membership");
        // A fan with no plan sees the plans on sale rather than a dashboard.
        assertTrue(String.valueOf(tab), tab instanceof MembershipBuyPlanFragment);
        View buy = tab.getView();
        AppHost.awaitDrawn("the plans on sale", () -> AppHost.findText(buy, "Pitmaster Pass") != null);

        // Opens the code entry before the field is filled.
        AppHost.findText(buy, "Have a Code?").performClick();
        ((TextView) buy.findViewById(R.id.etPromoCode)).setText("PITPASS99");
        AppHost.findText(buy, "Apply").performClick();
        // A code that is not valid or already used gives a message and buys nothing.
        AppHost.awaitDrawn("the code refused", () -> AppHost.findText(holder.getWindow().getDecorView(),
                "This code is not valid or was already used") != null);

        ((TextView) buy.findViewById(R.id.etPromoCode)).setText("PITPASS24");
        AppHost.findText(buy, "Apply").performClick();
        // An accepted code shows its plan's details in a section hidden until then.
        AppHost.awaitDrawn("the code's plan", () -> buy.findViewById(R.id.rlPlanDetail).getVisibility() == View.VISIBLE);
        assertEquals("Pitmaster Pass", text(buy.findViewById(R.id.rlPlanDetail), R.id.tvPlanName));
        AppHost.findText(buy, "Redeem").performClick();

        AppHost.awaitDrawn("the plan bought", () -> AppHost.shown(holder) instanceof PlanBuySuccessFragment);
        View bought = AppHost.shown(holder).getView();
        assertEquals("Pitmaster Pass", text(bought, R.id.tvPlanName));
        assertEquals("PITPASS24", text(bought, R.id.tvVoucherCode));
        // The fan's plans now hold only that plan's id, and the backend has marked the voucher
        // used.
        assertEquals(Collections.singletonList("2"), Memberships.plans(backend, fanId));
        assertFalse(Memberships.voucherUnused(backend, "PITPASS24"));

        AppHost.findText(bought, "Get Started").performClick();
        // Both conditions, because the dashboard can show before the new plan is drawn on it.
        AppHost.awaitDrawn("the member's dashboard", () -> AppHost.shown(holder) instanceof UserDashboardFragment
                && AppHost.findText(AppHost.shown(holder).getView(), "Pitmaster Pass") != null);
    }

    @Test
    public void paidOnlineAPlanIsBoughtOnlyWhenTheBillingServiceTookThePayment() throws Exception {
        BackendServer backend = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550931", "Robin");
        String fanId = backend.fan("5125550931").get("fan_id").getAsString();
        View buy = AppHost.openTab(holder, "Membership").getView();
        AppHost.awaitDrawn("the plans on sale", () -> AppHost.findText(buy, "Brisket Club") != null);
        AppHost.findText(buy, "Brisket Club").performClick();
        AppHost.findText(buy, "Continue").performClick();
        AppHost.awaitDrawn("the plan's details", () -> AppHost.shown(holder) instanceof PlanDetailsFragment);
        AppHost.findText(AppHost.shown(holder).getView(), "Buy Plan").performClick();
        AppHost.awaitDrawn("the payment options", () -> AppHost.shown(holder) instanceof PlanPaymentFragment);
        View payment = AppHost.shown(holder).getView();

        // the stand-in of the billing service takes no payment
        AppHost.findText(payment, "Continue").performClick();
        openPaymentPage(holder);
        AppHost.awaitDrawn("the payment refused", () -> AppHost.findText(holder.getWindow().getDecorView(),
                "The payment was not completed, no money was taken") != null);
        // The refused payment leaves the fan with no plan at all.
        assertTrue(Memberships.plans(backend, fanId).isEmpty());

        // Accepts only an amount of exactly 19.99, so a wrong charge for this plan is still
        // refused.
        backend.setBilling((order, amount) -> amount == 19.99);
        try {
            AppHost.findText(payment, "Continue").performClick();
            openPaymentPage(holder);
        } finally {
            // Back to refusing every payment, even when the attempt throws.
            backend.setBilling((order, amount) -> false);
        }
        AppHost.awaitDrawn("the plan bought", () -> AppHost.shown(holder) instanceof PlanBuySuccessFragment);
        // The bought plan shows ONLINE as its payment method, and the fan's plans hold one id.
        assertEquals("ONLINE", text(AppHost.shown(holder).getView(), R.id.tvPaymentMethod));
        assertEquals(Collections.singletonList("1"), Memberships.plans(backend, fanId));
    }

    @Test
    public void aPushWithAClaimShowsTheClaim() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");

        deliver("claim_id", "799", "message", "Your claim was updated");
        AppHost.awaitDrawn("the unknown claim", () -> AppHost.findText(holder.getWindow().getDecorView(),
                "This claim could not be found") != null);

        deliver("claim_id", "702", "message", "Your claim was updated");
        AppHost.awaitDrawn("the claim", () -> dialog(holder, "ClaimSuccessDialog") != null);
        View claim = dialog(holder, "ClaimSuccessDialog").getView();
        assertEquals("10% off Plates", text(claim, R.id.tvName));
        assertEquals("702", text(claim, R.id.tvTransactionID));
        assertEquals("Please wait !", text(claim, R.id.tvCongratulations));
    }

    /** As the messaging library does: the message to the app's service, off the main thread. */
    private static void deliver(String... pairs) throws Exception {
        // Arguments are key then value; an odd count makes the last key's value index run past the
        // array.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // A fresh service taken through Robolectric's create lifecycle step.
        GalnevelFirebaseMessagingService service = Robolectric.buildService(GalnevelFirebaseMessagingService.class).create().get();
        // Run on another thread and joined, so the service gets the message off the main thread,
        // and its call has returned before idle runs what it posted.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage(data, null)));
        worker.start();
        worker.join();
        AppHost.idle();
    }

    /**
     * What the web view does with the payment page (Robolectric's runs no pages): loads it with the
     * headers the app gave and runs the call the page makes to the app's bridge.
     */
    private static void openPaymentPage(HolderActivity holder) throws Exception {
        AppHost.awaitDrawn("the payment page", () -> dialog(holder, "Wallet_at_web") != null);
        WebView web = dialog(holder, "Wallet_at_web").getView().findViewById(R.id.webview);
        // A real HTTP request to the URL the web view was last told to load.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The same extra headers the app gave the web view, so the server sees the request as
        // coming from the app.
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Finds a call JSInterface.name('argument') whose single-quoted argument may hold
        // backslash escapes: for JSInterface.done('x\'y') group 1 is done and group 2 is x\'y,
        // which the replaceAll below turns into x'y.
        Matcher call = Pattern.compile("JSInterface\\.(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)").matcher(page);
        // Fails with the whole page as message when no call is found; only the first call is used.
        assertTrue(page, call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        // getDeclaredMethod finds only a method declared on the bridge's own class with one String
        // parameter; setAccessible lets a non-public one be invoked.
        Method method = bridge.getClass().getDeclaredMethod(call.group(1), String.class);
        method.setAccessible(true);
        method.invoke(bridge, call.group(2).replaceAll("\\\\(.)", "$1"));
        AppHost.idle();
    }

    private static DialogFragment dialog(HolderActivity holder, String tag) {
        // Pending work runs first so committed transactions are visible; a dialog with no view or
        // not resumed counts as not shown.
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getView() != null && dialog.isResumed() ? dialog : null;
    }

    private static String text(View root, int id) {
        // Throws when the id is missing from the tree or its view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
