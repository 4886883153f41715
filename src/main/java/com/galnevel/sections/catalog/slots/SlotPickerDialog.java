/*
 * Builds a dialog with a now-or-later radio group, a day spinner filled from slotsData, and a time
 * spinner that showTimes refills whenever the day changes. All data reaches the dialog through the
 * seven-argument constructor, and onCreateDialog reads activity and slotsData without checks.
 * Choosing "now" disables both spinners. OK reports the choice once through listener, and Cancel
 * reports nothing.
 */
package com.galnevel.sections.catalog.slots;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.orderlater.Slot;
import com.galnevel.sections.catalog.entity.orderlater.SlotsData;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Asks whether to order now or for a later slot, picked as a day and a time of that day from the
 * server's slots. The saved date and time, when given, are selected at start. When the device is
 * not in the outlet's time zone, a note says the times are the outlet's.
 */
public class SlotPickerDialog extends DialogFragment {

    public interface OnSlotSelectedListener {
        /**
         * date and time are null when ordering now.
         */
        void onSlotSelected(boolean isOrderLater, String date, String time);
    }

    /**
     * These are set only by the seven-argument constructor, and none is written to the saved
     * instance state, so a framework-recreated dialog has them all null.
     */
    private HolderActivity activity;
    private List<SlotsData> slotsData;
    private String selectedDate;
    private String selectedTime;
    private String timezoneName;
    private String outletTimezoneName;
    private OnSlotSelectedListener listener;

    /**
     * Found in onCreateDialog and read again later by the listeners, the OK handler and showTimes.
     */
    private Spinner daySpinner;
    private Spinner timeSpinner;
    private RadioButton laterButton;

    public SlotPickerDialog() {
    }

    public SlotPickerDialog(HolderActivity activity, List<SlotsData> slotsData, String selectedDate, String selectedTime,
                            String timezoneName, String outletTimezoneName, OnSlotSelectedListener listener) {
        this.activity = activity;
        this.slotsData = slotsData;
        this.selectedDate = selectedDate;
        this.selectedTime = selectedTime;
        this.timezoneName = timezoneName;
        this.outletTimezoneName = outletTimezoneName;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has no slots or listener, so it closes itself
        // instead of building the dialog.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.dialog_slot_picker, null);
        daySpinner = view.findViewById(R.id.spSlotDay);
        timeSpinner = view.findViewById(R.id.spSlotTime);
        laterButton = view.findViewById(R.id.rbOrderLater);
        RadioGroup orderTimeGroup = view.findViewById(R.id.rgOrderTime);

        List<String> days = new ArrayList<>();
        // Stays at the first day when selectedDate is null or matches no day, and if two days
        // match, the last one wins. For example, days ["Mon", "Tue"] with selectedDate "Tue" gives
        // 1.
        int selectedDay = 0;
        for (int i = 0; i < slotsData.size(); i++) {
            days.add(slotsData.get(i).getDay());
            if (slotsData.get(i).getDay().equals(selectedDate)) {
                selectedDay = i;
            }
        }
        daySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, days));
        daySpinner.setSelection(selectedDay);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                showTimes(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the times right away, so the time spinner has its list before any selection
        // callback from the day spinner arrives.
        showTimes(selectedDay);

        orderTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean later = checkedId == R.id.rbOrderLater;
                daySpinner.setEnabled(later);
                timeSpinner.setEnabled(later);
            }
        });
        // check() fires the listener set just above, so the spinners start enabled only when a
        // saved date exists; the listener must be attached before this call.
        orderTimeGroup.check(selectedDate != null ? R.id.rbOrderLater : R.id.rbOrderNow);

        TextView timezoneView = view.findViewById(R.id.tvSlotTimezone);
        // The note shows only when the outlet's zone id is known and differs from the device's
        // default id. For example, "Asia/Kolkata" on a device set to "Europe/London" shows it,
        // naming outletTimezoneName when given and otherwise the id.
        if (!TextUtils.isEmpty(timezoneName) && !timezoneName.equals(TimeZone.getDefault().getID())) {
            timezoneView.setText(activity.getString(R.string.msg_slot_outlet_timezone,
                    TextUtils.isEmpty(outletTimezoneName) ? timezoneName : outletTimezoneName));
        } else {
            timezoneView.setVisibility(View.GONE);
        }

        return new AlertDialog.Builder(activity)
                .setTitle(R.string.label_select_delivery_time)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If "later" is checked but the chosen day has no times, this falls back
                        // to ordering now, so the listener never gets a null time with
                        // isOrderLater true.
                        if (laterButton.isChecked() && timeSpinner.getSelectedItem() != null) {
                            listener.onSlotSelected(true, (String) daySpinner.getSelectedItem(), (String) timeSpinner.getSelectedItem());
                        } else {
                            listener.onSlotSelected(false, null, null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Fills the time spinner with the slots of one day, keeping the saved time selected when that
     * day has it.
     */
    private void showTimes(int dayPosition) {
        List<String> times = new ArrayList<>();
        int selected = 0;
        // A day whose slots list is null gets an empty time list, which the OK handler treats as
        // ordering now.
        List<Slot> slots = slotsData.get(dayPosition).getSlots();
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                times.add(slots.get(i).getSlot());
                // Matching is by exact text, so the saved time is preselected only on a day
                // offering the identical slot string; otherwise the first slot is selected.
                if (slots.get(i).getSlot().equals(selectedTime)) {
                    selected = i;
                }
            }
        }
        timeSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, times));
        timeSpinner.setSelection(selected);
    }
}
