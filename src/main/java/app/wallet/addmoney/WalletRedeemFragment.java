/*
 * Shows the rewards a user can redeem and, when an app setting allows it, a card for paying a
 * store bill from wallet money. The reward list comes from the arguments or, if absent or empty,
 * from WalletHistoryManager. The fragment is handed to RewardListAdapter as its ResultCallback,
 * and onSuccess routes the chosen reward to a reward page, a redeem dialog, a balance error, a
 * confirmation or the details screen. Accepting the confirmation calls onShow, which opens details
 * for selectedReward, and a location picked from the pay card arrives in onSelected, which opens
 * WalletPayFragment.
 */
package app.wallet.addmoney;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.DialogCallback;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.zaltavo.redeem.ZaltaVoRedeemDialog;
import app.wallet.itemsuccess.RedeemDetailFragment;
import app.wallet.itemsuccess.RewardDetailFragment;
import app.wallet.itemsuccess.RewardListAdapter;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;
import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class WalletRedeemFragment extends HolderPageFragment implements ResultCallback, DialogCallback, LocationClickListener {
    private RewardListAdapter adapter;
    private RecyclerView redeemRecycler;
    private LinearLayoutManager layoutManager;

    private ArrayList<ZaltaVoGetRedeemsModel> rewardList = new ArrayList<>();
    private HomeTabData homeTabData;
    /**
     * Set in onSuccess and read again in onShow after the confirmation dialog is accepted, so it
     * must still be the reward that dialog was shown for.
     */
    private ZaltaVoGetRedeemsModel selectedReward;
    /**
     * redemptionType and pointLabel start at 0 and "points" and are replaced by arguments in
     * onCreate. pointLabel goes to the adapter and to every screen opened from here.
     */
    private int redemptionType = 0;
    private TextView payAtStoreDesc;
    private RelativeLayout redeemParent;
    private WalletMoneyAppTabData walletTabData;
    private String pointLabel = "points";
    private TextView buyItemsLabel;
    private DialogFragment locationDialog;

    private void bindViews() {
        redeemParent = rootView.findViewById(R.id.redeem_parent);
        payAtStoreDesc = rootView.findViewById(R.id.tvPayAtStoreDescription);

        // A reward list from the arguments may be null or empty, and either case falls back to
        // WalletHistoryManager, keyed by the home tab id and the redemption type.
        if (rewardList == null || rewardList.size() == 0) {
            rewardList = WalletHistoryManager.getRewards(app, homeTabData.get_id(), redemptionType);
        }
        redeemRecycler = rootView.findViewById(R.id.wallet_redeem_recycler);
        buyItemsLabel = rootView.findViewById(R.id.tvBuyItems);
        View cvPayAtStore = rootView.findViewById(R.id.cvPayByWalletMoney);
        // When the setting is on, the card text names the wallet section label and a tap opens the
        // location picker.
        if (app.getAppSettings().isPayByWalletMoney()) {
            payAtStoreDesc.setText(mActivity.getString(R.string.str_pay_your_bill, walletTabData.getSectionLabel()));
            cvPayAtStore.setVisibility(View.VISIBLE);
            cvPayAtStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationDialog();
                }
            });
        } else {
            cvPayAtStore.setVisibility(View.GONE);
        }
        // The recycler gets a layout manager and adapter only when there is at least one reward.
        // Otherwise the buy-items label is hidden and the recycler is left without an adapter.
        if (rewardList.size() > 0) {
            buyItemsLabel.setVisibility(View.VISIBLE);
            // we need to prepare recycler
            setupRecycler();
        } else {
            buyItemsLabel.setVisibility(View.GONE);
        }
        tintStoreIcon();
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayout.VERTICAL, false);
        redeemRecycler.setLayoutManager(layoutManager);
        adapter = new RewardListAdapter(mActivity, rewardList, this, pointLabel);
        redeemRecycler.setAdapter(adapter);
    }

    private void tintStoreIcon() {
        ImageView ivStore = rootView.findViewById(R.id.ivStore);
        Drawable icon = ContextCompat.getDrawable(mActivity, R.drawable.ic_store);
        // The store icon is recolored with the activity background color so it matches the themed
        // screen.
        icon = Utility.reColorIt(icon, mActivity.getBackgroundColor());
        ivStore.setImageDrawable(icon);
    }

    private void showLocationDialog() {
        ArrayList<LocationDataModel> locationList = Utility.getAllAppOutletLocations(mActivity);
        // This fragment is the picker's LocationClickListener, so a choice arrives in onSelected.
        // The dialog is kept in locationDialog so onSelected can dismiss it.
        locationDialog = new LocationsDialogFragment(this, locationList, false);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        // setCancelable(false) stops back presses and outside touches from closing the picker.
        locationDialog.setCancelable(false);
    }

    @Override
    public void onShow() {
        // Accepting the auto-deduction warning shown by onSuccess lands here and opens details for
        // the reward that warning was about.
        openRewardDetails(selectedReward);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            walletTabData = data.getParcelable("BUNDLE_TAB_DATA");
            homeTabData = data.getParcelable("HOME_TAB_DATA");
            // Argument values override the field defaults. A missing
            // "BUNDLE_REDEMPTION_REWARD_LIST" leaves rewardList null, and bindViews then loads the
            // rewards itself.
            redemptionType = data.getInt("REDEMPTION_TYPE", 0);
            pointLabel = data.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            rewardList = data.getParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST");
        }
        // log screen entry
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_redeem), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallet_spend_money, null);
        bindViews();
        return rootView;
    }

    @Override
    public void onFailure(Object data) {

    }

    @Override
    public void onSuccess(Object data) {
        // The selection arrives as a ZaltaVoGetRedeemsModel. Reward type "4" goes to the reward
        // page and owned rewards go to the redeem dialog, both without balance checks.
        selectedReward = (ZaltaVoGetRedeemsModel) data;
        if (selectedReward.getRewardType().equals("4")) {
            openRewardPage(selectedReward);
            return;
        }
        if (selectedReward.isAlreadyOwned()) {
              ZaltaVoRedeemDialog.showRedeemDialog(getFragmentManager(), selectedReward, homeTabData, pointLabel);
            return;
        } else {
            // Via 0 is checked against WalletHistoryManager.userPoints and via 1 against
            // getTotalMoney, while any other via skips the balance checks. Example: a cost of
            // "150" with 100 user points shows the less-points message naming 100 and stops.
            if (selectedReward.getRedemptionVia() == 0) {
                if (WalletHistoryManager.userPoints == 0) {
                    String msg = app.getString(R.string.error_msg_less_points_zero, pointLabel);
                    SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                    return;
                } else if (Integer.valueOf(selectedReward.getRedemption_points()) > WalletHistoryManager.userPoints) {
                    String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletHistoryManager.userPoints), pointLabel);
                    SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                    return;
                }
            } else if (selectedReward.getRedemptionVia() == 1) {
                if (WalletHistoryManager.getTotalMoney() == 0) {
                    String msg = app.getString(R.string.error_msg_less_money_zero, pointLabel);
                    SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                    return;
                } else if (Integer.valueOf(selectedReward.getRedemption_points()) > WalletHistoryManager.getTotalMoney()) {
                    String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletHistoryManager.getTotalMoney()), pointLabel);
                    SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                    return;
                }
            }
        }
        // When auto deduction is on, the cost replaces "XXXX" in the warning. The money variant
        // appends the label, for example "50 points". A via other than 0 or 1 opens the details.
        if (mActivity.getSettings().isAutoPointDeductionEnabled()) {
            if (selectedReward.getRedemptionVia() == 0) {
                String msg = app.getString(R.string.warning_msg_pts_redeem).replace("XXXX", selectedReward.getRedemption_points());
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
            } else if (selectedReward.getRedemptionVia() == 1) {
                String msg = app.getString(R.string.warning_msg_money_redeem).replace("XXXX", (selectedReward.getRedemption_points() + " " + pointLabel));
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
            } else {
                openRewardDetails(selectedReward);
            }
        } else {
            openRewardDetails(selectedReward);
        }
    }

    /**
     * Asks the activity's message handler to open RedeemDetailFragment as a section child. The
     * bundle carries this fragment's home tab data, the reward and the point label.
     */
    private void openRewardDetails(ZaltaVoGetRedeemsModel data) {
        // open the reward details fragment
        Message sectionMessage = new Message();
        sectionMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle rewardBundle = new Bundle();
        rewardBundle.putParcelable("HOME_TAB_DATA", homeTabData);
        rewardBundle.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailFragment.class.getName());
        rewardBundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", data);
        rewardBundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);
        sectionMessage.obj = rewardBundle;
        mActivity.messageHandler.sendMessage(sectionMessage);
    }

    /**
     * Unlike openRewardDetails, this uses the activity's home tab data and a UICommandBuilder
     * bundle, and opens RewardDetailFragment with the reward title in the top bar.
     */
    private void openRewardPage(ZaltaVoGetRedeemsModel data) {
        UICommandBuilder commandBuilder = new UICommandBuilder();
        commandBuilder.withHomeTabData(mActivity.getHomeTabData());
        commandBuilder.withPropertyFragmentName(RewardDetailFragment.class.getName());
        commandBuilder.withTopBarTitle(data.getTitle());
        commandBuilder.putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData());
        commandBuilder.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", data);
        commandBuilder.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);
        Message uiMessage = new Message();
        uiMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiMessage.obj = commandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(uiMessage);
    }

    @Override
    public void onSelected(Object location) {
        if (locationDialog != null) {
            // dismissAllowingStateLoss lets the picker close even after the activity's state has
            // been saved. Clearing the field keeps a later selection from dismissing a stale
            // dialog.
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        LocationDataModel selectedLocation = (LocationDataModel) location;
        SnackbarHelper.showIndefiniteMessage(rootView, selectedLocation.getName());
        proceedWithLocation(selectedLocation);
    }

    private void proceedWithLocation(LocationDataModel locationData) {
        UICommandBuilder commandBuilder = new UICommandBuilder();
        HomeTabData homeTabData = null;
        try {
            // The home tab data is cloned so the pay screen gets its own copy. If cloning fails,
            // the copy stays null and navigation goes on with null.
            homeTabData = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        commandBuilder.withTopBarTitle("Pay By Wallet Money");
        commandBuilder.withHomeTabData(homeTabData);
        // The "location" and "BUNDLE_TAB_DATA" keys are the ones WalletPayFragment.onCreate reads,
        // so renaming either side breaks the pay screen.
        commandBuilder.putParcelable("location", locationData);
        commandBuilder.putParcelable("BUNDLE_TAB_DATA", walletTabData);
        TabNavigationHelper.sendFragmentMessage(mActivity, commandBuilder.getBundle(), WalletPayFragment.class);
    }
}
