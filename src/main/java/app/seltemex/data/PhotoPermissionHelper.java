package app.seltemex.data;

import android.Manifest;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Starts the camera or gallery pick only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted;
 * otherwise both are requested together with request code 10, even for the gallery, and the pick
 * goes on once the dialog hears they were granted.
 */
final class PhotoPermissionHelper {
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // The pick waiting for the permission result.
    private static PermissionRetryCallback pendingRequest;

    static void runWithPhotoPermissions(
            PostDialogFragment fragment,
            boolean haveImage,
            boolean isCamera) {
        final Context context = fragment.getActivity();
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, PERMISSIONS)) {
            fragment.pickImage(haveImage, isCamera);
        } else {
            pendingRequest = new PermissionRetryCallback(fragment, haveImage, isCamera);
            fragment.requestPermissions(PERMISSIONS, 10);
        }
    }

    static void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == 10) {
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
                pendingRequest.proceed();
            }
            pendingRequest = null;
        }
    }

    private static final class PermissionRetryCallback implements permissions.dispatcher.PermissionRequest {
        /**
         * Held weakly so a pending retry does not keep a closed dialog alive; the pick is skipped
         * once the dialog is gone.
         */
        private final WeakReference<PostDialogFragment> dialogRef;
        private final boolean hasImage;
        private final boolean useCamera;

        @Override
        public void proceed() {
            final PostDialogFragment dialog = dialogRef.get();
            if (dialog == null) return;
            dialog.pickImage(hasImage, useCamera);
        }

        @Override
        public void cancel() {
        }

        private PermissionRetryCallback(PostDialogFragment dialog, boolean haveImage, boolean isCamera) {
            this.dialogRef = new WeakReference<>(dialog);
            this.hasImage = haveImage;
            this.useCamera = isCamera;
        }
    }
}
