/*
 * Confirms a completed redemption: it flips a check mark, shows the offer title, the optional
 * location, the redeem id and a barcode image, and records the current time as the last redemption
 * on the app object. onCreate reads the texts from the arguments and the primary and accent colors
 * from the activity. onCreateView inflates the layout into the inherited rootView before initUI
 * fills it.
 */
package com.galnevel.zaltavo;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DimensionUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.smokinjoes.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedeemedCongratsFragment extends HolderPageFragment {

    private String offerTitle;
    private String redeemId;
    private String barCode;
    private String locationName;
    /**
     * The primary color fills the background and the accent color tints text and icons; the redeem
     * id swaps the pair, primary text on an accent background.
     */
    private int primaryColor;
    private int accentColor;

    private void initUI() {

        final ImageView rightMarkIV = rootView.findViewById(R.id.rightMarkIV);
        ImageView circleIV = rootView.findViewById(R.id.circleIV);
        // The flipping_y animator resource is cast to ObjectAnimator, so its root must be an
        // objectAnimator; it runs for 2000 ms on the check mark.
        ObjectAnimator objAnimator = (ObjectAnimator)
                AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        objAnimator.setTarget(rightMarkIV);
        objAnimator.setDuration(2000);
        objAnimator.start();

        TextView youHaveRedeemedValueTV =
                (TextView) rootView.findViewById(R.id.youHaveRedeemedValueTV);
        TextView locationNameTV = rootView.findViewById(R.id.locationNameTV);
        TextView congratsTV = rootView.findViewById(R.id.congratsTV);
        TextView showMgrTV = rootView.findViewById(R.id.lbl_show_mgr);

        if (TextUtils.isEmpty(locationName)) {

            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // no location is passed.
            locationNameTV.setVisibility(View.INVISIBLE);

        } else {

            locationNameTV.setText("At " + locationName);
        }

        TextView redeemIDTV = rootView.findViewById(R.id.redeemIDTV);
        redeemIDTV.setText(redeemId);
        ImageView barCodeIV = rootView.findViewById(R.id.barCodeIV);


        // Glide.with(this) ties the load to this fragment's lifecycle; the barcode source is sized
        // to 120 by 120, the placeholder shows until it loads, and both original and resized
        // images are cached on disk.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(barCode);
        requestBuilder.apply(new RequestOptions().override(120, 120)
                .placeholder(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL));

        requestBuilder.into(barCodeIV);
        youHaveRedeemedValueTV.setText(offerTitle);
        // Recorded when the views are built, so each time the view is created again a new time is
        // stored.
        app.setLastRedemptionTime(System.currentTimeMillis());

        rootView.setBackgroundColor(primaryColor);

        DimensionUtil.tintImage(rightMarkIV, accentColor);
        DimensionUtil.tintImage(circleIV, accentColor);

        congratsTV.setTextColor(accentColor);
        locationNameTV.setTextColor(accentColor);
        youHaveRedeemedValueTV.setTextColor(accentColor);
        showMgrTV.setTextColor(accentColor);
        redeemIDTV.setTextColor(primaryColor);
        redeemIDTV.setBackgroundColor(accentColor);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();

        if (arg != null) {

            offerTitle = arg.getString("OFFER_TITLE");
            redeemId = arg.getString("REWARD_ID");
            barCode = arg.getString("BAR_CODE");
            locationName = arg.getString("LOCATION_NAME");

        }

        primaryColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getAccentColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.spend_loyalty_congrats_layout, null, false);
        initUI();
        return rootView;
    }

}
