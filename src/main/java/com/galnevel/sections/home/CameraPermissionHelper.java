package com.galnevel.sections.home;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
    /**
     * Request code 6 used below must match the one checked in handlePermissionResult.
     */
    private static final String[] permissions = { Manifest.permission.CAMERA };

    // Check to see we have the necessary permissions for this app, and ask for them if we don't.
    static void requestCameraPermission(ScannerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.startScan();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(activity,permissions,6);
        }

    }

    // Start scanning once the camera permission request has been granted.
    static void handlePermissionResult(ScannerActivity activity, int requestCode,
                                       int[] grantResults) {
        // Results from other request codes, or a denial, leave scanning stopped.
        if (requestCode == 6 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.startScan();
        }

    }


}
