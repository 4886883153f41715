/*
 * Shows one fan post passed in the fragment arguments, with its author, age, text, optional image,
 * like count and comment list, and lets the user like, share, copy, delete or report the post or
 * its comments and write a new comment. onCreate reads the post from the arguments, onCreateView
 * inflates the layout, calls bindViews to fill the views and build the comment adapter, and puts a
 * menu button in the top bar. addObservers and removeObservers attach and detach click handling,
 * which onClick routes by view id. Server calls go through SeltemexApi and SocialUtils with
 * ResultCallback objects, and successful like calls change the post or comment held in memory
 * before the views are redrawn. The reply box opens and closes with a circular reveal that also
 * hides or shows the floating reply button.
 */
package app.seltemex;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.seltemex.data.SeltemexApi;
import app.seltemex.data.ReportDialogFragment;
import app.location.LocationManager2;
import app.util.DimensionUtil;
import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.ToastHelper;

import app.time.TimeAgoFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.sql.Date;
import java.util.ArrayList;

public class PostDetailFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * Post on display, read from the arguments in onCreate; toggleLike changes its like count and
     * like flag in place, and bindViews reads it to fill every view.
     */
    private FanPostDataModel post;

    private TextView authorNameView;
    private TextView timestampView;
    private TextView postTextView;
    private TextView likeCountView;
   ImageView postImage;
    private RoundImageView authorImage;
    private RoundImageView replyUserImage;
    private ImageView likeButton;
    private ImageView shareButton;
    private RecyclerView commentsRecycler;
    private AppCompatEditText replyEditText;
    private AppCompatButton replyCommentButton;
    private AppCompatButton replyCancelButton;
    private FloatingActionButton replyFab;
    /**
     * Replaced by loadComments with the post's own comment list; the adapter copies its entries,
     * so removals in the adapter leave this list as it is.
     */
    private ArrayList<CommentDataModel> comments = new ArrayList<>();
    /**
     * Built in bindViews; the report and delete callbacks redraw the list through this field.
     */
    CommentAdapter commentAdapter;

    /**
     * Fan id of the signed-in user, parsed in bindViews; compared with the fan id of the post or
     * comment to choose between the delete and report options.
     */
    private int currentFanId;

    @Override
    public void addObservers() {
        replyCommentButton.setOnClickListener(this);
        replyCancelButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        replyFab.setOnClickListener(this);
        rootView.findViewById(R.id.fw_post_no_comments).setOnClickListener(this);
        rootView.findViewById(R.id.fw_post_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The empty-comments placeholder and the reply button both open the reply box with no
        // mention added.
        switch (v.getId()) {
            case R.id.fw_post_no_comments:
            case R.id.fw_reply_fab:
                toggleReplyBox(true, null);
                break;
            case R.id.fw_reply_btn_comment:
                sendComment();
                break;
            case R.id.fw_reply_btn_cancel:
                // Clears the draft before hiding so the box is blank the next time it opens.
                replyEditText.setText("");
                toggleReplyBox(false, null);
                break;

            case R.id.fw_post_like:
                toggleLike();
                break;
            case R.id.fw_post_image:
                openPhotoViewer();
                break;
            case R.id.fw_post_share:
                sharePost();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // The post is set only when there are arguments and they hold a parcelable under the post
        // key; otherwise post stays null and bindViews binds nothing.
        if (!(args == null || args.getParcelable(SeltemexApi.postContentKey) == null)) {
            this.post = (FanPostDataModel) args.getParcelable(SeltemexApi.postContentKey);
            HomeTabData tabData = (HomeTabData) args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the container adds the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.seltemex_post_detail_new, viewGroup, false);
        // Views are filled before the root is returned, so the first frame already shows the post;
        // the menu button goes into the activity's top bar, not into this layout.
        bindViews();
        setupMenuButton();
        return this.rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void removeObservers() {
        replyCommentButton.setOnClickListener(null);
        replyCancelButton.setOnClickListener(null);
        likeButton.setOnClickListener(null);
        shareButton.setOnClickListener(null);
        replyFab.setOnClickListener(null);
        rootView.findViewById(R.id.fw_post_no_comments).setOnClickListener(null);
        rootView.findViewById(R.id.fw_post_image).setOnClickListener(null);
    }

    /**
     * Rejects text that is only whitespace, e.g. "   " trims to length 0 and shows the toast;
     * submitComment itself checks only the untrimmed length.
     */
    private void sendComment() {
        if (this.replyEditText.getText().toString().trim().length() > 0) {
            submitComment();
        } else {
            ToastHelper.showLongToast(getContext(), "Please add some comments");
        }
    }

    /**
     * Wraps this single post in a one-element list opened at position 0, so the gallery shows only
     * this post; the top bar is hidden and the heading is copied from the current navigation
     * title.
     */
    private void openPhotoViewer() {

        ArrayList<FanPostDataModel> list = new ArrayList<>();
        list.add(post);

        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.hideTopBar();
        Bundle buildBundle = uiCommandBuilder.getBundle();

           buildBundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST",list);
        buildBundle.putInt("POSITION", 0);
        buildBundle.putString("heading", mActivity.navigationController.getTitle());
        TabNavigationHelper.sendFragmentMessage(mActivity, buildBundle, FanPostGalleryFragment.class);

    }

    /**
     * No callback is passed, so nothing on this screen changes after the delete call.
     */
    private void deletePost() {
        SeltemexApi.deletePost(mActivity, post.getId());
    }

    private void toggleLike() {
        // The like state is captured before the request and flipped only when the server reports
        // success; on failure the post and views keep their old values.
        final boolean liked = (post.getIsLikeByMe() == 1);
        sendLikeToggle("Post", liked, post.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (liked) {
                    // The count is never lowered below zero, e.g. a count of 0 with the liked flag
                    // set stays 0.
                    if (post.getLikeCount() > 0) {
                        post.setLikeCount(post.getLikeCount() - 1);
                    }
                    likeButton.setImageResource(R.drawable.ic_fav_filled_disliked);
                    post.setIsLikeByMe(0);
                } else {
                    // Example: count 5, not liked; after success the count is 6, the liked icon is
                    // shown and the flag becomes 1.
                    post.setLikeCount(post.getLikeCount() + 1);
                    likeButton.setImageResource(R.drawable.ic_fav_bordered_liked);
                    post.setIsLikeByMe(1);
                }
                likeCountView.setText(String.valueOf(post.getLikeCount()));
                // Sends a local broadcast after the change so other screens listening for it can
                // reload their copy of the post.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_SELTEMEX_REFRESHED"));
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    private void submitComment() {
        // Hides the soft keyboard first, whether or not the comment is then sent.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);

        // When the login and verification check fails, the login section opens instead and the
        // draft is kept.
        if (UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            // Untrimmed check; sendComment has already rejected text that is only whitespace.
            if (replyEditText.getText().toString().length() <= 0) {
                Toast.makeText(mActivity, R.string.empty_comment, Toast.LENGTH_SHORT).show();
                return;
            }
            String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            // With no fan id nothing is sent and the reply box stays open.
            if (fan_id != null) {
                Location loc = LocationManager2.getInstance().getLastLocation();
                // Coordinates fall back to 0.0, 0.0 when no last location is known.
                double latitude = 0.0D;
                double longitude = 0.0D;
                if (loc != null) {
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                }
                com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
                requestBuilder.addParam("mobapp_id", app.getAppId());
                requestBuilder.addParam("class", "Post");
                requestBuilder.addParam("foreign_id", "" + post.getId());
                requestBuilder.addParam("fan_id", fan_id);
                requestBuilder.addParam("comment", replyEditText.getText().toString());
                requestBuilder.addParam("latitude", String.valueOf(latitude));
                requestBuilder.addParam("longitude", String.valueOf(longitude));
                requestBuilder.setMultipart(true);
                // Sent as a multipart request with no callback, so the new comment is not added to
                // the list shown here.
                SocialUtils.addNewComment(requestBuilder, mActivity, null);
                // The draft is cleared and the box closed straight after the request is sent,
                // without waiting for its result.
                replyEditText.setText("");
                toggleReplyBox(false, null);
            }
        } else {
            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
        }


    }

    /**
     * Builds a 32dp square button with a selector background; a tap opens showPostOptions.
     * setTopBarImage puts it in the activity's top bar.
     */
    private void setupMenuButton() {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.ic_more_vert_white_24dp);
        imageView.setAdjustViewBounds(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(AppUtils.dpToPx(32.0f), AppUtils.dpToPx(32.0f));
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostDetailFragment.this.showPostOptions();
            }
        });
        mActivity.navigationController.setTopBarImage(imageView);
    }

    /**
     * A post with a null or empty image is shared as text plus a link built from the post id;
     * otherwise the image is loaded as a bitmap through Glide and handed to the share-or-save
     * dialog when ready.
     */
    private void sharePost() {
        String message = "Shared from " + app.getAppName() + " app.";
        String content = post.getPost();
        if (TextUtils.isEmpty(post.getImg())) {
            SocialUtils.shareContent(mActivity, null, message, content, false, "https://share.example/posts/" + post.getId(), 0);
        } else {
            com.bumptech.glide.RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(post.getImg());
            builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // A null bitmap opens no dialog, so nothing happens for that share.
                    if (bitmap != null) {
                        Utility.imageShareOrSaveDialog(PostDetailFragment.this.mActivity, message, content, bitmap);

                    }
                }
            });
        }
    }

    /**
     * The report dialog collects a report type and description, which are sent with the post id;
     * no callback is passed, so the screen is not changed afterwards.
     */
    private void reportPost() {
        new ReportDialogFragment(new ReportDialogFragment.ReportListener() {
            @Override
            public void onReport(int reportType, String description) {
                SeltemexApi.reportPost(PostDetailFragment.this.mActivity, PostDetailFragment.this.post.getId(), reportType, description);
            }
        }).show(mActivity.getFragmentManager(), "Report Post");
    }

    /**
     * Takes the post's own list rather than a copy; the adapter copies its entries in setComments.
     */
    private void loadComments() {
        comments = post.getCommentDataModel();
    }


     /**
      * Fills every view from the post and sets up the comment list; returns before assigning any
      * field when no post was passed in.
      */
     public void bindViews() {
        if (this.post == null) {
            return;
        }

            // The activity's fan id must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException.
            this.currentFanId = Integer.valueOf(this.mActivity.getFanId());
            int videoWidth = this.mActivity.getWindowManager().getDefaultDisplay().getWidth() / 4;
            this.authorNameView = this.rootView.findViewById(R.id.fw_post_author_name);
            this.timestampView = this.rootView.findViewById(R.id.fw_post_timestamp);
            this.postTextView = this.rootView.findViewById(R.id.fw_post_text);
            this.likeCountView = this.rootView.findViewById(R.id.fw_post_like_counts);
            this.postImage = this.rootView.findViewById(R.id.fw_post_image);
            this.authorImage = this.rootView.findViewById(R.id.fw_post_author_img);
            this.replyUserImage = this.rootView.findViewById(R.id.fw_reply_user_img);
            this.likeButton = this.rootView.findViewById(R.id.fw_post_like);
            this.shareButton = this.rootView.findViewById(R.id.fw_post_share);
            this.commentsRecycler = this.rootView.findViewById(R.id.fw_comments_recycler);
            this.replyEditText = this.rootView.findViewById(R.id.fw_reply_et);
            this.replyCommentButton = this.rootView.findViewById(R.id.fw_reply_btn_comment);
            this.replyCancelButton = this.rootView.findViewById(R.id.fw_reply_btn_cancel);
            this.replyFab = this.rootView.findViewById(R.id.fw_reply_fab);
            // The reply button's icon takes the activity background colour and its background the
            // accent colour.
            DimensionUtil.tintImage(this.replyFab, this.mActivity.getBackgroundColor());
            DimensionUtil.tintBackground((View) this.replyFab, this.mActivity.getAccentColor());
            this.likeCountView.setText(String.valueOf(this.post.getLikeCount()));
            // A flag of 1 means the current user likes the post; any other value shows the
            // not-liked icon.
            if (this.post.getIsLikeByMe() == 1) {
                this.likeButton.setImageResource(R.drawable.ic_fav_bordered_liked);
            } else {
                this.likeButton.setImageResource(R.drawable.ic_fav_filled_disliked);
            }
            this.authorNameView.setText(this.post.getFanDataModel().getFirstName());
            TimeAgoFormatter timeAgoFormatter = new TimeAgoFormatter(this.mActivity);
            // created holds Unix seconds as a string and is multiplied by 1000 for milliseconds,
            // e.g. "60" becomes 60000 ms.
            this.timestampView.setText(timeAgoFormatter.format(new Date(Long.parseLong(this.post.getCreated()) * 1000)));
            this.postTextView.setText(this.post.getPost());
            // Clears any previous bitmap before deciding whether the image view is shown.
            this.postImage.setImageBitmap(null);
            // Only URLs that start with "http" are loaded; null or other values, e.g. a relative
            // path, hide the image view.
            if (this.post.getImg() == null || !this.post.getImg().startsWith("http")) {
                this.postImage.setVisibility(View.GONE);
            } else {
                this.postImage.setVisibility(View.VISIBLE);
                String url = this.post.getImg();
                com.bumptech.glide.RequestBuilder<Drawable> postImageRequest = Glide.with(this)
                        .load(url);
                postImageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
                postImageRequest.into(this.postImage);
            }
            com.bumptech.glide.RequestBuilder<Drawable> avatarRequest = Glide.with(this).load(this.post.getFanDataModel().getUserPhoto());
            avatarRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
            avatarRequest.into(this.authorImage);
            // The reply avatar is loaded only for a signed-in user; otherwise the view keeps
            // whatever the layout gives it.
            if (UserController.getInstance(this.mActivity).isUserLoggedIn(this.mActivity)) {
                avatarRequest = Glide.with(this).load(UserController.getInstance(this.mActivity).getFanModel(this.mActivity).getPhoto());
                avatarRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
                avatarRequest.into(this.replyUserImage);
            }
            loadComments();
            this.commentAdapter = new CommentAdapter();
            this.commentAdapter.setComments(this.comments);
            this.commentsRecycler = this.rootView.findViewById(R.id.fw_comments_recycler);
            // Orientation 1 is LinearLayoutManager.VERTICAL, with items in normal, not reversed,
            // order.
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity, 1, false);
            // Lets the recycler size itself from its items instead of filling the space it is
            // given.
            linearLayoutManager.setAutoMeasureEnabled(true);
            this.commentsRecycler.setLayoutManager(linearLayoutManager);
            this.commentsRecycler.setAdapter(this.commentAdapter);
        // The empty-comments placeholder is checked once, here, against the fragment's list.
        if (comments.size() == 0) {
            this.rootView.findViewById(R.id.fw_post_no_comments).setVisibility(View.VISIBLE);
        } else {
            this.rootView.findViewById(R.id.fw_post_no_comments).setVisibility(View.GONE);
        }
    }

    /**
     * Offers four items in a fixed order, so the dialog index picks the action: 0 like or unlike,
     * 1 share, 2 copy, 3 delete for the user's own post or report for anyone else's.
     */
    void showPostOptions() {
        String likeText = this.post.getIsLikeByMe() == 1 ?  mActivity.getString(R.string.lbl_unlike_post) : mActivity.getString(R.string.lbl_like_post);
        String deleteOrReportText;
        int action = 0;
        // Own post means the signed-in fan id equals the post's fan id; action 2 is delete and 1
        // is report.
        if (this.currentFanId == this.post.getFan_id()) {
            deleteOrReportText = mActivity.getString(R.string.lbl_delete_post);
            action = 2;
        } else {
            deleteOrReportText = mActivity.getString(R.string.lbl_report_post);
            action = 1;
        }
        // Copied to a final local so the anonymous listener can read it.
        final int actionType = action;
        CharSequence[] items = new CharSequence[]{likeText, mActivity.getString(R.string.lbl_share_post), mActivity.getString(R.string.lbl_copy_post), deleteOrReportText};
        AlertDialog.Builder likeDialog = new AlertDialog.Builder(this.mActivity);
        likeDialog.setTitle("Post options");
        likeDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        PostDetailFragment.this.toggleLike();
                        break;
                    case 1:
                        PostDetailFragment.this.sharePost();
                        break;
                    case 2:
                        Utility.copyToClipboard(PostDetailFragment.this.mActivity, "copy_post", PostDetailFragment.this.post.getPost(), "Post copied!");
                        break;
                    case 3:
                        if (actionType == 1) {
                            PostDetailFragment.this.reportPost();
                            break;
                        } else {
                            PostDetailFragment.this.deletePost();
                            break;
                        }
                }
                // The dialog closes after any choice, including the one that starts the report
                // dialog.
                dialog.dismiss();
            }
        });
        likeDialog.setCancelable(true).show();
    }

    private void toggleReplyBox(boolean show, String user) {
        RelativeLayout replyBox = this.rootView.findViewById(R.id.fw_reply_layout);
        if (show) {
            if (!TextUtils.isEmpty(user)) {
                this.replyEditText.append("@" + user + " ");
            }
            if (replyBox.getVisibility() != View.VISIBLE) {
                animateReveal(replyBox, this.rootView.getRight(), this.rootView.getBottom(), 0, Math.max(replyBox.getWidth(), replyBox.getHeight()));
                return;
            }
            return;
        }
        animateReveal(replyBox, rootView.getRight(), rootView.getBottom(), Math.max(replyBox.getWidth(), replyBox.getHeight()), 0);
        Utility.hideKeyBoard(mActivity, replyEditText);
    }

    /**
     * On API 21 and above, since KITKAT_WATCH is 20, a 300 ms circular reveal runs: its start
     * makes the view visible and hides the reply button, and its end, only when closing with
     * endRadius 0, hides the view and shows the button again. Below 21 both steps happen at once.
     */
    private void animateReveal(final View targetView, int cx, int cy, final int startRadius, final int endRadius) {
        Animator.AnimatorListener clickListener;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Animator anim = ViewAnimationUtils.createCircularReveal(targetView, cx, cy, (float) startRadius, (float) endRadius);
            anim.setDuration(300);
            clickListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (targetView.getVisibility() != View.VISIBLE) {
                        targetView.setVisibility(View.VISIBLE);
                        PostDetailFragment.this.replyFab.hide();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (targetView.getVisibility() == View.VISIBLE && endRadius == 0) {
                        targetView.setVisibility(View.GONE);
                        PostDetailFragment.this.replyFab.show();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
            anim.addListener(clickListener);
            anim.start();
        } else {
            if (targetView.getVisibility() != View.VISIBLE) {
                targetView.setVisibility(View.VISIBLE);
                this.replyFab.hide();
            }
            // Traced below API 21: opening finds the view hidden, shows it, and this check fails
            // because endRadius is nonzero; closing skips the first block because the view is
            // visible, and this one hides it.
            if (targetView.getVisibility() == View.VISIBLE && endRadius == 0) {
                targetView.setVisibility(View.GONE);
                this.replyFab.show();
            }
        }
    }

    /**
     * A user who is not logged in is sent to login and the callback is never called. Otherwise the
     * current state sets the request value: liked sends 0 to remove the like, not liked sends 1 to
     * add it.
     */
    private void sendLikeToggle(String type, boolean liked, int id, ResultCallback callback) {
        if (this.mActivity.isLoggedIn()) {
            if (liked) {
                SocialUtils.addLikeUnLike(this.mActivity, type, "" + id, 0, callback);
            } else {
                SocialUtils.addLikeUnLike(this.mActivity, type, "" + id, 1, callback);
            }
        } else {
            UserController.getInstance(this.mActivity).openLoginSectionAsChild(this.mActivity);
        }
    }

    /**
     * Keeps its own list of comments for the recycler; each row shows the commenter's name, age,
     * text, avatar and like icon, and tapping a row opens that comment's options.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        /**
         * Separate from the fragment's list; report and delete remove entries only from this one.
         */
        ArrayList<CommentDataModel> comments = new ArrayList();

        class CommentViewHolder extends RecyclerView.ViewHolder {
            TextView userNameView;
            RoundImageView userImageView;
            TextView commentTextView;
            TextView timestampView;
            ImageView likeIconView;
            View dividerView;

            public CommentViewHolder(View view) {
                super(view);
                this.userNameView = view.findViewById(R.id.row_fw_cmt_username);
                this.timestampView = view.findViewById(R.id.row_fw_timestamp);
                this.commentTextView = view.findViewById(R.id.row_fw_cmt_text);
                this.likeIconView = view.findViewById(R.id.row_fw_cmt_like);
                this.userImageView = view.findViewById(R.id.row_fw_cmt_img);
                this.dividerView = view.findViewById(R.id.row_fw_cmt_divider);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the row is tapped, so it follows any rows
                        // removed since the holder was bound.
                        CommentViewHolder.this.getAdapter().showCommentOptions(CommentViewHolder.this.getAdapterPosition());
                    }
                });
            }

            CommentAdapter getAdapter() {
                return CommentAdapter.this;
            }
        }

        CommentAdapter() {
        }

        /**
         * Clears the list, then copies the given entries in, so the adapter's list stays a
         * separate object; the full refresh redraws every row.
         */
        void setComments(ArrayList<CommentDataModel> comments) {
            this.comments.clear();
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_seltemex_comment_new, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
            CommentDataModel commentDataModel = this.comments.get(position);
            commentViewHolder.userNameView.setText(commentDataModel.getFanDataModel().getFirstName());
            TimeAgoFormatter timeAgoFormatter = new TimeAgoFormatter(PostDetailFragment.this.mActivity);
            // An empty created string leaves the timestamp unset, so parseLong is never given an
            // empty string.
            if(!commentDataModel.getCreated().equals("")){
                commentViewHolder.timestampView.setText(timeAgoFormatter.format(new Date(Long.parseLong(commentDataModel.getCreated()) * 1000)));
            }
            commentViewHolder.commentTextView.setText(commentDataModel.getComment());
            // A null or non-http photo loads an empty model with the same placeholder and error
            // image, so the default picture shows and any earlier load into a recycled holder is
            // replaced.
            if (commentDataModel.getFanDataModel().getUserPhoto() == null || !commentDataModel.getFanDataModel().getUserPhoto().startsWith("http")) {
                com.bumptech.glide.RequestBuilder<Drawable> placeholderRequest = Glide.with(PostDetailFragment.this).load("");
                placeholderRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo));
                placeholderRequest.into(commentViewHolder.userImageView);
            } else {
                com.bumptech.glide.RequestBuilder<Drawable> commenterPhotoRequest = Glide.with(PostDetailFragment.this).load(commentDataModel.getFanDataModel().getUserPhoto());
                commenterPhotoRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
                commenterPhotoRequest.into(commentViewHolder.userImageView);
            }
            if (commentDataModel.getIsLikeByMe() == 1) {
                commentViewHolder.likeIconView.setImageResource(R.drawable.ic_fav_bordered_liked);
            } else {
                commentViewHolder.likeIconView.setImageResource(R.drawable.ic_fav_filled_disliked);
            }
            // The divider is hidden only on the last row, e.g. with 3 comments only position 2 has
            // none.
            if (position == this.comments.size() - 1) {
                commentViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                commentViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return this.comments.size();
        }

        /**
         * Same four-item layout as the post menu, with reply in slot 1; the comment and its
         * position are captured when the dialog opens and used by every action.
         */
        void showCommentOptions(int position) {
            String likeText;
            String deleteOrReportText;
            int action;
            final CommentDataModel comment = this.comments.get(position);
            if (comment.getIsLikeByMe() == 1) {
                likeText =  mActivity.getString(R.string.lbl_unlike_comment);
            } else {
                likeText =  mActivity.getString(R.string.lbl_like_comment);
            }
            // Own comment means the signed-in fan id equals the comment's fan id; action 2 is
            // delete and 1 is report.
            if (PostDetailFragment.this.currentFanId == comment.getFan_id()) {
                deleteOrReportText =  mActivity.getString(R.string.lbl_delete_comment);
                action = 2;
            } else {
                deleteOrReportText =  mActivity.getString(R.string.lbl_report_comment);
                action = 1;
            }
            final int actionType = action;
            final int commentPosition = position;
            CharSequence[] items = new CharSequence[]{likeText,  mActivity.getString(R.string.lbl_reply_comment),  mActivity.getString(R.string.lbl_copy_comment), deleteOrReportText};
            AlertDialog.Builder likeDialog = new AlertDialog.Builder(PostDetailFragment.this.mActivity);
            likeDialog.setTitle("Comment options");
            likeDialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            CommentAdapter.this.likeComment(commentPosition);
                            break;
                        case 1:
                            // Reply opens the reply box with an "@" mention of the comment
                            // author's first name.
                            PostDetailFragment.this.toggleReplyBox(true, comment.getFanDataModel().getFirstName());
                            break;
                        case 2:
                            Utility.copyToClipboard(PostDetailFragment.this.mActivity, "copy_comment", comment.getComment(), "Comment copied!");
                            break;
                        case 3:
                            if (actionType == 1) {
                                CommentAdapter.this.reportComment(comment.getId(), commentPosition);
                                break;
                            } else {
                                CommentAdapter.this.deleteComment(comment.getId(), commentPosition);
                                break;
                            }
                    }
                    dialog.dismiss();
                }
            });
            likeDialog.setCancelable(true).show();
        }

        /**
         * Same flip as toggleLike, again never lowering the count below zero, but without a
         * broadcast; only the one row at the given position is redrawn, and rows show only the
         * icon, not the count.
         */
        void likeComment(final int position) {
            final CommentDataModel comment = this.comments.get(position);
            final boolean liked = comment.getIsLikeByMe() == 1;
            PostDetailFragment.this.sendLikeToggle("Comment", liked, comment.getId(), new ResultCallback() {
                @Override
                public void onFailure(Object object) {
                }

                @Override
                public void onSuccess(Object object) {
                    if (liked) {
                        if (comment.getLikeCount() > 0) {
                            comment.setLikeCount(comment.getLikeCount() - 1);
                        }
                        comment.setIsLikeByMe(0);
                    } else {
                        comment.setLikeCount(comment.getLikeCount() + 1);
                        comment.setIsLikeByMe(1);
                    }
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * The comment is removed from this list only after the server accepts the report; on
         * failure the list stays as it is.
         */
        private void reportComment(final int commentId, final int position) {
            new ReportDialogFragment(new ReportDialogFragment.ReportListener() {
                @Override
                public void onReport(int reportType, String extra) {
                    SeltemexApi.reportComment(PostDetailFragment.this.mActivity, commentId, reportType, extra, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            CommentAdapter.this.removeCommentById(commentId);
                            // A full refresh is used because the removal shifts the positions of
                            // every later row.
                            PostDetailFragment.this.commentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Object object) {
                        }
                    });
                }
            }).show(PostDetailFragment.this.mActivity.getFragmentManager(), "Report Comment");
        }

        /**
         * Linear scan that removes only the first comment with a matching id and does nothing when
         * none matches.
         */
        private void removeCommentById(int commentId) {
            for (int k = 0; k < this.comments.size(); k++) {
                if (this.comments.get(k).getId() == commentId) {
                    this.comments.remove(k);
                    return;
                }
            }
        }

        /**
         * Removes the comment and redraws the list only when the server reports success.
         */
        private void deleteComment(final int commentId, final int position) {
            SeltemexApi.deleteComment(PostDetailFragment.this.mActivity, commentId, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    CommentAdapter.this.removeCommentById(commentId);
                    PostDetailFragment.this.commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object object) {
                }
            });
        }
    }
}
