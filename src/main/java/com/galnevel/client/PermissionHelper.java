/*
 * Requests the location and camera permissions for HolderActivity and routes the outcome. If a
 * permission is already held, the follow-up action runs at once. Otherwise a system request is
 * made with request code 0 for location or 1 for camera, and handlePermissionResult maps those
 * same codes back to restarting the activity or opening the QR scanner, or to a denial dialog.
 */
package com.galnevel.client;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    private static final String[] fineLocationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * requests location permission
     */
    static void requestLocationPermission(final HolderActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, fineLocationPermissions)) {
            activity.restartActivity();
        } else {
            ActivityCompat.requestPermissions(activity, fineLocationPermissions, 0);
        }
    }

    /**
     * requests camera permission
     */
    static void requestCameraPermission(final HolderActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.openQrScanner();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 1);
        }
    }

    static void handlePermissionResult(HolderActivity activity, int requestCode, int[] grantResults) {
        // Codes other than 0 and 1 fall through with no action, so a new request code needs its
        // own case here.
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // restart activity
                    activity.restartActivity();
                } else {
                    activity.showPermissionDeniedDialog();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                   activity.openQrScanner();
                } else {
                    activity.showPermissionDeniedDialogAlt();
                }
                break;
        }
    }
}
