/*
 * Shows a dialog listing the order time slots for one chosen day and hands the picked slot back
 * through a ResultCallback. show() attaches the caller's Bundle as arguments, onCreate reads the
 * chosen day, mode flag and header texts from it, and onCreateView builds one
 * ItemOrderingDateTimeModel per slot pair that CatalogTimingUtility returns for that weekday and
 * the cart's order type, then binds them to a RecyclerView. The nested adapter disables slots too
 * close to the store's current time and tracks a single selection. Confirm passes the selected
 * model to onSuccess and dismisses; cancel calls onFailure(null) and dismisses.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.smokinjoes.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CatalogTimeSlotDialog extends DialogFragment implements View.OnClickListener {

    private static final String LOG_TAG = CatalogTimeSlotDialog.class.getSimpleName();
    /**
     * Set only by the one-argument constructor; when it is null, confirm does nothing and cancel
     * just dismisses.
     */
    private ResultCallback listener;
    private TimeSlotAdapter slotAdapter;
    private View rootView;
    /**
     * Raw pairs from CatalogTimingUtility, index 0 the start and index 1 the end, each as
     * "HH:mm:ss" text.
     */
    private ArrayList<String[]> timeSlots;
    private AppCompatButton confirmButton, cancelButton;
    private HolderActivity activity;
    /**
     * Read from the "end_time" argument; when true each row shows "start - end", otherwise only
     * the start.
     */
    private boolean isEndTime;
    /**
     * Calendar.DAY_OF_WEEK of chosenDay (1 is Sunday through 7 Saturday), set in onCreate and
     * passed both to the slot lookup and into every slot model.
     */
    private int dayOfWeek = 0;
    /**
     * Filled by populateTimeSlots and handed to the adapter as its backing list, so the dialog and
     * adapter refer to the same list.
     */
    private ArrayList<ItemOrderingDateTimeModel> slotItems = new ArrayList<>();
    /**
     * Epoch milliseconds from the "chosen_day" argument; only its year, month and day are used
     * when building slot instants.
     */
    private long chosenDay;
    private String title;
    private String label;

    public CatalogTimeSlotDialog() {
    }

    public CatalogTimeSlotDialog(ResultCallback resultCallback) {
        this.listener = resultCallback;
    }

    /**
     * The args must carry the keys read in onCreate; the dialog is shown under its class name as
     * the fragment tag.
     */
    public static void show(FragmentManager fragmentManager, Bundle args, ResultCallback listener) {
        CatalogTimeSlotDialog timeSlotDialog = new CatalogTimeSlotDialog(listener);
        timeSlotDialog.setArguments(args);
        timeSlotDialog.show(fragmentManager, CatalogTimeSlotDialog.class.getName());
    }

    /**
     * Needs activity and dayOfWeek, so it can only run after onAttach and onCreate. Each
     * "HH:mm:ss" string is parsed on its own, which yields a time on the epoch day; the year,
     * month and day of chosenDay are then copied in while hour, minute and second are kept. For
     * example the pair "09:30:00" and "10:00:00" becomes two millisecond instants at 09:30 and
     * 10:00 on the chosen day in the device time zone.
     */
    private void populateTimeSlots() {
        LocationDataModel locationDataModel = CatalogFacade.getLocation();
        timeSlots = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(dayOfWeek, ShoppingCart.getInstance(activity).getOrderType(), locationDataModel);

        SimpleDateFormat time24 = new SimpleDateFormat("HH:mm:ss");

        Calendar chosenCalendar = Calendar.getInstance();
        chosenCalendar.setTimeInMillis(chosenDay);

        for (String[] timing : timeSlots) {
            String from = timing[0];
            String till = timing[1];
            Date startDate = null, endDate = null;
            try {
                startDate = time24.parse(from);
                endDate = time24.parse(till);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            startCalendar.set(chosenCalendar.get(Calendar.YEAR), chosenCalendar.get(Calendar.MONTH), chosenCalendar.get(Calendar.DAY_OF_MONTH),
                    startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), startCalendar.get(Calendar.SECOND));

            endCalendar.set(chosenCalendar.get(Calendar.YEAR), chosenCalendar.get(Calendar.MONTH), chosenCalendar.get(Calendar.DAY_OF_MONTH),
                    endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), endCalendar.get(Calendar.SECOND));

            // The original slot strings are passed unchanged next to the computed start and end
            // instants and the weekday.
            slotItems.add(new ItemOrderingDateTimeModel(true, timing[0], timing[1], startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), dayOfWeek));
            Logger.logDebug(LOG_TAG, timing[0] + " to " + timing[1]);
        }
    }

    /**
     * Must run after onCreateView has set rootView and both buttons and after populateTimeSlots
     * has filled slotItems; the dialog itself handles both button clicks in onClick.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.diag_cat_timeslot_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        slotAdapter = new TimeSlotAdapter(slotItems, isEndTime);
        recyclerView.setAdapter(slotAdapter);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * getDialog() exists by this point; this sets the zoom animation style and dims the content
     * behind the dialog to 85%.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, otherwise this cast throws ClassCastException; the
        // reference is used for the cart, toasts and theme colours.
        activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Confirm needs a selection: with none it shows a toast and keeps the dialog open. Cancel
        // always dismisses, reporting onFailure(null) first when a listener is set.
        switch (view.getId()) {
            case R.id.diag_cat_timeslot_btok:
                if (listener != null) {
                    if (slotAdapter.getSelectedSlot() == null) {
                        ToastHelper.showLongToast(activity, "Please choose a slot to proceed!");
                        return;
                    }
                    listener.onSuccess(slotAdapter.getSelectedSlot());
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.diag_cat_timeslot_btcancel:
                if (listener != null) {
                    listener.onFailure(null);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which show() ensures; a missing "chosen_day" yields 0
        // and a missing "end_time" false, while title and label default to empty strings.
        chosenDay = getArguments().getLong("chosen_day");
        isEndTime = getArguments().getBoolean("end_time");
        title = getArguments().getString("title", "");
        label = getArguments().getString("label", "");
        Calendar chosenCalendar = Calendar.getInstance();
        chosenCalendar.setTimeInMillis(chosenDay);


        // Derived here so that populateTimeSlots asks for the timings of the chosen weekday.
        dayOfWeek = chosenCalendar.get(Calendar.DAY_OF_WEEK);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_catalog_order_timeslot, null);
        confirmButton = rootView.findViewById(R.id.diag_cat_timeslot_btok);
        cancelButton = rootView.findViewById(R.id.diag_cat_timeslot_btcancel);

        TextView tvTitle = rootView.findViewById(R.id.diag_cat_timeslot_tv_title);
        TextView tvLabel = rootView.findViewById(R.id.diag_cat_timeslot_tv_label);
        // An empty title keeps the layout's default text; the label view is made visible only when
        // a label is given.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if(!TextUtils.isEmpty(label)) {
            tvLabel.setText(label);
            tvLabel.setVisibility(View.VISIBLE);
        }

        // Both header views take the host activity's theme colours whether or not their text was
        // set above.
        tvLabel.setBackgroundColor(activity.getBackgroundColor());
        tvLabel.setTextColor(activity.getTextColor());
        tvTitle.setBackgroundColor(activity.getBackgroundColor());
        tvTitle.setTextColor(activity.getTextColor());

        // Slots are built before the adapter is created because setupRecyclerView hands slotItems
        // to it.
        populateTimeSlots();
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows one radio button per slot, enables only slots that pass isSlotValid, and remembers at
     * most one selected position together with its model.
     */
    private static class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {

        private ArrayList<ItemOrderingDateTimeModel> slots;
        private ItemOrderingDateTimeModel selectedSlot;
        /**
         * -1 means nothing has been picked yet, in which case getSelectedSlot() returns null.
         */
        private int selectedPosition = -1;
        private boolean endTimeMode;

        public TimeSlotAdapter(ArrayList<ItemOrderingDateTimeModel> slots, boolean isEndTime) {
            this.slots = slots;
            this.endTimeMode = isEndTime;
        }

        /**
         * Reads the store's current timestamp in seconds from CatalogFacade on every call,
         * multiplies it by 1000 and subtracts the device's default time-zone offset at that
         * instant before comparing. Example: a slot starting at 18:00 has a cutoff of 17:30, so it
         * is valid while the adjusted store time is 17:29 and invalid from 17:30 on.
         */
        private boolean isSlotValid(int position) {
            // A slot is selectable only if it starts more than 30 minutes after the store's current time
            long timeOfStoreInMillis = CatalogFacade.getLocation().getCurrentDateTimeStamp() * 1000L;
            Date currentLocal = new Date(timeOfStoreInMillis - TimeZone.getDefault().getOffset(timeOfStoreInMillis));
            SimpleDateFormat time24 = new SimpleDateFormat("EEEE, MMMM d, yyyy - HH:mm:ss a");
            Calendar compareCalendar = Calendar.getInstance();
            compareCalendar.setTimeInMillis(slots.get(position).getSlotStartTimeMillis());

            Date dateToCompare = compareCalendar.getTime();
            // These two formatted strings only feed the log lines below.
            String mOptionTimeLocal = time24.format(dateToCompare);
            String mOptionTimeServer = time24.format(currentLocal);

            Logger.logInfo(LOG_TAG, "XXXisValidOption: local " + mOptionTimeLocal);
            Logger.logInfo(LOG_TAG, "XXXisValidOption: server " + mOptionTimeServer);

            // Shifts dateToCompare back by 1,800,000 ms (30 minutes) in place; Calendar.getTime()
            // returned a new Date, so compareCalendar still holds the unshifted start printed in
            // the next log.
            dateToCompare.setTime(dateToCompare.getTime() - 1800000L);

            Logger.logInfo(LOG_TAG, "TIMESLOT isValidOption: NOW>> " + currentLocal.getTime() + " timeToCompare " + compareCalendar.getTime());

            if (currentLocal.before(dateToCompare)) {
                Logger.logInfo(LOG_TAG, "TIMESLOT Chosen some other day");
                return true;
            } else {
                Logger.logInfo(LOG_TAG, "TIMESLOT Chosen is Today, so compare time lapsed");
                // In this branch the adjusted store time is not before the cutoff, so this
                // expression evaluates to false.
                return !(currentLocal.getTime() >= dateToCompare.getTime());
            }
        }


        public ItemOrderingDateTimeModel getSelectedSlot() {
            return selectedSlot;
        }

        @Override
        public void onBindViewHolder(final TimeSlotViewHolder holder, int position) {
            if (endTimeMode)
                holder.radioButton.setText(String.format("%s - %s", slots.get(position).getSlotStartTimeText(), slots.get(position).getSlotEndTimeText()));
            else
                holder.radioButton.setText(slots.get(position).getSlotStartTimeText());


            if (isSlotValid(position)) {
                holder.radioButton.setEnabled(true);
                if (position == selectedPosition)
                    holder.radioButton.setChecked(true);
                else
                    holder.radioButton.setChecked(false);
            } else {
                holder.radioButton.setEnabled(false);
                holder.radioButton.setChecked(false);
            }
        }

        @Override
        public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cat_time_slot, parent, false);
            final TimeSlotViewHolder timeSlotViewHolder = new TimeSlotViewHolder(view);
            // Attached once per holder, so the position is read at click time because the holder
            // may since be bound to another row. Only a click that leaves the button checked on a
            // different position changes the selection; the previous row is then rebound and turns
            // unchecked, while the clicked button is already checked by the click itself.
            timeSlotViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeSlotViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    if (((RadioButton) v).isChecked()) {
                        if (selectedPosition != timeSlotViewHolder.getAdapterPosition()) {
                            int previousSelected = selectedPosition;
                            selectedPosition = timeSlotViewHolder.getAdapterPosition();
                            selectedSlot = slots.get(timeSlotViewHolder.getAdapterPosition());
                            notifyItemChanged(previousSelected);
                        }
                    }
                }
            });
            return timeSlotViewHolder;
        }

        @Override
        public int getItemCount() {
            return slots.size();
        }

        public static class TimeSlotViewHolder extends RecyclerView.ViewHolder {

            AppCompatRadioButton radioButton;

            public TimeSlotViewHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radio);
            }
        }
    }
}
