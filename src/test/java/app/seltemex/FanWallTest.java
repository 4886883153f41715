package app.seltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SocialApi;

/** The fan wall (tab 12) of a signed-in fan: its posts and photos, a new post. */
@RunWith(RobolectricTestRunner.class)
public class FanWallTest {

    private HolderActivity holder;

    private RecyclerView posts() {
        RecyclerView list = AppHost.shown(holder).getView().findViewById(R.id.seltemex_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private SeltemexMainFragment openWall() throws Exception {
        holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        SeltemexMainFragment wall = (SeltemexMainFragment) AppHost.openTab(holder, "Fan Wall");
        AppHost.await("the wall's posts", () -> posts().getAdapter() != null && posts().getAdapter().getItemCount() > 0);
        posts().setItemAnimator(null);
        return wall;
    }

    @Test
    public void postsOnTheWall() throws Exception {
        openWall();
        SocialApi social = AppHost.backend().social();
        assertEquals(social.posts().size(), posts().getAdapter().getItemCount());
        assertTrue(AppHost.findText(posts(), "Rib Tuesday with the whole team.") != null);

        // like the photo post, then take the like back
        posts().getChildAt(0).findViewById(R.id.row_fw_post_like).performClick();
        AppHost.await("the like", () -> "2".contentEquals(((TextView) posts().getChildAt(0).findViewById(R.id.row_fw_like_counts)).getText()));
        assertEquals(java.util.Arrays.asList("1", "1001"), social.posts().get(0).get("likes"));
        posts().getChildAt(0).findViewById(R.id.row_fw_post_like).performClick();
        AppHost.await("the unlike", () -> "1".contentEquals(((TextView) posts().getChildAt(0).findViewById(R.id.row_fw_like_counts)).getText()));
        assertEquals(java.util.Arrays.asList("1"), social.posts().get(0).get("likes"));

        // an empty post is refused with the app's message; a written one goes to the top
        AppHost.shown(holder).getView().findViewById(R.id.seltemex_btn_compose).performClick();
        AppHost.idle();
        DialogFragment compose = (DialogFragment) holder.getFragmentManager().findFragmentByTag("post_dialog");
        compose.getView().findViewById(R.id.seltemex_diag_write_btn_post).performClick();
        assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());
        ((TextView) compose.getView().findViewById(R.id.seltemex_diag_write_et)).setText("Pulled pork Friday, who's in?");
        compose.getView().findViewById(R.id.seltemex_diag_write_btn_post).performClick();
        AppHost.await("the new post", () -> "Pulled pork Friday, who's in?".equals(social.posts().get(0).get("post")));
        assertEquals("Dana", social.posts().get(0).get("by"));
        AppHost.await("the new post on top", () -> posts().getChildCount() == 3
                && AppHost.findText(posts().getChildAt(0), "Pulled pork Friday, who's in?") != null);
    }
}
