/*
 * Asks for camera access on behalf of LocationSelectionFragment and opens its QR scanner, either
 * at once when access is already held or after the fragment relays a grant result carrying request
 * code 4.
 */
package com.galnevel.sections.catalog;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

  private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
  private static final int REQUEST_CAMERA_PERMISSION = 4;

  static void requestCameraPermission(LocationSelectionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS)) {
        fragment.openQrScanner();
    } else {
      fragment.requestPermissions(PERMISSIONS, REQUEST_CAMERA_PERMISSION);
    }
  }

  /**
   * Results for any other request code are ignored, and a denied result leaves the scanner closed.
   */
  static void onRequestPermissionsResult(LocationSelectionFragment fragment, int requestCode,
                                         int[] grantResults) {
    if (requestCode != REQUEST_CAMERA_PERMISSION) {
      return;
    }

    if (PermissionUtils.verifyPermissions(grantResults)) {
        fragment.openQrScanner();
    }
  }
}
