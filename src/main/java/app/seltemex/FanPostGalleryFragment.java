/*
 * Shows fan-post photos in a full-screen swipeable pager, with a footer holding the poster's
 * avatar, first name, relative post time, post text, a like button and a share button. onCreate
 * reads the photo list and start position from the arguments and builds the GalleryPagerAdapter.
 * onCreateView inflates the layout, and initUI fills the footer for the starting post; the
 * page-change listener then refills it each time a new page is selected. fanPostDataModel is the
 * post on the current page and is what the click handler acts on, while a single tap on a photo
 * shows or hides the footer.
 */
package app.seltemex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.time.TimeAgoFormatter;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class FanPostGalleryFragment extends HolderPageFragment implements OnClickListener {
    /**
     * Replaced by the argument list in onCreate. Every element is cast to FanPostDataModel when a
     * page is selected or drawn, so the list must hold only that type.
     */
    private ArrayList<IPhotoData> galleryList = new ArrayList<IPhotoData>();


    private GalleryPagerAdapter adapter;

    /**
     * Index of the post on screen; starts at the POSITION argument and is then updated by
     * onPageSelected.
     */
    private int currentPage;

    private ViewPager viewPager;

    /**
     * Post on the current page, kept in step with currentPage; onClick reads it for both like and
     * share.
     */
    private FanPostDataModel fanPostDataModel;


    /**
     * True while the footer is hidden; each toggleFooter call flips it, so the first tap hides the
     * footer.
     */
    private boolean isFooterHide = false;


    /**
     * Needs the adapter and fanPostDataModel from onCreate and the rootView inflated in
     * onCreateView, so it runs only after both. The footer is filled here for the first post
     * because the page-change listener is added after setCurrentItem and is never told about the
     * starting page.
     */
    private void initUI() {

        viewPager = rootView.findViewById(R.id.gallery_view_pager);
        viewPager.setAdapter(adapter);
        // Opens the pager on the photo that was tapped; for example, POSITION 3 shows the fourth
        // photo first.
        viewPager.setCurrentItem(currentPage);

        rootView.findViewById(R.id.menu_image_ProgressBar);

        final TextView tv_username = rootView.findViewById(R.id.gallery_view_tv_username);
        final RoundImageView riv_fan = rootView.findViewById(R.id.gallery_view_riv_fan);
        final TextView tv_date = rootView.findViewById(R.id.gallery_view_tv_time);
        final TextView tv_desc = rootView.findViewById(R.id.gallery_view_tv_desc);
        final ImageView gallery_view_btn_like = rootView.findViewById(R.id.gallery_view_btn_like);

        // The avatar is decoded at 48 by 48 pixels, with a placeholder shown until it arrives and
        // the result cached on disk in all forms.
        RequestBuilder<Drawable>  requestBuilder=Glide.with(this).load(fanPostDataModel.getFanDataModel().getUserPhoto());
        requestBuilder.apply(new RequestOptions().override(48, 48).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(riv_fan);
        tv_username.setText(fanPostDataModel.getFanDataModel().getFirstName());


        // getCreated holds seconds as a decimal string, and multiplying by 1000 gives the
        // milliseconds the formatter takes, so "1500" becomes 1500000. A value that is not a
        // number makes parseLong throw NumberFormatException.
        String time = new TimeAgoFormatter(mActivity).format(Long.parseLong(fanPostDataModel.getCreated()) * 1000);
        if (tv_date.equals("")) {
            tv_date.setVisibility(View.GONE);
        } else {
            tv_date.setText(time);
        }

        tv_desc.setText(fanPostDataModel.getPost());

        // Only the value 1 counts as liked; any other value shows the unliked icon.
        if (fanPostDataModel.getIsLikeByMe() == 1) {
            gallery_view_btn_like.setImageResource(R.drawable.ic_fav_bordered_liked);
        } else {
            gallery_view_btn_like.setImageResource(R.drawable.ic_fav_bordered_disliked);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The current post is switched first, so the footer below and any later like or
                // share click act on the newly shown photo.
                currentPage = position;
                fanPostDataModel = (FanPostDataModel) galleryList.get(currentPage);

                RequestBuilder<Drawable>  requestBuilder=Glide.with(FanPostGalleryFragment.this).load(fanPostDataModel.getFanDataModel().getUserPhoto());
                requestBuilder.apply(new RequestOptions().override(48, 48).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
                requestBuilder.into(riv_fan);

                tv_username.setText(fanPostDataModel.getFanDataModel().getFirstName());

                String time = new TimeAgoFormatter(mActivity).format(Long.parseLong(fanPostDataModel.getCreated()) * 1000);
                if (tv_date.equals("")) {
                    tv_date.setVisibility(View.GONE);
                } else {
                    tv_date.setText(time);
                }

                tv_desc.setText(fanPostDataModel.getPost());

                // The icon comes from the model, so a like that finished on this post while
                // another page was showing appears when the user swipes back.
                gallery_view_btn_like.setImageResource(fanPostDataModel.getIsLikeByMe() == 1 ? R.drawable.ic_fav_bordered_liked : R.drawable.ic_fav_bordered_disliked);

            }
        });


    }


    @Override
    public void addObservers() {
        // Only the two footer buttons go through onClick; taps on photos are handled by the pager
        // adapter's listeners.
        rootView.findViewById(R.id.gallery_view_btn_like).setOnClickListener(this);
        rootView.findViewById(R.id.gallery_view_btn_share).setOnClickListener(this);

    }


    /**
     * Each call builds a fresh 500 ms fade and sets the matching visibility right after starting
     * it.
     */
    public void toggleFooter() {
        isFooterHide = !isFooterHide;

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);

        if (isFooterHide) {
            rootView.findViewById(R.id.frag_gallery_footer).startAnimation(fadeOut);
            rootView.findViewById(R.id.frag_gallery_footer).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.frag_gallery_footer).startAnimation(fadeIn);
            rootView.findViewById(R.id.frag_gallery_footer).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons need a signed-in user. Otherwise a toast is shown, openLoginScreenAsSection
        // is called and the click goes no further.
        if (!mActivity.isLoggedIn()) {
            String loginText = getString(R.string.login_to_see_feature);
            ((ToastHelper) null).showShortToast(mActivity, loginText);
            UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
            return;
        }
        switch (view.getId()) {

            case R.id.gallery_view_btn_share:
                final String heading = "Shared from " + app.getAppName() + " app.";
                final String caption = fanPostDataModel.getPost();


                // Sharing needs the full image as a Bitmap, so Glide loads it asynchronously and
                // the share-or-save dialog opens only once onResourceReady delivers it. Heading
                // and caption are fixed at click time.
                RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
                builder.load(fanPostDataModel.getImg());
                builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Utility.imageShareOrSaveDialog(mActivity, heading, caption, resource);
                    }
                });

                break;
            case R.id.gallery_view_btn_like:
                // Holds on to the clicked post because fanPostDataModel changes if the user swipes
                // before the server answers. The model is updated either way, but the button image
                // changes only if that same post is still on screen.
                final FanPostDataModel likedPost = fanPostDataModel;
                // A liked post sends 0 to remove the like, and any other sends 1 to add it. On
                // success the flag flips and the count moves by one, so a count of 5 becomes 4 on
                // unlike. A failed call leaves both unchanged.
                if (fanPostDataModel.getIsLikeByMe() == 1) {
                    SocialUtils.addLikeUnLike(mActivity, "Post", fanPostDataModel.getId() + "", 0, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            likedPost.setIsLikeByMe(0);
                            likedPost.setLikeCount(likedPost.getLikeCount() - 1);
                            if (likedPost == fanPostDataModel)
                                ((ImageView) view).setImageResource(R.drawable.ic_fav_bordered_disliked);
                        }

                        @Override
                        public void onFailure(Object error) {

                        }
                    });

                } else {
                    SocialUtils.addLikeUnLike(mActivity, "Post", fanPostDataModel.getId() + "", 1, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            likedPost.setIsLikeByMe(1);
                            likedPost.setLikeCount(likedPost.getLikeCount() + 1);
                            if (likedPost == fanPostDataModel)
                                ((ImageView) view).setImageResource(R.drawable.ic_fav_bordered_liked);
                        }

                        @Override
                        public void onFailure(Object error) {

                        }
                    });

                }


                break;

            default: {

            }
            break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry PROPERTY_PHOTO_PHOTOLIST and a POSITION that indexes into it.
        // Without a bundle, neither the adapter nor the current post is set, and initUI relies on
        // both.
        Bundle bundle = getArguments();
        if (bundle != null) {

            galleryList = bundle.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
            currentPage = bundle.getInt("POSITION");
            fanPostDataModel = (FanPostDataModel) galleryList.get(currentPage);
            adapter = new GalleryPagerAdapter(mActivity, galleryList);

        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_view_seltemex, container, false);

        initUI();

        return rootView;
    }

    @Override
    public void removeObservers() {
        // Clears the listeners that addObservers set on the same two buttons.
        rootView.findViewById(R.id.gallery_view_btn_like).setOnClickListener(null);
        rootView.findViewById(R.id.gallery_view_btn_share).setOnClickListener(null);
    }



    /*
     * Pager adapter that shows the fan post photos full screen
     * in zoomable ImageViewTouch views.
     */

    public class GalleryPagerAdapter extends PagerAdapter {

        /**
         * This is the same list object the fragment holds, so page indexes line up with
         * currentPage.
         */
        ArrayList<IPhotoData> photos;
        Activity activity;

        public GalleryPagerAdapter(Activity activity, ArrayList<IPhotoData> photos) {
            this.photos = photos;
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, as returned by instantiateItem, so it can be
            // removed directly.
            container.removeView((View) object);

        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the pager has nothing of this adapter's to restore.
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // page's key object.
            return view == object;
        }

        /**
         * Builds a new zoomable view for each page, fitted to the screen, and loads the post's
         * full image with a placeholder. The cast means every list item must be a
         * FanPostDataModel.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageViewTouch imageView = new ImageViewTouch(activity, null);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            RequestBuilder<Drawable> builder=Glide.with(activity).load(((FanPostDataModel)photos.get(position)).getImg());
            builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
            builder.into(imageView);


            imageView.setSingleTapListener(
                    new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                        @Override
                        public void onSingleTapConfirmed() {
                            // A single tap on any page toggles the fragment's footer.
                            toggleFooter();
                        }
                    });
            imageView.setDoubleTapListener(
                    new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
                        @Override
                        public void onDoubleTap() {
                        }
                    });
            imageView.setOnDrawableChangedListener(
                    new ImageViewTouchBase.OnDrawableChangeListener() {
                        @Override
                        public void onDrawableChanged(Drawable d) {
                            Logger.logVerbose("IMAGE_VIEW_TOUCH", "onBitmapChanged: " + d);
                        }
                    });
            // The view is added at index 0 and returned as the key that destroyItem and
            // isViewFromObject later receive.
            container.addView(imageView, 0);

            return imageView;
        }

    }

}
