/*
 * Screen for buying a membership plan from a list or redeeming one with a voucher code. Plans come
 * from the "data" argument, or from a membership-details request when that argument is absent;
 * showPlans fills a selectable list, and picking a row shows Continue, which opens
 * PlanDetailsFragment for that plan. On the Redeem tab, Apply checks the code's length and asks
 * the server to validate it, the plan it returns is shown, and Redeem then buys that plan with the
 * voucher and opens PlanBuySuccessFragment. voucherCode, voucherValid and selectedPlan carry these
 * steps, and any edit to the code field resets them.
 */
package app.vip.plans;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.MembershipData;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PojoGetMembershipDetail;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PojoMembershipPaymentViaVoucherSuccess;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PurchasedPlanDetails;
import com.galnevel.sections.vipnew.modals.validatevoucher.PojoValidateVoucher;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.PaidMembershipDetails;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.vip.adapters.PlanAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;

public class MembershipBuyPlanFragment extends HolderPageFragment implements View.OnClickListener, PlanAdapter.PlanSelectListener {

    /*
    Views
     */
    public RelativeLayout planDetailLayout;
    public RelativeLayout applyCodeLayout;
    public LinearLayout plansLayout;

    public TextView buyPlansButton;
    public TextView redeemPlanButton;
    public TextView applyCodeButton;
    public TextView noPlansView;
    public TextView validForView;
    public TextView noteView;
    public TextView appliedSuccessView;

    public TextView planNameView;
    public TextView planSubtitleView;
    public TextView planPriceView;
    public TextView planShortDescView;
    public TextView planValidityView;

    public TextView redeemButton;
    public TextView continueButton;
    public TextView paidMembershipLabel;

    /**
     * Read from the arguments and forwarded to the details and success screens; showPlans calls
     * getTabCustomName on it, so it must be present whenever plans are shown.
     */
    public HomeTabData tabData;
    /*
    Data
     */
    private static String TAG = MembershipBuyPlanFragment.class.getSimpleName();
    /**
     * Set only after a successful details request; stays null when plans arrive through the
     * arguments.
     */
    private MembershipData membershipData;
    /**
     * True only after the server accepted the current code; any text change clears it, and the
     * Redeem click does nothing while it is false.
     */
    private boolean voucherValid = false;
    private ImageView icon;
    /**
     * The plan Continue opens, set by a list selection or by a matching record id; separate from
     * selectedPlan, which comes from voucher validation.
     */
    private PurchasablePlan chosenPlan;
    private String voucherCode;
    /**
     * Read once from the arguments; showPlans uses it once and then clears it.
     */
    private String pendingRecordId;
    private RecyclerView plansRecycler;
    private EditText promoCodeInput;

    /**
     * The plan returned by voucher validation; redeemVoucher buys this one and showVoucherApplied
     * draws its card.
     */
    private PurchasablePlan selectedPlan;
    private ArrayList<PurchasablePlan> purchasablePlans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            purchasablePlans = extras.getParcelableArrayList("data");
            tabData = extras.getParcelable("HOME_TAB_DATA");
            MembershipApi.handleHomeTabData(extras.getParcelable("HOME_TAB_DATA"));
            pendingRecordId = extras.getString("record_id");
        }
        // Resizing the window for the soft keyboard keeps the code field and its buttons above the
        // keyboard while typing.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_buy_plan, null);
        bindViews();
        applyTextColors();
        watchPromoCodeInput();
        // Plans from the arguments skip the network; otherwise the list is filled later, when the
        // details response arrives.
        if (purchasablePlans == null) {
            fetchMembershipDetails();
        } else {
            showPlans();
        }
        return rootView;
    }

    /*
    Api Calls
     */

    private void fetchMembershipDetails() {
        MembershipApi.getMembershipDetails(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                PojoGetMembershipDetail details =
                        new Gson().fromJson(object.toString(), PojoGetMembershipDetail.class);
                membershipData = details.result.data;
                // If the data or its plan list is null, nothing is drawn: no list and no no-plans
                // message.
                if (membershipData != null && membershipData.listPurchasablePlans != null) {
                    // The cast needs the parsed list to be an ArrayList; Gson builds an ArrayList
                    // for a List field by default.
                    purchasablePlans = (ArrayList<PurchasablePlan>) membershipData.listPurchasablePlans;
                    showPlans();
                }
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    private void redeemVoucher() {
        // autoPay is false, so no membership_id goes with this purchase.
        MembershipApi.purchasePlanWithVoucher(mActivity, selectedPlan, voucherCode, false, new ResultCallback() {
            @Override
            public void onFailure(Object object) {
                SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), object.toString());
            }

            @Override
            public void onSuccess(Object object) {
                Logger.logDebug(TAG, "onSuccess: " + object);
                try {
                    PojoMembershipPaymentViaVoucherSuccess success =
                            new Gson().fromJson((String)object, PojoMembershipPaymentViaVoucherSuccess.class);
                    Toast.makeText(mActivity, success.result.message, Toast.LENGTH_LONG).show();
                    // A new PaidMembershipDetails with only status set to "active" replaces the
                    // fan's details, before the success screen opens.
                    PaidMembershipDetails details = new PaidMembershipDetails();
                    details.status = "active";
                    mActivity.getFanModel().setPaidMembershipDetails(details);
                    openPurchaseSuccess(success.result.purchasedPlanDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void validateVoucher() {
        MembershipApi.validateVoucher(mActivity, voucherCode, new ResultCallback() {
            @Override
            public void onFailure(Object object) {
                SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), object.toString());
            }

            @Override
            public void onSuccess(Object object) {
                Logger.logDebug(TAG, "onSuccess: " + object);
                try {
                    PojoValidateVoucher validateVoucher = new Gson().fromJson((String)object, PojoValidateVoucher.class);
                    // The plan to redeem comes from the server's answer, not from the list, and
                    // voucherValid is set only once it has been read.
                    selectedPlan = validateVoucher.result.data.purchasablePlan;
                    voucherValid = true;
                    showVoucherApplied();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindViews() {
        buyPlansButton = rootView.findViewById(R.id.tvBuyPlans);
        redeemPlanButton = rootView.findViewById(R.id.tvRedeemPlan);
        paidMembershipLabel = rootView.findViewById(R.id.tvPaidMembershipLabel);
        applyCodeButton = rootView.findViewById(R.id.tvApplyCode);
        plansRecycler = rootView.findViewById(R.id.rvVIPPlans);
        validForView = rootView.findViewById(R.id.tvValidFor);
        applyCodeLayout = rootView.findViewById(R.id.rlApplyCode);
        planDetailLayout = rootView.findViewById(R.id.rlPlanDetail);
        continueButton = rootView.findViewById(R.id.tvContinue);
        applyCodeButton = rootView.findViewById(R.id.tvApplyCode);
        promoCodeInput = rootView.findViewById(R.id.etPromoCode);
        planNameView = rootView.findViewById(R.id.tvPlanName);
        planShortDescView = rootView.findViewById(R.id.tvPlanShortDesc);
        planValidityView = rootView.findViewById(R.id.tvPlanValidity);
        planPriceView = rootView.findViewById(R.id.tvPlanPrice);
        redeemButton = rootView.findViewById(R.id.tvRedeem);
        noPlansView = rootView.findViewById(R.id.tvNoPlans);
        planSubtitleView = rootView.findViewById(R.id.tvPlanSubtitle);
        appliedSuccessView = rootView.findViewById(R.id.tvAppliedSuccessfully);
        noteView = rootView.findViewById(R.id.tvNote);
        plansLayout = rootView.findViewById(R.id.llPlansLayout);
        icon = rootView.findViewById(R.id.ivIcon);

        //code input setup
        InputFilter[] previousFilters = promoCodeInput.getFilters();
        // AllCaps is appended to the filters the layout already set instead of replacing them, so
        // any existing filter such as a length limit keeps working while entered letters become
        // upper-case.
        InputFilter[] upperCaseFilter = new InputFilter[previousFilters.length + 1];
        System.arraycopy(previousFilters, 0, upperCaseFilter, 0, previousFilters.length);
        upperCaseFilter[previousFilters.length] = new InputFilter.AllCaps();
        promoCodeInput.setFilters(upperCaseFilter);
    }


    private boolean validateEnteredCode() {
        Utility.hideKeyBoard(mActivity);
        voucherCode = promoCodeInput.getText().toString().trim();
        // Codes under six characters after trimming are rejected: "abc12" (5) fails, "ABC123" (6)
        // passes. Setting empty text also fires the text watcher, which resets any applied
        // voucher.
        if (voucherCode.isEmpty() || voucherCode.length() < 6) {
            Toast.makeText(mActivity, "Please enter a valid code", Toast.LENGTH_SHORT).show();
            promoCodeInput.requestFocus();
            promoCodeInput.setText("");
            return false;
        }
        return true;
    }


    private void openPlanDetails() {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withTopBarTitle(mActivity.getString(R.string.str_plan_placeholder) + " Details");
        builder.putParcelable("HOME_TAB_DATA", tabData);
        builder.putParcelable("data", chosenPlan);
        // chosenPlan must be set before this runs; it goes to PlanDetailsFragment together with
        // the tab data.
        TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), PlanDetailsFragment.class);
    }

    private void showPlans() {
        applyCodeLayout.setVisibility(View.GONE);
        paidMembershipLabel.setText(MessageFormat.format("{0} {1}", tabData.getTabCustomName(),
                mActivity.getString(R.string.str_plans_placeholder)));
        // A non-empty list starts with the Buy tab highlighted and Redeem greyed, the same look as
        // after tapping Buy.
        if (purchasablePlans.size() > 0) {
            Utility.setRectangleSolidAccentColor(mActivity, buyPlansButton);
            Utility.setRectangleSolidGreyColor(mActivity, redeemPlanButton);
            buyPlansButton.performLongClick();
            setupPlansList();
        } else {
            plansLayout.setVisibility(View.GONE);
            noPlansView.setVisibility(View.VISIBLE);
        }
        // Runs after the list is set up, so a record_id passed in the arguments opens that plan's
        // details; clearing it stops a later showPlans from opening it again.
        if (!SnapTextUtil.isEmpty(pendingRecordId)) {
            selectPlanById(pendingRecordId);
            pendingRecordId = null;
        }
    }

    private void watchPromoCodeInput() {
        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                planDetailLayout.setVisibility(View.GONE);
                applyCodeButton.setVisibility(View.VISIBLE);
                voucherCode = "";
                voucherValid = false;
                promoCodeInput.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                redeemButton.setVisibility(View.GONE);
                appliedSuccessView.setVisibility(View.GONE);
                noteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void applyPlanTheme() {
        Utility.setRectangleOfColor(mActivity,planDetailLayout, selectedPlan.planTheme.getBackGroundColor());
        // VERSION_CODES.O is API 26, so from API 27 on only the plan name takes the theme's
        // background colour; on 26 and below every plan text uses the theme's text colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            planNameView.setTextColor(selectedPlan.planTheme.getBackGroundColor());
        } else {
            setTextColorAll(selectedPlan.planTheme.getTextColor());
            planNameView.setTextColor(selectedPlan.planTheme.getTextColor());
        }
        //spacing of 16 in dp
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources().getDisplayMetrics());
        planDetailLayout.setPadding(pixels, pixels, pixels, pixels);
    }

    private void setupPlansList() {
        // The list does not take part in a parent's nested scrolling, and its size is declared
        // fixed.
        plansRecycler.setHasFixedSize(true);
        plansRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        plansRecycler.setNestedScrollingEnabled(false);
        // A new adapter is built each time this runs, including each Buy tab tap, and its
        // selection is cleared; focus then moves to the icon.
        PlanAdapter adapter = new PlanAdapter(mActivity, purchasablePlans, this);
        plansRecycler.setAdapter(adapter);
        adapter.clearSelection();
        icon.requestFocus();
    }

    private void applyTextColors() {
        Utility.setRectangleSolidAccentColor(mActivity, buyPlansButton);
        applyCodeButton.setTextColor(mActivity.getAccentColor());
        appliedSuccessView.setTextColor(mActivity.getAccentColor());
        continueButton.setTextColor(mActivity.getAccentTextColor());
        continueButton.setBackgroundColor(mActivity.getAccentColor());
        redeemButton.setTextColor(mActivity.getAccentTextColor());
        redeemButton.setBackgroundColor(mActivity.getAccentColor());
    }


    /*
    HELPER METHODS
     */

    private void showVoucherApplied() {
        // The check mark sits at the end of the code field; the plan card is filled from
        // selectedPlan and themed last.
        promoCodeInput.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.check), null);
        appliedSuccessView.setVisibility(View.VISIBLE);
        noteView.setVisibility(View.GONE);
        redeemButton.setVisibility(View.VISIBLE);
        applyCodeButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        planDetailLayout.setVisibility(View.VISIBLE);
        planNameView.setText(selectedPlan.planName);
        // The price is formatted with the app's currency from the plan's membership cost.
        planPriceView.setText(Utility.getTotalWithCurrency(mActivity, selectedPlan.getMembershipCost()));
        planSubtitleView.setText(selectedPlan.planSubtitle);
        planShortDescView.setText(selectedPlan.shortDesc);
        planValidityView.setText(MembershipApi.formatDays(selectedPlan.membershipLife));
        applyPlanTheme();
    }

    @Override
    public void addObservers() {
        super.addObservers();
        buyPlansButton.setOnClickListener(this);
        redeemPlanButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        applyCodeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        buyPlansButton.setOnClickListener(null);
        redeemPlanButton.setOnClickListener(null);
        redeemButton.setOnClickListener(null);
        applyCodeButton.setOnClickListener(null);
        continueButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBuyPlans:
                Utility.setRectangleSolidAccentColor(mActivity, buyPlansButton);
                Utility.setRectangleSolidGreyColor(mActivity, redeemPlanButton);
                applyCodeLayout.setVisibility(View.GONE);
                plansRecycler.setVisibility(View.VISIBLE);
                // Switching to Buy rebuilds the list and hides the voucher plan card and the
                // Redeem button.
                setupPlansList();
                redeemButton.setVisibility(View.GONE);
                planDetailLayout.setVisibility(View.GONE);
                break;

            case R.id.tvRedeemPlan:
                Utility.setRectangleSolidAccentColor(mActivity, redeemPlanButton);
                Utility.setRectangleSolidGreyColor(mActivity, buyPlansButton);
                plansRecycler.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                applyCodeLayout.setVisibility(View.VISIBLE);
                Utility.setRectangleOfDefaultWhite(mActivity, applyCodeLayout);
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources().getDisplayMetrics());
                applyCodeLayout.setPadding(pixels, pixels, pixels, pixels);
                // Returning to Redeem shows the plan card and Redeem button again only if a code
                // was already validated and not edited since.
                if (voucherValid) {
                    planDetailLayout.setVisibility(View.VISIBLE);
                    redeemButton.setVisibility(View.VISIBLE);
                } else {
                    planDetailLayout.setVisibility(View.GONE);
                    redeemButton.setVisibility(View.GONE);
                }
                break;

            case R.id.tvApplyCode:
                // The length check runs first, so the server is called only for codes of six or
                // more characters.
                if (validateEnteredCode()) {
                    validateVoucher();
                }
                break;

            case R.id.tvRedeem:
                // Redeem only works after a successful validation; otherwise the tap is ignored.
                if (voucherValid) {
                    redeemVoucher();
                }
                break;

            case R.id.tvContinue:
                openPlanDetails();
                break;
            default:
                break;
        }
    }

    /*
    Helpers
     */

    private void selectPlanById(String recordId) {
        // The first plan whose id equals recordId wins; with no match nothing opens, and a plan
        // with a null id throws NullPointerException.
        for (PurchasablePlan plan : purchasablePlans) {
            if (plan.id.equals(recordId)) {
                chosenPlan = plan;
                openPlanDetails();
                break;
            }
        }
    }

    private void setTextColorAll(int color) {
        planNameView.setTextColor(color);
        planSubtitleView.setTextColor(color);
        planPriceView.setTextColor(color);
        planShortDescView.setTextColor(color);
        planValidityView.setTextColor(color);
        // validForView is included here, but the API 27-and-up branch of applyPlanTheme does not
        // recolour it.
        validForView.setTextColor(color);
    }

    private void openPurchaseSuccess(PurchasedPlanDetails purchasedPlanDetails) {
        UICommandBuilder builder = new UICommandBuilder();
        builder.putParcelable("HOME_TAB_DATA", tabData);
        builder.putParcelable("data", purchasedPlanDetails);
        // The purchased-plan details from the voucher response go to the success screen together
        // with the tab data.
        TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), PlanBuySuccessFragment.class);
    }

    /*
    Callbacks
     */

    @Override
    public void onPlanSelected(int positionToDraw, boolean selected) {
        // Called by the adapter with a row position; selecting stores that plan and shows
        // Continue, and deselecting clears both.
        if (selected) {
            chosenPlan = purchasablePlans.get(positionToDraw);
            continueButton.setVisibility(View.VISIBLE);
            // runOnUiThread runs the scroll at once on the main thread and queues it otherwise;
            // the picked row ends up 20 px below the list's top edge.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) plansRecycler.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(positionToDraw, 20);
                }
            });
        } else {
            chosenPlan = null;
            continueButton.setVisibility(View.GONE);
        }
    }

}
