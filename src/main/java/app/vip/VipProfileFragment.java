/*
 * Shows the signed-in fan's VIP membership card with a QR code that is rebuilt on a timer.
 * onAttach takes the FanModel from UserController, onCreate reads the "HOME_TAB_DATA" argument and
 * tracks the screen, and onCreateView fills the views from the fan and loads the photo and group
 * icon with Glide. When the fan has QR data, a Timer runs every 60 seconds, and each tick posts to
 * the main thread to hash the JSON, encode it as a QR bitmap and show it. The timer is stopped in
 * onPause and started again in onResume when missing. A more button placed in the top bar opens a
 * popup whose first entry opens VipHistoryFragment with a cloned tab.
 */
package app.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ToastHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class VipProfileFragment extends HolderPageFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * 60000 ms is one minute between QR refreshes; the first refresh runs at once (delay 0).
     */
    private static int refreshIntervalMs = 60000;
    private RoundImageView photo;
    private TextView nameView;
    private TextView membershipView;
    private TextView phoneView;
    private TextView memberIdView;
    private TextView dateView;
    private ImageView membershipIcon;
    private ImageView qrView;
    /**
     * Last encoded QR image, written only on the main thread inside refreshBarcode.
     */
    private Bitmap qrBitmap;
    private HomeTabData homeTab;
    private ImageView moreButton;
    private PopupMenu popupMenu;
    /**
     * null means no timer is running; onResume uses this to decide whether to start one.
     */
    private Timer refreshTimer = null;
    /**
     * Each label's index becomes its group, id and order in the popup; onMenuItemClick matches id
     * 0 for the first entry.
     */
    private String[] menuItems = {"Transaction History", "Logout"};
    /**
     * Replaced with a new main-looper Handler on every refresh.
     */
    Handler handler;
    /**
     * Set in onAttach, which runs before onCreateView, so populateViews and refreshBarcode can
     * read it.
     */
    FanModel fanModel = null;

    private void populateViews() {
        photo = rootView.findViewById(R.id.frag_profile_vip_img);
        nameView = rootView.findViewById(R.id.frag_profile_vip_name);
        membershipView = rootView.findViewById(R.id.frag_profile_vip_membership);
        phoneView = rootView.findViewById(R.id.frag_profile_vip_phone);
        memberIdView = rootView.findViewById(R.id.frag_profile_vip_mem_id);
        dateView = rootView.findViewById(R.id.frag_profile_vip_mem_date);
        membershipIcon = rootView.findViewById(R.id.frag_profile_vip_membership_icn);
        qrView = rootView.findViewById(R.id.frag_profile_vip_qr);
        // The first and last name fill the two placeholders of a string resource.
        String name = getString(
                R.string.label_formatter_2_places,
                fanModel.getFirstName(),
                fanModel.getLastName()
        );
        final String mId = fanModel.getMembershipId();
        final String startDate = fanModel.getStartDate();
        final String endDate = fanModel.getEndDate();

        // TextUtils.isEmpty is true for null or "", so the ID line is hidden in both cases.
        if (!TextUtils.isEmpty(mId))
            memberIdView.setText("Membership ID : " + mId);
        else
            memberIdView.setVisibility(View.GONE);

        // From here on, fanModel is the activity's FanModel, shadowing the field used above for
        // the name, ID and dates.
        FanModel fanModel = mActivity.getFanModel();

        StringBuilder date = new StringBuilder();
        // Example: an active fan with both dates gets "Valid from: <start> to: <end>" in green,
        // and one with only a start date gets "Valid from: <start>". An inactive fan with both
        // dates gets "Expired on: <end>" in red, otherwise "Expired".
        if (fanModel.isActiveMember()) {
            if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                date.append("Valid from: ");
                date.append(Utility.convertDate(startDate, "dd MMM yy"));
                date.append(" to: ");
                date.append(Utility.convertDate(endDate, "dd MMM yy"));
            } else if (!SnapTextUtil.isEmpty(startDate)) {
                date.append("Valid from: ");
                date.append(Utility.convertDate(startDate, "dd MMM yy"));
            }
            dateView.setTextColor(ContextCompat.getColor(mActivity, R.color.green_700));
        } else {
            // Both dates must be present for the end date to appear, though only the end date is
            // printed.
            if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                date.append("Expired on: ");
                date.append(Utility.convertDate(endDate, "dd MMM yy"));
            } else {
                date.append("Expired");
            }
            dateView.setTextColor(ContextCompat.getColor(mActivity, R.color.red_700));
        }

        dateView.setText(date.toString());
        nameView.setText(name);
        phoneView.setText(fanModel.getMobileNumber());
        // The fan's VIP group is dereferenced here and for its icon, so it must be set.
        membershipView.setText(fanModel.getVipGroup().getName());

        RequestBuilder<Drawable> requestBuilder1 = Glide
                .with(this)
                .load(fanModel.getPhoto());

        // The photo is sized to 300x300 pixels, and the logo shows while loading and on error.
        requestBuilder1.apply(
                new RequestOptions()
                        .override(300, 300)
                        .placeholder(R.drawable.no_image_logo)
                        .error(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        );
        requestBuilder1.into(photo);

        RequestBuilder<Drawable> requestBuilder2 = Glide
                .with(this)
                .load(fanModel.getVipGroup().getGroupIcon());

        // The group icon is sized to 72x72 pixels and has no placeholder.
        requestBuilder2.apply(
                new RequestOptions()
                        .override(72, 72)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        );
        requestBuilder2.into(membershipIcon);

        final JsonObject qrData = fanModel.getQrData();

        if (qrData != null) {
            Logger.logInfo("updateBarcode","timer created");
            // Started here, so the onResume that follows sees a non-null timer and does not start
            // a second one.
            startRefreshTimer(qrData);
        }
        Logger.logInfo("updateBarcode","object " + qrData);
        // The popup is anchored to moreButton, so the button must be created before showMoreMenu
        // runs.
        setupMoreButton();
        showMoreMenu(moreButton);
        applyThemeColors();

    }

    private void applyThemeColors() {
        // The top space takes the activity's background color, and the divider and photo border
        // take its text color.
        rootView.findViewById(R.id.frag_profile_vip_top_space).setBackgroundColor(mActivity.getBackgroundColor());
        rootView.findViewById(R.id.frag_profile_vip_top_div).setBackgroundColor(mActivity.getTextColor());
        photo.setBorderColor(mActivity.getTextColor());
    }

    private void setupMoreButton() {
        // Built in code at 32dp square and placed in the top bar, not in rootView.
        moreButton = new ImageView(mActivity);
        moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        moreButton.setAdjustViewBounds(true);
        moreButton.setLayoutParams(new android.view.ViewGroup.LayoutParams(AppUtils.dpToPx(32.0F), AppUtils.dpToPx(32.0F)));
        moreButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A toast is shown instead if the popup has not been built.
                if (popupMenu != null && menuItems.length > 0) {
                    popupMenu.show();
                } else {
                    ToastHelper.showShortToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });

        mActivity.navigationController.setTopBarImage(moreButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fanModel = UserController.getInstance(context).getFanModel(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTab = bundle.getParcelable("HOME_TAB_DATA");
        }
        // Tracked once each time the fragment is created.
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_mem_profile),null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_profile_vip_user, null);
        populateViews();
        return rootView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0: //Transaction History
                UICommandBuilder commandBuilder = new UICommandBuilder();
                HomeTabData tabCopy = null;
                try {
                    // The history page gets a clone of the tab; if cloning throws, null is passed
                    // and no title is set.
                    tabCopy = homeTab.clone();
                    commandBuilder.withTopBarTitle("Transaction History");
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                commandBuilder.withHomeTabData(tabCopy);

                TabNavigationHelper.sendFragmentMessage(mActivity, commandBuilder.getBundle(), VipHistoryFragment.class);

                break;
            // Any other id, including the second entry, returns false, so the click is reported as
            // not handled.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        // The timer is cancelled here and created again in onResume.
        if (refreshTimer != null)
            refreshTimer.cancel();
        // Cleared so onResume knows to create a new timer.
        refreshTimer = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // qrView is null until the first onCreateView, and the QR data is read again from the
        // activity's fan.
        if (refreshTimer == null && qrView != null) {
            final JsonObject qrData = mActivity.getFanModel().getQrData();
            if (qrData != null) {
                startRefreshTimer(qrData);
            }
        }
    }

    private void startRefreshTimer(final JsonObject qrData) {
        // Timer runs its task on its own background thread, which is why refreshBarcode posts its
        // work to the main looper.
        refreshTimer = new Timer("refreshTimer");
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Logger.logInfo("updateBarcode","timer run");
                refreshBarcode(qrData);
            }
        }, 0, refreshIntervalMs);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.navigationController.setTitle("My Profile");
        mActivity.navigationController.resetNavigator();
    }

    private void refreshBarcode(final JsonObject jsonObject) {

        Logger.logInfo("updateBarcode", "updateBarcode run");
        handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer passes the same JsonObject on every tick, with the fan id and app
                    // id; its string form is then encoded.
                    Utility.updateJsonWithHash(jsonObject
                            , fanModel.getFanId()
                            , ((MyGalneVelApplication)mActivity.getApplicationContext()).getAppId());

                    // The code is drawn at 160x160 pixels.
                    qrBitmap = BarCodeUtil.encodeAsBitmap(jsonObject.toString(),
                            BarcodeFormat.QR_CODE,
                            160,
                            160);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                // If encoding throws on the first tick, qrBitmap stays null and the view is
                // hidden; a later failure leaves the previous image showing.
                if (qrBitmap != null) {
                    Logger.logInfo("updateBarcode", "updateBarcode bitmap");
                    qrView.setImageBitmap(qrBitmap);
                } else {
                    Logger.logInfo("updateBarcode", "updateBarcode null");
                    qrView.setVisibility(View.GONE);
                }
                Logger.logInfo("updateBarcode", "run: Barcode Refreshed");
                // The toast appears on every tick, including the one at timer start.
                ToastHelper.showShortToast(mActivity, "QR Code Refreshed!");
            }
        });
    }

    private void showMoreMenu(View button) {
        // Anchored to the top-bar button so the popup opens beside it.
        popupMenu = new PopupMenu(button.getContext(), button);
        try {
            for (int i = 0; i < menuItems.length; i++) {
                // Group, id and order are all i: the first label gets 0 and the second gets 1.
                popupMenu.getMenu()
                        .add(i, i, i, menuItems[i])
                        .setActionView(button);
            }
        } catch (Exception e) {
            // If adding fails, the trace is printed and the menu keeps the items added so far.
            e.printStackTrace();
        }
        // Clicks go to onMenuItemClick on this fragment.
        popupMenu.setOnMenuItemClickListener(this);
    }
}
