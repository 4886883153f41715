/*
 * Loads one leaderboard interval, such as daily or all time, into a swipe-to-refresh list, with a
 * personal header only on the all-time page. setupViews wires the views and starts the first load.
 * loadLeaderboard sends the request, and its success callback passes the raw text to
 * parseResponse, which refills the shared entries list, updates the empty view and notifies the
 * adapter. The flags loaded and refreshing decide whether a load may run: only before the first
 * parse or during a pull to refresh. setLoading(false) clears refreshing every time loading stops.
 */
package wallet.leaderboard;

import android.content.Context;
import com.galnevel.core.api.ApiContext;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener, Keys {

    /**
     * loaded becomes true at the end of every parseResponse, including failed ones, so only a
     * network failure or being offline leaves it false. refreshing is set by the pull gesture and
     * cleared by setLoading(false).
     */
    private boolean refreshing, loaded;
    /**
     * Sent as the interval parameter and also decides whether the header is shown. It must be
     * non-null by the time setupViews runs.
     */
    private String refreshType;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;

    private LeaderboardAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Passed by reference to the adapter, so clearing and refilling this list changes what the
     * list view shows.
     */
    private ArrayList<LeaderBoardDataModel> entries = new ArrayList<>();

    private TextView myRankText, myPointsText;
    private RelativeLayout headerLayout;
    private TopBarThemeModel topBarTheme;


    /**
     * Used by newInstance. When the framework recreates a fragment it uses the no-argument
     * constructor, and refreshType is then restored from saved state in onCreate.
     */
    public LeaderboardFragment(String refreshType) {
        this.refreshType = refreshType;
    }

    public LeaderboardFragment() {
    }

    public static LeaderboardFragment newInstance(String refreshType) {
        return new LeaderboardFragment(refreshType);
    }


    private void setupRecyclerView() {
        // Pads the list on the left, top and right whenever it is drawn
        RecyclerView.ItemDecoration decorator = new RecyclerView.ItemDecoration() {
            // These values are pixels, since setPadding takes pixels, and there is no bottom
            // padding.
            int paddingLeft = 8, paddingRight = 8, paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The padding is set again on every draw pass, not just once.
                parent.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, 0);
            }
        };

        this.layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(this.layoutManager);
        // A fixed size lets RecyclerView skip measuring itself again when items change.
        recyclerView.setHasFixedSize(true);
        this.adapter = new LeaderboardAdapter(mActivity, entries);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(decorator);
    }

    @Override
    public void onRefresh() {
        // Marks this load as a refresh, so loadLeaderboard skips the loaded check and the messages
        // say refresh instead of load.
        this.refreshing = true;
        loadLeaderboard(refreshType);
    }

    public void parseResponse(String jsonStr) {
        // The list is cleared first, so a null, failed or empty response leaves it empty instead
        // of showing old rows.
        this.entries.clear();
        boolean failed = false;
        if (jsonStr != null) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                // When the response has no result object this returns null, and the next line
                // throws; the catch below counts that as a failure.
                JSONObject result = root.optJSONObject("result");

                // Only status "1" counts as success. Any other status shows the server's message
                // and marks the parse as failed.
                if (result.optString("status").equals("1")) {
                    // myRankText is set only on the all-time page, where setupHeader runs, so
                    // other pages skip the rank update.
                    if (myRankText != null) {
                        String myRank = result.optString("rank");
                        // An empty rank shows a dash, as "Rank\n-", while a rank of "7" shows
                        // "Rank\n7".
                        if (!TextUtils.isEmpty(myRank)) {
                            myRankText.setText("Rank\n" + myRank);
                        } else {
                            myRankText.setText("Rank\n" + "-");
                        }

                    }
                    // This local array hides the entries field only inside the try block; after
                    // the block, entries means the list again.
                    JSONArray entries = result.optJSONArray("data");

                    if (entries != null && entries.length() > 0) {
                        for (int i = 0; i < entries.length(); i++) {
                            // optJSONObject returns null for an element that is not an object. The
                            // following optString call then throws, and the parse ends in the
                            // catch with the rows added so far still in the list.
                            JSONObject entry = entries.optJSONObject(i);
                            LeaderBoardDataModel model = new LeaderBoardDataModel();
                            model.setLeaderId(entry.optString("id"));
                            model.setName(entry.optString("name"));
                            model.setPoints(entry.optString("points"));
                            model.setImageUrl(entry.optString("photo"));

                            this.entries.add(model);
                        }

                    } else {
                        showNoData(true);
                    }
                } else {
                    failed = true;
                    setLoading(false);
                    if (coordinatorLayout != null) {
                        SnackbarHelper.showIndefiniteMessage(coordinatorLayout,
                                result.optString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                setLoading(false);
            }
        }

        // The empty view is decided from the list itself, so this also covers a null response, a
        // failed parse and an empty data array.
        if (entries != null && entries.size() > 0) {
            showNoData(false);
        } else {
            showNoData(true);
        }
        adapter.notifyDataSetChanged();

        // This check must come before setLoading(false), which clears refreshing. A null response
        // reaches here with failed still false and shows "Load Complete" over an empty list.
        if (!failed && this.refreshing) {
            SnackbarHelper.showIndefiniteMessage(coordinatorLayout, "Refresh Complete");
        } else if (!failed) {
            SnackbarHelper.showIndefiniteMessage(coordinatorLayout, "Load Complete");
        }
        // Set even when failed is true. After any parse, including one of an error response, later
        // loads run only on refresh.
        this.loaded = true;
        setLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // refreshType is restored before super.onCreate. This matters when the fragment was
        // recreated through the no-argument constructor.
        if (savedInstanceState != null) {
            this.refreshType = savedInstanceState.getString("REFRESH_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before setupViews, so showNoData can find the empty-state view
        // while the first load runs.
        this.rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_list, null);
        setupViews(this.rootView);
        return (this.rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated instance loads the same interval.
        outState.putString("REFRESH_TYPE", this.refreshType);
        super.onSaveInstanceState(outState);
    }

    private void setupHeader(View rootView) {
        this.myRankText = rootView.findViewById(R.id.wallet_lb_my_rank);
        this.myPointsText = rootView.findViewById(R.id.wallet_lb_my_pts);
        RoundImageView userImage = rootView.findViewById(R.id.wallet_lb_userimg);
        headerLayout = rootView.findViewById(R.id.rl_01);
        headerLayout.setVisibility(View.VISIBLE);
        // Points come from the static WalletHistoryManager.userPoints as it stands when the header
        // is built. parseResponse does not update this text.
        myPointsText.setText(mActivity.getSettings().getWalletPointsLabel() + "\n" +
                WalletHistoryManager.userPoints);

        SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            topBarTheme = app.getJsonParser().getTopBarTheme(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (topBarTheme != null) {
            // The lower header band uses the theme background with alpha 7E, and the upper band
            // uses the same color fully opaque. Both need a six-digit hex value, because these
            // parseColor calls are not inside a try.
            rootView.findViewById(R.id.wallet_lb_header_btm).setBackgroundColor(Color.parseColor("#7E" + topBarTheme.getBackground_color()));
            rootView.findViewById(R.id.wallet_lb_header_top).setBackgroundColor(Color.parseColor("#" + topBarTheme.getBackground_color()));
            rootView.findViewById(R.id.wallet_lb_vert_div).setBackgroundColor(mActivity.getTextColor());
            ((TextView) rootView.findViewById(R.id.wallet_lb_user_name)).setTextColor(mActivity.getTextColor());
        }

        myRankText.setTextColor(mActivity.getTextColor());
        myPointsText.setTextColor(mActivity.getTextColor());
        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());

        String url = UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto();
        // The thumbnail URL and the Glide override both ask for 300 by 300 pixels, and the
        // placeholder shows until the photo loads.
        url = Utility.getSquareImageThumbPhotoURL(url, 300, 300);

        RequestBuilder<Drawable> builder = Glide.with(this).load(url);

        builder.apply(new RequestOptions().override(300, 300)
                .placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));

        builder.into(userImage);
    }

    private void setupViews(View rootView) {
        this.coordinatorLayout = rootView.findViewById(R.id.leaderboard_parent);

        // Only the all-time page, with refreshType "ALL", gets the personal header. This line
        // throws NullPointerException if refreshType was never set.
        if (this.refreshType.equals("ALL")) {
            setupHeader(rootView);
        }

        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);

        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        this.swipeRefresh.setColorSchemeColors(mActivity.getBackgroundColor());
        recyclerView = rootView.findViewById(R.id.leaderboard_recycler);
        setupRecyclerView();

        loadLeaderboard(this.refreshType);
    }

    public void loadLeaderboard(String type) {
        if (Utility.isOnline(mActivity)) {
            // For example, when the view is built again after a parse, loaded is true and there is
            // no pull gesture, so no request is sent and the existing entries stay.
            if (!this.loaded || this.refreshing) {
                this.refreshType = type;
                this.setLoading(true);
                mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
                // Redraws the list with its current contents while the request is pending.
                this.adapter.notifyDataSetChanged();
                com.galnevel.core.api.RequestBuilder request = new com.galnevel.core.api.RequestBuilder();
                request.addParam("fan_id", fanId);
                request.addParam("mobapp_id", app.getAppId());
                // The interval is sent exactly as given, for example "WEEKLY".
                request.addParam("interval", type);
                request.setCancelable(true);

                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // parseResponse clears the spinner and the refreshing flag when it
                        // finishes.
                        parseResponse(data.toString());
                    }

                    @Override
                    public void onFailure(Object error) {
                        // refreshing is read before setLoading(false) clears it, to choose between
                        // the refresh and the fetch error text. loaded stays false, so a later
                        // call sends the request again.
                        if (refreshing) {
                            SnackbarHelper.showIndefiniteMessage(coordinatorLayout, R.string.msg_error_refresh_failed);
                        } else {
                            SnackbarHelper.showIndefiniteMessage(coordinatorLayout, R.string.msg_error_fetching_failed);
                        }
                        setLoading(false);
                    }
                };
                app.execute((ApiContext) mActivity, APIs.FETCH_LEADER_BOARD, callback, request);
            }
        } else {
            // Being offline sends nothing and clears the refresh state, so the next pull starts
            // fresh; loaded is not changed.
            this.setLoading(false);
            this.refreshing = false;
            SnackbarHelper.showMessage(this.coordinatorLayout, R.string.msg_no_network);
        }
    }

    /**
     * Turning loading off also ends any refresh, which is why callers read refreshing before they
     * call this.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            this.swipeRefresh.setRefreshing(true);
        } else {
            this.swipeRefresh.setRefreshing(false);
            this.refreshing = false;
        }
    }

    private void showNoData(boolean show) {
        View root = rootView;
        // Does nothing before the view has been inflated.
        if (root == null) {
            return;
        }
        if (show) {
            (rootView.findViewById(R.id.no_data_parent)).setVisibility(View.VISIBLE);
        } else {
            (rootView.findViewById(R.id.no_data_parent)).setVisibility(View.GONE);
        }
    }

}
