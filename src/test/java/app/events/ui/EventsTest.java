/*
 * Checks the events tab's two list pages against the test backend. It covers which events land on
 * the upcoming and past pages, and how the search box narrows and then empties the upcoming page.
 * In outlet mode, it checks that picking an outlet reloads both pages with only that outlet's
 * events. Both tests reach the lists through list(), which reads the sticky-header list's adapter,
 * and compare the titles collected by titles().
 */
package app.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Tab 10 "Events": the upcoming and past pages, the search and the outlet filter. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void pagesSplitByTodayAndTheSearchNarrowsThem() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        EventsFragment events = (EventsFragment) AppHost.openTab(holder, "Events");
        List<Fragment> pages = events.getChildFragmentManager().getFragments();
        // The events fragment holds exactly two child pages, upcoming first and past second.
        assertEquals(2, pages.size());
        ListAdapter upcoming = list(pages.get(0));
        ListAdapter past = list(pages.get(1));
        AppHost.await("both pages", () -> upcoming.getCount() > 0 && past.getCount() > 0);
        // The actual list is also passed as the failure message, so a mismatch prints what the
        // page holds.
        assertEquals(titles(upcoming).toString(), "[Pitmaster Class, Friday Blues on the Patio]", titles(upcoming).toString());
        assertEquals("[Brisket Cook-off, New Year Smoke-out]", titles(past).toString());
        // the replacement split them by its clock, one request for each page
        List<String> types = new ArrayList<>();
        // The backend keeps each events request as its query map; the page's kind is read from the
        // type parameter.
        for (Map<String, String> q : AppHost.backend().content.eventQueries) {
            types.add(q.get("type"));
        }
        assertTrue(types.contains("new") && types.contains("old"));

        // the user searches the upcoming page for "blues"
        EditText search = pages.get(0).getView().findViewById(R.id.searchBox);
        search.setText("blues");
        // The search runs on the keyboard's search action, not on each keystroke; idling lets the
        // filtered list settle.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        assertEquals("[Friday Blues on the Patio]", titles(upcoming).toString());

        // a search that matches nothing shows the app's own "no events" line
        search.setText("karaoke");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();
        assertEquals(0, upcoming.getCount());
        assertEquals(View.VISIBLE, pages.get(0).getView().findViewById(R.id.no_data_parent).getVisibility());
    }

    @Test
    public void theOutletFilterNarrowsThePages() throws Exception {
        // an app whose events are by outlet: the filter row shows instead of the search
        JsonObject settings = AppHost.backend().appData.getAsJsonObject("data").getAsJsonObject("MobappSetting");
        // Changes the backend's app data in place before the app starts, so this launch reads
        // outlet mode.
        settings.addProperty("isLocationBasedEvents", true);
        try {
            HolderActivity holder = AppHost.startToHolder();
            EventsFragment events = (EventsFragment) AppHost.openTab(holder, "Events");
            TextView outlet = events.getView().findViewById(R.id.tvLocation);
            assertEquals("All Events", outlet.getText().toString());
            outlet.performClick();
            AppHost.idle();
            // The picker is a platform dialog fragment, found under loc_dialog in the activity's
            // framework fragment manager, not the support one.
            LocationPickerDialog picker = (LocationPickerDialog) holder.getFragmentManager().findFragmentByTag("loc_dialog");
            RecyclerView rows = AppHost.laidOut(picker.getView().findViewById(R.id.locations_recycler), 2000);

            AppHost.findText(rows, "South Lamar").performClick();
            AppHost.idle();
            List<Fragment> pages = events.getChildFragmentManager().getFragments();
            ListAdapter upcoming = list(pages.get(0));
            ListAdapter past = list(pages.get(1));
            AppHost.await("the outlet's events", () -> upcoming.getCount() > 0 && past.getCount() > 0);
            assertEquals("[Friday Blues on the Patio]", titles(upcoming).toString());
            assertEquals("[New Year Smoke-out]", titles(past).toString());
            List<Map<String, String>> asked = AppHost.backend().content.eventQueries;
            // The most recent events request carries the chosen outlet's id, 402.
            assertEquals("402", asked.get(asked.size() - 1).get("location_id"));
        } finally {
            // Restores the flag in the same app data object whether the test passed or failed.
            settings.addProperty("isLocationBasedEvents", false);
        }
    }

    static ListAdapter list(Fragment page) {
        return ((StickyListHeadersListView) page.getView().findViewById(R.id.events_list)).getAdapter();
    }

    /**
     * Reads items in adapter order, so comparisons check order as well as content; every item is
     * cast to EventDataModel.
     */
    static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((EventDataModel) adapter.getItem(i)).getTitle());
        }
        return titles;
    }
}
