/*
 * Shows a leaderboard of users for a chosen time interval, fetched from the server. initViews
 * finds and themes the views, using a top-bar theme parsed from JSON stored in shared preferences.
 * It then builds the adapter and adds four interval tabs. Selecting a tab maps its position to an
 * interval string through loadForTab, and loadLeaderboard clears the shared leaders list and sends
 * the request. showResult appends the parsed rows into that same list and refreshes the adapter. A
 * generation counter means only the newest request's reply is shown, and the selected tab is saved
 * and restored when the activity is recreated.
 */
package com.galnevel.zaltavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ResultCallback;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardActivity extends BaseGalneVelActivity {

    /**
     * The list handed to the adapter, assigned once in initViews; loadLeaderboard empties it and
     * showResult appends rows to it.
     */
    private ArrayList<LeaderBoardDataModel> leaders = null;
    private RelativeLayout filterLayout;
    private TabLayout tabLayout;
    private TextView emptyView;
    private RelativeLayout dottedLayout;
    private TopBarThemeModel topBarTheme;
    private TextView pointsView;
    private ListView scoreList;

    private Drawable dottedDrawable;

    private LeaderBoardAdapter adapter;

    /**
     * Incremented by each loadLeaderboard call; a callback shows its result only if no later load
     * has started since.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_board_activity_layout);
        initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.tv_empty);
        scoreList = findViewById(R.id.lv_score);
        RelativeLayout relativeLayout = findViewById(R.id.lb_act_navbar);
        TextView title = findViewById(R.id.tv_title);
        pointsView = findViewById(R.id.tv_points);
        ImageView backIcon = findViewById(R.id.iv_back);
        filterLayout = findViewById(R.id.rl_01);
        dottedLayout = findViewById(R.id.rl_02);
        title.setText(getResources().getString(R.string.txt_leader_board));

        // Any failure to read or parse the stored "all" JSON, including a missing key, is logged
        // and leaves topBarTheme null, which skips every themed step in this class.
        SharedPreferences data = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
        try {
            topBarTheme = app.getJsonParser().getTopBarTheme(new JSONObject(data.getString("all", null)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (topBarTheme != null) {
            Utility.setBottomTextStyles(title, topBarTheme.getFont(), topBarTheme.getText_color(),
                    topBarTheme.getText_size());
            Utility.setBottomTextStyles(pointsView, topBarTheme.getFont(), topBarTheme.getText_color(),
                    null);
            // Theme colors are stored without the leading '#', so it is prepended before parsing.
            backIcon.setColorFilter(Color.parseColor("#" + topBarTheme.getText_color()), PorterDuff.Mode.SRC_ATOP);
            relativeLayout.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
            pointsView.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        dottedDrawable = ContextCompat.getDrawable(this, R.drawable.dotted);
        if (topBarTheme != null)
            dottedDrawable.setColorFilter(Color.parseColor("#" + topBarTheme.getText_color()),
                    PorterDuff.Mode.SRC_ATOP);
        dottedLayout.setBackground(dottedDrawable);

        if (topBarTheme != null)
            filterLayout.setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
        // Order matters: leaders exists before setupAdapter gives it to the adapter, and the
        // adapter exists before setupTabs starts the first load, which calls
        // adapter.notifyDataSetChanged().
        leaders = new ArrayList<>();
        setupAdapter();

        tabLayout = findViewById(R.id.lb_act_tabs);
        setupTabs();
    }

    private void setupTabs() {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Daily");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("Weekly");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("Monthly");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("All Time");
        tabLayout.addTab(tab);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadForTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tabs were added before the listener was attached, so tab 0 became selected without a
        // callback; the first load is started here by hand.
        loadForTab(0);
        applyTheme();
    }

    private void applyTheme() {
        if (topBarTheme == null)
            return;
        // Prefixing "7E" as the alpha byte draws unselected labels in the theme color at 126/255
        // opacity, about half, while the selected label uses it fully opaque.
        tabLayout.setTabTextColors(Color.parseColor("#7E"+topBarTheme.getText_color()),
                Color.parseColor("#"+topBarTheme.getText_color()));
        tabLayout.setBackgroundColor(Color.parseColor("#"+topBarTheme.getBackground_color()));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#"+topBarTheme.getText_color()));
        findViewById(R.id.lb_act_filler).setBackgroundColor(Color.parseColor("#"+topBarTheme.getBackground_color()));
    }

    private void setupAdapter()
    {
        adapter = new LeaderBoardAdapter(LeaderBoardActivity.this, R.layout.leader_board_listitem_layout, R.id.rl_container, leaders);
        scoreList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Selecting the saved tab fires onTabSelected, starting a new load whose higher generation
        // discards the tab-0 result from onCreate; if the saved tab is 0 it is already selected,
        // so only onTabReselected runs, it does nothing, and the first load stands.
        if ((tabLayout != null) && savedInstanceState.containsKey("selected_navigation_item")) {
            TabLayout.Tab tab = tabLayout.getTabAt(savedInstanceState.getInt("selected_navigation_item"));
            tab.select();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_item", tabLayout.getSelectedTabPosition());
    }

    /**
     * Loads the leader board for the interval of the given tab.
     * @param tabNumber Tab from which leaderboard is to be called
     */
    private void loadForTab(int tabNumber) {
        // Positions 0 to 3 follow the order the tabs were added in setupTabs; any other value
        // starts no load.
        switch (tabNumber) {
            case 0:
                loadLeaderboard("DAILY");
                break;
            case 1:
                loadLeaderboard("WEEKLY");
                break;
            case 2:
                loadLeaderboard("MONTHLY");
                break;
            case 3:
                loadLeaderboard("ALL");
                break;
        }
    }

    private void loadLeaderboard(String interval) {
        // The filter row is shown only for the all-time interval.
        if (interval.equals("ALL")) {
            filterLayout.setVisibility(View.VISIBLE);
        } else
            filterLayout.setVisibility(View.GONE);

        // Rows are cleared and the adapter notified before the request, so the previous interval's
        // rows disappear while the new one loads.
        if (leaders != null)
            leaders.clear();
        getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
        String appId = app.getAppId();
        final String fanId = UserController.getInstance(getApplicationContext()).getFanModel(getApplicationContext()).getFanId();

        adapter.notifyDataSetChanged();

        RequestBuilder fanMeMetaDataRequestBuilder = new RequestBuilder();
        fanMeMetaDataRequestBuilder.addParam("fan_id", fanId);
        fanMeMetaDataRequestBuilder.addParam("mobapp_id", appId);
        fanMeMetaDataRequestBuilder.addParam("interval", interval);

        // Example: tapping Weekly then Monthly sets generations 2 and 3; if the Weekly reply
        // arrives last, 2 != 3 and it is dropped.
        final int generation = ++loadGeneration;

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (generation == loadGeneration)
                    showResult(result.toString());
            }

            @Override
            public void onFailure(Object result) {

            }
        };
        app.execute((ApiContext) this, APIs.FETCH_LEADER_BOARD, callback, fanMeMetaDataRequestBuilder);
    }

    /**
     * Expects a body like
     * {"result":{"status":"1","rank":...,"data":[{"id","name","points","photo"}]}}; only status
     * "1" updates the rank text and adds rows. Rows are appended, so this relies on
     * loadLeaderboard having cleared the list first.
     */
    public void showResult(String result) {
        try {
            if (result != null) {
                JSONObject jobj = new JSONObject(result);
                JSONObject jsonObject = jobj.optJSONObject("result");
                String status = jsonObject.optString("status");
                if (status.equals("1")) {

                    pointsView.setText("Your Rank\n"+jsonObject.optString("rank"));
                    JSONArray dataArray = jsonObject.optJSONArray("data");

                    if (dataArray != null && dataArray.length() > 0) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject pointJson = dataArray.optJSONObject(j);
                            LeaderBoardDataModel leader = new LeaderBoardDataModel();
                            leader.setLeaderId(pointJson.optString("id"));
                            leader.setName(pointJson.optString("name"));
                            leader.setPoints(pointJson.optString("points"));
                            leader.setImageUrl(pointJson.optString("photo"));
                            leaders.add(leader);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Parse errors are logged, and any rows added before the error stay in the list.
            ex.printStackTrace();
        }
        // The empty view is shown whenever no rows were added, whether from a status other than
        // "1", an empty data array or a parse error.
        if (leaders != null && leaders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
