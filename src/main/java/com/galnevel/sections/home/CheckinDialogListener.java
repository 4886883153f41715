/*
 * Wires the check-in dialog's two buttons once the dialog is shown. It also holds the fragment,
 * dialog, input field and optional callback, which the send and cancel listeners reach through
 * this object.
 */
package com.galnevel.sections.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ResultCallback;

class CheckinDialogListener implements DialogInterface.OnShowListener {

	final HomeFragment homeFragment;
	final AlertDialog dialog;
	final EditText checkinInput;
	final ResultCallback callback;

	CheckinDialogListener(HomeFragment homeFragment, AlertDialog dialog, EditText checkinInput, ResultCallback
			callback) {
		this.homeFragment = homeFragment;
		this.dialog = dialog;
		this.checkinInput = checkinInput;
		this.callback = callback;
	}

	@Override
	public void onShow(DialogInterface dialog) {

		// Listeners are attached to the real buttons after show, because AlertDialog creates them
		// only then. Replacing the builder's null listeners also stops a click from closing the
		// dialog automatically.
		this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CheckinSendListener(this));

		this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CheckinCancelListener(this));
	}
}
