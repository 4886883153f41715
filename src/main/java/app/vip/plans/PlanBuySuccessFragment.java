/*
 * Shows the receipt for a plan that was just bought, using the tab data and PurchasedPlanDetails
 * passed in the arguments, and opens the paid-membership tab from its Get Started button. onCreate
 * reads the arguments. onCreateView binds the views, fills them and colours them, in that order,
 * because bindData and applyColors use the fields that bindViews sets. The click listener is
 * attached in addObservers and removed in removeObservers.
 */
package app.vip.plans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PurchasedPlanDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import app.config.DataManager;
import app.util.DateUtils2;

import java.text.MessageFormat;

public class PlanBuySuccessFragment extends HolderPageFragment implements View.OnClickListener {

    private TextView getStartedButton;
    private TextView membershipText;
    private TextView transactionIdText;
    private TextView paymentMethodText;
    private LinearLayout voucherLayout;
    private TextView voucherCodeText;
    private TextView validTillText;
    private TextView transactionAtText;
    private TextView amountPaidText;
    private TextView planNameText;
    private TextView planDescText;
    public HomeTabData homeTabData;
    private PurchasedPlanDetails purchasedPlan;

    private void bindViews() {
        getStartedButton = rootView.findViewById(R.id.tvGetStarted);
        membershipText = rootView.findViewById(R.id.tvMembership);
        TextView planDetailsText = rootView.findViewById(R.id.tvPaymentSuccess);
        transactionIdText = rootView.findViewById(R.id.tvTransactionID);
        paymentMethodText = rootView.findViewById(R.id.tvPaymentMethod);
        validTillText = rootView.findViewById(R.id.tvValidTill);
        planNameText = rootView.findViewById(R.id.tvPlanName);
        planDescText = rootView.findViewById(R.id.tvPlanShortDesc);
        transactionAtText = rootView.findViewById(R.id.tvTransactionAt);
        amountPaidText = rootView.findViewById(R.id.tvAmountPaid);
        voucherLayout = rootView.findViewById(R.id.llVoucherCode);
        voucherCodeText = rootView.findViewById(R.id.tvVoucherCode);
    }

    /**
     * Looks up the stored tab for the paid-membership section and opens it; if the store has no
     * such tab, the button does nothing.
     */
    private void openHomeTab() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        HomeTabData tabData = dataManager.getTabStore().getTabById(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_PAID_MEMBERSHIP).get_id());
        if (tabData == null){
            return;
        }
        // Marks the tab to clear the navigation stack when the activity switches to it.
        tabData.setClearStack(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        mActivity.onTabSelected(bundle);
    }

    private void bindData() {
        // e.g. a tab named "Gold" shows "Gold PERK".
        membershipText.setText(MessageFormat.format("{0} PERK", homeTabData.getTabCustomName()));
        planNameText.setText(purchasedPlan.name);
        amountPaidText.setText(Utility.getTotalWithCurrency(mActivity, purchasedPlan.amount));
        planDescText.setText(purchasedPlan.description);

        String paymentMethod = purchasedPlan.paymentMethod;
        // Payment method is optional; when it is null, the label keeps the text from the layout.
        if (paymentMethod != null) {
            paymentMethodText.setText(paymentMethod.toUpperCase());
        }

        // Both timestamps are converted by DateUtils2 from the yyyy-MM-dd HH:mm:ss pattern to day,
        // short month, two-digit year and 12-hour time with AM/PM.
        validTillText.setText(DateUtils2.convertUtcDate(purchasedPlan.validTill, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
        transactionAtText.setText(DateUtils2.convertUtcDate(purchasedPlan.createdDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
        // If txnId is numeric, MessageFormat adds locale grouping, e.g. 1234567 shows as
        // "Transaction ID: 1,234,567".
        transactionIdText.setText(MessageFormat.format("Transaction ID: {0}", purchasedPlan.txnId));


        // The voucher row is shown, upper-cased, only when a voucher code is present; otherwise
        // the whole row is hidden.
        if (!SnapTextUtil.isEmpty(purchasedPlan.voucherCode)){
            voucherLayout.setVisibility(View.VISIBLE);
            voucherCodeText.setText(purchasedPlan.voucherCode.toUpperCase());
        } else {
            voucherLayout.setVisibility(View.GONE);
        }
    }

    private void applyColors() {
        getStartedButton.setTextColor(mActivity.getAccentTextColor());
        getStartedButton.setBackgroundColor(mActivity.getAccentColor());
        transactionIdText.setTextColor(mActivity.getTextColor());
        membershipText.setTextColor(mActivity.getTextColor());
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // getStartedButton must already be bound, so this relies on onCreateView having run.
        getStartedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetStarted:
                openHomeTab();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            // These arguments are required in practice: bindData dereferences both homeTabData and
            // purchasedPlan.
            purchasedPlan = args.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_plan_buy_success, null);
        bindViews();
        bindData();
        applyColors();
        return rootView;
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        // Detaches the listener so the button no longer holds a reference to this fragment.
        getStartedButton.setOnClickListener(null);
    }

}
