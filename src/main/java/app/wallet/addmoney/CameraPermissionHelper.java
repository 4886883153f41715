/*
 * Checks the camera permission with PermissionsDispatcher's helpers and calls the fragment's
 * openQrScanner once the permission is held or newly granted. Request code 12 ties the permission
 * request to its result.
 */
package app.wallet.addmoney;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {
        Manifest.permission.CAMERA
    };

    static void requestCameraAccess(AddMoneyFragment parent) {
        if (PermissionUtils.hasSelfPermissions(parent.getActivity(), CAMERA_PERMISSIONS)) {
            parent.openQrScanner();
        } else {
            // Asked through the fragment so the result comes back to its
            // onRequestPermissionsResult.
            parent.requestPermissions(CAMERA_PERMISSIONS, 12);
        }
    }

    static void handlePermissionResult(AddMoneyFragment parent, int requestCode,
        int[] grantResults) {
        // Results for other requests are ignored.
        if (requestCode != 12) {
            return;
        }

        //Continue with the scan itself.
        boolean isGranted = PermissionUtils.verifyPermissions(grantResults);
        // A denial ends here without any message.
        if (isGranted) {
            parent.openQrScanner();
        }
    }
}
