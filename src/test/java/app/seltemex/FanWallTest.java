/*
 * Robolectric tests of the fan wall tab for a signed-in fan. They check both the screens and the
 * SocialApi store that the test backend keeps. Each test must call openWall first: it sets holder,
 * signs in, opens the tab, waits for posts and turns off the list's item animator. Posts are found
 * by their words: row() climbs from a matching text view to its row, and post() finds the stored
 * map. Asynchronous steps are awaited by polling a condition, and the After hook settles leftover
 * work between tests.
 */
package app.seltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.SocialApi;

/** The fan wall (tab 12) of a signed-in fan: its posts and photos, a new post. */
@RunWith(RobolectricTestRunner.class)
public class FanWallTest {

    /**
     * Set by openWall; every helper reads it.
     */
    private HolderActivity holder;

    private RecyclerView posts() {
        // Looked up and laid out again on each call, at a height of 8000 so many rows exist as
        // children. After reloads the shown view and its rows may have changed.
        return AppHost.laidOut(AppHost.shown(holder).getView().findViewById(R.id.seltemex_recycler), 8000);
    }

    /** The replacement's post with those words, null when there is none. */
    private static Map<String, Object> post(SocialApi social, String words) {
        // Stored posts are maps whose keys are used below: "post", "by", "likes", "comments",
        // "img" and "id". The first post whose words match is returned. A null result is what the
        // delete check waits for.
        return social.posts().stream().filter(p -> words.equals(p.get("post"))).findFirst().orElse(null);
    }

    /** The row of the post with those words. */
    private View row(String words) {
        // findText returns a view nested inside a row. The loop climbs parents until the parent is
        // the RecyclerView itself, which gives the row view that holds the buttons.
        View row = AppHost.findText(posts(), words);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private SeltemexMainFragment openWall() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        SeltemexMainFragment wall = (SeltemexMainFragment) AppHost.openTab(holder, "Fan Wall");
        // Posts load asynchronously, so this waits until an adapter is set and holds at least one
        // item.
        AppHost.await("the wall's posts", () -> posts().getAdapter() != null && posts().getAdapter().getItemCount() > 0);
        // With no item animator, a changed row is not shown as two views during a change
        // animation, so row() and getChildAt see one view per post.
        posts().setItemAnimator(null);
        return wall;
    }

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    @Test
    public void postsOnTheWall() throws Exception {
        openWall();
        SocialApi social = AppHost.backend().social();
        // Only the first page is shown: the smaller of the stored count and SocialApi.PAGE. For
        // example, with 7 posts and a PAGE of 10, 7 rows show.
        assertEquals(Math.min(social.posts().size(), SocialApi.PAGE), posts().getAdapter().getItemCount());
        assertTrue(AppHost.findText(posts(), "Rib Tuesday with the whole team.") != null);

        // like the photo post, then take the like back
        row("Rib Tuesday with the whole team.").findViewById(R.id.row_fw_post_like).performClick();
        // The count goes from 1 to 2. The row is found again on each poll because a like can
        // rebind it.
        AppHost.await("the like", () -> "2".contentEquals(((TextView) row("Rib Tuesday with the whole team.").findViewById(R.id.row_fw_like_counts)).getText()));
        // likes holds fan ids. "1" was already there, and "1001" is the signed-in fan added by the
        // tap.
        assertEquals(java.util.Arrays.asList("1", "1001"), post(social, "Rib Tuesday with the whole team.").get("likes"));
        row("Rib Tuesday with the whole team.").findViewById(R.id.row_fw_post_like).performClick();
        AppHost.await("the unlike", () -> "1".contentEquals(((TextView) row("Rib Tuesday with the whole team.").findViewById(R.id.row_fw_like_counts)).getText()));
        // The unlike removes only the signed-in fan's id.
        assertEquals(java.util.Arrays.asList("1"), post(social, "Rib Tuesday with the whole team.").get("likes"));
        AppHost.settle(); // the wall reloads after each like, as the user sees before writing

        // an empty post is refused with the app's message; a written one goes to the top
        AppHost.shown(holder).getView().findViewById(R.id.seltemex_btn_compose).performClick();
        // Lets the compose dialog fragment attach to the platform fragment manager, where it is
        // looked up by its "post_dialog" tag.
        AppHost.idle();
        DialogFragment compose = (DialogFragment) holder.getFragmentManager().findFragmentByTag("post_dialog");
        // Posting with the text field empty is refused with a toast, and nothing is stored.
        compose.getView().findViewById(R.id.seltemex_diag_write_btn_post).performClick();
        assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());
        ((TextView) compose.getView().findViewById(R.id.seltemex_diag_write_et)).setText("Pulled pork Friday, who's in?");
        compose.getView().findViewById(R.id.seltemex_diag_write_btn_post).performClick();
        // New posts go to index 0 of the store. Sending is asynchronous, so this polls.
        AppHost.await("the new post", () -> "Pulled pork Friday, who's in?".equals(social.posts().get(0).get("post")));
        // The stored author field holds the signed-in fan's first name.
        assertEquals("Dana", social.posts().get(0).get("by"));
        // the wall reloads as the post is sent, so that answer can come before the post is stored:
        // the fan pulls the wall down, as on a device, and the new post is on top
        AppHost.settle();
        // Calls onRefresh on every page that is a SelteMexFragment, which is the same entry point
        // a pull-down runs.
        for (android.support.v4.app.Fragment page : AppHost.shown(holder).getChildFragmentManager().getFragments()) {
            if (page instanceof SelteMexFragment) {
                ((SelteMexFragment) page).onRefresh();
            }
        }
        // getChildAt(0) is the top row, so this waits until the reloaded first row shows the new
        // post.
        AppHost.await("the new post on top", () -> AppHost.findText(posts().getChildAt(0), "Pulled pork Friday, who's in?") != null);
    }

    @Test
    public void postDetailCommentReportAndDelete() throws Exception {
        openWall();
        SocialApi social = AppHost.backend().social();
        // Tapping a row opens the post's detail.
        row("Rib Tuesday with the whole team.").performClick();
        AppHost.await("the post", () -> AppHost.shown(holder) instanceof PostDetailFragment);
        PostDetailFragment detail = (PostDetailFragment) AppHost.shown(holder);
        assertTrue(AppHost.findText(detail.getView(), "Those ribs look perfect!") != null);
        // The reply button reveals the field and button for writing a comment.
        detail.getView().findViewById(R.id.fw_reply_fab).performClick();
        ((TextView) detail.getView().findViewById(R.id.fw_reply_et)).setText("Save me a rib!");
        detail.getView().findViewById(R.id.fw_reply_btn_comment).performClick();
        // A post's comments are kept as a list, and the new text must appear in it.
        AppHost.await("the comment", () -> ((List<?>) post(social, "Rib Tuesday with the whole team.").get("comments")).contains("Save me a rib!"));

        // the post's options (the top bar's menu button): report it, first without a reason
        detail.showPostOptions();
        android.app.AlertDialog options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // On another fan's post, option 3 is Report; on the fan's own post the same index deletes
        // the post.
        org.robolectric.Shadows.shadowOf(options).clickOnItem(3);
        AppHost.idle();
        // The report dialog is found by its "Report Post" tag in the platform fragment manager.
        DialogFragment report = (DialogFragment) holder.getFragmentManager().findFragmentByTag("Report Post");
        ((android.widget.RadioButton) report.getView().findViewById(R.id.rbOther)).setChecked(true);
        // Choosing Other with no written reason is refused with a toast.
        report.getView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please choose a reason.", ShadowToast.getTextOfLatestToast());
        ((TextView) report.getView().findViewById(R.id.etMyReason)).setText("Not about the food");
        report.getView().findViewById(R.id.btnSubmit).performClick();
        // A report stores its description and, as recordId, the reported post's id.
        AppHost.await("the report", () -> social.reports.size() == 1);
        assertEquals("Not about the food", social.reports.get(0).description);
        assertEquals(post(social, "Rib Tuesday with the whole team.").get("id"), social.reports.get(0).recordId);
        // After the report is sent the app goes back to the wall.
        AppHost.await("the wall again", () -> AppHost.shown(holder) instanceof SeltemexMainFragment);

        // the fan's own post offers Delete instead
        AppHost.await("the wall's posts", () -> AppHost.findText(posts(), "Who else is coming to the pitmaster class?") != null);
        row("Who else is coming to the pitmaster class?").performClick();
        AppHost.await("the own post", () -> AppHost.shown(holder) instanceof PostDetailFragment);
        ((PostDetailFragment) AppHost.shown(holder)).showPostOptions();
        // Option 3 on the fan's own post deletes it, so the wait below is for the post to leave
        // the store.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AppHost.await("the post deleted", () -> post(social, "Who else is coming to the pitmaster class?") == null);
        AppHost.await("the wall again", () -> AppHost.shown(holder) instanceof SeltemexMainFragment);
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoPost() throws Exception {
        openWall();
        SocialApi social = AppHost.backend().social();
        AppHost.shown(holder).getView().findViewById(R.id.seltemex_btn_compose).performClick();
        AppHost.idle();
        DialogFragment compose = (DialogFragment) holder.getFragmentManager().findFragmentByTag("post_dialog");
        // The gallery button first asks for the camera and storage permissions. Robolectric
        // records that request as an activity started for a result.
        compose.getView().findViewById(R.id.seltemex_diag_write_gallery).performClick();

        // the user allows the camera and storage, then picks a photo in the device's gallery
        ShadowActivity screen = Shadows.shadowOf(holder);
        Intent asked = screen.getNextStartedActivityForResult().intent;
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Grants the permissions in the shadow application, then returns them as results. new
        // int[2] holds two zeros, the value of PERMISSION_GRANTED.
        Shadows.shadowOf(holder.getApplication()).grantPermissions(names);
        screen.receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[2]));
        // Only after the permissions come back does the app start its ACTION_PICK for the gallery.
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0042.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Adds a row to the media store. The row's DATA column gives the file path that the app
        // will read for the picked image.
        Uri picked = holder.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File stored;
        try (Cursor row = holder.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            stored = new File(row.getString(0));
        }
        // Creates the folders so the stream below can open the file.
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            // Writes a real 64 by 48 JPEG at quality 90, so the app has an image it can decode for
            // the preview and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the picked URI is what makes the app load the image and show the preview.
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, compose.getView().findViewById(R.id.seltemex_diag_img_preview_parent).getVisibility());

        ((TextView) compose.getView().findViewById(R.id.seltemex_diag_write_et)).setText("Smoker's ready at South Lamar");
        compose.getView().findViewById(R.id.seltemex_diag_write_btn_post).performClick();
        AppHost.await("the photo post", () -> "Smoker's ready at South Lamar".equals(social.posts().get(0).get("post")));
        // The app writes its upload to fan_post.jpg in the external files folder. Those bytes must
        // equal the photo the store keeps under the post's "img" key.
        byte[] sent = Files.readAllBytes(new File(holder.getExternalFilesDir(null), "fan_post.jpg").toPath());
        assertArrayEquals(sent, social.photos.get((String) social.posts().get(0).get("img")));
        // The new photo post must end up as the top row of the wall.
        AppHost.await("the photo post on top", () -> AppHost.findText(posts().getChildAt(0), "Smoker's ready at South Lamar") != null);
    }

    @Test
    public void photoGalleryLikeAndShare() throws Exception {
        SeltemexMainFragment wall = openWall();
        SocialApi social = AppHost.backend().social();
        // Switches the wall to its Photos tab.
        AppHost.findText(wall.getView().findViewById(R.id.section_tab_layout), "Photos").performClick();
        // Counts posts with a non-empty "img"; the Photos grid shows one item for each of them.
        long withPhoto = social.posts().stream().filter(p -> !"".equals(p.get("img"))).count();
        // The pager's second child holds the Photos page's recycler.
        RecyclerView grid = ((android.support.v4.view.ViewPager) wall.getView().findViewById(R.id.viewpager))
                .getChildAt(1).findViewById(R.id.seltemex_recycler);
        // The photos load asynchronously, so this waits until the grid's count equals the number
        // of posts with a photo.
        AppHost.await("the photos", () -> grid.getAdapter().getItemCount() == withPhoto);
        // Laid out so the first grid cell exists to be tapped.
        AppHost.laidOut(grid, 1920);
        grid.getChildAt(0).findViewById(R.id.ivImage).performClick();
        AppHost.await("the gallery", () -> AppHost.shown(holder) instanceof FanPostGalleryFragment);
        View gallery = AppHost.shown(holder).getView();
        // The first post with a photo in store order is the newest, the one in the grid's first
        // cell. The gallery shows its words.
        Map<String, Object> newest = social.posts().stream().filter(p -> !"".equals(p.get("img"))).findFirst().get();
        assertEquals(newest.get("post"), ((TextView) gallery.findViewById(R.id.gallery_view_tv_desc)).getText().toString());

        // like the photo, then take the like back
        android.widget.ImageView like = gallery.findViewById(R.id.gallery_view_btn_like);
        like.performClick();
        // The like button's drawable resource changes between the liked and disliked icons, which
        // is how the state is checked.
        AppHost.await("the like", () -> Shadows.shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_fav_bordered_liked);
        assertTrue(((List<?>) post(social, (String) newest.get("post")).get("likes")).contains("1001"));
        like.performClick();
        AppHost.await("the unlike", () -> Shadows.shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_fav_bordered_disliked);
        assertTrue(!((List<?>) post(social, (String) newest.get("post")).get("likes")).contains("1001"));

        // share: the photo is loaded, then Share offers it to other apps with the post's words
        gallery.findViewById(R.id.gallery_view_btn_share).performClick();
        // Share first loads the photo and then shows a list dialog, so this waits for that dialog.
        AppHost.await("the share dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the share dialog passes the photo to other apps.
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = Shadows.shadowOf(holder).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text carries the
        // post's words.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains((String) newest.get("post")));
    }
}
