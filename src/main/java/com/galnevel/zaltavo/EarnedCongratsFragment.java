/*
 * Shows the points just earned, passed as the "POINTS" argument, with two buttons; a tap reports
 * index 0 for points or 1 for redeem to the static listener and then pops this fragment off the
 * back stack. onCreate reads the argument before onCreateView builds the views, so the value is
 * ready when initUI sets the text.
 */
package com.galnevel.zaltavo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

public class EarnedCongratsFragment extends HolderPageFragment implements
        View.OnClickListener {

    /**
     * Static, so a caller must assign it before either button is tapped, and every instance of
     * this fragment shares it.
     */
    public static OptionSelectionListener listener;
    private View contentView;
    private String points;

    private void initUI() {

        TextView earnedValueTV = contentView
                .findViewById(R.id.earnedValueTV);
        earnedValueTV.setText(points);

        Button pointsButton = contentView
                .findViewById(R.id.pointsButton);
        Button redeemButton = contentView
                .findViewById(R.id.redeemButton);

        pointsButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);

        // Both buttons get a radius of 5 on all four corners; the points button is a fixed grey
        // while the redeem button takes the top bar theme colors, with "#" prepended to the stored
        // hex digits.
        pointsButton.setBackgroundDrawable(Utility
                .getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
                        Color.parseColor("#6e6e6e")));
        redeemButton
                .setBackgroundDrawable(Utility
                        .getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
                                Color.parseColor("#"
                                        + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color())));

        redeemButton.setTextColor(Color.parseColor("#"
                + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pointsButton:
                // The listener is notified before the back stack is popped, so it runs while this
                // fragment is still attached.
                listener.onOptionSelected(0);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.redeemButton:
                listener.onOptionSelected(1);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }

    }

    public interface OptionSelectionListener {
        public void onOptionSelected(int index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getArguments();

        if (intent != null) {
            points = intent.getString("POINTS");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        contentView = inflater.inflate(
                R.layout.spend_loyalty_earned_congrats_layout, null, false);

        initUI();

        return contentView;
    }

}
