/*
 * Drives the team screens through AppHost as a user would: start to the holder, open a tab, expand
 * a group with tapGroup, tap a member, then check what the shown screen and its views hold. Lists
 * only make their rows once laid out, so every text lookup inside a list first passes it through
 * layout. The third test edits the backend replacement's served data for tab "113" in place and
 * undoes the edit in finally, because that backend is shared by later tests.
 */
package com.galnevel.sections.norvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bio.BioFragment;
import app.ui.location.LocationDetailsFragment;

/** Team tabs (17 and the member list, -3): groups, a member's details, their tabs and photo. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Test
    public void aMemberOpensTheirDetailsTabsAndPhoto() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.openTab(holder, "Our Team");
        tapGroup(holder, "Pitmasters");
        // The list is laid out first: without it the rows of the just-expanded group do not exist
        // yet and findText, which walks the view's children, returns null.
        View joe = AppHost.findText(layout(holder.findViewById(R.id.team_expandable_list)), "Joe Sanders");
        assertNotNull("Joe listed under Pitmasters", joe);
        joe.performClick();
        // The member's details arrive through requests answered on the main looper, so the test
        // waits for the shown screen to become a TestWeb instead of checking at once.
        AppHost.await("Joe's details", () -> AppHost.shown(holder) instanceof TestWeb);

        // the member's header: name, role and their own tabs, named by their labels
        assertTrue(holder.findViewById(R.id.bio_details).isShown());
        assertEquals("Joe Sanders", ((TextView) holder.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Founder & Pitmaster", ((TextView) holder.findViewById(R.id.tv_description)).getText().toString());
        View tabs = layout(holder.findViewById(R.id.bioTabRecycleView));
        // The member's own tabs live in a child fragment manager of the shown screen, and the
        // first one placed in member_tab_container is the about page.
        Fragment about = AppHost.shown(holder).getChildFragmentManager().findFragmentById(R.id.member_tab_container);
        assertTrue(about instanceof BioFragment);
        // the app keeps the details the replacement sent for the member
        assertTrue(app.config.DataManager.getInstance().getBioTable().hasBio(1));

        // their one outlet opens at once
        AppHost.findText(tabs, "Joe's Smokehouse").performClick();
        // The tap only posts the fragment change; idle runs it, and without it shown would still
        // return the details screen.
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof LocationDetailsFragment);
        assertEquals("412 Congress Ave", ((TextView) holder.findViewById(R.id.addressLine1)).getText().toString());

        // the photo in the header opens the member's photo
        holder.findViewById(R.id.memberImage).performClick();
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof PhotoGalleryFragment);
    }

    @Test
    public void theMemberListOpensAMemberWithNoExtras() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        AppHost.openTab(holder, "Front of House");
        tapGroup(holder, "Front of House");
        AppHost.findText(layout(holder.findViewById(R.id.team_expandable_list)), "Luis Ortega").performClick();
        AppHost.await("Luis's details", () -> AppHost.shown(holder) instanceof TestWeb);
        assertEquals("Catering Lead", ((TextView) holder.findViewById(R.id.tv_description)).getText().toString());
        // only his about page: no photos or outlets of his own
        assertEquals(1, ((android.support.v7.widget.RecyclerView) holder.findViewById(R.id.bioTabRecycleView)).getAdapter().getItemCount());

        // back to the list: the header goes
        holder.onBackPressed();
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof NorvavexFragment);
        assertTrue(!holder.findViewById(R.id.bio_details).isShown());
    }

    @Test
    public void aGroupWithoutAPictureShowsItsName() throws Exception {
        JsonArray groups = AppHost.backend().appTab("113").getAsJsonArray("Multibiocategory");
        // The new group is a deep copy of the first, so the edits below leave the original group
        // untouched; only id, name, sort order and picture differ, the picture set to JSON null.
        JsonObject crew = groups.get(0).getAsJsonObject().deepCopy();
        crew.addProperty("id", 9);
        crew.addProperty("categoryName", "Smoke Crew");
        crew.addProperty("sortOrder", 2);
        crew.add("img", JsonNull.INSTANCE);
        groups.add(crew);
        try {
            HolderActivity holder = AppHost.startToHolder();
            AppHost.openTab(holder, "Our Team");
            ExpandableListView list = (ExpandableListView) holder.findViewById(R.id.team_expandable_list);
            AppHost.await("the groups", () -> AppHost.findText(layout(list), "Pitmasters") != null);
            // Searches the same list laid out by the wait above, so the added group's row already
            // exists.
            assertNotNull(AppHost.findText(list, "Smoke Crew"));
        } finally {
            // Runs even when an assertion fails, so the shared backend serves only the original
            // groups to the next test; remove finds the very object added.
            groups.remove(crew);
        }
    }

    private static void tapGroup(HolderActivity holder, String name) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) holder.findViewById(R.id.team_expandable_list);
        // the team is read in the background: its groups come a moment after the tab opens
        AppHost.await(name, () -> AppHost.findText(layout(list), name) != null);
        // findText returns the row's clickable view, or a view no higher than a child of the list;
        // getPositionForView maps it to its flat position, and the item click with the list's own
        // id expands the group as a tap would.
        View row = AppHost.findText(list, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    /**
     * Lays out the whole root, 1080 wide and 1920 high, not just the view, then returns the same
     * view so a lookup can wrap it in one expression.
     */
    private static View layout(View view) {
        AppHost.laidOut(view.getRootView(), 1920);
        return view;
    }
}
