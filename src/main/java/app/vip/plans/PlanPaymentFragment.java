/*
 * Lets the user pay for a membership plan, either online or at a store with a code, then moves on
 * to the purchase success page. onCreate reads the plan, tab data and renew flag from the
 * arguments. onCreateView binds the views, shows the price, picks the default payment option from
 * the activity's settings and colours the page. payOnlineSelected holds the current choice and
 * decides what Continue does: online opens a PaymentDialogFragment, while the store path checks
 * the code and calls MembershipApi.purchasePlanWithVoucher. On success, both paths parse the JSON
 * reply, toast its message, mark the fan's paid membership active and navigate with the purchased
 * plan details.
 */
package app.vip.plans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;
import com.galnevel.sections.vipnew.modals.paymentonline.PojoMembershipPaymentSuccess;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PojoMembershipPaymentViaVoucherSuccess;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PurchasedPlanDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.PaidMembershipDetails;
import com.galnevel.utilities.Utility;

import java.util.Objects;

public class PlanPaymentFragment extends HolderPageFragment implements View.OnClickListener {
    private static String logTag = PlanPaymentFragment.class.getSimpleName();
    /**
     * The plan being bought, from the 'data' argument; its id, membershipId and cost feed both
     * payment paths.
     */
    private PurchasablePlan plan;
    private TextView totalPriceText, continueButton;
    private RelativeLayout payAtStoreLayout, payOnlineLayout, enterCodeLayout;
    private ImageView payAtStoreCheck, payOnlineCheck;
    private TextInputLayout promoCodeLayout;
    public HomeTabData homeTabData;
    private TextInputEditText promoCodeInput;

    /**
     * The trimmed code captured by validatePromoCode, then sent with the voucher purchase.
     */
    private String promoCode;
    private boolean renewPlan;
    /**
     * Starts true, so Continue goes online until selectPayAtStore clears it; updatePaymentOptions
     * sets the real default when the view is created.
     */
    private boolean payOnlineSelected = true;

    private void payOnline() {

        // Extra query text for the payment page. With renewPlan set it also names the current
        // membership: membershipId 7 and plan id 3 give
        // '&membership_id=7&membership_plan_id=3&ts=' followed by the current time in
        // milliseconds. The ts value differs on every call.
        String additionalParam;
        if (renewPlan)
            additionalParam = "&membership_id=" + plan.membershipId + "&membership_plan_id=" + plan.id + "&ts="
                    + System.currentTimeMillis();
        else
            additionalParam = "&membership_plan_id=" + plan.id + "&ts=" + System.currentTimeMillis();

        // The dialog gets the plan cost, the result callback, 'money' and the extra parameters,
        // and is shown under the 'Wallet_at_web' tag; the callback runs once the dialog reports a
        // result.
        new PaymentDialogFragment(plan.getMembershipCost(), new ResultCallback() {
            @Override
            public void onFailure(Object response) {
                SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), response.toString());
            }

            @Override
            public void onSuccess(Object response) {
                Logger.logDebug(logTag, "onSuccess: " + response);
                try {
                    String jsonString = (String) response;
                    Gson gson = new Gson();
                    PojoMembershipPaymentSuccess pojoMembershipPaymentSuccess = gson.fromJson(jsonString,
                            PojoMembershipPaymentSuccess.class);

                    Toast.makeText(mActivity,
                            pojoMembershipPaymentSuccess.description,
                            Toast.LENGTH_LONG)
                            .show();

                    // A new PaidMembershipDetails whose only set field is status 'active' is
                    // stored in the fan model in place of the previous details.
                    PaidMembershipDetails details = new PaidMembershipDetails();
                    details.status = "active";
                    mActivity.getFanModel().setPaidMembershipDetails(details);

                    navigateToPurchasedPlan(pojoMembershipPaymentSuccess.purchasedPlanData.purchasedPlanDetails);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "money", additionalParam)
                .show(getFragmentManager(), "Wallet_at_web");
    }

    private void payWithVoucher() {
        // Nothing is sent when the code check fails; the error is already shown on the field.
        if (validatePromoCode()) {
            // The plan, the checked code and the renew flag all go to the voucher purchase call.
            MembershipApi.purchasePlanWithVoucher(mActivity, plan, promoCode, renewPlan, new ResultCallback() {
                @Override
                public void onFailure(Object response) {
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), response.toString());
                }

                @Override
                public void onSuccess(Object response) {
                    Logger.logDebug(logTag, "onSuccess: " + response);
                    try {
                        String jsonString = (String) response;
                        Gson gson = new Gson();
                        PojoMembershipPaymentViaVoucherSuccess pojoMembershipPaymentViaVoucherSuccess =
                                gson.fromJson(jsonString,
                                        PojoMembershipPaymentViaVoucherSuccess.class);

                        Toast.makeText(mActivity,
                                pojoMembershipPaymentViaVoucherSuccess.result.message,
                                Toast.LENGTH_LONG)
                                .show();

                        PaidMembershipDetails details = new PaidMembershipDetails();
                        details.status = "active";
                        mActivity.getFanModel().setPaidMembershipDetails(details);

                        // The voucher reply nests the purchased plan under result, while the
                        // online reply holds it under purchasedPlanData.
                        navigateToPurchasedPlan(pojoMembershipPaymentViaVoucherSuccess.result
                                .purchasedPlanDetails);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Online wins when both options are allowed. It is selected whenever online purchase is
     * enabled, and the store option is selected only when online is off and store purchase is on.
     * With neither enabled, both rows are hidden and payOnlineSelected keeps its last value.
     */
    private void updatePaymentOptions() {
        if (mActivity.getSettings().isPaidMembershipOnlinePurchasable()) {
            payOnlineLayout.setVisibility(View.VISIBLE);
            selectPayOnline();
        } else
            payOnlineLayout.setVisibility(View.GONE);

        if (mActivity.getSettings().isPaidMembershipPurchasableViaStore()) {
            payAtStoreLayout.setVisibility(View.VISIBLE);
            if (!mActivity.getSettings().isPaidMembershipOnlinePurchasable())
                selectPayAtStore();
        } else
            payAtStoreLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        RelativeLayout priceLayout = rootView.findViewById(R.id.rlPriceLayout);
        totalPriceText = rootView.findViewById(R.id.tvTotalPrice);
        payAtStoreLayout = rootView.findViewById(R.id.rlPayAtStore);
        enterCodeLayout = rootView.findViewById(R.id.rlEnterCodeLayout);
        continueButton = rootView.findViewById(R.id.tvContinue);
        payOnlineLayout = rootView.findViewById(R.id.rlPayOnline);
        payAtStoreCheck = rootView.findViewById(R.id.ivCheckPayAtStore);
        payOnlineCheck = rootView.findViewById(R.id.ivCheckPayOnline);
        promoCodeInput = rootView.findViewById(R.id.etPromoCode);
        promoCodeLayout = rootView.findViewById(R.id.tilPromoCode);
        TextView note = rootView.findViewById(R.id.tvNote);

        // AllCaps is added after the filters already on the field, so limits set in the layout
        // stay; typing 'abc123' is stored as 'ABC123'.
        InputFilter[] editFilters = promoCodeInput.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        promoCodeInput.setFilters(newFilters);
    }

    private boolean validatePromoCode() {
        Utility.hideKeyBoard(mActivity);
        promoCode = promoCodeInput.getText().toString().trim();
        // The code is checked only on the store path, where it needs at least 6 characters after
        // trimming. '  AB12C ' trims to 5 characters and is rejected, while the online path always
        // passes. On rejection the field shows an error, takes focus and is cleared.
        if (!payOnlineSelected && (promoCode.isEmpty() || promoCode.length() < 6)) {
            promoCodeLayout.setErrorEnabled(true);
            promoCodeLayout.setError("Please enter a valid referral code");
            promoCodeInput.requestFocus();
            promoCodeInput.setText("");

            return false;
        }
        return true;
    }

    private void selectPayAtStore() {
        // Choosing the store path shows the code entry and swaps the check icons; selectPayOnline
        // below mirrors this and hides the code entry.
        payOnlineSelected = false;
        continueButton.setVisibility(View.VISIBLE);
        enterCodeLayout.setVisibility(View.VISIBLE);
        payAtStoreCheck.setImageDrawable(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_checked));
        payOnlineCheck.setImageDrawable(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_unchecked));
    }

    private void selectPayOnline() {
        payOnlineSelected = true;
        continueButton.setVisibility(View.VISIBLE);
        enterCodeLayout.setVisibility(View.GONE);
        payOnlineCheck.setImageDrawable(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_checked));
        payAtStoreCheck.setImageDrawable(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_unchecked));
    }

    private void populatePrices() {
        // The store check icon is first tinted grey; a later select call in updatePaymentOptions
        // may replace it with a plain checked or unchecked icon.
        payAtStoreCheck.setImageDrawable(Utility.reColorIt(Objects.requireNonNull(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_unchecked)), ContextCompat.getColor(mActivity,
                R.color.grey_400)));

        Utility.setRectangleOfDefaultWhite(mActivity, payOnlineLayout);
        Utility.setRectangleOfDefaultWhite(mActivity, payAtStoreLayout);

        // 16dp converted to pixels for this screen, for example 32 px at a density of 2.0. It is
        // set after the white backgrounds, since setting a background drawable can replace a
        // view's padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources()
                .getDisplayMetrics());
        payOnlineLayout.setPadding(padding, padding, padding, padding);
        payAtStoreLayout.setPadding(padding, padding, padding, padding);

        // Utility formats the plan's cost with the currency.
        totalPriceText.setText(Utility.getTotalWithCurrency(mActivity, plan.getMembershipCost()));

        // Runs last because the select methods it calls need the check icons and layouts that are
        // bound and styled above.
        updatePaymentOptions();
    }

    private void watchPromoCode() {
        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing any character clears the error text left by a failed code check.
                if (s.length() > 0) {
                    promoCodeLayout.setError("");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void applyColors() {
        totalPriceText.setTextColor(mActivity.getAccentColor());
        continueButton.setTextColor(mActivity.getAccentTextColor());
        continueButton.setBackgroundColor(mActivity.getAccentColor());
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Attached here and removed in removeObservers, so the three controls respond only between
        // those hooks.
        continueButton.setOnClickListener(this);
        payAtStoreLayout.setOnClickListener(this);
        payOnlineLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPayAtStore:
                selectPayAtStore();
                break;
            case R.id.rlPayOnline:
                selectPayOnline();
                break;
            case R.id.tvContinue:

                // Continue runs the path that matches the current selection.
                if (payOnlineSelected) {
                    payOnline();
                } else {
                    payWithVoucher();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            plan = bundle.getParcelable("data");
            // Defaults to false, which sends only the plan id online and marks the voucher call as
            // a new purchase.
            renewPlan = bundle.getBoolean("renew_plan", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_plan_payment, null);
        bindViews();
        // Must follow bindViews, because it uses the bound layouts and sets the first payment
        // choice.
        populatePrices();
        applyColors();
        watchPromoCode();
        return rootView;
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        continueButton.setOnClickListener(null);
        payAtStoreLayout.setOnClickListener(null);
        payOnlineLayout.setOnClickListener(null);
    }

    private void navigateToPurchasedPlan(PurchasedPlanDetails details) {
        // The success page gets the purchased plan under 'data' and the same HOME_TAB_DATA this
        // page was opened with.
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.putParcelable("data", details);
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabData);
        TabNavigationHelper.sendFragmentMessage(mActivity,
                uiCommandBuilder.getBundle(), PlanBuySuccessFragment.class);
    }
}
