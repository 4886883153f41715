package app.profile;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
  private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

  static void requestCameraPermission(UpdateProfileFragment updateProfileFragment) {
    // When PermissionUtils.hasSelfPermissions returns true the picture is taken at once. Otherwise the camera permission is
    // requested with code 17, which the result callback receives.
    if (PermissionUtils.hasSelfPermissions(updateProfileFragment.getActivity(), CAMERA_PERMISSIONS)) {
      updateProfileFragment.dispatchTakePictureIntent();
    } else {
      updateProfileFragment.requestPermissions(CAMERA_PERMISSIONS, 17);
    }
  }
}
