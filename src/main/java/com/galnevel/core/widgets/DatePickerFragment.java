package com.galnevel.core.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog limited to a range of dates. It opens on today unless setInitialDate gives
 * another day. The set listener gets the picked date; the cancel listener hears back presses and
 * outside taps.
 */
public class DatePickerFragment extends DialogFragment {

    private long minDate;
    private long maxDate;
    private boolean initialDateSet;
    private int initialDay;
    private int initialMonth;
    private int initialYear;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * Both bounds are epoch milliseconds.
     */
    public void setDateRange(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * The month is zero-based, as in Calendar.
     */
    public void setInitialDate(int day, int month, int year) {
        this.initialDay = day;
        this.initialMonth = month;
        this.initialYear = year;
        this.initialDateSet = true;
    }

    public void setListeners(DatePickerDialog.OnDateSetListener onDateSetListener, DialogInterface.OnCancelListener onCancelListener) {
        this.onDateSetListener = onDateSetListener;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!initialDateSet) {
            Calendar today = Calendar.getInstance();
            initialDay = today.get(Calendar.DAY_OF_MONTH);
            initialMonth = today.get(Calendar.MONTH);
            initialYear = today.get(Calendar.YEAR);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener, initialYear, initialMonth, initialDay);
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
