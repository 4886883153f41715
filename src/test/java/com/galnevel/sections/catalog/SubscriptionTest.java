/*
 * Drives the subscription screens end to end under Robolectric and checks both what the views show
 * and what the backend from AppHost.backend() has recorded. Two helpers reach a catalog menu:
 * menuDowntown picks up at a named outlet after OrderingTest's signed-in start, and deliveryMenu
 * delivers to an address handed to the address page's JavaScript bridge. After either one, plans
 * opens the subscribe dialog and confirm completes its confirmation page. deliveryMenu and the
 * tests move the backend clock, so clockBack resets it after every test. The assertions rely on
 * seeded backend data: subscription 701, its delivery 701-5 and the accounts of the phones used.
 */
package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.wallet.addmoney.WalletMoneyFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.subscription.SubscriptionDetailFragment;
import com.galnevel.sections.catalog.subscription.SubscriptionHistoryFragment;
import com.galnevel.sections.catalog.subscription.SubscriptionTabsFragment;
import com.galnevel.sections.catalog.subscription2.InsufficientBalanceDialog;
import com.galnevel.sections.catalog.subscription2.SubscriptionConfirmationFragment;
import com.galnevel.sections.catalog.subscription2.SubscriptionCustomizedFragment;
import com.galnevel.sections.catalog.subscription2.SubscriptionDoneFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Clock;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fan's item subscriptions, from the menu of an outlet that offers them (Downtown). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Runs after every test, so a clock fixed by deliveryMenu or moved by a test does not stay on
     * the backend for the next one.
     */
    @After
    public void clockBack() throws Exception {
        AppHost.backend().setClock(Clock.systemUTC());
    }

    /** Signs Dana in at noon and opens Downtown's menu for pickup. */
    private static HolderActivity menuDowntown() throws Exception {
        // The sign-in and clock come from OrderingTest. The outlet list is then read from its
        // pickup page.
        HolderActivity holder = OrderingTest.signedInAt(OrderingTest.NOON);
        RecyclerView outlets = OrderingTest.outletsOf(holder, "PickUp");
        View downtown = null;
        // Scans only the rows currently attached to the RecyclerView, without breaking, so the
        // last row whose address starts with "Downtown" wins. If no row matches, downtown stays
        // null and the click below throws a NullPointerException.
        for (int i = 0; i < outlets.getChildCount(); i++) {
            TextView name = outlets.getChildAt(i).findViewById(R.id.tvLocationAddress);
            if (name.getText().toString().startsWith("Downtown")) {
                downtown = outlets.getChildAt(i);
            }
        }
        downtown.performClick();
        // Waiting on the fragment alone is not enough. The menus are polled separately because the
        // catalog can be on top before CatalogFacade holds any top-level menus.
        AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment
                && CatalogFacade.getL1Menus().size() > 0);
        return holder;
    }

    @Test
    public void mySubscriptionsListsTheActiveAndPastOnes() throws Exception {
        HolderActivity holder = menuDowntown();
        CatalogOptionsTest.option(holder, "My Subscriptions");
        AppHost.await("my subscriptions", () -> AppHost.shown(holder) instanceof SubscriptionTabsFragment);
        // The tab fragment's child fragments come back in page order: index 0 is the active list
        // and index 1 is the past list.
        List<Fragment> pages = AppHost.shown(holder).getChildFragmentManager().getFragments();
        RecyclerView active = pages.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView past = pages.get(1).getView().findViewById(R.id.recyclerView);
        // Both counts are exact, so any extra seeded subscription for this fan fails here.
        AppHost.await("the lists", () -> active.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1);
        // Both lists are laid out first, so their rows exist as children before getChildAt reads
        // them.
        AppHost.laidOut(active, 1800);
        AppHost.laidOut(past, 1800);
        View brisket = active.getChildAt(0);
        assertEquals("Brisket Plate", ((TextView) brisket.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("ACTIVE", ((TextView) brisket.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Every Friday", ((TextView) brisket.findViewById(R.id.tvSubsFrequency)).getText().toString());
        assertEquals("COMPLETED", ((TextView) past.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // its page: the Fridays to come; switching it off asks, then pauses it
        brisket.performClick();
        // Tapping the row opens its detail page. The page's view is laid out so the upcoming list
        // and the header fields can be read.
        AppHost.await("the subscription", () -> AppHost.shown(holder) instanceof SubscriptionDetailFragment);
        View detail = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
        RecyclerView upcoming = detail.findViewById(R.id.rvUpcomingOrders);
        AppHost.await("the deliveries", () -> upcoming.getAdapter().getItemCount() > 0);
        assertEquals("Subscription ID: 701", ((TextView) detail.findViewById(R.id.tvSubscriptionId)).getText().toString());
        // The server is kept so later steps can read the backend's state of subscription 701 and
        // its deliveries by id.
        backend.BackendServer server = AppHost.backend();

        // the next delivery: 3 plates (the plan's most); a fourth is refused
        AppHost.laidOut(upcoming, 1800);
        // The first upcoming row opens a quantity dialog for that delivery.
        upcoming.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Brisket Plate", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
        edit.findViewById(R.id.imAdd).performClick();
        edit.findViewById(R.id.imAdd).performClick();
        edit.findViewById(R.id.imAdd).performClick();
        // With 3 as the most, the toast shows that one of the three taps hit the limit, while the
        // earlier taps had already taken the count to 3. The refused tap leaves the quantity
        // unchanged.
        assertEquals("Quantity more than this not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) edit.findViewById(R.id.tvQuantity)).getText().toString());
        edit.findViewById(R.id.btnUpdate).performClick();
        AppHost.await("the change", () -> holder.getString(R.string.message_subscription_order_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The first upcoming row is the backend's delivery 701-5, so the update must land there as
        // the string "3".
        assertEquals("3", server.deliveryQuantity("701-5"));

        ((CompoundButton) detail.findViewById(R.id.switchStatus)).setChecked(false);
        // Unchecking the switch does not pause anything by itself. It only opens this dialog, and
        // the status changes only after the dialog's button is tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Pause Subscription", ((TextView) ask.findViewById(R.id.btnUnsubscribe)).getText().toString());
        ask.findViewById(R.id.btnUnsubscribe).performClick();
        AppHost.await("the pause", () -> "paused".equals(server.subscriptionStatus("701")));
        AppHost.await("the paused note", () -> holder.getString(R.string.message_subscription_paused).equals(ShadowToast.getTextOfLatestToast()));
        // A paused subscription lists no upcoming deliveries, so the page swaps its list for the
        // no-data view.
        AppHost.await("no deliveries", () -> detail.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);

        // ten days on, the top bar's history: the four Fridays delivered before the pause, not the two while it was paused
        server.setClock(Clock.fixed(OrderingTest.NOON.plus(java.time.Duration.ofDays(10)), ZoneOffset.UTC));
        ((ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        // The clock is moved ten days past noon before the first child of the top bar's right-hand
        // layout is tapped. The history is therefore read at that later time.
        AppHost.await("the history", () -> AppHost.shown(holder) instanceof SubscriptionHistoryFragment);
        RecyclerView delivered = AppHost.shown(holder).getView().findViewById(R.id.rvPastOrders);
        // The count must be exactly 4, so a delivery recorded for a Friday during the pause would
        // fail the test.
        AppHost.await("the deliveries made", () -> delivered.getAdapter().getItemCount() == 4);
        AppHost.laidOut(delivered, 1800);
        assertEquals("DELIVERED", ((TextView) delivered.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // back on its page, Unsubscribe asks, then cancels it and closes the page
        holder.onBackPressed();
        // Going back from the history returns to the same detail page, which the await confirms
        // before it is used.
        AppHost.await("the subscription again", () -> AppHost.shown(holder) instanceof SubscriptionDetailFragment);
        // The page's button and the confirmation dialog's button share the id btnUnsubscribe. The
        // first click opens the dialog and the second confirms.
        AppHost.shown(holder).getView().findViewById(R.id.btnUnsubscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnsubscribe).performClick();
        // Both the backend status and the page closing back to the tabs are awaited together,
        // because either can happen first.
        AppHost.await("the cancel", () -> "cancelled".equals(server.subscriptionStatus("701"))
                && AppHost.shown(holder) instanceof SubscriptionTabsFragment);
    }

    /** Delivery from the Order tab: the fan types a new address on the address page, then orders from the outlet found. */
    private static HolderActivity deliveryMenu(String phone, String password) throws Exception {
        // The clock is fixed before signing in, so the backend dates everything in this flow from
        // OrderingTest.NOON. clockBack undoes this after the test.
        AppHost.backend().setClock(Clock.fixed(OrderingTest.NOON, ZoneOffset.UTC));
        HolderActivity holder = AppHost.startToHolder();
        // A null password means a fresh account, signed up under the given name. Any other value
        // signs the phone in.
        if (password == null) {
            AppHost.signUp(holder, phone, "Rosa");
        } else {
            AppHost.signIn(holder, phone, password);
        }
        Fragment tab = AppHost.openTab(holder, "Order");
        ((TabLayout) tab.getView().findViewById(R.id.ots_tabs)).getTabAt(1).select();
        // Selecting tab 1 switches pages, and idling lets the child fragments settle before index
        // 1 is read as the delivery page.
        AppHost.idle();
        View delivery = tab.getChildFragmentManager().getFragments().get(1).getView();
        delivery.findViewById(R.id.btn_delivery_locate_me).performClick();
        // Waits both for the dialog tagged "ManageAddressDialog" and for its WebView to have
        // loaded a URL. Only then is the page's JavaScript interface registered to be looked up.
        AppHost.await("the address page", () -> tab.getChildFragmentManager().findFragmentByTag("ManageAddressDialog") != null
                && shadowOf((WebView) tab.getChildFragmentManager().findFragmentByTag("ManageAddressDialog").getView()
                .findViewById(R.id.webview)).getLastLoadedUrl() != null);
        WebView page = tab.getChildFragmentManager().findFragmentByTag("ManageAddressDialog").getView().findViewById(R.id.webview);
        // the page's "Deliver here" hands the typed address, at the device's position, to the page bridge
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        // The bridge is typed as Object, so Location is found by name with three String
        // parameters. setAccessible lets the call go through even if the bridge's class is not
        // public. The call passes the position "0","0" and the typed address.
        java.lang.reflect.Method location = bridge.getClass().getMethod("Location", String.class, String.class, String.class);
        location.setAccessible(true);
        location.invoke(bridge, "0", "0", "500 W 2nd St, Austin");
        TextView order = delivery.findViewById(R.id.btn_delivery_see_menu);
        // The button turns visible and reads "Order Now" only once an outlet serving the address
        // has been found.
        AppHost.await("the outlet found", () -> order.getVisibility() == View.VISIBLE && "Order Now".contentEquals(order.getText()));
        assertEquals("500 W 2nd St, Austin", ((TextView) delivery.findViewById(R.id.tv_delivery_detected_address)).getText().toString());
        order.performClick();
        AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment && CatalogFacade.getL1Menus().size() > 0);
        return holder;
    }

    /** Taps Subscribe on the Brisket Plate; returns the plans dialog. */
    private static View plans(HolderActivity holder) throws Exception {
        // CartTest finds the Brisket Plate row on the Smoked Meats page. Its subscription link
        // opens a dialog fragment tagged "SubscriptionDialog".
        CartTest.row(CartTest.page(holder, "Smoked Meats"), "Brisket Plate").findViewById(R.id.tvSubscription).performClick();
        // The fragment can be added before its view exists, so both are awaited before the view is
        // laid out and returned.
        AppHost.await("the plans", () -> holder.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog") != null
                && holder.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog").getView() != null);
        return AppHost.laidOut(holder.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog").getView(), 1800);
    }

    /** On the confirmation, types the house number and picks a delivery slot, then confirms. */
    private static void confirm(HolderActivity holder, int slot) throws Exception {
        AppHost.await("the confirmation", () -> AppHost.shown(holder) instanceof SubscriptionConfirmationFragment);
        View confirmation = AppHost.shown(holder).getView();
        ((TextView) confirmation.findViewById(R.id.etAddressLine)).setText("Suite 210");
        // tvChange opens an AlertDialog listing the delivery slots. The slot index is passed as
        // the position and the id, with that child as the view. In the weekday test, slot 1 is
        // stored as "18:00-19:30".
        confirmation.findViewById(R.id.tvChange).performClick();
        ListView slots = ShadowAlertDialog.getLatestAlertDialog().getListView();
        slots.performItemClick(slots.getChildAt(slot), slot, slot);
        // Only submits. Callers await the outcome, which is either the done page or the
        // low-balance dialog.
        confirmation.findViewById(R.id.btnOkay).performClick();
    }

    @Test
    public void subscribeToChosenWeekDaysDeliveredToANewAddress() throws Exception {
        String luis = "5125550157";
        // The count is taken before anything is made, so the new subscription can be read at index
        // before, in the list the backend returns.
        int before = AppHost.backend().subscriptionsOf(luis).size();
        HolderActivity holder = deliveryMenu(luis, "burnt-ends");
        View dialog = plans(holder);
        ((TabLayout) dialog.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.idle();
        // On tab 1 the dialog shows the item's unit price, formatted with a space after the dollar
        // sign.
        assertEquals("$ 15.68", ((TextView) dialog.findViewById(R.id.tvItemPrice)).getText().toString());
        // no day given a quantity: the app's message (and the dialog closes)
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the day and quantity", ShadowToast.getTextOfLatestToast());

        // 1 on Sundays (chosen at first), 2 on Wednesdays
        dialog = plans(holder);
        ((TabLayout) dialog.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppHost.idle();
        // Finds the week fragment among the dialog's children, keeping the last match. If there is
        // none, week stays null and the next click throws.
        View week = null;
        for (Fragment f : holder.getSupportFragmentManager().findFragmentByTag("SubscriptionDialog").getChildFragmentManager().getFragments()) {
            week = f instanceof SubscriptionCustomizedFragment ? AppHost.laidOut(f.getView(), 1800) : week;
        }
        // The first tap gives 1 to the day selected when the page opens, which is stored under key
        // "7".
        week.findViewById(R.id.ivAdd).performClick();
        // The week list is laid out so child 3 exists. Its row is stored under key "3" and gets
        // the next two taps.
        AppHost.laidOut(week.findViewById(R.id.rvWeek), 1800);
        ((ViewGroup) week.findViewById(R.id.rvWeek)).getChildAt(3).performClick();
        week.findViewById(R.id.ivAdd).performClick();
        week.findViewById(R.id.ivAdd).performClick();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Slot 1 is picked, which the backend then stores as "18:00-19:30".
        confirm(holder, 1);
        AppHost.await("the subscription done", () -> AppHost.shown(holder) instanceof SubscriptionDoneFragment);
        View done = AppHost.shown(holder).getView();
        assertEquals("$ 15.68", ((TextView) done.findViewById(R.id.tvItemPrice)).getText().toString());
        // The done page joins the typed line "Suite 210" and the detected address with a comma.
        assertEquals("Suite 210, 500 W 2nd St, Austin", ((TextView) done.findViewById(R.id.tvShippingAddress)).getText().toString());
        List<Map<String, String>> held = AppHost.backend().subscriptionsOf(luis);
        assertEquals(before + 1, held.size());
        Map<String, String> made = held.get(before);
        assertEquals("Brisket Plate", made.get("item"));
        // weekly_json maps each day key to its quantity, in the order the days were given: "7"
        // first with 1, then "3" with 2.
        assertEquals("{\"7\":1,\"3\":2}", made.get("weekly_json"));
        assertEquals("15.68", made.get("price"));
        assertEquals("18:00-19:30", made.get("slots"));

        // My Subscriptions lists it
        holder.onBackPressed();
        // Going back from the done page lands on the catalog, which is what opens the options
        // again.
        AppHost.await("the menu again", () -> AppHost.shown(holder) instanceof CatalogFragment);
        CatalogOptionsTest.option(holder, "My Subscriptions");
        AppHost.await("my subscriptions", () -> AppHost.shown(holder) instanceof SubscriptionTabsFragment);
        RecyclerView active = AppHost.shown(holder).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        AppHost.await("the new one", () -> active.getAdapter().getItemCount() == before + 1);
        AppHost.laidOut(active, 1800);
        // The new row is found by its plan label rather than by index, since the seeded
        // subscription shares the list.
        View mine = AppHost.findText(active, "My Week Days");
        assertEquals("15.68", ((TextView) mine.findViewById(R.id.tvItemPrice)).getText().toString());
        // its page: the unit price, for 1 on Sundays and 2 on Wednesdays
        mine.performClick();
        AppHost.await("the subscription", () -> AppHost.shown(holder) instanceof SubscriptionDetailFragment);
        assertEquals("Unit Price: $15.68", ((TextView) AppHost.shown(holder).getView().findViewById(R.id.tvItemPrice)).getText().toString());

        // a week from its start, the Sunday's plate and the Wednesday's two are paid from the wallet money, once
        String fanId = AppHost.backend().fan(luis).get("fan_id").getAsString();
        // The balance is read before the clock moves, so the charge can be checked as a
        // difference.
        double money = AppHost.backend().walletMoney(fanId);
        // start_date is stored as "date time" with a space. Replacing it with 'T' lets
        // LocalDateTime.parse read it, and it is read as UTC, then moved a week on.
        AppHost.backend().setClock(Clock.fixed(java.time.LocalDateTime.parse(made.get("start_date").replace(' ', 'T'))
                .plusDays(7).toInstant(ZoneOffset.UTC), ZoneOffset.UTC));
        // Goes back at most six times, until the bottom navigation shows. The cap stops an endless
        // loop if it never does.
        for (int i = 0; i < 6 && holder.findViewById(R.id.bottomSheetNavigation).getVisibility() != View.VISIBLE; i++) {
            holder.onBackPressed();
        }
        View wallet = AppHost.openTab(holder, "Wallet Money").getView();
        // Three plates at 15.68 cost 47.04, so the expected text is the old balance minus 47.04,
        // formatted with two decimals. The US locale keeps the decimal point a dot.
        AppHost.await("the balance shown", () -> String.format(java.util.Locale.US, "$%.2f", money - 3 * 15.68)
                .equals(((TextView) wallet.findViewById(R.id.tvWalletMoneyValue)).getText().toString()));
        // A tolerance of 0.001 absorbs double rounding in the subtraction.
        assertEquals(money - 3 * 15.68, AppHost.backend().walletMoney(fanId), 0.001);
        AppHost.settle();
    }

    @Test
    public void thePlansCloseWhenThePhoneTurns() throws Exception {
        HolderActivity holder = deliveryMenu("5125550157", "burnt-ends");
        // The dialog is opened and then the activity is recreated through AppHost.turn.
        plans(holder);
        // the new screen comes back without the plans, which have no item
        assertEquals(null, AppHost.turn(holder).getSupportFragmentManager().findFragmentByTag("SubscriptionDialog"));
    }

    @Test
    public void aWalletBelowTheMinimumAsksToAddMoneyAndOpensTheWallet() throws Exception {
        String rosa = "5125550418";
        // The null password signs up a fresh account, so its wallet holds whatever a new fan
        // starts with.
        HolderActivity holder = deliveryMenu(rosa, null);
        // Submits the plan tab that is selected by default, with no changes.
        plans(holder).findViewById(R.id.btnSubmit).performClick();
        confirm(holder, 0);
        AppHost.await("the low balance", () -> ShadowDialog.getLatestDialog() instanceof InsufficientBalanceDialog);
        Dialog low = ShadowDialog.getLatestDialog();
        // The dialog states the minimum the wallet must hold for the subscription.
        assertEquals("$ 500.00", ((TextView) low.findViewById(R.id.tvRequiredBalance)).getText().toString());
        low.findViewById(R.id.btnAddBalance).performClick();
        AppHost.await("the wallet", () -> AppHost.shown(holder) instanceof WalletMoneyFragment);
        // Going to the wallet instead of paying leaves the backend with no subscription for this
        // phone.
        assertTrue(AppHost.backend().subscriptionsOf(rosa).isEmpty());
    }
}
