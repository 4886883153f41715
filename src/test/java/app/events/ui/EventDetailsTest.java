package app.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.user.otp.UserLoginFragment;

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
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** An event's details, opened from the events list, and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    /** Opens the events tab and taps the row of that title on the page (0 upcoming, 1 past). */
    public static EventDetailsFragment openEvent(HolderActivity holder, int page, String title) throws Exception {
        Fragment shown = AppHost.shown(holder);
        while (shown instanceof EventDetailsFragment || shown instanceof WebBrowserFragment || shown instanceof ViewPDFFragment) {
            holder.onBackPressed();
            shown = AppHost.shown(holder);
        }
        EventsFragment events = (EventsFragment) (shown instanceof EventsFragment ? shown : AppHost.openTab(holder, "Events"));
        Fragment list = events.getChildFragmentManager().getFragments().get(page);
        StickyListHeadersListView rows = list.getView().findViewById(R.id.events_list);
        ListAdapter adapter = rows.getAdapter();
        AppHost.await("events", () -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows.getWrappedList());
            if (AppHost.findText(row, title) != null) {
                row.performClick();
            }
        }
        AppHost.await("the details", () -> AppHost.shown(holder) instanceof EventDetailsFragment
                && ((EventDetailsFragment) AppHost.shown(holder)).getView() != null
                && title.contentEquals(((TextView) AppHost.shown(holder).getView().findViewById(R.id.TextView_newsTitle)).getText()));
        return (EventDetailsFragment) AppHost.shown(holder);
    }

    @Test
    public void shareCalendarCallMapAndPhoto() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        View details = openEvent(holder, 0, "Pitmaster Class").getView();
        assertEquals("1", last(AppHost.backend().content.eventDetailsAsked));
        assertEquals("Smokin Joes Downtown", ((TextView) details.findViewById(R.id.TextView_eventVenueDetails)).getText().toString());

        // the device has an app that shares text
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "Share";
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
        details.findViewById(R.id.news_share_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(holder).getNextStartedActivity().getAction());

        details.findViewById(R.id.addCalendar).performClick();
        Intent calendar = shadowOf(holder).getNextStartedActivity();
        assertEquals("Pitmaster Class", calendar.getStringExtra("title"));
        assertEquals(1904137200000L, calendar.getLongExtra("beginTime", 0));

        // the call asks for the phone permission first; the user allows it
        details.findViewById(R.id.callBtn).performClick();
        shadowOf(holder.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.shown(holder).onRequestPermissionsResult(1234, new String[] {Manifest.permission.CALL_PHONE}, new int[] {0});
        Intent call = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 512 555 0141", call.getData().toString());

        details.findViewById(R.id.ImageView_newsHeaderImage).performClick();
        assertEquals(PhotoViewerFragment.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());

        details.findViewById(R.id.displayMap).performClick();
        Fragment map = AppHost.shown(holder);
        assertTrue(map instanceof EventMapFragment);
        // directions start from where the device is
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(-97.75);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) holder.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        map.getView().findViewById(R.id.ll_google_direction).performClick();
        Intent[] directions = new Intent[1];
        AppHost.await("directions", () -> (directions[0] = AppHost.nextScreen(holder)) != null);
        assertEquals("http://maps.google.com/maps?saddr=30.25,-97.75&daddr=30.267153,-97.743061", directions[0].getDataString());
    }

    @Test
    public void ticketLinksAndRewardTickets() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        View details = openEvent(holder, 0, "Friday Blues on the Patio").getView();
        assertEquals("Get tickets", ((TextView) details.findViewById(R.id.buy_tkt_url_btn)).getText().toString());
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        Fragment web = AppHost.shown(holder);
        assertTrue(web instanceof WebBrowserFragment);
        assertEquals(AppHost.backend().baseUrl() + "/tickets/blues.html", web.getArguments().getString("DATA_BUNDLE_WEB_URL"));

        details = openEvent(holder, 1, "Brisket Cook-off").getView();
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        assertTrue(AppHost.shown(holder) instanceof ViewPDFFragment);

        // reward tickets are for signed-in fans: a guest is asked to log in
        details = openEvent(holder, 0, "Pitmaster Class").getView();
        assertEquals("Buy Tickets", ((TextView) details.findViewById(R.id.tvBuyTicket)).getText().toString());
        details.findViewById(R.id.llBuyTicket).performClick();
        AppHost.idle();
        assertEquals(holder.getString(R.string.str_need_login_toast), ShadowToast.getTextOfLatestToast());

        // a seat at the outlet's table is reserved by a signed-in fan: a guest goes to the login first
        holder.onBackPressed();
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof EventDetailsFragment);
        details = AppHost.shown(holder).getView();
        assertEquals("Reserve a seat", ((TextView) details.findViewById(R.id.buy_tkt_url_btn)).getText().toString());
        details.findViewById(R.id.news_buy_tkt_layout).performClick();
        AppHost.idle();
        assertEquals(UserLoginFragment.class, AppHost.shown(holder).getClass());
    }

    @Test
    public void aSignedInFanPicksARewardTicket() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        openEvent(holder, 0, "Pitmaster Class").getView().findViewById(R.id.llBuyTicket).performClick();
        AppHost.idle();
        android.support.v4.app.DialogFragment tickets = (android.support.v4.app.DialogFragment)
                holder.getSupportFragmentManager().findFragmentByTag("EventTicketListingDialog");
        android.support.v7.widget.RecyclerView rows = tickets.getDialog().findViewById(R.id.rvTicketsListing);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("900 Wallet Money", ((TextView) rows.getChildAt(1).findViewById(R.id.tvPrice)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.cardViewContainer).performClick();
        AppHost.await("the ticket", () -> AppHost.shown(holder) instanceof app.wallet.itemsuccess.RewardDetailFragment);
        View ticket = AppHost.shown(holder).getView();
        assertEquals("Pitmaster Class seat for two", ((TextView) ticket.findViewById(R.id.tvItemTitle)).getText().toString());
        assertEquals("Ticket Quantity:", ((TextView) ticket.findViewById(R.id.tvQuantityLabel)).getText().toString());
    }

    static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
