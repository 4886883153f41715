package com.galnevel.core.widgets;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
    private TextView text;

    /**
     * retryOnFailure is the setting of the request the loader waits for; the dialog looks the same
     * either way. The activity is only handed on to subclasses.
     */
    public void initialize(Activity activity, String message, ResultCallback callback, boolean cancelFlag, boolean retryOnFailure) {
        this.message = message;
        this.callback = callback;
        setCancelable(cancelFlag);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setMessage(String message) {
        this.message = message;
        if (text != null) {
            text.setText(message);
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

    /** The spinner and the message are the fragment's view, so it counts as visible while shown. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(getActivity()));
        text = new TextView(getActivity());
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onFailure(null);
        }
    }
}
