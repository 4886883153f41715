/*
 * Shows a tab's videos as a list with a title search, taking the list either from the holder
 * activity's in-memory data or from JSON cached for the tab, and refreshing that cache from the
 * network. onCreate calls loadVideoData to fill the shared videos list, and onCreateView then
 * builds the UI. showVideos copies whichever list is on screen into filteredVideos, the only
 * backing store of the inner adapter. A network refresh goes through responseHandler, so the JSON
 * is saved, reparsed and shown on the handler's thread, and it may then open a details screen for
 * a record id from a push message or the arguments. A tap opens either a details screen or
 * playVideo, depending on an app setting.
 */
package app.video2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.util.Logger;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends HolderPageFragment {
	private HomeTabData homeTab;

	private EditText searchInput;
	private View rootView;
	private VideoAdapter videoAdapter;
	/**
	 * Stays null until loadVideoData assigns it or onCreateView puts in an empty list; the full
	 * display, the search and the record-id lookup all read it.
	 */
	private ArrayList<VideoDataModel> videos = null;
	/**
	 * The adapter's count and items come only from this list, and setVideos replaces its contents
	 * on every showVideos call.
	 */
	private ArrayList<VideoDataModel> filteredVideos = new ArrayList<VideoDataModel>();

	private void initUI() {
		// With fewer than five videos the search bar is hidden, so four videos show no search, but
		// the list is shown in both branches.
		if (videos.size() < 5) {
			((LinearLayout) rootView.findViewById(R.id.LinearLayout_searchParent)).setVisibility(View.GONE);
			showVideos(videos);
		} else {
			showVideos(videos);
		}
		searchInput = rootView.findViewById(R.id.EditText_search);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// hide virtual keyboard
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

					ArrayList<VideoDataModel> startWithQuery = new ArrayList<VideoDataModel>();
					ArrayList<VideoDataModel> containsQuery = new ArrayList<VideoDataModel>();

					ArrayList<VideoDataModel> filteredList = new ArrayList<VideoDataModel>();

					String query = searchInput.getText().toString().trim();
					if (query.length() != 0) {
						// filter array by search

						Logger.logInfo(getClass().getSimpleName(), "Query : " + query);
						// Titles and query are trimmed and lowercased with the default locale.
						// Prefix matches are collected apart from inner matches, so for the query
						// "cat" the titles "Cats live", "Big cat" and "Dog" yield ["Cats live",
						// "Big cat"].
						for (int i = 0; i < videos.size(); i++) {
							if (videos.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault())
									.startsWith(query.trim().toLowerCase(Locale.getDefault()))) {
								startWithQuery.add(videos.get(i));
							} else if (videos.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault())
									.contains(query.trim().toLowerCase(Locale.getDefault()))) {
								// contains string
								containsQuery.add(videos.get(i));
							}
						}

						filteredList.addAll(startWithQuery);
						// Inserting at startWithQuery.size() places the inner matches after every
						// prefix match.
						filteredList.addAll(startWithQuery.size(), containsQuery);

						// When nothing matches, the list on screen is left as it was and only a
						// toast appears.
						if (filteredList.size() == 0) {
							Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
						} else {
							showVideos(filteredList);
						}

					} else {
						// An empty or blank query brings back the full list.
						showVideos(videos);
					}

					return true;
				}
				return false;
			}
		});
		((ImageView) rootView.findViewById(R.id.ImageView_searchClose)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With text present, the close button clears it and restores the full list; with
				// no text it only refreshes the adapter.
				if (searchInput.getText().toString().trim().length() > 0) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
					searchInput.setText("");
					showVideos(videos);
				} else {
					videoAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTab = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");

			if (getArguments().containsKey("record_id")) {
				String record_id = getArguments().getString("record_id");
				// When the arguments carry a record id, a network refresh starts, so that
				// responseHandler can open that video's details once the data arrives.
				loadVideos();

			}
		}
		// Runs before the view exists, so videos is already filled when onCreateView calls initUI.
		loadVideoData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.videos_fragment, null);
		// homeTab comes from the arguments read in onCreate and is dereferenced here.
		mActivity.setBackgroundImage(homeTab.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
		// If loading left videos null, an empty list lets initUI and the search run without a null
		// check.
		if (videos == null) {
			videos = new ArrayList<VideoDataModel>();
		}
		initUI();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (searchInput != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		// Clearing the adapter makes the next showVideos on a recreated view build a new adapter
		// and attach it to the new ListView.
		videoAdapter = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * Refresh data onResume if AppConstants.sIsFromGCM is set and device
		 * has valid internet connection
		 */
		MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
		// A refresh happens only when the push flag is set, the device is online and a push
		// message exists; the flag is cleared on every resume, so later resumes do not fetch
		// again.
		if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity()) && application.getPushMessage() != null) {
			loadVideos();
		}

		AppConstants.sIsFromGCM = false;

	}

	private void loadVideos() {
		com.galnevel.core.api.RequestBuilder req = new com.galnevel.core.api.RequestBuilder();
		// The request is keyed by the tab id, the same id under which the response JSON is stored.
		req.addParam("apptab_id", homeTab.get_id());

		ResultCallback cb = new ResultCallback() {

			@Override
			public void onSuccess(Object result) {
				// The result's text goes to responseHandler as what -1 with the text under
				// "RESULT", so parsing and UI work run on the handler's thread rather than in the
				// callback.
				String data = result.toString();
				if (responseHandler != null) {
					Message msg = new Message();
					if (data == null) {
						msg.what = 0;
					} else {
						msg.what = -1;
						Bundle b = new Bundle();
						b.putString("RESULT", data);
						msg.setData(b);

					}
					responseHandler.sendMessage(msg);
				}
			}

			// onFailure sends no message, so a failed request leaves the list and the cache
			// unchanged.
			@Override
			public void onFailure(Object result) {

			}
		};

		app.execute((ApiContext) mActivity, APIs.VIDEO_URL, cb, req);
	}

	private Handler responseHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == -1) {
				final DataManager dataManager = DataManager.getInstance();
				dataManager.open();
				JSONArray section = null;
				String result = msg.getData().getString("RESULT");
				String data = null;
				try {

					// A malformed response returns before anything is saved or redisplayed.
					JSONObject jsonObject = new JSONObject(result);
					// Expects result.data.Promotion to be an array; if parsing fails, nothing is
					// saved.
					section = jsonObject.getJSONObject("result").getJSONObject("data").getJSONArray("Promotion");
					data = section.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}

				String record_id = "";
				// A detached fragment stops here, after parsing and before saving.
				if (getActivity() == null) {
					return false;
				}
				MyGalneVelApplication app = (MyGalneVelApplication) getActivity().getApplicationContext();
				// A record id from the push message wins over the one in the arguments; the
				// literal text "null" counts as no id.
				if (app.getPushMessage() != null && app.getPushMessage().getRecordId() != null
						&& !app.getPushMessage().getRecordId().equalsIgnoreCase("null")) {
					record_id = app.getPushMessage().getRecordId();
				} else {
					if (getArguments().containsKey("record_id")) {
						record_id = getArguments().getString("record_id");
					}
				}

				// The new JSON is saved and then reread through loadVideoData, which reads the
				// holder's data instead when a dialog is shown.
				dataManager.getTabStore().saveTabData(homeTab.get_id(), data);
				loadVideoData();
				// The list is redrawn only while the fragment has a view, since showVideos needs
				// rootView's ListView.
				if (getView() != null && videos != null) {
					showVideos(videos);
				}

				if (record_id != null && record_id.length() > 0) {

					// The record id is compared as an int through Integer.parseInt, so it must be
					// numeric; each video with that id sends a message to open
					// VideoDetailsFragment.
					for (int i = 0; i < videos.size(); i++) {
						if (videos.get(i).getId() == Integer.parseInt(record_id)) {
							Message m = new Message();
							m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
							Bundle bun = new Bundle();
							bun.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
							bun.putParcelable("HOME_TAB_DATA", homeTab);
							bun.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videos.get(i));

							m.obj = bun;
							mActivity.messageHandler.sendMessage(m);
						}
					}
				}

			} else {
				// Every message whose what is not -1 ends in this toast.
				Toast.makeText(mActivity, "No record id found.", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	private void loadVideoData() {
		// While the holder activity shows a dialog, the videos come from its multi-bio data;
		// otherwise they are parsed from the tab's cached JSON.
		if (((HolderActivity) getActivity()).isDialogShown) {
			// get data from containter
			if (mActivity.getMultyBioData() != null) {
				videos = mActivity.getMultyBioData().getVideoDataModels();
			}
		} else {
			DataManager dataManager = DataManager.getInstance();
			dataManager.open();
			JSONArray section = null;
			try {
				// Any exception while reading or parsing leaves videos as it was.
				section = new JSONArray(dataManager.getTabStore().getTabJson(homeTab.get_id()));
				videos = app.getJsonParser().setVideoData(section);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		// Null or empty data shows a non-cancelable alert, but only while the fragment is
		// attached, because the builder needs the activity.
		if (videos == null || videos.size() == 0) {
			if (isAdded()) {
				new AlertDialog.Builder(getActivity()).setTitle(homeTab.getTabCustomName()).setCancelable(false)
						.setMessage(R.string.no_content_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}

		}
	}

	class VideoAdapter extends BaseAdapter {
		Context context;
		int screenWidth;

		public VideoAdapter(Context context) {
			this.context = context;
			// The screen width is read once; thumbnails are requested at that width by half of it,
			// so 1080 gives 1080 by 540.
			screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		}

		public void setVideos(ArrayList<VideoDataModel> _videos) {
			// The given list's elements are copied into filteredVideos, so later changes to the
			// passed list itself do not change the adapter.
			filteredVideos.clear();
			filteredVideos.addAll(_videos);
		}

		@Override
		public int getCount() {
			return filteredVideos.size();
		}

		@Override
		public VideoDataModel getItem(int position) {
			return filteredVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_video, null);
			}

			// When the fragment is detached, recycled rows are returned without binding, since
			// Glide.with needs the fragment attached.
			if (isAdded()) {
				ImageView youtube_play_restrict = convertView.findViewById(R.id.youtube_play_restrict);
				ImageView imageView1 = convertView.findViewById(R.id.video_view1);
				TextView title = convertView.findViewById(R.id.video_title);
				// The overlay icon is picked by connectivity each time a row is bound: the play
				// drawable when online, the restricted drawable when offline.
				if (Utility.isOnline(context)) {
					RequestBuilder<Drawable> requestBuilder = Glide.with(VideosFragment.this).load("");
					requestBuilder.apply(new RequestOptions().placeholder(R.drawable.play_youtube).error(R.drawable.play_youtube)
							.diskCacheStrategy(DiskCacheStrategy.ALL));
					requestBuilder.into(youtube_play_restrict);
				} else {
					RequestBuilder<Drawable> requestBuilder = Glide.with(VideosFragment.this).load("");
					requestBuilder.apply(new RequestOptions().placeholder(R.drawable.restrict_youtube).error(R.drawable.restrict_youtube)
							.diskCacheStrategy(DiskCacheStrategy.ALL));
					requestBuilder.into(youtube_play_restrict);
				}

				String url = getItem(position).getVideoThumbURL();
				// The thumbnail URL is turned into a square thumb URL using the size taken in the
				// constructor.
				url = Utility.getSquareImageThumbPhotoURL(url, screenWidth, screenWidth / 2);
				RequestBuilder<Drawable> requestBuilder = Glide.with(VideosFragment.this).load(url);
				requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
				requestBuilder.into(imageView1);
				title.setText(getItem(position).getVideoTitle());

			}

			return convertView;
		}
	}

	public static void playVideo(VideoDataModel videoDataModel, HolderActivity activity) {
		// facebook videos are not played here
		if (videoDataModel.getVideoSource() != null && videoDataModel.getVideoSource().equalsIgnoreCase("facebook")) {

		} else {
			String videoId = "";
			try {
				// The video id is the "v" query parameter of the video URL and is opened through a
				// vnd.youtube URI in full screen.
				videoId = Utility.getQueryMap(videoDataModel.getVideoURL()).get("v");
				Logger.logInfo("VideosFragment", "YOUTUBE: " + "vnd.youtube:" + videoId);
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
				intent.putExtra("VIDEO_ID", videoId);
				intent.putExtra("force_fullscreen", true);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Message m = new Message();
				m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bun = new Bundle();
				bun.putString("PROPERTY_FRAGMENT_NAME", VideoPlayerFragment.class.getName());
				bun.putString("vedioUrl", videoId);
				m.obj = bun;
				activity.messageHandler.sendMessage(m);
			}
		}
	}

	/**
	 * Shows the given videos in the list
	 */
	protected void showVideos(ArrayList<VideoDataModel> filteredList) {
		ListView listView = rootView.findViewById(R.id.ListView_videos);
		// One adapter is made per view and reused, so later calls only swap its data.
		if (videoAdapter == null) {
			videoAdapter = new VideoAdapter(getActivity());
			listView.setAdapter(videoAdapter);
		}
		videoAdapter.setVideos(filteredList);
		videoAdapter.notifyDataSetChanged();
		// A new listener is set on every call, so click positions index the same list that is on
		// screen, filtered or full.
		listView.setOnItemClickListener(new VideoItemClickListener(filteredList));
	}

	private class VideoItemClickListener implements AdapterView.OnItemClickListener {

		MobAppSettingDataModel settings;
		ArrayList<VideoDataModel> videos;

		public VideoItemClickListener(ArrayList<VideoDataModel> filteredList) {
			this.videos = filteredList;
			// The app settings are read once, when the listener is built.
			settings = app.getJsonParser().getMobappAppSettingDataModel(getActivity());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			VideoDataModel videoDataModel = videos.get(position);
			// With interstitials on, a tap opens the details screen; otherwise the video plays at
			// once.
			if (settings.isVideoInterstitial()) {
				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle b = new Bundle();
				b.putParcelable("HOME_TAB_DATA", homeTab);
				b.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
				b.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoDataModel);
				message.obj = b;
				mActivity.messageHandler.sendMessage(message);
			} else {
				VideosFragment.playVideo(videoDataModel, mActivity);
			}
		}
	}
}
