/*
 * Shows a dialog with old, new and total amounts of points and money, plus an icon chosen by
 * channel. showMergeSuccess packs the values into the fragment arguments as strings. onCreate
 * reads them back, and onCreateView decides from the home tab data which of the points and money
 * sections appear and picks their labels. initViews then fills the views, taking the totals from
 * the stored fan model rather than from the arguments.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResultCallback;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;

public class MergeSuccessDialog extends DialogFragment {

    private String moneyLabel;
    private String pointsLabel = "Points";
    /**
     * Argument values, kept as the strings written by showMergeSuccess.
     */
    private String points, oldPoints, money, oldMoney, channel;
    private Context context;

    /**
     * Both stay false until onCreateView reads the tab data; a missing tab keeps its section
     * hidden.
     */
    private boolean showPointsSection = false;
    private boolean showMoneySection = false;
    String message = "";
    private ResultCallback callback;

    private void initViews(View v) {

        TextView oldPointsTextView = v.findViewById(R.id.dialog_merge_old_pts);
        TextView newPointsTextView = v.findViewById(R.id.tvMobilePoints);
        TextView totalPoints = v.findViewById(R.id.dialog_merge_total_pts);
        TextView oldMoneyTextView = v.findViewById(R.id.dialog_merge_old_money);
        TextView newMoneyTextView = v.findViewById(R.id.tvMobileMoney);
        TextView totalMoney = v.findViewById(R.id.dialog_merge_total_money);
        TextView messageTextView = v.findViewById(R.id.dialogue_merge_message);
        ImageView iconIV = v.findViewById(R.id.button_merge_acc_icon);
        View separatorView1 = v.findViewById(R.id.bar_1);
        View separatorView2 = v.findViewById(R.id.vMobibar);
        View separatorView3 = v.findViewById(R.id.bar_2);
        View ok = v.findViewById(R.id.buttonOK);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        // Totals are read from the fan model when the dialog is built, so they reflect its state
        // at display time.
        FanModel fanModel = UserController.getInstance(context).getFanModel(context);

        if (isMoneySectionShown()) {
            // Each value sits above its label on a second line; for example money 12.5f with label
            // L shows "12.5\nL".
            oldMoneyTextView.setText(oldMoney + "\n" + moneyLabel);
            newMoneyTextView.setText(money + "\n" + moneyLabel);
            totalMoney.setText(fanModel.getAmount() + "\n" + moneyLabel);
        } else {
            // Hiding either section also hides all three separators; the block further down brings
            // separators back only when both sections are shown.
            oldMoneyTextView.setVisibility(View.GONE);
            newMoneyTextView.setVisibility(View.GONE);
            totalMoney.setVisibility(View.GONE);
            separatorView1.setVisibility(View.GONE);
            separatorView2.setVisibility(View.GONE);
            separatorView3.setVisibility(View.GONE);
        }

        if (isPointsSectionShown()) {
            oldPointsTextView.setText(oldPoints + "\n" + pointsLabel);
            newPointsTextView.setText(points + "\n" + pointsLabel);
            totalPoints.setText(fanModel.getPoints() + "\n" + pointsLabel);
        } else {
            oldPointsTextView.setVisibility(View.GONE);
            totalPoints.setVisibility(View.GONE);
            newPointsTextView.setVisibility(View.GONE);
            separatorView1.setVisibility(View.GONE);
            separatorView2.setVisibility(View.GONE);
            separatorView3.setVisibility(View.GONE);
        }

        if (isMoneySectionShown() && isPointsSectionShown()) {

            separatorView1.setVisibility(View.VISIBLE);
            separatorView2.setVisibility(View.VISIBLE);
            separatorView1.setVisibility(View.VISIBLE);

        }

        if (message != null) {
            messageTextView.setText(message);
        }

        // channel must not be null here. The comparison ignores case, and any channel other than
        // facebook or twitter gets the email icon in gray.
        if (channel.equalsIgnoreCase("facebook")) {

            iconIV.setImageResource(R.drawable.ic_facebook);
            iconIV.setColorFilter(ContextCompat.getColor(context, R.color.facebook));
        } else if (channel.equalsIgnoreCase("twitter")) {

            iconIV.setImageResource(R.drawable.ic_twitter);
            iconIV.setColorFilter(ContextCompat.getColor(context, R.color.twitter));
        } else {
            iconIV.setImageResource(R.drawable.ic_email_white_24dp);
            iconIV.setColorFilter(ContextCompat.getColor(context, R.color.grey_700));
        }

    }

    /**
     * @return true if the money (wallet) section is shown
     */
    private boolean isMoneySectionShown() {

        return showMoneySection;

    }

    /**
     * @return true if the points section is shown
     */
    private boolean isPointsSectionShown() {

        return showPointsSection;

    }

    /**
     * Numbers are stored with String.valueOf, so oldPoints 250 becomes "250" and oldMoney 3.0f
     * becomes "3.0". The channel goes under the key "label", which onCreate reads back.
     * commitAllowingStateLoss lets the add go through even after the host's state was saved, but
     * then the dialog can be lost when that state is restored.
     */
    public static void showMergeSuccess(FragmentManager manager, String msg, String channel,
                                        float money, int points, float oldMoney, int oldPoints) {
        Fragment myFrag = new MergeSuccessDialog();

        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        bundle.putString("old_points", String.valueOf(oldPoints));
        bundle.putString("points", String.valueOf(points));
        bundle.putString("old_money", String.valueOf(oldMoney));
        bundle.putString("money", String.valueOf(money));
        bundle.putString("label", channel);

        myFrag.setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(myFrag, MergeSuccessDialog.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Window settings are applied here because the dialog exists only after onCreateDialog; a
        // dim of 0.85 darkens most of the screen behind it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {

        // Kept for initViews and onCreateView, which need it for the fan model, colours and the
        // HolderActivity settings.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as showMergeSuccess does, or getArguments returns null and
        // these reads throw.
        message = getArguments().getString("message");
        points = getArguments().getString("points");
        oldPoints = getArguments().getString("old_points");
        money = getArguments().getString("money");
        oldMoney = getArguments().getString("old_money");
        channel = getArguments().getString("label");
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.MyDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog letterDialog = new Dialog(getActivity(), getTheme()) {
            @Override

            public void onBackPressed() {

                if (callback != null) {
                    callback = null;
                }
                // Back dismisses through the fragment, so the fragment is removed along with its
                // dialog.
                MergeSuccessDialog.this.dismiss();

            }

        };
        return letterDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_user_merge_success, null);

        // Section visibility must be set before initViews, which reads both flags.
        HomeTabData pointsTabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY);
        if (pointsTabData != null) {
            showPointsSection = pointsTabData.isShowSection();

        }

        HomeTabData moneyTabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        if (moneyTabData != null) {
            showMoneySection = moneyTabData.isShowSection();
        }

        pointsLabel=getString(R.string.points);
        moneyLabel = getString(R.string.money);

        // Non-empty labels from the host settings replace the resource labels; the host context
        // must be a HolderActivity for these casts.
        if(!((HolderActivity)context).getSettings().getWalletPointsLabel().isEmpty())
        {
            pointsLabel =((HolderActivity)context).getSettings().getWalletPointsLabel();
        }
        if(!((HolderActivity)context).getSettings().getWalletMoneyLabel().isEmpty())
        {
            moneyLabel = ((HolderActivity)context).getSettings().getWalletMoneyLabel();
        }

        // Runs last so the flags and labels are already final.
        initViews(v);
        return v;
    }

    @Override
    public void onStop() {

        super.onStop();

    }

}
