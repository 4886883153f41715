/*
 * Loads one tab's stored JSON on a background task into category groups and shows their members in
 * an expandable list, optionally behind a horizontal category strip when a per-tab preference
 * enables the "3-level" layout. LoadBioTask writes norvavexGroups and the flat members list off
 * the main thread, while setMembers and copyMembers lock on the fragment so search filtering
 * always reads a consistent snapshot. Typing in the search field replaces the groups with flat
 * "****" groups of matches, and clearing it restores the category view. Tapping a member loads its
 * bio from the local database or the server, depending on a stored version. It then fills a
 * details panel, lists the member's tabs, and asks the activity to open a TestWeb child fragment.
 */
package com.galnevel.sections.norvavex;

import android.app.AlertDialog;
import com.galnevel.core.api.ApiContext;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;
import app.config.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Registers itself as a back stack listener in onResume so it can reset the member tab highlight
 * when a TestWeb fragment ends up on top.
 */
public class NorvavexFragment extends HolderPageFragment implements
		FragmentManager.OnBackStackChangedListener {
	private static final String TAG = NorvavexFragment.class.getSimpleName();
	/**
	 * Read from the "HOME_TAB_DATA" argument. Its id keys the layout preference, the stored tab
	 * JSON and the navigator item, so every lifecycle method assumes it is set.
	 */
	private HomeTabData tabData;
	/**
	 * Top-level categories parsed by LoadBioTask. They stay null until the task or
	 * refreshNorvavexList assigns them, and become an empty list when parsing fails.
	 */
	private ArrayList<MultibiocategoryDataModel> norvavexGroups;
	/**
	 * Flat list of members gathered from norvavexGroups by setMembers. It is read only through
	 * copyMembers so filtering never iterates it while the background task rebuilds it.
	 */
	private ArrayList<MultyBioDataModel> members;
	private RecyclerView tabRecycler;
	private GroupAdapter groupAdapter;
	private TabAdapter tabAdapter;
	private RecyclerView bioTabRecycler;
	private ExpandableListView expandableList;
	private View rootView;
	private EditText searchField;
	private boolean searchActive;
	/**
	 * The true default is replaced in onCreate by the stored preference, which itself defaults to
	 * false.
	 */
	private boolean is3Level = true;
	private CategoryTabAdapter categoryAdapter = null;
	/**
	 * Debounce flag for onBackStackChanged. It is false while a delayed check is pending, so
	 * bursts of back stack changes run only one check.
	 */
	private boolean updatePending = true;
	/**
	 * Index into CategoryTabAdapter.categories. It is kept on the fragment so the chosen category
	 * is reselected when the view is rebuilt or a search is cleared.
	 */
	private int selectedCategoryIndex=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			tabData = args.getParcelable("HOME_TAB_DATA");
			// members is only created when arguments exist, and setMembers calls clear on it, so
			// arguments are required here.
			members = new ArrayList<>();
		}
		// The key is "is_3_level_norvavex" followed by the tab id. A missing entry means the
		// two-level layout.
		SharedPreferences mPrefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		boolean val = mPrefs.getBoolean("is_3_level_norvavex" + tabData.get_id(), false);
		Logger.logWarning("is3Level", "" + val);
		is3Level = val;

			// The adapters must exist before the task starts, because LoadBioTask.onPostExecute
			// hands the parsed groups to either categoryAdapter or groupAdapter.
			tabAdapter = new TabAdapter();
			categoryAdapter = new CategoryTabAdapter();
		groupAdapter = new GroupAdapter();
		// From Honeycomb on, the task runs on the shared pool in Utility; older versions use the
		// default execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new LoadBioTask().executeOnExecutor(Utility.threadPoolExecutor);
		} else {
			new LoadBioTask().execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Highlights the navigator entry whose id matches this tab.
		mActivity.navigationController.selectNavigatorItem(tabData.get_id());

			rootView = inflater.inflate(R.layout.new_norvavex_decider_layout,
					null);
		expandableList = rootView.findViewById(R.id.team_expandable_list);

			tabRecycler = rootView.findViewById(R.id.tabRecycleView);

		// The clear-search icon starts hidden. SearchTextWatcher shows it once the field holds
		// text.
		ImageView im_delete = rootView.findViewById(R.id.im_delete);
		im_delete.setColorFilter(Color.DKGRAY);
		rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);

		// In 3-level mode the strip lists top-level categories and the list shows the chosen
		// category's contents. Otherwise the strip is hidden and the top-level groups go straight
		// into the list.
		if (is3Level) {
			tabRecycler.setVisibility(View.VISIBLE);
				LinearLayoutManager layout = new LinearLayoutManager(mActivity);
				layout.setOrientation(LinearLayoutManager.HORIZONTAL);
				tabRecycler.setLayoutManager(layout);
				// This shade is replaced further down by one derived from the top bar theme color.
				tabRecycler.setBackgroundColor(Utility.getNearestColor(Color.RED, 0.7));


				tabRecycler.setAdapter(categoryAdapter);
		} else {
			tabRecycler.setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.im_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetSearch();
					}
				});
		searchField = rootView.findViewById(R.id.searchField);
		searchField.addTextChangedListener(new SearchTextWatcher());
		// Text and underline tint both use the activity's background color.
		searchField.setTextColor(ColorStateList.valueOf(mActivity.getBackgroundColor()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			searchField.setBackgroundTintList(ColorStateList.valueOf(mActivity.getBackgroundColor()));
		}

		expandableList.setAdapter(groupAdapter);
		// Gives the list accordion behaviour: expanding one group collapses the others. "****"
		// groups are skipped, so a flat member list stays open next to any category.
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				int len = groupAdapter.getGroupCount();
				for (int i = 0; i < len; i++)
				{
					if (i != groupPosition && groupAdapter.isExpandableGroup(i))
					{
						expandableList.collapseGroup(i);
					}
				}
			}
		});

		// Hides the soft keyboard whenever the search field loses focus.
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		// filterMembers and selectCategory both put the "****" group last. Expanding it after each
		// change shows those members without a tap. An empty adapter is skipped.
		groupAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (groupAdapter.getGroupCount() > 0 && groupAdapter.getGroup(groupAdapter.getGroupCount() - 1).getCategoryName().equalsIgnoreCase("****")) {
					expandableList.expandGroup(groupAdapter.getGroupCount() - 1);
				}
			}
		});
		// The theme stores the color as hex without a leading '#'. Color.parseColor throws
		// IllegalArgumentException if the value is not a valid color.
		int colorCode = Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color());

		rootView.findViewById(R.id.searchBox).setBackgroundColor(colorCode);

		tabRecycler.setBackgroundColor(Utility.getNearestColor(colorCode, 0.7));



		// If the task has already finished, for example when the view is rebuilt from the back
		// stack, this reapplies the parsed groups. Otherwise it only seeds an empty list for the
		// task to replace.
		refreshNorvavexList();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onResume.
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		Logger.logInfo(TAG, "onDestroyView: is called");

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Removing before adding keeps a single registration across repeated resumes.
		getFragmentManager().removeOnBackStackChangedListener(this);
		getFragmentManager().addOnBackStackChangedListener(this);

		super.onResume();
	}

	/**
	 * Expects an object shaped as {"result":{"norvavex":{...}}}. Returns null when the JSON is
	 * malformed or either key is missing.
	 */
	private MultyBioDataModel parseBio(String bioJson) {
		final JSONObject Jobject;
		try {
			Jobject = (JSONObject) new JSONTokener(bioJson).nextValue();
			JSONObject resultObj = Jobject.getJSONObject("result");
			// The unwrapped "norvavex" object is converted by the application's JSON parser.
			return app.getJsonParser().getNorvavexObject(
					resultObj.getJSONObject("norvavex"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Called after a category tap. It closes every real category group and leaves "****" groups
	 * open, unlike the expand listener, which spares the group being expanded.
	 */
	private void collapseExpandedGroups() {
		int len = groupAdapter.getGroupCount();
		for (int i = 0; i < len; i++)
		{
			if (groupAdapter.isExpandableGroup(i))
			{
				expandableList.collapseGroup(i);
			}
		}
	}

	/**
	 * Scrolls the strip to the saved index. After 300 ms, once the strip has laid out at least one
	 * child, it reselects that category, which rebuilds groupAdapter's contents. It does nothing
	 * before the view exists.
	 */
	private void scrollToSelectedCategory() {
		if (tabRecycler == null) return;
		tabRecycler.getLayoutManager()
				.scrollToPosition(selectedCategoryIndex);
		tabRecycler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tabRecycler.getChildCount() > 0) {
					categoryAdapter.selectCategory(selectedCategoryIndex);
				}
			}
		},300);

	}

	/**
	 * Shows already parsed groups in whichever layout is active and always rebuilds the flat
	 * member list afterwards. Categories are only pushed into the strip when it is empty, so a
	 * repeat call just reselects the saved category.
	 */
	private void refreshNorvavexList() {

		if (norvavexGroups != null)
		{
			if (is3Level) {
				if (categoryAdapter.getItemCount() == 0) {
					categoryAdapter.setCategories(norvavexGroups);
					scrollToSelectedCategory();
				}else {
					scrollToSelectedCategory();
				}
			} else {
				groupAdapter.setGroups(norvavexGroups);
			}
		} else {
			norvavexGroups = new ArrayList<MultibiocategoryDataModel>();
		}

		setMembers(norvavexGroups);
	}

	// Matches are added in batches of ten, each under a flat "****" group.
	public void filterMembers( String text) {
		groupAdapter.clearGroups();
		Logger.logDebug("updateNorvavex" , "start :"+System.currentTimeMillis());
		if (text != null && !text.isEmpty()) {
			ArrayList<MultyBioDataModel> memberList = new ArrayList<MultyBioDataModel>();
			for (MultyBioDataModel member : copyMembers()) {
				if (member.getRole().toLowerCase().contains(text.toLowerCase()) ||
						member.getName().toLowerCase().contains(text.toLowerCase())) {
					memberList.add(member);
				}

				// A batch is flushed once it reaches ten entries. For example, 23 matches produce
				// groups of 10, 10 and then 3 from the final step below.
				if (memberList.size()>9){
					// The group gets its own list because memberList is cleared and reused for the
					// next batch.
					ArrayList<MultyBioDataModel> m = new ArrayList<MultyBioDataModel>();
					m.addAll(memberList);
					MultibiocategoryDataModel md = new MultibiocategoryDataModel(
							0,
							Integer.parseInt(app
									.getAppId()), null, null);
					md.setCategoryName("****");
					md.setMultybiodata(m);
					ArrayList<MultibiocategoryDataModel> l = new ArrayList<MultibiocategoryDataModel>();
					l.add(md);
					groupAdapter.addGroups(l);
					memberList.clear();
				}
			}
			Logger.logDebug("updateNorvavex" , "start 2:"+System.currentTimeMillis());

			// The remainder is always added, even when empty. A query with no matches therefore
			// yields one empty "****" group, and getChildView hides its member list.
			MultibiocategoryDataModel md = new MultibiocategoryDataModel(
					0,
					Integer.parseInt(app
							.getAppId()), null, null);
			md.setCategoryName("****");
			md.setMultybiodata(memberList);
			ArrayList<MultibiocategoryDataModel> l = new ArrayList<MultibiocategoryDataModel>();
			l.add(md);
			groupAdapter.addGroups(l);
			Logger.logDebug("updateNorvavex" , "start 3:"+System.currentTimeMillis());

		} else {
			// This always holds in this branch, so null or empty text always resets the search.
			if (TextUtils.isEmpty(text))
				resetSearch();
		}
		Logger.logDebug("updateNorvavex" , "end :"+System.currentTimeMillis());
	}

	@Override
	public void onBackStackChanged() {
		// The first change posts a check 400 ms later, and later changes are ignored until that
		// check sets the flag back. The no-argument Handler posts to the looper of the thread
		// delivering the callback.
		if(updatePending) {
			updatePending = false;
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {

					boolean isLastTabTestWeb = false;

					try {
						List<Fragment> frags = new ArrayList<>();
						// Null entries in the support fragment list are dropped, so "last" means
						// the most recently listed live fragment.
						for (Fragment frag : mActivity.getSupportFragmentManager().getFragments()) {
							if (frag != null) {
								frags.add(frag);
							}
						}
						if (frags.size() > 0 &&
								frags.get(frags.size() - 1).getClass().getName().equalsIgnoreCase(TestWeb.class.getName())) {
							isLastTabTestWeb = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// When a TestWeb page is on top, the member tab strip goes back to its first
					// tab and scrolls to the start.
					if(isLastTabTestWeb) {
						tabAdapter.selectedTab = 0;
						tabAdapter.notifyDataSetChanged();
						if (bioTabRecycler != null)
							bioTabRecycler.scrollToPosition(0);
					}
					updatePending = true;
				}
			}, 400);
		}
	}

	/**
	 * Restores the unfiltered view. In 3-level mode the strip only reappears, and the category is
	 * only reselected, once the strip has laid out items. The two-level mode puts the full
	 * top-level groups back.
	 */
	public void resetSearch() {
		Logger.logDebug("resetNorvavex" , "start");
		if (is3Level) {
			if (tabRecycler.getChildCount() > 0) {
				tabRecycler.setVisibility(View.VISIBLE);
				scrollToSelectedCategory();
			}
		} else {
			tabRecycler.setVisibility(View.GONE);
			groupAdapter.setGroups(norvavexGroups);
		}

		rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);
		// Setting empty text fires SearchTextWatcher, which calls filterMembers and then
		// resetSearch again. The field is empty on that second pass, so the chain stops there.
		if (!TextUtils.isEmpty(searchField.getText())) {
			searchField.setText("");
		}
		Logger.logDebug("resetNorvavex" , "end");
	}

	/**
	 * Reads the current remote version string from preferences under the application's version
	 * key, defaulting to "0". A cached bio is used only when its stored version equals that
	 * number. For example, a stored 5 against a remote 7 triggers a download. Any exception,
	 * including a non-numeric version, is printed and the tap does nothing further.
	 */
	private void loadMemberBio(MultyBioDataModel member) {
		DataManager dataManager = DataManager.getInstance();
		try {
			dataManager.open();
			long versionFromRemote =
					Long.parseLong(mActivity.getSharedPreferences("GALNEVEL_APP_DATA",
							0).getString(((MyGalneVelApplication) mActivity.getApplicationContext())
							.getVersionKey(), "0"));

			if (dataManager.getBioTable()
					.hasBio(member.getId())) {
				Logger.logVerbose(TAG, "fetchSavedBio: Mbio found...verifying...");
				long dbVersion = dataManager.getBioTable()
						.getBioVersion(member.getId());
				if (dbVersion != versionFromRemote) {
					Logger.logVerbose(TAG, "fetchSavedBio: Mbio dbVersion > " + dbVersion
							+ "currentVersion > " + versionFromRemote);
					Logger.logVerbose(TAG, "fetchSavedBio: Mbio updating...");
					fetchBioFromServer(member, versionFromRemote);
				} else {
					Logger.logVerbose(TAG, "fetchSavedBio: Mbio already latest...");
					String savedBio = dataManager.getBioTable()
							.getBioJson(member.getId());
					Logger.logVerbose(TAG, "fetchSavedBio: loading Mbio from DB :" + savedBio);
					showMemberDetails(parseBio(savedBio));
				}

			} else {
				Logger.logVerbose(TAG, "fetchSavedBio: Mbio not found...downloading...");
				fetchBioFromServer(member, versionFromRemote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success the response is parsed and shown first, and only then saved with the version
	 * passed in. The next loadMemberBio for this member then finds a matching version and reads
	 * from the database. An unparseable response or a failed call shows the load-failed dialog and
	 * stores nothing.
	 */
	private void fetchBioFromServer(final MultyBioDataModel member, final long versionFromRemote) {
		ResultCallback apiResultCallback = new ResultCallback() {

			@Override
			public void onSuccess(Object data) {
				MultyBioDataModel resultMember = parseBio(data.toString());
				if (resultMember != null) {
					showMemberDetails(resultMember);

					Logger.logVerbose(TAG, "fetchBioFromServer : SAVING Mbio in DB...");
					DataManager dataManager = DataManager.getInstance();
					dataManager.open();
					dataManager.getBioTable()
							.saveBio(member.getId(), data.toString(),
									String.valueOf(versionFromRemote));

					Logger.logVerbose(TAG, "fetchBioFromServer : SAVING Mbio success");

				} else {
					Utility.showDialog(mActivity,
							mActivity.getString(R.string.app_name),
							mActivity.getString(R.string.dialog_content_load_failed));
				}
			}

			@Override
			public void onFailure(Object error) {
				Utility.showDialog(
						mActivity,
						mActivity.getString(R.string.app_name),
						mActivity.getString(R.string.dialog_content_load_failed));
			}
		};
		Logger.logVerbose(TAG, "Calling API for MBIO");
		com.galnevel.core.api.RequestBuilder requestParams = new com.galnevel.core.api.RequestBuilder();
		requestParams.setDebug(false);
		requestParams.setProgressMessage("Loading...");
		// The request carries the member id as "norvavex_id".
		requestParams.addParam("norvavex_id", member.getId() + "");
		// The activity is cast to ApiContext, so a host activity that does not implement it fails
		// with ClassCastException.
		app.execute((ApiContext) mActivity, APIs.GET_NORVAVEX_DETAILS,
				apiResultCallback, requestParams);
	}

	/**
	 * Called from the background task and from the main thread, so it locks on the fragment like
	 * copyMembers. In 3-level mode it takes each category's direct members plus those of its
	 * immediate inner categories. Deeper levels are not visited. For example, a category with 2
	 * direct members and one inner category of 3 adds 5 entries. Duplicates are kept.
	 */
	public synchronized void setMembers(ArrayList<MultibiocategoryDataModel> groups) {
		members.clear();

		if (is3Level) {
			for (MultibiocategoryDataModel multibiocategoryDataModel : groups) {
				members.addAll(multibiocategoryDataModel.getMultybiodata());
				for (MultibiocategoryDataModel innerCategory : multibiocategoryDataModel.getMultybiocategorydata()) {
					members.addAll(innerCategory.getMultybiodata());
				}
			}
		} else
			for (MultibiocategoryDataModel c : groups) {
				members.addAll(c.getMultybiodata());
			}
	}

	/**
	 * Returns a new list made under the same lock, so callers can iterate while setMembers runs.
	 */
	private synchronized ArrayList<MultyBioDataModel> copyMembers() {
		return new ArrayList<MultyBioDataModel>(members);
	}

	/**
	 * Shifts the strip so the centre of v lands at the strip's centre. For example, with a 1000 px
	 * wide strip, scrollX 0 and v at left 1200 and width 200, scrollPos is 1300 and the strip
	 * scrolls by 1300 - 0 - 500 = 800.
	 */
	private void scrollToView(RecyclerView sv, View v) {
		int scrX = sv.getScrollX();
		int screenWidth = sv.getWidth() / 2;
		int scrollPos = v.getLeft() + (v.getWidth() / 2);
		sv.smoothScrollBy(scrollPos - scrX - screenWidth, 0);
	}

	/**
	 * Works on views in the activity layout, not rootView. The first of the member's stored tabs
	 * becomes the opened TestWeb page, so tabs.get(0) throws IndexOutOfBoundsException if the
	 * member has none. The function ends with resetSearch, so opening a member also clears any
	 * active search.
	 */
	public void showMemberDetails(final MultyBioDataModel member) {
		View parent = mActivity.findViewById(R.id.bio_details);
		// Tapping the details row shows the member's name and role in a dialog.
		mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.showDialog(mActivity, member.getName(),
								member.getRole());
					}
				});
		int colorCode = Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color());

		int textColorCode = Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color());

		parent.setBackgroundColor(colorCode);
		parent.setVisibility(View.VISIBLE);

		bioTabRecycler = mActivity.findViewById(R.id.bioTabRecycleView);
		bioTabRecycler.setBackgroundColor(Utility.getNearestColor(colorCode,0.7));
		android.support.v7.widget.LinearLayoutManager tabLayout = new android.support.v7.widget.LinearLayoutManager(mActivity);
		DataManager dataManager = DataManager.getInstance();
		dataManager.open();
		ArrayList<HomeTabData> tabs = dataManager
				.getTabStore().getTabsForMember(member);

		// Asks the activity, through its message handler, to open a TestWeb child fragment for the
		// first tab with the member attached as a parcelable.
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
		UICommandBuilder uiBuilder = new UICommandBuilder();
		uiBuilder.withTopBarTitle(tabs.get(0).getTabCustomName());
		uiBuilder
				.withPropertyFragmentName(TestWeb.class.getName());
		uiBuilder.withHomeTabData(tabs.get(0));
		uiBuilder.hideMenuIcon();
		uiBuilder.putParcelable("DATA_BUNDLE_TEAM_MEMBER", member);
		message.obj = uiBuilder.getBundle();
		mActivity.messageHandler.sendMessage(message);
		tabLayout.setOrientation(LinearLayoutManager.HORIZONTAL);

		// The same tab list also fills the horizontal strip under the details panel. Selection
		// changes there are handled by TabAdapter.
		tabAdapter.setTabs(tabs);
		bioTabRecycler.setLayoutManager(tabLayout);
		bioTabRecycler.setAdapter(tabAdapter);
		tabAdapter.notifyDataSetChanged();
		((TextView) mActivity.findViewById(R.id.tv_title)).setText(member
				.getName());

		((TextView) mActivity.findViewById(R.id.tv_description)).setText(member
				.getRole());

		ImageView icon = mActivity.findViewById(R.id.memberImage);
		((TextView) mActivity.findViewById(R.id.tv_title)).setTextColor(textColorCode);
		((TextView) mActivity.findViewById(R.id.tv_description)).setTextColor(textColorCode);

		// A thumbnail counts as present only if it is non-null, not the literal "null" and not
		// blank.
		if (member.getImgThumb() != null
				&& !member.getImgThumb().equalsIgnoreCase("null")
				&& !member.getImgThumb().trim().isEmpty()) {
			String imgUrl = "" + member.getImgThumb();
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openMemberPhoto(member);
				}
			});
			// The icon view is reused across members, so the tint applied on the no-image path
			// below has to be removed before a real picture loads.
			icon.clearColorFilter();
			RequestBuilder<Drawable> builder = Glide.with(icon).load(imgUrl);
			builder.apply(new RequestOptions()
					.error(R.drawable.no_image_logo).placeholder(
							R.drawable.no_image_logo));
			// Both callbacks only log and return false, so Glide still applies its own
			// placeholder, error drawable and result.
			builder.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					Logger.logInfo(TAG, "onLoadFailed: error"  + e);
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
						dataSource, boolean isFirstResource) {
					Logger.logInfo(TAG, "onResourceReady: ");
					return false;
				}
			});
			builder.into(icon);
		} else {
			// Without a picture, the icon is tinted with the theme text color, gets a request
			// configured with the no-image drawable as placeholder and error, and loses its click
			// listener.
			icon.setColorFilter(textColorCode);

			RequestBuilder<Drawable> builder = Glide.with(this).load("");
			builder.apply(new RequestOptions()
					.error(R.drawable.no_image_logo).placeholder(
							R.drawable.no_image_logo));
			builder.into(icon);
			icon.setOnClickListener(null);
		}

		resetSearch();
	}

	/**
	 * Opens the gallery on a one-item list built from the member's large and thumbnail images,
	 * with the role as caption and position 0.
	 */
	private void openMemberPhoto(final MultyBioDataModel mx) {

		PhotoDataModel data = new PhotoDataModel();
		data.setLargeImg(mx.getImg());
		data.setThumbImg(mx.getImgThumb());
		data.setCaption(mx.getRole());

		ArrayList<PhotoDataModel> photos = new ArrayList();
		photos.add(data);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
		bundle.putInt("POSITION", 0);
		bundle.putParcelable("HOME_TAB_DATA", tabData);
		bundle.putString("heading", tabData.getTabCustomName());
		TabNavigationHelper.sendFragmentMessage(mActivity, bundle,
				PhotoGalleryFragment.class);
	}

	class SearchTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit refilters from scratch. The strip is hidden while text is present and only
			// comes back on empty text in 3-level mode.
			searchActive = true;
			Logger.logInfo(SearchTextWatcher.class.getSimpleName(), s.toString());
			filterMembers(s.toString());
			if (s.length() > 0) {
				rootView.findViewById(R.id.im_delete).setVisibility(
						View.VISIBLE);
				tabRecycler.setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);
				if (is3Level)
					tabRecycler.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Every group has exactly one child, and that child view is a RecyclerView of members. Real
	 * categories use a horizontal card list, and "****" groups use a vertical row list.
	 */
	class GroupAdapter extends BaseExpandableListAdapter
	{
		ArrayList<MultibiocategoryDataModel> groups = new ArrayList<MultibiocategoryDataModel>();
		@Override
		public int getGroupCount() {
return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		// A group named "****" holds a flat member list and is never collapsed.
		public boolean isExpandableGroup(int groupPosition) {
			return !getGroup(groupPosition).getCategoryName().equalsIgnoreCase("****");
		}

		@Override
		public MultibiocategoryDataModel getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		/**
		 * If the group has inner categories, only the first inner category's members are returned.
		 * Otherwise the group's own members are returned. For example, a group with inner
		 * categories X and Y shows only X's members.
		 */
		@Override
		public ArrayList<MultyBioDataModel> getChild(int groupPosition, int childPosition) {
			if (groups.get(groupPosition).getMultybiocategorydata().size()>0)
			return groups.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata();
			else
				return groups.get(groupPosition).getMultybiodata();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// childPosition is always 0, so this reduces to groupPosition * 100.
			return groupPosition*100+childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.new_norvavex_decider_list_group_single_item,
						null);

			}
			// The name is always set. The image is loaded only when the group has an image value;
			// otherwise the placeholder is shown.
			TextView tvName = convertView
					.findViewById(R.id.tv_name);
			tvName.setText(getGroup(groupPosition).getCategoryName());
			ImageView team_image = convertView
					.findViewById(R.id.icon);
			if (getGroup(groupPosition).getImg() != null
					&& !getGroup(groupPosition).getImg().equalsIgnoreCase("null")
					) {

				String imageUrl = "" + getGroup(groupPosition).getImg();

				RequestBuilder<Drawable> builder = Glide.with(NorvavexFragment.this)
						.load(imageUrl);
				builder.apply(new RequestOptions()
						.error(R.drawable.no_image_logo).placeholder(
								R.drawable.no_image_logo));
				builder.into(team_image);
			} else {
				Glide.with(NorvavexFragment.this).clear(team_image);
				team_image.setImageResource(R.drawable.no_image_logo);
			}
			// Rotates the arrow by 90 degrees while the group is open. The view may be recycled,
			// so both states are set explicitly.
			if (isExpanded) {
				convertView.findViewById(R.id.im_expandarrow).setRotation(90f);
			} else {
				convertView.findViewById(R.id.im_expandarrow).setRotation(0f);
			}

			convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);

			// The header row is hidden for "****" groups, so their members appear without a
			// category heading.
			if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase("****")) {
				convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(
						mActivity,
						R.layout.new_norvavex_decider_vertical_child_list_layout,
						null);
			}
			 RecyclerView memberRecycleView = convertView
					.findViewById(R.id.memberRecycleView);
			// A fresh adapter and layout manager are created on every bind. An empty member list
			// hides the recycler instead.
			if (getChild(groupPosition,childPosition).size() > 0) {

				if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase("****")) {
					LinearLayoutManager memberLayoutManager = new LinearLayoutManager(
							mActivity);
					memberLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
					memberRecycleView
							.setLayoutManager(memberLayoutManager);
					SpecialMemberAdapter adapter = new SpecialMemberAdapter(getChild(groupPosition,childPosition));
					memberRecycleView.setAdapter(adapter);
				} else {
					LinearLayoutManager memberLayoutManager = new LinearLayoutManager(
							mActivity);
					memberLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
					memberRecycleView
							.setLayoutManager(memberLayoutManager);
					MemberAdapter adapter = new MemberAdapter(getChild(groupPosition,childPosition));
					memberRecycleView.setAdapter(adapter);
				}

				memberRecycleView.setVisibility(View.VISIBLE);
			} else {
				memberRecycleView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ignored while the fragment is not attached. The search field is revealed, never hidden,
		 * when it is currently gone and the first group has more than five direct members. For
		 * example, six members show it.
		 */
		void setGroups(List<MultibiocategoryDataModel> multibiocategoryDataModels
		) {
			if (isAdded()) {
				groups.clear();
				if (searchField != null && searchField.getVisibility() == View.GONE && !multibiocategoryDataModels.isEmpty() && multibiocategoryDataModels.get(0).getMultybiodata().size() > 5)
					searchField.setVisibility(View.VISIBLE);
				groups.addAll(multibiocategoryDataModels);
				notifyDataSetChanged();
			}
		}

		/**
		 * Appends without the attachment check. Each call notifies, so the observer expands the
		 * last "****" group after every batch from filterMembers.
		 */
		void addGroups(
				List<MultibiocategoryDataModel> multibiocategoryDataModels
		) {
			groups.addAll(multibiocategoryDataModels);
			Logger.logDebug("size*", " " + groups.size());
			notifyDataSetChanged();
		}

		void clearGroups() {
			groups.clear();
			notifyDataSetChanged();
		}

		/**
		 * Horizontal member cards. A missing thumbnail hides the image view, and a tap loads that
		 * member's bio.
		 */
		class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
			ArrayList<MultyBioDataModel> members;

			MemberAdapter(ArrayList<MultyBioDataModel> data) {
				members = data;
			}

			@Override public void onBindViewHolder(MemberViewHolder holder, int position) {
				holder.bind(members.get(position));
			}

			@Override public int getItemCount() {
				return members.size();
			}

			@Override public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = View.inflate(
						mActivity,
						R.layout.new_norvavex_decider_member_layout,
						null);
				return new MemberViewHolder(view);
			}

			class MemberViewHolder extends RecyclerView.ViewHolder {
				TextView nameView;
				TextView rollView;

				public MemberViewHolder(View itemView) {
					super(itemView);
					nameView = itemView
							.findViewById(R.id.tv_name);
					rollView = itemView
							.findViewById(R.id.tv_roll);
				}

				void bind(final MultyBioDataModel member) {
					nameView.setText(member.getName());
					rollView.setText(member.getRole());

					ImageView team_image = itemView
							.findViewById(R.id.icon);

					if (member.getImgThumb() != null
							&& !member.getImgThumb().equalsIgnoreCase("null") && !member
							.getImgThumb().trim().isEmpty()) {
						String imageUrl = ""
								+ member.getImgThumb();
						team_image.setVisibility(View.VISIBLE);
						RequestBuilder<Drawable> builder = Glide.with(NorvavexFragment.this)
								.load(imageUrl);
						builder.apply(new RequestOptions()
								.error(R.drawable.no_image_logo).placeholder(
										R.drawable.no_image_logo));
						builder.into(team_image);
					} else {
						team_image.setVisibility(View.GONE);
					}
					itemView.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View view) {
							loadMemberBio(member);
						}
					});
				}
			}
		}

		/**
		 * Vertical rows for flat "****" lists. They reuse the group item layout with its separator
		 * shown and its arrow tinted gray.
		 */
		class SpecialMemberAdapter extends RecyclerView.Adapter<SpecialMemberAdapter.SpecialMemberViewHolder> {
			ArrayList<MultyBioDataModel> members;

			SpecialMemberAdapter(ArrayList<MultyBioDataModel> data) {
				members = data;
			}

			@Override public void onBindViewHolder(SpecialMemberViewHolder holder, int position) {
				holder.bind(members.get(position));
			}

			@Override public int getItemCount() {
				return members.size();
			}

			@Override public SpecialMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_norvavex_decider_list_group_single_item, parent, false);
				return new SpecialMemberViewHolder(view);
			}

			class SpecialMemberViewHolder extends RecyclerView.ViewHolder {
				TextView nameView;
				TextView rollView;

				public SpecialMemberViewHolder(View itemView) {
					super(itemView);
					nameView = itemView
							.findViewById(R.id.tv_name);
					rollView = itemView
							.findViewById(R.id.tv_roll);
					itemView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
					((ImageView)itemView.findViewById(R.id.im_expandarrow)).setColorFilter(Color.GRAY);
				}

				void bind(final MultyBioDataModel member) {
					nameView.setText(member.getName());
					rollView.setText(member.getRole());

					// Images here are cached on disk with no placeholder. Without a thumbnail, the
					// pending request is cleared and the drawable removed, so a recycled row does
					// not keep another member's picture.
					if (member.getImgThumb() != null
							&& !member.getImgThumb().equalsIgnoreCase("null")) {
						String imageUrl = ""
								+ member.getImgThumb();
						ImageView team_image = itemView
								.findViewById(R.id.icon);
						RequestBuilder<Drawable> builder = Glide.with(NorvavexFragment.this)
								.load(imageUrl);
						builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
						builder.into(team_image);
					} else {
						ImageView team_image = itemView
								.findViewById(R.id.icon);
						Glide.with(NorvavexFragment.this).clear(team_image);
						team_image.setImageDrawable(null);
					}

					itemView.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View view) {
							loadMemberBio(member);
						}
					});
				}
			}
		}
	}


	/**
	 * Shows progress before starting, then reads and parses the tab's stored JSON in the
	 * background and pushes the result into the active layout on the main thread.
	 */
	private class LoadBioTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			try {
				// Progress is hidden 2000 ms after completion. Any exception from posting, for
				// example with no root view yet, is printed and ignored.
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
							mActivity.hideProgress(null);
					}
				}, 2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

				// A null or empty result shows a non-cancelable dialog titled with the tab name.
				// The empty list is still handed to the adapters below.
				if (norvavexGroups == null
						|| norvavexGroups.size() == 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(tabData.getTabCustomName())
							.setCancelable(false)
							.setMessage(R.string.no_content_found)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

				}

				if (norvavexGroups == null) {
					norvavexGroups = new ArrayList<MultibiocategoryDataModel>();
				}
				else
				{
					// Mirrors refreshNorvavexList, but always resets the strip's categories,
					// because the parsed data has just changed.
					if (is3Level) {
						categoryAdapter.setCategories(norvavexGroups);
						scrollToSelectedCategory();
					} else {
						groupAdapter.setGroups(norvavexGroups);
					}
				}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
				mActivity.hideProgress(null);
		}

		@Override
		protected void onPreExecute() {
			mActivity.showProgress(null);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

				DataManager dataManager = DataManager.getInstance();
				dataManager.open();
				try {
					// The tab store's JSON for this tab id is parsed into top-level categories.
					JSONArray norvavexData = new JSONArray(
							dataManager
									.getTabStore()
									.getTabJson(
											tabData.get_id()));

					norvavexGroups = app
							.getJsonParser()
							.setMultiBiocategoryData(norvavexData);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (norvavexGroups == null) {
						norvavexGroups = new ArrayList<MultibiocategoryDataModel>();
					}
					setMembers(norvavexGroups);
				}



			return null;
		}
	}

	/**
	 * Strip of the selected member's tabs. The entry at selectedTab is drawn bold and underlined
	 * in the theme text color. onBackStackChanged resets it to 0.
	 */
	class TabAdapter extends
			RecyclerView.Adapter<TabAdapter.TabViewHolder> {
		int selectedTab = 0;
		List<HomeTabData> tabs = new ArrayList<>();

		public TabAdapter() {

		}

		public void setTabs(List<HomeTabData> tabs) {
			this.tabs.clear();
			this.tabs.addAll(tabs);
			notifyDataSetChanged();
		}

		public HomeTabData getTab(int pos){
			return tabs.get(pos);
		}

		class TabViewHolder extends RecyclerView.ViewHolder {
			View.OnClickListener clickListener;
			HomeTabData tab = null;
			TextView nameView;

			public TabViewHolder(View itemView) {
				super(itemView);
				nameView = itemView
						.findViewById(R.id.row_urbar_item_name);
			}

			public void bind(final TabAdapter adapter, final int position) {

				Logger.logInfo(TabViewHolder.class.getSimpleName(), "bind at" + position + adapter.getTab(position).getTabCustomName());
				nameView.setText(adapter.getTab(position).getTabCustomName());
				((TextView)itemView
						.findViewById(R.id.row_urbar_item_name)).setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
				if (selectedTab == position) {
					((TextView)itemView
							.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.BOLD);
					this.itemView.findViewById(R.id.underline)
							.setBackgroundColor(Color.parseColor("#" +
									app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
				} else {
					((TextView)itemView
							.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.NORMAL);
					this.itemView.findViewById(R.id.underline)
							.setBackgroundColor(Color.TRANSPARENT);
				}

				// A tap records the new selection and marks the tab to clear the stack up to
				// TestWeb. It then asks the activity to open that tab and redraws the strip to
				// move the highlight. After 50 ms it centres the tapped item.
				clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.logInfo(this.getClass().getSimpleName(), "selected postion is ?" + position);
						TabViewHolder viewHolder = TabViewHolder.this;
						viewHolder.getTabAdapter().selectedTab = position;
						viewHolder.tab = adapter.getTab(selectedTab);

						Message message = new Message();
						message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
						// tab is the same object just assigned to viewHolder.tab, so the
						// clear-stack settings travel with the tab sent below.
						tab.setClearStack(true);
						tab.setClearUptoFragment(TestWeb.class.getName());
						UICommandBuilder uiBuilder = new UICommandBuilder();
						uiBuilder.hideMenuIcon();
						uiBuilder.withHomeTabData(viewHolder.tab);
						// Pending transactions on the activity's framework fragment manager run
						// before the open request is queued.
						mActivity.getFragmentManager().executePendingTransactions();
						message.obj = uiBuilder.getBundle();
						mActivity.messageHandler.sendMessage(message);
						adapter.notifyDataSetChanged();
						bioTabRecycler.postDelayed(new Runnable() {
							@Override public void run() {
								scrollToView(bioTabRecycler, itemView);
							}
						}, 50);


					}
				};
				itemView.setOnClickListener(clickListener);
			}

			final TabAdapter getTabAdapter() {
				return TabAdapter.this;
			}
		}

		@Override
		public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_norvavex_member_detail_tab_item, parent, false);
			return new TabViewHolder(v);
		}

		@Override
		public void onBindViewHolder(TabViewHolder holder, int position) {
			holder.bind(this, position);
		}

		@Override
		public int getItemCount() {
			return tabs.size();
		}
	}

	/**
	 * Strip of top-level categories used in 3-level mode. The highlighted entry follows the
	 * fragment's selectedCategoryIndex.
	 */
	class CategoryTabAdapter extends
			RecyclerView.Adapter<CategoryTabAdapter.CategoryViewHolder> {
		ArrayList<MultibiocategoryDataModel> categories = new ArrayList<>();

		@Override
		public void onBindViewHolder(CategoryViewHolder holder, int position) {
			holder.bind(position);
		}

		class CategoryViewHolder extends RecyclerView.ViewHolder
		{
			TextView label;

			public CategoryViewHolder(View itemView) {
				super(itemView);
				label= itemView.findViewById(R.id.row_urbar_item_name);
			}

			void bind(final int position) {
				label.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
				label.setTag(position);
				if (selectedCategoryIndex == position) {
					label.setTypeface(null, Typeface.BOLD);
					itemView.findViewById(R.id.underline)
							.setBackgroundColor(Color.parseColor("#" +
									app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
				} else {
					label.setTypeface(null, Typeface.NORMAL);
					itemView.findViewById(R.id.underline)
							.setBackgroundColor(Color.TRANSPARENT);
				}

				label.setText(categories.get(position).getCategoryName());

				// A tap rebuilds the list for that category. After 30 ms it centres the tapped
				// label and collapses every real category group.
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						selectCategory(position);
						tabRecycler.postDelayed(new Runnable() {
							@Override public void run() {
								scrollToView(tabRecycler, v);
								collapseExpandedGroups();
							}
						}, 30);


					}
				});
			}
		}

		/**
		 * Builds the list shown for one category: its inner categories first, then a "****" group
		 * of its direct members, added only when there are any. For example, inner categories X
		 * and Y with 4 direct members give [X, Y, ****(4)]. The observer then expands that last
		 * group. position must be inside categories.
		 */
		public void selectCategory(int position) {
			selectedCategoryIndex = position;
			ArrayList<MultibiocategoryDataModel> list = new ArrayList<>();
			ArrayList<MultyBioDataModel> directMembers = new ArrayList<>();
			directMembers.addAll(categories.get(position).getMultybiodata());
			MultibiocategoryDataModel md = new MultibiocategoryDataModel(
					0,
					Integer.parseInt(app
							.getAppId()), null, null);
			md.setCategoryName("****");
			md.setMultybiodata(directMembers);
			list.addAll(categories.get(position).getMultybiocategorydata());
			if (md.getMultybiodata().size()>0)
				list.add(md);
			groupAdapter.setGroups(list);
			// Rebinds the strip so the bold text and underline move to the new selection.
			categoryAdapter.notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}

		/**
		 * Replaces all categories. Callers pick the selection separately through selectCategory or
		 * scrollToSelectedCategory.
		 */
		void setCategories(List<MultibiocategoryDataModel> c) {
			categories.clear();
			categories.addAll(c);
			notifyDataSetChanged();

		}

		@Override
		public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = View.inflate(mActivity,
					R.layout.new_norvavex_tab_item, null);
			return new CategoryViewHolder(v);
		}
	}
}
