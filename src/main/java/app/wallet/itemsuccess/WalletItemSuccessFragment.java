/*
 * Shows the confirmation screen for a purchased reward item. onCreateView reads the purchased
 * item, a type code and a message from the fragment arguments. onViewCreated then looks up the
 * views, fills them and tints the top box, in that order. Every type gets the title, description,
 * transaction id, code, location text and a QR code, but only type "4" changes the layout into a
 * ticket-style summary with dates, quantity and total.
 */
package app.wallet.itemsuccess;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils2;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;

public class WalletItemSuccessFragment extends HolderPageFragment {

    private TextView descriptionView;
    private TextView titleView;
    private ImageView barCodeImage;
    private TextView pnrView;
    private BoughtItemData boughtItem;
    private String type;
    private String message;
    private TextView dateLabel1;
    private TextView dateLabel2;
    private TextView date1View;
    private TextView date2View;
    private LinearLayout date2Layout;
    private LinearLayout quantityLayout;
    private TextView quantityLabel;
    private TextView quantityView;
    private TextView locationLabel;
    private TextView locationView;
    private TextView orderDateView;
    private TextView orderTimeView;
    private LinearLayout voucherTypeLayout;
    private TextView totalLabel;
    private TextView totalAmountView;
    private LinearLayout itemLayout;
    private TextView transactionIdView;

    public WalletItemSuccessFragment() {
        // Required empty public constructor
    }

    /**
     * Returns an empty string, so the Store value written in the type "4" branch starts blank.
     */
    private String getStoreName() {
        return "";
    }

    /**
     * Must run before populateViews, which writes through every field assigned here; locals such
     * as itemImage are looked up but not kept.
     */
    private void bindViews() {
        barCodeImage = rootView.findViewById(R.id.ivBarCode);
        ImageView itemImage = rootView.findViewById(R.id.ivItemImage);
        titleView = rootView.findViewById(R.id.tvItemTitle);
        pnrView = rootView.findViewById(R.id.tvPNR);
        descriptionView = rootView.findViewById(R.id.tvItemShortDesc);
        transactionIdView = rootView.findViewById(R.id.tvTransactionID);

        TextView voucherTypeLabel = rootView.findViewById(R.id.tvVoucherType);
        TextView itemLabel = rootView.findViewById(R.id.tvItemLabel);
        TextView item = rootView.findViewById(R.id.tvItem);

        dateLabel1 = rootView.findViewById(R.id.tvDateLabel1);
        dateLabel2 = rootView.findViewById(R.id.tvDateLabel2);
        orderDateView = rootView.findViewById(R.id.tvOrderDate);
        orderTimeView = rootView.findViewById(R.id.tvOrderTime);
        date1View = rootView.findViewById(R.id.tvDate1);
        date2View = rootView.findViewById(R.id.tvDate2);
        totalLabel = rootView.findViewById(R.id.tvTotalLabel);
        totalAmountView = rootView.findViewById(R.id.tvTotalAmount);
        voucherTypeLayout = rootView.findViewById(R.id.llVoucherType);
        date2Layout = rootView.findViewById(R.id.llDate2);
        quantityLayout = rootView.findViewById(R.id.llQuantity);
        quantityLabel = rootView.findViewById(R.id.tvQuantityLabel);
        quantityView = rootView.findViewById(R.id.tvQuantity);
        locationLabel = rootView.findViewById(R.id.tvLocationLabel);
        locationView = rootView.findViewById(R.id.tvLocation);
        itemLayout = rootView.findViewById(R.id.llItem);
    }

    private void populateViews() {
        titleView.setText(boughtItem.rewardItem.title);
        descriptionView.setText(boughtItem.rewardItem.description);
        transactionIdView.setText(MessageFormat.format("Transaction ID: {0}", boughtItem.redemption_code));
        pnrView.setText(boughtItem.code);

        // Maps the string type from the arguments to an int; any string outside "0" to "4" becomes
        // -1 and leaves the inflated layout unchanged. this.type must be non-null, because a
        // switch on a null String throws NullPointerException.
        int type;
        switch (this.type) {
            case "0":
                type = 0;
                break;
            case "1":
                type = 1;
                break;
            case "2":
                type = 2;
                break;
            case "3":
                type = 3;
                break;
            case "4":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                voucherTypeLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                date1View.setText(DateUtils2.formatUnixTimestamp(boughtItem.rewardItem.start_date + "", "dd MMM yyyy, hh:mm a"));
                orderDateView.setText(DateUtils2.formatUnixTimestamp(boughtItem.purchase_date + "", "dd MMM yyyy"));
                orderTimeView.setText(DateUtils2.formatUnixTimestamp(boughtItem.purchase_date + "", "hh:mm a"));
                quantityLabel.setText("Ticket Quantity :");
                quantityView.setText(boughtItem.quantity);
                dateLabel1.setText("Date :");
                locationLabel.setText("Store :");
                // The location check after this switch always overwrites this text, for every
                // type.
                locationView.setText(getStoreName());
                totalLabel.setText("Total Amount : ");
                // total_amount is turned into a String first so MessageFormat inserts it as is; a
                // number 1500 with message "points" gives "1500 points", while a numeric argument
                // would be formatted as "1,500 points".
                totalAmountView.setText(MessageFormat.format("{0} {1}", boughtItem.total_amount + "", message));

                // A positive end date adds the second date row and relabels the first row as a
                // start date; otherwise only "Date :" with the start date shows.
                if (boughtItem.rewardItem.end_date > 0) {
                    date2Layout.setVisibility(View.VISIBLE);
                    date2View.setText(DateUtils2.formatUnixTimestamp(boughtItem.rewardItem.end_date + "", "dd MMM yyyy, hh:mm a"));
                    dateLabel1.setText("Start Date :");
                    dateLabel2.setText("End Date :");
                }
                break;
        }

        // Check Location
        if (boughtItem.rewardItem.available_location_id.length() > 2) {
            locationView.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(mActivity, boughtItem.rewardItem.available_location_id)));
        } else {
            locationView.setText("All Locations");
        }
        // Draws the same code shown in pnrView as a 300-pixel QR image.
        Utility.setQrCodeBitmap(mActivity, barCodeImage, 300, boughtItem.code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, so populateViews depends on this step; without arguments,
        // boughtItem and type remain null.
        rootView = inflater.inflate(R.layout.fragment_walet_item_buy_success, container, false);
        if (getArguments() != null) {
            boughtItem = getArguments().getParcelable("data");
            type = getArguments().getString("type");
            message = getArguments().getString("message");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before populating, and populating before applyColors, because each
        // step uses fields set by the one before.
        bindViews();
        populateViews();
        applyColors();
    }

    /**
     * Tints the rlTopBox background with the activity's background colour through a
     * ColorStateList.
     */
    private void applyColors() {
        mActivity.getBackgroundColor();
        mActivity.getTextColor();
        ViewCompat.setBackgroundTintList(rootView.findViewById(R.id.rlTopBox), ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }
}
