/*
 * Camera permission gate for the scan screen: openCamera runs at once if the permission is held,
 * or otherwise after the user grants it.
 */
package app.wallet.points;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class WalletScanPermissions {
    static final int REQUEST_CODE_CAMERA_FEATURE = 1;
    /**
     * Kept distinct from REQUEST_CODE_CAMERA_FEATURE, which tags the capture result, so a
     * permission answer and a scan result cannot be mistaken for each other.
     */
    private static final int REQUEST_CODE_CAMERA = 11;
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    static void requestCameraPermission(WalletScanFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.openCamera();
        } else {
            fragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    static void onCameraPermissionResult(WalletScanFragment fragment,
                                         int requestCode, int[] grantResults) {
        // A denial, or an answer for another request code, opens nothing and shows nothing.
        if (requestCode == REQUEST_CODE_CAMERA
                && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.openCamera();
        }
    }
}
