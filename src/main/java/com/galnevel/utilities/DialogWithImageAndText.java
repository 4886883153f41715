/*
 * Shows a non-cancelable dialog with an HTML message, an optional image loaded by Glide, and one
 * or two buttons colored from the activity's accent colors. The constructor stores its arguments
 * and calls show() itself, which runs onCreate to set the layout and then initViews to fill and
 * wire the views. Each button calls its listener method before dismissing, so the listener must be
 * non-null.
 */
package com.galnevel.utilities;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.smokinjoes.R;

public class DialogWithImageAndText extends Dialog{
    private HolderActivity activity;
    private String message;
    private String imageURL;
    private String labelPositive;
    private String labelNegative;
    private OnButtonClickListener onButtonClickListener;

    MyGalneVelApplication app;

    public DialogWithImageAndText(HolderActivity activity, String message, String imageURL,
                                  String labelPositive, String labelNegative,
                                  OnButtonClickListener onButtonClickListener)
    {
        // The Transparent style is applied as the dialog theme through the base Dialog
        // constructor.
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.message = message;
        this.imageURL = imageURL;
        this.labelPositive = labelPositive;
        this.labelNegative = labelNegative;
        this.onButtonClickListener = onButtonClickListener;
        // Calling show() here means callers never call it themselves. Every field must be assigned
        // before this line, because onCreate and initViews read them.
        show();
    }

    private void initViews(){
        ImageView image = findViewById(R.id.ivImage);
        Button okayButton = findViewById(R.id.btnOkay);
        Button cancel = findViewById(R.id.btnCancel);
        // The casts below assume the layout's button backgrounds inflate as GradientDrawable
        // shapes; any other background type throws ClassCastException.
        TextView messageTV = findViewById(R.id.tvMessage);

        ((GradientDrawable)okayButton.getBackground()).setColor(activity.getAccentColor());
        ((GradientDrawable)okayButton.getBackground()).setStroke(2, activity.getAccentColor());
        okayButton.setTextColor(activity.getAccentTextColor());

        ((GradientDrawable)cancel.getBackground()).setColor(ContextCompat.getColor(activity, R.color.grey_400));
        ((GradientDrawable)cancel.getBackground()).setStroke(1, ContextCompat.getColor(activity, R.color.grey_400));

        // A null message leaves whatever text the layout defines.
        if(message!= null){
            try {
                // API 24 and above use the flagged fromHtml overload, and older versions fall back
                // to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    messageTV.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
                } else {
                    messageTV.setText(Html.fromHtml(message));
                }
            }catch (Exception e){
                // If HTML parsing throws, the raw message string is shown instead, so the dialog
                // still has text.
                e.printStackTrace();
                messageTV.setText(message);
            }
        }

        // A null or empty URL sets the image to GONE, which also removes the space it would take.
        if(imageURL != null && !imageURL.isEmpty()){
            Glide.with(activity).load(imageURL).into(image);
            image.setVisibility(View.VISIBLE);
        }else{
            image.setVisibility(View.GONE);
        }

        // An empty positive label keeps the button text from the layout.
        if(!labelPositive.isEmpty()){
            okayButton.setText(labelPositive);
        }

        // With no negative label the cancel button is hidden and only the okay button remains.
        if(labelNegative != null && !labelNegative.isEmpty()){
            cancel.setText(labelNegative);
            cancel.setVisibility(View.VISIBLE);
        }else
            cancel.setVisibility(View.GONE);



        okayButton.setOnClickListener((view) -> {
            onButtonClickListener.onOkayButtonClicked();
            dismiss();
        });

        cancel.setOnClickListener((view) -> {
            onButtonClickListener.onCancelButtonClicked();
            dismiss();
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_image_text);

        // Back press and outside touches cannot close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false);

        initViews();
    }

    public interface OnButtonClickListener{
        void onOkayButtonClicked();
        void onCancelButtonClicked();
    }

}
