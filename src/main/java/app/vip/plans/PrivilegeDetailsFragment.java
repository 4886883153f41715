/*
 * Shows one privilege of a membership plan (name, store name, icon and HTML terms) and lets the
 * user claim it. onCreate reads the membership, plan and location ids and the Privilege from the
 * arguments. onCreateView binds, fills and colors the views. A tap on the claim button sends those
 * ids and the privilege id through MembershipApi.claimBenefits. On success the JSON reply is
 * parsed, its message is shown in a toast, this screen is left, and a ClaimSuccessDialog is shown;
 * on failure a snackbar shows the error. The click listener is attached and removed through the
 * base class's addObservers and removeObservers hooks.
 */
package app.vip.plans;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vipnew.modals.claimbenfits.ClaimedDetails;
import com.galnevel.sections.vipnew.modals.claimbenfits.PojoMembershipClaimBenefit;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege;
import com.galnevel.smokinjoes.R;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

public class PrivilegeDetailsFragment extends HolderPageFragment implements View.OnClickListener {
    private static String TAG = PrivilegeDetailsFragment.class.getSimpleName();
    private Privilege privilege;
    private ImageView ivImage;
    private TextView tvPlanName, tvLocation, tvShortDesc, btnClaim, tvTnC;
    public WebView termsWebView;
    /**
     * Ids and the store name come from the arguments and are passed unchanged to the claim call
     * and the header.
     */
    private String membershipId, locationId, planId, locationName;

    private void claimBenefit() {
        // The privilege is identified by privilege.id, together with the membership, plan and
        // location it is claimed under.
        MembershipApi.claimBenefits(mActivity, membershipId, planId, locationId, privilege.id, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.logDebug(TAG, "onSuccess: " + result);
                try {
                    Gson parser = new Gson();
                    // The callback delivers the reply as a JSON string. Gson maps it onto
                    // PojoMembershipClaimBenefit, whose result carries the message and the claimed
                    // details.
                    PojoMembershipClaimBenefit data = parser.fromJson((String) result, PojoMembershipClaimBenefit.class);
                    Toast.makeText(mActivity, data.result.message, Toast.LENGTH_LONG).show();
                    showClaimedDialog(data.result.claimedDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                            "Your claim was sent, but its details could not be shown.");
                }
            }

            @Override
            public void onFailure(Object result) {
                // The failure object's text is shown directly as the message.
                SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), result.toString());
            }
        });
    }

    private void bindViews() {
        ivImage = rootView.findViewById(R.id.ivImage);
        btnClaim = rootView.findViewById(R.id.tvClaim);
        tvPlanName = rootView.findViewById(R.id.tvPlanName);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvShortDesc = rootView.findViewById(R.id.tvShortDesc);
        tvTnC = rootView.findViewById(R.id.tvTnC);
        termsWebView = rootView.findViewById(R.id.webViewTermsAndConditions);
    }

    private void populateViews() {
        tvPlanName.setText(privilege.name);
        tvShortDesc.setText(privilege.shortDesc);
        tvLocation.setText(locationName);

        // The icon loads through Glide tied to this fragment. A 10% thumbnail shows first, disk
        // caching keeps every cached version, and the placeholder shows until the image arrives.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(privilege.icon);
        requestBuilder.thumbnail(.1f);
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
        requestBuilder.into(ivImage);

        // longDesc holds the terms as HTML. When it is null, both the web view and its label are
        // hidden, but an empty string is still loaded.
        String tnc = privilege.longDesc;
        if (tnc != null) {
            // A null base URL and no history URL are passed, so only the HTML string itself is
            // rendered.
            termsWebView.loadDataWithBaseURL(null, tnc, "text/html", "utf-8", null);
        } else {
            termsWebView.setVisibility(View.GONE);
            tvTnC.setVisibility(View.GONE);
        }
    }

    private void applyColors() {
        btnClaim.setBackgroundColor(mActivity.getAccentColor());
        btnClaim.setTextColor(mActivity.getAccentTextColor());
    }

    @Override
    public void addObservers() {
        super.addObservers();
        btnClaim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the claim button is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.tvClaim:
                claimBenefit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            membershipId = args.getString("membership_id");
            locationId = args.getString("location_id");
            planId = args.getString("plan_id");
            locationName = args.getString("name");
            privilege = args.getParcelable("data");
            HomeTabData homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_plan_privilege_details, null);
        bindViews();
        populateViews();
        applyColors();
        return rootView;
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        btnClaim.setOnClickListener(null);
    }

    private void showClaimedDialog(ClaimedDetails claimedDetails) {
        // This details screen is popped first. The dialog is then shown on the activity's fragment
        // manager, so it is not owned by this fragment.
        mActivity.onBackPressed();
        ClaimSuccessDialog dialogFragment = new ClaimSuccessDialog(mActivity, privilege.name, claimedDetails, true);
        dialogFragment.show(mActivity.getSupportFragmentManager(), ClaimSuccessDialog.class.getSimpleName());
    }
}
