/*
 * Shows one discount from a membership plan and lets the user claim it. onCreate reads the
 * membership, location and plan ids, the plan name and the Discount from the arguments.
 * onCreateView inflates the page and fills it, and the claim button is wired in addObservers and
 * released in removeObservers. A claim goes to MembershipApi.claimBenefits. On success the JSON
 * reply is parsed and its message toasted, then this page is left with a back press and a
 * ClaimSuccessDialog shows the claimed details.
 */
package app.vip.plans;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vipnew.modals.claimbenfits.ClaimedDetails;
import com.galnevel.sections.vipnew.modals.claimbenfits.PojoMembershipClaimBenefit;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Discount;
import com.galnevel.smokinjoes.R;

public class PlanDiscountDetailFragment extends HolderPageFragment implements View.OnClickListener {

    private static String logTag = PlanDiscountDetailFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate, and each stays null when no arguments were given; the
     * three ids are sent unchanged with the claim.
     */
    private String membershipId, locationId, planName, planId;
    private ImageView planImage;
    private Discount discount;
    private TextView locationText, planNameText, shortDescText, claimButton, termsText;
    public WebView termsWebView;

    private void bindViews() {
        planImage = rootView.findViewById(R.id.ivImage);
        claimButton = rootView.findViewById(R.id.tvClaim);
        planNameText = rootView.findViewById(R.id.tvPlanName);
        locationText = rootView.findViewById(R.id.tvLocation);
        shortDescText = rootView.findViewById(R.id.tvShortDesc);
        termsText = rootView.findViewById(R.id.tvTnC);
        termsWebView = rootView.findViewById(R.id.webViewTermsAndConditions);
    }

    private void bindPlanDetails() {
        // The location row shows the plan name passed in under 'name', while the title row shows
        // the discount's own name.
        locationText.setText(planName);
        planNameText.setText(discount.name);
        shortDescText.setText(discount.shortDesc);
        // Glide loads the discount icon into planImage asynchronously, with the no-image logo
        // named as the placeholder.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(this)
                .load(discount.icon);
        requestBuilder.thumbnail(0.1f);
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R
                .drawable.no_image_logo));
        requestBuilder.into(planImage);

        // The long description is rendered as HTML in the web view. When it is null, both the web
        // view and its terms heading are hidden rather than left empty.
        String termsAndConditions = discount.longDesc;
        if (termsAndConditions != null) {
            termsWebView.loadDataWithBaseURL(null, termsAndConditions, "text/html", "utf-8", null);
        } else {
            termsWebView.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);
        }
    }

    private void applyColors() {
        // The claim button takes the activity's accent background and accent text colors.
        claimButton.setBackgroundColor(mActivity.getAccentColor());
        claimButton.setTextColor(mActivity.getAccentTextColor());
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Registered here and cleared in removeObservers, so claim clicks are handled only between
        // those two hooks.
        claimButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the claim button is routed here; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.tvClaim:
                claimBenefit();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            membershipId = bundle.getString("membership_id");
            locationId = bundle.getString("location_id");
            planName = bundle.getString("name");
            planId = bundle.getString("plan_id");
            // discount is read later by bindPlanDetails and claimBenefit with no null check, so a
            // missing 'data' argument would throw there.
            discount = bundle.getParcelable("data");
            HomeTabData homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and filled right after inflation, so the arguments must already have
        // been read in onCreate.
        rootView = inflater.inflate(R.layout.frag_vip_plan_discount_details, null);

        bindViews();
        bindPlanDetails();
        applyColors();
        return rootView;
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        claimButton.setOnClickListener(null);
    }

    private void claimBenefit() {
        MembershipApi.claimBenefits(mActivity, membershipId, planId, locationId,
                discount.id, new ResultCallback() {
                    @Override
                    public void onFailure(Object response) {
                        // A failure is shown as a snackbar on the activity's content view, using
                        // the response's text.
                        SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), response.toString());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Logger.logDebug(logTag, "onSuccess: " + response);
                        // The response is expected to be a JSON string. A failed cast or parse is
                        // printed and reported in a snackbar instead of the toast and dialog.
                        try {
                            String jsonString = (String) response;
                            Gson gson = new Gson();
                            PojoMembershipClaimBenefit pojoMembershipClaimBenefit = gson.fromJson(jsonString,
                                    PojoMembershipClaimBenefit.class);
                            Toast.makeText(mActivity, pojoMembershipClaimBenefit.result.message,
                                    Toast.LENGTH_LONG)
                                .
                                        show();

                            // Only a fully parsed reply reaches the dialog; result.claimedDetails
                            // is passed on as it came.
                            showClaimSuccess(pojoMembershipClaimBenefit.result.claimedDetails);

                        } catch (Exception e) {
                            e.printStackTrace();
                            SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                                    "Your claim was sent, but its details could not be shown.");
                        }
                    }
                });
    }

    private void showClaimSuccess(ClaimedDetails details) {
        // This page is left first. The dialog is then shown through the activity's fragment
        // manager, so it does not depend on this fragment staying on screen.
        mActivity.onBackPressed();

        // discount.name is shown as the name in the dialog, and false selects the 'Discount:'
        // label and the VIP icon.
        ClaimSuccessDialog claimSuccessDialog = new ClaimSuccessDialog(mActivity, discount.name,
                details, false);
        claimSuccessDialog.show(mActivity.getSupportFragmentManager(),
                ClaimSuccessDialog.class.getSimpleName());
    }
}
