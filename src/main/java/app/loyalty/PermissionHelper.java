/*
 * Gates the punch card's scanner behind the camera permission: it launches the scanner at once
 * when the permission is already held, otherwise requests it under code 8, and launches on a
 * granted result for that code.
 */
package app.loyalty;

import android.Manifest;

final class PermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };

    static void requestCameraPermission(PunchCardFragment fragment) {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.launchScanner();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, 8);
        }
    }

    static void onPermissionResult(PunchCardFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == 8 && permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
            fragment.launchScanner();
        }
    }
}
