/*
 * Shows the result of a voucher redemption from the arguments read in onCreate: the server's
 * message, the formatted redemption time, the voucher's title and image, and the outlet.
 * onViewCreated fills the views and shows the section button only when findSectionTab resolves a
 * tab. The button's click listener is attached in addObservers and detached in removeObservers. A
 * click runs openSection, which looks the tab up again and hands it to the activity.
 */
package app.torbevan.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.DataManager;
import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.torbevan.models.SectionData;
import com.galnevel.sections.torbevan.models.getvoucherbyid.VoucherDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.SnapTextUtil;

/**
 * Shown after a voucher is redeemed: the server's message, the voucher, when and where it was
 * redeemed. When the reply names a section (for example the wallet the voucher credited), a button
 * opens that tab.
 */
public class RedeemSuccessFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * The apptab_id, record_id and screen_id read from here decide whether the button is shown and
     * what it opens.
     */
    private SectionData sectionData;
    private VoucherDetails voucher;
    private String message;
    /**
     * A Unix timestamp kept as a string and formatted with DateUtils2. An empty or missing value
     * is shown as "-".
     */
    private String redeemedDate;
    private String locationName;

    private AppCompatButton sectionButton;

    /**
     * Any key missing from the arguments leaves its field null. With no arguments at all, every
     * field stays null and the screen shows only the layout defaults and "-".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sectionData = args.getParcelable("section_data");
            voucher = args.getParcelable("voucher_data");
            message = args.getString("message");
            redeemedDate = args.getString("date");
            locationName = args.getString("location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_torbevan_redeem_success, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.tvRedeemMessage)).setText(message);
        ((TextView) rootView.findViewById(R.id.tvRedeemDate)).setText(
                SnapTextUtil.isEmpty(redeemedDate) ? "-" : DateUtils2.formatUnixTimestamp(redeemedDate, "dd MMM yyyy, hh:mm a"));

        // Without a voucher, the title and image keep whatever the layout sets.
        if (voucher != null) {
            ((TextView) rootView.findViewById(R.id.tvVoucherTitle)).setText(voucher.title);
            // Glide is only asked to load when there is an image URL. The placeholder and the
            // error image are the same logo, and RESOURCE caches the decoded image on disk.
            if (!SnapTextUtil.isEmpty(voucher.image)) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(voucher.image);
                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                requestBuilder.into((ImageView) rootView.findViewById(R.id.ivVoucherImage));
            }
        }

        // Only vouchers redeemed at a picked outlet have a location.
        LinearLayout locationContainer = rootView.findViewById(R.id.llRedeemLocation);
        if (SnapTextUtil.isEmpty(locationName)) {
            locationContainer.setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.tvRedeemLocation)).setText(locationName);
        }

        sectionButton = rootView.findViewById(R.id.btnOpenSection);
        // The button takes the activity's background and text colors, so it matches the app theme.
        ViewCompat.setBackgroundTintList(sectionButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
        sectionButton.setTextColor(mActivity.getTextColor());
        // Each findSectionTab call opens the DataManager and queries the tab store again. It runs
        // here and once more on every click.
        sectionButton.setVisibility(findSectionTab() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addObservers() {
        // Until this runs the button has no listener, so clicks do nothing.
        sectionButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        sectionButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOpenSection) {
            openSection();
        }
    }

    /**
     * The tab named by the reply's apptab_id, or null when there is none or the app has no such tab.
     */
    private HomeTabData findSectionTab() {
        // This covers both a reply without a section and a section whose apptab_id is empty.
        if (sectionData == null || SnapTextUtil.isEmpty(sectionData.apptab_id)) {
            return null;
        }
        DataManager dataManager = DataManager.getInstance();
        // open() is called before the tab store is read, on every lookup.
        dataManager.open();
        return dataManager.getTabStore().getTabById(sectionData.apptab_id);
    }

    /**
     * Opens the section as a tab, passing its record and screen ids on as a push would.
     */
    private void openSection() {
        HomeTabData tab = findSectionTab();
        // The tab is not cached from onViewCreated. If the lookup now fails, the click does
        // nothing.
        if (tab == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tab);
        // record_id and screen_id are put in the bundle only when they are non-empty, so the
        // receiver finds them absent rather than empty.
        if (!SnapTextUtil.isEmpty(sectionData.record_id)) {
            bundle.putString("record_id", sectionData.record_id);
        }
        if (!SnapTextUtil.isEmpty(sectionData.screen_id)) {
            bundle.putString("screen_id", sectionData.screen_id);
        }
        mActivity.onTabSelected(bundle);
    }
}
