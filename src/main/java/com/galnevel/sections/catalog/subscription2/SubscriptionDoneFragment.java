package com.galnevel.sections.catalog.subscription2;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DateUtils2;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionData;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionShippingAddress;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;

/**
 * A fragment that displays the completion state of a subscription process.
 * It shows details about the new subscription like ID, frequency, dates, and address.
 */
public class SubscriptionDoneFragment extends HolderPageFragment {

    // The root view of the fragment
    private View rootView;
    // TextView displaying the subscription ID
    private TextView subscriptionIdView;
    // TextView displaying the order date
    private TextView orderDateView;
    // TextView displaying the order time
    private TextView orderTimeView;
    // TextView displaying the shipping address
    private TextView shippingAddressView;
    // TextView displaying the subscribed item's name
    private TextView itemNameView;
    // TextView displaying the subscribed item's price
    private TextView itemPriceView;
    // TextView displaying the payment method
    private TextView paymentMethodView;
    // TextView label for success message
    private TextView successLabelView;
    // TextView displaying the subscription frequency/plan
    private TextView frequencyView;
    // TextView displaying the selected delivery slot
    private TextView deliverySlotView;
    // TextView displaying the start date
    private TextView startDateView;
    // TextView displaying the end date
    private TextView endDateView;
    // TextView displaying the payment mode
    private TextView paymentModeView;
    // The data object containing subscription details
    private SubscriptionData subscriptionData;
    // Container of the end date row (hidden when there is no end date)
    private View endDateLayout;
    // Container of the top box (tinted with the theme color)
    private View topBoxLayout;
    // Container of the payment method details (tinted with the theme color)
    private View paymentLayout;

    /**
     * Initializes the UI components.
     */
    private void initUI() {
        // rootView must be inflated before this runs. applyTheme depends on the layouts bound
        // here.
        subscriptionIdView = rootView.findViewById(R.id.tvSubscriptionId);
        orderDateView = rootView.findViewById(R.id.tvOrderDate);
        orderTimeView = rootView.findViewById(R.id.tvOrderTime);
        shippingAddressView = rootView.findViewById(R.id.tvShippingAddress);
        itemNameView = rootView.findViewById(R.id.tvItemName);
        itemPriceView = rootView.findViewById(R.id.tvItemPrice);
        frequencyView = rootView.findViewById(R.id.tvFrequency);
        deliverySlotView = rootView.findViewById(R.id.tvDeliverySlot);
        startDateView = rootView.findViewById(R.id.tvStartDate);
        endDateView = rootView.findViewById(R.id.tvEndDate);
        paymentModeView = rootView.findViewById(R.id.tvPaymentMode);
        paymentMethodView = rootView.findViewById(R.id.tvPaymentMethod);
        successLabelView = rootView.findViewById(R.id.tvSuccessLabel);
        endDateLayout = rootView.findViewById(R.id.rlEndDate);
        topBoxLayout = rootView.findViewById(R.id.rlTopBox);
        paymentLayout = rootView.findViewById(R.id.rlPaymentMethod);

        applyTheme();
    }

    /**
     * Applies the current theme colors to the UI elements.
     */
    private void applyTheme() {
        int bgColor = mActivity.getBackgroundColor();
        int textColor = mActivity.getTextColor();

        // The rlPaymentMethod background must be a GradientDrawable, or this cast throws
        // ClassCastException. setColor changes only the fill and keeps the shape.
        GradientDrawable background = (GradientDrawable) paymentLayout.getBackground();
        background.setColor(bgColor);
        topBoxLayout.setBackgroundColor(bgColor);

        paymentMethodView.setTextColor(textColor);
        successLabelView.setTextColor(textColor);
        paymentModeView.setTextColor(textColor);
    }

    /**
     * Binds the subscription data to the UI components.
     */
    private void bindData() {
        // Construct full address string
        SubscriptionShippingAddress addressData = subscriptionData.subscriptionDetails.shippingAddress;
        // address_line_1 must be non-null because isEmpty is called on it. Examples: "12 Main St"
        // plus "City" gives "12 Main St, City". An empty first line gives "City". A null display
        // address leaves the first line alone.
        String fullAddress = addressData.address_line_1;
        if (addressData.display_address != null) {
            if (!fullAddress.isEmpty()) {
                fullAddress += ", " + subscriptionData.subscriptionDetails.shippingAddress.display_address;
            } else {
                fullAddress = subscriptionData.subscriptionDetails.shippingAddress.display_address;
            }
        }

        // Populate UI
        shippingAddressView.setText(fullAddress);
        itemNameView.setText(subscriptionData.subscriptionDetails.item.name);
        deliverySlotView.setText(subscriptionData.slots);
        // The payment mode is always shown as wallet money, whatever the subscription data holds.
        paymentModeView.setText("Wallet Money");

        frequencyView.setText(subscriptionData.subscriptionDetails.subscriptionPlan.plan_name);

        com.galnevel.sections.catalog.entity.subscriptiondonemodel.Subscription sub = subscriptionData.subscriptionDetails.subscription;

        subscriptionIdView.setText(MessageFormat.format("Order ID : {0}", sub.id));
        itemPriceView.setText(CatalogFacade.getFormattedPrice(String.valueOf(sub.subscription_price)));
        // Date and time come from the same created value. The time is lowercased, so "07:30 PM" is
        // shown as "07:30 pm".
        orderDateView.setText(Utility.getTimeBasedOnTimeZoneWithGMT(sub.created.toString(), "MMM dd, yyy"));
        orderTimeView.setText(Utility.getTimeBasedOnTimeZoneWithGMT(sub.created.toString(), "hh:mm aa").toLowerCase());
        // start_date must be in "yyyy-MM-dd HH:mm:ss", the same pattern
        // EverydaySubscriptionFragment uses when it builds the start date.
        startDateView.setText(DateUtils2.convertDate(sub.start_date, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy"));

        // Handle optional end date
        if (sub.end_date != null) {
            // A null end_date hides the whole row instead of showing an empty date.
            endDateView.setText(DateUtils2.convertDate(sub.end_date, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy"));
        } else {
            endDateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_done, null);
        // Arguments must carry "subscription_data". bindData dereferences subscriptionData without
        // a null check.
        if (getArguments() != null) {
            subscriptionData = getArguments().getParcelable("subscription_data");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first, because bindData writes into the views it binds.
        initUI();
        bindData();
    }
}
