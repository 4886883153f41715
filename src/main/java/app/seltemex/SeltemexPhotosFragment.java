/*
 * Shows fan-post photos as a four-column grid of square thumbnails, loaded a page at a time
 * through SeltemexApi.fetchPostsTypeTwo. lastPostId is the paging cursor: -1 asks for the first
 * page, and scrolling to the last item sends the id of the last loaded post to fetch the next
 * page, with isLoading preventing overlapping requests. Each result is appended to photos and the
 * adapter is notified. Pull-to-refresh or the BCAST_SELTEMEX_REFRESHED broadcast clears the list
 * and starts again from -1, and tapping a thumbnail opens FanPostGalleryFragment with the whole
 * list and the tapped position.
 */
package app.seltemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltemex.data.SeltemexApi;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import app.decor.ItemSpacingDecoration;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class SeltemexPhotosFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The one list behind the grid; it is cleared and refilled in place because the field is final
     * and the adapter reads it directly.
     */
    private final ArrayList<FanPostDataModel> photos = new ArrayList<>();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Side length of each thumbnail in pixels, set in setupViews.
     */
    private int photoSize;
    private PhotoGridAdapter gridAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Paging cursor, where -1 means start from the first page.
     */
    private int lastPostId = -1;
    private TextView emptyView;
    private String tabId;
    /**
     * True from the start of a request until either callback runs, so scrolling cannot start a
     * second load.
     */
    private boolean isLoading;



    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {


        public class PhotoViewHolder extends RecyclerView.ViewHolder {


            private final ImageView thumbnail;

            public PhotoViewHolder(View view) {
                super(view);


                thumbnail = view.findViewById(R.id.ivImage);

                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies the posts into an IPhotoData list under the keys
                        // FanPostGalleryFragment reads, PROPERTY_PHOTO_PHOTOLIST and POSITION. The
                        // copy is taken at tap time, so posts loaded later are not in it.
                        ArrayList<IPhotoData> galleryList = new ArrayList<>();
                        galleryList.addAll(photos);
                        Bundle bundle = new Bundle();
                        bundle.putString("TabID", tabId);
                        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", galleryList);

                        // The adapter position is the index into photos, so it also indexes the
                        // copied list.
                        bundle.putInt("POSITION", PhotoViewHolder.this.getAdapterPosition());

                        bundle.putString("heading", mActivity.navigationController.getTitle());

                        TabNavigationHelper.sendFragmentMessage(mActivity, bundle, FanPostGalleryFragment.class);
                    }
                });
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.photo_item, null);

            ImageView thumbnail = view.findViewById(R.id.ivImage);

            // Each thumbnail is forced square at photoSize, for example 270 by 270 pixels on a
            // display 1080 pixels wide.
            ViewGroup.LayoutParams thumbLayoutParams = thumbnail.getLayoutParams();
            thumbLayoutParams.width = photoSize;
            thumbLayoutParams.height = photoSize;
            thumbnail.setLayoutParams(thumbLayoutParams);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // Asks for a thumbnail URL sized to the cell. Glide first shows a copy at a tenth of
            // the size, and the placeholder image stands in both while loading and on error.
            String thumbnailUrl = Utility.getSquareImageThumbPhotoURL(photos.get(position).getImg(), photoSize, photoSize);
            RequestBuilder<Drawable> builder = Glide.with(SeltemexPhotosFragment.this).load(thumbnailUrl);
            builder.thumbnail(0.1f);
            builder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
            builder.into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    @Override
    public void onRefresh() {
        // Empties the grid at once and resets the cursor, so the next load fetches the first page
        // again; this path does not check isLoading.
        photos.clear();
        gridAdapter.notifyDataSetChanged();
        lastPostId = -1;
        loadPhotos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested as soon as the fragment is created.
        loadPhotos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.seltemex_photo_layout, container, false);
        setupViews();
        return rootView;
    }

    BroadcastReceiver fetchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int i = 0;

            final String action = intent.getAction();

            // The action is first mapped to a code, and the second switch acts on that code; an
            // unknown action becomes -1, which matches no case.
            switch (action) {
                case "BCAST_SELTEMEX_REFRESHED":
                    i = 0;
                    break;
                case "BCAST_SELTEMEX_FETCH_START":
                    i = 1;
                    break;
                case "BCAST_SELTEMEX_FETCH_COMPLETE":
                    i = 2;
                    break;
                case "BCAST_SELTEMEX_FETCH_FAILED_WITH_ERROR":
                    i = 3;
                    break;
                case "BCAST_SELTEMEX_FETCH_FAILED_WITH_NO_DATA":
                    i = 4;
                    break;
                default:
                    i = -1;
                    break;

            }

            switch (i) {
                case 0: {
                    onRefresh();
                }
                break;
                case 1: {
                }
                break;

                case 2: {
                    photos.clear();
                    photos.addAll(photos);
                    gridAdapter.notifyDataSetChanged();
                }

                case 3: {

                }
                break;
                case 4: {

                }

            }

        }

    };

    @Override
    public void addObservers() {

        // Pull-to-refresh calls onRefresh on this fragment.
        swipeRefresh.setOnRefreshListener(this);

        // Only BCAST_SELTEMEX_REFRESHED is registered, and it leads to a full refresh.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(fetchReceiver, new IntentFilter("BCAST_SELTEMEX_REFRESHED"));

    }

    @Override
    public void removeObservers() {


        // Unregisters the receiver that addObservers registered.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(fetchReceiver);

    }


    private void loadPhotos() {

        // Marks a load in progress and sends the current lastPostId as the cursor.
        isLoading = true;
        SeltemexApi.fetchPostsTypeTwo(mActivity, lastPostId, new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                isLoading = false;
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object result) {


                isLoading = false;
                // The cast is unchecked, so the API must deliver an ArrayList of FanPostDataModel.
                ArrayList<FanPostDataModel> postList = (ArrayList<FanPostDataModel>) result;
                // A non-empty page is appended and hides the empty view. An empty page shows the
                // empty view only when nothing has loaded yet, so reaching the end of a filled
                // grid leaves it as it is, and the spinner stops in both cases.
                if (postList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    photos.addAll(postList);
                    gridAdapter.notifyDataSetChanged();
                } else if (photos.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                swipeRefresh.setRefreshing(false);

            }
        });

    }



    /**
     * Left empty, so this fragment does nothing here to the top bar image or title visibility.
     */
    @Override
    protected void updateTopBarImageAndTitleVisibility() {

    }

    private void setupViews() {

        // A quarter of the display width, so four cells fill one row of the four-column grid.
        photoSize = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = rootView.findViewById(R.id.tvNoData);
        gridAdapter = new PhotoGridAdapter();
        recyclerView = rootView.findViewById(R.id.seltemex_recycler);

        layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gridAdapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(8));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On an empty list, findLastVisibleItemPosition returns -1 and getItemCount() - 1
                // is also -1. Without this check, an empty grid would keep starting loads.
                if (photos.size() > 0) {

                    if (!isLoading && layoutManager.findLastVisibleItemPosition() == gridAdapter.getItemCount() - 1) {
                        // The next request starts after the last loaded post; if the last of 40
                        // posts has id 812, then 812 is sent.
                        lastPostId = photos.get(photos.size() - 1).getId();
                        loadPhotos();

                        // reached the bottom of the list: load the next page

                    }

                }
            }
        });
    }
}
