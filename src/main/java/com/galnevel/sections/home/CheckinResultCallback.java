/*
 * Receives the outcome of sending a check-in message. For either outcome it shows a long toast
 * with a success or error string. It then forwards an empty-string result of the same kind to the
 * dialog's optional callback; in the login flow, that callback logs out and unregisters the login
 * callback.
 */
package com.galnevel.sections.home;

import android.widget.Toast;

import app.util.ResultCallback;

import com.galnevel.smokinjoes.R;

class CheckinResultCallback implements ResultCallback {

	final CheckinSendListener checkinSendListener;

	CheckinResultCallback(CheckinSendListener checkinSendListener) {
		this.checkinSendListener = checkinSendListener;
	}

	public void onFailure(Object result) {

		Toast.makeText(checkinSendListener.checkinDialogListener.homeFragment.mActivity, R.string.toast_fb_checkin_error,
				Toast.LENGTH_LONG).show();

		if (checkinSendListener.checkinDialogListener.callback != null) {
			checkinSendListener.checkinDialogListener.callback.onFailure("");

		}
	}

	public void onSuccess(Object result) {
		Toast.makeText(checkinSendListener.checkinDialogListener.homeFragment.mActivity, R.string.toast_fb_checkin_success,
				Toast.LENGTH_LONG).show();

		if (checkinSendListener.checkinDialogListener.callback != null) {
			checkinSendListener.checkinDialogListener.callback.onSuccess("");
		}
	}
};
