/*
 * Shows a tab's photo section as a grid of square photo and album tiles, or as a list when every
 * entry is a photo and the list option is set. onCreate flattens the album data from the arguments
 * into photoItems, sorted by sort order, and sizes tiles from the screen width. onCreateView may
 * replace those items with data from the holder activity, inflates the layout and calls initUI,
 * which picks grid or list. Tapping a photo opens PhotoGalleryFragment at that photo; tapping an
 * album either shows a toast, opens its single photo, or asks the holder activity to open another
 * PhotoGridFragment for that album.
 */
package com.galnevel.sections.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoGridFragment extends HolderPageFragment {

	private View rootView;
	private ProgressBar progressBar;

	private GridView gridView;
	private RecyclerView recyclerView;
	private HomeTabData homeTabData;
	/**
	 * Copy of photoItems handed to the adapters; the grid click handler still reads photoItems,
	 * which holds the same entries in the same order.
	 */
	private ArrayList<ITypeData> displayItems;
	/**
	 * Album data from the PROPERTY_PHOTO_PHOTOLIST argument: treated as a PhotoAlbumList when its
	 * type is 110, otherwise as an AlbumData.
	 */
	private IPhotoData rootData;

	/**
	 * Side of each square tile in pixels, set in onCreate and read by the grid binder.
	 */
	public int imageSize;
	/**
	 * Created once and reused if the view is rebuilt, unlike listAdapter, which each setupListView
	 * call makes anew.
	 */
	private ItemListAdapter adapter;
	private PhotoListAdapter listAdapter;

	/**
	 * The list of photos that have to be displayed in the gallery
	 */
	private ArrayList<IPhotoData> photoItems = new ArrayList<>();
	/**
	 * Set only when the root data is a top-level album list, or when onCreateView rebuilds the
	 * items from the holder activity.
	 */
	private PhotoAlbumList albumList = null;

	public PhotoGridFragment() {

	}

	/**
	 * Needs the views found in onCreateView, so it must run after them. Both halves of the check
	 * test the same entries, since displayItems is a copy of photoItems; when there are none, a
	 * non-cancelable dialog titled with the tab name reports that no content was found.
	 */
	private void initUI() {
		displayItems = new ArrayList<>();
		displayItems.addAll(photoItems);

		if (photoItems != null && photoItems.size() != 0 || (displayItems != null && displayItems.size() != 0)) {
			// PhotoListAdapter casts every item to PhotoDataModel, so the list view is used only
			// for a list that holds only photos.
			if (displayItems.size() > 0 && holdsOnlyPhotos() && AppConstants.isPhotosListView)
				setupListView();
			else
				setupGridView();
		} else {
			progressBar.setVisibility(View.GONE);

			// Skips the dialog once the activity is finishing, since its window is going away.
			if (!mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity).
					setTitle(homeTabData.getTabCustomName()).setCancelable(false)
					.setMessage(R.string.no_content_found)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			}

		}
	}

	/**
	 * Returns true when every entry has type 1, a photo; an empty list also yields true, which is
	 * why initUI checks the size first.
	 */
	private boolean holdsOnlyPhotos() {
		for (ITypeData item : displayItems) {
			if (item.getType() != 1)
				return false;
		}
		return true;
	}

	private void setupGridView() {
		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);

		// Kept across calls, so a rebuilt view reuses the first adapter and its item list; the
		// binder is set again each time.
		if (adapter == null)
			adapter = new ItemListAdapter(displayItems, getActivity());

		adapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {

			private CardView cardPhoto;
			private CardView cardFolder;

			@Override
			public View createView(Context context, ItemListAdapter.ItemContainer baseItemContainer) {
				return getActivity().getLayoutInflater().inflate(R.layout.photo_grid_fragment_layout, baseItemContainer);
			}

			@Override
			public void bindView(View view, final ITypeData item, int position) {
				// The tile layout holds both a photo card and a folder card; each bind shows one
				// and hides the other, because a recycled view may last have shown either kind.
				cardPhoto = view.findViewById(R.id.cardViewPhoto);
				cardFolder = view.findViewById(R.id.cardViewFolder);

				IPhotoData data = (IPhotoData) item;
				if (data.getType() == 1) {
					cardPhoto.setVisibility(View.VISIBLE);
					cardFolder.setVisibility(View.GONE);

					ImageView imageView = view.findViewById(R.id.ivImage);

					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.height = params.width = imageSize;

					imageView.setLayoutParams(params);

					// Requests a thumbnail 24dp narrower than the tile and imageSize tall; Glide
					// first shows a copy at a tenth of that size, and shows the no-image logo
					// while loading or on error.
					String imageUrl = Utility.getSquareImageThumbPhotoURL((((PhotoDataModel) data).getLargeImg()),
						imageSize - AppUtils.dpToPx(24.0F),
						imageSize);

					RequestBuilder<Drawable> requestBuilder = Glide.with(PhotoGridFragment.this).load(imageUrl);
					requestBuilder.thumbnail(0.1f);
					requestBuilder.apply(new RequestOptions().
						placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
						.diskCacheStrategy(DiskCacheStrategy.ALL));
					requestBuilder.into(imageView);

				} else {
					cardPhoto.setVisibility(View.GONE);
					cardFolder.setVisibility(View.VISIBLE);

					ImageView imageView = view.findViewById(R.id.menu_folder_img);

					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.height = params.width = imageSize;

					imageView.setLayoutParams(params);
					TextView textView = view.findViewById(R.id.menu_folder_name);

					AlbumData albumData = (AlbumData) data;
					// An album's cover is its first direct photo; an album with none shows the
					// app's no-image drawable.
					if (albumData.getPhotodata().size() > 0) {
						String imageUrl = Utility.getSquareImageThumbPhotoURL(albumData.getPhotodata().get(0).getLargeImg(),
							imageSize - AppUtils.dpToPx(24.0F), imageSize);

						RequestBuilder<Drawable> requestBuilder = Glide.with(PhotoGridFragment.this).load(imageUrl);
						requestBuilder.thumbnail(0.1f);
						requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
							.diskCacheStrategy(DiskCacheStrategy.ALL));
						requestBuilder.into(imageView);
					} else
						imageView.setImageDrawable(app.getNoImageDrawable());

					textView.setText(albumData.getAlbumName());
				}
			}

		});

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes photoItems by grid position, which matches the adapter because
				// displayItems was copied from photoItems in the same order.
				IPhotoData item = photoItems.get(position);

				int type = item.getType();

				if (type == 1) {
					PhotoDataModel photoData = (PhotoDataModel) item;
					ArrayList<PhotoDataModel> list = new ArrayList<>();

					// Collects only photos, skipping album tiles, then finds the tapped photo
					// among them by id: with tiles [album, album, photoA, photoB], tapping
					// position 3 gives list [A, B] and currentPosition 1. The loop does not stop
					// at a match, so a repeated id resolves to its last occurrence.
					for (int i = 0; i < photoItems.size(); i++) {
						if (photoItems.get(i).getType() == 1) {
							list.add((PhotoDataModel) photoItems.get(i));
						}
					}

					int currentPosition = 0;
					for (int i = 0; i < list.size(); i++) {
						if (photoData.getId() == list.get(i).getId())
							currentPosition = i;
					}

					// The gallery gets a clone of the tab data; if cloning throws, the stack trace
					// is printed and null is passed on.
					HomeTabData copyOfTabData = null;

					try {
						copyOfTabData = homeTabData.clone();
					} catch (CloneNotSupportedException cnse) {
						cnse.printStackTrace();
					}

					UICommandBuilder uiCommandBuilder = new UICommandBuilder();
					uiCommandBuilder.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST",
						list);
					uiCommandBuilder.putInt("POSITION",
						currentPosition);
					uiCommandBuilder.putBoolean("IS_ITSELF", true);
					uiCommandBuilder.putString("heading", ((HolderActivity) getActivity()).navigationController.getTitle());
					uiCommandBuilder.withHomeTabData(copyOfTabData);
					uiCommandBuilder.withTopBarTitle(((HolderActivity) getActivity()).navigationController.getTitle());

					TabNavigationHelper.sendFragmentMessage(mActivity, uiCommandBuilder.getBundle(),
						PhotoGalleryFragment.class);
				} else {

					AlbumData albumData = (AlbumData) item;
					// An album with neither photos nor sub-albums only shows a toast; one with
					// exactly one photo and no sub-albums opens that photo straight in the gallery
					// with IS_SINGLE_PHOTO set; anything else opens a nested grid.
					if (albumData.getAlbumData().size() <= 0 && albumData.getPhotodata().size() <= 0) {
						Toast.makeText(getActivity(), "There are no photos available!",
							Toast.LENGTH_LONG).show();
					} else if (albumData.getPhotodata().size() == 1 && albumData.getAlbumData().size() <= 0) {
						ArrayList<PhotoDataModel> photolist = new ArrayList<>();

						photolist.addAll(albumData.getPhotodata());

						UICommandBuilder uiCommandBuilder = new UICommandBuilder();
						uiCommandBuilder
							.putParcelableArrayList(
								"PROPERTY_PHOTO_PHOTOLIST", photolist);
						uiCommandBuilder.putInt("POSITION",
							0);
						uiCommandBuilder.putBoolean("IS_SINGLE_PHOTO", true);
						uiCommandBuilder.putString("heading", ((HolderActivity) getActivity()).navigationController.getTitle());
						uiCommandBuilder.withTopBarTitle(((HolderActivity) getActivity()).navigationController.getTitle());
						TabNavigationHelper.sendFragmentMessage(mActivity,
							uiCommandBuilder.getBundle(), PhotoGalleryFragment.class);
					} else {
						// Asks the holder activity's handler to open a child PhotoGridFragment
						// with this album as its root data; IS_ITSELF makes that fragment's
						// onCreateView take the album name as the title.
						Message msg = new Message();
						msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

						UICommandBuilder uiCommandBuilder = new UICommandBuilder();
						uiCommandBuilder.withHomeTabData(homeTabData);
						uiCommandBuilder.withPropertyFragmentName(PhotoGridFragment.class.getName());
						uiCommandBuilder.putBoolean("IS_ITSELF", true);
						uiCommandBuilder
							.putParcelable(
								"PROPERTY_PHOTO_PHOTOLIST", item);

						msg.obj = uiCommandBuilder.getBundle();
						((HolderActivity) getActivity()).messageHandler.sendMessage(msg);
					}

				}
			}
		});
	}

	private void setupListView() {
		progressBar.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);

		// Every entry here is a photo, as initUI checked, so PhotoListAdapter can cast each one.
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

		listAdapter = new PhotoListAdapter(mActivity, homeTabData, displayItems);
		recyclerView.setAdapter(listAdapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read before the view exists, so photoItems is ready when onCreateView
		// builds the adapter.
		Bundle b = getArguments();

		if (b != null) {
			homeTabData = b.getParcelable("HOME_TAB_DATA");
			rootData = b.getParcelable("PROPERTY_PHOTO_PHOTOLIST");

			// 110 marks the top-level album list
			if (rootData.getType() == 110) {
				albumList = (PhotoAlbumList) rootData;
				ArrayList<IPhotoData> photos = new ArrayList<>();
				ArrayList<AlbumData> tempAlbumData = albumList.getAlbumData();
				// Albums are sorted in place first; a root album contributes its own photos, also
				// sorted, straight into the list, while any other album becomes one folder tile.
				// Photos held by the list itself are appended last, unsorted.
				Collections.sort(tempAlbumData, new AlbumSortComparator());

				for (int k = 0; k < tempAlbumData.size(); k++) {
					if (tempAlbumData.get(k).isRoot()) {
						if (tempAlbumData.get(k).getPhotodata().size() > 0) {
							ArrayList<PhotoDataModel> tempPhodos = tempAlbumData.get(k).getPhotodata();
							Collections.sort(tempPhodos, new PhotoSortComparator());
							photos.addAll(tempPhodos);
						}
					} else
						photos.add(tempAlbumData.get(k));
				}

				if (albumList.getPhotos().size() > 0) {
					photos.addAll(albumList.getPhotos());
				}
				photoItems = photos;

			} else {
				// For a single album, its sub-albums come first as folder tiles, followed by its
				// photos; both lists are sorted in place.
				if (((AlbumData) rootData).getAlbumData().size() > 0) {
					ArrayList<AlbumData> tempAlbumData = ((AlbumData) rootData).getAlbumData();
					Collections.sort(tempAlbumData, new AlbumSortComparator());
					photoItems.addAll(tempAlbumData);
				}
				ArrayList<PhotoDataModel> tempPhotoData = ((AlbumData) rootData).getPhotodata();
				Collections.sort(tempPhotoData, new PhotoSortComparator());
				photoItems.addAll(tempPhotoData);
			}

		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Display width in pixels divided by three; a 1080-pixel-wide display gives 360-pixel
		// tiles.
		imageSize = display.getWidth() / 3;

		// drop empty albums
		for (int i = 0; i < photoItems.size(); i++) {
			// An entry is removed only when it is not a photo and has neither photos nor
			// sub-albums; stepping i back after a removal keeps the entry that shifted into slot i
			// from being skipped.
			if (!(photoItems.get(i).getType() == 1)
				&& (((AlbumData) photoItems.get(i)).getPhotodata().size() == 0)
				&& ((AlbumData) photoItems.get(i)).getAlbumData().size() == 0) {
				photoItems.remove(i);
				i--;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			// IS_ITSELF is set when this grid was opened from an album tile, so the title becomes
			// that album's name.
			if (bundle.containsKey("IS_ITSELF")
				&& bundle.getBoolean("IS_ITSELF")) {

				((HolderActivity) getActivity()).navigationController
					.setTitle(((AlbumData) rootData).getAlbumName());

			} else if (((HolderActivity) getActivity()).isDialogShown
				&& ((HolderActivity) getActivity()).getMultyBioData() != null) {

				// Otherwise, when the holder activity has a dialog shown and holds data from
				// getMultyBioData, the items are rebuilt from it: a single album shows its photos
				// directly, several become folder tiles. Items set here do not pass through the
				// empty-album filter in onCreate.
				albumList = new PhotoAlbumList();
				albumList.setAlbumData(((HolderActivity) getActivity())
					.getMultyBioData().getAlbumData());
				photoItems.clear();

				if (albumList.getAlbumData().size() == 1) {
					photoItems.addAll(albumList.getAlbumData().get(0).getPhotodata());
				} else {
					photoItems.addAll(albumList.getAlbumData());
				}
			}
		}

		// The views must be found before initUI runs, since it hides the progress bar and one of
		// the two containers.
		rootView = inflater.inflate(R.layout.photos_grid_fragment, null, false);
		progressBar = rootView.findViewById(R.id.photo_image_ProgressBar);

		gridView = rootView.findViewById(R.id.photos_grid);
		recyclerView = rootView.findViewById(R.id.rvPhotosListView);

		mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));

		initUI();

		return rootView;
	}

	/**
	 * Compare the albums based on the sort order attribute
	 */
	class AlbumSortComparator implements Comparator<Object> {

		@Override
		public int compare(Object arg0, Object arg1) {

			// A sort order of 0 counts as unset and sorts after any set value; other values sort
			// ascending, so orders [0, 2, 1] end up as [1, 2, 0].
			if (((AlbumData) arg0).getSortOrder() == ((AlbumData) arg1).getSortOrder())
				return 0;
			else if (((AlbumData) arg1).getSortOrder() == 0)
				return -1;
			else if (((AlbumData) arg0).getSortOrder() == 0)
				return 1;
			else {
				if (((AlbumData) arg0).getSortOrder() >= ((AlbumData) arg1).getSortOrder())
					return 1;
				else
					return -1;
			}
		}
	}

	/**
	 * Compare the photos based on the sort order attribute
	 */
	class PhotoSortComparator implements Comparator<Object> {

		@Override
		public int compare(Object arg0, Object arg1) {

			// Plain ascending order; Collections.sort is stable, so photos with equal sort orders
			// keep their incoming order.
			if (((PhotoDataModel) arg0).getSortOrder() == ((PhotoDataModel) arg1).getSortOrder())
				return 0;
			else if (((PhotoDataModel) arg0).getSortOrder() > ((PhotoDataModel) arg1).getSortOrder())
				return 1;
			else
				return -1;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Drops the inflated view reference once the view is torn down; the other view fields are
		// still held.
		if (rootView != null) {
			rootView = null;
		}
	}
}
