/*
 * Routes a runtime-permission result with request code 13 to ZaltaVoTabsFragment.openCamera,
 * calling it only when PermissionUtils verifies the granted results; other request codes are
 * ignored.
 */
package com.galnevel.zaltavo;

import permissions.dispatcher.PermissionUtils;

final class ZaltaVoPermissions {
    static {
        String[] permissions = new String[1];
        permissions[0] = "android.permission.CAMERA";
    }

    static void handlePermissionResult(ZaltaVoTabsFragment target, int requestCode, int[] results) {
        switch (requestCode) {
            case 13:
                if ( PermissionUtils.verifyPermissions(results)) {
                    target.openCamera();
                }
                break;
        }

    }
}
