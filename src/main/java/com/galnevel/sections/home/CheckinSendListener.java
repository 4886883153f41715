/*
 * Handles the positive button of the check-in dialog. It copies the input into the fragment's
 * checkinMessage. A non-empty message hides the keyboard, is sent with a CheckinResultCallback,
 * and closes the dialog. An empty message leaves the dialog open and shows a short prompt toast.
 */
package com.galnevel.sections.home;

import android.view.View;
import android.widget.Toast;

import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.Utility;

class CheckinSendListener implements android.view.View.OnClickListener {
	final CheckinDialogListener checkinDialogListener;

	CheckinSendListener(CheckinDialogListener checkinDialogListener) {
		this.checkinDialogListener = checkinDialogListener;

	}


	@Override
	public void onClick(View v) {
		checkinDialogListener.homeFragment.checkinMessage = checkinDialogListener.checkinInput.getEditableText().toString();

		// Only exactly empty text is rejected here. The fragment's text watcher separately keeps
		// this button disabled while the trimmed text is empty.
		if (!checkinDialogListener.homeFragment.checkinMessage.equalsIgnoreCase("")) {
			Utility.hideKeyBoard(checkinDialogListener.homeFragment.mActivity, v);
			SocialUtils.sendCheckinMessage(checkinDialogListener.homeFragment.mActivity, new CheckinResultCallback(this),
					checkinDialogListener.homeFragment.checkinMessage);

			// The dialog closes right after the send starts, so the outcome reaches the user only
			// through CheckinResultCallback's toasts.
			checkinDialogListener.dialog.dismiss();

		} else {
			Toast.makeText(checkinDialogListener.homeFragment.mActivity, checkinDialogListener.homeFragment.getString(R.string
					.please_enter_text), Toast.LENGTH_SHORT).show();
		}
	}
}
