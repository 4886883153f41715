/*
 * Lets the user build a custom weekly subscription for one plan: a horizontal row of seven day
 * entries with a shared quantity stepper, plus a start-date picker. When the item action arrives,
 * it turns the chosen days into a small JSON string and hands a filled subscription to a
 * confirmation screen. The plan arrives through the fragment arguments and supplies the stepper's
 * ceiling, the adapter's day limit and the minimum day count. The stepper and the adapter mirror
 * each other: button taps push the count into the adapter, and the adapter's QuantityListener
 * writes counts back into the same text view. The hosting dialog calls accept so that its item
 * action reaches onItemAction, which validates the input and then opens the confirmation.
 */
package com.galnevel.sections.catalog.subscription2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils2;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionCustomizedFragment extends HolderPageFragment implements OnItemActionListener {

    private View rootView;
    private View endDateLayout;
    private RecyclerView weekRecycler;
    private WeekDayAdapter adapter;
    private TextView startDateText;
    private TextView endDateText;
    private TextView quantityText;
    private ImageView minusButton;
    private ImageView addButton;
    /**
     * Defaults to tomorrow in setupDatePickers and is replaced on each picked start date;
     * onItemAction formats it, so initUI must have run before any item action.
     */
    private Date startDate;

    /**
     * Replaced in setupWeekRecycler; that same list object is handed to the adapter and later read
     * by buildWeeklyJson and openConfirmation.
     */
    private ArrayList<WeekDay> weekDays = new ArrayList<>();
    private Plan plan;

    /**
     * Implemented in setupWeekRecycler to copy a quantity reported by the adapter into the stepper
     * text.
     */
    interface QuantityListener {
        public void onQuantityChanged(int quantity);
    }

    /**
     * Binds the views, then wires the day row, the stepper and the date pickers; the end-date row
     * is hidden, so only the start date is offered on screen.
     */
    private void initUI() {
        startDateText = rootView.findViewById(R.id.tvStartDate);
        endDateText = rootView.findViewById(R.id.tvEndDate);
        minusButton = rootView.findViewById(R.id.ivMinus);
        addButton = rootView.findViewById(R.id.ivAdd);
        quantityText = rootView.findViewById(R.id.tvQuantity);
        weekRecycler = rootView.findViewById(R.id.rvWeek);
        endDateLayout = rootView.findViewById(R.id.llEndDate);

        endDateLayout.setVisibility(View.GONE);

        setupWeekRecycler();
        setupQuantityButtons();
        setupDatePickers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_cutomized, null);

        // Requires arguments holding a Plan under this key, as newInstance supplies; initUI reads
        // limits from plan, so it must be set first.
        plan = (Plan) getArguments().get("subscription_data");

        initUI();
        return rootView;
    }

    /**
     * Builds and returns a fresh fragment rather than configuring this one; the argument key must
     * match the one read in onCreateView.
     */
    public Fragment newInstance(Plan plan) {
        SubscriptionCustomizedFragment fragment = new SubscriptionCustomizedFragment();
        Bundle args = new Bundle();
        args.putParcelable("subscription_data", plan);
        fragment.setArguments(args);
        return fragment;
    }

    // JSON object mapping each day with a quantity above zero to that quantity
    private String buildWeeklyJson() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        for (int i = 0; i < weekDays.size(); i++) {
            if (weekDays.get(i).quantity > 0) {
                buffer.append("\"" + weekDays.get(i).day + "\":" + weekDays.get(i).quantity);
                buffer.append(',');
            }
        }
        // Drops the trailing comma. With no qualifying day it drops the opening brace instead,
        // leaving "}", which onItemAction rejects through its length check. Example: entries with
        // day 1 quantity 2 and day 3 quantity 1 give {"1":2,"3":1}.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("}");
        return buffer.toString();
    }

    private void setupDatePickers() {

        // current is captured once here, so picker bounds are measured from setup time, not from
        // when a dialog opens; both calendars are captured by the listeners below and keep the
        // last picked values between openings.
        Calendar current = Calendar.getInstance();
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();

        // Tomorrow is the default start, so startDate has a value even if the picker is never
        // opened.
        startDateCal.add(Calendar.DAY_OF_MONTH, 1);
        startDate = startDateCal.getTime();
        // Label is the day number, DateUtils2's ordinal suffix, a space and the abbreviated month
        // name in the default locale.
        String initDate =
                startDateCal.get(Calendar.DAY_OF_MONTH) + DateUtils2.ordinalSuffix(startDateCal.get(Calendar.DAY_OF_MONTH))
                        + " " + new SimpleDateFormat("MMM").format(startDateCal.getTime());
        startDateText.setText(initDate);

        startDateText.setOnClickListener(view -> {
            DatePickerDialog startDatePicker = new DatePickerDialog(mActivity, (view1, year, monthOfYear, dayOfMonth) -> {
                // set changes only the date fields and keeps the setup-time hour and minute, which
                // later appear in the formatted start timestamp.
                startDateCal.set(year, monthOfYear, dayOfMonth);
                startDate = startDateCal.getTime();
                String date =
                        dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth)
                                + " " + new SimpleDateFormat("MMM").format(startDateCal.getTime());

                startDateText.setText(date);
                // A new start makes any earlier end choice stale, so the end label returns to the
                // prompt.
                endDateText.setText(R.string.select_date);

            }, startDateCal.get(Calendar.YEAR), startDateCal.get(Calendar.MONTH), startDateCal.get(Calendar.DAY_OF_MONTH));

            // 1000*60*60*24 is 86,400,000 ms, one day, so the start ranges from one to seven days
            // after setup time; the weekly product, 604,800,000, still fits in an int.
            startDatePicker.getDatePicker().setMinDate(current.getTimeInMillis() + (1000 * 60 * 60 * 24));
            startDatePicker.getDatePicker().setMaxDate(current.getTimeInMillis() + (1000 * 60 * 60 * 24) * 7);

            startDatePicker.show();
        });

        endDateText.setOnClickListener(view -> {
            DatePickerDialog endDatePicker = new DatePickerDialog(mActivity, (view1, year, monthOfYear, dayOfMonth) -> {
                endDateCal.set(year, monthOfYear, dayOfMonth);
                // The picked end date only updates the label and is not kept in a field.
                Date endDate = endDateCal.getTime();
                String date = dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth) + " " + new SimpleDateFormat("MMM").format(endDateCal.getTime());
                endDateText.setText(date);
            }, endDateCal.get(Calendar.YEAR), endDateCal.get(Calendar.MONTH), endDateCal.get(Calendar.DAY_OF_MONTH));

            // The end must fall at least seven days after the chosen start.
            endDatePicker.getDatePicker().setMinDate(startDateCal.getTimeInMillis() + (1000 * 60 * 60 * 24) * 7);
            endDatePicker.show();
        });


    }


    /**
     * The stepper starts at "0" and never goes below it; each change is also pushed to the adapter
     * through setSelectedQuantity.
     */
    private void setupQuantityButtons() {
        quantityText.setText("0");
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(quantityText.getText().toString());
                if (count > 0) {
                    count -= 1;
                    quantityText.setText(String.valueOf(count));
                    adapter.setSelectedQuantity(count);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(quantityText.getText().toString());
                // The maximum arrives as a string and is parsed on each tap; at the maximum a
                // toast is shown and the count stays unchanged.
                if (count < Integer.valueOf(plan.getSetting().getMax_orderable_quantity())) {
                    count += 1;
                    quantityText.setText(String.valueOf(count));
                    adapter.setSelectedQuantity(count);
                } else {
                    Toast.makeText(mActivity, "Quantity more than this not allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setupWeekRecycler() {
        weekRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        weekDays = new ArrayList<>();
        weekDays.add(new WeekDay(7, "S", 0, 1));
        weekDays.add(new WeekDay(1, "M", 0, 0));
        weekDays.add(new WeekDay(2, "T", 0, 0));
        weekDays.add(new WeekDay(3, "W", 0, 0));
        weekDays.add(new WeekDay(4, "T", 0, 0));
        weekDays.add(new WeekDay(5, "F", 0, 0));
        weekDays.add(new WeekDay(6, "S", 0, 0));

        // The adapter gets the plan's max day count and the same weekDays list; its callback
        // writes reported quantities into the stepper text, keeping both in step.
        adapter = new WeekDayAdapter(mActivity, true, plan.getSetting().getMax_days(), weekDays, new QuantityListener() {
            @Override
            public void onQuantityChanged(int quantity) {
                quantityText.setText(String.valueOf(quantity));
            }
        });
        weekRecycler.setAdapter(adapter);

    }

    /**
     * Registers this fragment as the dialog's custom listener so the dialog's item action lands in
     * onItemAction.
     */
    public void accept(SubscriptionDialog composite) {
        composite.setCustomListener(this);
    }

    @Override
    public void onItemAction(Item item, int targetId) {
        String json = buildWeeklyJson();
        // Below 5 catches the "}" left by an empty selection; any single entry is longer, e.g.
        // {"1":1} has 7 characters.
        if (json.length() < 5) {
            Toast.makeText(mActivity, "Please select the day and quantity", Toast.LENGTH_SHORT).show();
            return;
        }
        if (adapter != null) {
            // Checked only when the adapter exists; the minimum day count is a string setting
            // parsed here and also shown in the toast.
            if (adapter.getSelectedCount() < Integer.valueOf(plan.getSetting().getMin_days())) {
                Toast.makeText(mActivity, "Please select at least " + plan.getSetting().getMin_days() + " days", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Fields are fixed for the weekly plan: id "2", quantity "1", an interval of one week;
        // per-day quantities travel in weeklyJSON, and the caller's targetId becomes the location
        // id.
        NewSubscription subscription = new NewSubscription();
        subscription.planId = "2";
        subscription.planName = "WEEKLY";
        subscription.itemId = item.getId();
        subscription.itemName = item.getName();
        // Takes the first photo's large image, so the item needs at least one photo.
        subscription.itemImage = item.getPhoto().get(0).getLargeImg();
        subscription.itemPrice = String.valueOf(plan.getSetting().getSubscription_price());
        subscription.itemLocationId = String.valueOf(targetId);
        // Formats startDate with its time of day, as set at setup or kept after a pick.
        String startDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);
        subscription.startDate = startDateString;

        subscription.itemQuantity = "1";
        subscription.intervalType = "weeks";
        subscription.intervalDuration = "1";
        subscription.weeklyJSON = json;

        openConfirmation(subscription);
    }

    /**
     * Sends the subscription and the weekDays list to SubscriptionConfirmationFragment by posting
     * a message to the host activity's handler, with arg1 marking it as a request to open a child
     * fragment in the section.
     */
    public void openConfirmation(NewSubscription subscription) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("subscription_data", subscription);
        bundle.putParcelableArrayList("subscription_week_data", weekDays);

        UICommandBuilder builder = new UICommandBuilder(bundle);
        builder.withHomeTabData(mActivity.getHomeTabData());
        builder.withPropertyFragmentName(SubscriptionConfirmationFragment.class.getName());

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        builder.withTopBarTitle("Confirm Subscription");

        msg.obj = builder.getBundle();

        mActivity.messageHandler.sendMessage(msg);

    }

}
