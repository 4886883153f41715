package com.galnevel.client;

import android.Manifest;
import android.os.Bundle;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Manages location permission request flow and starts {@link SplashScreen}
 */
final class LocationPermissionHelper {
    //region Fields

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // Pending initialization, run once the permission result arrives.
    private static GrantableRequest pendingCallback;

    //endregion

    //region Lifecycle

    /**
     * Verifies location request permission and requests it if needed prior to running initialization action defined
     * within the activity itself.
     *
     * @param activity     Target activity
     * @param savedBundle Saved instance state
     */
    static void requestLocationPermissionAndInit(SplashScreen activity, Bundle savedBundle) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.initializeGalnevel();
        } else {
            pendingCallback = new PendingInitCallback(activity, savedBundle);
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERMISSIONS,
                    2
            );
        }
    }

    /**
     * Handles location permission result triggering initialization when granted or
     * {@link SplashScreen#showPermissionDeniedDialog()} when denied.
     *
     * @param activity     Target activity
     * @param requestCode  Request code (expected to be 2)
     * @param grantResults Permission grant results
     */
    static void onPermissionResult(SplashScreen activity, int requestCode, int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.grant();
                }
            } else {
                activity.showPermissionDeniedDialog();
            }
            pendingCallback = null;
        }
    }

    private static final class PendingInitCallback implements GrantableRequest {
        //region Fields

        private final WeakReference<SplashScreen> activityRef;
        private final Bundle savedBundle;

        //endregion

        //region Lifecycle

        private PendingInitCallback(SplashScreen activity, Bundle bundle) {
            activityRef = new WeakReference<>(activity);
            this.savedBundle = bundle;
        }

        //endregion

        //region PermissionCallback implementation

        @Override
        public void grant() {
            SplashScreen activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.initializeGalnevel();
        }

        //endregion
    }

    //endregion
}
