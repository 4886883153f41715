/*
 * Shows the outcome of a benefit claim in a dialog. The dialog holds the claimed item's name,
 * transaction id, redemption message, barcode image and claim time, plus a stamp, title and icon
 * that show whether the store accepted, cancelled or is still reviewing the claim. The caller
 * hands over the activity, name, ClaimedDetails and privilege flag through the four-argument
 * constructor, then shows the dialog, and bindViews fills every view once after the view exists.
 * Window styling is split across lifecycle steps: the title bar is removed when the dialog is
 * built, animation and dim are set in onActivityCreated, and size and background are set in
 * onStart.
 */
package app.vip.plans;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.claimbenfits.ClaimedDetails;
import com.galnevel.smokinjoes.R;

public class ClaimSuccessDialog extends DialogFragment {

    /**
     * Kept from the constructor and used as the Context for drawables, colors and Glide, and as
     * the source of the accent color; an instance re-created by the framework leaves it null.
     */
    private HolderActivity activity;
    private View contentView;
    private TextView statusChangedText, statusChangedLabel;
    private TextView titleText, voucherCodeText, nameText, dateTimeText, transactionIdText;
    private TextView nameLabelText, note2Text, redemptionMsgText;
    private ImageView barCodeImage, congratsImage, closeButton, statusStamp;
    private ClaimedDetails details;
    private LinearLayout statusLayout;
    private boolean isPrivilege;
    private String customerName;

    /**
     * The empty constructor lets the fragment framework re-create the dialog; such an instance
     * carries none of the fields above, which is why onCreate dismisses it.
     */
    public ClaimSuccessDialog() {
    }

    /**
     * All display data comes in here rather than through arguments, so it lives only as long as
     * this instance.
     */
    public ClaimSuccessDialog(HolderActivity activity, String customerName,
                              ClaimedDetails details, boolean isPrivilege) {
        this.activity = activity;
        this.details = details;
        this.isPrivilege = isPrivilege;
        this.customerName = customerName;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the enter-from-bottom animation style and a half-strength dim behind the dialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has no claim details, so it closes itself.
        if (details == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does later, so it is done right after the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_vip_plan_discount_claim_success, null);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Wrap-content sizing lets the inflated layout decide the dialog's size, and the
            // transparent background lets the layout's own shape show instead of the default
            // window frame.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        titleText = contentView.findViewById(R.id.tvCongratulations);
        closeButton = contentView.findViewById(R.id.ivClose);
        congratsImage = contentView.findViewById(R.id.ivCongrats);
        nameLabelText = contentView.findViewById(R.id.tvNameLabel);
        nameText = contentView.findViewById(R.id.tvName);

        barCodeImage = contentView.findViewById(R.id.ivBarCode);
        voucherCodeText = contentView.findViewById(R.id.tvVoucherCode);
        redemptionMsgText = contentView.findViewById(R.id.tvRedemptionMsg);
        note2Text = contentView.findViewById(R.id.tvNote2);
        dateTimeText = contentView.findViewById(R.id.tvDateAndTime);
        transactionIdText = contentView.findViewById(R.id.tvTransactionID);
        statusStamp = contentView.findViewById(R.id.ivStatus);

        statusLayout = contentView.findViewById(R.id.llStatusChanged);
        statusChangedLabel = contentView.findViewById(R.id.tvStatusChangedLabel);
        statusChangedText = contentView.findViewById(R.id.tvStatusChanged);

        // The privilege flag chooses both the label before the name and the icon: true gives the
        // discount icon with 'Privilege:', false gives the VIP icon with 'Discount:'.
        if (isPrivilege) {
            nameLabelText.setText("Privilege:");
            congratsImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_discount));
        } else
        {
            nameLabelText.setText("Discount:");
            congratsImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_vip));
        }

        // The voucher code field and the transaction id field both show details.transactionId.
        voucherCodeText.setText(details.transactionId);
        nameText.setText(customerName);
        transactionIdText.setText(details.transactionId);
        redemptionMsgText.setText(details.message);
        titleText.setTextColor(activity.getAccentColor());

        // DateUtils2 reads the claim time in the 'yyyy-MM-dd HH:mm:ss' pattern and writes it in
        // the short 'dd MMM yy, hh:mm a' form; the status change time below uses the same
        // conversion.
        dateTimeText.setText(DateUtils2.convertUtcDate(details.dateTimeFull,
                "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(details.barCode);
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
        requestBuilder.into(barCodeImage);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the activity has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        // The layout's own title text and the type icon chosen above are captured before the
        // waiting branch can replace them, so status '1' can put them back later.
        CharSequence acceptedTitle = titleText.getText();
        Drawable acceptedIcon = congratsImage.getDrawable();
        // Auto-accepted claims keep the layout title and type icon and get the accepted stamp. Any
        // other claim starts in the waiting look and shows the store's message in note2Text.
        if (details.isAutoAccepted) {
            note2Text.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            statusStamp.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_accepted_stamp));
        } else {
            note2Text.setVisibility(View.VISIBLE);
            note2Text.setText(details.storeMessage);
            statusLayout.setVisibility(View.GONE);
            titleText.setText("Please wait !");
            statusStamp.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_claimed_stamp));
            congratsImage.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_yellowlight_icon));
        }

        // The status overrides the auto-accept choice: '0' forces the waiting look, '1' the
        // accepted look with its change date, and '-1' the cancelled look with a red title and its
        // change date. A null or unknown value keeps what the branch above set. For example, an
        // auto-accepted claim with status '-1' ends with the cancelled stamp and 'Oops!'.
        String status = details.customerAvailedStatus;

        if (status != null) {
            switch (status) {
                case "0": // claimed, waiting for the store
                    statusLayout.setVisibility(View.GONE);
                    titleText.setText("Please wait !");
                    statusStamp.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_claimed_stamp));
                    congratsImage.setImageDrawable(ContextCompat.getDrawable(activity,
                            R.drawable.ic_yellowlight_icon));
                    break;
                case "1": // accepted
                    statusLayout.setVisibility(View.VISIBLE);
                    statusChangedLabel.setText("Accepted on:");
                    titleText.setText(acceptedTitle);
                    congratsImage.setImageDrawable(acceptedIcon);
                    statusChangedText.setText(DateUtils2.convertUtcDate(details.statusChangedDate,
                            "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
                    statusStamp.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_accepted_stamp));
                    break;
                case "-1": // cancelled
                    statusLayout.setVisibility(View.VISIBLE);
                    statusChangedLabel.setText("Cancelled on:");
                    titleText.setText("Oops!");
                    titleText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    statusChangedText.setText(DateUtils2.convertUtcDate(details.statusChangedDate,
                            "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
                    statusStamp.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_cancelled_stamp));
                    break;
            }
        }
    }
}
