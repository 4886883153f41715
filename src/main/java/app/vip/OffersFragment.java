/*
 * Loads one of two offer lists from VipRepository into a RecyclerView and opens a detail dialog
 * for a tapped row. A source value of 0 selects privileges and 1 selects other offers. The
 * constructor fills the list from that source, and after recreation onCreate refills it from the
 * value onSaveInstanceState stored. onCreateView inflates a generic swipe-refresh list layout,
 * turns swiping off and sets up a vertical list with spacing. OfferAdapter reads the shared offers
 * list by position, tags each row with its position and uses that tag on a tap to pick the
 * OfferItem for OfferDetailDialog.
 */
package app.vip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a vertical list of offers taken from VipRepository once, at construction or recreation,
 * and opens a detail dialog when a row is tapped.
 */
public class OffersFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener {
    private List<OfferItem> offers = new ArrayList<>();
    /**
     * Only 0 or 1 is ever stored by the constructor; any other argument leaves the default 0, so
     * the page falls back to privileges.
     */
    private int offerSource = 0;
    private OfferAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Leaves offers empty; the list is filled in onCreate only when there is saved state.
     */
    public OffersFragment() {
    }

    /**
     * Example: new OffersFragment(1) keeps 1 and loads getOtherOffers(); new OffersFragment(5)
     * stays at 0 and loads getPrivileges().
     */
    public OffersFragment(int offerSource) {
        if (offerSource == 0 || offerSource == 1) {
            this.offerSource = offerSource;
        }
        // Clearing first makes the list hold only the chosen source's items.
        offers.clear();
        if (this.offerSource == 0) {
            offers.addAll(VipRepository.getPrivileges());
        } else if (this.offerSource == 1) {
            offers.addAll(VipRepository.getOtherOffers());
        }
    }

    @Override
    public void onRefresh() {

    }

    private void initViews() {
        // rootView must already be inflated, which onCreateView does before calling initViews.
        swipeRefresh = rootView.findViewById(R.id.layout_generic_list_swipe_refresh);
        // Swiping is disabled and any indicator cleared, so the list shows only what was loaded up
        // front.
        swipeRefresh.setEnabled(false);
        setRefreshing(false);

        recyclerView = rootView.findViewById(R.id.layout_generic_list_recycler);
        setupRecycler();
    }

    /**
     * Layout ItemDecoration
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        // Pixel values, used as they are by setPadding and the item offsets.
        int space = 8;
        int sideSpace = 8;
        int spaceBelow = 8;

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(canvas, parent, state);
            // Padding is 8 on the left, top and right and 0 below, so with the 8-pixel item
            // offsets each row sits 16 pixels from the list's side edges.
            parent.setPadding(space, space, space, 0);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No top offset is set; the gap above the first row comes from the parent's top
            // padding.
            outRect.bottom = spaceBelow;
            outRect.left = sideSpace;
            outRect.right = sideSpace;
        }
    };

    private void setupRecycler() {
        // mActivity is the layout manager's context, so the fragment must be attached when the
        // view is built.
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OfferAdapter();
        recyclerView.setAdapter(adapter);
        // Added once per created view, since onCreateView builds a new RecyclerView each time.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findLastVisibleItemPosition();
                adapter.getItemCount();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the no-argument constructor, the page takes its offers again from the
        // source it saved.
        if (savedInstanceState != null) {
            offerSource = savedInstanceState.getInt("OFFER_SOURCE");
            // Any saved value other than 0 loads the other offers, unlike the constructor, which
            // keeps only 0 or 1.
            offers.addAll(offerSource == 0 ? VipRepository.getPrivileges() : VipRepository.getOtherOffers());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putInt("OFFER_SOURCE", offerSource);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews looks views up in rootView, so this assignment has
        // to come first.
        rootView = inflater.inflate(R.layout.layout_generic_list_with_swipe_refresh, null);
        initViews();
        return rootView;
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.navigationController.resetNavigator();
    }

    /**
     * true is posted to the view's queue so it applies after the pending layout; false applies at
     * once.
     */
    private void setRefreshing(final boolean value) {
        if (value) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * One adapter instance is the click listener for every row and reads the fragment's offers
     * list directly.
     */
    private class OfferAdapter extends RecyclerView.Adapter<OfferViewHolder> implements View.OnClickListener {
        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // attachToRoot is false because RecyclerView attaches the row itself.
            View contactView = inflater.inflate(R.layout.row_vip_priv_disc, parent, false);

            return new OfferViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(OfferViewHolder viewHolder, int position) {
            viewHolder.name.setText(offers.get(position).getOfferName());
            viewHolder.label.setText(offers.get(position).getShortDescription());
            // Rows are recycled, so each bind rewrites the tag with the current position for
            // onClick to read.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);

            // Glide is tied to the fragment's lifecycle; the placeholder shows while loading, and
            // DiskCacheStrategy.ALL caches both source and transformed images.
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(OffersFragment.this)
                    .load(offers.get(position).getIcon());

            requestBuilder.apply(
                    new RequestOptions()
                            .placeholder(R.drawable.no_image_wide)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
            );
            requestBuilder.into(viewHolder.image);
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        public void onClick(View v) {
            // If the tag is missing or not an Integer, the cast throws, the trace is printed and
            // position stays 0, so the first offer opens when the list has any.
            int position = 0;
            try {
                position = (Integer) v.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bounds check covers an empty list and a position beyond the current list.
            if (position >= 0 && position < offers.size()) {
                // No nearest location is passed from this page.
                showDetails(offers.get(position), null);
            }
        }

        private void showDetails(OfferItem offerItem, LocationDataModel nearestLocation) {
            OfferDetailDialog offerDetailDialog = new OfferDetailDialog(offerItem, nearestLocation);
            // Shown through the activity's fragment manager under the tag "Offers".
            offerDetailDialog.show(mActivity.getSupportFragmentManager(), "Offers");
        }
    }

    /**
     * Caches the three row views so binding needs no lookups.
     */
    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        private ImageView image;
        private TextView label;

        public OfferViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.row_vip_item_label);
            name = itemView.findViewById(R.id.row_vip_item_name);
            image = itemView.findViewById(R.id.row_vip_item_image);
        }
    }

    /**
     * privilegesSource defaults to 0 and otherOffersSource is 1, the two values the constructor
     * accepts.
     */
    public static int privilegesSource;
    public static int otherOffersSource = 1;
}
