/*
 * Builds a TimePickerDialog in onCreateDialog from the stored initial time and listeners, so
 * setInitialTime and setOnTimeSetListener only take effect if called before the dialog is created.
 * The set listener goes straight to the dialog, while the cancel listener is reached through the
 * onCancel override.
 */
package com.galnevel.core.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker dialog in the device's 12 or 24 hour format. It opens on the current time unless
 * setInitialTime gives another. The cancel listener hears back presses and outside taps.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * Needed because an unset time and midnight both leave hour and minute at 0.
     */
    private boolean initialTimeSet;
    private int initialHour;
    private int initialMinute;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * hourOfDay runs 0 to 23 whatever format the device displays.
     */
    public void setInitialTime(int hourOfDay, int minute) {
        this.initialHour = hourOfDay;
        this.initialMinute = minute;
        this.initialTimeSet = true;
    }

    public void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener, DialogInterface.OnCancelListener onCancelListener) {
        this.onTimeSetListener = onTimeSetListener;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!initialTimeSet) {
            // Falls back to the current time in the device's time zone, for example 14:05.
            Calendar now = Calendar.getInstance();
            initialHour = now.get(Calendar.HOUR_OF_DAY);
            initialMinute = now.get(Calendar.MINUTE);
        }
        // The 24 hour flag only changes the display. The set listener still receives an hour of 0
        // to 23.
        return new TimePickerDialog(getActivity(), onTimeSetListener, initialHour, initialMinute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel listener is optional; without one, a cancel just closes the dialog.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
