/*
 * Shows a dialog whose layout is built in code rather than inflated: a vertical LinearLayout with
 * 16 dp padding, a title TextView, and an ImageView that Glide fills from the URL. The title and
 * URL are read only when onCreateView runs, so calling setData after the view is built does not
 * change what is shown.
 */
package com.galnevel.core.widgets;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Dialog showing one large picture under its title, for example an item's photo. setData must be
 * called before show.
 */
public class ImageDialog extends DialogFragment {

    private String title;
    private String imageUrl;

    public void setData(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the window's own title bar so the TextView below is the only heading.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 32 px at density 2. It serves as the outer padding and as
        // the gap under the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(0, 0, 0, padding);
        titleView.setText(title);
        rootView.addView(titleView);

        ImageView imageView = new ImageView(getActivity());
        // With full width and wrap_content height, the view takes the picture's aspect ratio, and
        // FIT_CENTER keeps the whole picture visible.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootView.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Glide ties the load to this fragment's lifecycle. The picture appears asynchronously,
        // after the dialog is already showing.
        Glide.with(this).load(imageUrl).into(imageView);

        return rootView;
    }
}
