package app.brisavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;

import app.brisavio.category.BrisaVioCategoryFragment;
import app.brisavio.category.BrisaVioFragment;
import app.brisavio.category.BrisaVioLocationsDialog;
import app.brisavio.category.RewardDetailFragment;
import app.brisavio.category.RewardSuccessFragment;
import backend.BackendServer;

/** The drinks card: categories, a reward reserved with wallet money. */
@RunWith(RobolectricTestRunner.class)
public class BrisaVioTest {

    private HolderActivity holder;

    @Test
    public void reserveADrinkWithWalletMoney() throws Exception {
        BackendServer server = AppHost.backend();
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        double money = server.walletMoney("1001");
        BrisaVioFragment card = (BrisaVioFragment) AppHost.openTab(holder, "Drinks Card");
        // the screen asks for the balance and the categories a moment after it shows
        wait(400);
        AppHost.await("the balance", () -> String.format("Wallet Money balance: %.2f", money)
                .equals(text(card.getView(), R.id.tv_brew_bucks)));
        assertEquals("Dana's Bar", text(card.getView(), R.id.brisavio_user_bar_title));

        Fragment categories = card.getChildFragmentManager().getFragments().get(0);
        assertTrue(categories instanceof BrisaVioCategoryFragment);
        AppHost.await("the categories", () -> count(categories.getView(), R.id.brisavio_category_list) == 2);
        tap(categories.getView(), R.id.brisavio_category_list, "Cocktails");
        assertEquals(2, count(categories.getView(), R.id.brisavio_category_item_list));

        // too little money: the app says so and offers the wallet
        tap(categories.getView(), R.id.brisavio_category_item_list, "Bourbon Tasting");
        reserveFromDetail(1, "24");
        AlertDialog shortOf = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You do not have sufficient Wallet Money balance to reserve",
                org.robolectric.Shadows.shadowOf(shortOf).getMessage().toString());
        shortOf.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        holder.onBackPressed();
        wait(400);

        // back on the drinks card, the categories come again
        Fragment again = ((BrisaVioFragment) AppHost.shown(holder)).getChildFragmentManager().getFragments().get(0);
        AppHost.await("the categories", () -> count(again.getView(), R.id.brisavio_category_list) == 2);
        tap(again.getView(), R.id.brisavio_category_list, "Cocktails");
        tap(again.getView(), R.id.brisavio_category_item_list, "Margarita");
        reserveFromDetail(2, "9");
        AppHost.await("the reserved drink", () -> AppHost.shown(holder) instanceof RewardSuccessFragment);
        String redeemId = text(AppHost.shown(holder).getView(), R.id.redeemIDTV);
        assertEquals("Margarita", server.heldRewards("1001").get(redeemId));
        assertEquals(money - 9, server.walletMoney("1001"), 0.001);
    }

    /** The outlets dialog, Agree, the reward's page, Reserve, and the confirm dialog's Reserve. */
    private void reserveFromDetail(int outletRows, String price) throws Exception {
        AppHost.idle();
        BrisaVioLocationsDialog outlets = null;
        for (Fragment f : AppHost.shown(holder).getChildFragmentManager().getFragments()) {
            outlets = f instanceof BrisaVioLocationsDialog ? (BrisaVioLocationsDialog) f : outlets;
        }
        for (Fragment f : ((BrisaVioFragment) AppHost.shown(holder)).getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            outlets = f instanceof BrisaVioLocationsDialog ? (BrisaVioLocationsDialog) f : outlets;
        }
        // the city, then one row for each outlet that serves the reward
        android.view.ViewGroup rows = outlets.getDialog().findViewById(R.id.diag_brisavio_locations_list);
        assertEquals("Austin", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("\u2022 Smokin Joes", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(outletRows + 1, rows.getChildCount());
        outlets.getDialog().findViewById(R.id.diag_brisavio_btn_agree).performClick();
        AppHost.await("the reward", () -> AppHost.shown(holder) instanceof RewardDetailFragment);
        Fragment detail = AppHost.shown(holder);
        detail.getView().findViewById(R.id.frag_cbar_reward_detail_btn).performClick();
        AppHost.idle();
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager()
                .findFragmentByTag(app.brisavio.consumable.RewardConsumeDialog.class.getName());
        assertEquals("$9 Wallet Money".replace("$9", price), ((TextView) ((android.view.ViewGroup) confirm.getDialog()
                .findViewById(R.id.diag_reserve_list_layout)).getChildAt(2).findViewById(R.id.row_diag_reserve_title)).getText().toString());
        confirm.getDialog().findViewById(R.id.diag_reserve_btn_reserve).performClick();
        AppHost.idle();
    }

    private static void wait(int ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void tap(View root, int id, String text) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
