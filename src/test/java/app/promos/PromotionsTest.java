/*
 * Robolectric UI tests for two promotion tabs, the specials list and the searchable promotions
 * list, driven through AppHost helpers. Each test starts its own holder activity, opens a tab by
 * its label and lays views out so their rows exist. After each tap it idles the main looper so
 * fragment changes are done before AppHost.shown is read. The first test goes from a special's
 * detail to its photo viewer, then handles a push message that reloads specials from the backend.
 * The second searches, opens a detail and checks its share chooser and buy link.
 */
package app.promos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.push.GalnevelFirebaseMessagingService;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.WebBrowserFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tab 7 "Specials" (retail promotions) and tab 16 "Promotions" (list with search). */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Test
    public void specialsListDetailPhotoAndAPushedSpecial() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        PromosFragment specials = (PromosFragment) AppHost.openTab(holder, "Specials");
        // The recycler is laid out at a height of 4000 so its adapter rows exist as child views,
        // which findText and performClick can reach.
        RecyclerView rows = AppHost.laidOut(specials.getView().findViewById(R.id.frag_promos_recycler), 4000);
        // The backend that AppHost serves holds two specials at the start, so any change to that
        // seed data changes this count.
        assertEquals(2, rows.getAdapter().getItemCount());
        AppHost.findText(rows, "Tuesday Rib Night").performClick();
        // Runs the queued main-looper work, so the detail fragment's transaction is committed
        // before AppHost.shown reads it.
        AppHost.idle();
        View detail = AppHost.shown(holder).getView();
        assertTrue(AppHost.shown(holder) instanceof RetailPromoDetailFragment);
        assertEquals("Tuesday Rib Night", ((TextView) detail.findViewById(R.id.row_retail_promo_title)).getText().toString());
        detail.findViewById(R.id.frag_promo_detail_img).performClick();
        // The shadow activity records the started intent instead of launching it, so the photo tap
        // is checked by the component class name it targets.
        assertEquals(PhotoViewerFragment.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());

        // a push about special 2 refreshes the specials from the backend and opens that one
        Map<String, String> data = new HashMap<>();
        // Both tab keys point at tab 108 and the id picks special 2; the last assertion expects
        // that same tab id in the refresh request.
        data.put("apptab_id", "108");
        data.put("tab_id", "108");
        data.put("id", "2");
        data.put("message", "Burnt ends tonight");
        // The message goes straight to onMessageReceived on a service that Robolectric set up, the
        // entry point the messaging library calls for a push.
        Robolectric.setupService(GalnevelFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
        AppHost.idle();
        // The push first shows as a dialog, and only tapping its Okay button goes on to the
        // special.
        Dialog push = AppHost.lastDialogWith(R.id.btnOkay);
        push.findViewById(R.id.btnOkay).performClick();
        // The pushed special opens only after an asynchronous reload, so this polls. Its title
        // comes from the backend data, not from the push's message text.
        AppHost.await("the pushed special", () -> AppHost.shown(holder) instanceof RetailPromoDetailFragment
                && "Burnt Ends Friday".contentEquals(((TextView) AppHost.shown(holder).getView()
                .findViewById(R.id.row_retail_promo_title)).getText()));
        // listsAsked keeps list requests in order, so the last entry must be the reload the push
        // caused, as kind and tab id.
        List<String> asked = AppHost.backend().content.listsAsked;
        assertEquals("Promotion:108", asked.get(asked.size() - 1));
    }

    @Test
    public void promotionsSearchShareAndBuyLink() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        PromoListFragment promos = (PromoListFragment) AppHost.openTab(holder, "Promotions");
        ListView list = promos.getView().findViewById(R.id.promos_list);
        // The backend starts with five promotions.
        assertEquals(5, list.getAdapter().getCount());

        EditText search = promos.getView().findViewById(R.id.EditText_search);
        search.setText("brunch");
        // IME_NULL runs the search field's editor-action listener the way pressing Enter does.
        search.onEditorAction(EditorInfo.IME_NULL);
        assertEquals(holder.getString(R.string.no_match_found), ShadowToast.getTextOfLatestToast());
        // A search with no match shows a toast and leaves all five rows, instead of emptying the
        // list.
        assertEquals(5, list.getAdapter().getCount());
        search.setText("cobbler");
        search.onEditorAction(EditorInfo.IME_NULL);
        // Only one promotion matches "cobbler", so the adapter narrows to a single row.
        assertEquals(1, list.getAdapter().getCount());

        // Without a layout the list has no child at index 0 for performItemClick to pass.
        AppHost.laidOut(list, 2000);
        // Position 0 and id 0 go straight to the list's item-click listener, which opens that
        // promotion's detail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.idle();
        assertTrue(AppHost.shown(holder) instanceof PromoDetailFragment);
        View detail = AppHost.shown(holder).getView();
        assertEquals("Free Peach Cobbler", ((TextView) detail.findViewById(R.id.TextView_promoTitle)).getText().toString());

        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "Share";
        // Registers one activity for a plain-text ACTION_SEND in the shadow package manager, so a
        // text share has a handler to offer.
        shadowOf(holder.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
        detail.findViewById(R.id.promo_share_layout).performClick();
        // The share tap starts a chooser rather than a direct send intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(holder).getNextStartedActivity().getAction());

        detail.findViewById(R.id.promo_buy_tkt_layout).performClick();
        AppHost.idle();
        Fragment web = AppHost.shown(holder);
        assertTrue(web instanceof WebBrowserFragment);
        // The buy link opens inside the app in WebBrowserFragment, with the address passed under
        // the DATA_BUNDLE_WEB_URL argument.
        assertEquals("https://smokinjoes.example/order/family-pack", web.getArguments().getString("DATA_BUNDLE_WEB_URL"));
    }
}
