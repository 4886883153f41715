/*
 * Binds a list of fan posts to card rows in a RecyclerView and wires each row's like, share, card
 * and image taps. onBindViewHolder fills a row from the FanPostDataModel at that position and
 * loads the post and author images through Glide with a placeholder and full disk caching. A like
 * tap goes through LikeClickListener, which sends a like or unlike request and, on success,
 * changes the same model object held in the list and asks for that row to be rebound. Card taps
 * open PostDetailFragment and image taps open FanPostGalleryFragment, each through a bundle sent
 * to the host activity.
 */
package app.seltemex.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.seltemex.PostDetailFragment;
import app.seltemex.FanPostGalleryFragment;
import app.time.TimeAgoFormatter;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FanPostAdapter extends RecyclerView.Adapter<FanPostAdapter.PostViewHolder> {
    /**
     * Host activity, used as the Glide context, for resources and user lookups, and for fragment
     * navigation; LikeClickListener reads it through its adapter reference.
     */
    HolderActivity activity;
    /**
     * Same list instance the caller passed in, so setPosts refills the caller's list too.
     */
    private ArrayList<FanPostDataModel> posts;

    public FanPostAdapter(HolderActivity activity, ArrayList<FanPostDataModel> posts) {
        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public void onBindViewHolder(PostViewHolder viewHolder, final int position) {
        final FanPostDataModel post = posts.get(position);

        // Without an author the name view is set to empty so a recycled row does not keep another
        // post's name.
        if (post.getFanDataModel() != null) {
            viewHolder.usernameView.setText(post.getFanDataModel().getFirstName());
        } else {
            viewHolder.usernameView.setText("");
        }
        TimeAgoFormatter format = new TimeAgoFormatter(activity);
        // created is a numeric string scaled by 1000 to milliseconds for the formatter, e.g.
        // "1500000000" becomes 1500000000000; a non-numeric value makes parseLong throw
        // NumberFormatException.
        String timeCreated = format.format(Long.parseLong(post.getCreated()) * 1000);
        // An empty formatted time hides the view with GONE so it takes no space in the row.
        if (TextUtils.isEmpty(timeCreated)) {
            viewHolder.timestampView.setVisibility(View.GONE);
        } else {
            viewHolder.timestampView.setVisibility(View.VISIBLE);
            viewHolder.timestampView.setText(timeCreated);
        }

        viewHolder.contentView.setText(post.getPost());
        viewHolder.contentView.setLinksClickable(true);
        // LinkMovementMethod lets link spans in the post text receive taps and be followed.
        viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);


        // Only values starting with "http" are loaded; null, empty or other strings hide the post
        // image.
        if (post.getImg() != null && post.getImg().startsWith("http")) {
            viewHolder.postImageView.setVisibility(View.VISIBLE);
            String uri = post.getImg();
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(activity).load(uri);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.no_image_logo);
            // Glide shows no_image_logo until the load finishes, and ALL caches both the source
            // and the transformed image on disk.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequestBuilder.apply(options);
            drawableRequestBuilder.into(viewHolder.postImageView);

        } else {
            viewHolder.postImageView.setVisibility(View.GONE);
        }

        // The author photo follows the same "http" rule, but its view stays visible and falls back
        // to the placeholder.
        if (post.getFanDataModel() != null && post.getFanDataModel().getUserPhoto() != null
                && post.getFanDataModel().getUserPhoto().startsWith("http")
                ) {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(activity).load(post
                    .getFanDataModel()
                    .getUserPhoto());

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.no_image_logo);
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequestBuilder.apply(options);
            drawableRequestBuilder.into(viewHolder.userPhotoView);


        } else {
            // Clearing first cancels any Glide load still aimed at this recycled view, so a late
            // photo from an earlier post cannot replace the placeholder.
            Glide.with(activity).clear(viewHolder.userPhotoView);
            viewHolder.userPhotoView.setImageResource(R.drawable.no_image_logo);
        }

        //liked post by me
        if (post.getIsLikeByMe() == 1) {
            viewHolder.likeButton
                    .setImageResource(R.drawable.ic_fav_bordered_liked);
        } else {
            // Any value other than 1 counts as not liked.
            viewHolder.likeButton
                    .setImageResource(R.drawable.ic_fav_filled_disliked);
        }
        // The result of getFanModel is dereferenced on every bind, logged in or not, so it must
        // never be null.
        final String fanId = UserController.getInstance(activity).getFanModel(activity).getFanId();
        // The listener keeps this bind-time position and its callbacks pass it to
        // notifyItemChanged.
        viewHolder.likeButton.setOnClickListener(new LikeClickListener(this, post, fanId, position));


        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject names the app through activity.app; the shared text is the post
                // body, and the fallback link ends in the post id.
                final String shareDialogSubject = "Shared from " + activity.app.getAppName() + " app.";
                final String shareContent = post.getPost();
                final int postId = post.getId();

                // A post with no image or an empty image shares only its text plus a link built
                // from the post id. Otherwise the image is loaded as a bitmap before sharing.
                if (post.getImg() == null || post.getImg().equals("")) {
                    SocialUtils.shareContent(activity, null, shareDialogSubject, shareContent,
                            false, "https://api.backend.example/posts/" + postId, 0);
                    return;
                }
                // The image is fetched as a Bitmap because the share-or-save dialog takes a
                // bitmap, not a Drawable.
                RequestBuilder<Bitmap> drawableRequestBuilder = Glide.with(activity).asBitmap();
                drawableRequestBuilder.load(post.getImg());

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);

                options.placeholder(R.drawable.no_image_logo);
                drawableRequestBuilder.apply(options);

                // Sharing waits for the bitmap. A null bitmap or a failed load falls back to the
                // text-and-link share.
                drawableRequestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        SocialUtils.shareContent(activity, null, shareDialogSubject, shareContent,
                                false, "https://api.backend.example/posts/" + postId, 0);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            Utility.imageShareOrSaveDialog(activity, shareDialogSubject,
                                    shareContent, resource);
                        } else {
                            SocialUtils.shareContent(activity, null, shareDialogSubject, shareContent,
                                    false, "https://api.backend.example/posts/" + postId, 0);

                        }
                    }
                });

            }
        });

        // A tap anywhere on the card goes to openComments, which opens the detail screen.
        viewHolder.postCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                openComments(post);

            }
        });

        // The gallery gets a one-item list holding only this post, opened at index 0.
        viewHolder.postImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<FanPostDataModel> list = new ArrayList<>();
                list.add(post);

                UICommandBuilder command = new UICommandBuilder();
                command.hideMenuIcon();
                Bundle b = command.getBundle();
                b.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", list);
                b.putInt("POSITION", 0);
                // heading carries the current navigation title so the gallery screen shows the
                // same header.
                b.putString("heading", activity.navigationController.getTitle());
                TabNavigationHelper.sendFragmentMessage(activity, b,
                        FanPostGalleryFragment.class);

            }
        });

        // Counts are read straight from the model; the like callbacks change likeCount and rebind
        // the row to refresh this text.
        viewHolder.commentCountView.setText(String.valueOf(post.getCommentCount()));
        viewHolder.likeCountView.setText(String.valueOf(post.getLikeCount()));

    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_seltemex_new, viewGroup, false);
        return new PostViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }


    /**
     * Sends the post to PostDetailFragment under postContentKey. When the post has comments, every
     * comment must have an author; the first comment without one shows a toast and stops
     * navigation, so one such comment blocks the whole post. A null or empty comment list skips
     * that check. The first branch puts the post into the bundle given to UICommandBuilder, and
     * the second puts it into the bundle returned by getBundle.
     */
    private void openComments(FanPostDataModel post) {


        if (post.getCommentDataModel() != null && post.getCommentDataModel().size() > 0) {

            for (CommentDataModel comment : post.getCommentDataModel()) {

                if (comment.getFanDataModel() == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_seltemex_comment_issue), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable(SeltemexApi.postContentKey, post);
            UICommandBuilder uiBuilder = new UICommandBuilder(bundle);
            uiBuilder.hideMenuIcon();
            Bundle b = uiBuilder.getBundle();
            TabNavigationHelper.sendFragmentMessage(activity, b, PostDetailFragment.class);
        } else {
            Bundle bundle = new Bundle();
            UICommandBuilder uiBuilder = new UICommandBuilder(bundle);
            uiBuilder.hideMenuIcon();
            Bundle b = uiBuilder.getBundle();
            b.putParcelable(SeltemexApi.postContentKey, post);
            TabNavigationHelper.sendFragmentMessage(activity, b, PostDetailFragment.class);
        }
    }

    /**
     * Copies into the held list instead of replacing the reference. If the argument is that same
     * list, clear empties it first and addAll then adds nothing.
     */
    public void setPosts(ArrayList<FanPostDataModel> posts) {
        this.posts.clear();
        this.posts.addAll(posts);
        // notifyDataSetChanged rebinds every visible row because no per-item change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id belongs to the slot, not to the post in it.
        return position;
    }

    /**
     * *******************************Inner Classes
     * ***************************************************
     */

    class LikeClickListener implements View.OnClickListener {
        /**
         * All state is fixed at bind time; model is the same object as in the adapter's list, so
         * changes the callbacks make show up on the next bind.
         */
        final FanPostDataModel model;
        final String fanId;
        final int position;
        final FanPostAdapter adapter;

        LikeClickListener(FanPostAdapter adapter, FanPostDataModel model, String fanId, int position) {
            this.adapter = adapter;
            this.model = model;
            this.fanId = fanId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A user who is not logged in is sent to the login screen, and no request is made.
            if (UserController.getInstance(adapter.activity).loginMethod(adapter.activity) == UserController.LoginMethod.NOT_LOGGED_IN) {
                UserController.getInstance(adapter.activity).openLoginSectionAsChild(adapter.activity);
                return;
            }


            // The flag sent is the target state: 0 to unlike a post already liked, 1 to like it
            // otherwise; "Post" and the id string name the record.
            if (model.getIsLikeByMe() == 1) {
                SocialUtils.likeUnlikeCall(adapter.activity, "Post", model.getId() + "", fanId,
                        0, new UnlikeCallback(this));
            } else {
                SocialUtils.likeUnlikeCall(adapter.activity, "Post", model.getId() + "", fanId,
                        1, new LikeCallback(this));

            }

        }

        /**
         * On success, marks the model liked and adds one to likeCount (e.g. 7 becomes 8), then
         * rebinds the stored position so the icon and count update; on failure the model and row
         * stay as they were.
         */
        class LikeCallback implements ResultCallback {
            final LikeClickListener likeListener;

            LikeCallback(LikeClickListener likeListener) {
                this.likeListener = likeListener;
            }

            @Override
            public void onSuccess(Object result) {
                likeListener.model.setIsLikeByMe(1);
                likeListener.model.setLikeCount(likeListener.model.getLikeCount() + 1);
                likeListener.adapter.notifyItemChanged(this.likeListener.position);

            }

            @Override
            public void onFailure(Object result) {
            }
        }

        /**
         * Works like LikeCallback in reverse: on success it clears the liked flag and subtracts
         * one (e.g. 8 becomes 7) before rebinding the row.
         */
        class UnlikeCallback implements ResultCallback {

            final LikeClickListener likeListener;

            UnlikeCallback(LikeClickListener likeListener) {
                this.likeListener = likeListener;
            }

            @Override
            public void onSuccess(Object result) {
                likeListener.model.setIsLikeByMe(0);
                likeListener.model.setLikeCount(likeListener.model.getLikeCount() - 1);
                likeListener.adapter.notifyItemChanged(this.likeListener.position);
            }

            @Override
            public void onFailure(Object result) {
            }

        }
    }


    /**
     * Looks up each row view once, when the holder is created, so binds do not repeat
     * findViewById; each id must exist in row_seltemex_new or its field is null.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView usernameView, timestampView, contentView, likeCountView, commentCountView;
        ImageView postImageView, likeButton, shareButton;
        RoundImageView userPhotoView;
        CardView postCard;


        public PostViewHolder(View v) {
            super(v);

            usernameView = v.findViewById(R.id.row_seltemex_username);
            timestampView = v.findViewById(R.id.row_seltemex_timestamp);
            contentView = v.findViewById(R.id.row_seltemex_text);
            postImageView = v.findViewById(R.id.post_image);
            likeButton = v.findViewById(R.id.row_fw_post_like);
            shareButton = v.findViewById(R.id.row_fw_post_share);
            likeCountView = v.findViewById(R.id.row_fw_like_counts);
            commentCountView = v.findViewById(R.id.row_fw_comment_counts);
            userPhotoView = v.findViewById(R.id.row_seltemex_img);
            postCard = v.findViewById(R.id.row_fw_post_parent);


        }


    }

}
