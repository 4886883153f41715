package com.galnevel.sections.catalog.subscription2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import java.util.Calendar;
import java.util.Date;

/**
 * A fragment representing the daily subscription plan configuration screen.
 * Shows start date selection and quantity adjustment for the items.
 */
public class EverydaySubscriptionFragment extends HolderPageFragment implements OnItemSelectedListener {

    // The root view of the fragment
    private View rootView;
    // TextView displaying the selected start date
    private TextView startDateView;
    // TextView displaying the selected end date (if applicable)
    private TextView endDateView;
    // Button to decrease item quantity
    private ImageView minusButton;
    // Button to increase item quantity
    private ImageView addButton;
    // TextView displaying the current item quantity
    private TextView quantityView;
    // LinearLayout for end date selection (hidden for daily)
    private View endDateLayout;
    // The subscription plan details passed to this fragment
    private Plan plan;
    // The selected start date
    private Date startDate;

    /**
     * Initializes UI components and sets up listeners for date and quantity.
     */
    private void initUI() {
        startDateView = rootView.findViewById(R.id.tvStartDate);
        endDateView = rootView.findViewById(R.id.tvEndDate);
        rootView.findViewById(R.id.tvEndDate);
        minusButton = rootView.findViewById(R.id.ivMinus);
        addButton = rootView.findViewById(R.id.ivAdd);
        quantityView = rootView.findViewById(R.id.tvQuantity);
        endDateLayout = rootView.findViewById(R.id.llEndDate);

        // The daily plan never shows the end-date row, although its picker is still wired below.
        endDateLayout.setVisibility(View.GONE);

        setupQuantityButtons();
        setupDatePickers();
    }

    /**
     * Sets up date picker dialogs for selecting start and end dates.
     */
    private void setupDatePickers() {
        // today is captured once, when the UI is built. The picker limits are measured from that
        // moment, not from when a picker opens.
        Calendar today = Calendar.getInstance();
        Calendar selectedStart = Calendar.getInstance();
        Calendar selectedEnd = Calendar.getInstance();

        // Default start date is tomorrow
        selectedStart.add(Calendar.DATE, 1);
        startDate = selectedStart.getTime();

        int day = selectedStart.get(Calendar.DAY_OF_MONTH);
        String month = new SimpleDateFormat("MMM").format(selectedStart.getTime());
        // Shown as day, ordinal suffix and short month, for example 1 plus its suffix plus " Feb".
        // The month name uses the default locale.
        startDateView.setText(day + DateUtils2.ordinalSuffix(day) + " " + month);

        // Setup start date picker
        startDateView.setOnClickListener(v -> {
            DatePickerDialog picker = new DatePickerDialog(
                    mActivity,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, as Calendar.MONTH expects. set keeps the
                        // calendar's existing time-of-day fields.
                        selectedStart.set(year, monthOfYear, dayOfMonth);
                        startDate = selectedStart.getTime();
                        String dateText = dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth) + " " +
                                new SimpleDateFormat("MMM").format(selectedStart.getTime());
                        startDateView.setText(dateText);
                        // Changing the start resets the end text, because the earliest end date is
                        // measured from the start.
                        endDateView.setText(R.string.select_date);
                    },
                    selectedStart.get(Calendar.YEAR),
                    selectedStart.get(Calendar.MONTH),
                    selectedStart.get(Calendar.DAY_OF_MONTH));
            // Selectable starts run from one to seven days after today. That is now plus
            // 86,400,000 ms up to now plus 604,800,000 ms.
            picker.getDatePicker().setMinDate(today.getTimeInMillis() + 1000L * 60 * 60 * 24);
            picker.getDatePicker().setMaxDate(today.getTimeInMillis() + 1000L * 60 * 60 * 24 * 7);
            picker.show();
        });

        // Setup end date picker (optional)
        endDateView.setOnClickListener(v -> {
            DatePickerDialog picker = new DatePickerDialog(
                    mActivity,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        selectedEnd.set(year, monthOfYear, dayOfMonth);
                        selectedEnd.getTime();
                        String dateText = dayOfMonth + DateUtils2.ordinalSuffix(dayOfMonth) + " " +
                                new SimpleDateFormat("MMM").format(selectedEnd.getTime());
                        endDateView.setText(dateText);
                    },
                    selectedEnd.get(Calendar.YEAR),
                    selectedEnd.get(Calendar.MONTH),
                    selectedEnd.get(Calendar.DAY_OF_MONTH));
            // The end must be at least seven days after the chosen start, with no upper limit.
            picker.getDatePicker().setMinDate(selectedStart.getTimeInMillis() + 1000L * 60 * 60 * 24 * 7);
            picker.show();
        });
    }

    /**
     * Sets up click listeners for quantity adjustment buttons.
     */
    private void setupQuantityButtons() {
        minusButton.setOnClickListener(v -> {
            // The quantity text must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. Quantity never drops below 1.
            int qty = Integer.valueOf(quantityView.getText().toString());
            if (qty > 1) {
                quantityView.setText(String.valueOf(--qty));
            }
        });

        addButton.setOnClickListener(v -> {
            int qty = Integer.valueOf(quantityView.getText().toString());
            // The maximum is parsed from the plan setting on every click. For example, with a
            // maximum of "5", pressing add at 5 shows the toast and keeps 5.
            if (qty < Integer.valueOf(plan.getSetting().getMax_orderable_quantity())) {
                quantityView.setText(String.valueOf(++qty));
            } else {
                Toast.makeText(mActivity, "Quantity more than this not allowed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a new instance of this fragment with the provided plan.
     * @param data The subscription plan.
     * @return A new EverydaySubscriptionFragment instance.
     */
    public Fragment createWithPlan(Plan data) {
        // The plan travels in the arguments bundle under "subscription_data", the key onCreateView
        // reads back.
        Fragment fragment = new EverydaySubscriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable("subscription_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the view and extracts plan data from arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_everyday, null);
        if (getArguments() != null) {
            // plan stays null when no arguments were given. The add button's limit check then
            // throws on click.
            plan = (Plan) getArguments().get("subscription_data");
        }
        // The plan must be read before initUI, because the quantity listeners rely on it.
        initUI();
        return rootView;
    }

    /**
     * Registers this fragment as a listener with the parent dialog.
     * @param dialog The parent subscription dialog.
     */
    public void registerWithDialog(SubscriptionDialog dialog) {
        // The dialog keeps one everyday listener, so the last fragment registered is the one
        // notified on submit.
        dialog.setEverydayListener(this);
    }

    /**
     * Handles the selection of an item to subscribe to.
     * Gathers all necessary data and passes it to the confirmation screen.
     * @param item The selected item.
     * @param locationId The location ID.
     */
    @Override
    public void onItemSelected(Item item, int locationId) {
        // canOrder always returns true here, so every submit proceeds.
        if (canOrder()) {
            NewSubscription sub = new NewSubscription();
            sub.planId = "1";
            sub.planName = "DAILY";
            sub.itemId = item.getId();
            sub.itemName = item.getName();
            // The item must have at least one photo, or get(0) throws IndexOutOfBoundsException.
            sub.itemImage = item.getPhoto().get(0).getLargeImg();
            sub.itemPrice = String.valueOf(plan.getSetting().getSubscription_price());
            sub.itemLocationId = String.valueOf(locationId);
            // Sent with the time of day the start calendar carries, not midnight.
            sub.startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);
            sub.itemQuantity = quantityView.getText().toString();
            sub.intervalType = "days";
            // A daily plan is expressed as an interval of 1 day.
            sub.intervalDuration = "1";

            openConfirmation(sub);
        }
    }

    /**
     * Opens the subscription confirmation screen.
     * @param data The new subscription data.
     */
    public void openConfirmation(NewSubscription data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("subscription_data", data);

        UICommandBuilder cmd = new UICommandBuilder(bundle);
        cmd.withHomeTabData(mActivity.getHomeTabData());
        cmd.withPropertyFragmentName(SubscriptionConfirmationFragment.class.getName());

        Message msg = new Message();
        // Navigation command id handled by the activity's message handler
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        cmd.withTopBarTitle("Confirm Subscription");
        msg.obj = cmd.getBundle();
        // The activity's message handler performs the navigation, using arg1 to tell this command
        // apart.
        mActivity.messageHandler.sendMessage(msg);
    }

    /**
     * Checks if ordering is allowed.
     * @return always true.
     */
    private boolean canOrder() {
        return true;
    }
}
