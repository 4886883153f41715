/*
 * Shows one claimed privilege from the claim history. onCreate reads the parcelable passed under
 * the "data" argument, and onCreateView inflates the layout, looks up its views and fills them
 * from that object. Timestamps arrive as "yyyy-MM-dd HH:mm:ss" and DateUtils2 reformats them to
 * "dd MMM yy, hh:mm a". Glide loads the barcode image from the item's barCode value. The
 * availed-status string picks a stamp drawable and decides whether the status-changed row is
 * shown. details must be set before onCreateView runs, because bindData reads its fields directly.
 */
package app.vip.plans;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.vipnew.modals.claimhistory.ClaimedItemDetails;
import com.galnevel.smokinjoes.R;

import java.text.MessageFormat;

public class ClaimHistoryDetailsFragment extends HolderPageFragment {

    /**
     * The claim being displayed. It is set only in onCreate from the fragment arguments, and stays
     * null when there are no arguments.
     */
    private ClaimedItemDetails details;
    private TextView titleText;
    private TextView shortDescText;
    public LinearLayout statusLayout;
    private TextView planNameText;
    private TextView statusLabelText;
    private TextView statusText;
    private TextView locationText;
    private TextView redeemedAtText;
    public ImageView barCodeImage;
    private TextView voucherCodeText;
    public ImageView statusImage;
    private TextView transactionIdText;

    /**
     * Must run after rootView is inflated, because every field is looked up by id in
     * frag_vip_claim_history_details.
     */
    private void findViews() {
        titleText = rootView.findViewById(R.id.tvTitle);
        shortDescText = rootView.findViewById(R.id.tvShortDesc);
        statusLayout = rootView.findViewById(R.id.llStatusChanged);
        statusLabelText = rootView.findViewById(R.id.tvStatusChangedLabel);
        statusText = rootView.findViewById(R.id.tvStatusChanged);
        transactionIdText = rootView.findViewById(R.id.tvTransactionID);
        locationText = rootView.findViewById(R.id.tvLocation);
        voucherCodeText = rootView.findViewById(R.id.tvVoucherCode);
        redeemedAtText = rootView.findViewById(R.id.tvRedeemedAt);
        barCodeImage = rootView.findViewById(R.id.ivBarCode);
        statusImage = rootView.findViewById(R.id.ivStatus);
        planNameText = rootView.findViewById(R.id.tvPlanName);
    }

    private void bindData() {

        titleText.setText(details.privilegeName);
        // For example, membership name "Gold" with id 42 produces "Gold (ID: 42)".
        planNameText.setText(MessageFormat.format("{0} (ID: {1})", details.membershipName, details.customerMembershipId));
        shortDescText.setText(details.shortDescription);

        // Reformats the creation timestamp into a day, a short month name, a two-digit year and
        // 12-hour time with an AM/PM marker.
        redeemedAtText.setText(DateUtils2.convertUtcDate(details.created, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

        transactionIdText.setText(details.transactionId);
        locationText.setText(details.locationName);

        voucherCodeText.setText(details.transactionId);

        // Glide loads the image asynchronously into barCodeImage. The RESOURCE strategy keeps only
        // the decoded, transformed resource in the disk cache and not the source data.
        RequestBuilder<Drawable> drawableRequest = Glide.with(mActivity).load(details.barCode);
        drawableRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        drawableRequest.into(barCodeImage);

        // "0" means claimed: it shows the claimed stamp and hides the status row. "1" and "-1"
        // show the row with the matching label, the reformatted status-change date and the
        // accepted or cancelled stamp. Any other value leaves the stamp and the row as the layout
        // declares them.
        switch (details.customerAvailedStatus) {
            case "0":
                statusImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_claimed_stamp));
                statusLayout.setVisibility(View.GONE);
                break;
            case "1":
                statusLayout.setVisibility(View.VISIBLE);
                statusLabelText.setText("Accepted on:");
                statusText.setText(DateUtils2.convertUtcDate(details.statusChangedDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
                statusImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_accepted_stamp));
                break;
            case "-1":
                statusLayout.setVisibility(View.VISIBLE);
                statusLabelText.setText("Cancelled on:");
                statusText.setText(DateUtils2.convertUtcDate(details.statusChangedDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
                statusImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_cancelled_stamp));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // Same key that ClaimHistoryFragment.openDetails uses when it passes the tapped claim.
            details = args.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.frag_vip_claim_history_details, null);
        findViews();
        bindData();
        initListeners();

        return rootView;
    }

    /**
     * Called last in onCreateView, after the views are bound; it registers nothing.
     */
    private void initListeners() {

    }
}
