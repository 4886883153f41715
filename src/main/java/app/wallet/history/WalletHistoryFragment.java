/*
 * Shows one tab's wallet history as a swipe-to-refresh list that loads more rows as the user
 * scrolls to the bottom. Fetches are started through WalletHistoryManager, and their outcomes come
 * back only as local broadcasts tagged with a tab type. The receiver registered in onStart reacts
 * to those whose tag matches this fragment's tabType: it toggles the spinner, the empty view and
 * the canLoadMore gate, and copies the manager's cached rows into historyItems. The adapter shares
 * that list, so clearing and refilling it and then calling setItems redraws the rows. Voucher rows
 * can also be shared or cancelled from inside the adapter.
 */
package app.wallet.history;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WalletHistoryFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener, Keys {
    /**
     * Rows currently shown. After the first setItems call the adapter holds this same list object,
     * so it is only changed right before setItems, which calls notifyDataSetChanged.
     */
    private final List<WalletHistoryDataModel> historyItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Tab key passed to every WalletHistoryManager call and compared, ignoring case, with the tab
     * type carried by each broadcast; it survives recreation through the "TAB_TYPE" saved-state
     * entry.
     */
    private String tabType;
    /**
     * Set by onRefresh to mark a swipe-triggered load and cleared whenever the spinner is turned
     * off.
     */
    private boolean loading;
    /**
     * Gate for scroll paging: cleared when a fetch starts, when no more data is reported and after
     * a points sync, and set again on completion, on error, in onResume and in onCreateView.
     */
    private boolean canLoadMore = true;

    /**
     * Constructor used by newInstance; the tab type is kept in a field rather than in arguments,
     * so onCreate restores it from saved state.
     */
    public WalletHistoryFragment(String tabType) {
        this.tabType = tabType;
    }

    /**
     * Used when the system recreates the fragment; tabType stays null until onCreate reads it back
     * from the saved bundle.
     */
    public WalletHistoryFragment() {
    }

    /**
     * Refills the shown rows synchronously from the manager's cache for this tab without any
     * network fetch, so returning to the screen shows what earlier broadcasts stored.
     */
    private void reloadItems() {
        historyItems.clear();
        historyItems.addAll(WalletHistoryManager.getHistory(tabType));
        adapter.setItems(historyItems);
    }

    private void setupRecyclerView() {
        // Raw pixel padding (8 on the left, top and right, 0 at the bottom) reapplied to the list
        // itself on every draw pass, rather than offsetting individual rows.
        RecyclerView.ItemDecoration mItemDecorator = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };
        // Vertical and not reversed, so position 0 is at the top and the last index is at the
        // bottom, which the scroll check below relies on.
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with its own empty list; the first setItems call replaces it with historyItems.
        adapter = new HistoryAdapter(new ArrayList<WalletHistoryDataModel>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(mItemDecorator);
        // Paging trigger: each scroll event checks whether the final row is on screen. With 20
        // rows, a last visible position of 19 equals 20 - 1 and requests the next page, unless a
        // START broadcast for a fetch already running has cleared canLoadMore.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                if (lastVisibleItemPos == totalItemCount - 1 && canLoadMore) {
                    loadHistory(false);
                }
            }
        });
    }

    /**
     * tabType is restored before the base class's onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.tabType = savedInstanceState.getString("TAB_TYPE");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the list layout, wires the views, then starts the first fetch. bindViews must come
     * first because loadHistory may call setRefreshingState, which needs swipeRefreshLayout, and
     * because onStart later uses the adapter created in setupRecyclerView.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        bindViews(rootView);
        // Reset in case an earlier view of this fragment left paging blocked.
        canLoadMore = true;
        loadHistory(false);
        return rootView;
    }

    /**
     * The spinner colours are swapped relative to the activity theme: its disc uses the text
     * colour and its arrow the background colour. Refreshing is shown at once because the first
     * fetch is started right after binding.
     */
    private void bindViews(View fragmentView) {
        swipeRefreshLayout = fragmentView.findViewById(R.id.wallet_history_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        swipeRefreshLayout.setColorSchemeColors(mActivity.getBackgroundColor());
        setRefreshingState(true);
        recyclerView = fragmentView.findViewById(R.id.wallet_history_recycler);
        setupRecyclerView();
    }

    /**
     * Turning the spinner on is posted to the view's message queue, which lets it work even before
     * the first layout pass. Turning it off is applied both at once and through a post; because
     * posted runnables run in order, an earlier posted "on" is followed by this "off" instead of
     * leaving the spinner running.
     */
    private void setRefreshingState(final boolean isRefreshing) {
        if (isRefreshing) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            // Only the off path clears loading, so a swipe refresh stays marked until the fetch
            // ends or fails.
            loading = false;
        }
    }

    /**
     * Factory for a tab-specific instance; see the constructors for how tabType is carried.
     */
    public static WalletHistoryFragment newInstance(String tabtype) {
        return new WalletHistoryFragment(tabtype);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Paging is reopened and the rows are reloaded from cache; this runs after onStart has
        // attached the adapter.
        canLoadMore = true;
        reloadItems();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        loading = true;
        loadHistory(loading);
    }

    @Override
    public void onStart() {
        // Subscribes to the five fetch and sync actions only while started, which onStop undoes.
        // The adapter gets the activity here so new rows can be tinted and voucher clicks can use
        // it. The adapter is also re-attached, since onStop detached it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
        filter.addAction("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
        filter.addAction("BCAST_POINTS_HISTORY_FETCH_START");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(this.syncReceiver, filter);
        adapter.setActivity(mActivity);
        recyclerView.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering first means no broadcast can update the list while the adapter is detached
        // and has no activity.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this.syncReceiver);
        adapter.setActivity((HolderActivity) null);
        recyclerView.setAdapter(null);
        super.onStop();
    }

    /**
     * Converts each matching action into a state number and then acts on it: 0 complete, 1 fetch
     * start, 2 no more data, 3 error, 4 points synced. Broadcasts with no tab type or a different
     * one are ignored, and an action outside these five leaves state at -1, which matches no case.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE");
            if (type != null && type.equalsIgnoreCase(tabType)) {
                String action = intent.getAction();
                String message = intent.getStringExtra("message");
                int state = -1;
                switch (action) {
                    case "BCAST_POINTS_HISTORY_FETCH_START":
                        state = 1;
                        break;
                    case "BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA":
                        state = 2;
                        break;
                    case "BCAST_POINTS_HISTORY_FETCH_COMPLETE":
                        state = 0;
                        break;
                    case "BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR":
                        state = 3;
                        break;
                    case "sync_points_ok":
                        state = 4;
                        break;
                }
                switch (state) {
                    case 4:
                        // A points sync refetches the whole history with true and blocks paging
                        // until that fetch reports back.
                        WalletHistoryManager.fetchAllHistory(mActivity, true);
                        canLoadMore = false;
                        break;
                    case 0:
                        setRefreshingState(false);
                        canLoadMore = true;
                        showNoDataView(false);
                        // The manager's cached list for the tab replaces every shown row, so
                        // earlier pages stay visible only if that cache still holds them.
                        historyItems.clear();
                        historyItems.addAll(WalletHistoryManager.getHistory(type));
                        adapter.setItems(historyItems);
                        break;
                    case 1:
                        setRefreshingState(true);
                        canLoadMore = false;
                        // The "loading more" message appears only when the manager's counter for
                        // this tab is above 1. It goes by itself, as nothing dismisses it when
                        // the page arrives.
                        if (WalletHistoryManager.getCounter(tabType) > 1) {
                            SnackbarHelper.showMessage(rootView, "Loading more items...");
                        }
                        break;
                    case 2:
                        setRefreshingState(false);
                        // There is no more data, so paging stays off until a completion, an error
                        // or onResume reopens it.
                        canLoadMore = false;
                        // The list is refreshed from cache only when it shows at most one row, and
                        // the empty view appears if it is still empty afterwards. For example, 0
                        // shown rows and an empty cache give the no-data view, while 5 shown rows
                        // are kept as they are.
                        if (historyItems.size() <= 1) {
                            historyItems.clear();
                            historyItems.addAll(WalletHistoryManager.getHistory(type));
                            adapter.setItems(historyItems);
                        }
                        if (historyItems.size() == 0) {
                            showNoDataView(true);
                        }
                        break;
                    case 3:
                        setRefreshingState(false);
                        // The error stays until dismissed, and paging is reopened so the next
                        // scroll to the bottom retries.
                        SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_error_refresh_failed);
                        canLoadMore = true;
                        break;
                }
            }
        }
    };

    /**
     * Does nothing before a view exists; otherwise shows or hides the no-data container.
     */
    private void showNoDataView(boolean shouldShow) {
        if (rootView == null) {
            return;
        }
        if (shouldShow) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("TAB_TYPE", tabType);
        super.onSaveInstanceState(outState);
    }

    /**
     * When offline, the spinner is stopped and a message shown without calling the manager, so no
     * broadcast follows and canLoadMore keeps its value. When online, the fetch runs in the
     * manager and its outcome arrives only through the broadcasts handled by syncReceiver.
     */
    public void loadHistory(boolean swipeToLoadTriggered) {
        if (!Utility.isOnline(mActivity)) {
            setRefreshingState(false);
            SnackbarHelper.showMessage(rootView, R.string.msg_no_network);
            return;
        }
        WalletHistoryManager.fetchHistory(mActivity, tabType, swipeToLoadTriggered);
    }

    // ===========================================================
    // Inner classes
    // ===========================================================

    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private List<WalletHistoryDataModel> items = new ArrayList<>();
        private String dateFormat = "dd MMM, yyyy - hh:mm a";
        private HolderActivity activity;
        /**
         * Shared by the row container and the cancel icon. The row position comes from the view's
         * tag, which is set on each bind, and only unused type 3 rows react: a tap on the row
         * shares the code and a tap on the icon starts cancellation. Other types and used vouchers
         * ignore taps.
         */
        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                WalletHistoryDataModel model = items.get(pos);
                if (model.getType() == 3 && model.getUsed() == 0) {
                    switch (v.getId()) {
                        case R.id.row_pnt_container:
                            Utility.shareGiftCode(model.getCode(), model.getPoints(), activity);
                            break;
                        case R.id.row_pnt_cancel:
                            cancelVoucher(model);
                            break;
                    }
                }
            }
        };

        /**
         * Copies the given rows into its own list; null is allowed and leaves the list empty.
         */
        public HistoryAdapter(List<WalletHistoryDataModel> itemClass) {
            if (itemClass != null) {
                this.items.addAll(itemClass);
            }
        }

        public void setActivity(HolderActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the caller's list object rather than a copy, then redraws every row.
         */
        public void setItems(List<WalletHistoryDataModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_history, parent, false);
            HistoryViewHolder holder = new HistoryViewHolder(view);
            if (activity != null) {
                holder.statusView.setTextColor(activity.getTextColor());
                holder.descriptionView.setTextColor(activity.getTextColor());
                holder.pointsView.setTextColor(activity.getTextColor());
                holder.topView.setBackgroundColor(activity.getBackgroundColor());
                holder.cancelView.setColorFilter(activity.getTextColor(), PorterDuff.Mode.SRC_ATOP);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            WalletHistoryDataModel model = items.get(position);
            // The created value is turned into a string and formatted with dateFormat.
            holder.timeView.setText(Utility.convertDate(model.getCreated() + "", dateFormat));
            holder.statusView.setText(model.getLabel());
            if (!TextUtils.isEmpty(model.getLocation())) {
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(model.getLocation());
            } else {
                holder.locationView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getDescription())) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(model.getDescription());
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }

            // Type 2 shows the points unchanged, type 1 adds a plus sign (points "50" show as
            // "+50"), and type 3 shows the voucher code with the cancel icon visible.
            switch (model.getType()) {
                case 2:
                    holder.cancelView.setVisibility(View.GONE);
                    holder.pointsView.setText(model.getPoints());
                    break;
                case 1:
                    holder.cancelView.setVisibility(View.GONE);
                    holder.pointsView.setText("+" + model.getPoints());
                    break;
                case 3:
                    holder.cancelView.setVisibility(View.VISIBLE);
                    holder.pointsView.setText(model.getCode());
                    break;
            }

            // Tags are set on every bind so that a recycled holder reports its current position to
            // rowClickListener.
            holder.containerView.setTag(position);
            holder.cancelView.setTag(position);

            holder.containerView.setOnClickListener(rowClickListener);
            holder.cancelView.setOnClickListener(rowClickListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Records an attempt, builds the cancel request with app id, code, fan id and device id,
         * then asks for confirmation; only Yes sends it. The activity is copied into a final local
         * so the dialog and callback keep it even if onStop later clears the field. The same
         * trackingParams map is reused for the outcome events.
         */
        private void cancelVoucher(WalletHistoryDataModel model) {
            final HolderActivity activity = this.activity;
            final Map<String, String> trackingParams = new HashMap<>();
            trackingParams.put("voucher_code", model.getCode());
            trackingParams.put("voucher_type", model.getType() + "");
            trackingParams.put("voucher_value", model.getPoints());
            Tracker.getInstance(activity).trackWithDefaults("Points Wallet Cancel Voucher Attempted", trackingParams);
            final String fan_id = activity.getFanId();
            final String device_id = Utility.getUniqueIdentifierOfDevice(activity);
            final String code = model.getCode();
            com.galnevel.core.api.RequestBuilder request = new com.galnevel.core.api.RequestBuilder();
            request.addParam("mobapp_id", activity.getString(R.string.app_Id));
            request.addParam("code", code);
            request.addParam("fan_id", fan_id);
            request.addParam("device_id", device_id);
            request.setDataType(RequestBuilder.BodyType.JSON);
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.app_name)).setMessage("Are you sure you want cancel this code").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ResultCallback resultCallback = new ResultCallback() {

                        @Override
                        public void onFailure(Object failure) {

                        }

                        @Override
                        public void onSuccess(Object success) {
                            // On status 1 with a message, the message is shown, a "sync_points"
                            // broadcast is sent and all history is refetched. The success event is
                            // tracked for status 1 even when the message is empty. Any other
                            // status adds the server message to the failure event, and a response
                            // without "result" is not tracked at all.
                            JSONObject jsonObject = (JSONObject) success;
                            JSONObject jResult = jsonObject.optJSONObject("result");
                            if (jResult != null) {

                                if (jResult.optInt("status", 0) == 1) {
                                    String message = jResult.optString("message", "");
                                    if (!message.isEmpty()) {
                                        Utility.showDialog(activity, activity.getString(R.string.app_name), message);
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points"));
                                        WalletHistoryManager.fetchAllHistory(activity, true);
                                    }
                                    Tracker.getInstance(activity).trackWithDefaults("Points Wallet Cancel Voucher Success", trackingParams);
                                } else {
                                    trackingParams.put("message", jResult.optString("message", ""));
                                    Tracker.getInstance(activity).trackWithDefaults("Points Wallet Cancel Voucher Failed", trackingParams);
                                }
                            }
                        }
                    };
                    activity.app.execute((ApiContext) activity, APIs.WALLET_CANCEL_CODE, resultCallback, request);
                    // The dialog closes right after the request is handed off; the result arrives
                    // later through resultCallback.
                    dialog.dismiss();
                }
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

        /**
         * Looks up each row view once, so binding does not search the row hierarchy again.
         */
        public static class HistoryViewHolder extends RecyclerView.ViewHolder {
            private TextView statusView;
            private TextView pointsView;
            private TextView locationView;
            private TextView timeView;
            private TextView descriptionView;
            private LinearLayout containerView;
            private RelativeLayout topView;
            private ImageView cancelView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                statusView = itemView.findViewById(R.id.row_pnt_hist_status);
                pointsView = itemView.findViewById(R.id.row_pnt_hist_points);
                locationView = itemView.findViewById(R.id.row_pnt_hist_loc);
                timeView = itemView.findViewById(R.id.row_pnt_hist_time);
                descriptionView = itemView.findViewById(R.id.row_pnt_hist_desc);
                containerView = itemView.findViewById(R.id.row_pnt_container);
                topView = itemView.findViewById(R.id.row_pnt_hist_top);
                cancelView = itemView.findViewById(R.id.row_pnt_cancel);
            }
        }
    }

}
