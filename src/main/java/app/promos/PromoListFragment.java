/*
 * Lists the promotions of one home tab with a text search, and opens a chosen one in
 * PromoDetailFragment through the host activity's message handler. loadPromotions reads the data
 * from the local tab store, or from the host activity's bio data when its dialog flag is set.
 * fetchPromotions requests fresh data from the server and posts the raw JSON to handler. handler
 * saves the Promotion array into the tab store and reloads the list. If a record id from the
 * arguments or from a push message matches a promotion, handler opens that promotion directly.
 * allPromos holds the full list and shownPromos holds what the adapter displays. A search swaps in
 * a filtered list, and clearing the search points shownPromos back at allPromos. A fetch runs in
 * onCreate when a record_id argument exists, and in onResume when the GCM flag, connectivity and a
 * push message are all present.
 */
package app.promos;

import android.app.Activity;
import com.galnevel.core.api.ApiContext;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.widget.ProgressBar;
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
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoListFragment extends HolderPageFragment {

	private View fragmentView;
	private PromoAdapter adapter;
	private EditText searchEdit;
	/**
	 * The list bound to the adapter. It is either the same object as allPromos or a search result
	 * list.
	 */
	private ArrayList<PromotionDataModel> shownPromos;

	/**
	 * The full list parsed from storage. It stays null if nothing was ever loaded.
	 */
	private ArrayList<PromotionDataModel> allPromos;

	private ListView listView = null;
	private HomeTabData tab;
	/**
	 * Id of a promotion to open automatically after a fetch. It comes from the record_id argument
	 * or a push message, and it is parsed as an int when compared.
	 */
	private String recordId;

	// Stores the fetched promotions and opens the requested record if it is listed
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// what == -1 marks a successful fetch carrying JSON under RESULT. Any other value
			// shows a toast instead; fetchPromotions sends 0 for a null result.
			if (msg.what == -1) {
				DataManager manager = DataManager.getInstance();
				manager.open();
				Bundle data = msg.getData();
				String result = data.getString("RESULT");
				String promos = null;
				try {
					// Expects result.data.Promotion in the response. On a parse error promos stays
					// null and nothing is stored.
					JSONObject json = new JSONObject(result).getJSONObject("result")
							.getJSONObject("data");
					promos = json.getJSONArray("Promotion").toString();
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// A push message's record id replaces the one from the arguments, unless it is
				// null or the text "null".
				MyGalneVelApplication appObj = (MyGalneVelApplication) mActivity
						.getApplicationContext();
				if (appObj.getPushMessage() != null
						&& appObj.getPushMessage().getRecordId() != null
						&& !appObj.getPushMessage().getRecordId().equalsIgnoreCase("null")) {
					recordId = appObj.getPushMessage().getRecordId();
				}
				// The array is stored under the tab id as a string, so the loadPromotions call
				// below reads it back as the tab's JSON.
				if (promos != null) {
					manager.getTabStore().saveTabData(String.valueOf(tab.get_id()), promos);
				}
				// Storage is written before this check, so a fetch that finishes after the
				// fragment is detached still updates the cache. Only the UI work is skipped.
				if (getActivity() == null) {
					return false;
				}
				loadPromotions();
				// If loading yielded null, shownPromos keeps its previous list.
				if (allPromos != null) {
					shownPromos = allPromos;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Every promotion whose id equals the record id sends an open message. For
				// example, with record id "7", the item with id 7 sends one message naming
				// PromoDetailFragment, with the tab and that promotion. recordId is not cleared
				// here, so it stays set for later fetches.
				if (recordId != null && recordId.length() > 0) {

					for (int i = 0; i < shownPromos.size(); i++) {

						if (shownPromos.get(i).getId() == Integer
								.parseInt(recordId)) {
							Message m = new Message();
							m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
							Bundle b = new Bundle();
							b.putParcelable("HOME_TAB_DATA", tab);
							b.putString("PROPERTY_FRAGMENT_NAME",
									PromoDetailFragment.class.getName());
							b.putParcelable(
									"DATA_BUNDLE_PROMOS_DETAILS",
									shownPromos.get(i));
							m.obj = b;
							((HolderActivity) getActivity()).messageHandler
									.sendMessage(m);
						}
					}

				}
			} else {
				Toast.makeText(mActivity, "No record id found.",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	private void initUI() {
		listView = fragmentView.findViewById(R.id.promos_list);
		// After the assignment below, both fields point at the same list, so the adapter starts
		// out showing the full list.
		if (this.allPromos == null) {
			allPromos = new ArrayList<PromotionDataModel>();
		}
		if (shownPromos == null) {
			shownPromos = new ArrayList<PromotionDataModel>();
		}
		shownPromos = allPromos;
		adapter = new PromoAdapter();
		listView.setAdapter(adapter);
		// The search bar is hidden when there are fewer than five promotions. For example, 4 hides
		// it and 5 keeps it. refreshList runs in both cases.
		if (shownPromos.size() < 5) {
			((LinearLayout) fragmentView
					.findViewById(R.id.LinearLayout_searchParent))
					.setVisibility(View.GONE);
			refreshList();
		} else {

			refreshList();
		}
		searchEdit = fragmentView.findViewById(R.id.EditText_search);
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						boolean flag = false;
						// Only the IME_NULL action id runs a search. Other actions return false,
						// so the system's default handling applies.
						if (actionId == EditorInfo.IME_NULL) {
							InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
									.getSystemService(
											Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(
									searchEdit.getWindowToken(), 0);

							ArrayList<PromotionDataModel> name = new ArrayList<PromotionDataModel>();

							ArrayList<PromotionDataModel> shortName = new ArrayList<PromotionDataModel>();

							ArrayList<PromotionDataModel> searchList = new ArrayList<PromotionDataModel>();

							String searchKey = searchEdit.getText().toString()
									.trim();
							// A query that is empty after trimming restores the full list.
							if (searchKey.length() == 0) {

								shownPromos = allPromos;
								refreshList();
								flag = true;
							} else {
								Logger.logInfo(
										getClass()
												.getSimpleName(),
										"Query : " + searchKey);

								// Filters the list currently shown, not allPromos, so each search
								// narrows the previous result. Searching "sale" and then "summer"
								// keeps only titles containing both words. Matching is a
								// case-insensitive substring test on the trimmed title, in the
								// default locale.
								for (int i = 0; i < shownPromos.size(); i++) {
									if (shownPromos
											.get(i)
											.getTitle()
											.trim()
											.toLowerCase(Locale.getDefault())
											.contains(
													searchKey
															.trim()
															.toLowerCase(
																	Locale.getDefault()))) {

										name.add(shownPromos.get(i));
									} else if (shownPromos
											.get(i)
											.getTitle()
											.trim()
											.toLowerCase(Locale.getDefault())
											.contains(
													searchKey
															.trim()
															.toLowerCase(
																	Locale.getDefault()))) {
										shortName.add(shownPromos.get(i));
									}
								}

								// Combines the matches into searchList, with the entries from name
								// placed first.
								searchList.addAll(name);
								searchList.addAll(name.size(), shortName);

								// When nothing matches, shownPromos is left unchanged and a toast
								// is shown. The event is reported as handled either way.
								if (searchList.size() == 0) {
									Toast.makeText(getActivity(),
											R.string.no_match_found,
											Toast.LENGTH_SHORT).show();

								} else {

									shownPromos = searchList;
									refreshList();
								}
								flag = true;

							}
						}
						return flag;

					}

				});

		((ImageView) fragmentView.findViewById(R.id.ImageView_searchClose))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Both branches reset shownPromos to allPromos and notify the adapter. The
						// keyboard is hidden and the text cleared only when there was text.
						if (searchEdit.getText().toString().trim().length() > 0) {
							InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
									.getSystemService(
											Activity.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(
									searchEdit.getWindowToken(), 0);
							searchEdit.setText("");
							shownPromos = allPromos;
							adapter.notifyDataSetChanged();
						} else {
							shownPromos = allPromos;
							adapter.notifyDataSetChanged();
						}

					}
				});
	}

	/**
	 * Notifies the adapter and installs the selector and item click listener again; each call
	 * replaces the previous listener. The listener reads shownPromos at click time, so a position
	 * always maps to the list currently shown.
	 */
	private void refreshList() {
		adapter.notifyDataSetChanged();
		listView.setSelector(R.drawable.event_cel_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message m = new Message();
				m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle b = new Bundle();
                b.putParcelable("HOME_TAB_DATA", tab);
				b.putString("PROPERTY_FRAGMENT_NAME",
						PromoDetailFragment.class.getName());
				// position indexes shownPromos, the same list the adapter's getItem uses.
				b.putParcelable("DATA_BUNDLE_PROMOS_DETAILS",
						shownPromos.get(position));
				m.obj = b;
				((HolderActivity) getActivity()).messageHandler.sendMessage(m);

			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A record_id argument sets recordId and starts a network fetch before the view exists.
		// The handler later opens the matching promotion.
		Bundle argument = getArguments();
		if (argument != null) {
			tab = argument.getParcelable("HOME_TAB_DATA");
			if (getArguments().containsKey("record_id")) {
				recordId = getArguments().getString("record_id");
				fetchPromotions();
			}
		}
		// Loads cached data synchronously so that initUI has a list in onCreateView.
		// loadPromotions casts getActivity(), so the fragment must already be attached here.
		loadPromotions();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.promos_fragment, null);
		// tab must be non-null here, so HOME_TAB_DATA is required.
		mActivity.setBackgroundImage(tab.get_id(),
				(ImageView) fragmentView.findViewById(R.id.ivBackground));
		initUI();
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard before the view is torn down. searchEdit is null if the view was
		// never built.
		if (searchEdit != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shownPromos == null) {
			shownPromos = new ArrayList<PromotionDataModel>();
		}
		
		MyGalneVelApplication appObj = (MyGalneVelApplication) getActivity()
				.getApplicationContext();
		// sIsFromGCM acts as a one-shot static flag. It is cleared on every resume whether or not
		// a fetch ran, so only the first resume after it is set can trigger a refresh.
		if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())
				&& appObj.getPushMessage() != null) {
			fetchPromotions();
		}
		AppConstants.sIsFromGCM = false;
	}

	private void fetchPromotions() {
		com.galnevel.core.api.RequestBuilder params = new com.galnevel.core.api.RequestBuilder();

		// The request is keyed by the tab id.
		params.addParam("apptab_id", tab.get_id());
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object results) {
                String promos = results.toString();
                // Results are posted to handler, whose looper is that of the thread that
                // constructed the fragment. The parsing and list updates therefore run there, not
                // in the callback.
                if (handler != null) {
                    Message msg = new Message();
                    if (promos == null) {
                        msg.what = 0;
                    } else {
                        msg.what = -1;
                        Bundle data = new Bundle();
                        data.putString("RESULT", promos);
                        msg.setData(data);
                    }
                    handler.sendMessage(msg);
                }

            }

            // Failures send no message, so the list keeps its cached data.
            @Override
            public void onFailure(Object error) {

            }
        };

        // mActivity is cast to ApiContext, so the host activity must implement it.
        app.execute((ApiContext) mActivity, APIs.PROMOS_URL,
                resultCallback, params);
	}

	private void loadPromotions() {
		// When the host activity's isDialogShown flag is set, promotions come from getMultyBioData
		// instead of the tab store. If that returns null, allPromos keeps its old value.
		if (((HolderActivity) getActivity()).isDialogShown) {
			if (((HolderActivity) getActivity()).getMultyBioData() != null)
				allPromos = ((HolderActivity) getActivity()).getMultyBioData()
						.getPromotionDataModels();
		} else {
			DataManager manager = DataManager.getInstance();
			manager.open();
			try {

				// Parses the tab's stored JSON array text with the app's JSON parser. Any
				// exception, including a missing or malformed entry, is printed and leaves
				// allPromos unchanged.
				allPromos = app.getJsonParser()
						.setPromotionData(
								new JSONArray(manager.getTabStore().getTabJson(
										tab.get_id())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A non-cancellable "no content" alert is shown only while the fragment is added and not
		// being removed.
		if (allPromos == null && isAdded() && !isRemoving()) {

			new AlertDialog.Builder(getActivity())
					.setTitle(tab.getTabCustomName())
					.setCancelable(false)
					.setMessage(R.string.no_content_found)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Reads shownPromos directly, so assigning a new list to that field and calling
	 * notifyDataSetChanged is enough to change the rows.
	 */
	class PromoAdapter extends BaseAdapter {
		/**
		 * Holds the holder of the row being bound and is reassigned on each getView call.
		 */
		ViewHolder h;

		@Override
		public int getCount() {

			return shownPromos.size();
		}

		@Override
		public PromotionDataModel getItem(int position) {

			return shownPromos.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so item clicks rely on the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.promo_list_item, null);
				h = new ViewHolder();
				h.thumb = convertView
						.findViewById(R.id.ImageView_promoThumb);
				h.title = convertView
						.findViewById(R.id.TextView_promoTitle);
				h.content = convertView
						.findViewById(R.id.TextView_promoContent);
				h.progress = convertView
						.findViewById(R.id.menu_image_ProgressBar);

				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			// getImg() must be non-null because it is trimmed. A blank URL shows the app icon;
			// otherwise a 60x60 thumbnail is loaded, with no_image_logo shown while loading and on
			// error.
			String photoURL = getItem(position).getImg().trim();
			if (SnapTextUtil.isEmpty(photoURL)) {
				h.thumb.setImageResource(R.drawable.icon);
			} else {

				String thumbImagephotourl = Utility
						.getSquareImageThumbPhotoURL(photoURL, 60, 60);

                RequestBuilder<Drawable> _request = Glide.with(PromoListFragment.this).load(thumbImagephotourl);

                _request.apply(
                        new RequestOptions()
                                .placeholder(R.drawable.no_image_logo)
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL));

                _request.into(h.thumb);

			}
			h.title.setText(getItem(position).getTitle());
			h.content.setText(Html.fromHtml(getItem(position).getContent()));
			// Rows alternate backgrounds by position parity: even positions get dark gray and odd
			// positions light gray. For example, position 3 gives 3 % 2 = 1, which is light gray.
			int[] colors = { R.drawable.dark_gray_bg,
					R.drawable.light_gray_bg };
			int colorPos = position % colors.length;
			// An OutOfMemoryError while setting the background is caught and printed, and the row
			// is still returned.
			try {
				convertView.setBackgroundResource(colors[colorPos]);
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches the row's subviews in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView thumb;
			TextView title;
			TextView content;
			ProgressBar progress;
		}
	}

}
