package app.wallet.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        WalletMoneyFragment wallet = (WalletMoneyFragment) AppHost.openTab(holder, "Wallet Money");
        ViewPager pages = wallet.getView().findViewById(R.id.wallet_money_pager);
        AppHost.await("the wallet pages", () -> pages.getAdapter() != null);
        assertEquals("Wallet Money balance", text(wallet.getView(), R.id.tvWalletMoneyLabel));
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("ADD Wallet Money", pages.getAdapter().getPageTitle(0));
        assertEquals("SPEND Wallet Money", pages.getAdapter().getPageTitle(1));
        assertEquals("REFER & EARN ", pages.getAdapter().getPageTitle(2));

        // the member code is drawn from the fan's code and opens enlarged
        ImageView code = wallet.getView().findViewById(R.id.ivQRCode);
        AppHost.await("the member code", () -> code.getDrawable() != null);
        code.performClick();
        AppHost.idle();
        assertNotNull(holder.getFragmentManager().findFragmentByTag("bar_code_dialog"));
        ((android.app.DialogFragment) holder.getFragmentManager().findFragmentByTag("bar_code_dialog")).dismiss();

        // the ADD page refuses an empty amount
        AddMoneyFragment add = (AddMoneyFragment) pages.getAdapter().instantiateItem(pages, 0);
        add.getView().findViewById(R.id.btAddMoney).performClick();
        assertEquals(holder.getString(R.string.error_msg_zero_points), ShadowToast.getTextOfLatestToast());

        notificationsButton(holder.findViewById(android.R.id.content)).performClick();
        AppHost.await("the notifications", () -> AppHost.shown(holder) instanceof NotificationFragment);
    }

    @Test
    public void moneyHistoryRowOpensTheTicket() throws Exception {
        AppConstants.SHOW_WALLET_MONEY_HISTORY = true;
        try {
            HolderActivity holder = AppHost.startToHolder();
            AppHost.signIn(holder, "5125550188", "brisket42");
            AppHost.openTab(holder, "Wallet Money");
            historyButton(holder.findViewById(android.R.id.content)).performClick();
            AppHost.await("the money history", () -> AppHost.shown(holder) instanceof WalletHistoryFragment);
            View history = AppHost.shown(holder).getView();
            android.support.v7.widget.RecyclerView rows = history.findViewById(R.id.rvHistory);
            AppHost.await("the history rows", () -> rows.getAdapter().getItemCount() == 4);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            // newest first: the ticket, the promo code, the payment, the top-up
            View ticket = rows.getChildAt(0);
            assertEquals("Paid for Ticket", text(ticket, R.id.tvTitle));
            assertEquals("-2 Wallet Money", text(ticket, R.id.tvAmount));
            assertEquals("+10 Wallet Money", text(rows.getChildAt(1), R.id.tvAmount));
            assertEquals("Paid at Smokin Joes, Downtown", text(rows.getChildAt(2), R.id.tvTitle));
            assertEquals(15.5, AppHost.backend().fan("5125550188").get("amount").getAsDouble(), 0.001);

            ticket.findViewById(R.id.cardViewContainer).performClick();
            assertEquals("TKT-5X8M", text(ticket, R.id.tvTransactionID));
            ticket.findViewById(R.id.tvViewDetail).performClick();
            AppHost.await("the ticket", () -> AppHost.shown(holder) instanceof WalletItemSuccessFragment);
        } finally {
            AppConstants.SHOW_WALLET_MONEY_HISTORY = false;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View notificationsButton(View root) {
        return imageOf(root, R.drawable.ic_notifications_small);
    }

    private static View historyButton(View root) {
        return imageOf(root, R.drawable.ic_usage_history);
    }

    /** The shown image view drawn from that drawable. */
    private static View imageOf(View root, int drawable) {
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
