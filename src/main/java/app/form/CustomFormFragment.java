/*
 * Shows a tab that is either a single web form or two tabbed lists, chosen by the server's
 * response. onCreate starts fetchFormData, which posts the app, tab, fan and device ids; on
 * success applyFormResponse stores the returned show_form flag, title and link. updateTabs builds
 * the pager only when the response has arrived and the fragment is resumed, so onResume and the
 * response each call it and whichever comes second does the work. A failed call shows the server's
 * message and backs out of the screen. The flags and form fields are carried across recreation
 * through the saved instance state.
 */
package app.form;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notifications.NotificationFragment;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFormFragment extends HolderPageFragment {

    private HomeTabData tabData;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CustomFormPagerAdapter pagerAdapter;
    /**
     * formProcessed and formAvailable are only restored and saved here; onCreate skips the fetch
     * only when both come back true.
     */
    private boolean formProcessed = false;
    private boolean formAvailable = false;
    /**
     * resumed and dataCallFinished together gate updateTabs; they are set by separate events that
     * can arrive in either order.
     */
    private boolean resumed = false;

    private String formUrl = null;
    private String formTitle = null;
    private boolean showForm = false;
    private boolean dataCallFinished = false;

    private void fetchFormData() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDataType(RequestBuilder.BodyType.JSON);
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        requestBuilder.addParam("apptab_id", tabData.get_id());
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                    @Override
                    public void onFailure(Object object) {
                        dataCallFinished = true;
                        Logger.logInfo(BaseHomeTabFragment.TAG, "onFailure: " + object);
                        String error = null;
                        Gson gson = new Gson();
                        // The failure body is read as a JSON response; if it cannot be parsed or
                        // lacks a result, the object's own text becomes the toast message.
                        try {
                            ResponseObjectData response = gson.fromJson((String) object, ResponseObjectData.class);
                            error = response.getResult().getMessage();
                        } catch (Exception ex1) {
                            error = object.toString();
                        }

                        ToastHelper.showLongToast(mActivity, error);
                        // After the toast the fragment backs out, so the empty pager does not stay
                        // on screen.
                        mActivity.onBackPressed();
                    }

                    @Override
                    public void onSuccess(Object object) {

                        Gson gson = new Gson();
                        ResponseObjectData response = gson.fromJson((String) object, ResponseObjectData.class);
                        response.getResult().getMessage();
                        JsonObject data = response.getResult().getData();
                        // Set before applyFormResponse so its call to updateTabs sees the data as
                        // ready; in the other order the pager would wait for the next onResume.
                        dataCallFinished = true;
                        applyFormResponse(data);
                    }
                },
                APIs.FETCH_APPTAB_DATA_URL, requestBuilder, true
        );
    }

    void updateTabs() {
        // Example: a response that arrives while paused fails this check and is only stored; the
        // updateTabs call in the next onResume applies it. If onResume comes first while the call
        // is still running, it returns here and applyFormResponse builds the pager later.
        if (resumed && dataCallFinished) {
            // A direct form replaces the two list tabs with a single page
            if (showForm && !TextUtils.isEmpty(formUrl) && !TextUtils.isEmpty(formTitle)) {
                // Needs show_form true plus a non-empty title and link; show_form true with an
                // empty link still gives the two tabs.
                pagerAdapter.setFormData(formTitle, formUrl);
                tabLayout.setVisibility(View.GONE);
            } else
                tabLayout.setVisibility(View.VISIBLE);
            // The adapter is attached only here, after setFormData has fixed the page count; this
            // runs again on every later resume once the data is in.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        // Restoring dataCallFinished and the form fields lets the first onResume after recreation
        // rebuild the pager from saved values.
        if (savedInstanceState != null) {
            formProcessed = savedInstanceState.getBoolean("isDirectFormProcessed", false);
            formAvailable = savedInstanceState.getBoolean("isDirectFormAvailbale", false);
            resumed = savedInstanceState.getBoolean("resumed", false);
            showForm = savedInstanceState.getBoolean("showForm", false);
            dataCallFinished = savedInstanceState.getBoolean("dataCallFinished", false);
            formTitle = savedInstanceState.getString("formTitle", null);
            formUrl = savedInstanceState.getString("formURL", null);
        }
        if ((!formAvailable || !formProcessed)) {
            fetchFormData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_base_custom_form, container, false);
        tabLayout = rootView.findViewById(R.id.frag_base_custom_form_tab_layout);
        viewPager = rootView.findViewById(R.id.frag_base_custom_form_view_pager);
        // Created here but attached only in updateTabs; the tab strip stays hidden until the
        // response decides the layout.
        pagerAdapter = new CustomFormPagerAdapter(getChildFragmentManager(), tabData, uiCommand);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(mActivity.getBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(mActivity.getTextColor());
        tabLayout.setTabTextColors(mActivity.getTextColor(), mActivity.getTextColor());
        tabLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a response that lands while paused does not touch the pager; onResume sets it
        // back and retries.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateTabs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate exactly, spelling included.
        outState.putBoolean("isDirectFormAvailbale", formAvailable);
        outState.putBoolean("isDirectFormProcessed", formProcessed);
        outState.putBoolean("resumed", resumed);
        outState.putBoolean("showForm", showForm);
        outState.putBoolean("dataCallFinished", dataCallFinished);
        outState.putString("formURL", formUrl);
        outState.putString("formTitle", formTitle);

        super.onSaveInstanceState(outState);
    }

    private void applyFormResponse(JsonObject data) {
        try {
            JSONObject jsonData = new JSONObject(data.toString());
            // Missing keys fall back to false and null, which updateTabs treats as the two-tab
            // case; a malformed object keeps earlier values, but updateTabs still runs.
            showForm = jsonData.optBoolean("show_form", false);
            formTitle = jsonData.optString("form_title", null);
            formUrl = jsonData.optString("form_link", null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        updateTabs();
    }

    /**
     * Supplies one WebFormFragment page once setFormData has been called, otherwise two
     * NotificationFragment pages.
     */
    public static class CustomFormPagerAdapter extends FragmentStatePagerAdapter {

        private final HomeTabData tabData;
        NavigationUICommand uiCommand;
        boolean hasForm = false;
        private String[] pageTitles = {"AVAILABLE", "SUBMITTED / EXPIRED"};
        private String title;
        private String url;

        public CustomFormPagerAdapter(FragmentManager fm, HomeTabData tabData, NavigationUICommand uiCommand) {
            super(fm);
            this.tabData = tabData;
            this.uiCommand = uiCommand;
        }

        public void setFormData(String title, String url) {
            this.title = title;
            this.url = url;
            hasForm = true;
            // Tells the pager the count has dropped to one.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return hasForm ? 1 : 2;
        }

        @Override
        public Fragment getItem(int i) {

            // The form page gets the link as bundle_url, which WebFormFragment reads in onCreate,
            // and a navigation command titled with the form title.
            if (hasForm) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", tabData);
                bundle.putString("bundle_url", url);
                bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithTitle(this.title));
                Fragment fragment = new WebFormFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            Bundle bundle = new Bundle();

            // Position 0 gets PARAM_OLD false and position 1 gets true, matching the AVAILABLE and
            // SUBMITTED / EXPIRED titles; putting it before the try keeps it set even when clone
            // throws.
            bundle.putBoolean("PARAM_OLD", i != 0);
            try {
                bundle.putParcelable("HOME_TAB_DATA", tabData.clone());
                bundle.putParcelable("NAVIGATION_UI_COMMAND", uiCommand);
                bundle.putBoolean("PARAM_OLD", i == 1);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            Fragment fragment = new NotificationFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only position 0 is requested in the one-page form layout, whose tab strip is hidden
            // anyway.
            return pageTitles[position];
        }
    }


}
