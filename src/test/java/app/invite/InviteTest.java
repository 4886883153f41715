/*
 * Tests inviting the device's contacts by free SMS from refer and earn. DeviceContacts is
 * registered under the contacts authority and answers every query with the same three contacts.
 * The test signs in, opens refer and earn from the wallet money tab, moves to the invite screen
 * and grants what the app asks for. It then checks the toast for an empty selection and that the
 * backend received an SMS with the invite code for each chosen contact.
 */
package app.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.points.ReferEarnFragment;

/** Inviting the phone's contacts by free SMS, from refer and earn. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /** The device's contacts, as its contacts provider holds them. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds rows with exactly the requested columns, ignoring the URI, selection,
            // arguments and sort order.
            MatrixCursor rows = new MatrixCursor(projection);
            String[][] contacts = {{"Ana Reyes", "5125550111"}, {"Ben Ortiz", "5125550122"}, {"Voicemail", "123"}};
            for (String[] contact : contacts) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The phone number column gets the number; every other requested column gets
                    // the name.
                    row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? contact[1] : contact[0];
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteContactsBySmsFromReferAndEarn() throws Exception {
        // Registers the provider before the app starts, so the app's contacts queries reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        HolderActivity holder = AppHost.startToHolder();
        AppHost.signIn(holder, "5125550188", "brisket42");
        WalletMoneyFragment wallet = (WalletMoneyFragment) AppHost.openTab(holder, "Wallet Money");
        ViewPager pages = wallet.getView().findViewById(R.id.wallet_money_pager);
        AppHost.await("the wallet pages", () -> pages.getAdapter() != null);
        // Refer and earn is the third pager page, index 2; instantiateItem then returns that
        // already created fragment.
        pages.setCurrentItem(2);
        AppHost.idle();
        ReferEarnFragment refer = (ReferEarnFragment) pages.getAdapter().instantiateItem(pages, 2);
        refer.getView().findViewById(R.id.tvShareCode).performClick();
        AppHost.await("the invite screen", () -> AppHost.shown(holder) instanceof InviteContactsFragment);
        View invite = AppHost.shown(holder).getView();
        assertEquals("DANA01", ((android.widget.TextView) invite.findViewById(R.id.tvInviteCode)).getText().toString());

        invite.findViewById(R.id.btSendFreeSMS).performClick();
        // Grants the permissions the app requested, then idles so the contacts load.
        AppHost.allowWhatItAsks(holder);
        AppHost.idle();
        RecyclerView rows = AppHost.laidOut(invite.findViewById(R.id.recycler_contacts), 2000);
        // the short number is no phone number
        assertEquals(2, rows.getAdapter().getItemCount());

        invite.findViewById(R.id.btInviteContacts).performClick();
        assertEquals(holder.getString(R.string.error_msg_no_contact_chosen), ShadowToast.getTextOfLatestToast());

        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        invite.findViewById(R.id.btInviteContacts).performClick();
        AppHost.await("the invites sent", () -> !(AppHost.shown(holder) instanceof InviteContactsFragment));
        // Each chosen number received one SMS; the first one's text carries the invite code.
        assertTrue(AppHost.backend().money().smsTo("5125550111").get(0).contains("DANA01"));
        assertEquals(1, AppHost.backend().money().smsTo("5125550122").size());
    }
}
