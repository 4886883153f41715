package app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wallet.leaderboard.LeaderboardMainFragment;

import app.wallet.dashboard.RedeemFragment;
import app.wallet.dashboard.WalletAddPointsFragment;
import app.wallet.dashboard.WalletDashboardFragment;
import app.wallet.dashboard.WalletGiftFragment;
import app.wallet.dashboard.WalletPayFragment;
import app.wallet.history.WalletHistoryFragment2;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.locations.WalletHistoryManager;

/** The points wallet (tab "Rewards Wallet") of a signed-in fan, each job from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class WalletPointsTest {

    private static final String DANA = "5125550188";

    private HolderActivity holder;

    @Test
    public void dashboardShowsTheBalanceAndOpensEachSection() throws Exception {
        View dashboard = openWallet(DANA, "brisket42");
        int balance = points(DANA);
        assertEquals(String.valueOf(balance), text(dashboard, R.id.wallet_total_pts));
        Object[][] sections = {{"Earn Points", WalletAddPointsFragment.class}, {"Pay with Points", WalletPayFragment.class},
                {"Redeem Rewards", RedeemFragment.class}, {"Gift Points", WalletGiftFragment.class},
                {"History", WalletHistoryFragment2.class}, {"Leaderboard", LeaderboardMainFragment.class}};
        for (Object[] section : sections) {
            open((String) section[0], (Class<?>) section[1]);
            holder.onBackPressed();
            awaitScreen(WalletDashboardFragment.class);
        }
    }

    @Test
    public void payAtAnOutletWithPoints() throws Exception {
        openWallet(DANA, "brisket42");
        int balance = points(DANA);
        open("Pay with Points", WalletDashboardFragment.class);
        // the app asks for the location first; without it, every outlet is listed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        LocationsDialogFragment outlets = (LocationsDialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        RecyclerView list = outlets.getView().findViewById(R.id.locations_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        AppHost.findText(list, "South Lamar").performClick();
        View pay = awaitScreen(WalletPayFragment.class);
        assertTrue(text(pay, R.id.tvBillAmountToPay), text(pay, R.id.tvBillAmountToPay).contains("Smokin Joes"));

        // $20 is 200 points, more than the fan has
        type(pay, R.id.wallet_pay_et, "20");
        assertEquals("200", text(pay, R.id.wallet_pay_amt));
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        awaitText(holder.getString(R.string.error_msg_less_points, String.valueOf(balance), "Points"));
        assertEquals(balance, points(DANA));

        type(pay, R.id.wallet_pay_et, "5");
        pay.findViewById(R.id.wallet_pay_btn).performClick();
        View dialog = awaitDialog("pay_points_dialog");
        String code = text(dialog, R.id.dialog_redeem_code);
        assertEquals(balance - 50, points(DANA));
        assertEquals("unused", AppHost.backend().walletCode(code));
        assertEquals("Show this code at the counter to pay 50 points", text(dialog, R.id.dialog_redeem_code_info));
        AppHost.findText(dialog, "Done").performClick();
        View dashboard = awaitScreen(WalletDashboardFragment.class);
        AppHost.await("the new balance", () -> String.valueOf(balance - 50).equals(text(dashboard, R.id.wallet_total_pts)));
    }

    // ---- the fan's way there

    /** Signs the fan in and opens the wallet tab; returns the dashboard once it shows the balance. */
    private View openWallet(String phone, String password) throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, phone, password);
        Fragment tab = AppHost.openTab(holder, "Rewards Wallet");
        assertTrue(String.valueOf(tab), tab instanceof WalletDashboardFragment);
        View dashboard = tab.getView();
        AppHost.await("the balance", () -> String.valueOf(points(phone)).contentEquals(text(dashboard, R.id.wallet_total_pts))
                && WalletHistoryManager.userPoints == points(phone));
        return dashboard;
    }

    /** Taps the dashboard's section of that name; returns the screen it opens. */
    private View open(String section, Class<?> screen) throws InterruptedException {
        RecyclerView sections = awaitScreen(WalletDashboardFragment.class).findViewById(R.id.wallet_dash_recycler);
        sections.measure(0, 0);
        sections.layout(0, 0, 1080, 4000);
        View row = AppHost.findText(sections, section);
        assertNotNull(section, row);
        row.performClick();
        return awaitScreen(screen);
    }

    /** The dialog fragment of that tag, once shown; returns its view. */
    private View awaitDialog(String tag) throws InterruptedException {
        AppHost.await(tag, () -> holder.getSupportFragmentManager().findFragmentByTag(tag) != null
                && holder.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return holder.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void awaitText(String text) throws InterruptedException {
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null);
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The fan's balance in the replacement. */
    private View awaitScreen(Class<?> screen) throws InterruptedException {
        AppHost.await(screen.getSimpleName(), () -> screen.isInstance(AppHost.shown(holder)));
        return AppHost.shown(holder).getView();
    }

    /** The fan's balance in the replacement. */
    private static int points(String phone) {
        try {
            return AppHost.backend().fan(phone).get("points").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
