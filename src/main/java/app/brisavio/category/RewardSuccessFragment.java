/*
 * Shows the confirmation screen after a reward is reserved or consumed. onCreate copies the redeem
 * id, bar code, location, table, category, quantity, mode flag and reward from the arguments.
 * initUI animates the check mark, loads the bar code image, records the redemption time on the app
 * object and colors the views. fillDetailRows then fills three label and value rows whose content
 * depends on the mode. A snackbar pointing to notifications appears once the view exists and is
 * dismissed in onDestroy.
 */
package app.brisavio.category;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.DimensionUtil;
import com.galnevel.utilities.Utility;
import app.util.SnackbarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;

/**
 * The TargetApi annotation tells lint that the animator calls in initUI are meant for API 11 and
 * above.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RewardSuccessFragment extends HolderPageFragment {


    private int backgroundColor;
    private int textColor;

    private String rewardId;
    private String barCode;
    private String locationName;
    private String tableName;
    private String category;
    /**
     * Read from "qty" and left at 0 when that key is absent. It is only displayed in consume mode.
     */
    private int quantity;

    /**
     * Picks the "Reserve" or "Consume" heading and which set of detail rows is filled.
     */
    private boolean isReserve;
    private String walletLabel;
    private Reward reward;
    private Snackbar snackbar;

    public RewardSuccessFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // String values default to an empty string, so missing keys show blank text rather than
        // null. The reward has no default and fillDetailRows reads it unchecked, so the arguments
        // must carry it.
        if (bundle != null) {
            String message = bundle.getString("OFFER_TITLE", "");
            rewardId = bundle.getString("REWARD_ID", "");
            barCode = bundle.getString("BAR_CODE", "");
            locationName = bundle.getString("LOCATION_NAME", "");
            tableName = bundle.getString("TABLE_NAME", "");
            category = getArguments().getString("category", "");
            quantity = getArguments().getInt("qty");
            isReserve = getArguments().getBoolean("is_reserve");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            HomeTabData homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();

        // The wallet label is appended to the price in the reserve-mode detail row.
        walletLabel = app.getAppSettings().getWalletMoneyLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root element's layout attributes are not resolved against any
        // container.
        rootView = inflater.inflate(R.layout.frag_brisavio_trasaction_success, null, false);

        initUI();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The snackbar is created once the view exists and kept in the field, so onDestroy can
        // dismiss it. Its action button only dismisses it.
        snackbar = SnackbarHelper.showActionMessage(rootView, R.string.label_urbar_find_code_in_notifications, R.string.btn_label_yeah_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    private void initUI() {
        ImageView rightMarkImageView = rootView.findViewById(R.id.rightMarkIV);
        ImageView circleImageView = rootView.findViewById(R.id.circleIV);
        // The flipping_y animator is loaded from resources and run on the check mark for 2000 ms
        // each time the view is built.
        ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.flipping_y);
        objectAnimator.setTarget(rightMarkImageView);
        objectAnimator.setDuration(2000);
        objectAnimator.start();
        LinearLayout linearLayout = rootView.findViewById(R.id.frag_success_item_list_layout);
        TextView congratsTextView = rootView.findViewById(R.id.congratsTV);
        TextView showManagerTextView = rootView.findViewById(R.id.lbl_show_mgr);
        if (isReserve) {
            // The heading is the mode word, a space and the shared success string.
            congratsTextView.setText(String.format("%s %s", "Reserve", getString(R.string.label_message_success)));
        } else {
            congratsTextView.setText(String.format("%s %s", "Consume", getString(R.string.label_message_success)));
        }


        final TextView redeemIDTextView = rootView.findViewById(R.id.redeemIDTV);
        redeemIDTextView.setText(rewardId);
        final ImageView barCodeIV = rootView.findViewById(R.id.barCodeIV);
        // The bar code string is treated as the image source. The image is decoded at 120 by 120
        // pixels, with the logo shown until it loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(barCode);
        RequestOptions options = new RequestOptions();
        options = options.override(120, 120);
        options = options.placeholder(R.drawable.no_image_logo);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.apply(options);
        requestBuilder.into(barCodeIV);
        // This runs on every view creation, so rebuilding the view stamps the current time again.
        app.setLastRedemptionTime(System.currentTimeMillis());

        rootView.setBackgroundColor(backgroundColor);
        DimensionUtil.tintImage(rightMarkImageView, textColor);
        DimensionUtil.tintImage(circleImageView, textColor);
        congratsTextView.setTextColor(textColor);
        showManagerTextView.setTextColor(textColor);
        // The redeem id uses inverted colors, with background-colored text on a text-colored
        // block.
        redeemIDTextView.setTextColor(backgroundColor);
        redeemIDTextView.setBackgroundColor(textColor);
        fillDetailRows(isReserve);
    }

    /**
     * Every label, value and divider takes the text color, and the details block gets a stroke
     * frame tinted the same way. Both modes put the reward title in the first row. Reserve mode
     * then shows category and price and hides the table line. Consume mode shows store and
     * quantity.
     */
    private void fillDetailRows(boolean isReserve) {


        TextView lblItemName = rootView.findViewById(R.id.row_diag_reserve_label1);
        TextView lblValue1 = rootView.findViewById(R.id.row_diag_reserve_label2);
        TextView lblValue2 = rootView.findViewById(R.id.row_diag_reserve_label3);


        TextView value1 = rootView.findViewById(R.id.row_diag_reserve_title1);
        TextView value2 = rootView.findViewById(R.id.row_diag_reserve_title2);
        TextView value3 = rootView.findViewById(R.id.row_diag_reserve_title3);

        TextView tableNoTV = rootView.findViewById(R.id.tvTableNo);


        lblItemName.setTextColor(textColor);
        lblValue1.setTextColor(textColor);
        lblValue2.setTextColor(textColor);
        value1.setTextColor(textColor);
        value2.setTextColor(textColor);
        value3.setTextColor(textColor);
        tableNoTV.setTextColor(textColor);
        rootView.findViewById(R.id.row_diag_reserve_div0).setBackgroundColor(textColor);
        rootView.findViewById(R.id.row_diag_reserve_div1).setBackgroundColor(textColor);
        rootView.findViewById(R.id.row_diag_reserve_div2).setBackgroundColor(textColor);


        rootView.findViewById(R.id.viewLine).setBackgroundColor(textColor);

        Drawable draw = ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_white);

        Utility.reColorIt(draw, textColor);

        rootView.findViewById(R.id.frag_success_item_details_view).setBackground(draw);


        if (isReserve) {
            lblItemName.setText("Item Name");
            value1.setText(reward.getTitle());
            lblValue1.setText("Item Type");
            value2.setText(category);
            lblValue2.setText("Price");
            // The price is the raw redemption money followed by the wallet label. For example,
            // money "150" with label L reads "150 L".
            value3.setText(String.format("%s %s", reward.getRedemptionMoney(), walletLabel));
            tableNoTV.setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        } else {
            lblItemName.setText("Item Name");
            value1.setText(reward.getTitle());
            lblValue1.setText("Store");
            value2.setText(locationName);
            lblValue2.setText("Quantity");
            // The table row and its divider stay visible only when a table name was passed.
            if (!TextUtils.isEmpty(tableName)) {
                tableNoTV.setText(tableName);
            } else {
                tableNoTV.setVisibility(View.GONE);
                rootView.findViewById(R.id.viewLine).setVisibility(View.GONE);
            }
            // Without a prefix the quantity is printed with a trailing space, so 3 becomes "3 ".
            // Otherwise AppUtils.pluralize combines the quantity with the prefix.
            if (TextUtils.isEmpty(reward.getPrefix())) {
                value3.setText(String.format("%s ", quantity));
            } else {
                String quantityAndPrefix = AppUtils.pluralize(mActivity, quantity, reward.getPrefix());
                value3.setText(quantityAndPrefix);
            }
        }


    }
}
