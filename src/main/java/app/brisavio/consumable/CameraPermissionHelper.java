/*
 * Routes the scan request through the camera permission, opening the scanner at once when granted
 * or after the user grants it.
 */
package app.brisavio.consumable;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

// Opens the QR scanner once the camera permission is granted.
final class CameraPermissionHelper {

    /**
     * Must match between the request and the result check; a denial does nothing.
     */
    private static final int        REQUEST_CODE    = 5;
    private static final String[]   PERMISSIONS     = {
            Manifest.permission.CAMERA
    };

    static void launchScannerOrRequest(BrisaVioConsumeFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS)) {
            fragment.launchQrScanner();
        } else {
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onPermissionResult(BrisaVioConsumeFragment fragment, int requestCode,
                                   int[] grantResults) {
        if (requestCode == REQUEST_CODE && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.launchQrScanner();
        }
    }
}
