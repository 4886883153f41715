/*
 * Timer tick that hands a RefreshQrRunnable to the owner's activity UI thread, because the Timer
 * calls run on its own thread.
 */
package app.wallet.addmoney;

import java.util.TimerTask;

class RefreshQrTask extends TimerTask {
    final WalletMoneyFragment owner;
    final String fanId;


    RefreshQrTask(WalletMoneyFragment owner, String fanId) {
        this.owner = owner;
        this.fanId = fanId;
    }

    @Override
    public void run() {
        owner.mActivity.runOnUiThread(new RefreshQrRunnable(this));
    }
}
