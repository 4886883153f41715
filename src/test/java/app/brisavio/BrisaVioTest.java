/*
 * Robolectric tests that drive the drinks card screens against the BackendServer from
 * AppHost.backend(). They cover reserving a reward with wallet money, applying gift codes,
 * consuming a held reward at a table picked from a list or scanned, gifting it on, and the balance
 * and notification shortcuts. Each test signs in or signs up and opens the tab, then checks both
 * the screens and the server's records. The holder and mine fields are shared: myRewards sets both
 * and the helpers read them, so a test must set holder or call myRewards before using a helper.
 * wait advances the main looper's clock, and AppHost.await is given a label and the condition the
 * next step needs.
 */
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
import app.brisavio.category.BrisaVioCodeDialog;
import app.brisavio.category.BrisaVioFragment;
import app.brisavio.category.BrisaVioLocationsDialog;
import app.brisavio.category.RewardDetailFragment;
import app.brisavio.category.RewardSuccessFragment;
import app.brisavio.consumable.BrisaVioConsumeFragment;
import app.brisavio.consumable.ConsumeConfirmationFragment;
import app.wallet.locations.LocationsDialogFragment;
import backend.BackendServer;

/** The drinks card: categories, a reward reserved with wallet money. */
@RunWith(RobolectricTestRunner.class)
public class BrisaVioTest {

    /**
     * JUnit makes a new instance for each test, so this starts null in every test. It is set by
     * the test itself or by myRewards, and a later myRewards call in the same test reuses it.
     */
    private HolderActivity holder;
    /** The drinks card's page of the rewards the fan holds. */
    private Fragment mine;

    @Test
    public void reserveADrinkWithWalletMoney() throws Exception {
        // The server is kept so balances and held rewards can be read straight from it and
        // compared with what the screens show.
        BackendServer server = AppHost.backend();
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        // Read before the card opens: the label must show this balance, and after the Margarita is
        // reserved for 9 the balance must fall to money - 9.
        double money = server.walletMoney("1001");
        BrisaVioFragment card = (BrisaVioFragment) AppHost.openTab(holder, "Drinks Card");
        // the screen asks for the balance and the categories a moment after it shows
        wait(400);
        // The balance is formatted to two decimals, so a balance of 30.5 is expected as "Wallet
        // Money balance: 30.50".
        AppHost.await("the balance", () -> String.format("Wallet Money balance: %.2f", money)
                .equals(text(card.getView(), R.id.tv_brew_bucks)));
        assertEquals("Dana's Bar", text(card.getView(), R.id.brisavio_user_bar_title));

        // Child fragment 0 is the categories page; index 1 is the page of held rewards that
        // myRewards and the scanning test use.
        Fragment categories = card.getChildFragmentManager().getFragments().get(0);
        assertTrue(categories instanceof BrisaVioCategoryFragment);
        // count returns -1 while the list has no adapter, so this condition stays false until the
        // two categories are bound.
        AppHost.await("the categories", () -> count(categories.getView(), R.id.brisavio_category_list) == 2);
        // the phone turns: the card comes back with its categories
        HolderActivity turned = AppHost.turn(holder);
        // turn hands back a new activity, so the card and its categories page are looked up again
        // there.
        Fragment turnedCategories = ((BrisaVioFragment) AppHost.shown(turned)).getChildFragmentManager().getFragments().get(0);
        AppHost.await("the categories again", () -> count(turnedCategories.getView(), R.id.brisavio_category_list) == 2);
        tap(categories.getView(), R.id.brisavio_category_list, "Cocktails");
        // Tapping a category fills the item list below it; Cocktails has two items.
        assertEquals(2, count(categories.getView(), R.id.brisavio_category_item_list));

        // too little money: the app says so and offers the wallet
        tap(categories.getView(), R.id.brisavio_category_item_list, "Bourbon Tasting");
        // One outlet serves this reward, and at 24 it costs more than the balance, so Reserve ends
        // at the shortage dialog instead of a success screen.
        reserveFromDetail(1, "24");
        AlertDialog shortOf = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You do not have sufficient Wallet Money balance to reserve",
                org.robolectric.Shadows.shadowOf(shortOf).getMessage().toString());
        // The negative button declines the offer to open the wallet.
        shortOf.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Back leaves the reward's page for the card, and the clock is advanced so the card can
        // ask for its categories again.
        holder.onBackPressed();
        wait(400);

        // back on the drinks card, the categories come again
        Fragment again = ((BrisaVioFragment) AppHost.shown(holder)).getChildFragmentManager().getFragments().get(0);
        AppHost.await("the categories", () -> count(again.getView(), R.id.brisavio_category_list) == 2);
        tap(again.getView(), R.id.brisavio_category_list, "Cocktails");
        tap(again.getView(), R.id.brisavio_category_item_list, "Margarita");
        // The Margarita is served by two outlets, so the outlets dialog has three rows, and at 9
        // it fits the balance.
        reserveFromDetail(2, "9");
        AppHost.await("the reserved drink", () -> AppHost.shown(holder) instanceof RewardSuccessFragment);
        // The id on the success screen is the key under which the server now holds the Margarita
        // for fan 1001.
        String redeemId = text(AppHost.shown(holder).getView(), R.id.redeemIDTV);
        assertEquals("Margarita", server.heldRewards("1001").get(redeemId));
        // Doubles are compared within 0.001, so a starting balance of 30.5 must read 21.5 after
        // the 9 is spent.
        assertEquals(money - 9, server.walletMoney("1001"), 0.001);
    }

    @Test
    public void giftCodeThenConsumeAtATable() throws Exception {
        BackendServer server = AppHost.backend();
        // A new fan signs up and lands on the held-rewards page, which must be empty before any
        // gift code is applied.
        View page = myRewards("5125550461", "Theo");
        // The fan id is looked up on the server by phone, because heldRewards is keyed by fan id.
        String fanId = server.fan("5125550461").get("fan_id").getAsString();
        assertEquals("You have nothing reserved yet.", text(page, R.id.tv_no_content));

        // the gift code form, an empty code first
        AppHost.findText(page, "Have a gift code?").performClick();
        // Apply with the field still empty must be refused with the validation text.
        page.findViewById(R.id.bt_apply_gift).performClick();
        awaitText("Please Enter a valid Gift Code !");
        applyCode(page, "cheers25", "Pint of Lager");
        // The new fan holds only this gift, so the first key of heldRewards is its redeem id.
        String redeemId = server.heldRewards(fanId).keySet().iterator().next();
        assertEquals("Pint of Lager", server.heldRewards(fanId).get(redeemId));

        // the gift in the list, consumed at South Lamar's Patio 3
        View consume = consumeScreen(page, "Pint of Lager");
        // Consume before any table is picked must stop at the prompt for a table.
        consume.findViewById(R.id.btConsume).performClick();
        awaitText("Please select the table");
        pickPatio3(consume);
        // With Patio 3 picked, Consume leads to the confirmation screen that confirm ticks and
        // submits.
        consume.findViewById(R.id.btConsume).performClick();
        confirm();
        AppHost.await("the consumed drink", () -> AppHost.shown(holder) instanceof RewardSuccessFragment);
        assertEquals(redeemId, text(AppHost.shown(holder).getView(), R.id.redeemIDTV));
        // The server records the outlet and table id 203, the same table_id that PATIO_3 carries.
        assertEquals("Smokin Joes, South Lamar, table 203", server.consumedAt(redeemId));
        // A consumed reward leaves the fan's held rewards.
        assertTrue(server.heldRewards(fanId).isEmpty());
    }

    @Test
    public void aHeldRewardGiftedOnGivesACode() throws Exception {
        BackendServer server = AppHost.backend();
        View page = myRewards("5125550463", "Vera");
        String fanId = server.fan("5125550463").get("fan_id").getAsString();
        AppHost.findText(page, "Have a gift code?").performClick();
        applyCode(page, "BIRTHDAY7", "Craft Beer Flight");
        String redeemId = server.heldRewards(fanId).keySet().iterator().next();
        View consume = consumeScreen(page, "Craft Beer Flight");
        pickPatio3(consume);
        // Gift it is pressed after a table is picked, and the same confirmation screen follows.
        AppHost.findText(consume, "Gift it").performClick();
        confirm();
        // The success dialog is found in the activity's support fragment manager under its class
        // name as tag.
        AppHost.await("the gift code", () -> holder.getSupportFragmentManager()
                .findFragmentByTag(app.brisavio.consumable.RewardGiftSuccessDialog.class.getName()) != null);
        DialogFragment code = (DialogFragment) holder.getSupportFragmentManager()
                .findFragmentByTag(app.brisavio.consumable.RewardGiftSuccessDialog.class.getName());
        // The gift code is the redeem id prefixed with GIFT, so a redeem id of 77 gives GIFT77.
        assertEquals("GIFT" + redeemId, text(code.getView(), R.id.dialog_cbar_gift_code_tv));
        // The server marks a gifted reward with "gifted" where a consumed one has its table.
        assertEquals("gifted", server.consumedAt(redeemId));
        assertTrue(server.heldRewards(fanId).isEmpty());

        // a friend signs up on this phone and applies the code once; a second time it is refused
        code.dismiss();
        // back to the first page, and back out of the drinks card
        holder.onBackPressed();
        holder.onBackPressed();
        AppHost.openTab(holder, "My Account").getView().findViewById(R.id.button_profile_logout).performClick();
        // The logout must be confirmed with the dialog's positive button before myRewards can sign
        // the friend up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // holder is already set, so myRewards signs the friend up in the same activity.
        page = myRewards("5125550465", "Walt");
        String friend = server.fan("5125550465").get("fan_id").getAsString();
        AppHost.findText(page, "Have a gift code?").performClick();
        applyCode(page, "GIFT" + redeemId, "Craft Beer Flight");
        assertEquals("Craft Beer Flight", server.heldRewards(friend).values().iterator().next());
        // The count of apply requests is taken first, so the test can wait until the retry has
        // reached the server.
        int asked = server.requests("/v1/rewards/apply_reward_code.json");
        ((TextView) page.findViewById(R.id.et_gift_code)).setText("GIFT" + redeemId);
        page.findViewById(R.id.bt_apply_gift).performClick();
        AppHost.await("the refusal", () -> server.requests("/v1/rewards/apply_reward_code.json") == asked + 1);
        // The friend still holds one reward, so the second apply of the same code added nothing.
        assertEquals(1, server.heldRewards(friend).size());
    }

    @Test
    public void consumeByScanningTheTable() throws Exception {
        BackendServer server = AppHost.backend();
        // the operator sets tables to be picked by their QR codes
        String before = server.setSetting("dineInTableSelectionMode", "qrcode");
        try {
            View page = myRewards("5125550464", "Wes");
            String fanId = server.fan("5125550464").get("fan_id").getAsString();
            // The camera feature and the camera permission are granted so that the scan step is
            // not held up by either.
            org.robolectric.Shadows.shadowOf(holder.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            org.robolectric.Shadows.shadowOf(holder.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            AppHost.findText(page, "Have a gift code?").performClick();
            applyCode(page, "PATIO5", "Margarita");
            String redeemId = server.heldRewards(fanId).keySet().iterator().next();
            // The first scan is a code that is not a table's JSON and must be rejected as invalid.
            View consume = scanToConsume(page, "SJ-BRISKET-50");
            awaitText("Invalid QR Code");

            // Downtown's Table 1 first: the fan goes back and scans Patio 3 at South Lamar
            consume.findViewById(R.id.btConsume).performClick();
            // A table code for outlet 401 is scanned; the consume screen accepts it and moves on
            // to confirmation.
            com.galnevel.sections.catalog.OrderingTest.scan(holder, "{\"outlet_id\":\"401\",\"outlet_name\":\"Smokin Joes\",\"name\":\"Table 1\",\"table_id\":\"101\"}");
            AppHost.await("the confirmation", () -> AppHost.shown(holder) instanceof ConsumeConfirmationFragment);
            // Back returns from the confirmation to the consume screen, which still shows the
            // scanned table.
            holder.onBackPressed();
            AppHost.await("the consume screen", () -> AppHost.shown(holder) instanceof BrisaVioConsumeFragment);
            View again = AppHost.shown(holder).getView();
            assertEquals("You are at Smokin Joes, Austin, table Table 1", text(again, R.id.tvLocationAndTableInfo));
            again.findViewById(R.id.tvScanQRAgain).performClick();
            // PATIO_3 names outlet 402, not the 401 scanned before, so the app warns of a
            // different store instead of switching tables.
            com.galnevel.sections.catalog.OrderingTest.scan(holder, PATIO_3);
            android.app.Dialog store = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(AppHost.findText(store.getWindow().getDecorView(), "Oops! You are at different store.") != null);
            ((android.support.v7.app.AlertDialog) store).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.await("the drinks card", () -> AppHost.shown(holder) instanceof BrisaVioFragment);

            // the reward again: Scan and consume, Patio 3
            mine = ((BrisaVioFragment) AppHost.shown(holder)).getChildFragmentManager().getFragments().get(1);
            // This time Patio 3 is the first scan, so it goes straight to the confirmation that
            // confirm checks for Patio 3.
            scanToConsume(mine.getView(), PATIO_3);
            confirm();
            AppHost.await("the consumed drink", () -> AppHost.shown(holder) instanceof RewardSuccessFragment);
            assertEquals("Smokin Joes, South Lamar, table 203", server.consumedAt(redeemId));
        } finally {
            // Runs even when an assertion fails, so the setting is always restored.
            server.setSetting("dineInTableSelectionMode", before);
        }
    }

    /** The table code on South Lamar's Patio 3. */
    private static final String PATIO_3 = "{\"outlet_id\":\"402\",\"outlet_name\":\"Smokin Joes\",\"apptab_id\":\"102\",\"name\":\"Patio 3\",\"table_id\":\"203\"}";

    /** Taps the held reward, then "Scan and consume", and scans the code. */
    private View scanToConsume(View page, String code) throws Exception {
        // The row tapped is the Margarita whatever code is passed, so the fan must hold one.
        tap(page, R.id.item_list, "Margarita");
        AppHost.await("the consume screen", () -> AppHost.shown(holder) instanceof BrisaVioConsumeFragment);
        View consume = AppHost.shown(holder).getView();
        // The button's label is checked before it is pressed; the only caller runs with qrcode
        // mode set.
        assertEquals("Scan and consume", text(consume, R.id.btConsume));
        consume.findViewById(R.id.btConsume).performClick();
        // The code is handed to OrderingTest.scan as the scanner's result, and the consume view is
        // returned so the caller can click on it.
        com.galnevel.sections.catalog.OrderingTest.scan(holder, code);
        return consume;
    }

    /** A new fan signed up, on the drinks card's second page: the rewards the fan holds. */
    private View myRewards(String phone, String name) throws Exception {
        // Reuses the test's activity when there is one, so a second fan in the same test signs up
        // on it.
        holder = holder == null ? AppHost.startToHolder() : holder;
        AppHost.signUp(holder, phone, name);
        BrisaVioFragment card = (BrisaVioFragment) AppHost.openTab(holder, "Drinks Card");
        ((android.support.design.widget.TabLayout) card.getView().findViewById(R.id.brisavio_main_pager_tab_layout)).getTabAt(1).select();
        wait(400);
        // mine must be set before applyCode runs, because applyCode finds the gift dialog through
        // mine's fragment manager.
        mine = card.getChildFragmentManager().getFragments().get(1);
        // A new fan holds nothing, so the empty text shows once the list has loaded.
        AppHost.await("the empty list", () -> mine.getView().findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE);
        return mine.getView();
    }

    /** Types the gift code, Apply, and OK on the dialog that names the reward. */
    private void applyCode(View page, String code, String reward) throws Exception {
        ((TextView) page.findViewById(R.id.et_gift_code)).setText(code);
        page.findViewById(R.id.bt_apply_gift).performClick();
        // The gift dialog is shown with its class name as tag.
        String tag = BrisaVioCodeDialog.class.getName();
        AppHost.await("the gift", () -> mine.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment gift = (DialogFragment) mine.getFragmentManager().findFragmentByTag(tag);
        assertEquals(reward, text(gift.getView(), R.id.diag_brisavio_code_title1));
        // The dialog's button closes it, and the list then shows the gift.
        gift.getView().findViewById(R.id.diag_brisavio_code_btn_cool).performClick();
        // Exactly one row is awaited, so the page must have been empty before the code was
        // applied.
        AppHost.await("the gift listed", () -> count(page, R.id.item_list) == 1);
    }

    /** Taps the held reward, then South Lamar in the outlets dialog. */
    private View consumeScreen(View page, String reward) throws Exception {
        tap(page, R.id.item_list, reward);
        AppHost.await("the consume screen", () -> AppHost.shown(holder) instanceof BrisaVioConsumeFragment);
        View consume = AppHost.shown(holder).getView();
        assertEquals(reward, text(consume, R.id.tvItemName));
        // The outlets dialog lives in the activity's platform fragment manager under "loc_dialog",
        // not in the support one.
        LocationsDialogFragment outlets = (LocationsDialogFragment) holder.getFragmentManager().findFragmentByTag("loc_dialog");
        RecyclerView list = AppHost.laidOut(outlets.getView().findViewById(R.id.locations_recycler), 2000);
        // Picking the outlet starts the load of its tables.
        AppHost.findText(list, "South Lamar").performClick();
        // the user waits for the outlet's tables to come
        java.lang.reflect.Field tables = BrisaVioConsumeFragment.class.getDeclaredField("tables");
        tables.setAccessible(true);
        Fragment screen = AppHost.shown(holder);
        AppHost.await("the tables", () -> {
            try {
                return tables.get(screen) != null;
            } catch (IllegalAccessException e) {
                // An access failure becomes an AssertionError, so it fails the test with its
                // cause.
                throw new AssertionError(e);
            }
        });
        return consume;
    }

    private void pickPatio3(View consume) throws Exception {
        // Tapping the table field opens the list of tables as a support AlertDialog.
        consume.findViewById(R.id.tvTableNo).performClick();
        AppHost.await("the tables", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.widget.ListView tables = AppHost.laidOut(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), 2000);
        // Position 2 is the third table row, which must be Patio 3.
        tables.performItemClick(tables.getChildAt(2), 2, 2);
        assertEquals("Patio 3", text(consume, R.id.tvTableNo));
    }

    /** The terms ticked and Confirm on the confirmation screen. */
    private void confirm() throws Exception {
        AppHost.await("the confirmation", () -> AppHost.shown(holder) instanceof ConsumeConfirmationFragment);
        View confirm = AppHost.shown(holder).getView();
        // Every caller must have picked or scanned Patio 3 first.
        assertEquals("Patio 3", text(confirm, R.id.tvTableNo));
        ((android.widget.CheckBox) confirm.findViewById(R.id.cbTermsAndConditions)).setChecked(true);
        confirm.findViewById(R.id.btConfirm).performClick();
    }

    @Test
    public void balanceOpensTopUpAndTheBellOpensNotifications() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550462", "Uma");
        AppHost.openTab(holder, "Drinks Card");
        wait(400);
        // A new fan starts with a balance of 0.00.
        AppHost.await("the balance", () -> "Wallet Money balance: 0.00".equals(text(AppHost.shown(holder).getView(), R.id.tv_brew_bucks)));
        // Tapping the balance opens the wallet top-up screen.
        AppHost.shown(holder).getView().findViewById(R.id.tv_brew_bucks).performClick();
        AppHost.await("the top-up", () -> AppHost.shown(holder) instanceof app.wallet.addmoney.WalletMoneyFragment);
        holder.onBackPressed();
        AppHost.await("the drinks card", () -> AppHost.shown(holder) instanceof BrisaVioFragment);
        // The bell is found by searching the whole content view for its drawable.
        bell(holder.findViewById(android.R.id.content)).performClick();
        AppHost.await("the notifications", () -> AppHost.shown(holder) instanceof app.notifications.NotificationFragment);
    }

    /** The outlets dialog, Agree, the reward's page, Reserve, and the confirm dialog's Reserve. */
    private void reserveFromDetail(int outletRows, String price) throws Exception {
        AppHost.idle();
        // The outlets dialog may be a child of the shown fragment or of the card's categories
        // page, so both managers are searched and the last match is kept.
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
        // Row 0 is the city header and each later row is an outlet, so n outlets give n + 1 rows:
        // 1 outlet gives 2 rows and 2 outlets give 3.
        assertEquals("Austin", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("\u2022 Smokin Joes", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(outletRows + 1, rows.getChildCount());
        // Agree opens the reward's page.
        outlets.getDialog().findViewById(R.id.diag_brisavio_btn_agree).performClick();
        AppHost.await("the reward", () -> AppHost.shown(holder) instanceof RewardDetailFragment);
        Fragment detail = AppHost.shown(holder);
        // Reserve on the reward's page shows the confirm dialog, tagged with its class name.
        detail.getView().findViewById(R.id.frag_cbar_reward_detail_btn).performClick();
        AppHost.idle();
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager()
                .findFragmentByTag(app.brisavio.consumable.RewardConsumeDialog.class.getName());
        // The price goes into the expected text, so "24" expects "24 Wallet Money" and "9" expects
        // "9 Wallet Money". The third row of the reserve list holds it.
        assertEquals("$9 Wallet Money".replace("$9", price), ((TextView) ((android.view.ViewGroup) confirm.getDialog()
                .findViewById(R.id.diag_reserve_list_layout)).getChildAt(2).findViewById(R.id.row_diag_reserve_title)).getText().toString());
        // The dialog's Reserve sends the reservation; the caller then checks for the shortage
        // dialog or the success screen.
        confirm.getDialog().findViewById(R.id.diag_reserve_btn_reserve).performClick();
        AppHost.idle();
    }

    private void awaitText(String text) throws InterruptedException {
        // Searches the activity's decor view for the text; the label quotes the text in the wait's
        // message.
        AppHost.await("\"" + text + "\"", () -> AppHost.findText(holder.getWindow().getDecorView(), text) != null);
    }

    /** The top bar's notifications button. */
    private static View bell(View root) {
        // Depth-first search in which an ImageView matches when its drawable was created from
        // ic_notifications_small.
        if (root instanceof android.widget.ImageView && ((android.widget.ImageView) root).getDrawable() != null
                && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) root).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_notifications_small) {
            return root;
        }
        // Views that are not groups end the loop at once; the first match in child order wins, and
        // null means none was found.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = bell(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due in that time, instead of
     * blocking the thread. Calls like wait(400) bind here rather than to Object.wait(long),
     * because an int argument matches wait(int) exactly.
     */
    private static void wait(int ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view found is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Returns -1 when no adapter is attached yet, so conditions such as == 2 stay false until
        // the list is bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void tap(View root, int id, String text) {
        // Only laid-out child rows are searched, so the row must be on screen. The first row
        // holding the text is clicked and the looper is run.
        RecyclerView list = AppHost.laidOut(root.findViewById(id), 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        // Reached only when no laid-out row holds the text.
        throw new AssertionError("no row " + text);
    }
}
