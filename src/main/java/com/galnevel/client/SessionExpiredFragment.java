/*
 * Dialog fragment that dismisses itself when the session-expired broadcast arrives. It listens on
 * the local broadcast bus for every action in BroadcastCodes.codes, but only while started: it
 * registers in onStart and unregisters in onStop.
 */
package com.galnevel.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;

import broadcast.BroadcastCodes;

public class SessionExpiredFragment extends DialogFragment {
    // <editor-fold desc="Broadcast Receiver">
    BroadcastReceiver networkErrorWatcher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            switch (intent.getAction()) {
                case "BCAST_FAN_SESSSION_EXPIRED":
                    // cancel the fragments
                    dismissAllowingStateLoss();
                    break;
            }
        }
    };
    // </editor-fold>

    // <editor-fold desc="Fragment Implementation">
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        for (String code : BroadcastCodes.codes) {
            intentFilter.addAction(code);
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkErrorWatcher, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the same receiver instance that onStart registered, keeping the pair balanced
        // across restarts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkErrorWatcher);
    }
    // </editor-fold>
}
