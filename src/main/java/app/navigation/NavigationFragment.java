/*
 * Loads the navigation Actions for one home tab and shows them in a single-column list through a
 * NavigationAdapter. onCreate takes the tab from the "HOME_TAB_DATA" argument. Once the view
 * exists, setupRecycler reads a cached response from preferences under a key built from the tab
 * id, or else fetches the data from the API and caches it. Either path ends in
 * parseNavigationData, which appends the actions and replaces the adapter.
 */
package app.navigation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.HomeTabProvider;
import com.galnevel.sections.home.HomeFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.customnavigation.entity.Action;
import com.galnevel.sections.customnavigation.entity.ActionData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends HolderPageFragment implements HomeTabProvider {

    private HomeTabData tab;
    private List<Action> items;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;

    @Override
    public HomeTabData getHomeTabData() {
        // This reads the same argument as onCreate, so getArguments() must be non-null here.
        return getArguments().getParcelable("HOME_TAB_DATA");
    }

    void refreshAdapter(){
        // NavigationAdapter copies the list when it is built, so a new adapter is needed to show
        // items added since.
        NavigationAdapter adapter = new NavigationAdapter(mActivity,items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // tab and preferences are set only when arguments exist, and setupRecycler needs both.
        if (getArguments() != null) {
            tab = getArguments().getParcelable("HOME_TAB_DATA");
            preferences = app.getAppPreferences();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation_screen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = rootView.findViewById(R.id.rvNavigation);

        // One span, with orientation 1 being StaggeredGridLayoutManager.VERTICAL, so rows stack in
        // a single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                1);
        recyclerView.setLayoutManager(layoutManager);
        // items is recreated each time the view is created, so it gains no duplicates from an
        // earlier view.
        items = new ArrayList<>();

        // cached response is used instead of a network request when present
        String navigationStoreKey = "navigationData_" + tab.get_id();
        String navigationStoredData = preferences.getString(navigationStoreKey, null);
        if (navigationStoredData != null) {
            parseNavigationData(navigationStoredData);
        }else {
            fetchNavigationData();
        }
    }

    private void fetchNavigationData() {

        // The request body is JSON carrying the app, tab, fan and device ids.
        RequestBuilder builder = new RequestBuilder();
        builder.setDataType(RequestBuilder.BodyType.JSON);
        builder.addParam("mobapp_id", mActivity.app.getAppId());
        builder.addParam("apptab_id", tab.get_id());
        builder.addParam("fan_id", mActivity.getFanId());
        builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.logDebug(HomeFragment.TAG, "navigation data: " + object);
                // The raw response is stored once it has parsed. Once this entry exists,
                // setupRecycler reads it instead of calling the network.
                parseNavigationData((String) object);
                preferences.edit().putString("navigationData_" + tab.get_id(), (String) object).apply();
            }

            @Override
            public void onFailure(Object object) {
                Logger.logDebug(HomeFragment.TAG, "onFailure: " + object);

                String message;

                Gson gson = new Gson();
                // Any exception while reading the message, such as a body that is not a response
                // or has no result, falls back to the raw object's text.
                try {
                    ResponseObjectData responseObject = gson.fromJson((String) object,
                            ResponseObjectData.class);

                    message = responseObject.getResult().getMessage();
                } catch (Exception e) {
                    message = object.toString();
                }

                ToastHelper.showLongToast(mActivity, message);
            }
        }, APIs.FETCH_APPTAB_DATA_URL, builder, true);
    }

    private void parseNavigationData(String object) {
        Gson gson = new Gson();
        // Parsing runs in two stages: first the outer response, then its result's data parsed
        // again as ActionData.
        ResponseObjectData responseObject = gson.fromJson(object, ResponseObjectData.class);
        ActionData data = gson.fromJson(responseObject.getResult().getData(), ActionData.class);
        addActions(data);
        Logger.logDebug(HomeFragment.TAG, "onSuccess: " + data);
    }

    private void addActions(ActionData data) {
        // Actions are appended, not replaced, so items keeps earlier actions if this runs again on
        // the same view.
        items.addAll(data.actions);
        refreshAdapter();
    }


}
