/*
 * A button that lets the user pick a date or a time in a dialog, shows the choice as its text and
 * later reports it as a fixed-format string. setData must run first: it stores the field and,
 * unless the type is DateTime, shows the label in grey and registers the text watcher. onClick
 * opens the time or date dialog by view id. The dialog listeners write the shared hour, minute,
 * year, month and day fields and then set the text, which calls afterTextChanged and turns the
 * text black once values exist. getFormattedValue builds its result from those same fields.
 */
package com.galnevel.genericpage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;

import java.util.Calendar;

/*
* Class For Custom Button Widget
* It is used as a date picker and time picker
*
* */

public class GenericButton extends android.support.v7.widget.AppCompatButton implements View.OnClickListener, GenericPageCallback, TextWatcher
{
    private FormField typeData;

    /**
     * -1 means "not chosen yet", which afterTextChanged and getFormattedValue test for. month is
     * kept as 1 to 12, not Calendar's 0 to 11.
     */
    private int hour=-1, minute=-1, year=-1, month=-1, day=-1;

    /**
     * Indexed by the 0-based month that the date dialog passes back.
     */
    private static final String months[] = {"Jan", "Feb", "Mar", "Apr", "May",
                                            "Jun", "Jul", "Aug", "Sep",
                                            "Oct", "Nov", "Dec"};
    /**
     * Used to open dialogs and cast to HolderActivity to read the 24-hour setting, so the button
     * must live inside that activity.
     */
    private android.content.Context context;

    public GenericButton(android.content.Context context, android.util.AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public void setData(FormField typeData)
    {
        this.typeData=typeData;

        if(!typeData.getTypeName().equalsIgnoreCase(FormField.DATE_TIME))
        {
            setText(typeData.getLabel());
            addTextChangedListener(this);
            setTextColor(android.graphics.Color.parseColor("#8A8A8A"));
        }

        (this).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        // The layout id picks the dialog, so the button needs the id timePickerButton or
        // datePickerButton; a click under any other id does nothing.
        switch (v.getId())
        {
            case R.id.timePickerButton:
                showTimePicker(v);
                break;

            case R.id.datePickerButton:
                showDatePicker(v);
                break;
        }
    }


    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            Calendar c = Calendar.getInstance();
            c.set(year, month-1, day, hourOfDay, minute);

            // The setting is a numeric string where 1 means 24-hour display; Integer.parseInt
            // throws NumberFormatException if it is not a number.
            boolean is_24_hours_timeformat = Integer.parseInt(((HolderActivity)context).getSettings().getIs_24_hours_timeformat())==1?true:false;

            if(!is_24_hours_timeformat)
            {
                // the stored hour stays in 24-hour form, only the label uses 12-hour form
                int displayHour;
                // hourOfDay is 0 to 23. For example, 15 shows "03 PM", 12 shows "12 PM" and 0
                // shows "12 AM".
                if(hourOfDay>12)
                {
                    isAm=false;
                    displayHour=hourOfDay-12;
                }
                else
                {
                    // Hours 1 to 11 and 0 are AM; exactly 12 is PM.
                    isAm=hourOfDay<12;
                    displayHour=hourOfDay==0?12:hourOfDay;
                }

                hour=hourOfDay;
                GenericButton.this.minute=minute;
                GenericButton.this.setText((displayHour<10?"0"+displayHour:displayHour)+":"+(minute<10?"0"+minute:minute)+" "+(isAm?"AM":"PM"));
            }
            else
            {
                hour=hourOfDay;
                GenericButton.this.minute=minute;
                // For example, 9:05 shows "09:05" and 17:30 shows "17:30".
                GenericButton.this.setText((hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute));
            }
        }
    };


    /**
     * A time dialog that moves any picked minute onto a multiple of minuteInterval (15).
     */
    private class MinuteStepTimePickerDialog extends TimePickerDialog
    {

        public MinuteStepTimePickerDialog(android.content.Context context,
                                          OnTimeSetListener callBack, int hourOfDay, int minuteOfHour, boolean is24HourView)
        {
            super(context, callBack, hourOfDay, minuteOfHour, is24HourView);
            shownHour = hourOfDay;
        }

        // The hour on the picker, so a change of the hour alone can be told from a minute step.
        private int shownHour;

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minuteOfHour)
        {
            super.onTimeChanged(timePicker, hourOfDay, minuteOfHour);

            // adjusting is true while this method moves the picker itself, so the callbacks those
            // moves fire return here instead of snapping again.
            if(adjusting)
            {
                return;
            }

            boolean hourChanged = hourOfDay != shownHour;
            shownHour = hourOfDay;

            // snap to the interval: one step up goes to the next mark, anything else to the previous one
            if ((minuteOfHour % minuteInterval) != 0)
            {
                // Worked: stepping 15 up to 16 gives remainder 1, base 15, and 16 equals 15+1, so
                // it moves to 30. Stepping 15 down to 14 gives base 0, and 14 is not 0+1, so it
                // lands on 0.
                int minute = minuteOfHour - (minuteOfHour % minuteInterval);
                if (minuteOfHour == minute+1)
                {
                    minute += minuteInterval;
                }

                // 46 snaps up to 60, which wraps to minute 0 of the next hour when the minute was
                // stepped; a newly picked hour keeps its value.
                boolean nextHour = false;
                if(minute==60)
                {
                    minute=0;
                    nextHour = !hourChanged;
                }

                adjusting = true;
                if(nextHour)
                {
                    // Modulo 24 so that stepping past 23:45 rolls to hour 0.
                    shownHour = (hourOfDay+1)%24;
                    timePicker.setCurrentHour(Integer.valueOf(shownHour));
                }
                timePicker.setCurrentMinute(Integer.valueOf(minute));
                adjusting = false;
            }
        }
    }
    /**
     * Shared by every time dialog this button opens; isAm is written by the time listener for the
     * 12-hour label.
     */
    private boolean adjusting;
    private int minuteInterval=15;
    private boolean isAm=false;

    public void showTimePicker(View v)
    {
        // The dialog opens at the current clock time, not the time picked before.
        boolean is24Hours = Integer.parseInt(((HolderActivity)context).getSettings().getIs_24_hours_timeformat())==1?true:false;
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        MinuteStepTimePickerDialog dialog = new MinuteStepTimePickerDialog(context, timeSetListener, hour, minute, is24Hours);

        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int i, int j, int k)
        {
            year = i;
            // The DatePicker gives months 0 to 11, so one is added for storage while the raw j
            // still indexes months.
            month = j + 1;
            day = k;

            // Worked: i=2024, j=2, k=5 stores month 3 and shows "5 Mar 24", since 2024 % 2000 is
            // 24.
            GenericButton.this.setText(day + " " + months[j] + " " + (year % 2000));
        }
    };

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s,start,before,count);
    }

    public void afterTextChanged(Editable s)
    {
        // The colour follows the stored values, not the text, so the label set by setData stays
        // grey until a choice is made. Other types keep their colour.
        if(typeData.getTypeName().equalsIgnoreCase(FormField.DATE))
        {
            if(day!=-1 && month!=-1 && year!=-1)
                setTextColor(android.graphics.Color.BLACK);
            else
                setTextColor(android.graphics.Color.parseColor("#8A8A8A"));
        }
        else if(typeData.getTypeName().equalsIgnoreCase(FormField.TIME))
        {
            if(hour!=-1 && minute!=-1)
                setTextColor(android.graphics.Color.BLACK);
            else
                setTextColor(android.graphics.Color.parseColor("#8A8A8A"));
        }
    }

    public void showDatePicker(View v)
    {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, year, month, day);
        dialog.show();
    }

    /**
     * The caller passes the type rather than it being read from typeData. Worked: 2024, 3, 5 gives
     * "2024-03-05"; 9:05 gives "09:05:00". An unset value gives the literal string "NULL" for
     * required fields and "" otherwise; any other type gives "".
     */
    public String getFormattedValue(String fieldType)
    {
        if(fieldType.equalsIgnoreCase(FormField.DATE))
        {
            if(typeData.isRequired())
                return (day!=-1 && month!=-1 && year!=-1)?(""+year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)):"NULL";
            else
                return (day!=-1 && month!=-1 && year!=-1)?(""+year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)):"";
        }
        else if(fieldType.equalsIgnoreCase(FormField.TIME))
        {
            if(typeData.isRequired())
                return (hour!=-1 && minute!=-1)?((hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute)+":00"):"NULL";
            else
                return (hour!=-1 && minute!=-1)?((hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute)+":00"):"";
        }

        return "";
    }


}
