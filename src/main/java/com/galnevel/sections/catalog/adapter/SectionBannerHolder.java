/*
 * Binds the section banner row: a wide header photo sized from the screen width, with an optional
 * description drawn over it. Tapping the photo opens a one-photo gallery fragment through
 * TabNavigationHelper. A heading containing "Search" hides the whole row.
 */
package com.galnevel.sections.catalog.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class SectionBannerHolder extends RecyclerView.ViewHolder {

    public SectionBannerHolder(View itemView) {
        super(itemView);
    }

    /**
     * hidePhoto overrides a non-empty URL, but the image load and click listener are still set up
     * before it is applied.
     */
    public void bind(String description, final String photoUrl,
                     String heading, boolean hidePhoto) {
        // The substring check is case-sensitive. Setting GONE here and VISIBLE in the else branch
        // keeps recycled rows correct.
        if (heading.contains("Search")) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            ImageView imageView = itemView.findViewById(R.id.icontop);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Height is width / 2.75. For example, a 1080 px wide screen gives 392 px (392.7,
            // truncated by the int cast).
            layoutParams.height = (int) (itemView.getResources().getDisplayMetrics().widthPixels / 2.75);
            imageView.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(photoUrl)) {
                imageView.setVisibility(View.VISIBLE);

                RequestBuilder<Drawable> deliveryBoyImageRequestBuilder = Glide.with(itemView.getContext()).load(photoUrl);
                // This request uses DiskCacheStrategy.ALL, and the wide placeholder also shows
                // when loading fails.
                deliveryBoyImageRequestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL));
                deliveryBoyImageRequestBuilder.into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoGallery(photoUrl);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);

            }

            if (hidePhoto)
                imageView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(description)) {
                // Bringing the description to the front makes it draw above its sibling views,
                // including the photo.
                itemView.findViewById(R.id.tv_section_description).bringToFront();
                ((TextView) itemView.findViewById(R.id.tv_section_description)).setText(description);
                itemView.findViewById(R.id.tv_section_description).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tv_section_description).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the single URL as both the large and thumbnail image with an empty caption. It opens
     * the gallery at position 0 with gallery options off. The context must be a HolderActivity for
     * the casts and for the home tab data.
     */
    private void openPhotoGallery(String photoUrl) {
        PhotoDataModel photoDataModel = new PhotoDataModel();
        photoDataModel.setLargeImg(photoUrl);
        photoDataModel.setThumbImg(photoUrl);
        photoDataModel.setCaption("");

        ArrayList<PhotoDataModel> photoList = new ArrayList<>();
        photoList.add(photoDataModel);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photoList);
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", ((HolderActivity) itemView.getContext()).getHomeTabData());

        bundle.putString("heading", "");
        bundle.putBoolean("gallery_options", false);
        TabNavigationHelper.sendFragmentMessage((HolderActivity) itemView.getContext(), bundle, PhotoGalleryFragment.class);
    }
}
