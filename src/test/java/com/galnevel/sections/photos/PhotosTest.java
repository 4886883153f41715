/*
 * Opens the Photos tab and checks that an album of two photos shows as a grid, that a photo opens
 * a gallery whose counter and caption follow the pager, and that an album of one photo skips the
 * grid and opens the gallery directly. tap lays a grid out before finding a cell by its text,
 * since unlaid grids have no cells. The second test nests a copy of an album inside the one-photo
 * album on the backend replacement, so that album holds two items and must open as a grid; finally
 * removes the copy because the backend is shared by later tests.
 */
package com.galnevel.sections.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 5 "Photos": the albums, an album's photos, and the gallery that swipes through them. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Test
    public void albumPhotosAndTheSwipingGallery() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        PhotoGridFragment albums = (PhotoGridFragment) AppHost.openTab(holder, "Photos");
        GridView grid = albums.getView().findViewById(R.id.photos_grid);
        // The top level holds two albums.
        assertEquals(2, grid.getAdapter().getCount());

        // an album of two photos opens as a grid of its photos
        tap(grid, "The Pit");
        Fragment album = AppHost.shown(holder);
        assertTrue(album instanceof PhotoGridFragment);
        GridView photos = album.getView().findViewById(R.id.photos_grid);
        assertEquals(2, photos.getAdapter().getCount());

        // the second photo opens in the gallery; a swipe goes back to the first
        AppHost.laidOut(photos, 3000);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        AppHost.idle();
        Fragment gallery = AppHost.shown(holder);
        assertTrue(gallery instanceof PhotoGalleryFragment);
        View page = gallery.getView();
        // The counter is the shown photo's place over the album's size: position 1 of 2 reads
        // "2/2".
        assertEquals("2/2", text(page, R.id.photo_gallery_count));
        assertEquals("Fourteen hours later", text(page, R.id.photo_gallery_caption));
        ViewPager pager = page.findViewById(R.id.photo_gallery_pager);
        // No idle follows: the counter and caption change during setCurrentItem itself, so the
        // asserts below see page 0 at once.
        pager.setCurrentItem(0);
        assertEquals("1/2", text(page, R.id.photo_gallery_count));
        assertEquals("Post oak, ready to burn", text(page, R.id.photo_gallery_caption));
        assertTrue(pager.getChildAt(0).findViewById(R.id.photo_gallery_image) instanceof ImageViewTouch);

        // an album of one photo opens straight in the gallery
        holder.onBackPressed();
        holder.onBackPressed();
        AppHost.idle();
        tap(((PhotoGridFragment) AppHost.shown(holder)).getView().findViewById(R.id.photos_grid), "The Plates");
        page = AppHost.shown(holder).getView();
        assertEquals("1/1", text(page, R.id.photo_gallery_count));
        assertEquals("The Big Joe platter", text(page, R.id.photo_gallery_caption));
    }

    @Test
    public void anAlbumOfOnePhotoWithAlbumsInsideOpensAsAnAlbum() throws Exception {
        JsonArray albums = AppHost.backend().appTab("107").getAsJsonArray("Album");
        // The copy gets its own id and name; adding it to the second album's albumData, the album
        // shown as "The Plates", gives that album two items.
        JsonObject inner = albums.get(0).getAsJsonObject().deepCopy();
        inner.addProperty("id", 3);
        inner.addProperty("albumName", "Smoke Rings");
        JsonArray inside = albums.get(1).getAsJsonObject().getAsJsonArray("albumData");
        inside.add(inner);
        try {
            HolderActivity holder = AppHost.startToHolder();
            PhotoGridFragment root = (PhotoGridFragment) AppHost.openTab(holder, "Photos");
            tap(root.getView().findViewById(R.id.photos_grid), "The Plates");
            Fragment album = AppHost.shown(holder);
            assertTrue(album instanceof PhotoGridFragment);
            GridView items = AppHost.laidOut(album.getView().findViewById(R.id.photos_grid), 3000);
            // The one photo plus the nested album make two items, so the screen stays a grid
            // rather than the gallery.
            assertEquals(2, items.getAdapter().getCount());
            assertNotNull(AppHost.findText(items, "Smoke Rings"));
        } finally {
            // Takes the nested copy back out even when an assertion fails.
            inside.remove(inner);
        }
    }

    /**
     * The item click uses the position as the id as well, and idle runs the fragment change the
     * click posts.
     */
    static void tap(GridView grid, String name) {
        AppHost.laidOut(grid, 3000);
        View cell = AppHost.findText(grid, name);
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        AppHost.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
