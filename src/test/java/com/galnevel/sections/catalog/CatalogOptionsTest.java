/*
 * Robolectric tests for the catalog's options popup, run on the dine-in menu that
 * OrderingTest.menuAtPatio3 prepares. The option helper opens the popup, taps an entry by its text
 * and returns the view that entry opened, which lets each test go on to assert on the screen it
 * reached. One test likes an item from its detail page and checks that the favourites screen then
 * lists it and nothing else. The other picks a tag in the filter dialog and checks that the menu's
 * first-level pages drop from two to one. The clock that the shared setup fixes is reset after
 * each test.
 */
package com.galnevel.sections.catalog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.itemdetail.CatalogItemDetailFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;

/** The menu's options (the toolbar's third icon): the filter by tags, past orders, favourites, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOptionsTest {

    @After
    public void clockBack() throws Exception {
        // menuAtPatio3 fixes the backend's clock, so it is put back to system UTC after every
        // test; otherwise the fixed time would outlast this test.
        AppHost.backend().setClock(Clock.systemUTC());
    }

    /** Opens the menu's options and taps that one; returns the view of what it opened. */
    static View option(HolderActivity holder, String title) throws Exception {
        AppHost.shown(holder).getView().findViewById(R.id.toolbar_icon_three).performClick();
        AppHost.idle();
        // The popup is taken as the application's latest popup window, so this relies on no other
        // popup opening between the click and this lookup.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(holder.getApplication()).getLatestPopupWindow();
        // The popup's content is laid out first so that findText can reach the tapped entry among
        // its rows.
        View content = AppHost.laidOut(popup.getContentView(), 1800);
        AppHost.findText(content, title).performClick();
        AppHost.idle();
        // The lookup runs for every title but the result is only cast when the title is Past
        // Orders, so for other titles a null or unrelated fragment does no harm.
        Fragment past = holder.getSupportFragmentManager().findFragmentByTag("PastOrderDialogFragment");
        // Past Orders opens a dialog over the menu instead of replacing the shown fragment, so its
        // view has to come from the dialog.
        if (title.equals("Past Orders")) {
            return ((DialogFragment) past).getView();
        }
        // Every other entry replaces the shown screen, whose view is returned.
        return AppHost.shown(holder).getView();
    }

    @Test
    public void aLikedItemIsListedInFavouriteItems() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        // none liked yet: the screen says so
        View none = option(holder, "Favourite Items");
        // Favourite Items replaces the catalog fragment with the favourites fragment.
        assertTrue(AppHost.shown(holder) instanceof FavouriteFragment);
        // With nothing liked yet, the empty-state block is visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.llNoFav).getVisibility());
        // Closing the favourites screen has to bring the catalog back before the next step can
        // read its pages.
        none.findViewById(R.id.tv_close).performClick();
        AppHost.await("the menu", () -> AppHost.shown(holder) instanceof CatalogFragment);

        // the heart on Brisket Plate's page
        CartTest.row(CartTest.page(holder, "Smoked Meats"), "Brisket Plate").performClick();
        // Both conditions are needed because the detail fragment can be the shown one before its
        // view exists.
        AppHost.await("the item", () -> AppHost.shown(holder) instanceof CatalogItemDetailFragment
                && AppHost.shown(holder).getView() != null);
        AppHost.idle();
        // This click on the heart is what marks the item as liked.
        AppHost.shown(holder).getView().findViewById(R.id.cat_item_fav).performClick();
        holder.onBackPressed();
        AppHost.await("the menu again", () -> AppHost.shown(holder) instanceof CatalogFragment);

        View favourites = option(holder, "Favourite Items");
        // Once something is liked, the empty-state block is GONE.
        assertEquals(View.GONE, favourites.findViewById(R.id.llNoFav).getVisibility());
        // The list is laid out so that its rows are bound and row can find them by text.
        RecyclerView list = AppHost.laidOut(((CatalogItemListLayout) favourites.findViewById(R.id.CatalogItemListLayout)).recyclerView, 1800);
        assertNotNull(CartTest.row(list, "Brisket Plate"));
        // An item that was never liked must be absent, which shows the list is filtered and not
        // the whole menu.
        assertNull(AppHost.findText(list, "Pulled Pork Sandwich"));
    }

    @Test
    public void theFilterByATagNarrowsTheMenusPages() throws Exception {
        HolderActivity holder = OrderingTest.menuAtPatio3();
        // the menu asks for the BMI first; the filter narrows what the BMI leaves
        CartTest.setBmi(holder);
        option(holder, "Filter Your Items");
        // The option helper's return value is not used here; the filter is a dialog, fetched by
        // its tag.
        DialogFragment filter = (DialogFragment) holder.getSupportFragmentManager().findFragmentByTag("CatalogueItemFilterDialogFragment");
        View dialog = AppHost.laidOut(filter.getView(), 1800);
        // The no-tags label being GONE shows that the backend supplied tags to choose from.
        assertEquals(View.GONE, dialog.findViewById(R.id.cat_filter_lbl_notags).getVisibility());
        AppHost.findText(dialog.findViewById(R.id.taglist), "gluten-free").performClick();
        dialog.findViewById(R.id.bt_filter).performClick();
        // menuAtPatio3 leaves two first-level menus, so a count of one shows the filter has
        // reloaded the menu.
        AppHost.await("the filtered menu", () -> CatalogFacade.getL1Menus().size() == 1);
        AppHost.idle();
        RecyclerView meats = CartTest.page(holder, null);
        assertNotNull(CartTest.row(meats, "Brisket Plate"));
        assertNull(AppHost.findText(meats, "Pulled Pork Sandwich"));
        // The chosen tag must also be present in the parameters of the menu update request.
        assertTrue(CatalogFacade.getMenuUpdateParams().getTags().contains("gluten-free"));
    }
}
