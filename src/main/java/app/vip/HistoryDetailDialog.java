/*
 * Shows one used privilege in a dialog: a header with its name, icon, date, transaction id and
 * location, above a list of that privilege's history entries fetched page by page from
 * VipRepository. onAttach takes the activity and fan, closes the dialog when no item was passed,
 * and logs a visit event. onCreateView binds the views and asks for page one, and scrolling to the
 * last row asks for the next page until an empty page comes back. Each answer is matched to the
 * newest request, appended to the fragment's list and copied into the adapter; page one also
 * rebinds the header from its first entry.
 */
package app.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDetailDialog extends SessionExpiredFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Keys {

    private static final String TAG = HistoryDetailDialog.class.getSimpleName();
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefresh;
    private boolean refreshing;
    private View rootView;


    private TextView titleView, dateView, locationView, idView;
    private HolderActivity activity;
    private FanModel fan;
    private HistoryItem item = null;

    /**
     * Cleared when a page comes back with no entries, which stops further scroll loads;
     * onCreateView, onResume and onRefresh set it again.
     */
    private boolean hasMore = true;
    /**
     * Set while a page is on its way, so scrolling at the list's end asks for no other page.
     */
    private boolean loading;
    /**
     * Counts the requests made. Only the answer to the latest one is used, so an answer that
     * comes after a refresh, or after the dialog closed, changes nothing.
     */
    private int lastRequest;
    /**
     * Every entry fetched so far, in page order. The adapter keeps its own copy, refreshed through
     * updateItems.
     */
    private final List<HistoryItem> items = new ArrayList<>();
    /**
     * Number of the last page asked for; 0 before the first request, so the first request sends 1.
     */
    private int page = 0;

    /**
     * Used when the framework recreates the fragment; item stays null, and onAttach answers that
     * by dismissing.
     */
    public HistoryDetailDialog() {
    }

    /**
     * Takes the history entry whose header is shown and whose id selects the history to fetch;
     * VipHistoryFragment.openDetail creates the dialog this way.
     */
    HistoryDetailDialog(HistoryItem item) {
        this.item = item;
    }

    private void setupRecycler() {

        // Pads the list while the decorations are drawn
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView view, RecyclerView.State state) {
                super.onDraw(c, view, state);
                // The padding goes on the list itself: 8 px left, top and right, none at the
                // bottom.
                view.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }


        };



        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // Loads the next page once the last item is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 10 rows this fires once row 9 is visible. With no rows,
                // findLastVisibleItemPosition gives -1, which also equals the count minus one, so
                // an empty list can ask for a page too.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (hasMore && !loading) {
                        loadHistory(false);
                    }
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HolderActivity) context;
        this.fan = activity.getFanModel();
        // Recreated by the framework, the dialog has no item, so it closes itself.
        if (item == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Attributes for the visit event; the item id is sent as a string.
        Map eventAttrs = new HashMap();
        eventAttrs.put("membership_id", fan.getFanId());
        eventAttrs.put("privilege_name", item.getPrivilegeName());
        eventAttrs.put("privilege_id", "" + item.getId());

        Tracker.getInstance(activity).trackWithDefaults("Membership Txn Detail Visited", eventAttrs);

    }

    @Override
    public void onClick(View view) {
        // Only the cancel button has this listener.
        if (view.getId() == R.id.dialog_vip_history_btn_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_vip_availed_offer_detail, container, false);
        bindViews(rootView);

        // A new view starts from an empty list with paging allowed, so entries from an earlier
        // view are not kept.
        hasMore = true;
        items.clear();
        loadHistory(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Lets scrolling ask for pages again after the dialog comes back, even if the last answer
        // was empty.
        hasMore = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // onStop removes the adapter from the list, so each start sets it back; the rows survive
        // in the adapter's own copy.
        adapter.setActivity(activity);
        recyclerView.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        adapter.setActivity(null);

        recyclerView.setAdapter(null);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // A pull reloads from page one, because loadHistory with true resets the page counter and
        // clears the list.
        hasMore = true;
        refreshing = true;
        loadHistory(refreshing);
    }

    /**
     * Showing is posted to the view's queue, so it runs after the current call returns; hiding
     * happens at once and also clears refreshing.
     */
    private void setRefreshing(final boolean refresh) {
        if (refresh) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }

    }

    private void bindViews(View view) {


        swipeRefresh = view.findViewById(R.id.layout_generic_list_swipe_refresh);

        swipeRefresh.setOnRefreshListener(this);
        // Spinner colors come from the activity: its text color behind the spinner and its
        // background color for the arrow.
        swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getTextColor());
        swipeRefresh.setColorSchemeColors(activity.getBackgroundColor());
        // The spinner shows before the first page is asked for; loadHistory hides it on success,
        // on failure and when offline.
        setRefreshing(true);
        /* * SETUP RECYCLER FOR LIST VIEW START */
        recyclerView = view.findViewById(R.id.layout_generic_list_recycler);

        // setupRecycler needs recyclerView found first, and it creates the adapter that
        // loadHistory later fills.
        setupRecycler();

        /* * SETUP RECYCLER FOR LIST VIEW END */


        view.findViewById(R.id.dialog_vip_history_btn_cancel).setOnClickListener(this);
        ImageView iconView = view.findViewById(R.id.dialog_vip_history_imv);
        titleView = view.findViewById(R.id.dialog_vip_history_title);
        dateView = view.findViewById(R.id.dialog_vip_history_date);
        locationView = view.findViewById(R.id.dialog_vip_history_location);
        idView = view.findViewById(R.id.dialog_vip_history_id);
        // The header starts from the passed item and is rebound from the first fetched entry once
        // page one arrives.
        titleView.setText(item.getPrivilegeName());
        bindHeader(item);


        Glide.with(this).load(item.getIcon()).apply(
                new RequestOptions()
                        .placeholder(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(iconView);

    }


    private void bindHeader(HistoryItem item) {
        // The created time is shown as day, short month, year and 12-hour time.
        dateView.setText("Last availed on " + Utility.convertDate(item.getCreated(), "dd MMM yyyy, hh:mm a"));
        // A null or empty id shows as "-".
        String txnId = TextUtils.isEmpty(item.getTxnID())? "-":item.getTxnID();
        idView.setText(getString(R.string.label_txn_id)  + txnId);
        locationView.setText(item.getLocation_name());

    }

    /**
     * Holds the four text views of one history row.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, txnIdView, dateView, timeView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.row_vip_history_item_name);
            txnIdView = itemView.findViewById(R.id.row_vip_history_item_txn_id);
            dateView = itemView.findViewById(R.id.row_vip_history_item_created_date);
            timeView = itemView.findViewById(R.id.row_vip_history_item_created_time);
        }
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        /**
         * Its own list, separate from the dialog's, so updateItems can clear it without touching
         * the list passed in.
         */
        private final List<HistoryItem> items = new ArrayList<>();


        public void setActivity(HolderActivity activity) {

        }

        public HistoryAdapter(List<HistoryItem> items) {
            if (items != null) {
                this.items.addAll(items);
            }

        }

        /**
         * A null list keeps the current rows but still redraws all of them.
         */
        public void updateItems(List<HistoryItem> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_vip_offers_history, parent, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            final HistoryItem item = items.get(position);
            // Each row shows the location, the transaction id, and the created date and time split
            // over two views.
            holder.nameView.setText(item.getLocation_name());
            holder.txnIdView.setText(getString(R.string.label_txn_id) + item.getTxnID());
            holder.dateView.setText(Utility.convertDate(item.getCreated(), "dd MMM yyyy"));
            holder.timeView.setText(Utility.convertDate(item.getCreated(), "hh:mm a"));

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Asks for one page and appends it. With isFirstPage the counter and list are reset first, so
     * page 1 is sent; otherwise the next page after the last one. Offline, it only hides the
     * spinner and shows a message, leaving page and loading as they were.
     */
    public void loadHistory(boolean isFirstPage) {

        if (!Utility.isOnline(activity)) {
            setRefreshing(false);
            refreshing = false;
            SnackbarHelper.showMessage(rootView, R.string.msg_no_network);
            return;
        }

        if (isFirstPage) {
            page = 0;
            items.clear();
            adapter.updateItems(items);
        }
        page++;
        loading = true;
        // Tags this request; any later call, including a refresh, raises lastRequest and makes
        // this answer stale.
        final int request = ++lastRequest;

        Logger.logInfo(TAG, "counter >> " + page);
        // The page passed last is the value already incremented above.
        VipRepository.fetchPrivilegeHistory(activity, fan.getFanId(), item.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Stale answers, and answers after the fragment has left its activity, are dropped
                // before any view is touched.
                if (request != lastRequest || !isAdded()) {
                    return;
                }
                setRefreshing(false);
                loading = false;
                List<HistoryItem> items = (List<HistoryItem>) result;
                // An empty page marks the end; the empty result still goes through so the adapter
                // is redrawn.
                if (items.size() == 0)
                    hasMore = false;
                Logger.logInfo(TAG, "api response counter >> " + page);
                Logger.logInfo(TAG, "api response data count >> " + items.size());

                HistoryDetailDialog.this.items.addAll(items);
                // Only page one rebinds the header, from the first entry overall.
                if (HistoryDetailDialog.this.items.size() > 0 && page == 1) {
                    bindHeader(HistoryDetailDialog.this.items.get(0));
                }
                adapter.updateItems(HistoryDetailDialog.this.items);
            }

            @Override
            public void onFailure(Object errorCode) {
                if (request != lastRequest || !isAdded()) {
                    return;
                }
                setRefreshing(false);
                loading = false;
                // Rolls the counter back so the next scroll asks for the same page: after a failed
                // page 3, page is 2 and the next call sends 3 again.
                page--;
            }
        }, page);


    }
}
