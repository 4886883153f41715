/*
 * Shows a confirmation dialog for a reward action and reports the user's choice through a
 * ResultCallback. onAttach stores the host activity, onCreate reads the reward, category, title,
 * quantity and reserve flag from the argument bundle plus the wallet label, and onCreateView
 * inflates the layout, sets the warning text and builds the label/value rows. Confirm calls
 * onSuccess and cancel calls onFailure; either way the callback is cleared and the dialog
 * dismisses.
 */
package app.brisavio.category;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ResultCallback;

import app.brisavio.consumable.RewardConsumeDialog;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.brisavio.entity.ListItem;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class ConfirmActionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through the one-argument constructor; the no-arg constructor leaves it null, as
     * when Android recreates the fragment, and then a click only dismisses.
     */
    private ResultCallback callback;
    private HolderActivity activity;
    private View            dialogView;
    private LinearLayout    listLayout;

    private Reward reward;
    private String category, title, walletLabel;
    private int    quantity;
    private boolean reserve;

    public ConfirmActionDialog() {
    }

    public ConfirmActionDialog(ResultCallback callback) {
        this.callback = callback;
    }

    public static void show(FragmentManager ft, Bundle bundle, ResultCallback callback) {
        ConfirmActionDialog dialogFragment = new ConfirmActionDialog(callback);
        dialogFragment.setArguments(bundle);
        // The tag is RewardConsumeDialog's class name rather than this class's, so a tag lookup
        // finds this dialog under that name.
        dialogFragment.show(ft, RewardConsumeDialog.class.getName());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is non-null here because the dialog is created before onActivityCreated
        // runs.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //---set the activity
        activity = (HolderActivity) context;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.diag_reserve_btn_reserve:
                if (callback != null) {
                    callback.onSuccess(null);
                    // Clearing the callback makes it fire at most once, even if a second tap
                    // arrives before the dismissal completes.
                    callback = null;
                }
                // Unlike dismiss(), this still dismisses after the host's state has been saved.
                dismissAllowingStateLoss();
                break;

            case R.id.diag_reserve_btn_cancel:
                if (callback != null) {
                    callback.onFailure(null);
                    callback = null;
                }
                dismissAllowingStateLoss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);

        // Missing keys fall back to "" for the strings, 0 for qty and false for is_reserve, which
        // selects the consume rows.
        if (getArguments() != null) {
            HomeTabData homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            category = getArguments().getString("category", "");
            title = getArguments().getString("title", "");
            quantity = getArguments().getInt("qty");
            reserve = getArguments().getBoolean("is_reserve");
            int actionId = getArguments().getInt("action_id");

        }


        // Used as the unit after the price in the reserve rows.
        walletLabel = ((MyGalneVelApplication) getContext().getApplicationContext()).getAppSettings().getWalletMoneyLabel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_brisavio_action_confirmation, container, false);
        listLayout = dialogView.findViewById(R.id.diag_reserve_list_layout);

        Button btnReserve = dialogView.findViewById(R.id.diag_reserve_btn_reserve);
        Button btnCancel = dialogView.findViewById(R.id.diag_reserve_btn_cancel);

        btnReserve.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        dialogView.findViewById(R.id.diag_reserve_btn_cancel).setOnClickListener(this);

        TextView textViewTitle = dialogView.findViewById(R.id.diag_reserve_title);
        TextView textViewWarning = dialogView.findViewById(R.id.diag_reserve_tv_warning);
        String warning;

        textViewTitle.setText(title);

        // With the flag set, the buttons are relabelled as agree/disagree; otherwise they keep the
        // text from the layout and only the warning changes.
        if (AppConstants.PYRAMID) {
            warning = activity.getString(R.string.label_i_have_read_carefully);
            btnReserve.setText(activity.getString(R.string.btn_label_i_agree));
            btnCancel.setText(activity.getString(R.string.btn_label_disagree));
        } else {
            warning = activity.getString(R.string.label_urbar_consume_carefully);
        }
        textViewWarning.setText(warning);

        populateRows(reserve);

        return dialogView;
    }


    private void populateRows(boolean isReserve) {
        // Clears existing rows so a repeated call does not append duplicates.
        listLayout.removeAllViews();

        ArrayList<ListItem> list = new ArrayList<>();

        if (isReserve) {
            list.add(new ListItem("Item Name", reward.getTitle()));
            list.add(new ListItem("Item Type", category));
            // For example, a redemption money of 250 and a wallet label of "Points" gives "250
            // Points".
            list.add(new ListItem("Price", String.format("%s %s", reward.getRedemptionMoney(), walletLabel)));

        } else {
            list.add(new ListItem("Item Name", reward.getTitle()));

            // TextUtils.isEmpty treats null and "" alike: then the count is shown as the bare
            // number plus a space, e.g. quantity 3 gives "3 "; otherwise AppUtils.pluralize
            // formats it with the prefix.
            if (TextUtils.isEmpty(reward.getPrefix())) {
                list.add(new ListItem("Count", String.format("%s ", quantity)));
            } else {
                list.add(new ListItem("Quantity", AppUtils.pluralize(activity, quantity, reward.getPrefix())));
            }

        }

        for (int i = 0; i < list.size(); i++) {
            // Each row is inflated without a parent and appended in list order, so rows appear in
            // the order they were added above.
            View rowView = activity.getLayoutInflater().inflate(R.layout.row_dialog_reserve_consume, null);

            TextView titleLabel = rowView.findViewById(R.id.row_diag_reserve_label);
            TextView titleValue = rowView.findViewById(R.id.row_diag_reserve_title);

            titleLabel.setText(list.get(i).getLabel());
            titleValue.setText(list.get(i).getTitle());

            listLayout.addView(rowView);
        }
    }

}
