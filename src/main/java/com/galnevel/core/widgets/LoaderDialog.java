package com.galnevel.core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.util.ResultCallback;

/**
 * "Please wait" dialog: a spinner with a message. initialize sets it up before show, and the
 * message can still be changed while it is on screen. It keeps no reference to the activity, so
 * subclasses decide how long that lives. A cancellable loader that the user cancels reports
 * onFailure(null) to the callback.
 */
public class LoaderDialog extends DialogFragment {

    private String message;
    private ResultCallback callback;

    /**
     * retryOnFailure is the setting of the request the loader waits for; the dialog looks the same
     * either way. The activity is only handed on to subclasses.
     */
    public void initialize(Activity activity, String message, ResultCallback callback, boolean cancelFlag, boolean retryOnFailure) {
        this.message = message;
        this.callback = callback;
        setCancelable(cancelFlag);
    }

    public void setMessage(String message) {
        this.message = message;
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Takes the loader off the screen if it is shown; otherwise nothing happens.
     */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onFailure(null);
        }
    }
}
