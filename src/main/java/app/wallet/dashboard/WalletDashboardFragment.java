/*
 * Shows a wallet dashboard: a collapsing header with the user's point balance, points label and
 * optional membership type, above a vertical list of wallet sections filtered by each section's
 * numeric action and the app settings. The list is rebuilt in onStart and emptied in onStop. The
 * same start/stop pair registers and unregisters a local broadcast receiver that refreshes the
 * balance or starts a new points sync. Tapping a row goes through onSectionClick, which maps the
 * action to a child fragment and posts an open-section message to the activity's handler; the pay
 * action may first ask for location access and pick an outlet, carrying a pending check to the
 * next onResume.
 */
package app.wallet.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Tracker;
import app.base.ActivityState;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.location.LocationManager2;
import app.wallet.history.WalletHistoryFragment2;
import wallet.leaderboard.LeaderboardMainFragment;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements LocationClickListener so the outlet picker dialog can call back into onSelected with
 * the chosen location.
 */
public class WalletDashboardFragment extends HolderPageFragment implements LocationClickListener, Keys {

    private static final String tag = WalletDashboardFragment.class.getSimpleName();
    /**
     * Read from the HOME_TAB_DATA argument in onCreate; filterSections and both open methods
     * depend on it, and the open methods send the result of its clone() rather than this instance.
     */
    public HomeTabData homeTabData;
    /**
     * Created once in onCreate, before the view exists, and reused across start/stop cycles; its
     * contents are refilled in each onStart.
     */
    private WalletSectionAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private CollapsingToolbarLayout collapsingToolbar;
    private TextView balanceText, pointNameText, membershipText, membershipTypeText;
    private ImageView walletIcon, headerIconBackground, starsIcon;

    /**
     * Sections left after filtering. The adapter is cleared and then filled from this list, so a
     * row position passed to onSectionClick indexes this list.
     */
    private ArrayList<WalletSectionsDataModel> sections = new ArrayList<>();
    /**
     * Set when location access was offered but location was still off; onResume then runs a
     * delayed check, which clears it unless the activity is paused.
     */
    private boolean pendingLocationCheck;
    /**
     * Static, so the label of the last tapped section is shared by all instances;
     * selectLocationAndOpen and onSelected run later than the click and use it as the pay screen
     * title.
     */
    private static String selectedLabel = "";

    /**
     * Taken from the activity's text color in onCreate and applied to the collapsed toolbar title
     * in applyColors.
     */
    private int collapsedTitleColor;
    /**
     * Outlet picker currently shown, held so onSelected can dismiss it; null when none has been
     * opened or after a selection.
     */
    private LocationsDialogFragment locationDialog;

    /**
     * Set on the adapter in onStart and removed in onStop; the adapter calls onSuccess with the
     * tapped row position as an Integer. Failures are ignored.
     */
    private ResultCallback sectionClickListener = new ResultCallback() {
        @Override
        public void onSuccess(Object obj) {
            onSectionClick(obj);
        }

        @Override
        public void onFailure(Object object) {
        }
    };

    /**
     * Keeps each section whose numeric action passes its rule: actions 2 and 5 always, 1, 4 and 6
     * only when the matching setting is on, and 3 only when this tab has at least one reward.
     * Unknown actions are dropped. For example, sections with actions 1, 2 and 3, with
     * pay-by-point off and no rewards, leave only the action 2 section.
     */
    private void filterSections() {
        // Cleared first so repeated onStart calls do not duplicate entries.
        sections.clear();
        // Any exception, such as a non-numeric action, ends the loop and leaves the sections added
        // so far; the error is only printed.
        try {
            ArrayList<WalletSectionsDataModel> sections1 = app.getSections(homeTabData);
            for (WalletSectionsDataModel model : sections1) {
                switch (Integer.parseInt(model.getAction())) {
                    case 2:
                        sections.add(model);
                        break;

                    case 1:
                        if (mActivity.getSettings().isPayByPointEnabled()) {
                            sections.add(model);
                        }
                        break;

                    case 3:
                        // The section shows only if the rewards lookup for this tab id returns a
                        // non-empty list.
                        if (WalletHistoryManager.getRewards(app, homeTabData.get_id(), 0).size() > 0) {
                            sections.add(model);
                        }

                        break;

                    case 4:
                        if (mActivity.getSettings().isSendpointEnabled()) {
                            sections.add(model);
                        }
                        break;

                    case 5:
                        sections.add(model);
                        break;

                    case 6:
                        if (mActivity.getSettings().isLeaderBoard()) {
                            sections.add(model);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments homeTabData keeps whatever the public field held, possibly null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        mActivity.getBackgroundColor();
        collapsedTitleColor = mActivity.getTextColor();

        // Built with the still empty list; onStart fills it each time the fragment starts.
        adapter = new WalletSectionAdapter(sections, mActivity);

        Utility.enableWindowResizing(mActivity);
        Logger.logInfo(tag, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied; rootView is
        // later used for snackbars and the resume handler.
        rootView = inflater.inflate(R.layout.frag_wallet_dashboard, null);
        // The offline notice is shown once per view creation, and the view is still built and
        // returned.
        if (!Utility.isOnline(mActivity))
            SnackbarHelper.showMessage(rootView, R.string.msg_no_network);
        Logger.logInfo(tag, "onCreateView: ");
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.logInfo(tag, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Starts a points sync on every resume; the receiver registered in onStart refreshes the
        // balance when a sync_points_ok broadcast arrives.
        WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity,
                null, true);
        super.onResume();

        Logger.logInfo(tag, "isVisible: " + isVisible());
        Logger.logInfo(tag, "isResumed: " + isResumed());
        Logger.logInfo(tag, "isRemoving: " + isRemoving());
        Logger.logInfo(tag, "isHidden: " + isHidden());
        Logger.logInfo(tag, "isUserVisibleHint: " + getUserVisibleHint());

        // Shows a loader, then after 5000 ms (five seconds) checks location once and goes on to
        // the outlet choice.
        if (pendingLocationCheck) {
            LoaderDialog dialog = new LoaderDialog();
            dialog.initialize(mActivity, "", null, false, false);
            dialog.show(mActivity.getFragmentManager(), "loader");
            // Needs the root view to be attached, since an unattached view has no handler.
            rootView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the check so a later resume does not schedule a second one,
                    // except in the paused case below.
                    pendingLocationCheck = false;

                    // If the activity is paused when the delayed check runs, nothing is opened.
                    // The loader is dismissed and the flag set again, so the check is retried on the next resume.
                    if (mActivity.getActivityState() == ActivityState.PAUSED) {
                        dialog.dismissAllowingStateLoss();
                        pendingLocationCheck = true;
                        return;
                    }

                    boolean locationEnabled = LocationManager2.getInstance().isLocationEnabled(mActivity);
                    // Either way the outlet choice follows; the result is only passed on as the
                    // enable flag, and when location is off a toast first says it was not
                    // detected.
                    if (locationEnabled) {
                        dialog.dismissAllowingStateLoss();
                        selectLocationAndOpen(true);
                    } else {
                        ToastHelper.showShortToast(mActivity, app.getString(R.string.toast_location_not_detected));
                        dialog.dismissAllowingStateLoss();
                        selectLocationAndOpen(false);
                    }

                }
            }, 5000);

        }
    }

    /**
     * Rebuilds the list on each start: clears the adapter, refilters against current settings and
     * rewards, refills and reattaches the adapter with the click listener. recyclerView is set in
     * onCreateView, which runs before onStart.
     */
    @Override
    public void onStart() {
        Logger.logInfo(tag, "onStart: ");

        adapter.clearSections();
        filterSections();
        adapter.addSections(sections);
        // Reattached because onStop detaches it.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setClickListener(sectionClickListener);

        IntentFilter filter = new IntentFilter();
        // sync_points_ok refreshes the displayed balance; sync_points starts another sync, as
        // handled in syncReceiver.
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);

        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logInfo(tag, "onStop: ");
        adapter.clearSections();
        recyclerView.setAdapter(null);
        adapter.notifyDataSetChanged();
        adapter.setClickListener(null);

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);

        super.onStop();
    }

    /**
     * Binds header views, fills balance and labels, chooses the wallet icon, then sets up the list
     * and colors. It runs once per onCreateView, so the balance shown is the value
     * WalletHistoryManager.userPoints held then, until a sync_points_ok broadcast refreshes it.
     */
    private void initView(View parentView) {
        Logger.logInfo(tag, "initView: ");

        CardView pointsLayout = parentView.findViewById(R.id.cardViewWalletPoints);
        pointNameText = parentView.findViewById(R.id.tvWalletPointName);
        membershipText = parentView.findViewById(R.id.tvMembership);
        membershipTypeText = parentView.findViewById(R.id.tvMembershipType);

        headerIconBackground = parentView.findViewById(R.id.wallet_screen_header_icon_background);
        walletIcon = parentView.findViewById(R.id.wallet_screen_header_icon);
        starsIcon = parentView.findViewById(R.id.ivStars);

        collapsingToolbar = parentView.findViewById(R.id.collapsing_toolbar);


        // Uses the same title format that syncReceiver writes after each successful sync.
        collapsingToolbar.setTitle("Current Balance :"+WalletHistoryManager.userPoints);
        balanceText = parentView.findViewById(R.id.wallet_total_pts);


        // Concatenation builds a String, so setText receives text whatever type userPoints has.
        balanceText.setText("" + WalletHistoryManager.userPoints);

        pointNameText.setText(mActivity.getSettings().getWalletPointsLabel());

        // Without a membership detail or type, the divider line and both membership texts are
        // hidden; otherwise only the type text is set.
        if (mActivity.getFanModel().membership_detail == null || mActivity.getFanModel().membership_detail.membershipType == null) {
            parentView.findViewById(R.id.viewLine).setVisibility(View.GONE);
            membershipText.setVisibility(View.GONE);
            membershipTypeText.setVisibility(View.GONE);
        } else {
            membershipTypeText.setText(mActivity.getFanModel().membership_detail.membershipType);
        }

        // The AppConstants.BNFT flag picks a bundled icon; otherwise a configured icon is loaded
        // with Glide, with the wallet_logo placeholder while loading and disk caching of both
        // original and transformed data. With neither, the layout's icon stays.
        if (AppConstants.BNFT) {
            walletIcon.setImageResource(R.drawable.ic_wallet_bnft);

        } else if (!SnapTextUtil.isEmpty(mActivity.getSettings().getWalletPointIcon())) {
            // Exceptions while building the request are printed and leave the current icon.
            try {
                RequestBuilder<Drawable> drawableTypeRequest = Glide.with(this).load(mActivity.getSettings().getWalletPointIcon());

                RequestOptions diskCacheStrategy = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.wallet_logo);

                drawableTypeRequest.apply(diskCacheStrategy);
                drawableTypeRequest.into(walletIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must be found before setupRecyclerView configures it and before onStart attaches the
        // adapter.
        recyclerView = parentView.findViewById(R.id.wallet_dash_recycler);

        setupRecyclerView();
        applyColors(parentView);
    }

    /**
     * The points container gets the accent color as background, and the header icons and texts get
     * the accent text color.
     */
    private void applyColors(View parentView) {
        View pointsContainer = parentView.findViewById(R.id.wallet_pts_container);
        pointsContainer.setBackgroundColor(mActivity.getAccentColor());

        collapsingToolbar.setCollapsedTitleTextColor(collapsedTitleColor);

        headerIconBackground.setColorFilter(mActivity.getAccentTextColor());
        starsIcon.setColorFilter(mActivity.getAccentTextColor());
        balanceText.setTextColor(mActivity.getAccentTextColor());
        pointNameText.setTextColor(mActivity.getAccentTextColor());
        membershipText.setTextColor(mActivity.getAccentTextColor());
        membershipTypeText.setTextColor(mActivity.getAccentTextColor());
        TextView totalPointsLabel = parentView.findViewById(R.id.wallet_total_pts_label);
        totalPointsLabel.setTextColor(mActivity.getAccentTextColor());
    }

    private void setupRecyclerView() {
        Logger.logInfo(tag, "setRecyclerView: ");
        // Each draw pass sets 8 pixels of padding on the left, top and right of the list itself
        // and none at the bottom; setPadding takes raw pixels, not dp.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8, paddingRight = 8, paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not change the list's own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Handles a row tap. Offline taps show a persistent no-network snackbar and stop. Otherwise
     * the section's label becomes selectedLabel and its action picks the target: 2 to 6 open their
     * fragment at once, while 1, the pay action, may go through a location step first. For
     * example, tapping a row whose action is 5 opens WalletHistoryFragment2 titled with that row's
     * label.
     */
    public void onSectionClick(Object position1) {
        if (!Utility.isOnline(mActivity)) {
            SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_no_network);
            return;
        }

        // The adapter passes the position as an Integer, so this cast unboxes it.
        int position = (int) position1;

        selectedLabel = sections.get(position).getLabel();
        int section_action = Integer.parseInt(sections.get(position).getAction());

        switch (section_action) {
            case 2:
                openSection(WalletAddPointsFragment.class.getName(), selectedLabel);
                break;

            case 1:
                // When the setting asks for location, a dialog offers access: dismissing it calls
                // selectLocationAndOpen(false), while onShow opens the outlet choice at once if
                // location is on, or sets pendingLocationCheck so the next onResume runs the
                // delayed check.
                if (mActivity.getSettings().is_location_requested()) {
                    LocationManager2.getInstance().showLocationAccessDialog(mActivity, true,
                            app.getString(R.string.location_access_dialog_wallet),
                            app.getString(R.string.btn_label_yeah_sure),
                            app.getString(R.string.btn_label_no_nearby), new DialogCallback() {
                                @Override
                                public void onDismiss() {
                                    selectLocationAndOpen(false);
                                }

                                @Override
                                public void onShow() {
                                    boolean locationEnabled = LocationManager2.getInstance().isLocationEnabled(mActivity);
                                    if (locationEnabled) {
                                        selectLocationAndOpen(true);
                                    } else {
                                        pendingLocationCheck = true;
                                    }
                                }
                            });
                } else {
                    // Without the location request the pay screen opens with a null location.
                    openSectionWithLocation(WalletPayFragment.class.getName(), selectedLabel, null);
                }

                break;

            case 3:
                openSection(RedeemFragment.class.getName(), selectedLabel);
                break;

            case 4:
                openSection(WalletGiftFragment.class.getName(), selectedLabel);
                break;

            case 5:
                openSection(WalletHistoryFragment2.class.getName(), selectedLabel);
                break;

            case 6:
                openSection(LeaderboardMainFragment.class.getName(), selectedLabel);
                break;
        }
    }

    /**
     * Opens the pay section directly when there are no or one outlet locations,
     * otherwise lets the user pick a location first.
     */
    private void selectLocationAndOpen(boolean enable) {
        ArrayList<LocationDataModel> locations = Utility.getAllAppOutletLocations(mActivity);

        // The enable flag matters only for the multi-outlet dialog. For example, 0 outlets open
        // the pay screen with a null location, 1 opens it with that outlet, and 3 show the picker,
        // after which onSelected opens the pay screen.
        int size = locations.size();
        if (size == 0) {
            openSectionWithLocation(WalletPayFragment.class.getName(), selectedLabel, null);
        } else if (size == 1) {
            openSectionWithLocation(WalletPayFragment.class.getName(), selectedLabel, locations.get(0));
        } else {
            // Stored so onSelected can dismiss it; the dialog reports the choice through this
            // fragment's onSelected.
            locationDialog = new LocationsDialogFragment(this, locations, enable);
            locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        }
    }

    /**
     * Called by the outlet picker with the chosen LocationDataModel: dismisses the picker, shows
     * the outlet name, opens the pay screen for that outlet titled with selectedLabel, then sends
     * an analytics event.
     */
    @Override
    public void onSelected(Object location) {
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }

        LocationDataModel location2 = (LocationDataModel) location;
        SnackbarHelper.showIndefiniteMessage(rootView, location2.getName());
        openSectionWithLocation(WalletPayFragment.class.getName(), selectedLabel, location2);

        Map<String, String> map = new HashMap<>();
        // The id is concatenated into a string because the event map holds only strings; the
        // branch is added only when not empty.
        map.put("location_id", "" + location2.getId());
        map.put("location_name", location2.getName());
        if (!TextUtils.isEmpty(location2.getBranch())) {
            map.put("location_branch", location2.getBranch());
        }

        Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Location Selected", map);
    }

    /**
     * Asks the host activity to open a child fragment by posting to its handler: arg1 holds the
     * open-section action and obj a bundle from UICommandBuilder with the title, fragment class
     * name, tab data and a location that may be null.
     */
    private void openSectionWithLocation(String fragmentName, String title, LocationDataModel location) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        UICommandBuilder builder = new UICommandBuilder();
        HomeTabData homeTabData2 = null;

        try {
            // The clone gets the section title as its tab name; if clone throws, homeTabData2
            // stays null and the message still goes out with null tab data.
            homeTabData2 = homeTabData.clone();
            homeTabData2.setTabCustomName(title);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

        }

        builder.withTopBarTitle(title);
        builder.withPropertyFragmentName(fragmentName);
        builder.withHomeTabData(homeTabData2);
        builder.putParcelable("location", location);
        // Tab data is added both through withHomeTabData and under the HOME_TAB_DATA key, the same
        // key this fragment reads in onCreate.
        builder.putParcelable("HOME_TAB_DATA", homeTabData2);

        message.obj = builder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Same message path as openSectionWithLocation, but the tab data clone keeps its name, no
     * location is added, and the wallet points label goes under BUNDLE_REDEMPTION_POINT_LABEL.
     */
    private void openSection(String filename, String tabName) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        HomeTabData homeTabData2 = null;
        try {
            homeTabData2 = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UICommandBuilder builder = new UICommandBuilder();
        builder.withTopBarTitle(tabName);
        builder.withPropertyFragmentName(filename);
        builder.withHomeTabData(homeTabData2);
        builder.putString("BUNDLE_REDEMPTION_POINT_LABEL", mActivity.getSettings().getWalletPointsLabel());

        message.obj = builder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Live only between onStart and onStop. With the filter used there, any action other than
     * sync_points_ok is sync_points, which starts a new sync; sync_points_ok refreshes balance and
     * toolbar title from userPoints.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {

                // update balance
                if (balanceText != null) {
                    balanceText.setText("" + WalletHistoryManager.userPoints);
                    collapsingToolbar.setTitle("Current Balance :"+WalletHistoryManager.userPoints);

                }

            } else {
                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
            }
        }
    };

    /**
     * Keeps its own list of sections, fills each row with label, description and an optional
     * tinted icon, and forwards row taps as positions to the listener set by the fragment.
     */
    private static class WalletSectionAdapter extends RecyclerView.Adapter<WalletSectionAdapter.SectionViewHolder> {

        /**
         * Separate list: items are copied in with addAll, so clearSections here does not empty the
         * fragment's sections.
         */
        private ArrayList<WalletSectionsDataModel> sections = new ArrayList<>();
        private HolderActivity activity;
        /**
         * Null while the fragment is stopped, in which case taps do nothing.
         */
        private ResultCallback clickListener;

        public WalletSectionAdapter(ArrayList<WalletSectionsDataModel> sections, HolderActivity activity) {
            this.activity = activity;
            if (sections != null)
                this.sections.addAll(sections);
        }

        void clearSections() {
            sections.clear();
        }

        public void setClickListener(ResultCallback clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Null input is ignored; items are appended after existing ones, so callers clear first to
         * replace the list.
         */
        void addSections(ArrayList<WalletSectionsDataModel> sections) {
            if (sections != null) {
                this.sections.addAll(sections);
                notifyDataSetChanged();
            }
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View customView = inflater.inflate(R.layout.row_wallet_dash_section, parent, false);

            return new SectionViewHolder(customView);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            WalletSectionsDataModel sectionModel = sections.get(position);

            holder.descriptionView.setText(sectionModel.getDescription());
            holder.titleView.setText(sectionModel.getLabel());

            // Each bind sets a new listener holding the bound position; it reads clickListener at
            // tap time, so removing the listener in onStop stops taps on rows already bound.
            holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onSuccess(position);
                    }
                }
            });
            // Rows with an icon value load it at 96 by 96 with disk caching and tint it with the
            // accent color; exceptions are printed.
            if (!TextUtils.isEmpty(sectionModel.getIcon())) {
                try {
                    RequestBuilder<Drawable> drawableTypeRequest = Glide.with(activity).load(sectionModel.getIcon());

                    RequestOptions diskCacheStrategy = new RequestOptions()
                            .override(96, 96)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    drawableTypeRequest.apply(diskCacheStrategy);
                    drawableTypeRequest.into(holder.iconView);
                    holder.iconView.setColorFilter(activity.getAccentColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        /**
         * Finds the row's icon, title, description and clickable container once per inflated row
         * so binds reuse them.
         */
        public static class SectionViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView, descriptionView;
            private RelativeLayout rowContainer;

            public SectionViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.row_wallet_dash_icon);
                titleView = itemView.findViewById(R.id.row_wallet_dash_title);
                descriptionView = itemView.findViewById(R.id.row_wallet_dash_desc);
                rowContainer = itemView.findViewById(R.id.row_wallet_dash_rl);
            }
        }
    }

}
