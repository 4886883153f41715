package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import app.ui.location.AboutAppFragment;

/** Locations tab (19): the outlets, the city filter, the nearby sort and an outlet's details. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Test
    public void outletsFilterByCitySortByDistanceAndOpenTheirDetails() throws Exception {
        // a spinner reports a selection only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            run();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void run() throws Exception {
        // a phone: the call button is shown only where the device can call
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        HolderActivity holder = AppHost.startToHolder();
        // the device has its GPS on but no fix yet
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(device);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppHost.openTab(holder, "Locations");
        settle(holder);
        assertEquals("[Downtown, South Lamar, Pearl District]", branches(holder));

        // the city filter
        Spinner cities = holder.findViewById(R.id.wallet_dialog_loc_spinner);
        cities.setSelection(2);
        settle(holder);
        assertEquals("San Antonio", cities.getSelectedItem());
        assertEquals("[Pearl District]", branches(holder));

        // the outlet's details: the data's setting asks for the about screen
        AppHost.findText(rows(holder), "Pearl District").performClick();
        settle(holder);
        assertTrue(AppHost.shown(holder) instanceof AboutAppFragment);
        assertTrue(((TextView) holder.findViewById(R.id.frag_abt_address)).getText().toString().startsWith("312 Pearl Pkwy"));
        // directions with no fix yet: the app's own message
        holder.findViewById(R.id.frag_abt_btn_map).performClick();
        AppHost.await("the location answer", () -> "Location Service is Disabled".equals(ShadowToast.getTextOfLatestToast()));
        holder.findViewById(R.id.frag_abt_btn_call).performClick();
        Intent call = shadowOf(holder).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 210 555 0123", call.getData().toString());
        holder.findViewById(R.id.frag_abt_btn_mail).performClick();
        Intent mail = shadowOf(holder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:pearl@smokinjoes.example", mail.getData().toString());

        // back to all cities, in name order; the device finds itself near the Pearl
        holder.onBackPressed();
        settle(holder);
        ((Spinner) holder.findViewById(R.id.wallet_dialog_loc_spinner)).setSelection(0);
        settle(holder);
        assertEquals("[Downtown, South Lamar, Pearl District]", branches(holder));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.4406);
        here.setLongitude(-98.4791);
        here.setTime(System.currentTimeMillis());
        gps.simulateLocation(here);
        settle(holder);
        holder.findViewById(R.id.wallet_switch_loc).performClick();
        settle(holder);
        assertEquals("Nearby On", ((TextView) holder.findViewById(R.id.wallet_switch_loc)).getText().toString());
        assertEquals("[Pearl District, South Lamar, Downtown]", branches(holder));
        assertEquals(View.VISIBLE, rows(holder).getChildAt(0).findViewById(R.id.tvDistanceFromCurrentLocation).getVisibility());
    }

    /** Lays the screen out and lets what that starts (a spinner's selection, animations) finish. */
    private static void settle(HolderActivity holder) {
        rows(holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecyclerView rows(HolderActivity holder) {
        AppHost.laidOut(holder.getWindow().getDecorView(), 1920);
        return holder.findViewById(R.id.locations_recycler);
    }

    private static String branches(HolderActivity holder) {
        RecyclerView list = rows(holder);
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.row_wallet_loc_branch)).getText());
        }
        return out.append(']').toString();
    }
}
