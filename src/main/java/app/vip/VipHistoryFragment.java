/*
 * Lists the privileges the fan has used, as image cards fetched page by page from VipRepository,
 * with pull to reload and an empty state. onCreateView binds the views and asks for page one, and
 * scrolling to the last card asks for the next page until an empty page comes back. Answers are
 * matched to the newest request, appended to the fragment's list and copied into the adapter.
 * Tapping a card opens a HistoryDetailDialog for that entry.
 */
package app.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.vip.entity.HistoryItem;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import app.analytics.Tracker;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

public class VipHistoryFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private PrivilegeDiscountAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefresh;
    private boolean refreshing;
    /**
     * Set while a page is pending, so scrolling at the end asks for no other page.
     */
    private boolean loading;
    /**
     * Counts the requests made. Only the answer to the latest one is used, so a page that comes
     * after a refresh is not added to the refreshed list.
     */
    private int lastRequest;
    /**
     * Every entry fetched so far, in page order; the adapter keeps its own copy.
     */
    private final List<HistoryItem> items = new ArrayList<>();


    /**
     * Cleared when a page comes back empty; onResume and onRefresh set it again.
     */
    private boolean hasMore = true;

    /**
     * Number of the last page asked for; 0 before the first request.
     */
    private int page = 0;

    private void setupRecycler() {


        // Pads the list while the decorations are drawn
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView view, RecyclerView.State state) {
                super.onDraw(c, view, state);
                // The padding goes on the list itself: 8 px left, top and right.
                view.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }


        };

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PrivilegeDiscountAdapter(new ArrayList<HistoryItem>());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // Loads the next page once the last item is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 10 cards this fires once card 9 is visible; with none,
                // findLastVisibleItemPosition gives -1, which equals the count minus one.
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (hasMore && !loading) {
                        loadHistory(false);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen visit once each time the fragment is created.
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_mem_priv_history), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_list, null);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        bindViews(rootView);
        // Every new view asks for page one, which clears the list first.
        loadHistory(true);
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Lets scrolling ask for pages again after the fragment comes back, even if the last
        // answer was empty.
        hasMore = true;
        super.onResume();
    }

    @Override
    public void onStart() {

        // onStop removes the adapter from the list, so each start sets it back; the rows survive
        // in the adapter's own copy.
        adapter.setActivity(mActivity);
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
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.navigationController.resetNavigator();
    }

    private void bindViews(View view) {


        swipeRefresh = view.findViewById(R.id.wallet_history_swipe_refresh);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setProgressBackgroundColorSchemeColor(mActivity.getTextColor());
        swipeRefresh.setColorSchemeColors(mActivity.getBackgroundColor());
        // The spinner shows before the first page is asked for; loadHistory hides it on every
        // outcome.
        setRefreshing(true);
        /* * SETUP RECYCLER FOR LIST VIEW START */
        recyclerView = view.findViewById(R.id.wallet_history_recycler);

        setupRecycler();
        /* * SETUP RECYCLER FOR LIST VIEW END */
    }

    private void setRefreshing(final boolean refresh) {
        if (refresh) {
            // The posted task reads refreshing when it runs, not the argument, so if
            // setRefreshing(false) comes first the late task keeps the spinner hidden.
            refreshing = true;
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
            refreshing = false;
        }

    }

    @Override
    public void onRefresh() {
        // A pull reloads from page one, because loadHistory with true resets the counter and
        // clears the list.
        hasMore = true;
        refreshing = true;
        loadHistory(refreshing);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the image view of one card; the name and label views are looked up at bind time.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.row_vip_item_image);
        }
    }

    private class PrivilegeDiscountAdapter extends RecyclerView.Adapter<ImageViewHolder> implements View.OnClickListener {
        /**
         * Its own list, separate from the fragment's, so updateItems can clear it without touching
         * the list passed in.
         */
        private List<HistoryItem> items = new ArrayList<>();

        public PrivilegeDiscountAdapter(List<HistoryItem> items) {
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public void updateItems(List<HistoryItem> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);

            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View view) {

            // The tag is the position set at the last bind, so a recycled view opens the entry it
            // now shows.
            int position = ((Integer) view.getTag()).intValue();
            openDetail(items.get(position));
        }


        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_vip_priv_disc, parent, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            HistoryItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.row_vip_item_name))
                    .setText(item.getPrivilegeName());

            ((TextView) holder.itemView.findViewById(R.id.row_vip_item_label))
                    .setText(item.getShortDescription());


            Glide.with(VipHistoryFragment.this).load(item.getIcon()).apply(
                    new RequestOptions()
                            .placeholder(R.drawable.no_image_wide)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(holder.imageView);

            // Set on every bind, so the tag follows the view as it is recycled.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);


        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        public void setActivity(HolderActivity holderActivity) {

        }
    }

    /**
     * Asks for one page and appends it. With isFirstPage the counter and list are reset first, so
     * page 1 is sent; otherwise the next page after the last one. Offline, it only hides the
     * spinner and shows a message.
     */
    public void loadHistory(boolean isFirstPage) {

        if (!Utility.isOnline(mActivity)) {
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
        // Tags this request; a later call, including a refresh, raises lastRequest and makes this
        // answer stale.
        final int request = ++lastRequest;

        VipRepository.fetchHistory(mActivity, mActivity.getFanId(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A stale answer is dropped before the spinner, the list or any view is touched.
                if (request != lastRequest) {
                    return;
                }
                List<HistoryItem> vipOffers = (List<HistoryItem>) result;

                setRefreshing(false);
                loading = false;
                // An empty page ends paging; the empty state shows only while the whole list is
                // still empty, for example when page one returned nothing.
                if (vipOffers.size() == 0)
                    hasMore = false;
                items.addAll(vipOffers);
                if (items.size() == 0)
                    showEmptyState(true);
                else
                    showEmptyState(false);

                adapter.updateItems(items);


            }

            @Override
            public void onFailure(Object errorCode) {
                if (request != lastRequest) {
                    return;
                }
                setRefreshing(false);
                loading = false;
                // Rolls the counter back so the next scroll asks for the same page again.
                page--;
            }
        }, page);

    }

    private void showEmptyState(boolean show) {
        // Guards against an answer that arrives when no view is bound.
        if(rootView == null) {return;}
        if (show) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }

    }

    void openDetail(HistoryItem item) {
        // The dialog takes the entry through its package constructor; the tag names it in the
        // fragment manager.
        HistoryDetailDialog dialog = new HistoryDetailDialog(item);
        dialog.show(mActivity.getSupportFragmentManager(), "VIP_SPECIFIC_HISTORY");
    }
}
