/*
 * Robolectric tests of the table reservation form, reached from the Reservations tab's outlet list
 * or from an event's ticket link. The helpers act on whatever fragment AppHost.shown reports, so
 * form() is read again after each navigation instead of being kept. pick and choose work the
 * platform date, time and list dialogs by taking the latest dialog the shadows recorded right
 * after the tap that opened it. The tests check the reservation and inbox message the backend
 * stores, the app's toasts and dialogs, and the calendar intent. After each test the After hook
 * waits out pending work.
 */
package app.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.vip.VipLocationsFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PlacesApi;

/** A table reserved from the Reservations tab (two outlets: the outlet list first). */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Set at the start of each test; every helper reads it, so none may run before that.
     */
    private HolderActivity holder;

    private View form() {
        // Not cached, because the shown fragment changes on every navigation and an older view
        // would be detached.
        return AppHost.shown(holder).getView();
    }

    private void tapOutlet(String branch) throws Exception {
        // Laid out at a height of 4000 so the outlet rows are children; only rows among
        // getChildCount are searched.
        RecyclerView list = AppHost.laidOut(AppHost.shown(holder).getView().findViewById(R.id.locations_recycler), 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by their branch text and the click goes to row_wallet_loc inside
            // the row. When nothing matches nothing is clicked, and the caller's later await
            // fails.
            if (branch.contentEquals(((TextView) row.findViewById(R.id.row_wallet_loc_branch)).getText())) {
                row.findViewById(R.id.row_wallet_loc).performClick();
            }
        }
        // Lets the click's fragment transaction run before the caller goes on.
        AppHost.idle();
    }

    /** Picks the date (days from today) and the time as the pickers do. */
    private void pick(int days, int hour, int minute) {
        pickDate(days);
        form().findViewById(R.id.timePickerButton).performClick();
        // The latest dialog must be the time picker opened by the tap just before; if the tap
        // opened anything else, this cast throws.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        // The positive button runs the app's time-set listener, as the user's confirm would, and
        // the app then checks the time.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private void pickDate(int days) {
        form().findViewById(R.id.datePickerButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The offset counts from today's date, so 0 is today, 1 is tomorrow and -1 is yesterday,
        // as aPastDayIsRefusedAndNothingIsSent uses.
        day.add(Calendar.DAY_OF_YEAR, days);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate also expects, so the month
        // is passed unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Taps the view and chooses that option from the list it offers. */
    private void choose(int view, String option) {
        form().findViewById(view).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Every item whose text equals the option is clicked. With no match the list dialog stays
        // open and nothing is chosen.
        CharSequence[] items = shadowOf(list).getItems();
        for (int i = 0; i < items.length; i++) {
            if (option.contentEquals(items[i])) {
                shadowOf(list).clickOnItem(i);
            }
        }
    }

    @After
    public void settle() throws Exception {
        // Runs the work still pending when a test ends.
        AppHost.settle();
    }

    @Test
    public void reserveATableAndAddItToTheCalendar() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        // With two outlets the tab opens on the outlet list, not straight on a form.
        assertTrue(AppHost.openTab(holder, "Reservations") instanceof VipLocationsFragment);
        tapOutlet("Downtown");
        AppHost.await("the form", () -> AppHost.shown(holder) instanceof ReservationFormFragment);
        // The name field starts filled from the signed-in fan's profile.
        assertEquals("Dana Pruitt", ((TextView) form().findViewById(R.id.nameEdit)).getText().toString());

        // a time already past is refused
        pick(0, 0, 0);
        assertEquals("Please select a valid time.", ShadowToast.getTextOfLatestToast());
        assertEquals("Time", ((TextView) form().findViewById(R.id.timePickerButton)).getText().toString());

        // Tomorrow at 19:30, a time the outlet accepts; the stored hour 19 is checked below.
        pick(1, 19, 30);
        choose(R.id.TextView_specialOccasionValue, "Birthday");
        choose(R.id.TextView_numberOfPeopleSpinner, "4");
        ((TextView) form().findViewById(R.id.specialInstructionsEdit)).setText("A high chair, please");

        // no name: the app's own message, nothing sent
        ((TextView) form().findViewById(R.id.nameEdit)).setText(" ");
        // A name of only a space is refused the same way as no name, and nothing is sent to the
        // backend.
        form().findViewById(R.id.reserveButton).performClick();
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        ((TextView) form().findViewById(R.id.nameEdit)).setText("Dana Pruitt");
        form().findViewById(R.id.reserveButton).performClick();

        PlacesApi places = AppHost.backend().places();
        // The request is asynchronous, so this waits until the latest alert is showing with the
        // "Reservation requested" title.
        AppHost.await("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Reservation requested".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // "1001" is the id under which the backend keeps the signed-in fan's reservations and
        // inbox.
        List<PlacesApi.Reservation> held = places.reservations("1001");
        assertEquals(1, held.size());
        // "401" is the location id of the Downtown outlet that was tapped.
        assertEquals("401", held.get(0).locationId);
        assertEquals(4, held.get(0).persons);
        assertEquals("Birthday", held.get(0).occasion);
        assertEquals(19, held.get(0).when.getHour());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Thanks Dana Pruitt: your table for 4"));
        assertEquals("Table requested", AppHost.backend().inbox().of("1001").get(0).title);

        // The confirmation's negative button hands the reservation to the calendar as an
        // ACTION_EDIT intent, which nextScreen reads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        Intent calendar = AppHost.nextScreen(holder);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // This MIME type marks a single calendar event, and its description carries the guest
        // count.
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertTrue(calendar.getStringExtra("description").contains("Guests: 4"));

        // back on the outlet list: another reservation within 15 seconds is held back
        AppHost.await("the outlet list", () -> AppHost.shown(holder) instanceof VipLocationsFragment);
        tapOutlet("Downtown");
        // The wait left is not fixed, because it depends on how long the steps above took.
        // "1?[0-9]" accepts any count from 0 to 19 seconds.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please wait 1?[0-9] seconds before reserving again."));
        // The held-back tap leaves the outlet list on screen and opens no form.
        assertTrue(AppHost.shown(holder) instanceof VipLocationsFragment);
    }

    @Test
    public void reserveASeatFromAnEventsTicketLink() throws Exception {
        holder = AppHost.startToHolder();
        // A new fan signs up, so the fan's id is not known ahead and is looked up from the backend
        // below.
        AppHost.signUp(holder, "5125550762", "Tomas");
        // Uses the events test's helper to open the event, then taps its ticket link, which leads
        // to the reservation form.
        app.events.ui.EventDetailsTest.openEvent(holder, 0, "Pitmaster Class").getView()
                .findViewById(R.id.news_buy_tkt_layout).performClick();
        AppHost.await("the form", () -> AppHost.shown(holder) instanceof ReservationFormFragment);
        // the event's name and venue come filled in; the fan picks a day and time the outlet takes
        assertEquals("Event Name: Pitmaster Class\nEvent Venue: Smokin Joes Downtown",
                ((TextView) form().findViewById(R.id.specialInstructionsEdit)).getText().toString());
        // Two days ahead at 19:00.
        pick(2, 19, 0);
        choose(R.id.TextView_specialOccasionValue, "Just hungry");
        choose(R.id.TextView_numberOfPeopleSpinner, "2");
        form().findViewById(R.id.reserveButton).performClick();
        String fanId = AppHost.backend().fan("5125550762").get("fan_id").getAsString();
        PlacesApi places = AppHost.backend().places();
        // Polls until exactly one reservation is stored for the new fan.
        AppHost.await("the reservation", () -> places.reservations(fanId).size() == 1);
        assertEquals("401", places.reservations(fanId).get(0).locationId);
        assertEquals(2, places.reservations(fanId).get(0).persons);
        // The event text that was prefilled in the instructions is what the backend stores.
        assertTrue(places.reservations(fanId).get(0).instructions.startsWith("Event Name: Pitmaster Class"));
    }

    @Test
    public void aPastDayIsRefusedAndNothingIsSent() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        AppHost.openTab(holder, "Reservations");
        tapOutlet("Downtown");
        AppHost.await("the form", () -> AppHost.shown(holder) instanceof ReservationFormFragment);
        String reserve = "/reservations/create_reservation.json";
        // Counts the create requests already made, so the check below looks only at requests
        // caused by this test.
        int asked = AppHost.backend().requests(reserve);

        // yesterday is refused; the fan fills the rest and taps Reserve anyway
        pickDate(-1);
        // A past date is refused and the date stays unset; that refusal is what the later Reserve
        // tap runs into.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please choose a date at least"));
        choose(R.id.TextView_specialOccasionValue, "Birthday");
        choose(R.id.TextView_numberOfPeopleSpinner, "4");
        // Reserve is tapped with no valid date, and the time was never picked.
        form().findViewById(R.id.reserveButton).performClick();

        // no request reaches the backend; the app itself asks for a date and time
        AppHost.settle();
        // An unchanged count means the app blocked the request before sending it.
        assertEquals("reservation requests sent", asked, AppHost.backend().requests(reserve));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Date and time", shadowOf(dialog).getTitle().toString());
        // The app shows its own date-and-time dialog in place of a backend answer.
        assertEquals("Please select a date and time.", shadowOf(dialog).getMessage().toString());
    }
}
