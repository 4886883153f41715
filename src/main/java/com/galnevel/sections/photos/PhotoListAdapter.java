/*
 * Backs the RecyclerView that PhotoGridFragment uses when every entry is a photo, showing one row
 * per photo with its large image. Tapping a row opens PhotoGalleryFragment through
 * TabNavigationHelper with all the photos in the list and the tapped one's index, the same bundle
 * the grid builds for a photo tap.
 */
package com.galnevel.sections.photos;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity holderActivity;
    private final HomeTabData tabData;
    private ArrayList<ITypeData> items = new ArrayList<>();

    /**
     * Holds the caller's list itself, not a copy, so the rows read whatever that list contains.
     */
    PhotoListAdapter(HolderActivity holderActivity, HomeTabData tabData,
                     ArrayList<ITypeData> items) {
        this.holderActivity = holderActivity;
        this.tabData = tabData;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_item_image, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts every entry to PhotoDataModel, so the list must hold only photos.
        PhotoDataModel photoDataModel = (PhotoDataModel) items.get(position);
        ((PhotoViewHolder) holder).bind(photoDataModel);
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);

        }

        void bind(PhotoDataModel photoDataModel) {
            String imgUrl = photoDataModel.getLargeImg();
            // Loads the full large image, not the square thumbnail URL the grid builds, with the
            // no-image logo shown while loading or on error.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holderActivity).load(imgUrl);
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(imageView);

            setClickListener(photoDataModel);

        }

        void setClickListener(PhotoDataModel photoDataModel) {
            // Set on each bind, replacing the listener from the row's previous use, so a recycled
            // row opens the photo it now shows.
            itemView.setOnClickListener(v -> openPhoto(photoDataModel));
        }
    }

    private void openPhoto(PhotoDataModel photoData) {
        ArrayList<IPhotoData> photoDataArrayList = new ArrayList<>();

        // Keeps only type 1 entries and finds the tapped photo by id among them; since the loop
        // does not stop at a match, a repeated id takes its last position, and with no match the
        // position stays 0.
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getType() == 1) {
                photoDataArrayList.add((IPhotoData) items.get(j));
            }
        }

        int position = 0;
        for (int j = 0; j < photoDataArrayList.size(); j++) {
            if (photoData.getId() == ((PhotoDataModel) photoDataArrayList.get(j)).getId())
                position = j;
        }

        HomeTabData copyOfTabData = null;

        // If cloning fails, the stack trace is printed and null tab data is sent.
        try {
            copyOfTabData = tabData.clone();
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
        }

        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST",
            photoDataArrayList);
        uiCommandBuilder.putInt("POSITION", position);
        uiCommandBuilder.putBoolean("IS_ITSELF", true);
        uiCommandBuilder.putString("heading", holderActivity.navigationController.getTitle());
        uiCommandBuilder.withHomeTabData(copyOfTabData);
        uiCommandBuilder.withTopBarTitle(holderActivity.navigationController.getTitle());

        TabNavigationHelper.sendFragmentMessage(holderActivity, uiCommandBuilder.getBundle(),
            PhotoGalleryFragment.class);
    }
}
