/*
 * Shows one purchasable membership plan with its price, description, validity and HTML terms,
 * styled with the plan's own colours, and moves on to PlanPaymentFragment when the buy button is
 * tapped. onCreate reads the plan, tab data and renew flag from the arguments; onCreateView binds
 * the views, fills them and applies the theme, in that order. openPayment passes the same three
 * values on under the same keys it read them from.
 */
package app.vip.plans;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import com.galnevel.navigation.uicommand.UICommandBuilder;

import java.text.MessageFormat;

public class PlanDetailsFragment extends HolderPageFragment implements View.OnClickListener {

    private RelativeLayout priceLayout;
    private RelativeLayout planDetailLayout;
    private TextView planNameText;
    private TextView planPriceText;
    private TextView subtitleText;
    public TextView buyPlanButton;
    private TextView totalPriceText;
    private TextView shortDescText;
    private TextView validityText;
    public WebView termsWebView;
    private RelativeLayout termsLayout;
    private TextView totalText;
    private PurchasablePlan plan;
    public HomeTabData homeTabData;
    private TextView validForText;
    /**
     * False when the argument is absent. When true, the button text switches to a renew label and
     * the flag is passed to the payment screen.
     */
    private boolean renewPlan = false;

    /**
     * Used only on API levels up to O, where the plan's text colour is applied to the whole card.
     */
    private void setAllTextColor(int color) {
        planNameText.setTextColor(color);
        subtitleText.setTextColor(color);
        planPriceText.setTextColor(color);
        shortDescText.setTextColor(color);
        validityText.setTextColor(color);
        validForText.setTextColor(color);
    }


    private void bindViews() {
        planDetailLayout = rootView.findViewById(R.id.rlPlanDetail);
        priceLayout = rootView.findViewById(R.id.rlPriceLayout);
        buyPlanButton = rootView.findViewById(R.id.tvBuyPlan);
        planNameText = rootView.findViewById(R.id.tvPlanName);
        subtitleText = rootView.findViewById(R.id.tvPlanSubtitle);
        shortDescText = rootView.findViewById(R.id.tvPlanShortDesc);
        validityText = rootView.findViewById(R.id.tvPlanValidity);
        planPriceText = rootView.findViewById(R.id.tvPlanPrice);
        totalPriceText = rootView.findViewById(R.id.tvTotalPrice);
        totalText = rootView.findViewById(R.id.tvTotal);
        validForText = rootView.findViewById(R.id.tvValidFor);
        termsWebView = rootView.findViewById(R.id.webViewTermsAndConditions);
        termsLayout = rootView.findViewById(R.id.rlTermsAndConditions);
    }

    private void openPayment() {
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        // The payment screen gets a fixed top bar title along with the plan, renew flag and tab
        // data.
        uiCommandBuilder.withTopBarTitle("Payment Options");
        uiCommandBuilder.putParcelable("data", plan);
        uiCommandBuilder.putBoolean("renew_plan", renewPlan);
        uiCommandBuilder.putParcelable("HOME_TAB_DATA", homeTabData);

        // The navigation helper is given the fragment class, not an instance, together with the
        // bundle built above.
        TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(), PlanPaymentFragment.class);
    }

    private void bindData() {
        planNameText.setText(plan.planName);
        subtitleText.setText(plan.planSubtitle);
        planPriceText.setText(Utility.getTotalWithCurrency(mActivity, plan.getMembershipCost()));
        // The line price and the total show the same membership cost; nothing is added to the
        // total here.
        totalPriceText.setText(Utility.getTotalWithCurrency(mActivity, plan.getMembershipCost()));
        shortDescText.setText(plan.longDesc);
        String termsAndCondition = plan.termsConditions;
        if (termsAndCondition != null){
            // Terms are HTML, loaded with no base URL as UTF-8. A null terms value hides the whole
            // terms section, while an empty string still shows it, empty.
            termsWebView.loadDataWithBaseURL(null, termsAndCondition,
                "text/html", "utf-8", null);
        } else {
            termsLayout.setVisibility(View.GONE);
        }
        validityText.setText(MembershipApi.formatDays(plan.membershipLife));
        if (renewPlan) {
            // e.g. if the placeholder string is "Plan", the button reads "Renew Plan".
            buyPlanButton.setText(MessageFormat.format("Renew {0}", mActivity.getString(R.string.str_plan_placeholder)));
        }

    }

    private void applyTheme() {
        buyPlanButton.setTextColor(mActivity.getAccentTextColor());
        buyPlanButton.setBackgroundColor(mActivity.getAccentColor());
        priceLayout.setBackgroundColor(mActivity.getBackgroundColor());
        totalPriceText.setTextColor(mActivity.getTextColor());
        totalText.setTextColor(mActivity.getTextColor());
        // The card is drawn as a rectangle filled with the plan's background colour.
        Utility.setRectangleOfColor(mActivity, planDetailLayout, plan.planTheme.getBackGroundColor());
        // The check is strictly greater than O. Above it, only the plan name changes, to the
        // plan's background colour. On O and below, every card text, the name included, takes the
        // plan's text colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            planNameText.setTextColor(plan.planTheme.getBackGroundColor());
        } else {
            setAllTextColor(plan.planTheme.getTextColor());
            planNameText.setTextColor(plan.planTheme.getTextColor());
        }
        // 16dp converted to pixels for the screen density and truncated, e.g. 42 px at density
        // 2.625, applied on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mActivity.getResources().getDisplayMetrics());
        planDetailLayout.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // buyPlanButton must already be bound, so this relies on onCreateView having run.
        buyPlanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBuyPlan:
                openPayment();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            plan = args.getParcelable("data");
            // Missing key defaults to false, so a plain purchase is assumed.
            renewPlan = args.getBoolean("renew_plan", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_plan_details, null);
        bindViews();
        bindData();
        applyTheme();
        return rootView;
    }


    @Override
    public void removeObservers() {
        super.removeObservers();
        // Detaches the listener so the button no longer holds a reference to this fragment.
        buyPlanButton.setOnClickListener(null);
    }

}
