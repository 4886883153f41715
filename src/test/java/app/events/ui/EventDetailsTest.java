/*
 * Drives the event details screen end to end under Robolectric. openEvent backs out of any open
 * details, browser or PDF screen and opens the events tab. It then waits for the chosen page's
 * list to fill, clicks the row showing a title, and waits until the details screen shows that
 * title. Each test starts the holder, opens events through that helper and taps the screen's
 * buttons. It then checks the intents started, the fragments shown, the dialogs and toasts raised,
 * and what the test backend records. The reward ticket test depends on order: the top-up must
 * reach the backend before the second purchase can go through.
 */
package app.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.user.otp.UserLoginFragment;
import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.ViewPDFFragment;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** An event's details, opened from the events list, and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    /** Opens the events tab and taps the row of that title on the page (0 upcoming, 1 past). */
    public static EventDetailsFragment openEvent(HolderActivity holder, int page, String title) throws Exception {
        // Pops detail-like screens one back press at a time, so a later call in the same test
        // starts from the list or another tab rather than from the previous event.
        Fragment shown = AppHost.shown(holder);
        while (shown instanceof EventDetailsFragment || shown instanceof WebBrowserFragment || shown instanceof ViewPDFFragment) {
            holder.onBackPressed();
            shown = AppHost.shown(holder);
        }
        // Reuses the events fragment if it is already on top, otherwise opens it by tab name; the
        // cast fails if that tab shows anything else.
        EventsFragment events = (EventsFragment) (shown instanceof EventsFragment ? shown : AppHost.openTab(holder, "Events"));
        // Child fragments are indexed by pager page, so 0 is the upcoming page and 1 the past
        // page.
        Fragment list = events.getChildFragmentManager().getFragments().get(page);
        StickyListHeadersListView rows = list.getView().findViewById(R.id.events_list);
        ListAdapter adapter = rows.getAdapter();
        // The list fills asynchronously, so rows are read only once the adapter reports at least
        // one; a page that stays empty makes this wait time out.
        AppHost.await("events", () -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row afresh with no recycled view, so rows off screen are searched too.
            // The loop does not stop at a match: every row whose view contains the title is
            // clicked.
            View row = adapter.getView(i, null, rows.getWrappedList());
            if (AppHost.findText(row, title) != null) {
                row.performClick();
            }
        }
        // All three conditions must hold together: details on top, its view created, and its title
        // equal to the requested one. A stale details screen for another event therefore does not
        // satisfy the wait.
        AppHost.await("the details", () -> AppHost.shown(holder) instanceof EventDetailsFragment
                && ((EventDetailsFragment) AppHost.shown(holder)).getView() != null
                && title.contentEquals(((TextView) AppHost.shown(holder).getView().findViewById(R.id.TextView_newsTitle)).getText()));
        return (EventDetailsFragment) AppHost.shown(holder);
    }

    @Test
    public void shareCalendarCallMapAndPhoto() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        View details = openEvent(holder, 0, "Pitmaster Class").getView();
        // The backend records each event id whose details were requested; the most recent one must
        // be the opened event's id.
        assertEquals("1", last(AppHost.backend().content.eventDetailsAsked));
        assertEquals("Smokin Joes Downtown", ((TextView) details.findViewById(R.id.TextView_eventVenueDetails)).getText().toString());

        // the device has an app that shares text
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "Share";
        // Registers an activity that resolves a plain-text send intent, so the share tap has
        // something to offer and the app starts a chooser.
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
        details.findViewById(R.id.news_share_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(holder).getNextStartedActivity().getAction());

        // The calendar intent carries the event's title and its start time in milliseconds as
        // extras.
        details.findViewById(R.id.addCalendar).performClick();
        Intent calendar = shadowOf(holder).getNextStartedActivity();
        assertEquals("Pitmaster Class", calendar.getStringExtra("title"));
        assertEquals(1904137200000L, calendar.getLongExtra("beginTime", 0));

        // the call asks for the phone permission first; the user allows it
        details.findViewById(R.id.callBtn).performClick();
        // The permission is granted on the application shadow, then the fragment is handed request
        // code 1234 with grant result 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(holder.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.shown(holder).onRequestPermissionsResult(1234, new String[] {Manifest.permission.CALL_PHONE}, new int[] {0});
        Intent call = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 512 555 0141", call.getData().toString());

        details.findViewById(R.id.ImageView_newsHeaderImage).performClick();
        // The header image starts an activity; only its component class name is checked.
        assertEquals(PhotoViewerFragment.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());

        // The map opens inside the holder as a fragment, not as a separate activity.
        details.findViewById(R.id.displayMap).performClick();
        Fragment map = AppHost.shown(holder);
        assertTrue(map instanceof EventMapFragment);
        // directions start from where the device is
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(-97.75);
        here.setTime(System.currentTimeMillis());
        // Feeds a fix of 30.25, -97.75 to the location manager's shadow before the directions tap,
        // so the app has a current position to start from.
        shadowOf((LocationManager) holder.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        map.getView().findViewById(R.id.ll_google_direction).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] directions = new Intent[1];
        AppHost.await("directions", () -> (directions[0] = AppHost.nextScreen(holder)) != null);
        // saddr is the simulated fix; daddr is the venue's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=30.25,-97.75&daddr=30.267153,-97.743061", directions[0].getDataString());
    }

    @Test
    public void ticketLinksAndRewardTickets() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        View details = openEvent(holder, 0, "Friday Blues on the Patio").getView();
        // the loader closes once the details have come
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An upcoming event with a ticket link labels the button with that link's text.
        assertEquals("Get tickets", ((TextView) details.findViewById(R.id.buy_tkt_url_btn)).getText().toString());
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        Fragment web = AppHost.shown(holder);
        assertTrue(web instanceof WebBrowserFragment);
        // The ticket path is resolved against the test backend's base URL and reaches the browser
        // fragment under DATA_BUNDLE_WEB_URL.
        assertEquals(AppHost.backend().baseUrl() + "/tickets/blues.html", web.getArguments().getString("DATA_BUNDLE_WEB_URL"));

        // openEvent first backs out of the browser and details screens, then uses page 1, the past
        // events.
        details = openEvent(holder, 1, "Brisket Cook-off").getView();
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        // This past event's ticket link opens the PDF viewer instead of the browser.
        assertTrue(AppHost.shown(holder) instanceof ViewPDFFragment);

        // reward tickets are for signed-in fans: a guest is asked to log in
        details = openEvent(holder, 0, "Pitmaster Class").getView();
        assertEquals("Buy Tickets", ((TextView) details.findViewById(R.id.tvBuyTicket)).getText().toString());
        details.findViewById(R.id.llBuyTicket).performClick();
        // Idling lets the tap's posted work run before the latest toast is read.
        AppHost.idle();
        assertEquals(holder.getString(R.string.str_need_login_toast), ShadowToast.getTextOfLatestToast());

        // a seat at the outlet's table is reserved by a signed-in fan: a guest goes to the login first
        holder.onBackPressed();
        // Idling lets the back-stack pop finish before the shown fragment is read.
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof EventDetailsFragment);
        details = AppHost.shown(holder).getView();
        // The screen under the popped one is again an event's details; its ticket button reads
        // Reserve a seat.
        assertEquals("Reserve a seat", ((TextView) details.findViewById(R.id.buy_tkt_url_btn)).getText().toString());
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        AppHost.idle();
        assertEquals(UserLoginFragment.class, AppHost.shown(holder).getClass());
    }

    @Test
    public void aSignedInFanBuysRewardTickets() throws Exception {
        backend.BackendServer server = AppHost.backend();
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signUp(holder, "5125550919", "Reese");
        // The backend assigns the fan id at sign-up; it is looked up by phone number so the
        // balance can be read straight from the backend.
        String fan = server.fan("5125550919").get("fan_id").getAsString();
        openEvent(holder, 0, "Pitmaster Class").getView().findViewById(R.id.llBuyTicket).performClick();
        AppHost.idle();
        android.support.v4.app.DialogFragment tickets = (android.support.v4.app.DialogFragment)
                holder.getSupportFragmentManager().findFragmentByTag("EventTicketListingDialog");
        // laidOut sizes the recycler (2000) and lays it out so that getChildAt can return rows.
        android.support.v7.widget.RecyclerView rows = AppHost.laidOut(tickets.getDialog().findViewById(R.id.rvTicketsListing), 2000);
        // The event offers two reward tickets: the second costs 11, and the first, clicked next,
        // costs 6.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("11 Wallet Money", text(rows.getChildAt(1), R.id.tvPrice));
        rows.getChildAt(0).findViewById(R.id.cardViewContainer).performClick();
        AppHost.await("the ticket", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.RewardDetailFragment);
        View ticket = AppHost.shown(holder).getView();
        assertEquals("Pitmaster Class seat", text(ticket, R.id.tvItemTitle));
        assertEquals("Ticket Quantity:", text(ticket, R.id.tvQuantityLabel));
        assertEquals("6 Wallet Money", text(ticket, R.id.tvItemPrice));
        // the event's start and end
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a");
        assertEquals(date.format(new java.util.Date(1904137200000L)), text(ticket, R.id.tvDate1));
        assertEquals(date.format(new java.util.Date(1904155200000L)), text(ticket, R.id.tvDate2));
        // and the one outlet it is for
        assertEquals("Smokin Joes", text(ticket, R.id.tvLocation));
        // One plus tap raises the quantity from 1 to 2, so the total is 2 × 6 = 12.
        ticket.findViewById(R.id.ivPlus).performClick();
        assertEquals("12 Wallet Money", text(ticket, R.id.tvTotalAmount));

        // a fan with no money is offered a top-up of what is missing
        ticket.findViewById(R.id.tvBuy).performClick();
        AlertDialog topUp = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a balance of 0, the shortfall is 12 − 0 = 12, shown as a decimal.
        assertEquals("You need 12.0 more Wallet Money to buy this.", shadowOf(topUp).getMessage().toString());
        topUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the wallet money", () -> AppHost.shown(holder) instanceof app.wallet.addmoney.WalletMoneyFragment
                && AppHost.shown(holder).getView() != null);
        ViewPager pages = AppHost.shown(holder).getView().findViewById(R.id.wallet_money_pager);
        AppHost.await("the wallet pages", () -> pages.getAdapter() != null);
        // instantiateItem returns the already created first page, the add-money form, which is
        // prefilled with the shortfall.
        View add = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
        assertEquals("$12", text(add, R.id.etMoneyValueToAdd));
        // Applies two promo codes through the wallet test's helper; together they bring the
        // backend balance to 15.
        app.wallet.addmoney.WalletMoneyTest.applyPromoCodes(holder, add, "WELCOME5", "BRISKET10");
        assertEquals(15, server.walletMoney(fan), 0.001);

        // back on the ticket, with enough money the fan buys two seats: their price is taken from the fan's money
        holder.onBackPressed();
        // Waits for the ticket screen and for the app's cached total to reach 15, so the purchase
        // is checked against the topped-up balance.
        AppHost.await("the balance", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.RewardDetailFragment
                && WalletHistoryManager.getTotalMoney() == 15);
        ticket = AppHost.shown(holder).getView();
        // One plus tap again gives two seats, the count the confirmation names.
        ticket.findViewById(R.id.ivPlus).performClick();
        ticket.findViewById(R.id.tvBuy).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to buy 2 tickets of Pitmaster Class seat for 12 Wallet Money?", shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the order summary", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.WalletItemSuccessFragment);
        View bought = AppHost.shown(holder).getView();
        assertEquals("Pitmaster Class seat", text(bought, R.id.tvItemTitle));
        assertEquals("2", text(bought, R.id.tvQuantity));
        assertEquals("12 Wallet Money", text(bought, R.id.tvTotalAmount));
        // The backend deducts 12 from 15, leaving 3.
        assertEquals(3, server.walletMoney(fan), 0.001);
        // back to where the tab bar shows: the wallet money tab shows what is left
        for (int i = 0; i < 6 && holder.findViewById(R.id.bottomSheetNavigation).getVisibility() != View.VISIBLE; i++) {
            holder.onBackPressed();
            AppHost.idle();
        }
        View wallet = AppHost.openTab(holder, "Wallet Money").getView();
        // The balance label fills asynchronously, so the test waits for the 3 left, shown in
        // dollars with two decimals.
        AppHost.await("the balance shown", () -> "$3.00".equals(text(wallet, R.id.tvWalletMoneyValue)));
        AppHost.settle();
    }

    /**
     * Reads the text of a TextView under a root view; an absent id makes findViewById return null
     * and the call throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the final element; an empty list throws IndexOutOfBoundsException.
     */
    static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
