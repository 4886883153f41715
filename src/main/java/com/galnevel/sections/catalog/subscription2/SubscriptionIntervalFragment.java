/*
 * Lets the user pick one of several interval plans from a popup. It then reveals the start date
 * and quantity, plus either a duration choice or, for the weekly plan, the plan-type group and end
 * date. The plan list comes from the fragment arguments; the plan menu is built from the plan ids
 * present, and a choice maps its title back to a plan through findPlanById and stores it in
 * selectedPlan. The same choice sets intervalUnit, which the duration menu rebuilt right
 * afterwards uses for its labels, while selectedPlan sets the stepper's ceiling. The host dialog
 * registers this fragment through accept, and its submit callback only shows a toast.
 */
package com.galnevel.sections.catalog.subscription2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils2;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.smokinjoes.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SubscriptionIntervalFragment extends HolderPageFragment implements OnItemChangedListener {

    private View rootView;
    private TextView startDateText;
    private TextView endDateText;
    private TextView quantityText;
    private TextView planSelector;
    private TextView durationText;
    private ImageView minusButton;
    private ImageView addButton;
    private View planTypeGroup;
    private View startDateLayout;
    private View endDateLayout;
    private View durationLayout;
    private View quantityLayout;

    private ArrayList<Plan> plans;
    /**
     * Null until a plan is chosen from the menu; the quantity row holding the add button, which
     * reads it, becomes visible only once it is set.
     */
    private Plan selectedPlan;
    /**
     * Unit word for the duration labels: months, quarters or times; choosing Weekly leaves the
     * previous value in place.
     */
    private String intervalUnit;


    /**
     * Every option row starts hidden, and only a plan choice reveals them; the three setup calls
     * then attach listeners to the bound views.
     */
    private void initUI() {
        startDateText = rootView.findViewById(R.id.tvStartDate);
        endDateText = rootView.findViewById(R.id.tvEndDate);
        minusButton = rootView.findViewById(R.id.ivMinus);
        addButton = rootView.findViewById(R.id.ivAdd);
        quantityText = rootView.findViewById(R.id.tvQuantity);
        planSelector = rootView.findViewById(R.id.tvSelectPlan);
        durationText = rootView.findViewById(R.id.tvDuration);
        planTypeGroup = rootView.findViewById(R.id.radioGroup);
        durationLayout = rootView.findViewById(R.id.llDuration);
        startDateLayout = rootView.findViewById(R.id.llStartDate);
        endDateLayout = rootView.findViewById(R.id.llEndDate);
        quantityLayout = rootView.findViewById(R.id.layoutQuantity);

        planTypeGroup.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);
        startDateLayout.setVisibility(View.GONE);
        endDateLayout.setVisibility(View.GONE);
        quantityLayout.setVisibility(View.GONE);

        setupQuantityButtons();
        setupDatePickers();
        setupPlanMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_on_interval, null);

        // plans is assigned only when arguments exist; newInstance places the list under this key.
        if (getArguments() != null) {
            plans = getArguments().getParcelableArrayList("subscription_data");
        }

        initUI();

        return rootView;
    }

    /**
     * Linear scan that returns the first plan whose id equals planId, or null if none matches.
     */
    private Plan findPlanById(String planId) {
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getPlanId().equals(planId)) {
                return plans.get(i);
            }
        }
        return null;
    }

    /**
     * Builds a new popup on each call, anchored to planSelector, offering 2, 3 or 4 of the current
     * unit, e.g. "2 months" for Monthly. The first option becomes the shown default, so each plan
     * change resets the duration to 2, and the new click listener replaces the old popup.
     */
    private void setupDurationMenu() {

        PopupMenu popup = new PopupMenu(mActivity, planSelector, Gravity.CENTER_HORIZONTAL);

        popup.getMenu().add("2 " + intervalUnit);
        popup.getMenu().add("3 " + intervalUnit);
        popup.getMenu().add("4 " + intervalUnit);
        durationText.setText(popup.getMenu().getItem(0).getTitle());
        durationText.setOnClickListener(view -> popup.show());
        
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                durationText.setText(item.getTitle());
                return true;
            }
        });
    }

    private void setupPlanMenu() {

        PopupMenu popup = new PopupMenu(mActivity, planSelector, Gravity.CENTER_HORIZONTAL);

        // Only ids "2" to "6" get an entry and other ids are skipped, so menu order follows the
        // order of the plans list.
        for (Plan plan : plans) {
            switch (plan.getPlanId()) {
                case "2":
                    popup.getMenu().add("Weekly");
                    break;
                case "3":
                    popup.getMenu().add("Monthly");
                    break;
                case "4":
                    popup.getMenu().add("Quarterly");
                    break;
                case "5":
                    popup.getMenu().add("Half Yearly");
                    break;
                case "6":
                    popup.getMenu().add("Yearly");
                    break;
            }
        }


        planSelector.setOnClickListener(view -> popup.show());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Titles are matched back to the ids used in the loop above, so the two sets of
                // strings must stay identical.
                switch (item.getTitle().toString()
                ) {
                    case "Weekly":
                        planTypeGroup.setVisibility(View.VISIBLE);
                        endDateLayout.setVisibility(View.VISIBLE);
                        durationLayout.setVisibility(View.GONE);
                        // Weekly leaves intervalUnit unchanged, so the hidden duration menu keeps
                        // the previous unit's labels.
                        selectedPlan = findPlanById("2");
                        break;
                    case "Monthly":
                        planTypeGroup.setVisibility(View.GONE);
                        endDateLayout.setVisibility(View.GONE);
                        durationLayout.setVisibility(View.VISIBLE);
                        selectedPlan = findPlanById("3");
                        intervalUnit = "months";
                        break;

                    case "Quarterly":
                        planTypeGroup.setVisibility(View.GONE);
                        endDateLayout.setVisibility(View.GONE);
                        durationLayout.setVisibility(View.VISIBLE);
                        selectedPlan = findPlanById("4");
                        intervalUnit = "quarters";
                        break;
                    case "Half Yearly":
                        planTypeGroup.setVisibility(View.GONE);
                        endDateLayout.setVisibility(View.GONE);
                        durationLayout.setVisibility(View.VISIBLE);
                        selectedPlan = findPlanById("5");
                        intervalUnit = "times";
                        break;
                    case "Yearly":
                        planTypeGroup.setVisibility(View.GONE);
                        endDateLayout.setVisibility(View.GONE);
                        durationLayout.setVisibility(View.VISIBLE);
                        selectedPlan = findPlanById("6");
                        intervalUnit = "times";
                        break;
                }
                // Start date and quantity are shown for every plan choice.
                startDateLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.VISIBLE);

                planSelector.setText(item.getTitle());

                // Rebuilt after intervalUnit is updated so the labels use the new unit.
                setupDurationMenu();

                // Returning false reports the click as not consumed, though the selection has
                // already been applied.
                return false;
            }
        });
    }


    private void setupDatePickers() {

        // current is fixed at setup time; the start picker allows from that moment up to seven
        // days later, 7 × 86,400,000 = 604,800,000 ms.
        Calendar current = Calendar.getInstance();
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();

        // The label starts at tomorrow; only startDateCal holds the chosen start, and no field
        // records it.
        startDateCal.add(Calendar.DAY_OF_MONTH, 1);

        String initDate =
                startDateCal.get(Calendar.DAY_OF_MONTH) + DateUtils2.ordinalSuffix(startDateCal.get(Calendar.DAY_OF_MONTH))
                        + " " + new SimpleDateFormat("MMM").format(startDateCal.getTime());
        startDateText.setText(initDate);

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog startDatePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startDateCal.set(year, monthOfYear, dayOfMonth);
                        String date =
                                dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth)
                                        + " " + new SimpleDateFormat("MMM").format(startDateCal.getTime());

                        startDateText.setText(date);
                        // Resets the end label, since an earlier end choice may now precede the
                        // new start.
                        endDateText.setText(R.string.select_date);

                    }
                }, startDateCal.get(Calendar.YEAR), startDateCal.get(Calendar.MONTH), startDateCal.get(Calendar.DAY_OF_MONTH));

                startDatePicker.getDatePicker().setMinDate(current.getTimeInMillis());
                startDatePicker.getDatePicker().setMaxDate(current.getTimeInMillis() + (1000 * 60 * 60 * 24) * 7);

                startDatePicker.show();
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog endDatePicker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endDateCal.set(year, monthOfYear, dayOfMonth);
                        String date = dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth) + " " + new SimpleDateFormat("MMM").format(endDateCal.getTime());
                        endDateText.setText(date);
                    }
                }, startDateCal.get(Calendar.YEAR), startDateCal.get(Calendar.MONTH), startDateCal.get(Calendar.DAY_OF_MONTH));

                // The end picker opens on the chosen start date and cannot go earlier; it has no
                // upper bound.
                endDatePicker.getDatePicker().setMinDate(startDateCal.getTimeInMillis());
                endDatePicker.show();
            }
        });
    }


    /**
     * No starting value is set here, so the count begins from the layout's text, which must be
     * numeric for Integer.valueOf; minus stops at 1.
     */
    private void setupQuantityButtons() {

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(quantityText.getText().toString());
                if (count > 1) {
                    count -= 1;
                    quantityText.setText(String.valueOf(count));
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(quantityText.getText().toString());
                // The ceiling is the chosen plan's max orderable quantity, a string parsed on each
                // tap; at the limit a toast is shown instead.
                if (count < Integer.valueOf(selectedPlan.getSetting().getMax_orderable_quantity())) {
                    count += 1;
                    quantityText.setText(String.valueOf(count));
                } else {
                    Toast.makeText(mActivity, "Quantity more than this not allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns a new fragment rather than configuring this one; the key matches the one read in
     * onCreateView.
     */
    public Fragment newInstance(ArrayList<Plan> subscriptions) {
        SubscriptionIntervalFragment fragment = new SubscriptionIntervalFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("subscription_data", subscriptions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers as the dialog's weekly listener so onItemChanged receives its submit callbacks.
     */
    public void accept(SubscriptionDialog composite) {
        composite.setWeeklyListener(this);
    }

    @Override
    public void onItemChanged(Item item, int targetId) {
        Toast.makeText(mActivity, "Interval Plan Submitted", Toast.LENGTH_SHORT).show();
    }
}
