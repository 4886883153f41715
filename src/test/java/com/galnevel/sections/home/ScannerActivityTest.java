/*
 * Starts ScannerActivity directly through Robolectric and feeds codes to it through the
 * CaptureActivity it launches for each scan. The test then checks the scanned and unsaved counts
 * and the exported CSV. scan takes the intent the scanner started, builds the capture screen from
 * it, types into its form and submits. It then hands the capture's result back to the scanner. The
 * order matters, because each scan button click must be followed by one scan call.
 */
package com.galnevel.sections.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bulk scanner, which nothing in the app opens: started by name, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void typedScansEndUpInTheCsvFile() throws Exception {
        // The app is started through AppHost first, before the scanner is built on its own.
        AppHost.startToHolder();
        // a device with a camera, whose permission the user allows when asked
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();

        scanner.findViewById(R.id.act_scanner_scan_btn).performClick();
        // The first scan click asks for the camera permission, which AppHost grants so the capture
        // screen can be started.
        AppHost.allowWhatItAsks(scanner);
        // An empty code is refused on the capture screen, so the scanned count stays at 0.
        scan(scanner, "");
        assertEquals("0", text(scanner, R.id.act_scanner_tv_items_scanned));
        scanner.findViewById(R.id.act_scanner_scan_btn).performClick();
        scan(scanner, "BOX-1001");
        scanner.findViewById(R.id.act_scanner_scan_btn).performClick();
        scan(scanner, "BOX-1002");
        assertEquals("2", text(scanner, R.id.act_scanner_tv_items_scanned));

        // Export writes the file named below into the public Downloads directory.
        scanner.findViewById(R.id.act_scanner_scan_export_btn).performClick();
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export_maruti.csv");
        // The file holds a leading comma, then each scanned code joined by commas. Exporting also
        // resets the unsaved count to 0.
        assertEquals(",BOX-1001,BOX-1002", new String(Files.readAllBytes(csv.toPath())));
        assertEquals("0", text(scanner, R.id.act_scanner_tv_items_unsaved));
    }

    /** Types the code into the scanner; an empty code is refused there and nothing comes back. */
    private static void scan(ScannerActivity scanner, String code) {
        // getNextStartedActivity removes the intent it returns, so each call reads the capture
        // screen started by the latest scan click.
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        // The capture form is read by child position: child 1 is the code field and child 2 is the
        // submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        EditText field = (EditText) form.getChildAt(1);
        field.setText(code);
        form.getChildAt(2).performClick();
        // For an empty code, the field shows an error and no result is passed back. The scanner's
        // counts therefore stay unchanged.
        if (code.isEmpty()) {
            assertEquals("Enter the code", String.valueOf(field.getError()));
            return;
        }
        // Passes the capture's result code and intent to the scanner as the result of the intent
        // it started.
        shadowOf(scanner).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
