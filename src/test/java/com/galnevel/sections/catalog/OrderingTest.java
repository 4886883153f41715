/*
 * Robolectric tests of ordering through the Order tab, whose three tabs (Dine In, Delivery,
 * PickUp) each list outlets. The backend's clock is fixed in every test so that opening hours give
 * predictable results, and clockBack restores it afterwards. The helpers chain together:
 * signedInAt fixes the clock and signs in, outletsOf opens a tab's page and waits for its outlets,
 * and menuAtPatio3 picks the only dine-in outlet and its third table, then waits until the catalog
 * shows two first-level menus; CatalogOptionsTest builds on it. The tests cover table choice from
 * a list and by QR code, the table dialog going away when the screen turns, a closed pickup
 * outlet, later-delivery slots, and a passed slot being dropped while the cart and the stored data
 * stay. Results are read from the views and from the static state of CatalogFacade.
 */
package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ordering from the "Order" tab (tab type 18) for a signed-in fan. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    /** A Wednesday at noon in Austin, when both outlets are open. */
    static final Instant NOON = Instant.parse("2026-03-04T18:00:00Z");

    @After
    public void clockBack() throws Exception {
        // Each test fixes the backend clock through signedInAt or directly, so it is reset to
        // system UTC after every test.
        AppHost.backend().setClock(Clock.systemUTC());
    }

    static HolderActivity signedInAt(Instant now) throws Exception {
        // The clock is fixed before the app starts, so everything from startup onward sees the
        // same instant.
        AppHost.backend().setClock(Clock.fixed(now, ZoneOffset.UTC));
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        return holder;
    }

    /** Opens the Order tab and the page of that order type; returns the page's outlet list. */
    static RecyclerView outletsOf(HolderActivity holder, String type) throws Exception {
        Fragment tab = AppHost.openTab(holder, "Order");
        assertTrue(tab instanceof OrderTypeSelectionFragment);
        TabLayout tabs = tab.getView().findViewById(R.id.ots_tabs);
        // The three tabs, and their order, are asserted before indexing by position, since the
        // page index below depends on that order.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Dine In", tabs.getTabAt(0).getText());
        assertEquals("Delivery", tabs.getTabAt(1).getText());
        assertEquals("PickUp", tabs.getTabAt(2).getText());
        // Maps the title to a tab index: "Dine In" gives 0, "Delivery" gives 1, and any other
        // string gives 2, so "PickUp" gives 2.
        int page = type.equals("Dine In") ? 0 : type.equals("Delivery") ? 1 : 2;
        tabs.getTabAt(page).select();
        // The page's fragment is fetched from the tab's child fragments at the same index, which
        // relies on those children being held in tab order.
        RecyclerView list = tab.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.locationsListView);
        // Outlets load after the page is selected, so the list is polled until its adapter has at
        // least one row.
        AppHost.await("the outlets", () -> list.getAdapter().getItemCount() > 0);
        // Laying out the list makes getChildAt return rows, which both outletName and the callers'
        // clicks depend on.
        AppHost.laidOut(list, 1800);
        return list;
    }

    private static String outletName(RecyclerView list, int row) {
        // getChildAt counts laid-out children, so the row index is only valid after outletsOf has
        // laid the list out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvLocationAddress)).getText().toString();
    }

    /** Signs Dana in at noon and orders dine-in at South Lamar, Patio 3; returns the holder showing the menu. */
    static HolderActivity menuAtPatio3() throws Exception {
        HolderActivity holder = signedInAt(NOON);
        RecyclerView outlets = outletsOf(holder, "Dine In");
        // At the NOON instant exactly one outlet offers dine-in.
        assertEquals(1, outlets.getAdapter().getItemCount());
        assertEquals("South Lamar, Austin", outletName(outlets, 0));

        outlets.getChildAt(0).performClick();
        // Clicking an outlet opens the table list as an alert dialog; the wait covers both the
        // dialog and its list view being present.
        AppHost.await("the table list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog tables = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = tables.getListView();
        assertEquals(3, rows.getCount());
        assertEquals("Patio 3", rows.getItemAtPosition(2));
        // Position 2 is the third table, which the assertion above shows is Patio 3; its id, 2, is
        // passed too.
        rows.performItemClick(rows.getChildAt(2), 2, 2);

        // The helper returns only after the catalog is shown with both first-level menus loaded,
        // so callers can count pages and change them straight away.
        AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment
                && CatalogFacade.getL1Menus().size() == 2);
        return holder;
    }

    @Test
    public void dineInAtATableOpensTheOutletsMenu() throws Exception {
        HolderActivity holder = menuAtPatio3();
        View menu = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
        TabLayout sections = menu.findViewById(R.id.section_tab_layout);
        assertEquals("Smoked Meats", sections.getTabAt(0).getText());
        assertEquals("Sides & Desserts", sections.getTabAt(1).getText());
        assertEquals("Smokin Joes ( Patio 3 )", ((TextView) menu.findViewById(R.id.tv_delivery_detected_address)).getText().toString());
        // The chosen outlet and table are kept in CatalogFacade; the stored table id is "203", not
        // the row's label.
        assertEquals(402, CatalogFacade.getLocation().getId());
        assertEquals("203", CatalogFacade.getOutletTable().getTableId());
    }

    @Test
    public void theTableListClosesWhenThePhoneTurns() throws Exception {
        HolderActivity holder = signedInAt(NOON);
        // Only the table list is opened here; no table is picked before the screen turns.
        outletsOf(holder, "Dine In").getChildAt(0).performClick();
        AppHost.await("the table list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // the new screen comes back without the list, which has no tables
        assertEquals(null, AppHost.turn(holder).getSupportFragmentManager().findFragmentByTag("TableSelectionDialog"));
    }

    @Test
    public void pickupListsBothOutletsAndAClosedOneShowsItsHours() throws Exception {
        // 3 a.m. in Austin: nothing is open
        HolderActivity holder = signedInAt(Instant.parse("2026-03-04T09:00:00Z"));
        RecyclerView outlets = outletsOf(holder, "PickUp");
        // At this hour both outlets are still listed for pickup even though they are closed.
        assertEquals(2, outlets.getAdapter().getItemCount());

        // Clicking a closed outlet keeps the order-type screen and shows a dialog in its place
        // instead of opening a menu.
        outlets.getChildAt(0).performClick();
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof OrderTypeSelectionFragment);
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    /** Types the code into the scanner stand-in that the screen started and hands its answer back. */
    public static void scan(HolderActivity holder, String code) throws Exception {
        // Takes the screen that the scan button started; it has to be the capture activity.
        android.content.Intent scanner = AppHost.nextScreen(holder);
        assertEquals(com.customlibs.quick_response_code.CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The capture activity is built from that same intent, so its result can be handed back
        // against it.
        android.app.Activity capture = org.robolectric.Robolectric.buildActivity(com.customlibs.quick_response_code.CaptureActivity.class, scanner).setup().get();
        // The form is the first child of the content view; its child at index 1 is the text field
        // and the one at index 2 is the submit button, so this depends on the form's child order.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(1)).setText(code);
        form.getChildAt(2).performClick();
        // The capture activity's result code and intent are delivered to the holder as that
        // intent's activity result, followed by idle so the holder handles it.
        shadowOf(holder).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppHost.idle();
    }

    @Test
    public void dineInByScanningTheTablesCode() throws Exception {
        // the operator sets dine-in tables to be picked by their QR codes
        String before = AppHost.backend().setSetting("dineInTableSelectionMode", "qrcode");
        try {
            HolderActivity holder = signedInAt(NOON);
            // The camera feature and permission are granted before the tab opens, so the scan
            // button can start the scanner.
            shadowOf(holder.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            shadowOf(holder.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            Fragment tab = AppHost.openTab(holder, "Order");
            ((TabLayout) tab.getView().findViewById(R.id.ots_tabs)).getTabAt(0).select();
            // Index 0 is the Dine In page.
            View page = tab.getChildFragmentManager().getFragments().get(0).getView();
            View scanButton = page.findViewById(R.id.catalog_scan_btn);
            RecyclerView outlets = page.findViewById(R.id.locationsListView);
            // the page's outlets come first: a table is looked up among them
            AppHost.await("the scan prompt", () -> outlets.getAdapter().getItemCount() > 0 && scanButton.getVisibility() == View.VISIBLE);
            assertEquals("Scan the code on your table to order.", ((TextView) page.findViewById(R.id.catalog_info_view_label_2)).getText().toString());

            // a code that is not a table's
            scanButton.performClick();
            // A code that is not a table's JSON gives an "Invalid QR Code" message and leaves the
            // order-type screen in place.
            scan(holder, "SJ-BRISKET-50");
            assertNotNull(AppHost.findText(holder.getWindow().getDecorView(), "Invalid QR Code"));
            assertTrue(AppHost.shown(holder) instanceof OrderTypeSelectionFragment);

            // the code on Patio 3 at South Lamar opens the outlet's menu for that table
            scanButton.performClick();
            // The JSON carries the same outlet id, 402, and table id, "203", that menuAtPatio3
            // reaches through the list, so the same menu and table result.
            scan(holder, "{\"outlet_id\":\"402\",\"outlet_name\":\"Smokin Joes\",\"apptab_id\":\"102\",\"name\":\"Patio 3\",\"table_id\":\"203\"}");
            AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment
                    && CatalogFacade.getL1Menus().size() == 2);
            View menu = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
            assertEquals("Smokin Joes ( Patio 3 )", ((TextView) menu.findViewById(R.id.tv_delivery_detected_address)).getText().toString());
            assertEquals(402, CatalogFacade.getLocation().getId());
            assertEquals("203", CatalogFacade.getOutletTable().getTableId());
        } finally {
            AppHost.backend().setSetting("dineInTableSelectionMode", before);
        }
    }

    @Test
    public void deliveryLaterAtASlotFromTheOutletsHours() throws Exception {
        HolderActivity holder = signedInAt(NOON);
        // a phone that allows the location grants the coarse one with the fine one
        shadowOf(holder.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Fragment tab = AppHost.openTab(holder, "Order");
        ((TabLayout) tab.getView().findViewById(R.id.ots_tabs)).getTabAt(1).select();
        AppHost.idle();
        // Index 1 is the Delivery page.
        View page = tab.getChildFragmentManager().getFragments().get(1).getView();

        // the address page's script hands back the address the fan picked
        page.findViewById(R.id.btn_delivery_locate_me).performClick();
        AppHost.idle();
        // The address picker is a dialog held by the tab's child fragment manager, under this tag.
        android.support.v4.app.DialogFragment addresses = (android.support.v4.app.DialogFragment) tab.getChildFragmentManager().findFragmentByTag("ManageAddressDialog");
        // The web view's JavaScript bridge is fetched by the name it was registered under and
        // called through reflection, as its page script would call it.
        Object bridge = shadowOf((android.webkit.WebView) addresses.getView().findViewById(R.id.webview)).getJavascriptInterface("JSInterface");
        java.lang.reflect.Method picked = bridge.getClass().getDeclaredMethod("Location", String.class);
        // setAccessible lets the reflective call go through whatever access the method has.
        picked.setAccessible(true);
        // The bridge takes the address as JSON encoded in Base64; NO_WRAP keeps line breaks out of
        // the encoded string.
        picked.invoke(bridge, android.util.Base64.encodeToString(
                "{\"shipping_id\":\"1\",\"display_address\":\"1200 Congress Ave, Austin\",\"latitude\":\"30.274700\",\"longitude\":\"-97.740400\"}"
                        .getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        View time = page.findViewById(R.id.llDeliveryTime);
        // isShown is checked as well as visibility, since a visible view inside a hidden parent
        // would not count.
        AppHost.await("the delivery time", () -> time.getVisibility() == View.VISIBLE && time.isShown());
        // Until a slot is picked, the delivery time reads Now.
        assertEquals("Now", ((TextView) page.findViewById(R.id.tvDeliveryTime)).getText().toString());
        // Downtown, the outlet that delivers, is 0.88 km from the address
        com.galnevel.datamodel.entities.LocationDataModel downtown = CatalogFacade.getLocationsFor(CatalogFacade.OrderType.DELIVERY).get(0);
        assertEquals(401, downtown.getId());
        // A delta of 0 asks for the exact distance the app worked out.
        assertEquals(0.88, downtown.getActualDistanceDelivery(), 0);

        // Delivery time: the slots of the outlet's delivery hours, tomorrow from 11:30
        time.performClick();
        // The slot picker belongs to the Delivery page's own child fragment manager, not to the
        // tab's.
        AppHost.await("the slots", () -> tab.getChildFragmentManager().getFragments().get(1).getChildFragmentManager().findFragmentByTag("SlotPickerDialog") != null);
        android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment) tab.getChildFragmentManager().getFragments().get(1)
                .getChildFragmentManager().findFragmentByTag("SlotPickerDialog");
        AlertDialog slots = (AlertDialog) picker.getDialog();
        ((android.widget.RadioButton) slots.findViewById(R.id.rbOrderLater)).setChecked(true);
        ((android.widget.Spinner) slots.findViewById(R.id.spSlotDay)).setSelection(1);
        // Idling after the day changes lets the time spinner refill with that day's slots.
        AppHost.idle();
        android.widget.Spinner times = slots.findViewById(R.id.spSlotTime);
        // Day index 1 is the day after the fixed NOON instant.
        assertEquals("2026-03-05", ((android.widget.Spinner) slots.findViewById(R.id.spSlotDay)).getSelectedItem());
        // Slots are half-hour ranges across the outlet's delivery hours.
        assertEquals("11:30-12:00", times.getItemAtPosition(0));
        assertEquals("20:30-21:00", times.getItemAtPosition(times.getCount() - 1));
        // Index 2 counts on from 11:30-12:00 and 12:00-12:30, so it selects 12:30-13:00.
        times.setSelection(2);
        slots.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The chosen day and slot are written back to the page in a shorter day-and-month form.
        assertEquals("5th Mar, 12:30-13:00", ((TextView) page.findViewById(R.id.tvDeliveryTime)).getText().toString());
        TextView found = page.findViewById(R.id.tv_delivery_bottom_message2);
        // contentEquals compares the string resource with the CharSequence that getText returns.
        AppHost.await("the outlet open at the slot", () -> holder.getString(R.string.lbl_delivery_option_see_menu_best_outlet).contentEquals(found.getText()));
        assertEquals("Smokin Joes, Austin", ((TextView) page.findViewById(R.id.tv_delivery_bottom_message3)).getText().toString());

        // the phone turns while the slots are open: the screen comes back, and the picker with no slots closes
        time.performClick();
        AppHost.await("the slots again", () -> AppHost.lastDialogWith(R.id.spSlotDay).isShowing());
        // turn returns the new holder; the Delivery page is taken from it again because the old
        // fragment is gone.
        Fragment delivery = AppHost.shown(AppHost.turn(holder)).getChildFragmentManager().getFragments().get(1);
        AppHost.await("the delivery time again", () -> delivery.getView().findViewById(R.id.llDeliveryTime).isShown());
        // After the turn the slot picker is not restored.
        assertEquals(null, delivery.getChildFragmentManager().findFragmentByTag("SlotPickerDialog"));

        // two days on, that slot has passed: the fan opens the app again, and the outlet is closed for it
        AppHost.backend().setClock(Clock.fixed(NOON.plus(java.time.Duration.ofDays(2)), ZoneOffset.UTC));
        // A new holder starts the app again under the moved clock.
        HolderActivity later = AppHost.startToHolder();
        Fragment again = AppHost.openTab(later, "Order");
        ((TabLayout) again.getView().findViewById(R.id.ots_tabs)).getTabAt(1).select();
        AppHost.idle();
        View closed = again.getChildFragmentManager().getFragments().get(1).getView();
        TextView message = closed.findViewById(R.id.tv_delivery_bottom_message2);
        // For the stored slot, which has now passed, the page shows the closed-outlet, order-later
        // message.
        AppHost.await("the closed outlet", () -> later.getString(R.string.lbl_delivery_option_closed_timing_order_later).contentEquals(message.getText()));
        assertEquals("Smokin Joes, Austin", ((TextView) closed.findViewById(R.id.tv_delivery_bottom_message1)).getText().toString());
        // The stored slot's text is still shown on this page.
        assertEquals("5th Mar, 12:30-13:00", ((TextView) closed.findViewById(R.id.tvDeliveryTime)).getText().toString());
        AppHost.settle();
    }

    @Test
    public void aPassedLaterSlotWithItemsInTheCartKeepsTheAppData() throws Exception {
        // an item in the cart, and a later delivery slot as the slot picker stores it (deliveryLaterAtASlotFromTheOutletsHours)
        HolderActivity holder = menuAtPatio3();
        // The BMI is set first, as the menu asks for it before items can be added.
        CartTest.setBmi(holder);
        CartTest.row(CartTest.page(holder, "Smoked Meats"), "Pulled Pork Sandwich").findViewById(R.id.btnAdd).performClick();
        // The cart holds exactly the one item added.
        assertEquals(1, ShoppingCart.getInstance(holder).getTotalQuantity());
        android.content.SharedPreferences data = holder.app.getAppPreferences();
        // Writes the same keys the slot picker stores for a later delivery; apply updates the
        // in-memory values at once, so reads in this process see them straight away.
        data.edit().putBoolean("is_order_later", true).putString("delivery_date", "2026-03-05").putString("delivery_time", "12:30-13:00").apply();
        // The stored app data is captured so it can be compared after the slot is dropped.
        String all = data.getString("all", null);
        assertNotNull(all);

        // two days on, that slot has passed: the fan opens the app again and the Delivery page drops it
        AppHost.backend().setClock(Clock.fixed(NOON.plus(java.time.Duration.ofDays(2)), ZoneOffset.UTC));
        HolderActivity later = AppHost.startToHolder();
        Fragment tab = AppHost.openTab(later, "Order");
        ((TabLayout) tab.getView().findViewById(R.id.ots_tabs)).getTabAt(1).select();
        // The Delivery page drops the passed slot by removing its flag from the preferences, so
        // the test waits for that key to disappear.
        AppHost.await("the slot dropped", () -> !data.contains("is_order_later"));
        AppHost.settle();
        // The cart still holds its one item across the new holder.
        assertEquals(1, ShoppingCart.getInstance(later).getTotalQuantity());
        // Without a slot, the delivery time falls back to Now.
        assertEquals("Now", ((TextView) tab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.tvDeliveryTime)).getText().toString());
        // the app data the sync stored is still there
        assertEquals(all, data.getString("all", null));
    }
}
