/*
 * Lets the user edit one scheduled subscription order: step its quantity up or down within limits,
 * switch it between active and paused, then confirm or cancel through a listener. onCreate binds
 * the views and reads the maximum quantity from the subscription settings. placeholder then
 * attaches the switch listener and syncs the switch to the order status, and applyTheme colors the
 * update button. The dialog handles every click itself in onClick. The quantity is kept as a
 * string on the order detail, which is both displayed and sent back in onUpdate.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils2;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;
import com.galnevel.smokinjoes.R;

/**
 * Class is used to display edit order dialog
 */
public class EditSubscriptionOrderDialog extends Dialog implements View.OnClickListener
{

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the four views wired in bindViews are the ones that reach here.
        switch (view.getId())
        {
            case R.id.btnCancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.btnUpdate:
                // Reports the order detail id, the quantity as it now stands on the order, and
                // "active" when the switch is on or "paused" when it is off.
                listener.onUpdate(subscriptionOrder.getOrderDetail().getId(), subscriptionOrder.getOrderDetail().getQuantity(), statusSwitch.isChecked() ? "active" : "paused");
                dismiss();
                break;
            case R.id.imAdd:
                // Quantity is stored as text, so parseInt throws NumberFormatException if it isn't
                // a whole number. Stepping up stops at maxQuantity: with a maximum of 5, "4"
                // becomes "5", while "5" stays and shows a toast.
                int value = Integer.parseInt(subscriptionOrder.getOrderDetail().getQuantity());
                boolean isMax = value >= maxQuantity;
                if (!isMax) {
                    value++;
                    // The new value is written onto the order detail that was passed in, so the
                    // caller's object carries it whichever button then closes the dialog.
                    subscriptionOrder.getOrderDetail().setQuantity("" + value);
                    quantityView.setText(subscriptionOrder.getOrderDetail().getQuantity());
                } else {
                    Toast.makeText(activity, "Quantity more than this not allowed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imRemove:
                value = Integer.parseInt(subscriptionOrder.getOrderDetail().getQuantity());
                // The lower bound is 1: "2" becomes "1", and "1" is left as it is with no message.
                boolean isMin = value <= 1;
                if (!isMin) {
                    value--;
                    subscriptionOrder.getOrderDetail().setQuantity("" + value);
                    quantityView.setText(subscriptionOrder.getOrderDetail().getQuantity());
                }
                break;
        }
    }

    public interface EditSubscriptionOrderListener
    {
        void onCancel();
        void onUpdate(String orderDetailId, String quantity, String status);
    }

    private HolderActivity activity;

    private AppCompatButton cancelButton;
    private AppCompatButton updateButton;

    private TextView titleView;
    private TextView quantityView;
    private TextView dateView;
    private SwitchCompat statusSwitch;
    /**
     * Keeps the switch label and color in step with its checked state: on shows "Activated" in the
     * ACTIVE status color, off shows "Cancelled" in the PAUSE status color.
     */
    private CompoundButton.OnCheckedChangeListener statusListener;

    private View addButton;
    private View removeButton;

    /**
     * Upper limit for the quantity, read from the subscription plan settings in bindViews;
     * Integer.valueOf throws if that setting isn't numeric.
     */
    private int maxQuantity;

    private SingleSubscriptionOrder subscriptionOrder;

    private EditSubscriptionOrderListener listener;

    public EditSubscriptionOrderDialog(HolderActivity activity, SingleSubscriptionOrder subscriptionOrder, EditSubscriptionOrderListener listener)
    {
        super(activity, R.style.Transparent);
        // Listener is created but never attached to the switch
        statusListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    statusSwitch.setChecked(true);
                    statusSwitch.setText("Activated");
                    statusSwitch.setTextColor(android.support.v4.content.ContextCompat.getColor(statusSwitch.getContext(), MySubscription.SubscriptionStatus.ACTIVE.getColor()));
                } else {
                    statusSwitch.setChecked(false);
                    statusSwitch.setText("Cancelled");
                    statusSwitch.setTextColor(android.support.v4.content.ContextCompat.getColor(statusSwitch.getContext(), MySubscription.SubscriptionStatus.PAUSE.getColor()));
                }
            }
        };
        this.activity = activity;
        this.listener = listener;
        this.subscriptionOrder = subscriptionOrder;
    }

    private void bindViews()
    {

        cancelButton = findViewById(R.id.btnCancel);
        updateButton = findViewById(R.id.btnUpdate);

        dateView = findViewById(R.id.tvDate);

        quantityView = findViewById(R.id.tvQuantity);

        titleView = findViewById(R.id.tvTitle);

        removeButton = findViewById(R.id.imRemove);
        addButton = findViewById(R.id.imAdd);

        statusSwitch = findViewById(R.id.switchStatus);

        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        maxQuantity = Integer.valueOf(subscriptionOrder.getSubscription().getSettings().itemSubscriptionPlans.max_orderable_quantity);

        titleView.setText(subscriptionOrder.getItem().getName());
        // Converts the order date from "yyyy-MM-dd HH:mm:ss" into the shorter display pattern
        // given here.
        dateView.setText(DateUtils2.convertDate(subscriptionOrder.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
        quantityView.setText(subscriptionOrder.getOrderDetail().getQuantity());

        // placeholder uses statusSwitch, so it runs only after the switch has been looked up.
        placeholder();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_subscription_order);
        setCancelable(false);

        bindViews();
        applyTheme();
    }

    private void applyTheme()
    {
        int primary_bg = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int primary_text_color = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        ViewCompat.setBackgroundTintList(updateButton, ColorStateList.valueOf(primary_bg));
        updateButton.setTextColor(primary_text_color);

    }

    private void placeholder()
    {
        // The listener is attached here, before the status is set, so later toggles by the user
        // relabel and recolor the switch.
        statusSwitch.setOnCheckedChangeListener(statusListener);
        statusSwitch.setChecked(subscriptionOrder.getStatus() == SingleSubscriptionOrder.OrderStatus.ACTIVE);
        // Called directly as well, because setChecked fires no change callback when the new state
        // equals the current one. For example, an order that is not ACTIVE leaves an unchecked
        // switch unchecked, yet it still needs its "Cancelled" label and color.
        statusListener.onCheckedChanged(statusSwitch, statusSwitch.isChecked());
    }

}
