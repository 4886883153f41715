package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.subscription.SubscriptionDetailFragment;
import com.galnevel.sections.catalog.subscription.SubscriptionHistoryFragment;
import com.galnevel.sections.catalog.subscription.SubscriptionTabsFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Clock;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fan's item subscriptions, from the menu of an outlet that offers them (Downtown). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @After
    public void clockBack() throws Exception {
        AppHost.backend().setClock(Clock.systemUTC());
    }

    /** Signs Dana in at noon and opens Downtown's menu for pickup. */
    private static HolderActivity menuDowntown() throws Exception {
        HolderActivity holder = OrderingTest.signedInAt(OrderingTest.NOON);
        RecyclerView outlets = OrderingTest.outletsOf(holder, "PickUp");
        View downtown = null;
        for (int i = 0; i < outlets.getChildCount(); i++) {
            TextView name = outlets.getChildAt(i).findViewById(R.id.tvLocationAddress);
            if (name.getText().toString().startsWith("Downtown")) {
                downtown = outlets.getChildAt(i);
            }
        }
        downtown.performClick();
        AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment
                && CatalogFacade.getL1Menus().size() > 0);
        return holder;
    }

    @Test
    public void mySubscriptionsListsTheActiveAndPastOnes() throws Exception {
        HolderActivity holder = menuDowntown();
        CatalogOptionsTest.option(holder, "My Subscriptions");
        AppHost.await("my subscriptions", () -> AppHost.shown(holder) instanceof SubscriptionTabsFragment);
        List<Fragment> pages = AppHost.shown(holder).getChildFragmentManager().getFragments();
        RecyclerView active = pages.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView past = pages.get(1).getView().findViewById(R.id.recyclerView);
        AppHost.await("the lists", () -> active.getAdapter().getItemCount() == 1 && past.getAdapter().getItemCount() == 1);
        OrderingTest.laidOut(active);
        OrderingTest.laidOut(past);
        View brisket = active.getChildAt(0);
        assertEquals("Brisket Plate", ((TextView) brisket.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals("ACTIVE", ((TextView) brisket.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Every Friday", ((TextView) brisket.findViewById(R.id.tvSubsFrequency)).getText().toString());
        assertEquals("COMPLETED", ((TextView) past.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // its page: the Fridays to come; switching it off asks, then pauses it
        brisket.performClick();
        AppHost.await("the subscription", () -> AppHost.shown(holder) instanceof SubscriptionDetailFragment);
        View detail = OrderingTest.laidOut(AppHost.shown(holder).getView());
        RecyclerView upcoming = detail.findViewById(R.id.rvUpcomingOrders);
        AppHost.await("the deliveries", () -> upcoming.getAdapter().getItemCount() > 0);
        assertEquals("Subscription ID: 701", ((TextView) detail.findViewById(R.id.tvSubscriptionId)).getText().toString());
        backend.BackendServer server = AppHost.backend();

        // the next delivery: 3 plates (the plan's most); a fourth is refused
        OrderingTest.laidOut(upcoming);
        upcoming.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Brisket Plate", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
        edit.findViewById(R.id.imAdd).performClick();
        edit.findViewById(R.id.imAdd).performClick();
        edit.findViewById(R.id.imAdd).performClick();
        assertEquals("Quantity more than this not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) edit.findViewById(R.id.tvQuantity)).getText().toString());
        edit.findViewById(R.id.btnUpdate).performClick();
        AppHost.await("the change", () -> holder.getString(R.string.message_subscription_order_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.deliveryQuantity("701-5"));

        ((CompoundButton) detail.findViewById(R.id.switchStatus)).setChecked(false);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Pause Subscription", ((TextView) ask.findViewById(R.id.btnUnsubscribe)).getText().toString());
        ask.findViewById(R.id.btnUnsubscribe).performClick();
        AppHost.await("the pause", () -> "paused".equals(server.subscriptionStatus("701")));
        AppHost.await("the paused note", () -> holder.getString(R.string.message_subscription_paused).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.await("no deliveries", () -> detail.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);

        // the top bar's history: the four Fridays delivered so far
        ((ViewGroup) holder.findViewById(R.id.rightRelativeLayout)).getChildAt(0).performClick();
        AppHost.await("the history", () -> AppHost.shown(holder) instanceof SubscriptionHistoryFragment);
        RecyclerView delivered = AppHost.shown(holder).getView().findViewById(R.id.rvPastOrders);
        AppHost.await("the deliveries made", () -> delivered.getAdapter().getItemCount() == 4);
        OrderingTest.laidOut(delivered);
        assertEquals("DELIVERED", ((TextView) delivered.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        // back on its page, Unsubscribe asks, then cancels it and closes the page
        holder.onBackPressed();
        AppHost.await("the subscription again", () -> AppHost.shown(holder) instanceof SubscriptionDetailFragment);
        AppHost.shown(holder).getView().findViewById(R.id.btnUnsubscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUnsubscribe).performClick();
        AppHost.await("the cancel", () -> "cancelled".equals(server.subscriptionStatus("701"))
                && AppHost.shown(holder) instanceof SubscriptionTabsFragment);
    }
}
