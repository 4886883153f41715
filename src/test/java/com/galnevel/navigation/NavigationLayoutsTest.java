/*
 * Starts the app with each layout_id setting, then checks the navigation controller's layout type,
 * the views it builds and that tapping a tab name opens the matching fragment. start writes the
 * two settings to the backend and keeps what setSetting returns in fields. restoreSettings writes
 * those values back after each test, so the next test starts from the same data. tap finds a view
 * by its text, clicks it as an adapter row or as a plain view, and idles the main looper until the
 * shown fragment changes. The last test covers the Discover tab: its rows, the cached row data and
 * the alert a row can raise.
 */
package com.galnevel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.navigation.bottomsheet.MoreTabsFragment;
import com.galnevel.navigation.bottomsinglerow.BottomSingleRowPagerWithGridFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.events.ui.EventsFragment;
import app.navigation.NavigationFragment;
import app.news.details.NewsListFragment;
import app.vip.VipLocationsFragment;
import backend.BackendServer;

/**
 * The five navigation layouts, each chosen by the app data's layout setting, the More screen and
 * the navigation-screen tab ("Discover").
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationLayoutsTest {

    /**
     * Both fields hold what setSetting returned for each key. They stay null until start runs,
     * which tells restoreSettings there is nothing to put back.
     */
    private String layoutId;
    private String alternate;

    /** Starts the app with the replacement serving that layout_id (and alternate screens switch). */
    private HolderActivity start(String layout, String alternateScreens) throws Exception {
        BackendServer server = AppHost.backend();
        layoutId = server.setSetting("layout_id", layout);
        alternate = server.setSetting("alternate_screens", alternateScreens);
        HolderActivity holder = AppHost.startToHolder();
        // Confirms the setting reached the app's parsed settings before any layout assertion
        // relies on it.
        assertEquals(Integer.parseInt(layout), holder.getSettings().getLayout_id());
        return holder;
    }

    @After
    public void restoreSettings() throws Exception {
        // Only layoutId is tested, because start always sets both fields together.
        if (layoutId != null) {
            AppHost.backend().setSetting("layout_id", layoutId);
            AppHost.backend().setSetting("alternate_screens", alternate);
        }
    }

    /** Taps the item of that name: a row of a list or grid, else the clickable view holding it. */
    private static Fragment tap(HolderActivity holder, View root, String name) {
        Fragment before = AppHost.shown(holder);
        View item = AppHost.findText(root, name);
        assertNotNull("no " + name + " shown", item);
        // Rows inside a ListView or GridView need performItemClick so the adapter view's item
        // listener fires; performClick on the row view would not reach it.
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            // The position and id come from the adapter view itself, so the listener gets the same
            // values a real tap gives.
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            item.performClick();
        }
        // the new screen opens through the holder's message queue
        for (int wait = 0; wait < 100 && AppHost.shown(holder) == before; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return AppHost.shown(holder);
    }

    @Test
    public void defaultBottomBarShowsFourTabsAndMore() throws Exception {
        HolderActivity holder = start("1", "0");
        assertEquals(LayoutType.DEFAULT, holder.navigationController.getNavigationType());
        RecyclerView strip = holder.findViewById(R.id.bottomStrip);
        // Five items: the four tabs the bar shows plus the More entry.
        assertEquals(5, strip.getAdapter().getItemCount());
        assertNotNull(AppHost.findText(strip, "More"));
        assertTrue(tap(holder, strip, "News") instanceof NewsListFragment);
    }

    @Test
    public void moreScreenListsEveryVisibleTabAndOpensIt() throws Exception {
        HolderActivity holder = start("1", "0");
        assertTrue(tap(holder, holder.findViewById(R.id.bottomStrip), "More") instanceof MoreTabsFragment);
        AdapterView<?> grid = holder.findViewById(R.id.ViewPager_moreTabs);
        // every tab of the data file but "More" itself (36 less one)
        assertEquals(35, grid.getAdapter().getCount());
        // The count must also match the tabs the holder's data helper reports, so the grid shows
        // exactly that list.
        assertEquals(holder.app.getHolderDataHelper().getHomeTabs().size(), grid.getAdapter().getCount());
        assertTrue(AppHost.openTab(holder, "Events") instanceof EventsFragment);
    }

    @Test
    public void leftSliderDrawerListsTheTabsAndOpensOne() throws Exception {
        HolderActivity holder = start("2", "0");
        assertEquals(LayoutType.LEFT_SLIDER, holder.navigationController.getNavigationType());
        DrawerLayout drawer = holder.findViewById(R.id.drawer_layout);
        View slider = holder.findViewById(R.id.iconContainer);
        // The drawer starts closed; the appDrawer click below starts it opening.
        assertFalse(drawer.isDrawerOpen(slider));
        holder.findViewById(R.id.appDrawer).performClick();
        // the drawer slides in as the screen draws its frames
        Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            holder.getWindow().getDecorView().draw(screen);
        }
        assertTrue(drawer.isDrawerOpen(slider));
        assertEquals("Guest", ((TextView) slider.findViewById(R.id.left_slider_user_name)).getText().toString());
        // The drawer lists the tab names in capitals, so the search text here is NEWS.
        assertTrue(tap(holder, slider, "NEWS") instanceof NewsListFragment);
    }

    @Test
    public void doubleBottomBarPagesTheTabsInGrids() throws Exception {
        HolderActivity holder = start("3", "0");
        assertEquals(LayoutType.DOUBLE_BOTTOM_BAR, holder.navigationController.getNavigationType());
        // The pager sits in the bottomTwoRowSlider container, and tabFragments holds one grid
        // fragment per page.
        PagerWithGridFragment pager = (PagerWithGridFragment) holder.getSupportFragmentManager()
                .findFragmentById(R.id.bottomTwoRowSlider);
        // 33 tabs, ten a page
        assertEquals(4, pager.tabFragments.size());
        assertTrue(tap(holder, pager.getView(), "News") instanceof NewsListFragment);
        // the phone turns: the grids come back with their tabs
        HolderActivity turned = AppHost.turn(holder);
        // The pager is looked up again in the new activity's fragment manager, because the earlier
        // reference belongs to the old activity.
        Fragment pagerAgain = turned.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        assertTrue(tap(turned, pagerAgain.getView(), "Events") instanceof EventsFragment);
    }

    @Test
    public void singleBottomRowOldAndNew() throws Exception {
        // old: the alternate screens off, no drawer handle
        HolderActivity holder = start("4", "0");
        assertEquals(LayoutType.SINGLE_BOTTOM_SCROLL, holder.navigationController.getNavigationType());
        // With alternate_screens 0 the layout has no drawer view at all, so findViewById returns
        // null.
        assertNull(holder.findViewById(R.id.drawer));
        Fragment row = holder.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        assertTrue(row instanceof BottomSingleRowPagerWithGridFragment);
        assertTrue(tap(holder, row.getView(), "News") instanceof NewsListFragment);
        // the phone turns: the row comes back with its tabs
        HolderActivity turned = AppHost.turn(holder);
        Fragment rowAgain = turned.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        assertTrue(tap(turned, rowAgain.getView(), "Events") instanceof EventsFragment);
    }

    @Test
    public void singleBottomRowNewHasADrawerHandle() throws Exception {
        HolderActivity holder = start("4", "1");
        assertEquals(LayoutType.SINGLE_BOTTOM_SCROLL, holder.navigationController.getNavigationType());
        // alternate_screens 1 adds the drawer view while keeping the same layout type.
        assertNotNull(holder.findViewById(R.id.drawer));
        Fragment row = holder.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        assertTrue(tap(holder, row.getView(), "Locations") instanceof VipLocationsFragment);
    }

    @Test
    public void topDoubleBarShowsTheGridAboveTheContent() throws Exception {
        HolderActivity holder = start("5", "0");
        assertEquals(LayoutType.TOP_DOUBLE_BAR, holder.navigationController.getNavigationType());
        View grid = holder.findViewById(R.id.bottomTwoRowSliderRL);
        View content = holder.findViewById(R.id.rootFrameLayout);
        // The grid's bottom edge must be at or above the content's top, and the content must be
        // taller than the grid: the bar sits above the main area.
        assertTrue(grid.getBottom() <= content.getTop());
        assertTrue(content.getHeight() > grid.getHeight());
        assertTrue(tap(holder, grid, "News") instanceof NewsListFragment);
    }

    @Test
    public void discoverTabListsItsRowsAndRunsTheirCommands() throws Exception {
        HolderActivity holder = start("1", "0");
        assertTrue(AppHost.openTab(holder, "Discover") instanceof NavigationFragment);
        RecyclerView rows = holder.findViewById(R.id.rvNavigation);
        // the rows come from the replacement's answer for the tab (apptab 129 of the data file)
        AppHost.await("the Discover rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        AppHost.laidOut(rows, 4000);
        // The fetched rows are saved in preferences under navigationData_ followed by the apptab
        // id, 129 here, so the response is cached as well as shown.
        assertTrue(holder.app.getAppPreferences().getString("navigationData_129", "").contains("Find a smokehouse"));

        // the image row opens the events inside the tab, no alert; Back returns to Discover
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.shown(holder) instanceof EventsFragment);
        holder.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.shown(holder) instanceof NavigationFragment);
        // rvNavigation is looked up again after Back, because the earlier reference may belong to
        // a view that was replaced.
        RecyclerView again = AppHost.laidOut(holder.findViewById(R.id.rvNavigation), 4000);

        // a row with an HTML alert: Cancel keeps the Discover screen
        tap(holder, again, "Find a smokehouse");
        // The alert is a custom Dialog, so it is found through ShadowDialog and its parts are read
        // by id.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Opening hours", ((TextView) alert.findViewById(R.id.tvTitle)).getText().toString());
        alert.findViewById(R.id.btnCancel).performClick();
        // Cancel only closes the dialog, so the Discover screen is still the one shown.
        assertTrue(AppHost.shown(holder) instanceof NavigationFragment);

        // again, Okay opens the section it names (the two locations)
        tap(holder, again, "Find a smokehouse");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.shown(holder) instanceof VipLocationsFragment);
    }
}
