/*
 * Shows a one-time result dialog for a wallet code: the caller passes the code, optional info and
 * button text, a result callback and a CodeType, and the fragment inflates its layout, fills it,
 * and picks a label and background for the type. The action button hands the code to the callback
 * at most once and closes the dialog; for PAY codes a back press or a cancel also reports the
 * code. With autoDismiss set, the dialog closes itself after autoDismissDelay. The hosting
 * activity must be a HolderActivity, since labels are read from its settings.
 */
package app.wallet.locations;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResultCallback;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;

/**
 * Code redeem dialog to show correct provided info
 */
public class CodeRedeemDialog extends DialogFragment {

    private TextView labelText, codeText, infoText,decimalText;
    private Button actionButton;
    private ImageView backgroundImage;
    /**
     * Set only by the argument constructor and never saved, so a dialog the framework recreates
     * has them all null.
     */
    private String code, info, actionText;

    public enum CodeType {
        PROMO_CODE, BUY_POINTS, SCAN, PAY, GIFT, REDEEM, PUSH_ADDED, PUSH_DEDUCED, REFERRAL,PROMO_MONEY,ADD_MONEY,REFERRAL_MONEY;
    }

    /**
     * Cleared after its first onSuccess from the button or the back press, so those two paths
     * report the code at most once.
     */
    private ResultCallback callback;
    private CodeType type;
    private HolderActivity activity;
    /**
     * Set by populateViews only for PAY, which makes a back press or a cancel report the code as a
     * success too.
     */
    private boolean notifyOnCancel;
    private boolean autoDismiss;
    /**
     * Milliseconds for postDelayed, so 10000 closes the dialog ten seconds after its views are set
     * up.
     */
    private long autoDismissDelay = 10000;

    /**
     * Public no-argument constructor the framework uses when it recreates the fragment; every
     * field then keeps its default value.
     */
    public CodeRedeemDialog() {
    }

    public CodeRedeemDialog(String redeemCode, String info, String actionText, ResultCallback callback, CodeType type, boolean autoDismiss) {
        this.code = redeemCode;
        this.info = info;
        this.actionText = actionText;
        this.callback = callback;
        this.type = type;
        this.autoDismiss = autoDismiss;
    }


    /**
     * Finds the views, wires the action button and, when asked, schedules the auto-dismiss; it
     * must run before populateViews, which writes into these views.
     */
    private void initViews(View rootView) {
        actionButton = rootView.findViewById(R.id.dialog_redeem_action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report once, then drop the callback so a later back press cannot report the code
                // again.
                if (callback != null) {
                    callback.onSuccess(code);
                    callback = null;
                }
                dismissAllowingStateLoss();
            }
        });
        codeText = rootView.findViewById(R.id.dialog_redeem_code);
        decimalText = rootView.findViewById(R.id.dialog_redeem_decimal_value);
        infoText = rootView.findViewById(R.id.dialog_redeem_code_info);
        labelText = rootView.findViewById(R.id.dialog_redeem_code_label);
        backgroundImage = rootView.findViewById(R.id.dialog_redeem_bg);
        // White is the default background; populateViews swaps it for green or red depending on
        // the type.
        backgroundImage.setImageResource(R.drawable.circles_white_bg);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(code);
                    callback = null;
                }
                dismissAllowingStateLoss();
            }
        });

        if (autoDismiss) {
            // The timer runs on the root view's handler, and dismissAllowingStateLoss lets it
            // close the dialog even if it fires after the activity has saved its state.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, autoDismissDelay);
        }
    }

    /**
     * Fills the views from the constructor values: empty info hides the info line, and empty
     * actionText keeps the layout's button text.
     */
    private void populateViews() {
        if (TextUtils.isEmpty(code))
            throw new RuntimeException("Can't set empty code here!");

        codeText.setText(code);
        if (!TextUtils.isEmpty(info))
            infoText.setText(info);
        else
            infoText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(actionText))
            actionButton.setText(actionText);

        // Types without a case here, such as REDEEM, keep the layout's label and the white
        // background.
        switch (type) {
            case BUY_POINTS:
                labelText.setText(activity.getSettings().getWalletPointsLabel() +" purchased!");
                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                break;
            case GIFT:
                labelText.setText("Gift Code");
                break;
            case PAY:
                labelText.setText("Your Code");
                notifyOnCancel = true;
                break;
            case REFERRAL_MONEY:
                String referralMoneyName = activity.getSettings().getWalletMoneyLabel();
                labelText.setText(getString(R.string.dialog_label_points_received, referralMoneyName));

                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                break;
            case ADD_MONEY:
                String moneyName = activity.app.getAppSettings().getWalletMoneyLabel();
                // Falls back to the word Money when the configured money label is empty.
                labelText.setText(activity.getString(R.string.dialog_label_money_added,TextUtils.isEmpty(moneyName)?"Money":moneyName));
                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                decimalText.setVisibility(View.VISIBLE);
                // Splits the amount into whole and fractional parts: a code of 12.50 shows 12 in
                // codeText and .50 in decimalText. The code must parse as a number and contain a
                // dot for this split to work.
                double value = Double.parseDouble(code);
                decimalText.setText(code.substring(code.indexOf(".")));
                codeText.setText(""+(int)value);

                break;
            case PROMO_MONEY:
                String name = activity.app.getAppSettings().getWalletMoneyLabel();
                labelText.setText(activity.getString(R.string.dialog_label_promo_redeemed,TextUtils.isEmpty(name)?"Money":name));
                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                break;
            case PROMO_CODE:
            case REFERRAL:
            case SCAN:
                labelText.setText(getString(R.string.dialog_label_points_received, activity.getSettings().getWalletPointsLabel()));
                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                break;

            case PUSH_ADDED:
                labelText.setText(getString(R.string.dialog_label_points_received, activity.getSettings().getWalletPointsLabel()));
                backgroundImage.setImageResource(R.drawable.circles_green_bg);
                break;
            case PUSH_DEDUCED:
                labelText.setText(activity.getSettings().getWalletPointsLabel() + " Deducted!");
                backgroundImage.setImageResource(R.drawable.circles_red_bg);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // animation on show of dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;

        // background dim amount
        getDialog().getWindow().setDimAmount(0.85f);

    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only when the dialog is cancelled rather than dismissed; unlike the button and
        // back-press paths it leaves the callback set.
        if (notifyOnCancel)
            callback.onSuccess(code);
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        activity.getBackgroundColor();
        activity.getTextColor();
        // Recreated by the framework, the dialog has no code, so it closes itself.
        if (code == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {
                    if (notifyOnCancel)
                        callback.onSuccess(code);
                    callback = null;
                }
                dismissAllowingStateLoss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must find and wire the views before populateViews fills them.
        View view = inflater.inflate(R.layout.dialog_code_points_new, null);
        initViews(view);
        populateViews();
        return view;
    }

}
