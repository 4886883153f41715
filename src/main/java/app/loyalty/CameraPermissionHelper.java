package app.loyalty;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
  private static final String[] cameraPermissions =
      new String[]{Manifest.permission.CAMERA};

  /**
   * Starts the scanner if the camera permission is granted, otherwise asks for it.
   */
  static void requestCameraPermission(LoyaltyRedeemFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), cameraPermissions)) {
      fragment.startQrScanner();
    } else
      fragment.requestPermissions(cameraPermissions, 7);
  }

  static void handlePermissionResult(LoyaltyRedeemFragment fragment, int requestCode, int[] grantResults) {
    if (requestCode == 7 && PermissionUtils.verifyPermissions(grantResults)) {
      fragment.startQrScanner();
    }
  }

}
