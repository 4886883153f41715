/*
 * Loads a single voucher by id, shows its details and carries out redemption. onCreateView reads
 * the id from the "voucher_data" argument, and onViewCreated binds the views, tints the redeem
 * button and calls fetchVoucher. On success the parsed details go into the voucher field and
 * populateViews fills the screen; on failure the fragment pops itself off the back stack. Discount
 * and item vouchers are redeemed through a confirmation dialog and a LocationPickerDialog, whose
 * onSelected stores selectedLocation before calling redeemVoucher. Urbar, currency and balance
 * vouchers are redeemed directly. A successful redeem sends a message that opens
 * RedeemSuccessFragment.
 */
package app.torbevan.ui;

import android.content.res.ColorStateList;
import com.galnevel.core.api.ApiContext;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.util.DateUtils2;
import app.util.DialogCallback;
import app.util.ResultCallback;
import app.wallet.locations.LocationClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import app.events.ui.LocationPickerDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.torbevan.models.SectionData;
import com.galnevel.sections.torbevan.models.getredeemcode.PojoEVoucherRedeem;
import com.galnevel.sections.torbevan.models.getvoucherbyid.PojoVoucherDetail;
import com.galnevel.sections.torbevan.models.getvoucherbyid.VoucherDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class VoucherDetailFragment extends HolderPageFragment implements LocationClickListener {

    private TextView titleView;
    private TextView descriptionView;
    private TextView codeView;
    private TextView shareableView;
    private TextView locationView;
    private TextView locationLabel;
    private TextView transactionIdView;
    private TextView itemView;
    private TextView dateLabel;
    private TextView dateView;
    private TextView typeValueView;
    private TextView itemLabel;
    private AppCompatButton redeemButton;
    private ImageView voucherImage;
    /**
     * This stays null until the detail request succeeds. The redeem click checks it before doing
     * anything.
     */
    private VoucherDetails voucher;
    private LinearLayout codeContainer;
    private LinearLayout transactionContainer;
    private LinearLayout applicableContainer;
    private String voucherId;
    /**
     * Set only in populateViews for unredeemed vouchers. It is the list handed to the location
     * picker.
     */
    private ArrayList<LocationDataModel> locations;
    private LocationPickerDialog locationDialog;
    /**
     * Set by onSelected and kept afterwards. It adds location_id to the redeem request and the
     * location name to the success bundle.
     */
    private LocationDataModel selectedLocation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_torbevan_info, container, false);
        // Without arguments voucherId stays null, and it is still sent as the voucher_id
        // parameter.
        if (getArguments() != null)
            voucherId = getArguments().getString("voucher_data");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // bindViews must run first, because the button styling and the fetch callback's
        // populateViews both use the view fields it sets.
        applyButtonStyle();

        fetchVoucher();
    }

    private void applyButtonStyle() {
        // The button is tinted with the activity's background color, and its text uses the
        // activity's text color.
        ViewCompat.setBackgroundTintList(redeemButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
        redeemButton.setTextColor(mActivity.getTextColor());
    }

    private void fetchVoucher() {

        // The fully qualified name keeps this API builder apart from the imported Glide
        // RequestBuilder.
        com.galnevel.core.api.RequestBuilder params = new com.galnevel.core.api.RequestBuilder();
        params.addParam("fan_id", mActivity.getFanId());
        params.addParam("mobapp_id", mActivity.app.getAppId());
        params.addParam("voucher_id", voucherId);

        app.execute((ApiContext) mActivity, APIs.SNP_V1_VOUCHER_DETAIL_BY_ID, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The JSON text of the result is parsed and the details are stored in the field
                // before populateViews reads them.
                PojoVoucherDetail voucherDetail = new Gson().fromJson(result.toString(), PojoVoucherDetail.class);
                voucher = voucherDetail.result.voucherDetails;

                populateViews();
            }

            @Override
            public void onFailure(Object error) {
                // When the details cannot be loaded, the screen closes itself by popping the back
                // stack, then shows the error text.
                mActivity.getSupportFragmentManager().popBackStack();
                Toast.makeText(mActivity, error.toString() + "", Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    private void bindViews() {
        titleView = rootView.findViewById(R.id.tvVoucherTitle);
        codeContainer = rootView.findViewById(R.id.llVoucherCode);
        descriptionView = rootView.findViewById(R.id.tvVoucherDescription);
        codeView = rootView.findViewById(R.id.tvVoucherCode);
        voucherImage = rootView.findViewById(R.id.ivVoucherImage);
        shareableView = rootView.findViewById(R.id.tvVoucherShareable);
        locationView = rootView.findViewById(R.id.tvVoucherLocation);
        locationLabel = rootView.findViewById(R.id.tvVoucherLocationLabel);
        transactionContainer = rootView.findViewById(R.id.llVoucherTransactionID);
        applicableContainer = rootView.findViewById(R.id.llApplicableAt);
        dateLabel = rootView.findViewById(R.id.tvVoucherDateLabel);
        dateView = rootView.findViewById(R.id.tvVoucherDate);
        transactionIdView = rootView.findViewById(R.id.tvVoucherTransactionID);
        itemLabel = rootView.findViewById(R.id.tvVoucherItemLabel);
        typeValueView = rootView.findViewById(R.id.tvVoucherTypeValue);
        itemView = rootView.findViewById(R.id.tvVoucherItem);
        redeemButton = rootView.findViewById(R.id.btnRedeem);

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored before the details arrive and for redeemed vouchers. Discount
                // and item vouchers need a location, so they go through the picker. The other
                // three types redeem at once, and an unknown type does nothing.
                if (voucher != null && !voucher.is_redeemed) {
                    switch (voucher.voucher_type) {
                        case "discount":
                            showLocationPicker();
                            break;

                        case "item":
                            showLocationPicker();
                            break;

                        case "urbar":
                            redeemVoucher();
                            break;

                        case "currency":
                            redeemVoucher();
                            break;

                        case "balance":
                            redeemVoucher();
                            break;
                    }

                }

            }
        });


    }

    /**
     * Needs voucher to be non-null; it is only called from the detail request's success callback.
     */
    private void populateViews() {
        titleView.setText(voucher.title);

        itemView.setText(voucher.voucher_value);

        // An empty description hides the view. On Android N and later the two-argument
        // Html.fromHtml with compact mode is used, and the single-argument form covers older
        // versions.
        if (!voucher.description.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionView.setText(Html.fromHtml(voucher.description, Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionView.setText(Html.fromHtml(voucher.description));
            }
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // With no image URL the ImageView keeps its layout default. Otherwise no_image_logo serves
        // as both the placeholder and the error image.
        if (voucher.image != null && !voucher.image.isEmpty()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(voucher.image);
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            requestBuilder.into(voucherImage);
        }

            switch (voucher.voucher_type) {
                case "discount":
                    typeValueView.setText("Discount");
                    itemLabel.setText("Discount Type");
                    break;

                case "item":
                    typeValueView.setText("Free Item");
                    itemLabel.setText("Item");
                    break;

                // The urbar label comes from the custom name of the tab whose feature id is "35".
                // It is looked up in the DataManager tab store, which is opened here.
                case "urbar":
                    DataManager d = DataManager.getInstance();
                    d.open();
                    HomeTabData settings = d.getTabStore().getTabByFeatureId(String.valueOf(35));
                    typeValueView.setText(settings.getTabCustomName());
                    itemLabel.setText("Item");
                    break;

                // Both views get the same text: the voucher's currencyLabel when it is not empty,
                // or else the activity's wallet points label. The balance case below falls back to
                // the wallet money label instead.
                case "currency":
                    typeValueView.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? mActivity.getSettings().getWalletPointsLabel() : voucher.currencyLabel);
                    itemLabel.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? mActivity.getSettings().getWalletPointsLabel() : voucher.currencyLabel);
                    break;

                case "balance":
                    typeValueView.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? mActivity.getSettings().getWalletMoneyLabel() : voucher.currencyLabel);
                    itemLabel.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? mActivity.getSettings().getWalletMoneyLabel() : voucher.currencyLabel);
                    break;
            }

        if (voucher.is_sharable) {
            shareableView.setText("Yes");
        } else {
            shareableView.setText("No");
        }

        // For a redeemed voucher the button is hidden and the code and transaction ID are shown.
        // The date includes the time.
        if (voucher.is_redeemed) {

            dateLabel.setText("Redeemed On");
            redeemButton.setVisibility(View.GONE);
            codeContainer.setVisibility(View.VISIBLE);
            codeView.setText(voucher.voucher_code);
            dateView.setText(DateUtils2.formatUnixTimestamp(voucher.redeemed_date + "", "dd MMM yyyy, hh:mm a"));

            // These three types are redeemed without a location, so the whole "applicable at"
            // section is hidden. Discount and item vouchers show where they were redeemed instead.
            if (voucher.voucher_type.equals("urbar") || voucher.voucher_type.equals("currency") || voucher.voucher_type.equals("balance")) {
                applicableContainer.setVisibility(View.GONE);
            } else {
                locationView.setText(voucher.redeemed_location);
                locationLabel.setText("Redeemed At");
            }

            transactionContainer.setVisibility(View.VISIBLE);
            transactionIdView.setText(voucher.transaction_id);

        } else {
            // For an unredeemed voucher the code and transaction rows are hidden and the redeem
            // button is shown.
            dateLabel.setText("Valid Till");
            transactionContainer.setVisibility(View.GONE);
            redeemButton.setVisibility(View.VISIBLE);
            codeContainer.setVisibility(View.GONE);

            // An expire_date of "0" is shown as "-" and is not formatted as a timestamp.
            if (!voucher.expire_date.equals("0")) {
                dateView.setText(DateUtils2.formatUnixTimestamp(voucher.expire_date + "", "dd MMM yyyy"));
            } else {
                dateView.setText("-");
            }
            // The filtered locations are kept for the picker. A location_id of at most two
            // characters is shown as "All Locations"; a longer one lists the names of the filtered
            // locations.
            locations = Utility.filterLocationBasedOnId(mActivity, voucher.location_id);
            if (voucher.location_id.length() > 2) {
                locationView.setText(Utility.getLocationNamesFromList(locations));
            } else {
                locationView.setText("All Locations");
            }

        }
    }

    /**
     * Uses fan_voucher_id, not the id the screen was opened with. On failure a toast is shown and
     * the screen stays as it is, so the user can try again.
     */
    private void redeemVoucher() {
        com.galnevel.core.api.RequestBuilder params = new com.galnevel.core.api.RequestBuilder();
        params.addParam("fan_id", mActivity.getFanId());
        params.addParam("mobapp_id", mActivity.app.getAppId());
        params.addParam("fan_voucher_id", voucher.fan_voucher_id);
        // location_id is sent only after a location was picked, which happens only on the discount
        // and item path.
        if (selectedLocation != null)
            params.addParam("location_id", selectedLocation.getId() + "");

        app.execute((ApiContext) mActivity, APIs.SNP_V1_REDEEM_VOUCHER, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                PojoEVoucherRedeem redeemDetails = new Gson().fromJson(result.toString(), PojoEVoucherRedeem.class);
                // The server's section data, message and redeemed date are passed on to the
                // success screen.
                openRedeemedScreen(redeemDetails.result.sectionData, redeemDetails.result.message, redeemDetails.result.data.redeemed_date);
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(mActivity, error.toString() + "", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void showLocationPicker() {
        // A confirmation dialog comes before the picker. Its callback's onShow creates a
        // non-cancelable LocationPickerDialog over locations, and onDismiss does nothing.
        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, "Please carefully select the location where you want to redeem this eVoucher.", new DialogCallback() {
            @Override
            public void onShow() {
                // The dialog is kept in the field so that onSelected can dismiss it.
                locationDialog = new LocationPickerDialog(VoucherDetailFragment.this, locations, true);
                locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
                locationDialog.setCancelable(false);
            }

            @Override
            public void onDismiss() {

            }
        }, app.getString(R.string.btn_lbl_proceed), null);
    }

    /**
     * Any selected value that is not a LocationDataModel is ignored.
     */
    @Override
    public void onSelected(Object value) {
        if (value instanceof LocationDataModel) {
            LocationDataModel location = (LocationDataModel) value;
            selectedLocation = location;
            if (locationDialog != null) {
                // dismissAllowingStateLoss avoids the exception a normal dismiss would throw if
                // the fragment state has already been saved. The field is then cleared before the
                // redeem request starts.
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            redeemVoucher();
        }
    }

    // Open rewards claimed page.
    private void openRedeemedScreen(SectionData sectionData, String title, String date) {
        // The bundle carries the voucher details as a Parcelable along with the server values. It
        // holds a location name only when the picker was used.
        Bundle b = new Bundle();
        b.putParcelable("section_data", sectionData);
        b.putString("message", title);
        b.putParcelable("voucher_data", voucher);
        b.putString("date",date);
        if (selectedLocation != null)
            b.putString("location", selectedLocation.getName());


        UICommandBuilder uiCommand = new UICommandBuilder(b);
        uiCommand.withHomeTabData(mActivity.getHomeTabData());
        uiCommand.withPropertyFragmentName(RedeemSuccessFragment.class.getName());

        Message m = new Message();
        m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The title is set on the builder before getBundle is read.
        uiCommand.withTopBarTitle("Redeemed Successfully");

        m.obj = uiCommand.getBundle();
        mActivity.messageHandler.sendMessage(m);
    }

}
