/*
 * Drives the voucher screens end to end under Robolectric against the backend from
 * AppHost.backend(), one test for an outlet redemption and one for a wallet top-up. Each test gets
 * a fresh holder activity, signs a fan in, opens the Vouchers tab and uses AppHost.await to poll
 * until the shown fragment and its list reach an expected state. It then clicks through the detail
 * and redeem screens and checks both the on-screen text and what the server recorded. The rows,
 * row and text helpers all read whatever fragment AppHost.shown reports at the moment they are
 * called.
 */
package app.torbevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.events.ui.LocationPickerDialog;
import app.user.otp.EnterPasswordFragment;
import app.user.otp.OtpVerificationFragment2;
import backend.BackendServer;

/** E-vouchers: the fan's vouchers, one redeemed at an outlet, the usage history. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    /**
     * The activity every step acts on; each test replaces it with a fresh one from
     * AppHost.startToHolder before any other call, and the await lambdas read it from here.
     */
    private HolderActivity holder;

    @Test
    public void redeemAVoucherAtAnOutletAndSeeItInTheHistory() throws Exception {
        BackendServer server = AppHost.backend();
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        AppHost.openTab(holder, "Vouchers");
        // rows answers -1 while the fragment, its view or the adapter is not ready, so this
        // condition stays false instead of throwing until the fan's two vouchers are listed.
        AppHost.await("Dana's vouchers", () -> rows(AppHost.shown(holder), R.id.recyclerView) == 2);
        // row lays the list out before searching, so the match is a real child view; a null here
        // would make the click below throw.
        View row = row(AppHost.shown(holder), R.id.recyclerView, "20% off your next order");
        row.findViewById(R.id.cardViewItem).performClick();

        // Checking the title as well as the fragment type keeps the wait going while the detail
        // screen is shown but not yet filled in.
        AppHost.await("the voucher", () -> AppHost.shown(holder) instanceof VoucherDetailFragment
                && "20% off your next order".equals(text(AppHost.shown(holder), R.id.tvVoucherTitle)));
        Fragment detail = AppHost.shown(holder);
        assertEquals("Valid Till", text(detail, R.id.tvVoucherDateLabel));
        assertEquals("Discount", text(detail, R.id.tvVoucherTypeValue));
        detail.getView().findViewById(R.id.btnRedeem).performClick();
        // Idling runs the queued main-thread work, so the confirmation dialog exists before
        // getLatestAlertDialog reads it.
        AppHost.idle();

        // the app asks to pick the outlet carefully, then shows the outlets the voucher names
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The picker is looked up by its "loc_dialog" tag on the activity's framework fragment
        // manager, not a support one.
        LocationPickerDialog picker = (LocationPickerDialog) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        RecyclerView outlets = picker.getDialog().findViewById(R.id.locations_recycler);
        assertEquals(2, outlets.getAdapter().getItemCount());
        // The adapter already reports two outlets, but child views exist only after laidOut, and
        // the loop below searches children.
        AppHost.laidOut(outlets, 4000);
        View pearlDistrict = null;
        // The loop keeps the last child whose subtree holds the outlet's name; if none does,
        // pearlDistrict stays null and the click below throws.
        for (int i = 0; i < outlets.getChildCount(); i++) {
            if (AppHost.findText(outlets.getChildAt(i), "Pearl District") != null) {
                pearlDistrict = outlets.getChildAt(i);
            }
        }
        pearlDistrict.findViewById(R.id.row_wallet_loc).performClick();

        AppHost.await("the redeemed voucher", () -> AppHost.shown(holder) instanceof RedeemSuccessFragment);
        Fragment done = AppHost.shown(holder);
        assertEquals("20% off your next order redeemed. Show this screen at the counter.", text(done, R.id.tvRedeemMessage));
        assertEquals("Smokin Joes", text(done, R.id.tvRedeemLocation));
        // A redeemed date above zero shows the server stored a redemption for voucher 9001; the
        // stored location joins the brand and the outlet with a comma.
        assertTrue(server.voucherRedeemedDate("9001") > 0);
        assertEquals("Smokin Joes, Pearl District", server.voucherRedeemedLocation("9001"));

        // back on the list only the pudding is left; the history lists the redeemed one
        holder.onBackPressed();
        // Two back presses return from the success screen to the list, as the following wait
        // confirms.
        holder.onBackPressed();
        AppHost.await("the list again", () -> AppHost.shown(holder) instanceof VoucherListFragment
                && rows(AppHost.shown(holder), R.id.recyclerView) == 1);
        // The redeemed voucher must be gone from the refreshed list, leaving a single row.
        assertNull(row(AppHost.shown(holder), R.id.recyclerView, "20% off your next order"));
        ((android.view.ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        AppHost.await("the history", () -> AppHost.shown(holder) instanceof UsageHistoryFragment
                && rows(AppHost.shown(holder), R.id.recyclerView) == 1);
        View used = row(AppHost.shown(holder), R.id.recyclerView, "20% off your next order");
        assertNotNull(used);
        // The history row carries the redeemed status, the voucher's code and the outlet picked
        // earlier.
        assertEquals("Redeemed", ((TextView) used.findViewById(R.id.tvVoucherStatus)).getText().toString());
        assertEquals("SJ-20-DANA", ((TextView) used.findViewById(R.id.tvVoucherCode)).getText().toString());
        assertEquals("Smokin Joes, Pearl District", ((TextView) used.findViewById(R.id.tvVoucherLocation)).getText().toString());
    }

    /**
     * Unlike the first test, this voucher reaches the success screen with no outlet dialog, and
     * its value is added to the wallet money on the server.
     */
    @Test
    public void aBalanceVoucherAddsItsValueToTheWalletMoney() throws Exception {
        BackendServer server = AppHost.backend();
        holder = AppHost.startToHolder();
        // Priya signs in with a one-time code (the login tests may have changed her password)
        View login = AppHost.openTab(holder, "My Account").getView();
        ((TextView) login.findViewById(R.id.etLoginID)).setText("5125550126");
        login.findViewById(R.id.btContinue).performClick();
        AppHost.await("the password screen", () -> AppHost.shown(holder) instanceof EnterPasswordFragment);
        TextView otpLink = AppHost.shown(holder).getView().findViewById(R.id.tvLoginWithOTP);
        ((Spanned) otpLink.getText()).getSpans(0, otpLink.length(), ClickableSpan.class)[0].onClick(otpLink);
        AppHost.await("the code screen", () -> AppHost.shown(holder) instanceof OtpVerificationFragment2);
        View otp = AppHost.shown(holder).getView();
        ((TextView) otp.findViewById(R.id.etOtp)).setText(server.lastOtp("5125550126"));
        otp.findViewById(R.id.btVerify).performClick();
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        // Wallet money is read before redeeming, so the check below is relative: 12.5 before must
        // become 17.5, within 0.001.
        double money = server.walletMoney("1003");

        AppHost.openTab(holder, "Vouchers");
        AppHost.await("Priya's voucher", () -> rows(AppHost.shown(holder), R.id.recyclerView) == 1);
        row(AppHost.shown(holder), R.id.recyclerView, "$5 wallet top-up").findViewById(R.id.cardViewItem).performClick();
        AppHost.await("the voucher", () -> AppHost.shown(holder) instanceof VoucherDetailFragment
                && "$5 wallet top-up".equals(text(AppHost.shown(holder), R.id.tvVoucherTitle)));
        AppHost.shown(holder).getView().findViewById(R.id.btnRedeem).performClick();
        AppHost.await("the redeemed voucher", () -> AppHost.shown(holder) instanceof RedeemSuccessFragment);
        assertEquals("$5 wallet top-up redeemed. Show this screen at the counter.", text(AppHost.shown(holder), R.id.tvRedeemMessage));
        assertEquals(money + 5, server.walletMoney("1003"), 0.001);

        // the answer names the app's vouchers tab, which the success screen's button opens
        AppHost.shown(holder).getView().findViewById(R.id.btnOpenSection).performClick();
        AppHost.await("the vouchers tab", () -> AppHost.shown(holder) instanceof VoucherListFragment);
    }

    /**
     * Answers -1 for a missing fragment or view, a list with no adapter, or a list that is not
     * VISIBLE, and otherwise the adapter's item count; a GONE list holding 2 items still gives -1,
     * so await conditions can be polled safely before the screen settles.
     */
    private static int rows(Fragment screen, int id) {
        if (screen == null || screen.getView() == null) {
            return -1;
        }
        RecyclerView list = screen.getView().findViewById(id);
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Searches child views, not adapter positions, and returns the first child whose subtree holds
     * the text, or null when none does; rows that laidOut did not produce as children are never
     * found.
     */
    private static View row(Fragment screen, int id, String text) {
        RecyclerView list = AppHost.laidOut(screen.getView().findViewById(id), 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Casts the view to TextView and returns its text as a String; it throws if the fragment has
     * no view yet, so callers wait for the screen first.
     */
    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
