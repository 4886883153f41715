/*
 * Walks the ordering flow on the menu tab: browsing pages, the BMI gate on adding items, item
 * options and addons, cart quantities, checkout through its web page and bridge, and repeating a
 * past order. Package-visible static helpers find a menu page by section name and a row by its
 * visible title, set the BMI through its dialog, open an item and tick choices in its picker. Each
 * test starts from OrderingTest.menuAtPatio3. Prices are read from the views and from the cart the
 * backend stores. pay posts to the backend as the checkout page would, and clockBack resets the
 * backend's clock after each test.
 */
package com.galnevel.sections.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.bmi.BmiDialogFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.itemdetail.CatalogItemDetailFragment;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, an item, the cart and checkout for Dana at South Lamar, Patio 3 (Order tab). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @After
    public void clockBack() throws Exception {
        // Puts the backend back on the system UTC clock, so a clock a test set does not carry into
        // the next one.
        AppHost.backend().setClock(Clock.systemUTC());
    }

    /** The rows of that section's page of the menu, laid out as the device does. */
    static RecyclerView page(HolderActivity holder, String section) {
        // The fragment's view is laid out first so the pager's children exist. A null section
        // returns the first page's list, which is how search results are read.
        View root = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
        ViewPager pager = root.findViewById(R.id.vp_cat_item_list_fragment);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = ((CatalogItemListLayout) pager.getChildAt(i)).recyclerView;
            // Pages are matched by the adapter's catalog name, not by their position in the pager.
            if (section == null || section.equals(((com.galnevel.sections.catalog.adapter.CatalogAdapter) list.getAdapter()).getCatalogName())) {
                return AppHost.laidOut(list, 4000);
            }
        }
        // A missing page fails the test with the section's name.
        throw new AssertionError("no page " + section);
    }

    /** The row of that item in a list. */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Only visible titles are matched, and the first match wins.
            if (title != null && title.getVisibility() == View.VISIBLE && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the BMI badge and enters 70 kg and 175 cm (a normal BMI, category 2). */
    static TextView setBmi(HolderActivity holder) {
        View root = AppHost.shown(holder).getView();
        // The BMI badge is the first child of the filters row.
        TextView badge = (TextView) ((ViewGroup) root.findViewById(R.id.frag_cat_filters_list)).getChildAt(0);
        badge.performClick();
        AppHost.idle();
        BmiDialogFragment bmi = (BmiDialogFragment) holder.getSupportFragmentManager().findFragmentByTag("bmiDialog");
        ((Spinner) bmi.getView().findViewById(R.id.bmi_weights_spinner)).setSelection(50);
        ((Spinner) bmi.getView().findViewById(R.id.bmi_height_cms_spinner)).setSelection(115);
        // Calculate runs on the values picked above; 70 / (1.75 × 1.75) = 22.857…, shown as 22.86.
        bmi.getView().findViewById(R.id.view_bmi_btn_calculate).performClick();
        assertEquals("22.86", ((TextView) bmi.getView().findViewById(R.id.bmi_value)).getText().toString());
        // Finish closes the dialog; idle lets the badge pick up the category.
        bmi.getView().findViewById(R.id.view_bmi_btn_finish).performClick();
        AppHost.idle();
        return badge;
    }

    /** Opens that item from the Smoked Meats page (the BMI set). */
    static View openItem(HolderActivity holder, String name) throws Exception {
        row(page(holder, "Smoked Meats"), name).performClick();
        // The wait covers both the detail fragment and its view, since the fragment can be shown
        // before its view exists.
        AppHost.await("the item", () -> AppHost.shown(holder) instanceof CatalogItemDetailFragment
                && AppHost.shown(holder).getView() != null);
        AppHost.idle();
        // Returns the laid-out detail view, so callers can find option rows and buttons in it.
        return AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
    }

    /** Taps the item's option or addon row and ticks those choices in its picker. */
    static void choose(View item, String group, String... choices) {
        // The option or addon group is found by its label inside the item's options layout.
        AppHost.findText(item.findViewById(R.id.frag_cat_item_options_layout), group).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = AppHost.laidOut(picker.findViewById(R.id.dialog_item_addon_list), 1800);
        for (String choice : choices) {
            ((android.widget.CompoundButton) AppHost.findText(list, choice)).setChecked(true);
        }
        // Each choice must be visible in the laid-out list to be found and ticked; OK then applies
        // them together.
        picker.findViewById(R.id.dialog_item_addon_ok).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void browseTheMenuSearchAndSetTheBmi() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        RecyclerView meats = page(holder, "Smoked Meats");
        // Menu prices show the currency sign, a space and two decimals.
        assertEquals("$ 16.50", ((TextView) row(meats, "Brisket Plate").findViewById(R.id.tv_discountedpricewithcurrency)).getText().toString());
        // row throws when a name is missing, so these calls alone check that the rows are listed.
        row(meats, "Pulled Pork Sandwich");
        row(meats, "Smoked Half Chicken");

        // adding before the BMI is set is refused with the app's message
        row(meats, "Pulled Pork Sandwich").findViewById(R.id.btnAdd).performClick();
        assertEquals(holder.getString(R.string.error_msg_catalog_needs_bmi), toast());
        // The refused add leaves the cart at zero units.
        assertEquals(0, ShoppingCart.getInstance(holder).getTotalQuantity());

        TextView badge = setBmi(holder);
        assertEquals("BMI : Normal", badge.getText().toString());

        // search: the magnifier, a word, submit
        View root = AppHost.shown(holder).getView();
        root.findViewById(R.id.toolbar_icon_two).performClick();
        ((SearchView) root.findViewById(R.id.toolbar_searchview)).setQuery("cobbler", true);
        // Search replaces the menu with the matching sections. One section is expected for this
        // word, so page is asked for the first page with null.
        AppHost.await("the search", () -> CatalogFacade.getL1Menus().size() == 1);
        RecyclerView found = page(holder, null);
        row(found, "Peach Cobbler");
    }

    @Test
    public void anItemWithItsOptionsAndAddonsGoesIntoTheCart() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        setBmi(holder);
        View item = openItem(holder, "Brisket Plate");
        assertEquals("Brisket Plate", ((TextView) item.findViewById(R.id.frag_cat_item_title)).getText().toString());

        // one plate, but no cut chosen: the app asks for it
        item.findViewById(R.id.frag_cat_item_add).performClick();
        item.findViewById(R.id.item_info_bottom_view).performClick();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        // The alert names the missing group, so its message is checked for Cut.
        assertTrue(shadowOf(missing).getMessage().toString().contains("Cut"));
        missing.dismiss();

        choose(item, "Cut", "Moist");
        choose(item, "Extra Sides", "Mac & Cheese");

        item.findViewById(R.id.frag_cat_item_add).performClick();
        // (16.50 + 1.00 Moist + 3.00 Mac & Cheese) x 2
        assertEquals("$ 41.00", ((TextView) item.findViewById(R.id.frag_cat_item_disc_price)).getText().toString());
        assertEquals("Add 2 Items", ((TextView) item.findViewById(R.id.bt_add_to_cart)).getText().toString());

        // the photos open in the gallery
        item.findViewById(R.id.frag_cat_item_pager_parent).performClick();
        AppHost.await("the photos", () -> AppHost.shown(holder) instanceof PhotoGalleryFragment);
        holder.onBackPressed();
        AppHost.await("the item again", () -> AppHost.shown(holder) instanceof CatalogItemDetailFragment);

        // The bottom view puts the two plates in the cart and returns to the menu.
        AppHost.shown(holder).getView().findViewById(R.id.item_info_bottom_view).performClick();
        AppHost.await("the menu again", () -> AppHost.shown(holder) instanceof CatalogFragment);
        assertEquals(2, ShoppingCart.getInstance(holder).getTotalQuantity());
        View bar = AppHost.shown(holder).getView().findViewById(R.id.custom_cart_view);
        // The cart bar shows the same 41.00 with no space after the sign.
        assertEquals("$41.00", ((TextView) bar.findViewById(R.id.tv_cart_total_amount)).getText().toString());
    }

    @Test
    public void theCartChangesQuantitiesAndRemovesItems() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        View menu = AppHost.shown(holder).getView();
        // an empty cart has nothing to show
        menu.findViewById(R.id.cart_bottom_layout_section_cart).performClick();
        assertEquals(holder.getString(R.string.please_add_item_cart), toast());

        setBmi(holder);
        RecyclerView meats = page(holder, "Smoked Meats");
        row(meats, "Pulled Pork Sandwich").findViewById(R.id.btnAdd).performClick();
        // The page and row are looked up again after each tap rather than reusing the earlier row
        // view; plus raises the sandwich to 2.
        row(page(holder, "Smoked Meats"), "Pulled Pork Sandwich").findViewById(R.id.ib_plus).performClick();
        assertEquals("2", ((TextView) row(page(holder, "Smoked Meats"), "Pulled Pork Sandwich").findViewById(R.id.ib_quantity)).getText().toString());
        ((android.support.design.widget.TabLayout) menu.findViewById(R.id.section_tab_layout)).getTabAt(1).select();
        AppHost.idle();
        // page matches by name, so selecting the tab only needs to bring the Sides & Desserts rows
        // into the pager.
        row(page(holder, "Sides & Desserts"), "Peach Cobbler").findViewById(R.id.btnAdd).performClick();

        menu.findViewById(R.id.cart_bottom_layout_section_cart).performClick();
        AppHost.await("the cart", () -> AppHost.shown(holder) instanceof CartDetailFragment && AppHost.shown(holder).getView() != null);
        View cart = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
        ListView lines = AppHost.laidOut(cart.findViewById(R.id.cart_item_list), 1800);
        assertEquals(2, lines.getCount());
        // 2 x 11.00 + 6.50
        assertEquals("$28.50", ((TextView) cart.findViewById(R.id.tv_cart_total_amount)).getText().toString());
        // The quantity counts units, 2 + 1 = 3, not lines.
        assertEquals("3", ((TextView) cart.findViewById(R.id.tv_quantity)).getText().toString());

        // This makes the cobbler 2 and the sandwich 1: 11.00 + 2 × 6.50 = 24.00.
        row(lines, "Peach Cobbler").findViewById(R.id.ib_plus).performClick();
        row(lines, "Pulled Pork Sandwich").findViewById(R.id.ib_minus).performClick();
        assertEquals("$24.00", ((TextView) cart.findViewById(R.id.tv_cart_total_amount)).getText().toString());
        // Minus at quantity 1 asks for confirmation before removing the line, rather than going to
        // 0.
        row(lines, "Pulled Pork Sandwich").findViewById(R.id.ib_minus).performClick();
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        AppHost.laidOut(lines, 1800);
        // Only the cobbler line is left: 2 × 6.50 = 13.00, two units.
        assertEquals(1, lines.getCount());
        assertEquals("$13.00", ((TextView) cart.findViewById(R.id.tv_cart_total_amount)).getText().toString());
        assertEquals(2, ShoppingCart.getInstance(holder).getTotalQuantity());
    }

    /** What the checkout page's script sends: a form POST to the replacement; returns the answer's "result". */
    private static JSONObject pay(String cartId, String method) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.backend().baseUrl() + "/v1/orders/pay.json").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The values are not URL-encoded, so cart ids and method names must be plain tokens.
        http.getOutputStream().write(("cart_id=" + cartId + "&method=" + method).getBytes(StandardCharsets.UTF_8));
        // Codes of 400 and above are read from the error stream, so an error body still yields its
        // result object.
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        // The \A delimiter makes the Scanner return the whole body as one token.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("result");
    }

    /** Taps Checkout on the menu, skips the recommended items and agrees to the terms; returns the cart prepared, on its checkout page. */
    private static Map<String, String> checkout(HolderActivity holder, String previous) throws Exception {
        AppHost.shown(holder).getView().findViewById(R.id.cart_bottom_layout_section_checkout).performClick();
        AppHost.idle();
        Fragment recommended = holder.getSupportFragmentManager().findFragmentByTag("CatalogRecommendedItemFragment");
        assertTrue(recommended instanceof RecommendedItemsFragment);
        recommended.getView().findViewById(R.id.tvSkip).performClick();
        backend.BackendServer server = AppHost.backend();
        // previous is the id of the cart from an earlier checkout, or null. The wait needs a cart
        // with a different id, so an older cart is not taken for this one; equals(null) is false,
        // so the first checkout passes.
        AppHost.await("the terms", () -> server.lastCart() != null && !server.lastCart().get("id").equals(previous)
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAgree) != null);
        Map<String, String> cart = server.lastCart();
        // The cart is read before Agree is tapped, so the map returned is the one the terms were
        // shown for.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAgree).performClick();
        AppHost.await("the checkout page", () -> AppHost.shown(holder) instanceof CheckoutFragment);
        WebView page = AppHost.shown(holder).getView().findViewById(R.id.webview);
        // The page must load checkout.html with the new cart's id as its only query parameter.
        assertEquals(server.baseUrl() + "/v1/orders/checkout.html?cart_id=" + cart.get("id"), shadowOf(page).getLastLoadedUrl());
        return cart;
    }

    @Test
    public void checkoutPlacesTheOrderToPayAtTheOutletThenPastOrdersRepeatIt() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        // no orders yet: Past Orders says so
        View none = CatalogOptionsTest.option(holder, "Past Orders");
        // The empty-state text shows before any order exists.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoPastOrders).getVisibility());
        ((android.support.v4.app.DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("PastOrderDialogFragment")).dismiss();
        AppHost.idle();
        View menu = AppHost.shown(holder).getView();
        menu.findViewById(R.id.cart_bottom_layout_section_checkout).performClick();
        // Checkout with an empty cart gives the same toast as opening the empty cart.
        assertEquals(holder.getString(R.string.please_add_item_cart), toast());
        setBmi(holder);
        row(page(holder, "Smoked Meats"), "Pulled Pork Sandwich").findViewById(R.id.btnAdd).performClick();
        // and 2 Brisket Plates, Moist with Mac & Cheese and Coleslaw
        View brisket = openItem(holder, "Brisket Plate");
        choose(brisket, "Cut", "Moist");
        choose(brisket, "Extra Sides", "Mac & Cheese", "Coleslaw");
        // Two taps make two plates with the same choices.
        brisket.findViewById(R.id.frag_cat_item_add).performClick();
        brisket.findViewById(R.id.frag_cat_item_add).performClick();
        brisket.findViewById(R.id.item_info_bottom_view).performClick();
        AppHost.await("the menu again", () -> AppHost.shown(holder) instanceof CatalogFragment);

        // Checkout first offers the recommended items; the fan skips them
        Map<String, String> unpaid = checkout(holder, null);
        // 11.00 + 2 x (16.50 + 1.00 + 3.00 + 2.00), and tax
        assertEquals("56.00", unpaid.get("subtotal"));
        // 11.00 + 2 × 22.50 = 56.00; the total adds 4.62 of tax.
        assertEquals("60.62", unpaid.get("total"));

        // a card payment that was not made (billing answers unpaid) places no order: the page tells
        // the app ("Order failed"), the fan goes back to the menu, and Past Orders still has none
        int before = AppHost.backend().orders("5125550188").size();
        assertEquals("Your card payment was not completed.", pay(unpaid.get("id"), "card").getString("message"));
        WebView page = AppHost.shown(holder).getView().findViewById(R.id.webview);
        ((CheckoutFragment.CheckoutJsInterface) shadowOf(page).getJavascriptInterface("JSInterface")).PaymentFailed();
        AppHost.await("the failed payment", () -> "Order failed".equals(toast()));
        // Back leaves the checkout page after the failure.
        holder.onBackPressed();
        AppHost.await("the menu after the failed payment", () -> AppHost.shown(holder) instanceof CatalogFragment);
        assertEquals(before, AppHost.backend().orders("5125550188").size());
        View still = CatalogOptionsTest.option(holder, "Past Orders");
        AppHost.settle();
        assertEquals(0, ((ListView) still.findViewById(R.id.lvPastOrders)).getCount());
        assertEquals(View.VISIBLE, still.findViewById(R.id.tvNoPastOrders).getVisibility());
        ((android.support.v4.app.DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("PastOrderDialogFragment")).dismiss();
        AppHost.idle();

        // paying at the outlet places the order
        Map<String, String> cart = checkout(holder, unpaid.get("id"));
        // The web view is read again because this checkout opened a new CheckoutFragment.
        page = AppHost.shown(holder).getView().findViewById(R.id.webview);
        // The cash payment goes through pay directly, and its result holds the orders array handed
        // to the bridge below.
        JSONObject placed = pay(cart.get("id"), "cash");
        List<Map<String, String>> orders = AppHost.backend().orders("5125550188");
        assertEquals(before + 1, orders.size());
        Map<String, String> order = orders.get(orders.size() - 1);
        // Items are listed as quantity x name, joined by commas, in the order they were added.
        assertEquals("1 x Pulled Pork Sandwich, 2 x Brisket Plate", order.get("items"));
        assertEquals("Pay at the outlet", order.get("payment_mode"));
        // Paying at the outlet leaves the order unpaid.
        assertEquals("false", order.get("paid"));
        ((CheckoutFragment.CheckoutJsInterface) shadowOf(page).getJavascriptInterface("JSInterface"))
                .PaymentComplete("orders/" + placed.getJSONArray("orders"));
        // The bridge gets orders/ followed by the JSON array's text. The confirmation is awaited
        // until its item list has an adapter.
        AppHost.await("the confirmation", () -> AppHost.shown(holder) instanceof OrderConfirmationFragment
                && ((RecyclerView) AppHost.shown(holder).getView().findViewById(R.id.rvOrderItems)).getAdapter() != null);
        View confirmation = AppHost.laidOut(AppHost.shown(holder).getView(), 1800);
        assertEquals("Order #" + order.get("id"), ((TextView) confirmation.findViewById(R.id.tvOrderTitle)).getText().toString());
        RecyclerView lines = AppHost.laidOut(confirmation.findViewById(R.id.rvOrderItems), 1800);
        assertNotNull(AppHost.findText(lines, "Pulled Pork Sandwich"));
        // Confirming the order empties the cart.
        assertTrue(ShoppingCart.getInstance(holder).isEmpty());

        // back on the menu, the options' "Past Orders" lists it; Repeat puts it back into the cart with its choices, at the same outlet
        confirmation.findViewById(R.id.btnOrderDone).performClick();
        // Done may leave more than one screen above the menu, so Back is pressed up to three times
        // until the menu shows.
        for (int i = 0; i < 3 && !(AppHost.shown(holder) instanceof CatalogFragment); i++) {
            AppHost.idle();
            holder.onBackPressed();
        }
        AppHost.await("the menu again", () -> AppHost.shown(holder) instanceof CatalogFragment);
        View past = CatalogOptionsTest.option(holder, "Past Orders");
        ListView rows = past.findViewById(R.id.lvPastOrders);
        // Past orders load asynchronously, and exactly one row is expected.
        AppHost.await("the past orders", () -> rows.getAdapter() != null && rows.getCount() == 1);
        AppHost.laidOut(rows, 1800);
        View last = rows.getChildAt(0);
        assertEquals("1 x Pulled Pork Sandwich\n2 x Brisket Plate", ((TextView) last.findViewById(R.id.tvPastOrderItems)).getText().toString());
        // The past order's total uses the sign and a space, like the menu prices.
        assertEquals("$ 60.62", ((TextView) last.findViewById(R.id.tvPastOrderTotal)).getText().toString());
        backend.BackendServer server = AppHost.backend();
        // Toasts are reset so one left from earlier steps cannot pass for an error from Repeat.
        ShadowToast.reset();
        last.findViewById(R.id.btnRepeatOrder).performClick();
        // The wait ends on either a new cart id or any toast. The next check requires no toast, so
        // Repeat must have built a new cart.
        AppHost.await("the cart prepared again", () -> !cart.get("id").equals(server.lastCart().get("id")) || toast() != null);
        assertEquals(null, toast());
        Map<String, String> again = AppHost.backend().lastCart();
        assertEquals("402", again.get("location_id"));
        assertTrue(again.get("lines").contains("Pulled Pork Sandwich"));
        // The cart lines carry the original choices, Moist and Coleslaw, not just the item names.
        assertTrue(again.get("lines").contains("Moist") && again.get("lines").contains("Coleslaw"));
        // Same total of 60.62 and three units: one sandwich plus two plates.
        assertEquals("60.62", again.get("total"));
        assertEquals(3, ShoppingCart.getInstance(holder).getTotalQuantity());
    }
}
