/*
 * Drives the Scan tab in Robolectric with a typed code standing in for the camera. Each test
 * starts at the holder and feeds codes through scan. scan returns to the home screen, opens the
 * scanner activity, types into its form, and hands the capture activity's result back to the
 * holder. Link codes are checked against the screen or message the app shows afterwards. A JSON
 * table code must open the outlet with its table, and a points code must credit the backend fan
 * exactly once.
 */
package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.promos.PromoDetailFragment;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.WebBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Scan tab: a typed code stands in for the camera's scan. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void qrCodeLinksOpenWhatTheServerNames() throws Exception {
        // The same holder serves all four scans, because scan backs out to the home screen before
        // each code goes in.
        HolderActivity holder = AppHost.startToHolder();
        scan(holder, "https://www.smokinjoes.example/qr/welcome");
        // The title check keeps any older latest dialog from passing the wait; only the dialog
        // titled Home ends it.
        AppHost.await("the message", () -> ShadowDialog.getLatestDialog() != null
                && "Home".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        // Dismissed so the message does not lie over the next scan.
        message.dismiss();

        scan(holder, "https://www.smokinjoes.example/qr/menu");
        AppHost.await("the menu page", () -> AppHost.shown(holder) instanceof WebBrowserFragment);
        // The page opened is the address read from the fragment's arguments, not the scanned one:
        // /qr/menu leads to /menu.
        assertEquals("https://www.smokinjoes.example/menu", AppHost.shown(holder).getArguments().getString("DATA_BUNDLE_WEB_URL"));

        scan(holder, "https://www.smokinjoes.example/qr/cobbler");
        AppHost.await("the special", () -> AppHost.shown(holder) instanceof PromoDetailFragment);

        // An unknown link opens no screen; only a toast with this text answers it.
        scan(holder, "https://www.smokinjoes.example/qr/nothing");
        AppHost.await("the refusal", () -> "This QR code is not recognised.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tableCodeOpensTheOutletAndPointsCodeAddsPointsOnce() throws Exception {
        HolderActivity holder = AppHost.startToHolder();
        // Signing up first gives the greeting a name and gives the points a fan to be credited to.
        AppHost.signUp(holder, "5125550251", "Sam");

        // A table code is a JSON object with outlet, app tab, table name and table id.
        scan(holder, "{\"outlet_id\":\"401\",\"apptab_id\":\"102\",\"name\":\"Table 7\",\"table_id\":\"7\"}");
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Hey Sam! Welcome to Smokin Joes, Smokin Joes. You are seated at Table 7. What would you like to do?",
                ((TextView) options.findViewById(R.id.tvMessage)).getText().toString());
        // Choosing the order option and then Okay opens the outlet, which receives the scanned
        // table id 7 in its arguments.
        options.findViewById(R.id.rbOrderFood).performClick();
        options.findViewById(R.id.btnOkay).performClick();
        AppHost.idle();
        Fragment outlet = AppHost.shown(holder);
        assertEquals("7", ((com.galnevel.datamodel.entities.OutletTableDetails) outlet.getArguments()
                .getParcelable("outlet_table_data")).getTableId());

        // The points dialog is found by its fragment tag, so the wait polls the fragment manager
        // for it.
        scan(holder, "SJ-BRISKET-50");
        AppHost.await("points dialog", () -> holder.getSupportFragmentManager().findFragmentByTag("scan_dialog") != null);
        CodeRedeemDialog earned = (CodeRedeemDialog) holder.getSupportFragmentManager().findFragmentByTag("scan_dialog");
        assertNotNull(AppHost.findText(earned.getDialog().getWindow().getDecorView(), "50"));
        // the points go to the fan's balance, which the app takes up
        assertEquals(50, points("5125550251"));
        // The backend balance is read directly above; the app's own figure lives in a static field
        // and is polled until it too reads 50.
        AppHost.await("the balance", () -> WalletHistoryManager.userPoints == 50);
        earned.dismiss();

        // a code already used is refused and adds nothing
        scan(holder, "SJ-BRISKET-50");
        // The refusal is looked for anywhere in the holder's window, and the backend balance must
        // still read 50 after it.
        AppHost.await("refusal", () -> AppHost.findText(holder.getWindow().getDecorView(), "This code has already been used.") != null);
        assertEquals(50, points("5125550251"));
    }

    private static int points(String phone) throws Exception {
        // Reads the fan record for this phone from the test backend and takes its points field as
        // an int.
        return AppHost.backend().fan(phone).get("points").getAsInt();
    }

    /** Opens the Scan tab, types the code into the scanner and sends it back as a scan does. */
    private static void scan(HolderActivity holder, String code) throws Exception {
        // Back is pressed until the home screen shows, so the Scan tab is always opened from the
        // same place.
        while (!(AppHost.shown(holder) instanceof com.galnevel.sections.home.HomeFragment)) {
            holder.onBackPressed();
            AppHost.idle();
        }
        AppHost.openTab(holder, "Scan");
        Intent scanner = AppHost.nextScreen(holder);
        // No screen started means the tab asked for something first; once it is allowed, the tab's
        // next screen is read again.
        if (scanner == null) {
            AppHost.allowWhatItAsks(holder);
            AppHost.idle();
            scanner = AppHost.nextScreen(holder);
        }
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // The form is the first child of the content root, with the text field at index 1 and the
        // send button at index 2; the lookup is by position only.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(code);
        form.getChildAt(2).performClick();
        // The capture activity's result code and Intent go back to the holder as the result for
        // the scanner Intent, as on a real finish.
        shadowOf(holder).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppHost.idle();
    }
}
