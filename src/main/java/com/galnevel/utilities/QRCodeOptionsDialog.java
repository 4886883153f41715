/*
 * Shows a non-cancelable dialog with an HTML message, an optional image, up to three radio options
 * and okay/cancel buttons, and reports the result through OnButtonClickListener. The constructor
 * stores its arguments and calls show(), which runs onCreate and then initViews. Options whose tab
 * id TabNavigationHelper does not report are hidden. The okay button passes the id of the checked
 * option, and either button dismisses the dialog.
 */
package com.galnevel.utilities;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.smokinjoes.R;

public class QRCodeOptionsDialog extends Dialog {

    private HolderActivity activity;
    private String message;
    private String imageURL;
    private String labelPositive;
    private String labelNegative;
    private OnButtonClickListener onButtonClickListener;
    MyGalneVelApplication app;

    public QRCodeOptionsDialog(HolderActivity activity, String message, String imageURL, String labelPositive, String labelNegative, OnButtonClickListener onButtonClickListener) {
        // The R.style.Transparent theme is applied to the dialog window.
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.message = message;
        this.imageURL = imageURL;
        this.labelPositive = labelPositive;
        this.labelNegative = labelNegative;
        this.onButtonClickListener = onButtonClickListener;
        // onCreate runs during the first show(), so every field must be assigned before this call;
        // callers do not call show themselves.
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code_option);
        // Back presses and outside touches do not close the dialog; only the buttons do.
        setCancelable(false);
        initViews();
    }


    private void initViews() {
        ImageView ivImage = findViewById(R.id.ivImage);
        Button btnOkay = findViewById(R.id.btnOkay);
        Button btnCancel = findViewById(R.id.btnCancel);
        TextView tvMessage = findViewById(R.id.tvMessage);
        RadioButton rbOrderFood = findViewById(R.id.rbOrderFood);
        RadioButton rbConsumeBrisaVio = findViewById(R.id.rbConsumeBrisaVio);
        RadioButton rbFeedback = findViewById(R.id.rbFeedback);

        rbOrderFood.setButtonTintList(ColorStateList.valueOf(activity.getAccentColor()));
        rbConsumeBrisaVio.setButtonTintList(ColorStateList.valueOf(activity.getAccentColor()));
        rbFeedback.setButtonTintList(ColorStateList.valueOf(activity.getAccentColor()));

        ((GradientDrawable) btnOkay.getBackground()).setColor(activity.getAccentColor());
        ((GradientDrawable) btnOkay.getBackground()).setStroke(2, activity.getAccentColor());
        // This okay styling is replaced below when a positive label is given.
        btnOkay.setTextColor(activity.getAccentTextColor());

        ((GradientDrawable) btnCancel.getBackground()).setColor(ContextCompat.getColor(activity, R.color.grey_400));
        ((GradientDrawable) btnCancel.getBackground()).setStroke(1, ContextCompat.getColor(activity, R.color.grey_400));

        // Each option stays visible only when its tab id exists. A hidden option cannot be
        // checked, so its id is never passed to the listener.
        if (!TabNavigationHelper.isTabIdExists(18)) {
            rbOrderFood.setVisibility(View.GONE);
        }
        if (!TabNavigationHelper.isTabIdExists(35)) {
            rbConsumeBrisaVio.setVisibility(View.GONE);
        }
        if (!TabNavigationHelper.isTabIdExists(36)) {
            rbFeedback.setVisibility(View.GONE);
        }


        // A null message leaves the layout's text. If parsing throws, the raw string is shown
        // instead.
        if (message != null) {
            try {
                // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvMessage.setText(Html.fromHtml(message));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvMessage.setText(message);
            }
        }

        // The image view is shown only for a non-null, non-empty URL.
        if (imageURL != null && !imageURL.isEmpty()) {
            Glide.with(activity).load(imageURL).into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            ivImage.setVisibility(View.GONE);
        }

        // labelPositive must not be null. When it is empty, the layout's text and the background
        // styled above are kept.
        if (!labelPositive.isEmpty()) {
            btnOkay.setText(labelPositive);
            btnOkay.setBackground(Utility.getGradientDrawableWithFixedSelector(activity.getAccentColor()));
            btnOkay.setTextColor(activity.getAccentTextColor());
        }

        // With no negative label the cancel button is hidden, leaving okay as the only way to
        // close the dialog.
        if (labelNegative != null && !labelNegative.isEmpty()) {
            btnCancel.setText(labelNegative);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnOkay.setOnClickListener(view -> {

            // With rbConsumeBrisaVio checked, 35 is passed. With no radio button checked, 3 is
            // passed.
            int selectedOption = rbOrderFood.isChecked() ? 18 :
                    rbConsumeBrisaVio.isChecked() ? 35 :
                            rbFeedback.isChecked() ? 36 : 3;

            // The listener is called before dismiss and must be non-null.
            onButtonClickListener.onOkayButtonClicked(selectedOption);
            dismiss();
        });

        btnCancel.setOnClickListener(view -> {
            onButtonClickListener.onCancelButtonClicked();
            dismiss();
        });
    }

    /**
     * The okay callback receives 18, 35 or 36 for a checked option, or 3 when none is checked.
     */
    public interface OnButtonClickListener {
        void onOkayButtonClicked(int option);

        void onCancelButtonClicked();
    }
}
