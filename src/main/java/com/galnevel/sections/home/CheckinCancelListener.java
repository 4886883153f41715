/*
 * Handles the negative button of the check-in dialog. It hides the keyboard, dismisses the dialog,
 * and reports failure with an empty string to the dialog's optional callback.
 */
package com.galnevel.sections.home;

import android.view.View;

import com.galnevel.utilities.Utility;

class CheckinCancelListener implements android.view.View.OnClickListener {

	final CheckinDialogListener checkinDialogListener;

	CheckinCancelListener(CheckinDialogListener checkinDialogListener) {
		this.checkinDialogListener = checkinDialogListener;
	}

	@Override
	public void onClick(View v) {
		Utility.hideKeyBoard(checkinDialogListener.homeFragment.mActivity);
		checkinDialogListener.dialog.dismiss();

		// The callback is null when the dialog was opened for a user already signed in with
		// Facebook, so nothing is reported then.
		if (checkinDialogListener.callback != null) {
			checkinDialogListener.callback.onFailure("");
		}
	}
}
