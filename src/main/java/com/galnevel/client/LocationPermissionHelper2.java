/*
 * Checks the fine location permission for the splash screen. If it is already granted,
 * initialization starts at once; otherwise the system prompt is shown, and onPermissionResult
 * later sends the answer to either initializeGalnevel or the denial dialog.
 */
package com.galnevel.client;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the fine location permission for the splash screen and handles the user's answer.
 */
final class LocationPermissionHelper2 {
    private static final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    static void requestLocationPermission(SplashScreen activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.initializeGalnevel();
            return;
        }
        // Request code 3 must match the check in onPermissionResult, or the user's answer is
        // ignored there.
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, 3);
    }

    static void onPermissionResult(SplashScreen activity, int requestCode, int[] grantResults) {
        if (requestCode == 3) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.initializeGalnevel();
            } else {
                activity.showPermissionDeniedDialog();
            }
        }
    }
}
