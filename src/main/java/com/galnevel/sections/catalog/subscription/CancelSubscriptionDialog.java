/*
 * Shows a non-cancelable confirmation dialog for one subscription action (pause, reactivate or
 * unsubscribe) and reports the user's choice to a listener. The constructor only stores the
 * activity, action, subscription and listener. onCreate inflates the layout, then bindViews fills
 * the texts for the chosen action and wires both buttons, and applyColors tints the title bar and
 * confirm button from the checkout colors. Each button calls its listener method before
 * dismissing.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.smokinjoes.R;

/**
 * Class is used to display Confirmation dialog to Cancel or Activate or pause subscription
 */
public class CancelSubscriptionDialog extends Dialog
{

    /**
     * Host activity; applyColors reads the theme colors through its app field.
     */
    private HolderActivity activity;

    private AppCompatButton cancelButton;
    private AppCompatButton unsubscribeButton;
    private TextView titleView;

    private TextView descriptionView;
    private SubscriptionDetailFragment.SubscriptionAction action;
    private MySubscription subscription;

    private CancelSubscriptionListener listener;

    public interface CancelSubscriptionListener
    {
        void onDismiss();
        void onConfirm();
    }

    public CancelSubscriptionDialog(HolderActivity activity,
                                    SubscriptionDetailFragment.SubscriptionAction action,
                                    MySubscription subscription,
                                    CancelSubscriptionListener listener)
    {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.action = action;
        this.listener = listener;
        this.subscription = subscription;
    }

    private void bindViews()
    {

        cancelButton = findViewById(R.id.btnCancel);
        unsubscribeButton = findViewById(R.id.btnUnsubscribe);

        descriptionView = findViewById(R.id.tvDescription);

        titleView = findViewById(R.id.tvTitle);

        // The action picks the description, title and confirm-button label, and the item name goes
        // into the description through String.format. For example, an item named Latte under
        // ACTION_PAUSE reads "Are you sure you want to pause Latte subscription?". An action
        // outside these three cases leaves the layout's own texts.
        switch (action)
        {
            case ACTION_PAUSE:
                descriptionView.setText(String.format("Are you sure you want to pause %s subscription?", subscription.getItem().getName()));
                titleView.setText("pause this subscription");
                unsubscribeButton.setText("Pause Subscription");
                break;
            case ACTION_ACTIVATE:
                descriptionView.setText(String.format("Are you sure you want to Reactivate %s subscription?", subscription.getItem().getName()));
                titleView.setText("Reactivate this subscription");
                unsubscribeButton.setText("Resume Subscription");
                break;
            case ACTION_UNSUBSCRIBE:
                descriptionView.setText(String.format("Are you sure you want to unsubscribe %s subscription?", subscription.getItem().getName()));
                titleView.setText("unsubscribe this subscription");
                unsubscribeButton.setText("Unsubscribe");
                break;
        }


        // The listener runs before dismiss, so the callback fires even though the dialog closes
        // right after it.
        unsubscribeButton.setOnClickListener(v -> {
            listener.onConfirm();
            dismiss();
        });

        cancelButton.setOnClickListener((v) -> {
            listener.onDismiss();
            dismiss();
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_subscription);
        // Back presses and outside taps don't close the dialog, so the user leaves it through one
        // of the two buttons and one listener method runs.
        setCancelable(false);

        // bindViews must run first, because applyColors uses the unsubscribeButton field that
        // bindViews sets.
        bindViews();
        applyColors();
    }
    
    private void applyColors()
    {
        // Color.parseColor throws IllegalArgumentException on a string it can't read, so both
        // checkout colors must be valid color strings such as "#RRGGBB".
        int primary_bg = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int primary_text_color = Color.parseColor(activity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        findViewById(R.id.rlTitleBar).setBackgroundColor(primary_bg); /*Set title bar and unsubscribe button colors from theme*/
        ViewCompat.setBackgroundTintList(unsubscribeButton, ColorStateList.valueOf(primary_bg));

        ((TextView)findViewById(R.id.tvTitle)).setTextColor(primary_text_color);/*Set title and unsubscribe text color from theme*/
        unsubscribeButton.setTextColor(primary_text_color);

    }

}
