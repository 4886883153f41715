/*
 * Shows a list of rewards the user can redeem and decides what happens when one is tapped. The
 * list comes from the fragment arguments, or from WalletHistoryManager when the arguments carry
 * none. The adapter reports a tap through onSuccess, which records the reward in selectedRedeem
 * and routes it: type "4" opens an info screen, an owned reward opens the redeem dialog, and
 * anything else is first checked against the user's points or money balance. A reward that passes
 * either opens the detail screen at once or waits for the confirmation dialog to call onShow. Both
 * screens open by posting an ACTION_OPEN_SECTION_CHILD_FRAGMENT message with a bundle to the
 * activity's handler.
 */
package app.wallet.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.analytics.Tracker;
import app.zaltavo.redeem.ZaltaVoRedeemDialog;
import app.util.DialogCallback;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.itemsuccess.RedeemDetailFragment;
import app.wallet.itemsuccess.RewardDetailFragment;
import app.wallet.itemsuccess.RewardListAdapter;
import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * Displays UI to redeem Points.
 */
public class RedeemFragment extends HolderPageFragment implements ResultCallback, DialogCallback {

    private RecyclerView recycler;
    private RewardListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private HomeTabData homeTabData;
    /**
     * onCreate replaces this list with the one from the arguments, which is null when that key is
     * absent. bindViews covers both the null and the empty case.
     */
    private ArrayList<ZaltaVoGetRedeemsModel> rewards = new ArrayList<>();
    /**
     * Sent to WalletHistoryManager.getRewards only when the list has to be fetched here.
     */
    private int redemptionType = 0;
    /**
     * Used in the shortfall and confirmation messages, handed to the adapter and passed on to both
     * child screens.
     */
    private String pointLabel = "points";
    /**
     * Anchor view for every snackbar that onSuccess shows.
     */
    private RelativeLayout redeemParent;
    /**
     * The last reward the user tapped. onSuccess writes it and onShow reads it later, so it links
     * the tap to the confirmed redemption.
     */
    private ZaltaVoGetRedeemsModel selectedRedeem;

    /**
     * Runs from onCreateView, after onCreate has read the arguments. The fallback fetch reads
     * homeTabData, so it needs HOME_TAB_DATA in the arguments.
     */
    private void bindViews(View rootView) {

        redeemParent = rootView.findViewById(R.id.redeem_parent);
        if (rewards == null || rewards.size() == 0)
            rewards = WalletHistoryManager.getRewards(app, homeTabData.get_id(), redemptionType);

        recycler = rootView.findViewById(R.id.wallet_redeem_recycler);

        // recycler must already be found, because setupRecycler sets its layout manager and
        // adapter.
        setupRecycler();
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // The fragment passes itself as the ResultCallback. onSuccess casts its result to
        // ZaltaVoGetRedeemsModel, so whatever reports through it must pass that type.
        adapter = new RewardListAdapter(mActivity, rewards, this, pointLabel);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onShow() {
        // Opens the reward that was selected before the confirmation dialog was shown.
        openRedeemDetails(selectedRedeem);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            // Missing keys fall back to type 0 and the label "points", the same values the fields
            // start with.
            redemptionType = bundle.getInt("REDEMPTION_TYPE", 0);
            pointLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            rewards = bundle.getParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST");
        }
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_redeem), null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_redeem, null);
        // The list is loaded and the adapter attached before the view is returned.
        bindViews(v);
        return v;

    }

    @Override
    public void onFailure(Object failureResult) {

    }

    @Override
    public void onSuccess(Object successResult) {
        selectedRedeem = (ZaltaVoGetRedeemsModel) successResult;

        // This check runs before the ownership and balance checks, so type "4" rewards never have
        // their cost compared with the balance.
        if (selectedRedeem.getRewardType().equals("4")) {
            openRedeemInfo(selectedRedeem);
            return;
        }

        // An owned reward goes to the redeem dialog without any balance check.
        if (selectedRedeem.isAlreadyOwned()) {
            ZaltaVoRedeemDialog.showRedeemDialog(getFragmentManager(), selectedRedeem, homeTabData, pointLabel);
            return;
        }
        // Via 0 checks the cost against points and via 1 against money. Any other value skips both
        // checks.
        if (selectedRedeem.getRedemptionVia() == 0) {

            if (WalletHistoryManager.userPoints == 0) {
                String msg = app.getString(R.string.error_msg_less_points_zero, pointLabel);
                SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                return;
            }

            // The cost is a string parsed with Integer.valueOf, which throws on non-numeric text.
            // Example: cost "50" with 30 points gives 50 > 30, so the snackbar shows "30" and the
            // label, and nothing opens.
            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletHistoryManager.userPoints) {
                String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletHistoryManager.userPoints), pointLabel);
                SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                return;
            }
        } else if (selectedRedeem.getRedemptionVia() == 1) {
            //Money Value
            if (WalletHistoryManager.getTotalMoney() == 0) {
                String msg = app.getString(R.string.error_msg_less_money_zero, pointLabel);
                SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                return;
            }

            // Same comparison as for points, but against WalletHistoryManager.getTotalMoney().
            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletHistoryManager.getTotalMoney()) {
                String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletHistoryManager.getTotalMoney()), pointLabel);
                SnackbarHelper.showIndefiniteMessage(redeemParent, msg);
                return;
            }
        }

        // With auto deduction on, the user confirms points or money first. The "XXXX" placeholder in the warning
        // text is replaced by the cost, e.g. cost "50" shows as "50", or "50 points" for money.
        // Only onShow then opens the details.
        if (mActivity.getSettings().isAutoPointDeductionEnabled()) {
            if (selectedRedeem.getRedemptionVia() == 0) {
                String msg = app.getString(R.string.warning_msg_pts_redeem);
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg.replace("XXXX", selectedRedeem.getRedemption_points()), this, app.getString(R.string.btn_lbl_proceed), null);

            } else if (selectedRedeem.getRedemptionVia() == 1) {
                String msg = app.getString(R.string.warning_msg_money_redeem);
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg.replace("XXXX", selectedRedeem.getRedemption_points() + " " + pointLabel), this, app.getString(R.string.btn_lbl_proceed), null);
            } else {
                // With auto deduction on, a reward whose via is neither 0 nor 1 still opens
                // without confirmation.
                openRedeemDetails(selectedRedeem);
            }
        } else {
            openRedeemDetails(selectedRedeem);
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Takes the section data from the activity rather than the homeTabData field, and names
     * RewardDetailFragment as the target through UICommandBuilder.
     */
    private void openRedeemInfo(ZaltaVoGetRedeemsModel selectedRedeem) {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withHomeTabData(mActivity.getHomeTabData());
        builder.withPropertyFragmentName(RewardDetailFragment.class.getName());
        builder.withTopBarTitle(selectedRedeem.getTitle());
        builder.putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData());
        builder.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", selectedRedeem);
        builder.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = builder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Builds the same kind of bundle by hand, naming RedeemDetailFragment under
     * PROPERTY_FRAGMENT_NAME and passing this fragment's homeTabData.
     */
    private void openRedeemDetails(ZaltaVoGetRedeemsModel selectedRedeem) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailFragment.class.getName());
        bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", selectedRedeem);
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);
        message.obj = bundle;
        mActivity.messageHandler.sendMessage(message);
    }
}
