/*
 * Shows a list of locations that the user can narrow by city or reorder by distance, then routes a
 * tapped location to a screen chosen by the integer lastScreen. onCreate reads the tab data, the
 * location list and lastScreen from saved state or arguments, optionally keeps only loyalty
 * locations, sorts by name and builds the city-to-locations map behind the spinner. initViews
 * wires the nearby switch and the city spinner so that each swaps a fresh LocationAdapter into the
 * recycler. Row taps return through onSelected, which either fetches privileges for a VIP
 * dashboard or hands the activity's message handler a Bundle naming the next fragment. A
 * redemption sends a request whose response is posted to resultHandler, which opens a
 * congratulations screen or shows the server's message.
 */
package app.vip;

import android.content.Context;
import android.content.res.ColorStateList;
import com.galnevel.core.api.ApiContext;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.location.LocationManager2;
import app.loyalty.LoyaltyListFragment;
import app.reservation.ReservationFormFragment;
import app.ui.location.AboutAppFragment;
import app.ui.location.LocationDetailsFragment;
import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.ToastHelper;
import app.wallet.locations.LocationAdapter;
import app.wallet.locations.LocationClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.RedeemedCongratsFragment;
import com.galnevel.zaltavo.ZaltaVoTabsFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationClickListener so that rows of the LocationAdapter built in showLocations call
 * back into onSelected, and PopupMenu.OnMenuItemClickListener for the menu built in
 * createFilterMenu.
 */
public class VipLocationsFragment extends HolderPageFragment
		implements View.OnClickListener, LocationClickListener,
		   Keys, PopupMenu.OnMenuItemClickListener {

	private HomeTabData homeTabData;
	private ArrayList<LocationDataModel> locations;
	/**
	 * Keys are trimmed city names plus the all-cities label, which maps to the full name-sorted
	 * list; built once in onCreate and read by the spinner listener.
	 */
	private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;
	/**
	 * Index 0 is always the all-cities label, followed by the city names sorted
	 * case-insensitively; positions match the spinner adapter's positions one to one.
	 */
	private ArrayList<String> cityNames;
	/**
	 * Set only when location permission is already granted during onCreate; initViews reads it to
	 * decide whether the nearby control is shown and clickable.
	 */
	private boolean hasLocationAccess;
	private AppCompatSpinner citySpinner;
	private RecyclerView locationsRecycler;
	private LocationAdapter locationsAdapter;
	private LinearLayout customAddonView;
	private RelativeLayout nearbyContainer;
	private RelativeLayout cityContainer;
	private SwitchCompat nearbySwitch;
	/**
	 * Paired index by index with thumbColors and trackColors: entry 0 matches the unchecked state
	 * and entry 1 the checked state.
	 */
	private int[][] switchStates;
	private int[] thumbColors;
	private int[] trackColors;
	/**
	 * Selects the behaviour of the whole screen: 1 shows the VIP profile snapshot and dashboard
	 * flow, 0 opens location details, 2 opens reservations, 3 redeems a reward and 4 shows only
	 * loyalty locations and opens the loyalty list.
	 */
	private int lastScreen = 0;
	private ImageView filterButton;
	private PopupMenu filterMenu;
	/**
	 * Milliseconds per second; multiplied by 15 it gives the 15000 ms reservation and redemption
	 * windows, and dividing by it turns a remaining wait back into seconds.
	 */
	private int timeUnitMs = 1000;
	/**
	 * Filled from the REWARD_ID argument and sent in the redemption request, then overwritten with
	 * redeem_id from a successful response.
	 */
	private String rewardId;
	private String offerTitle;
	private String barCode;
	/**
	 * Array index equals the menu item id assigned in createFilterMenu, and onMenuItemClick
	 * switches on that id.
	 */
	private String[] menuTitles = { "Transaction History", "My VIP Profile" };
	/**
	 * Set just before a redemption request so that resultHandler can pass it on to the
	 * congratulations screen.
	 */
	protected String locationName;
	// Handles the redeem response and opens the congratulations screen on success
	private android.os.Handler resultHandler = new android.os.Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

				// The redeem callback uses what -1 for a non-null result; what 0 (null result)
				// matches no case and only reaches the final return.
				case -1:
					Bundle arg = msg.getData();
					String result = arg.getString("RESULT");
					try {
						// Expects an object shaped like {"result": {"status": ..., ...}}; a
						// missing key throws JSONException, which is caught below, so no screen
						// change happens.
						JSONObject mainJSON = new JSONObject(result);
						JSONObject resultObj = mainJSON.getJSONObject("result");
						String status = resultObj.getString("status");
						// The response can arrive after the fragment has left its activity;
						// breaking here skips every fragment-manager and dialog call that needs
						// one.
						if (getActivity() == null) {
							break;
						}
						// Status "1" means success: the current screen is popped first, then the
						// congratulations fragment replaces the root container and is added to the
						// back stack.
						if (status != null && status.equals("1")) {
							mActivity.getSupportFragmentManager().popBackStack();
							FragmentManager manager = getActivity().getSupportFragmentManager();
							rewardId = resultObj.getString("redeem_id");
							offerTitle = resultObj.getJSONObject("reward").getString("title");
							// optString returns an empty string rather than throwing when bar_code
							// is absent, so a reward without a barcode still succeeds.
							barCode = resultObj.optString("bar_code");

							Bundle bundle = new Bundle();
							bundle.putString("REWARD_ID", rewardId);
							bundle.putString("OFFER_TITLE", offerTitle);
							bundle.putString("BAR_CODE", barCode);
							bundle.putString("LOCATION_NAME", locationName);
							// Tab data comes from ZaltaVoTabsFragment's static field, not
							// from this fragment's homeTabData.
							bundle.putParcelable("HOME_TAB_DATA", ZaltaVoTabsFragment.tabData);

							FragmentTransaction transaction = manager.beginTransaction();
							RedeemedCongratsFragment fragInfo = new RedeemedCongratsFragment();
							fragInfo.setArguments(bundle);
							transaction.replace(R.id.rootFrameLayout, fragInfo, "ZaltaVoCongratsActivity");
							transaction.addToBackStack("ZaltaVoCongratsActivity");
							transaction.commit();
						} else {
							String message = resultObj.getString("message");
							Utility.showDialog(getActivity(), ZaltaVoTabsFragment.tabData.getTabCustomName(), message);
							getActivity().getSupportFragmentManager().popBackStack();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
			}
			// Returning true marks every message as handled, whatever its what value.
			return true;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {


		mActivity.navigationController.showTopBar();
		mActivity.navigationController.expandTopBar();

		// Saved state is read first; the null checks below then fill only the fields it did not
		// supply.
		if (null != savedInstanceState) {
			homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
			locations = savedInstanceState.getParcelableArrayList("bundle_location_array");
			lastScreen = savedInstanceState.getInt("bundle_last_screen", 0);
		}

		Bundle args = getArguments();
		if (null != args) {

			if (homeTabData == null) {
				homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
			}
			if (locations == null) {
				locations = getArguments().getParcelableArrayList("bundle_location_array");
			}

			// Whenever arguments exist, homeTabData is reassigned from them here and lastScreen
			// again at the end of this block, so the argument values take precedence over any
			// saved ones.
			homeTabData = getArguments().getParcelable("HOME_TAB_DATA");

			// Present only when the screen is opened for a spend-based reward; rewardId is needed
			// later to build the redeem request.
			if (args.containsKey("REWARD_ID")) {
				rewardId = args.getString("REWARD_ID");
				offerTitle = args.getString("SPEND_LOYALTY_OFFER_TITLE");
			}

			lastScreen = getArguments().getInt("bundle_last_screen", 0);
		}

		// Must run after lastScreen is known, since it filters only when lastScreen is 4, and
		// before the city map is built so that the map holds the filtered list.
		filterLoyaltyLocations();
		locations = sortLocationsByName(locations);
		// Example: Austin A, Boston B and Austin C (already in name order) give all-cities [A, B,
		// C], Austin [A, C] and Boston [B]; trimming makes "Austin " and "Austin" one key.
		locationsByCity = new HashMap<>();
		locationsByCity.put(getString(R.string.label_all_cities), locations);
		for (int i = 0; i < locations.size(); ++i) {
			String cityName = locations.get(i).getCity().trim();
			ArrayList<LocationDataModel> cityLocations;
			if (locationsByCity.containsKey(cityName)) {
				cityLocations = locationsByCity.get(cityName);
			} else {
				cityLocations = new ArrayList<>();
			}
			cityLocations.add(locations.get(i));
			locationsByCity.put(cityName, cityLocations);
		}
		cityNames = new ArrayList<>();
		cityNames.add(getString(R.string.label_all_cities));
		ArrayList<String> tempCityNames = new ArrayList<>(locationsByCity.keySet());
		// The label is already a map key; it is removed so that the sort does not move it out of
		// position 0.
		if (tempCityNames.contains(getString(R.string.label_all_cities))) {
			tempCityNames.remove(getString(R.string.label_all_cities));
		}
		tempCityNames = sortStrings(tempCityNames);
		cityNames.addAll(1, tempCityNames);

		// The location lists are built before the superclass onCreate is called.
		super.onCreate(savedInstanceState);

		// Requests a location fix so that sortByDistance can use the current position; the
		// permission check only reads whether access is already granted.
		LocationManager2.getInstance().requestLocation(mActivity, false);

		if (LocationManager2.getInstance().hasLocationPermission(mActivity)) {
			hasLocationAccess = true;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's own layout parameters are not taken from the
		// container.
		View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_vip_locations, null);
		initViews(root);
		tintSpinner(root);
		return root;
	}

	/**
	 * Order matters: the recycler must exist before setupLastScreen, because addProfileSnapshot
	 * changes its visibility, and before showAllLocations sets its first adapter.
	 */
	private void initViews(final View root) {
		customAddonView = root.findViewById(R.id.wallet_dlg_custom_addon_view);
		LinearLayout linearLayout = root.findViewById(R.id.llLocations);
		nearbyContainer = root.findViewById(R.id.wallet_dlg_nearby_cntnr);
		cityContainer = root.findViewById(R.id.rlCityContainer);
		// Without location access the nearby container keeps its layout visibility and gets no
		// click listener.
		if (hasLocationAccess) {
			nearbyContainer = root.findViewById(R.id.wallet_dlg_nearby_cntnr);
			nearbyContainer.setVisibility(View.VISIBLE);
			nearbyContainer.setOnClickListener(this);
		}
		nearbySwitch = root.findViewById(R.id.wallet_switch_loc);
		setupSwitchTints();
		// Checking sorts by distance and moves the spinner back to all cities; unchecking restores
		// the name-sorted full list.
		nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					nearbySwitch.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
					nearbySwitch.setText("Nearby On");
					showNearbyLocations();
				} else {
					nearbySwitch.setTextColor(ContextCompat.getColor(mActivity, R.color.col_switch_off));
					nearbySwitch.setText("Nearby Off");
					showAllLocations();
				}
			}
		});

		// City selector
		citySpinner = root.findViewById(R.id.wallet_dialog_loc_spinner);
		setupCitySpinner();

		setupRecycler(root);

		setupLastScreen();

		showAllLocations();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.wallet_dlg_nearby_cntnr:
				// Toggling the switch fires its change listener, so a tap on the container acts
				// exactly like a tap on the switch.
				nearbySwitch.setChecked(!nearbySwitch.isChecked());
				break;
			case R.id.wallet_dialog_close:
				break;
		}
	}

	private void tintSpinner(View root) {
		ViewCompat.setBackgroundTintList(citySpinner, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.oranges_500)));
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Works on a clone, so the destination screen gets its own HomeTabData; if cloning fails
		// homeData stays null and is passed on as null.
		UICommandBuilder mCommandBuilder = new UICommandBuilder();
		HomeTabData homeData = null;
		try {
			homeData = homeTabData.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		mCommandBuilder.withHomeTabData(homeData);

		switch (item.getItemId()) {

			case 0:
				mCommandBuilder.withTopBarTitle(menuTitles[0]);
				TabNavigationHelper.sendFragmentMessage(mActivity, mCommandBuilder.getBundle(), VipHistoryFragment.class);
				return true;
			case 1:
				mCommandBuilder.showTopBarRightIcon();
				mCommandBuilder.withTopBarTitle("Profile");
				TabNavigationHelper.sendFragmentMessage(mActivity, mCommandBuilder.getBundle(), VipProfileFragment.class);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Builds the member card from the activity's fan model and adds it above the list through
	 * addCustomView; membership state also decides whether the list controls are shown at all.
	 */
	private void addProfileSnapshot() {

		View view = LayoutInflater.from(mActivity).inflate(R.layout.view_vip_profile_snapshot, null, false);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are in pixels, not dp.
		lp.setMargins(16, 20, 16, 20);

		view.setLayoutParams(lp);


		((TextView) view.findViewById(R.id.view_vip_snapshot_name)).setText(mActivity.getFanModel().getName());

		RequestBuilder<Drawable> req = Glide.with(this).load(mActivity.getFanModel().getPhoto());
		req.apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo));
		req.into(((ImageView) view.findViewById(R.id.view_vip_snapshot_img)));

		RequestBuilder<Drawable> request = Glide.with(this).load(mActivity.getFanModel().getVipGroup().getGroupIcon());
		request.apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo));
		request.into(((ImageView) view.findViewById(R.id.view_vip_snapshot_membership_icn)));

		((TextView) view.findViewById(R.id.view_vip_snapshot_membership)).setText(mActivity.getFanModel().getVipGroup().getName());

		FanModel user = mActivity.getFanModel();
		String startDate = user.getStartDate();
		String endDate = user.getEndDate();
		StringBuilder builder = new StringBuilder();
		// Active example: start and end present gives "Valid from: <start> to: <end>"; start only
		// gives "Valid from: <start>"; no start leaves the text empty.
		if (user.isActiveMember()) {
			if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				builder.append("Valid from: ").append(Utility.convertDate(startDate, "dd MMM yy"));
				builder.append(" to: ").append(Utility.convertDate(endDate, "dd MMM yy"));
			} else {
				if (!SnapTextUtil.isEmpty(startDate)) {
					builder.append("Valid from: ").append(Utility.convertDate(startDate, "dd MMM yy"));
				}
			}
			locationsRecycler.setVisibility(View.VISIBLE);
			nearbyContainer.setVisibility(View.VISIBLE);
			citySpinner.setVisibility(View.VISIBLE);
			cityContainer.setVisibility(View.VISIBLE);
		} else {
			if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				builder.append("Expired on: ").append(Utility.convertDate(endDate, "dd MMM yy"));
			} else {
				builder.append("Expired");
			}
			locationsRecycler.setVisibility(View.GONE);
			nearbyContainer.setVisibility(View.GONE);
			citySpinner.setVisibility(View.GONE);
			cityContainer.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.view_vip_snapshot_membership_status)).setText(builder.toString());
		((TextView) view.findViewById(R.id.view_vip_snapshot_membership_status))
				.setTextColor(ContextCompat.getColor(mActivity, user.isActiveMember() ? R.color.green_700 : R.color.red_700));

		((TextView) view.findViewById(R.id.view_vip_snapshot_phone)).setText(user.getMobileNumber());

		// Tapping the card opens the profile screen with a cloned tab data; if the clone throws,
		// the bundle goes out without tab data.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UICommandBuilder mCommandBuilder = new UICommandBuilder();
				try {
					mCommandBuilder.withHomeTabData(homeTabData.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				TabNavigationHelper.sendFragmentMessage(mActivity, mCommandBuilder.getBundle(), VipProfileFragment.class);
			}
		});

		addCustomView(view);
	}

	/**
	 * Only for lastScreen 4: keeps the locations whose loyalty data list is non-empty, replacing
	 * the contents of locations in place.
	 */
	private void filterLoyaltyLocations() {
		ArrayList<LocationDataModel> locationList = new ArrayList<>();
		if (lastScreen == 4) {
			for (LocationDataModel location : locations) {
				if (location.getLoyalitydatas().size() > 0) {
					locationList.add(location);
				}
			}
			locations.clear();
			locations.addAll(locationList);
		}
	}

	@Override
	protected void updateTopBarImageAndTitleVisibility() {
		super.updateTopBarImageAndTitleVisibility();
	}

	/**
	 * Only lastScreen 1 adds extra UI; the button must be created before the menu, because the
	 * menu is anchored to it.
	 */
	private void setupLastScreen() {
		switch (lastScreen) {
			case 1:
				addProfileSnapshot();

				createFilterButton();
				createFilterMenu(filterButton);

				break;
			default:
				break;
		}
	}

	private void showAllLocations() {
		showLocations(locations);
	}

	/**
	 * sortByDistance returns a sorted copy, so locations keeps its name order for when the switch
	 * is turned off.
	 */
	private void showNearbyLocations() {
		showLocations(sortByDistance(locations));
		// The spinner listener returns early for position 0 while the switch is on, so this reset
		// leaves the distance-sorted list in place.
		citySpinner.setSelection(0);
	}

	private void setupCitySpinner() {
		ArrayAdapter<String> locationSpinnerAdapter = new ArrayAdapter<>(
				mActivity, R.layout.row_simple_spinner_item, cityNames);
		locationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(locationSpinnerAdapter);
		citySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
						// When a city is picked, the switch is turned off first, which makes its
						// listener show the full list; the city list shown next then replaces it.
						if (position == 0 && nearbySwitch.isChecked()) {
							return;
						}
						String cityName = cityNames.get(position);
						// The map lookup uses the same string shown at this spinner position, so
						// every position has a matching entry.
						ArrayList<LocationDataModel> cityLocations = locationsByCity.get(cityName);
						nearbySwitch.setChecked(false);
						showLocations(cityLocations);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
	}

	private void setupSwitchTints() {
		// A negative attribute means "state absent", so the first row matches unchecked;
		// ColorStateList uses the first row that matches.
		switchStates = new int[][]{
				new int[]{-android.R.attr.state_checked},
				new int[]{android.R.attr.state_checked}
		};
		// Thumb is light grey when off and the activity's background colour when on; the track
		// stays light grey in both states.
		thumbColors = new int[]{
				Color.LTGRAY,
				mActivity.getBackgroundColor()
		};
		trackColors = new int[]{
				Color.LTGRAY,
				Color.LTGRAY
		};
		nearbySwitch.setTrackTintList(new ColorStateList(switchStates, trackColors));
		nearbySwitch.setThumbTintList(new ColorStateList(switchStates, thumbColors));
	}

	private void createFilterButton() {
		// A 32 dp square overflow icon placed in the top bar; tapping it opens filterMenu, or
		// shows a toast if the menu has not been built.
		filterButton = new ImageView(mActivity);
		filterButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
		filterButton.setAdjustViewBounds(true);
		filterButton.setLayoutParams(new ViewGroup.LayoutParams(
				AppUtils.dpToPx(32.0F), AppUtils.dpToPx(32.0F)));
		filterButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (filterMenu != null && menuTitles.length > 0) {
					filterMenu.show();
				} else {
					ToastHelper.showShortToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
				}
			}
		});
		mActivity.navigationController.setTopBarImage(filterButton);
	}

	private ArrayList<String> sortStrings(ArrayList<String> strings) {
		// Sorts the given list in place and returns that same list.
		Collections.sort(strings, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs);
			}
		});
		return strings;
	}

	private void setupRecycler(final View root) {
		// This decoration draws nothing itself; on each draw pass it sets the recycler's padding
		// to 16, 8, 16 and 0 pixels (left, top, right, bottom).
		RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {

			int leftPadding = 16;
			int rightPadding = 16;
			int topPadding = 8;

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				parent.setPadding(leftPadding, topPadding, rightPadding, 0);
			}
		};

		locationsRecycler = root.findViewById(R.id.locations_recycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		locationsRecycler.setLayoutManager(linearLayoutManager);
		locationsRecycler.addItemDecoration(dividerItemDecoration);
	}

	/**
	 * Sorts in place, ignoring case, by location name, and returns the same list.
	 */
	private ArrayList<LocationDataModel> sortLocationsByName(ArrayList<LocationDataModel> locations) {
		Collections.sort(locations, new Comparator<LocationDataModel>() {
			@Override
			public int compare(LocationDataModel lhs, LocationDataModel rhs) {
				return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
			}
		});
		return locations;
	}

	private void createFilterMenu(View view) {
		filterMenu = new PopupMenu(view.getContext(), view);
		try {
			for (int i = 0; i < menuTitles.length; ++i) {
				String item = menuTitles[i];
				// Group, id and order are all the array index, which is what onMenuItemClick
				// switches on.
				filterMenu.getMenu().add(i, i, i, item).setActionView(view);
			}
		} catch (Exception e) {
			// A failure while adding items is only logged, and the click listener below is
			// attached either way.
			e.printStackTrace();
		}
		filterMenu.setOnMenuItemClickListener(VipLocationsFragment.this);
	}

	/**
	 * Copies first so the caller's list is not reordered; the distance is computed afresh for both
	 * sides of every comparison, sorting nearest first.
	 */
	protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locations) {
		ArrayList<LocationDataModel> modifiedList = new ArrayList<>();
		modifiedList.addAll(locations);
		Collections.sort(modifiedList, new Comparator<LocationDataModel>() {
			@Override
			public int compare(LocationDataModel lhs, LocationDataModel rhs) {
				return Double.valueOf(lhs.calculateDistanceFromCurLoc()).compareTo(Double.valueOf(rhs.calculateDistanceFromCurLoc()));
			}
		});

		return modifiedList;
	}

	/**
	 * A new adapter is made for each list shown, with this fragment as its click listener.
	 */
	private void showLocations(ArrayList<LocationDataModel> locations) {
		locationsAdapter = new LocationAdapter(mActivity, locations, this);
		locationsRecycler.setAdapter(locationsAdapter);
	}

	/**
	 * A null view hides the container instead of adding anything to it.
	 */
	public void addCustomView(View view) {
		if (view != null) {
			customAddonView.addView(view);
		} else {
			customAddonView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelected(final Object object) {
		final LocationDataModel locationDataModel = (LocationDataModel) object;

		// lastScreen 1 stores the chosen location in VipRepository, then opens the dashboard only
		// after privileges load; nothing happens if the fetch fails.
		if (lastScreen == 1) {
			VipRepository.setLocation(locationDataModel);
			VipRepository.fetchPrivileges(mActivity,
					locationDataModel.getId() + "", mActivity.getFanId(), new ResultCallback() {
				@Override
				public void onSuccess(Object result) {
					launchLocationScreen(VipDashboardFragment.class, locationDataModel.getId() + "", homeTabData.getTabCustomName());
				}

				@Override
				public void onFailure(Object error) {

				}
			});
			// The tracking event is sent right after the fetch starts, whatever its outcome, and
			// location_name carries the location's city.
			Map<String, String> params = new HashMap<>();
			params.put("membership_id", mActivity.getFanId());
			params.put("location_id", locationDataModel.getId() + "");
			params.put("location_name", locationDataModel.getCity());
			Tracker.getInstance(mActivity).trackWithDefaults("Membership Location Selected", params);
			return;
		}

		// Values outside 0, 2, 3 and 4 are ignored, so the tap does nothing.
		switch (lastScreen) {
			case 0:
			case 2:
			case 3:
			case 4:
				handleLocationSelection(locationDataModel);
				break;
		}
	}

	/**
	 * location_id is always set; the title and the cloned tab data are added only if the clone
	 * succeeds.
	 */
	private void launchLocationScreen(Class className, String locationId, String title) {
		UICommandBuilder mCommandBuilder = new UICommandBuilder();
		mCommandBuilder.putString("location_id", locationId);
		HomeTabData tabData = null;
		try {
			tabData = homeTabData.clone();
			mCommandBuilder.withTopBarTitle(title);
			mCommandBuilder.withHomeTabData(tabData);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		TabNavigationHelper.sendFragmentMessage(mActivity, mCommandBuilder.getBundle(), className);
	}

	private void handleLocationSelection(LocationDataModel locationDataModel) {
		getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		final Message detailsMessage = new Message();
		// The activity's message handler reads arg1 as the action and obj as a Bundle whose
		// PROPERTY_FRAGMENT_NAME names the fragment to open.
		detailsMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

		//GOTO LOCATION DETAILS
		Bundle mLocationDetailsBundle = new Bundle();
		mLocationDetailsBundle.putParcelable("LOCATION_DATA_MODEL", locationDataModel);
		switch (lastScreen) {
			case 0:
				mLocationDetailsBundle.putParcelable("LOCATION_DATA_MODEL", locationDataModel);

				// An app-level flag chooses between the about-app screen and the location details
				// screen.
				if (mActivity.app.useAboutAppForLocations()) {
					mLocationDetailsBundle.putString("PROPERTY_FRAGMENT_NAME", AboutAppFragment.class.getName());

				} else {
					mLocationDetailsBundle.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragment.class.getName());
				}

				mLocationDetailsBundle.putParcelable("HOME_TAB_DATA", homeTabData);
				detailsMessage.obj = mLocationDetailsBundle;
				mActivity.messageHandler.sendMessage(detailsMessage);
				break;
			case 2:
				double timeToWait = app.getLastReservationTime();
				// When Utility.isClickValid rejects the last reservation time for the 15000 ms
				// window, a toast shows the remaining wait and no screen opens.
				if (!Utility.isClickValid(timeToWait, timeUnitMs * 15)) {
					// Remaining wait, in seconds, before another reservation is allowed
					double timeInFuture = timeToWait + (timeUnitMs * 15);
					double timeInMs = timeInFuture - System.currentTimeMillis();
					// Example: last reservation at T and now T + 6000 gives 15000 - 6000 = 9000
					// ms, so 9 seconds; the cast to int drops any fraction before "$$$" is
					// replaced.
					double waitTime = timeInMs / timeUnitMs;
					String message = app.getString(R.string.toast_reservation_blocker);
					message = message.replace("$$$", String.valueOf((int) waitTime));
					ToastHelper.showLongToast(mActivity, message);
					return;
				}
				// Users who are not logged in are sent to the login section and the reservation
				// form is not opened.
				if (!UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
				} else {
					mLocationDetailsBundle.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());

					mLocationDetailsBundle.putParcelable("HOME_TAB_DATA", homeTabData);
					detailsMessage.obj = mLocationDetailsBundle;
					mActivity.messageHandler.sendMessage(detailsMessage);
				}
				break;
			case 4: {
				if (UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
					mLocationDetailsBundle.putString("PROPERTY_FRAGMENT_NAME", LoyaltyListFragment.class.getName());
					// The loyalty list receives an empty POSITION list, this location's id as
					// POSITION2, and Flag set to true.
					mLocationDetailsBundle.putParcelableArrayList("POSITION", new ArrayList<>());
					mLocationDetailsBundle.putInt("POSITION2", locationDataModel.getId());
					mLocationDetailsBundle.putBoolean("Flag", true);
					mLocationDetailsBundle.putParcelable("HOME_TAB_DATA", homeTabData);
					detailsMessage.obj = mLocationDetailsBundle;
					mActivity.messageHandler.sendMessage(detailsMessage);
				} else {
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
				}
			}
			break;
			case 3:
				double timeToWiat = app.getLastRedemptionTime();
				// Same 15 second window as reservations, measured against the last redemption time
				// and using the redemption message.
				if (!Utility.isClickValid(timeToWiat, timeUnitMs * 15)) {
					// Remaining wait, in seconds, before another redemption is allowed
					double timeInFuture = timeToWiat + (timeUnitMs * 15);
					double timeInMs = timeInFuture - System.currentTimeMillis();
					double waitTime = timeInMs / timeUnitMs;
					String message = app.getString(R.string.toast_redemption_blocker);
					message = message.replace("$$$", String.valueOf((int) waitTime));
					ToastHelper.showLongToast(mActivity, message);
					return;

				} else {
					// Example: name "Cafe" with branch "North" gives "Cafe, North"; an empty
					// branch gives just "Cafe".
					this.locationName = TextUtils.isEmpty(locationDataModel.getBranch()) ? locationDataModel.getName()
							: locationDataModel.getName() + ", " + locationDataModel.getBranch();
					String fanId = mActivity.getFanId();
					// The request is sent only when the device is online and a non-empty fan id
					// exists; otherwise a no-internet toast appears, even when only the fan id is
					// missing.
					if (Utility.isOnline(getActivity()) && fanId != null && !fanId.isEmpty()) {
						// The fan id is appended straight onto the API constant, followed by the
						// app id, device id, the stored rewardId and the location id.
						String redeemPoints = APIs.REDEEM_REWARD_SPEND_BASED_LOYALTY + fanId
								+ "&mobapp_id=" + app.getAppId()
								+ "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity)
								+ "&reward_id=" + rewardId
								+ "&location_id=" + locationDataModel.getId();
						ResultCallback callBack = new ResultCallback() {
							@Override
							public void onSuccess(Object object) {
								if (resultHandler != null) {
									Message message = new Message();
									// A null result becomes what 0, which resultHandler ignores;
									// any other result is passed as its toString under "RESULT".
									if (object == null) {
										message.what = 0;
									} else {
										message.what = -1;
										Bundle bundle = new Bundle();
										bundle.putString("RESULT", object.toString());
										message.setData(bundle);
									}
									Map<String, String> params = new HashMap<>();
									// String.valueOf turns a null result into "null", so the event
									// is tracked either way.
									params.put("result", String.valueOf(object));
									Tracker.getInstance(mActivity).trackWithDefaults("Redeem Points", params);
									resultHandler.sendMessage(message);
								}
							}

							@Override
							public void onFailure(Object object) {

							}
						};

						// The activity is cast to ApiContext, so the hosting activity must
						// implement that interface.
						app.execute((ApiContext) mActivity, redeemPoints, callBack, null);

					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves exactly the keys onCreate reads back from saved state.
		outState.putParcelable("HOME_TAB_DATA", homeTabData);
		// The location list saved is the one from the arguments, not the field, so onCreate
		// filters, sorts and groups it again on restore.
		outState.putParcelableArrayList("bundle_location_array", getArguments().getParcelableArrayList("bundle_location_array"));
		outState.putInt("bundle_last_screen", lastScreen);
		super.onSaveInstanceState(outState);
	}

}
