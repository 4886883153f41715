/*
 * Glide loads each page's image into a new ImageView that the pager adds to its container. That
 * view is also the page's key object, so isViewFromObject matches by identity and destroyItem
 * removes that same view. The progress bar is one view shared by all pages: it is made visible
 * every time a page is built and goes away on the next load callback of any page. So with
 * neighbouring pages loading together, it can hide while another page is still loading.
 */
package app.hometabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

/**
 * Pages through image URLs, one full-size image per page. The shared progress bar is hidden once
 * an image has loaded or failed, and a tap on any page is passed to the listener.
 */
public class SlidePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls;
    private Context context;
    private ProgressBar progressBar;
    private SlideClickListener slideClickListener;

    public SlidePagerAdapter(ArrayList<String> imageUrls, Context context, ProgressBar progressBar,
                             SlideClickListener slideClickListener) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.progressBar = progressBar;
        this.slideClickListener = slideClickListener;
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so after changing it the pager must be told
        // through notifyDataSetChanged.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so a page and its key are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideClickListener.onSlideClicked();
            }
        });

        // This runs for every page built, including one rebuilt when the user swipes back to it.
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrls.get(position));
        // The placeholder shows until the image arrives. DiskCacheStrategy.ALL keeps both the
        // source and the decoded image on disk, so a rebuilt page loads from disk.
        requestBuilder.apply(new RequestOptions()
                .placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on and update the target as it normally would;
                // true would mean the listener handled it.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);

        // The view must be in the container before it is returned as the key.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
