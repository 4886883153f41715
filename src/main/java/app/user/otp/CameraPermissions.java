/*
 * Launches the fragment's camera capture at once when camera permission is already granted;
 * otherwise it asks the system for that permission under request code 15.
 */
package app.user.otp;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[]{android.Manifest.permission.CAMERA};

    static void askCameraPermission(UserPrimaryDetailsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.launchCamera();
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, 15);
        }
    }
}
