/*
 * Shows a paged, pull-to-refresh list of fan posts for one home tab and lets a signed-in fan add a
 * post with an optional photo. Pages come from SeltemexApi, keyed by the id of the last post held,
 * and are appended to the shared posts list that FanPostAdapter shows. A local "write_post_new"
 * broadcast opens PostDialogFragment, whose result fills commentText and attachedImagePath before
 * submitComment sends them through SocialUtils. Other local broadcasts drive the refresh spinner
 * or a full reload. removeObservers undoes each registration and listener that addObservers sets.
 */
package app.seltemex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.seltemex.data.FanPostAdapter;
import app.seltemex.data.SeltemexApi;
import app.seltemex.data.PostDialogFragment;
import app.location.LocationManager2;
import app.util.ResultCallback;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.volley.MultipartRequest;
import app.decor.ItemSpacingDecoration;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelteMexFragment extends HolderPageFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every post fetched so far, in fetch order. The same instance is handed to FanPostAdapter and
     * to setPosts, appended to by loadPosts, cleared by onRefresh and sorted in place by
     * sortByDistance.
     */
    private ArrayList<FanPostDataModel> posts = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private ImageView selectedImageView, commentButtonView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FanPostAdapter postAdapter;
    /**
     * Text and photo path of the post being sent. They are filled by the dialog result in
     * postReceiver or by onActivityResult. The path is reset to empty after a successful post or a
     * cancelled pick.
     */
    String attachedImagePath = "", commentText = "";
    private HomeTabData tabData;
    private TextView emptyView;
    /**
     * Paging cursor passed to fetchPostsTypeOne. -1 asks for the first page; otherwise it is the
     * id of the last post held, so after a page ending in id 120 the next request sends 120.
     */
    private int lastPostId = -1;
    /**
     * True while a fetch is in flight. The scroll listener checks it so that reaching the list end
     * fires one request, and both fetch callbacks clear it.
     */
    private boolean loadingPosts = false;
    private Button tabAllButton, tabNearMeButton;

    /**
     * Sends commentText for the current tab, plus a photo when attachedImagePath names an existing
     * file. The send button is disabled while the request runs, and re-enabled on failure or when
     * no fan id is stored; success goes through resetPostForm. Users who fail the login,
     * verification or merge check get a login alert instead.
     */
    private void submitComment() {
        //The condition checks include Login check, Email Verification, Merge check
        if (UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            InputMethodManager imm = (InputMethodManager) mActivity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Empty text stops the send with a toast, and the button stays enabled.
            if (TextUtils.isEmpty(commentText)) {
                Toast.makeText(mActivity, R.string.empty_comment, Toast.LENGTH_SHORT).show();
            } else {
                commentButtonView.setEnabled(false);
                app.storageManager.getSharedPrefs(mActivity);
                String fanId = mActivity.getFanId();
                if (fanId != null && !fanId.isEmpty()) {
                    LocationManager2 locManager = LocationManager2.getInstance();
                    // Asks for a location update alongside the post; nothing from it is read in
                    // this method.
                    locManager.requestLocation(mActivity, false);

                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.addParam("apptab_id", tabData.get_id());
                    requestBuilder.addParam("post", commentText);

                    // The photo part is added only when the path points at an existing file;
                    // otherwise a text-only post is sent. The part is named "photo" with file name
                    // "img" and type image/jpeg.
                    File attachedImageFile = new File(attachedImagePath);
                    if (attachedImageFile.exists()) {
                        requestBuilder.setMultipart(true);
                        requestBuilder.addMultipart("photo", new MultipartRequest.FilePart("img",
                                Utility.getFileBytes(attachedImageFile),
                                "image/jpeg"));
                    }

                    SocialUtils.addNewPost(requestBuilder, mActivity, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // Clears the photo preview and path and re-enables the button;
                            // commentText is left as it was.
                            resetPostForm();
                        }

                        @Override
                        public void onFailure(Object errorMessage) {
                            commentButtonView.setEnabled(true);
                        }
                    });
                } else {
                    // With no fan id nothing is sent and no message is shown; only the button is
                    // re-enabled.
                    commentButtonView.setEnabled(true);
                }
            }
        } else {
            UserController.getInstance(mActivity).showLoginAlert(mActivity, "to use the Fan Wall feature");
        }
    }

    /**
     * Maps the five Seltemex broadcast actions to codes 0 to 4 and reacts to them. REFRESHED
     * reloads from scratch, FETCH_START shows the spinner, FETCH_COMPLETE rebinds the adapter to
     * posts and stops the spinner, and both failure actions just stop the spinner. Any other
     * action leaves actionCode at -1 and does nothing.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int actionCode = -1;

            switch (action) {
                case "BCAST_SELTEMEX_REFRESHED":
                    actionCode = 0;
                    break;

                case "BCAST_SELTEMEX_FETCH_START":
                    actionCode = 1;
                    break;

                case "BCAST_SELTEMEX_FETCH_COMPLETE":
                    actionCode = 2;
                    break;

                case "BCAST_SELTEMEX_FETCH_FAILED_WITH_ERROR":
                    actionCode = 3;
                    break;

                case "BCAST_SELTEMEX_FETCH_FAILED_WITH_NO_DATA":
                    actionCode = 4;
                    break;
            }

            switch (actionCode) {
                case 0:
                    onRefresh();
                    break;

                case 1:
                    refreshLayout.setRefreshing(true);
                    break;

                case 2:
                    // Rebinds the adapter to this fragment's posts list before redrawing.
                    postAdapter.setPosts(posts);
                    postAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    break;

                case 3:
                    refreshLayout.setRefreshing(false);
                    break;

                case 4:
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * On a "write_post_new" broadcast, logged-in users get the compose dialog. Its Post button
     * returns a Bundle whose "message" and "user_photo" become commentText and attachedImagePath,
     * and then submitComment sends them. Back press and the dialog's close button never reach
     * these callbacks.
     */
    BroadcastReceiver postReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity.isLoggedIn()) {
                new PostDialogFragment(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Bundle response = (Bundle) object;
                        commentText = response.getString("message");
                        attachedImagePath = response.getString("user_photo");

                        // The dialog broadcasts BCAST_SELTEMEX_REFRESHED right after this callback
                        // returns, so refreshReceiver reloads the list while the post request may
                        // still be running.
                        submitComment();
                    }

                    @Override
                    public void onFailure(Object errorMessage) {
                        // empty
                    }

                }).show(mActivity.getFragmentManager(), "post_dialog");
            } else {
                UserController.getInstance(mActivity).showLoginAlert(mActivity, "to use the Fan Wall feature");
            }
        }
    };

    /**
     * Overridden with no action, so this page leaves the top bar image and title as they are.
     */
    @Override
    protected void updateTopBarImageAndTitleVisibility() {

    }

    /**
     * Looks up views in rootView, so it must run after inflation in onCreateView. It binds the
     * adapter to posts and adds the scroll listener that pages in more posts.
     */
    private void initViews() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth() / 4;

        refreshLayout = rootView.findViewById(R.id.seltemex_swipe_refresh_layout);
        RelativeLayout commentLayout = rootView.findViewById(R.id.bottomRL);
        selectedImageView = rootView.findViewById(R.id.imageSelected);
        commentButtonView = rootView.findViewById(R.id.commentIV);
        commentButtonView.setEnabled(true);

        postAdapter = new FanPostAdapter(mActivity, posts);

        recyclerView = rootView.findViewById(R.id.seltemex_recycler);
        emptyView = rootView.findViewById(R.id.tvNoData);
        emptyView.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(postAdapter);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(8));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // post loader
                if (posts.size() > 0) {
                    // Loads the next page when the last adapter position is visible and no fetch
                    // is running. For example, with 20 posts, reaching position 19 sets lastPostId
                    // to the 20th post's id. An empty list never pages here, so the first page
                    // must come from onCreate or onRefresh.
                    if (!loadingPosts && layoutManager.findLastVisibleItemPosition() == postAdapter.getItemCount() - 1) {
                        lastPostId = posts.get(posts.size() - 1).getId();
                        loadPosts();
                    }
                }
            }
        });
    }

    /**
     * Reads the tab from the HOME_TAB_DATA argument, which submitComment needs for apptab_id, and
     * starts the first fetch before any view exists. The fetch callbacks use refreshLayout,
     * emptyView and postAdapter, which initViews creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            tabData = args.getParcelable("HOME_TAB_DATA");
        }

        loadPosts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_seltemex_screen, container, false);

        initViews();

        return rootView;
    }

    /**
     * Registers postReceiver for "write_post_new" and refreshReceiver for the five Seltemex
     * actions on the local broadcast bus, then sets this fragment as refresh and click listener.
     * It uses the views, so initViews must have run first.
     */
    @Override
    public void addObservers() {
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(postReceiver, new IntentFilter("write_post_new"));
        IntentFilter refreshFilter = new IntentFilter("BCAST_SELTEMEX_REFRESHED");
        refreshFilter.addAction("BCAST_SELTEMEX_FETCH_START");
        refreshFilter.addAction("BCAST_SELTEMEX_FETCH_COMPLETE");
        refreshFilter.addAction("BCAST_SELTEMEX_FETCH_FAILED_WITH_ERROR");
        refreshFilter.addAction("BCAST_SELTEMEX_FETCH_FAILED_WITH_NO_DATA");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, refreshFilter);

        refreshLayout.setOnRefreshListener(this);
        selectedImageView.setOnClickListener(this);
        commentButtonView.setOnClickListener(this);
    }

    /**
     * Undoes every registration made in addObservers and leaves the views without listeners.
     */
    @Override
    public void removeObservers() {
        refreshLayout.setOnRefreshListener(null);

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(postReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        selectedImageView.setOnClickListener(null);
        commentButtonView.setOnClickListener(null);
    }

    /**
     * Handles picks that return to this fragment. A gallery result becomes a file path through the
     * MediaStore DATA column, a camera result previews the path already in attachedImagePath, and
     * any other code or a cancel clears the path. A cancel also sets Utility.enableContentupdate
     * back to true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PostDialogFragment.REQUEST_CODE_GALLERY) {
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = mActivity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                try {
                    // Reads the first row only; the query asks for just the DATA column.
                    cursor.moveToFirst();
                    this.attachedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                    showAttachedImagePreview(this.attachedImagePath);
                } finally {
                    cursor.close();
                }
            } else if (requestCode == PostDialogFragment.REQUEST_CODE_CAMERA) {
                showAttachedImagePreview(this.attachedImagePath);
            } else {
                this.attachedImagePath = "";
            }
        } else {
            this.attachedImagePath = "";
            Utility.enableContentupdate = true;
        }
    }

    /**
     * Restores the form after a successful post: the camera icon is back in the preview, no photo
     * is attached, the send button is enabled and Utility.enableContentupdate is set to true.
     */
    private void resetPostForm() {
        selectedImageView.setImageResource(R.drawable.camera);
        attachedImagePath = "";
        commentButtonView.setEnabled(true);
        Utility.enableContentupdate = true;
    }

    /**
     * Decodes the picked image, retrying on OutOfMemoryError with inSampleSize 2, 3 and then 4,
     * and shows it. It then replaces attachedImagePath with a JPEG copy at quality 50 named
     * fan_post.jpg in the app's external files directory. If every decode fails or returns null,
     * it returns with the preview and path unchanged; if writing the copy fails, the path still
     * points at the picked file.
     */
    private void showAttachedImagePreview(String imagePath) {
        Bitmap bitmap = null;
        int powerJ = 1;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // An inSampleSize of 2 keeps every other pixel in each direction, so a 4000x3000 photo
        // decodes to 2000x1500.
        opt.inSampleSize = powerJ;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                powerJ = 2;
                opt.inSampleSize = powerJ;
                bitmap = BitmapFactory.decodeFile(imagePath, opt);
            } catch (OutOfMemoryError er) {
                er.printStackTrace();
                try {
                    powerJ = 3;
                    opt.inSampleSize = powerJ;
                    bitmap = BitmapFactory.decodeFile(imagePath, opt);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    try {
                        powerJ = 4;
                        opt.inSampleSize = powerJ;
                        bitmap = BitmapFactory.decodeFile(imagePath, opt);
                    } catch (OutOfMemoryError errr) {
                        errr.printStackTrace();
                    }
                }
            }
        }

        if (bitmap != null) {
            selectedImageView.setImageBitmap(bitmap);
        } else {
            return;
        }
        try {
            // Each call overwrites this one file, and PostDialogFragment writes to the same name.
            File file = new File(app.getExternalFilesDir(null), "fan_post.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();

            // From here on, the post sends the compressed copy rather than the picked original.
            attachedImagePath = file.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the All and Near Me tab buttons and the send button. Each tab button swaps the
     * selected and unselected backgrounds and text colours, then sorts or calls the
     * onAllTabSelected hook.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Button_nearMe:
                tabAllButton.setBackgroundResource(R.drawable.allnearme_right_unsel);
                tabAllButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));

                tabNearMeButton.setBackgroundResource(R.drawable.allnearme_left_sel);
                tabNearMeButton.setTextColor(ContextCompat.getColor(mActivity, R.color.al_nearme_btn_text));
                sortByDistance();
                break;
            case R.id.Button_all:
                tabAllButton.setBackgroundResource(R.drawable.allnearme_right_sel);
                tabAllButton.setTextColor(ContextCompat.getColor(mActivity, R.color.al_nearme_btn_text));

                tabNearMeButton.setBackgroundResource(R.drawable.allnearme_left_unsel);
                tabNearMeButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                onAllTabSelected();
                break;
            case R.id.commentIV:
                submitComment();
                break;


            default:
                break;
        }
    }

    /**
     * Fetches the page after lastPostId and appends it to posts. A non-empty page hides the empty
     * view; an empty page or a failure shows it only when no posts are held, so an empty later
     * page leaves the list as it is. Both callbacks clear loadingPosts and stop the spinner.
     */
    private void loadPosts() {
        loadingPosts = true;
        SeltemexApi.fetchPostsTypeOne(mActivity, lastPostId, new ResultCallback() {
            @Override
            public void onFailure(Object errorMessage) {
                loadingPosts = false;

                refreshLayout.setRefreshing(false);

                if (posts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Object object) {
                loadingPosts = false;
                // The result is cast to a list of FanPostDataModel without a check, so the API
                // must pass that type.
                ArrayList<FanPostDataModel> fanPosts = (ArrayList<FanPostDataModel>) object;

                if (fanPosts.size() > 0) {
                    emptyView.setVisibility(View.GONE);

                    posts.addAll(fanPosts);
                    postAdapter.notifyDataSetChanged();

                    refreshLayout.setRefreshing(false);
                } else if (posts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Pull-to-refresh and the REFRESHED broadcast both land here. The list is emptied and redrawn
     * at once, then the cursor goes back to -1 so the first page is fetched again.
     */
    @Override
    public void onRefresh() {
        posts.clear();
        postAdapter.notifyDataSetChanged();
        lastPostId = -1;
        loadPosts();
    }

    /**
     * Empty hook for the All tab; posts keep whatever order the fetch or sortByDistance left them
     * in.
     */
    protected void onAllTabSelected() {

    }

    /**
     * Sorts posts in place by ascending distance from the current location, nearest first. The
     * null check lets it run before initViews has created the adapter.
     */
    protected void sortByDistance() {
        Collections.sort(posts, new Comparator<FanPostDataModel>() {
            @Override
            public int compare(FanPostDataModel o1, FanPostDataModel o2) {
                return Double.valueOf(o1.getDistanceFromCurLoc()).compareTo(Double.valueOf(o2.getDistanceFromCurLoc()));
            }

        });


        if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
    }
}
