/*
 * Shows a VIP section's description and lets the fan enter the club. onCreate reads the tab from
 * the "HOME_TAB_DATA" argument and passes it to VipRepository. onResume fetches the section data
 * once per created view and renders its HTML in a WebView. The enter button sends the fan id with
 * a token to the VIP account endpoint. On success the membership fields are copied into the
 * FanModel, the user is saved and the same tab is selected again.
 */
package app.vip;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.util.Logger;
import app.util.ResultCallback;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vip.entity.AppSectionTabData;
import com.galnevel.sections.vip.entity.tempaccountcheck.Data;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResultWithObjectData;
import com.google.gson.JsonObject;

public class VipLoginFragment extends HolderPageFragment implements View.OnClickListener {
    private static String TAG = VipLoginFragment.class.getSimpleName();
    /**
     * Dereferenced by loadSection and enterClub, so the fragment must be created with a
     * "HOME_TAB_DATA" argument.
     */
    public HomeTabData homeTab;
    private AppCompatButton enterButton;
    private WebView descriptionView;
    /**
     * Set true only on a successful fetch and reset in onCreateView; a failure leaves it false, so
     * the next onResume fetches again.
     */
    private boolean loaded = false;

    private void loadSection() {
        VipRepository.fetchSectionData(mActivity, homeTab.get_id(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Set before rendering so a later onResume on this view does not fetch again.
                loaded = true;
                // The callback is expected to deliver an AppSectionTabData; any other type fails
                // this cast.
                showSectionData((AppSectionTabData) result);
            }

            @Override
            public void onFailure(Object result) {

            }
        }, 32);
    }

    private void bindViews() {
        enterButton = rootView.findViewById(R.id.frag_login_vip_btn_enter);
        descriptionView = rootView.findViewById(R.id.frag_login_vip_web_view_description);

        // The button's gradient comes from the activity's background color and its text uses the
        // activity's text color.
        enterButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        enterButton.setTextColor(mActivity.getTextColor());

        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the enter button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.frag_login_vip_btn_enter:
                enterClub();
                break;
        }
    }

    /**
     * Asks for the fan's VIP account. When there is one, its membership is kept with the fan and
     * the tab opens again, now as the member's outlets; otherwise the server's message is shown.
     */
    private void enterClub() {
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("fan_id", mActivity.getFanId());
        new TokenApiClient().requestWithToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The response object is mapped into Data with VipRepository's shared Gson
                // instance.
                Data account = VipRepository.gson.fromJson((JsonObject) result, Data.class);
                FanModel fan = mActivity.getFanModel();
                fan.setVipGroup(account.getVipGroup());
                fan.setVipLocations(account.getVipLocations());
                fan.setMembershipId(account.getMembershipId());
                fan.setStartDate(account.getStartDate());
                fan.setEndDate(account.getEndDate());
                // The fan is marked active without checking the returned dates.
                fan.setActiveMember(true);
                // Saved after all setters so the stored user carries the new membership.
                mActivity.getUserController().saveCurrentUser(mActivity);
                Bundle bundle = new Bundle();
                // Same key that onCreate reads, so the reselected tab gets the same HomeTabData.
                bundle.putParcelable("HOME_TAB_DATA", homeTab);
                mActivity.onTabSelected(bundle);
            }

            @Override
            public void onFailure(Object message) {
                // Only String failures are shown, titled with the tab's custom name; other failure
                // objects show nothing.
                if (message instanceof String) {
                    Utility.showDialog(mActivity, homeTab.getTabCustomName(), (String) message);
                }
            }
        }, APIs.SINFINI_VIP_ACCOUNT_URL, builder, true, ResultWithObjectData.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTab = bundle.getParcelable("HOME_TAB_DATA");
            VipRepository.setHomeTabData(homeTab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; bindViews then looks up views in rootView.
        rootView = inflater.inflate(R.layout.frag_login_vip_user, null);
        bindViews();
        // Reset so the new view's WebView gets content on the next onResume.
        loaded = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so descriptionView exists when the data arrives.
        if (!loaded) {
            loadSection();
        }
    }

    private void showSectionData(AppSectionTabData tabData) {
        // The viewport tag fixes the page to device width at scale 1.0 and turns off zoom, then
        // the section's HTML follows.
        String data = "<meta name=\"viewport\" content=\"width=device-width; "
                + "initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; "
                + "user-scalable=0;\" />"
                + tabData.getSectionDetail();

        Logger.logInfo(TAG, "setUiWithSectionData: " + data);
        // With a null base URL, relative references in the HTML have nothing to resolve against.
        descriptionView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
