/*
 * Reads the photo list and display options from the arguments in onCreate, then builds a ViewPager
 * whose GalleryAdapter inflates one zoomable page per photo and loads its large image through
 * Glide. Each page change calls showPhotoInfo to update the counter and caption. The share button
 * fetches the current photo's bitmap and hands it to the share-or-save dialog. getImageUrl and
 * getCaption choose the model class by type: 10 reads NewsPhotoDataModel, and any other type is
 * cast to PhotoDataModel.
 */
package com.galnevel.sections.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Swipes through the photos in PROPERTY_PHOTO_PHOTOLIST (album photos, type 1, or news photos,
 * type 10), opening at POSITION, each zoomable, with its caption and its place in the list. The
 * title is "heading"; gallery_options false hides the share button.
 */
public class PhotoGalleryFragment extends HolderPageFragment {

	private ArrayList<Parcelable> photos;
	private int startPosition;
	private String heading;
	private boolean showOptions;

	private TextView captionView;
	private TextView countView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		photos = b.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
		// A missing list becomes empty, so the adapter shows no pages, and showPhotoInfo and
		// sharePhoto take their empty-list early returns.
		if (photos == null) {
			photos = new ArrayList<>();
		}
		// Passed straight to setCurrentItem, and ViewPager keeps the item within its page range.
		startPosition = b.getInt("POSITION", 0);
		heading = b.getString("heading");
		// The share button is shown when the key is absent.
		showOptions = b.getBoolean("gallery_options", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.photo_gallery_fragment, null, false);

		if (!TextUtils.isEmpty(heading)) {
			mActivity.navigationController.setTitle(heading);
		}

		captionView = rootView.findViewById(R.id.photo_gallery_caption);
		countView = rootView.findViewById(R.id.photo_gallery_count);

		ImageView shareButton = rootView.findViewById(R.id.photo_gallery_share);
		// Captured by the share click, which reads the page shown at click time rather than at
		// setup.
		final ViewPager pager = rootView.findViewById(R.id.photo_gallery_pager);

		if (showOptions) {
			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sharePhoto(pager.getCurrentItem());
				}
			});
		} else {
			shareButton.setVisibility(View.GONE);
		}

		pager.setAdapter(new GalleryAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPhotoInfo(position);
			}
		});
		// false jumps without a scroll animation. showPhotoInfo is also called directly for the
		// opening page, so POSITION 3 of 8 photos shows "4/8".
		pager.setCurrentItem(startPosition, false);
		showPhotoInfo(pager.getCurrentItem());
		return rootView;
	}

	private void showPhotoInfo(int position) {
		if (photos.isEmpty()) {
			countView.setText("");
			captionView.setText("");
			return;
		}
		// The counter is one-based: position 0 of 5 photos reads "1/5".
		countView.setText((position + 1) + "/" + photos.size());
		captionView.setText(getCaption((IPhotoData) photos.get(position)));
	}

	/**
	 * The photo is fetched again (from Glide's cache) and offered to share or save with its
	 * caption.
	 */
	private void sharePhoto(int position) {
		if (photos.isEmpty()) {
			return;
		}
		final IPhotoData photo = (IPhotoData) photos.get(position);
		final String subject = "Shared from " + getString(R.string.app_name) + " app";
		RequestBuilder<Bitmap> shareImageRequest = Glide.with(this).asBitmap().load(getImageUrl(photo));
		shareImageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
		shareImageRequest.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				// The dialog opens only while the fragment is still attached when the bitmap
				// arrives.
				if (resource != null && isAdded()) {
					Utility.imageShareOrSaveDialog(mActivity, subject, getCaption(photo), resource);
				}
			}
		});
	}

	private static String getImageUrl(IPhotoData photo) {
		// Precondition: any photo whose type is not 10 must be a PhotoDataModel, since it is cast
		// to that class.
		if (photo.getType() == 10) {
			return ((NewsPhotoDataModel) photo).getLargeImage();
		}
		return ((PhotoDataModel) photo).getLargeImg();
	}

	private static String getCaption(IPhotoData photo) {
		if (photo.getType() == 10) {
			return ((NewsPhotoDataModel) photo).getCaption();
		}
		return ((PhotoDataModel) photo).getCaption();
	}

	/**
	 * Pages are plain Views. instantiateItem adds the page to the container and returns it as the
	 * key, so isViewFromObject compares identity and destroyItem removes that same View.
	 */
	class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(container.getContext())
				.inflate(R.layout.photo_gallery_item, container, false);
			final ImageViewTouch imageView = page.findViewById(R.id.photo_gallery_image);
			final ProgressBar progress = page.findViewById(R.id.photo_gallery_progress);
			// Each image starts scaled to fit the page.
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

			// Glide is bound to the fragment, so page loads follow its lifecycle.
			RequestBuilder<Bitmap> imageRequest = Glide.with(PhotoGalleryFragment.this).asBitmap()
				.load(getImageUrl((IPhotoData) photos.get(position)));
			imageRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
			imageRequest.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					if (resource != null) {
						// Zoom ranges from 1x to 2x. The progress bar stays visible until a bitmap
						// arrives here.
						imageView.setImageBitmap(resource, null, 1f, 2f);
						progress.setVisibility(View.GONE);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
