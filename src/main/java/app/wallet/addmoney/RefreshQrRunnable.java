/*
 * Posted to the UI thread by RefreshQrTask, it asks UserController to set the owner fragment's QR
 * image view from the task's fan id and the owner's app id, passing 300.
 */
package app.wallet.addmoney;

import com.galnevel.user.helper.UserController;

class RefreshQrRunnable implements Runnable {
    private final RefreshQrTask referenceTask;

    RefreshQrRunnable(RefreshQrTask refreshQrTask) {
        this.referenceTask = refreshQrTask;
    }

    @Override
    public void run() {
        UserController.getInstance(referenceTask.owner.mActivity).setUserQrCodeBitmap(
                referenceTask.owner.mActivity,
                referenceTask.owner.qrCodeView,
                300,
                referenceTask.fanId,
                referenceTask.owner.app.getAppId());
    }
}
