/*
 * Lets the user choose an outlet for a delivery, pickup or dine-in catalog order, then opens the
 * catalog at that outlet. onCreate reads the order type, tab data and any dine-in table from the
 * arguments or saved state. onCreateView builds the list and either restores a saved order-later
 * slot (delivery) or loads locations directly. After loadLocations gets the server's matching
 * locations from fetchLocations, updateOrderLaterVisibility, updateLocationState (which also
 * groups by city and fills the list) and updateViewState decide which ViewFlipper child and
 * message appear. List taps, buttons, QR scans and the table dialog all end in selectLocation,
 * while shared preferences carry the order-later slot, the cached delivery slots and the
 * openMenuDirectly flag between these steps.
 */
package com.galnevel.sections.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.util.DateUtils2;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.location.FusedLocationProvider;
import app.location.LocationManager2;

import com.customlibs.quick_response_code.CaptureActivity;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ResponseObjectData;
import app.decor.ItemSpacingDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.sections.catalog.entity.orderlater.PojoSlots;
import com.galnevel.sections.catalog.entity.orderlater.SlotsData;
import com.galnevel.sections.catalog.slots.SlotPickerDialog;
import com.galnevel.sections.brisavio.entity.outletTableList.PojoOutletTableList;
import com.galnevel.sections.brisavio.entity.outletTableList.Table;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectionFragment extends HolderPageFragment implements View.OnClickListener {

	/**
	 * Child 0 holds the state message panel (address prompt, closed, best outlet, no store), child
	 * 1 the location list and child 2 the dine-in QR scan panel; updateViewState picks which one
	 * is displayed.
	 */
	private ViewFlipper rootFlipper;

	private LocationListAdapter locationAdapter;

	/**
	 * Keyed by trimmed city name plus the localized "all" label; groupLocationsByCity rebuilds it
	 * on every load, with the "all" key first pointing at the locations list itself.
	 */
	private HashMap<String, List<LocationDataModel>> locationsByCity;

	/**
	 * Key into locationsByCity for the list currently shown; set by setupCitySpinner, the city
	 * dialog and resetSearch, and read by the search action.
	 */
	private String selectedCity;
	private LinearLayout cityFilterParent;

	private EditText searchField;
	private ImageView searchCloseIcon;
	private View checkTimingView;
	private AppCompatButton seeMenuButton;
	private AppCompatButton laterButton;
	private AppCompatButton scanButton;
	private LinearLayout deliveryTimeLayout;
	private AppCompatButton continueButton;
	private TextView deliveryTimeText;
	private View timeAddressParent;
	private View addressLayout;
	private TextView detectedAddressText;
	private RecyclerView locationsList;
	/**
	 * Decides which request fetchLocations sends, which per-type distance sortByDistance compares
	 * and which per-type store_open flag parseLocations writes.
	 */
	private CatalogFacade.OrderType orderType;
	/**
	 * Only ever set to true by updateOrderLaterVisibility, the slot picker and a malformed
	 * delivery response; only a non-200 delivery response sets it back to false.
	 */
	private boolean orderLaterAvailable = false;
	/**
	 * The chosen later slot, mirrored in the preference keys is_order_later, delivery_date and
	 * delivery_time; deliveryDate is kept as "yyyy-MM-dd", the format updateDeliveryTimeText
	 * parses.
	 */
	private boolean orderLater = false;
	private String deliveryDate;
	private String deliveryTime;
	private HomeTabData homeTabData;
	private List<LocationDataModel> locations;
	CurrentDeliveryAddressData deliveryAddress;
	private ArrayList<String> cityNames;
	/**
	 * Set by initDeliveryOrder when a non-empty cart still fits a saved slot for today, then
	 * replaced by the server's is_valid_cart on each delivery response.
	 */
	private boolean validCart = false;
	private SharedPreferences preferences;
	private LocationDataModel selectedLocation;
	/**
	 * Copied from the openMenuDirectly preference (default true) in onCreateView; loadLocations
	 * and fetchLocations write false to the preference after an automatic open, which only later
	 * instances read.
	 */
	private boolean openMenuDirectly = true;

	/**
	 * These four flags are recomputed by updateLocationState on every load and read by
	 * updateViewState and shouldOpenMenuDirectly.
	 */
	private boolean singleLocation;
	private boolean noLocations;
	private boolean bestLocation;
	private boolean storeOpen;
	/**
	 * Filled from result.available_location_id by parseLocations and sent as location_id when
	 * delivery slots are fetched; stays empty until a response has been parsed.
	 */
	private String availableLocationId = "";

	/**
	 * True when the settings' isTimingInLast value is "1"; it hides the delivery time row and lets
	 * a closed single store reach the best-outlet panel when order later exists.
	 */
	private boolean timingInLast = false;
	/**
	 * Set when the delivery address request returns a non-200 status; updateViewState then leaves
	 * every flag unset and shows state 3.
	 */
	private boolean addressInvalid = false;

	/**
	 * Dine-in table mode from settings: "qrcode" shows the scan panel, "dropdown" fetches the
	 * outlet's tables after a location is tapped.
	 */
	private String tableSelectionMode;
	private static Gson gson = new Gson();
	/**
	 * The dine-in table, coming from the arguments, a QR scan or the table dialog; selectLocation
	 * hands it to CatalogFacade.setOutletTable when a dine-in catalog opens.
	 */
	private OutletTableDetails tableDetails;

	/**
	 * Raised when the user taps locate-me or the address row and lowered when loadLocations
	 * finishes or the address dialog is cancelled; the first case of shouldOpenMenuDirectly checks
	 * it.
	 */
	private boolean locating;
	private List<SlotsData> deliverySlots = new ArrayList<>();

	/**
	 * Binds the views, routes every button through onClick and installs the search action; it must
	 * run after locationAdapter is created, because it registers locationCallback on the adapter.
	 */
	private void initUI() {
		searchField = rootView.findViewById(R.id.EditText_search);
		checkTimingView = rootView.findViewById(R.id.btn_delivery_check_timing);
		seeMenuButton = rootView.findViewById(R.id.btn_delivery_see_menu);
		scanButton = rootView.findViewById(R.id.catalog_scan_btn);
		continueButton = rootView.findViewById(R.id.catalog_continue_btn);
		laterButton = rootView.findViewById(R.id.btn_delivery_later);
		cityFilterParent = rootView.findViewById(R.id.LinearLayout_spinnerParent);
		searchField.setHint("Search ");
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME_NULL action runs a search and returns true; any other editor action
				// returns false so the default handling still happens.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					List<LocationDataModel> temp = null;
					ArrayList<LocationDataModel> temp1 = new ArrayList<>();
					List<LocationDataModel> locationDataModels;
					// The search runs over the current city's list when cities are shown
					// (address-last, pickup, dine-in), or over a copy of all locations for
					// delivery without address-last.
					if (mActivity.getSettings().is_address_last() || orderType == CatalogFacade.OrderType.PICKUP || orderType == CatalogFacade.OrderType.DINE_IN) {
						temp = locationsByCity.get(selectedCity);
					} else if (orderType == CatalogFacade.OrderType.DELIVERY && !mActivity.getSettings().is_address_last()) {
						locationDataModels = new ArrayList<>();
						locationDataModels.addAll(locations);
						temp = locationDataModels;
					}
					// locations
					String query = searchField.getText().toString().trim();

					// Matching is a case-insensitive substring test on city, name, tags and
					// branch, so the query "mall" matches a branch "City Mall"; matches are sorted
					// by name, and no match keeps the current list and shows a toast.
					if (query.length() != 0) {
						Logger.logInfo(getClass().getSimpleName(), "Query : " + query);
						for (int i = 0; i < temp.size(); i++) {
							LocationDataModel tmp = temp.get(i);
							if (tmp.getCity().trim().toLowerCase().contains(query.trim().toLowerCase()) ||
									tmp.getName().trim().toLowerCase().contains(query.trim().toLowerCase())
									|| tmp.getTags().toLowerCase().contains(query.trim().toLowerCase())
									|| tmp.getBranch().toLowerCase().contains(query.trim().toLowerCase())
									) {
								temp1.add(temp.get(i));
							}
						}
						if (temp1.size() == 0) {
							Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
						} else {
							temp1 = (ArrayList<LocationDataModel>)sortByName(temp1);
							showLocations(temp1);
						}
					} else {

						// An empty query puts the whole base list back in the adapter.
						showLocations(temp);
					}
					return true;
				}
				return false;
			}
		});
		deliveryTimeLayout = rootView.findViewById(R.id.llDeliveryTime);
		deliveryTimeText = rootView.findViewById(R.id.tvDeliveryTime);
		searchCloseIcon = rootView.findViewById(R.id.ImageView_searchClose);
		timeAddressParent = rootView.findViewById(R.id.time_address_parent);
		addressLayout = rootView.findViewById(R.id.ll_address);
		detectedAddressText = rootView.findViewById(R.id.tv_delivery_detected_address);

		searchCloseIcon.setOnClickListener(this);
		locationAdapter.setOnLocationSelectedListener(locationCallback);

		rootView.findViewById(R.id.btn_delivery_locate_me).setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		deliveryTimeLayout.setOnClickListener(this);
		checkTimingView.setOnClickListener(this);
		seeMenuButton.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		styleButtons();
		hideDetectedAddressView();
		hideSearchView();

	}

	/**
	 * Request code 1234 is the QR scanner that openQrScanner starts through the parent fragment;
	 * every other code is taken as the address dialog's result, which uses target request code 11.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1234) {
			if (resultCode == Activity.RESULT_OK && orderType == CatalogFacade.OrderType.DINE_IN) {
				// The scanned text is parsed as OutletTableDetails JSON; a parse error shows
				// "Invalid QR Code" and returns before anything else changes.
				String scanResult = data.getStringExtra("result");
				try {
					tableDetails = gson.fromJson(scanResult, OutletTableDetails.class);
				} catch (Exception e) {
					e.printStackTrace();
					SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), "Invalid QR Code");
					return;
				}
				// loadOutletTable shows the continue button only when the scanned outlet is among
				// the loaded locations, so the automatic click moves straight on to that outlet.
				if (tableDetails.isValid()) {
					loadOutletTable();
					if (continueButton.getVisibility() == View.VISIBLE) {
						continueButton.performClick();
					}
				} else {
					tableDetails = null;
					SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
							"Invalid QR Code");
				}
				// The network check runs after the table was handled and only chooses between
				// logging the scan and showing the no-network message.
				if (Utility.isOnline(getActivity())) {
					Logger.logInfo(TAG, "onActivityResult: Scanned Result: " + scanResult);
				} else {
					SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
							mActivity.getString(R.string.msg_no_network));
				}
			}
		} else {
			handleAddressResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ImageView_searchClose:
				resetSearch();
				break;

			case R.id.btn_delivery_check_timing:
				// The timing dialog is opened for selectedLocation, the first or only location
				// from updateLocationState; on success that same location is opened.
				CatalogTimingUtility.initTimingDialog(mActivity, CatalogFacade.getPendingOrderType(),
						selectedLocation, new ResultCallback() {

							@Override
							public void onSuccess(Object data) {
								selectLocation(selectedLocation);
							}

							@Override
							public void onFailure(Object data) {

							}
						}, orderType);
				break;

			case R.id.btn_delivery_see_menu:
			// Both buttons open selectedLocation; an order-later slot is already stored in the
			// preferences by the slot picker, so nothing slot-specific is passed here.
			case R.id.btn_delivery_later:
				selectLocation(selectedLocation);
				break;

			case R.id.btn_delivery_locate_me:
			case R.id.ll_address:
				// Marks that a new address is being chosen; after the reload this lets the first
				// case of shouldOpenMenuDirectly open a single open store on its own.
				locating = true;
				showManageAddressDialog();

				break;

			case R.id.catalog_scan_btn:
				// The permission outcome comes back through onRequestPermissionsResult, which
				// hands it to CameraPermissionHelper again.
				CameraPermissionHelper.requestCameraPermission(this);
				break;

			case R.id.llDeliveryTime:
				// Slots fetched earlier are reused from preferences. clearDeliverySlots drops them
				// each time locations are loaded.
				String jsonSlots = preferences.getString("delivery_slots", null);
				// A cached response is parsed without a network call; otherwise fetchDeliverySlots
				// requests the slots for availableLocationId and caches them.
				if (jsonSlots != null) {
					parseDeliverySlots(jsonSlots);
				} else {
					fetchDeliverySlots();
				}
				break;

			case R.id.catalog_continue_btn:
				// Only a dine-in order with table details continues; the table's outlet id is
				// looked up among the loaded locations, and locationCallback ignores a null result
				// when the outlet is not found.
				if (orderType == CatalogFacade.OrderType.DINE_IN) {
					if (tableDetails != null) {
						LocationDataModel locationDataModel = findLocationById(tableDetails.getOutletId());
						locationCallback.onSuccess(locationDataModel);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * On a restore only the order type and tab data come back from the bundle, and
	 * CatalogFacade.openHomeTab runs again with that tab; on first creation the arguments also
	 * supply a dine-in table.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		boolean isAddressLast = mActivity.getSettings().is_address_last();

		preferences = mActivity.app.getAppPreferences();
		FusedLocationProvider locationProvider = new FusedLocationProvider(mActivity);
		Utility.disableWindowResizing(getActivity());

		if (savedInstanceState != null) {
			homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
			orderType = (CatalogFacade.OrderType)savedInstanceState.getSerializable("catalogue_order_type");
			CatalogFacade.openHomeTab(mActivity, homeTabData);
		} else {
			Bundle b = getArguments();
			homeTabData = b.getParcelable("HOME_TAB_DATA");
			orderType = (CatalogFacade.OrderType)b.getSerializable("catalogue_order_type");
			tableDetails = b.getParcelable("outlet_table_data");
		}

		// The collections start empty so the loads started from onCreateView have something to
		// fill.
		locationsByCity = new HashMap<>();
		locations = new ArrayList<>();
		cityNames = new ArrayList<>();

		// A null address, or one without display text, makes updateViewState show the locate-me
		// prompt for delivery orders.
		deliveryAddress = CatalogFacade.getDeliveryAddress();
		tableSelectionMode = mActivity.getSettings().getDineInTableSelectionMode();

	}

	/**
	 * The adapter is created with the order type before initUI, which registers the list callback
	 * on it; delivery first restores any saved later slot in initDeliveryOrder, while other types
	 * load locations at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.catalogue_new_location_filters, container, false);

		rootFlipper = rootView.findViewById(R.id.rootFlipper);
		locationsList = rootView.findViewById(R.id.locationsListView);

		LinearLayoutManager layoutManager= new LinearLayoutManager(container.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		locationsList.setLayoutManager(layoutManager);
		locationsList.addItemDecoration(new ItemSpacingDecoration(8));

		locationAdapter = new LocationListAdapter(mActivity, orderType);
		openMenuDirectly = mActivity.app.getAppPreferences().getBoolean("openMenuDirectly", true);
		// The setting arrives as a string, and only the exact value "1" turns timingInLast on.
		timingInLast = mActivity.getSettings().isTimingInLast().equals("1");

		locationsList.setAdapter(locationAdapter);
		initUI();
		// Cached slots from an earlier visit are dropped here, so the first tap on the time row
		// fetches fresh ones.
		clearDeliverySlots();

		if (orderType == CatalogFacade.OrderType.DELIVERY) {
			initDeliveryOrder();
		} else {
			loadLocations();
		}


		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Redraws the rows and reapplies the activity's colors whenever the fragment returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (locationAdapter != null) {
			locationAdapter.notifyDataSetChanged();
		}
		styleButtons();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("catalogue_order_type", orderType);
		outState.putParcelable("HOME_TAB_DATA", homeTabData);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The receiver is registered only between onStart and onStop; a BCAST_REFRESH_LOCATIONS local
	 * broadcast just redraws the list rows.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				refreshReceiver, new IntentFilter("BCAST_REFRESH_LOCATIONS"));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
	}

	/**
	 * With zero or one city name the filter row is left alone: exactly one name is a single city,
	 * whose list is sorted by distance and shown, and zero names leaves the adapter's previous
	 * list in place.
	 */
	private void setupCitySpinner() {
		if (cityNames.size() <= 1) {
			if (cityNames.size() == 1) {
				selectedCity = cityNames.get(0);
				sortByDistance(locationsByCity.get(selectedCity), orderType);
				showLocations(locationsByCity.get(selectedCity));
			}
			return;
		}

		// -1- show parent
		if (orderType != CatalogFacade.OrderType.DELIVERY || mActivity.getSettings().is_address_last()) {
			// The city filter is shown only where the search also works per city, that is for
			// non-delivery orders or when the address comes last.
			cityFilterParent.setVisibility(View.VISIBLE);
		} else {
			cityFilterParent.setVisibility(View.GONE);
		}

		// -2- show the locations of the first city
		selectedCity = cityNames.get(0);
		// A copy is sorted by name, so locations keeps its distance order for updateLocationState.
		List<LocationDataModel> locationDataModels = sortByName(new ArrayList<>(locationsByCity.get(selectedCity)));
		// Storing the sorted copy under the key means the "all" entry stops being the same object
		// as locations.
		locationsByCity.put(selectedCity, locationDataModels);
		showLocations(locationsByCity.get(selectedCity));
		// -3- set a click listener that shows the city list
		cityFilterParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a dialog item updates the label, switches selectedCity, and sorts that
				// city's list by name in place before showing it.
				final CharSequence[] items = cityNames.toArray(new CharSequence[cityNames.size()]);
				AlertDialog alert = new AlertDialog.Builder(getActivity()).setTitle(
						mActivity.getString(R.string.select_city)).setItems(items,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										TextView txt = rootView.findViewById(R.id.spinnerLocationsTV);
										txt.setText(items[item]);
										selectedCity = cityNames.get(item);
										locationsByCity.put(selectedCity, sortByName(locationsByCity.get(selectedCity)));
										showLocations(locationsByCity.get(selectedCity));

										dialog.dismiss();
									}
								}).create();
				alert.show();
			}
		});
	}

	/**
	 * Resets the flags, regroups, then classifies the loads: zero locations sets noLocations; one
	 * sets singleLocation, selects it and reads its server open flag (always open when
	 * AppConstants.WIPERR is set); more selects the first. bestLocation follows the
	 * isSelectBestLocation setting whenever at least one location exists.
	 */
	private void updateLocationState() {
		noLocations = false;
		singleLocation = false;
		selectedLocation = null;
		storeOpen = false;
		bestLocation = false;

		// groupLocationsByCity sorts locations by distance in place first, so index 0 used below
		// is the nearest location for this order type.
		groupLocationsByCity();

		if (locations.size() == 0) {
			noLocations = true;
		} else if (locations.size() == 1) {
			singleLocation = true;
			selectedLocation = locations.get(0);

			if (AppConstants.WIPERR) {
				storeOpen = true;
			} else {
				storeOpen = CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, locations.get(0));
			}

			if (mActivity.getSettings().isSelectBestLocation()) {
				bestLocation = true;
			}
		} else {
			singleLocation = false;
			storeOpen = false;
			if (locations.size() > 0) {
				selectedLocation = locations.get(0);
			}
			if (mActivity.getSettings().isSelectBestLocation()) {
				bestLocation = true;
			}
		}
	}

	/**
	 * A later slot on the 21st day of a month shows "21" plus ordinalSuffix(21), the short month
	 * name, a comma and the slot text; a date that fails to parse is shown as stored, and no later
	 * slot shows "Now".
	 */
	private void updateDeliveryTimeText() {
		if (orderLater && deliveryDate != null && deliveryTime != null) {
			String date = deliveryDate;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = simpleDateFormat.parse(deliveryDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date1);
				date = cal.get(Calendar.DAY_OF_MONTH) + DateUtils2.ordinalSuffix(cal.get(Calendar.DAY_OF_MONTH)) + " " +
						new SimpleDateFormat("MMM").format(cal.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			deliveryTimeText.setText(date + ", " + deliveryTime);
		} else {
			deliveryTimeText.setText("Now");
		}
	}

	/**
	 * Non-delivery orders always reach the list branch; for delivery the first matching case wins,
	 * in this order: no address (state 0), invalid address (state 3), no locations (state 4), one
	 * store temporarily closed (state 5), one store closed by timing (state 1), the list, or the
	 * best-outlet panel (state 2).
	 */
	private void updateViewState() {
		hideDetectedAddressView();
		hideSearchView();
		boolean showAddressPrompt = false;
		boolean showTempNotAccepting = false;
		boolean showClosedViaTiming = false;
		boolean showMenuAndSearch = false;
		boolean showStoreLocatedAndProceedToOrder = false;
		boolean showClosedForOrders = false;

		if (orderType == CatalogFacade.OrderType.DELIVERY) {
			if (deliveryAddress == null || TextUtils.isEmpty(deliveryAddress.getDisplayAddress())) {
				showAddressPrompt = true;
			} else if (addressInvalid) {
				// every flag stays unset, which shows the "no store at your location" state
			} else if (noLocations) {
				showClosedForOrders = true;
			} else if (singleLocation && selectedLocation != null && selectedLocation.isTempNotAcceptingOrders()) {
				showTempNotAccepting = true;
			} else if (singleLocation && !orderLaterAvailable && !storeOpen) {
				showClosedViaTiming = true;
			} else if (singleLocation && orderLaterAvailable && (!timingInLast && !storeOpen)) {
				// With order later available, a closed single store is blocked only when timing is
				// not last; with timingInLast it falls through to state 2 so the time is picked
				// later.
				showClosedViaTiming = true;
			} else if (!singleLocation && !bestLocation) {
				// The list appears only for several locations without best-location selection; a
				// single open store, or best selection, leads to the state 2 panel for the nearest
				// outlet.
				showMenuAndSearch = true;
			} else {
				showStoreLocatedAndProceedToOrder = true;
			}
		} else {
			showMenuAndSearch = true;
		}

		if (showAddressPrompt) {
			showStateMessage(0);
			rootFlipper.setDisplayedChild(0);
		} else if (showTempNotAccepting) {
			showStateMessage(5);
			showDetectedAddressView();
			rootFlipper.setDisplayedChild(0);
		} else if (showClosedViaTiming) {
			showStateMessage(1);
			showDetectedAddressView();
			rootFlipper.setDisplayedChild(0);
		} else if (showMenuAndSearch) {
			if (orderType != CatalogFacade.OrderType.DELIVERY) {
				hideDetectedAddressView();
				// The search row appears only when there is more than one location to filter.
				if (locations.size() > 1) {
					showSearchView();
				}
			} else {
				if (locations.size() > 1) {
					showSearchView();
				}
				showDetectedAddressView();
				cityFilterParent.setVisibility(View.GONE);
			}
			// Dine-in in qrcode mode shows the scan panel instead of the list; loadLocations then
			// fills it through loadOutletTable once the locations are known.
			if (orderType == CatalogFacade.OrderType.DINE_IN) {
				if (tableSelectionMode.equals("qrcode")) {
					rootFlipper.setDisplayedChild(2);
					hideDetectedAddressView();
					hideSearchView();
				} else {
					rootFlipper.setDisplayedChild(1);
				}
			} else {
				rootFlipper.setDisplayedChild(1);
			}
		} else if (showStoreLocatedAndProceedToOrder) {
			showDetectedAddressView();
			showStateMessage(2);
			rootFlipper.setDisplayedChild(0);
		} else if (showClosedForOrders) {
			showStateMessage(4);
			showDetectedAddressView();
			rootFlipper.setDisplayedChild(0);
		} else {
			showDetectedAddressView();
			showStateMessage(3);
			rootFlipper.setDisplayedChild(0);
		}
	}

	/**
	 * Reads the start "HH:mm" before "-" and returns true only if the minutes from now to that
	 * start exceed the server's minimum gap. At 13:50 with slot "15:10-15:40" and gap "30",
	 * diffHour is 2 and minDiff is (60-50)+10+60 = 80, so true; at 14:10 a 14:30 start gives 20,
	 * so false. Non-numeric parts throw NumberFormatException, and only the time of day is
	 * compared, so callers check the date first.
	 */
	private boolean isSlotInFuture(String slot) {
		float h = 0.0f;
		float m = 0.0f;
		String[] split = slot.split("-")[0].split(":");
		h = Float.parseFloat(split[0]);
		m = Float.parseFloat(split[1]);

		Calendar instance = Calendar.getInstance();
		float diffHour = h - instance.get(Calendar.HOUR_OF_DAY);

		float minDiff = (60 - instance.get(Calendar.MINUTE)) + m;

		String minSlotGapFromCurrentTime = mActivity.app.getAppSettings().getMinSlotGapFromCurrentTime();

		float minDiffFromServer = Float.parseFloat(minSlotGapFromCurrentTime);

		if (diffHour < 0) {
			return false;
		} else {
			if (diffHour == 0) {
				if (m - instance.get(Calendar.MINUTE) > minDiffFromServer) {
					return true;
				} else {
					return false;
				}
			} else if (diffHour == 1) {
				if (minDiff > minDiffFromServer) {
					return true;
				} else {
					return false;
				}
			} else if (diffHour > 1) {
				float hoursDifferenceInMinutes = diffHour - 1;
				minDiff = minDiff + (hoursDifferenceInMinutes * 60);
				if (minDiff > minDiffFromServer) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Tints the menu, later, scan and continue buttons with the activity's background and text
	 * colors, and gives the locate-me button a 2 px outline in that color over a transparent fill;
	 * the locate-me background must be a GradientDrawable for the casts to work.
	 */
	private void styleButtons() {
		ImageView locateIcon = rootView.findViewById(R.id.imLocateMe);
		TextView locateText = rootView.findViewById(R.id.tvLocateMe);
		View locateButton = rootView.findViewById(R.id.btn_delivery_locate_me);

		ViewCompat.setBackgroundTintList(seeMenuButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
		seeMenuButton.setTextColor(mActivity.getTextColor());

		ViewCompat.setBackgroundTintList(laterButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
		laterButton.setTextColor(mActivity.getTextColor());

		((GradientDrawable)locateButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());

		locateIcon.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_detect),
				mActivity.getBackgroundColor()));
		locateText.setTextColor(mActivity.getBackgroundColor());
		((GradientDrawable)locateButton.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.transparent));

		ViewCompat.setBackgroundTintList(scanButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
		scanButton.setTextColor(mActivity.getTextColor());
		ViewCompat.setBackgroundTintList(continueButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
		continueButton.setTextColor(mActivity.getTextColor());
	}

	/**
	 * The steps after the fetch run in a fixed order: updateLocationState must set the flags
	 * before updateViewState reads them. A failed fetch does nothing, so the screen keeps its
	 * previous state.
	 */
	private void loadLocations() {
		clearDeliverySlots();
		fetchLocations(deliveryAddress, new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				locations = (List<LocationDataModel>)data;
				updateOrderLaterVisibility();
				updateLocationState();
				updateViewState();
				// An automatic open clicks see-menu, which opens selectedLocation, and writes
				// false to the preference so later visits of the fragment stop opening the menu on
				// their own.
				if (orderType == CatalogFacade.OrderType.DELIVERY && shouldOpenMenuDirectly()) {
					rootView.findViewById(R.id.btn_delivery_see_menu).performClick();
					mActivity.app.getAppPreferences().edit().putBoolean("openMenuDirectly", false).apply();
				}
				locating = false;

				// The QR panel is refreshed only now, because findLocationById needs the loaded
				// locations to accept a scanned or passed table.
				if (orderType == CatalogFacade.OrderType.DINE_IN && tableSelectionMode.equals("qrcode")) {
					loadOutletTable();
				}
			}

			@Override
			public void onFailure(Object data) {

			}
		});
	}

	/**
	 * Restores a saved later slot; when the cart has items and openMenuDirectly is set, the slot
	 * is kept only if it is today and still far enough in the future, which makes validCart true
	 * for fetchLocations. With an empty cart the saved slot is kept unchecked.
	 */
	private void initDeliveryOrder() {
		orderLater = mActivity.app.getAppPreferences().getBoolean("is_order_later", false);
		if (orderLater) {
			deliveryDate = mActivity.app.getAppPreferences().getString("delivery_date", null);
			deliveryTime = mActivity.app.getAppPreferences().getString("delivery_time", null);
			if (!(ShoppingCart.getInstance(mActivity).isEmpty()) && openMenuDirectly) {
				deliveryDate = mActivity.app.getAppPreferences().getString("delivery_date", null);
				deliveryTime = mActivity.app.getAppPreferences().getString("delivery_time", null);
				if (deliveryTime != null && deliveryDate != null && DateUtils2.isToday(deliveryDate)
						&& isSlotInFuture(deliveryTime)) {
					validCart = true;
				} else {
					// An expired slot is cleared both here and in the preferences, so
					// fetchLocations sends no slot and the time row reads "Now".
					deliveryDate = null;
					deliveryTime = null;
					// Only the saved order-later slot keys are removed.
					preferences.edit().remove("is_order_later").remove("delivery_date").remove("delivery_time").apply();
				}
			}
			updateDeliveryTimeText();
		}
		loadLocations();
	}

	/**
	 * Turns orderLaterAvailable on if any loaded location offers order later; the time row is
	 * visible only when order later exists and timingInLast is off.
	 */
	private void updateOrderLaterVisibility() {

		if (!orderLaterAvailable) {
			for (LocationDataModel l : locations) {
				if (l.isOrderLaterAvailable()) {
					orderLaterAvailable = true;
					break;
				}
			}
		}

		if (orderLaterAvailable && !timingInLast) {
			deliveryTimeLayout.setVisibility(View.VISIBLE);
		} else {
			deliveryTimeLayout.setVisibility(View.GONE);
		}
	}

	private void clearDeliverySlots() {
		preferences.edit().remove("delivery_slots").apply();
	}

	/**
	 * Requests the slots for the location id from the last parsed response, which is empty if none
	 * arrived. Any response, including one whose success is false, is cached before parsing, so
	 * the time row reuses it until the next loadLocations clears the cache.
	 */
	private void fetchDeliverySlots() {
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
		requestBuilder.addParam("location_id", availableLocationId);
		app.execute((ApiContext) mActivity, APIs.SNP_V1_API_GET_DELIVERY_SLOTS, new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				String jsonResponse = result.toString();
				Logger.logDebug(TAG, "getDeliverySlots onSuccess: " + jsonResponse);
				try {
					preferences.edit().putString("delivery_slots", jsonResponse).apply();

					parseDeliverySlots(jsonResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object result) {
				Logger.logDebug(TAG, "onFailure: " + result);
			}
		}, requestBuilder);
	}

	/**
	 * Sorts locations by distance, puts that same list under the "all" label, then appends each
	 * location to the list for its trimmed city, so each city keeps the distance order. Locations
	 * in "Pune" and "Mumbai" give cityNames of the "all" label, "Mumbai", "Pune": cities are
	 * sorted case-insensitively, and the label is added only for two or more cities.
	 */
	private void groupLocationsByCity() {
		locationsByCity.clear();
		cityNames.clear();
		sortByDistance(locations, orderType);
		locationsByCity.put(mActivity.getString(R.string.all), locations);
		for (int i = 0; i < locations.size(); i++) {
			String city = locations.get(i).getCity().trim();
			List<LocationDataModel> locationsWithThisCity;
			if (locationsByCity.containsKey(city)) {
				locationsWithThisCity = locationsByCity.get(city);
			} else {
				locationsWithThisCity = new ArrayList<>();
			}
			locationsWithThisCity.add(locations.get(i));
			locationsByCity.put(city, locationsWithThisCity);
		}
		ArrayList<String> cities = new ArrayList<String>(locationsByCity.keySet());
		if (cities.contains(mActivity.getString(R.string.all))) {
			cities.remove(mActivity.getString(R.string.all));
		}
		if (cities.size() > 1) {
			cityNames.add(mActivity.getString(R.string.all));
		}
		sortCityNames(cities);
		cityNames.addAll(cities);
		// Setup Spinner
		setupCitySpinner();
	}
	/**
	 * Clears the query, hides the keyboard and shows the full list; in the city branch
	 * selectedCity returns to the first name and locations is sorted by name in place, which also
	 * reorders the "all" entry that points at it.
	 */
	private void resetSearch() {

		searchField.setText("");
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		if (orderType == CatalogFacade.OrderType.DELIVERY && !mActivity.getSettings().is_address_last()) {
			showLocations(locations);
		} else {
			selectedCity = cityNames.get(0);
			locationsByCity.put(selectedCity, sortByName(locations));
			showLocations(locations);
		}
	}

	/**
	 * Every case needs openMenuDirectly and bestLocation, so the expression equals
	 * openMenuDirectly && bestLocation && (storeOpen || orderLaterAvailable); two stores with best
	 * selection on and order later available therefore open directly.
	 */
	private boolean shouldOpenMenuDirectly() {
		return (openMenuDirectly && singleLocation && storeOpen && locating && bestLocation) ||
				(openMenuDirectly && singleLocation && orderLaterAvailable && bestLocation) ||
				(openMenuDirectly && bestLocation && orderLaterAvailable) ||
				(openMenuDirectly && (storeOpen && bestLocation));
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action is registered, and it just redraws the current rows without
			// reloading data.
			if (intent.getAction().equalsIgnoreCase("BCAST_REFRESH_LOCATIONS")) {
				locationAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * A table is accepted only if its table id is set and its outlet id is among the loaded
	 * locations for this order type; in every other case a null outlet is passed, and
	 * updateQrScanView tells apart a known outlet without dine-in from an unknown one.
	 */
	private void loadOutletTable() {
		if (tableDetails != null && !SnapTextUtil.isEmpty(tableDetails.getTableId())) {
			//validate table data by searching for the outlet id
			LocationDataModel locationDataModel = findLocationById(tableDetails.getOutletId());
			if (locationDataModel != null) {
				updateQrScanView(tableDetails, locationDataModel);
			} else {
				updateQrScanView(tableDetails, null);
			}
		} else {
			updateQrScanView(tableDetails, null);
		}
	}

	/**
	 * The dialog reports back through onActivityResult with request code 11, which
	 * handleAddressResult processes; the current address is passed as its base64 form so the
	 * dialog can preselect it.
	 */
	private void showManageAddressDialog() {
		Bundle b = new Bundle();
		b.putParcelable("HOME_TAB_DATA", homeTabData);
		if (this.deliveryAddress != null) {
			b.putString("PRE_SELECTED_ADDRESS", this.deliveryAddress.getSelectedAddressBase64());
		}
		SelectAddressDialog dialog = new SelectAddressDialog();
		dialog.setArguments(b);
		dialog.setTargetFragment(this, 11);
		dialog.show(getFragmentManager(), "ManageAddressDialog");
	}

	public void hideDetectedAddressView() {
		timeAddressParent.setVisibility(View.GONE);
		Logger.logInfo(TAG, "hideDetectedAddressView: typeOfOrder" + orderType);
	}

	public void hideSearchView() {
		rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
		Logger.logInfo(TAG, "hideSearchView: typeOfOrder" + orderType);
	}

	/**
	 * The scanner is started through the parent fragment with request code 1234, the code the scan
	 * branch of onActivityResult expects; devices without a camera get an error snackbar instead.
	 */
	public void openQrScanner() {
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			//if the device has a camera
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			this.getParentFragment().startActivityForResult(intent, 1234);
		} else {
			SnackbarHelper.showMessage(rootView, getString(R.string.error_hardware_camera));
		}
	}

	/**
	 * The address row appears only when the address has display text, and each time it appears
	 * CatalogFacade.removeFavourite is called with the base64 address.
	 */
	public void showDetectedAddressView() {
		if (deliveryAddress != null && !TextUtils.isEmpty(deliveryAddress.getDisplayAddress())) {
			detectedAddressText.setText(deliveryAddress.getDisplayAddress());
			timeAddressParent.setVisibility(View.VISIBLE);
			CatalogFacade.removeFavourite(deliveryAddress.getSelectedAddressBase64());
		}
	}

	public void showSearchView() {
		rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.VISIBLE);
		Logger.logInfo(TAG, "showSearchView: typeOfOrder" + orderType);
	}

	/**
	 * Used by selectLocation to decide whether a non-empty cart needs CatalogFacade.setLocation
	 * before another store opens.
	 */
	private boolean isCurrentLocation(String locationId) {
		ShoppingCart cart = ShoppingCart.getInstance(mActivity);

		// The cart's getStoreId value, also sent as location_id, is compared ignoring case.
		return cart.getStoreId().equalsIgnoreCase(locationId);
	}

	/**
	 * Compares the string form of each numeric id, so "12" matches a location whose getId() is 12
	 * but "012" does not; an empty id or no match returns null.
	 */
	private LocationDataModel findLocationById(String id) {
		if (!SnapTextUtil.isEmpty(id)) {
			for (LocationDataModel locationDataModel : locations) {
				if (String.valueOf(locationDataModel.getId()).equals(id)) {
					return locationDataModel;
				}
			}
		}
		return null;
	}

	/**
	 * Hides every optional view first, then turns on the views for one state: 0 locate-me prompt,
	 * 1 closed by timing, 2 best outlet found, 3 no store at the address, 4 closed for orders, 5
	 * temporarily not accepting. Any other value leaves only the reset views.
	 */
	private void showStateMessage(int state) {
		TextView bottomTitleMessage = rootView.findViewById(R.id.tv_delivery_bottom_message1);
		TextView bottomSubTitleMessage = rootView.findViewById(R.id.tv_delivery_bottom_message2);
		TextView bottomMessage3 = rootView.findViewById(R.id.tv_delivery_bottom_message3);
		TextView bottomMessage4 = rootView.findViewById(R.id.tv_delivery_bottom_message4);
		TextView bottomMessage5 = rootView.findViewById(R.id.tv_delivery_bottom_message5);
		ImageView bottomMessageImage = rootView.findViewById(R.id.im_delivery_center);
		LinearLayout tvLocateMe = rootView.findViewById(R.id.btn_delivery_locate_me);
		TextView niceToMeetYou = rootView.findViewById(R.id.tvNiceToMeetYou);
		ImageView imSelectedOutlet = rootView.findViewById(R.id.imSelectedOutlet);
		ImageView imSelectedOutlet2 = rootView.findViewById(R.id.imSelectedOutlet2);
		ImageView imSelectedOutlet4 = rootView.findViewById(R.id.imSelectedOutlet4);
		LinearLayout llButtomMessage3 = rootView.findViewById(R.id.llBottomMessage3);
		llButtomMessage3.setVisibility(View.GONE);
		bottomMessage3.setVisibility(View.GONE);
		checkTimingView.setVisibility(View.GONE);
		tvLocateMe.setVisibility(View.GONE);
		seeMenuButton.setVisibility(View.GONE);
		niceToMeetYou.setVisibility(View.GONE);
		bottomTitleMessage.setVisibility(View.VISIBLE);
		imSelectedOutlet2.setVisibility(View.GONE);
		imSelectedOutlet4.setVisibility(View.GONE);
		bottomMessage5.setVisibility(View.GONE);
		bottomMessage4.setVisibility(View.GONE);
		styleButtons();

		// The closed panel names the outlet when one is selected; with order later it offers the
		// timing and later buttons, otherwise the timing and see-menu buttons.
		if (state == 1) {
			bottomMessageImage.setImageResource(R.drawable.ic_outlet_closed);
			if (selectedLocation != null) {
				bottomTitleMessage.setText(MessageFormat.format("{0}, {1}", selectedLocation.getName(), selectedLocation.getCity()));
				imSelectedOutlet2.setVisibility(View.VISIBLE);
			} else {
				bottomTitleMessage.setText("TAP. TAP. EAT. Repeat");
			}

			if (orderLaterAvailable) {
				bottomMessageImage.setImageResource(R.drawable.ic_no_outlet_open_with_orderlater);
				checkTimingView.setVisibility(View.VISIBLE);
				laterButton.setVisibility(View.VISIBLE);
				bottomSubTitleMessage.setText(R.string.lbl_delivery_option_closed_timing_order_later);
			} else {
				checkTimingView.setVisibility(View.VISIBLE);
				seeMenuButton.setVisibility(View.VISIBLE);
				bottomSubTitleMessage.setText(R.string.lbl_delivery_option_closed_timing);
			}
		} else if (state == 0) {
			// Address prompt: shows the greeting and the locate-me button, which opens the address
			// dialog.
			niceToMeetYou.setVisibility(View.VISIBLE);
			bottomMessageImage.setImageResource(R.drawable.ic_locate_me);
			bottomTitleMessage.setVisibility(View.VISIBLE);
			bottomTitleMessage.setText("We are unable to find your location.");
			bottomSubTitleMessage.setText(R.string.lbl_delivery_option_locate_me);
			tvLocateMe.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			// Best-outlet panel: a chosen later slot offers only the later button, otherwise
			// see-menu is relabelled "Order Now".
			bottomMessageImage.setImageResource(R.drawable.ic_outlet);
			bottomMessage3.setVisibility(View.VISIBLE);
			imSelectedOutlet.setVisibility(View.VISIBLE);
			llButtomMessage3.setVisibility(View.VISIBLE);
			bottomTitleMessage.setVisibility(View.GONE);
			bottomSubTitleMessage.setText(R.string.lbl_delivery_option_see_menu_best_outlet);

			if (selectedLocation != null) {
				bottomMessage3.setText(MessageFormat.format("{0}, {1}", selectedLocation.getName(), selectedLocation.getCity()));
			}

			if (orderLater) {
				seeMenuButton.setVisibility(View.GONE);
				laterButton.setVisibility(View.VISIBLE);
			} else {

				seeMenuButton.setText("Order Now");
				seeMenuButton.setVisibility(View.VISIBLE);
				laterButton.setVisibility(View.GONE);
			}
		} else if (state == 4) {
			bottomMessageImage.setImageResource(R.drawable.ic_no_outlet_open_with_orderlater);
			bottomTitleMessage.setText("We are closed for orders right now");
			bottomSubTitleMessage.setText("No store is delivering at this time. Try for different time slot.");

		} else if (state == 3) {
			// Relies on deliveryAddress being non-null, which updateViewState ensures before it
			// can reach state 3.
			bottomMessageImage.setImageResource(R.drawable.ic_no_outlet);
			bottomTitleMessage.setText("No store delivering at your location");
			bottomSubTitleMessage.setText("We are not currently available in this area");
			bottomMessage4.setVisibility(View.VISIBLE);
			bottomMessage5.setText("Please select a different delivery address.");
			bottomMessage5.setVisibility(View.VISIBLE);
			bottomMessage4.setText(deliveryAddress.getDisplayAddress());
			imSelectedOutlet4.setVisibility(View.VISIBLE);
			laterButton.setVisibility(View.GONE);

		} else if (state == 5) {
			// Shows the selected outlet with the server's order_not_accepting_reason as subtitle,
			// and still offers see-menu.
			bottomMessageImage.setImageResource(R.drawable.ic_single_outlet_temp_not_accepting_orders);
			bottomTitleMessage.setText(MessageFormat.format("{0}, {1}", selectedLocation.getName(), selectedLocation.getCity()));
			imSelectedOutlet2.setVisibility(View.VISIBLE);
			seeMenuButton.setVisibility(View.VISIBLE);
			if (selectedLocation != null && selectedLocation.isTempNotAcceptingOrders()) {
				bottomSubTitleMessage.setText(selectedLocation.getReasonForNotAcceptingOrders());
			}
		}
	}

	private void showLocations(List<LocationDataModel> locations) {
		locationAdapter.setLocations(locations);
	}

	/**
	 * With items in the cart from another store, CatalogFacade.setLocation decides: success opens
	 * the catalog at this location, failure asks for another store. Otherwise the catalog opens at
	 * once; with an empty cart a null location does nothing.
	 */
	private void selectLocation(final LocationDataModel location) {
		ResultCallback result = new ResultCallback() {

			@Override
			public void onSuccess(Object data) {

				if (location != null) {
					CatalogFacade.openCatalogAt(location.getId(), mActivity);
					if (orderType == CatalogFacade.OrderType.DINE_IN) {
						// Dine-in passes on whichever table is current: from the arguments, a scan
						// or the table dialog.
						CatalogFacade.setOutletTable(tableDetails);
					}
					CatalogFacade.refreshCartBar();
				}
			}

			@Override
			public void onFailure(Object data) {

				Toast.makeText(mActivity, "Please select any other store", Toast.LENGTH_SHORT)
						.show();
			}
		};

		ShoppingCart cart = ShoppingCart.getInstance(mActivity);
		// The numeric id is turned into a string for the case-insensitive comparison with the
		// cart's store id.
		if (!cart.isEmpty() && !isCurrentLocation("" + location.getId())) {
			CatalogFacade.setLocation(mActivity, result, location);
		} else {
			result.onSuccess(null);
		}
	}

	/**
	 * Handles list taps and the dine-in continue button. A store closed for this order type goes
	 * through the timing dialog (skipped when AppConstants.WIPERR is set) and then also shows the
	 * cart; dropdown dine-in fetches tables first; everything else opens at once. A null location
	 * is ignored.
	 */
	private ResultCallback locationCallback = new ResultCallback() {

		@Override
		public void onSuccess(Object data) {
			final LocationDataModel location = (LocationDataModel)data;

			if (location != null) {
				if (!CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, location) && !AppConstants.WIPERR) {
					ResultCallback result = new ResultCallback() {

						@Override
						public void onSuccess(Object data) {

							selectLocation(location);
							CatalogFacade.setCartVisible(true);
						}

						@Override
						public void onFailure(Object data) {

						}
					};

					CatalogTimingUtility.initTimingDialog(mActivity, CatalogFacade.getPendingOrderType(),
							location, result, orderType);
				} else if (orderType == CatalogFacade.OrderType.DINE_IN && tableSelectionMode.equals("dropdown")) {
					fetchDineInTables(location);
				} else {
					selectLocation(location);
				}
			}
		}

		@Override
		public void onFailure(Object data) {

		}
	};

	/**
	 * The picker's timezones come from the first of all locations. Any choice empties the cart,
	 * stores or clears the slot in fields and preferences, and reloads locations so the server
	 * filters by that slot.
	 */
	private void showSlotPicker(List<SlotsData> slotsData) {
		String timezoneName = Utility.getAllLocations(mActivity).get(0).getLocationPropertyDataModel().getTimezone();
		String outletTimezoneName = Utility.getAllLocations(mActivity).get(0).getLocationPropertyDataModel()
				.getTimezoneName();
		SlotPickerDialog slotPickerDialog = new SlotPickerDialog(mActivity, slotsData, deliveryDate, deliveryTime,
				timezoneName, outletTimezoneName, new SlotPickerDialog.OnSlotSelectedListener() {
			@Override
			public void onSlotSelected(boolean isOrderLater, String date, String time) {
				// Choosing from the picker shows that slots exist, so order later stays available
				// and the time row remains visible.
				orderLaterAvailable = true;
				ShoppingCart.getInstance(mActivity).clearCart();
				orderLater = isOrderLater;
				if (orderLater) {
					deliveryDate = date;
					deliveryTime = time;
					preferences.edit().putBoolean("is_order_later", true).apply();
					preferences.edit().putString("delivery_time", time).apply();
					preferences.edit().putString("delivery_date", date).apply();
					loadLocations();
				} else {
					deliveryDate = null;
					deliveryTime = null;
					preferences.edit().putBoolean("is_order_later", false).apply();
					preferences.edit().remove("delivery_date").apply();
					preferences.edit().remove("delivery_time").apply();
					loadLocations();
				}
				updateDeliveryTimeText();
			}
		});
		slotPickerDialog.show(getChildFragmentManager(), SlotPickerDialog.class.getSimpleName());

	}

	/**
	 * Posts the outlet and app ids and shows the returned tables in a picker. On failure the
	 * server's result message is shown, or the raw response text if it cannot be parsed.
	 */
	private void fetchDineInTables(final LocationDataModel location) {
		RequestBuilder params = new RequestBuilder();
		params.addParam("location_id", String.valueOf(location.getId()));
		params.addParam("mobapp_id", mActivity.app.getAppId());
		mActivity.app.execute((ApiContext) mActivity, APIs.SNP_V1_GET_DINE_IN_TABLE_FOR_LOCATION, new ResultCallback() {
			@Override
			public void onSuccess(final Object data) {
				// The table list sits at result.outletTableData.listOfTablesAtOutlet in the
				// response string.
				PojoOutletTableList pojoOutletTableList =
						new Gson().fromJson((String)data, PojoOutletTableList.class);
				List<Table> listOfTables = pojoOutletTableList.result.outletTableData
						.listOfTablesAtOutlet;
				showTablePicker(listOfTables, location);
			}

			@Override
			public void onFailure(Object data) {
				try {
					String message = new Gson().fromJson((String)data,
							ResponseObjectData.class).getResult().getMessage();
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(mActivity, (String)data, Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}

	private void showTablePicker(final List<Table> listOfTables, final LocationDataModel location) {
		new TableSelectionDialog(mActivity, listOfTables, new TableSelectionDialog.OnTableSelectedListener() {
			@Override
			public void onTableSelected(int pos) {
				// Builds the table from the chosen index and the tapped location, stores it in
				// CatalogFacade, then opens the location, which sets it again for dine-in.
				tableDetails = new OutletTableDetails();
				tableDetails.setOutletId(String.valueOf(location.getId()));
				tableDetails.setOutletName(location.getName());
				tableDetails.setTableId(listOfTables.get(pos).getTableId());
				tableDetails.setTableName(listOfTables.get(pos).getTableName());
				CatalogFacade.setOutletTable(tableDetails);
				selectLocation(location);
			}
		}).show(mActivity.getSupportFragmentManager(),
				"TableSelectionDialog");
	}

	/**
	 * Sorts the given list in place, ignoring case, and returns the same list.
	 */
	private ArrayList<String> sortCityNames(ArrayList<String> cityNames) {
		Collections.sort(cityNames, new Comparator<String>() {
			public int compare(String city1, String city2) {

				return String.CASE_INSENSITIVE_ORDER.compare(city1, city2);
			}
		});
		return cityNames;
	}

	/**
	 * Sorts in place by name, ignoring case, and returns the same list so callers can store it
	 * back into locationsByCity.
	 */
	protected List<LocationDataModel> sortByName(List<LocationDataModel> locations) {
		Collections.sort(locations, new Comparator<LocationDataModel>() {
			@Override
			public int compare(LocationDataModel lhs, LocationDataModel rhs) {

				return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
			}

		});
		return locations;
	}

	/**
	 * Sorts in place by the per-type actual_distance from the last server response, nearest first;
	 * parseLocations stores 0 when a distance is missing, so such locations sort first. The sort
	 * is stable, so equal distances keep their earlier order.
	 */
	protected List<LocationDataModel> sortByDistance(List<LocationDataModel> locationslist, final CatalogFacade.OrderType type) {
		Collections.sort(locationslist, new Comparator<LocationDataModel>() {

			@Override
			public int compare(LocationDataModel lhs, LocationDataModel rhs) {

				Logger.logInfo(getClass().getSimpleName(),
						lhs.getName() + "  :" + lhs.calculateDistanceFromCurLoc());
				Logger.logInfo(getClass().getSimpleName(),
						rhs.getName() + "  :" + rhs.calculateDistanceFromCurLoc());

				switch (orderType) {
					case DELIVERY:
						return Double.valueOf(lhs.getActualDistanceDelivery())
								.compareTo(Double.valueOf(rhs.getActualDistanceDelivery()));

					case DINE_IN:
						return Double.valueOf(lhs.getActualDistanceDineIn())
								.compareTo(Double.valueOf(rhs.getActualDistanceDineIn()));

					case PICKUP:
						return Double.valueOf(lhs.getActualDistancePickup())
								.compareTo(Double.valueOf(rhs.getActualDistancePickup()));
				}
				return 0;
			}

		});
		return locationslist;
	}

	/**
	 * A confirmed address replaces the current one, is stored through
	 * CatalogFacade.setDeliveryAddress and triggers a reload; a cancel only lowers the locating
	 * flag.
	 */
	private void handleAddressResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Logger.logInfo(TAG, "validateCallbackFromServer: call success");
			deliveryAddress = data.getParcelableExtra("BUNDLE_RESPONSE_DATA");
    		CatalogFacade.setDeliveryAddress(false, deliveryAddress);
			loadLocations();
			Logger.logInfo(TAG, "Location interface finished");
		} else {
			locating = false;
			Logger.logInfo(TAG, "validateCallbackFromServer: call failed");
		}
	}

	/**
	 * Calls result.onSuccess with the parsed locations. Non-delivery orders post the tab, order
	 * type and an optional position; delivery posts the chosen address and any slot. Delivery
	 * without an address sends nothing, and network failures never call back.
	 */
	private void fetchLocations(CurrentDeliveryAddressData deliveryAddress, final ResultCallback result) {
		if (result == null) {
			return;
		}

		final ArrayList<LocationDataModel> locations = new ArrayList<LocationDataModel>();

		if (orderType != CatalogFacade.OrderType.DELIVERY) {
			Location location = LocationManager2.getInstance().getLastLocation();
			RequestBuilder params = new RequestBuilder();

			params.setDataType(RequestBuilder.BodyType.JSON);
			params.addParam("mobapp_id", app.getAppId());
			params.addParam("apptab_id", homeTabData.get_id());
			// Coordinates are sent only when a last position exists and neither value is exactly
			// 0.0; otherwise the request carries no position.
			if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
				params.addParam("latitude", "" + location.getLatitude());
				params.addParam("longitude", "" + location.getLongitude());
			}

			// Type "0" means dine-in and "1" pickup.
			if (this.orderType == CatalogFacade.OrderType.DINE_IN) {
				params.addParam("type", "0");
			} else if (this.orderType == CatalogFacade.OrderType.PICKUP) {
				params.addParam("type", "1");
			} else if (this.orderType == CatalogFacade.OrderType.DELIVERY) {
				params.addParam("type", "2");
			}
			app.execute(mActivity.getProgressHandler(), APIs.SNP_V1_GET_LOCATIONS_BASED_ON_TYPE, new ResultCallback() {

				@Override
				public void onSuccess(Object data) {

					Logger.logInfo(TAG, "onSuccess: " + data);

					JSONObject response = (JSONObject)data;

					locations.addAll(parseLocations(response));
					result.onSuccess(locations);
				}

				@Override
				public void onFailure(Object data) {

				}
			}, params);
		} else {
			if (this.orderType == CatalogFacade.OrderType.DELIVERY && deliveryAddress != null) {
				RequestBuilder params = new RequestBuilder();
				params.setDataType(RequestBuilder.BodyType.JSON);

				params.addParam("selected_address",
						deliveryAddress.getSelectedAddressBase64());

				// A still-valid cart sends its store id as location_id along with the slot;
				// otherwise a chosen later slot sends only slot and date.
				if (validCart && openMenuDirectly) {
					params.addParam("location_id", ShoppingCart.getInstance(mActivity).getStoreId());
					params.addParam("slot", deliveryTime);
					params.addParam("date", deliveryDate);
				} else if (orderLater) {
					params.addParam("slot", deliveryTime);
					params.addParam("date", deliveryDate);
				}

				app.execute((ApiContext) mActivity, APIs.SNP_V1_SHIPPING_ADDRESS_RETURN_LOCATIONS, new ResultCallback() {
					@Override
					public void onSuccess(Object data) {
						Logger.logInfo(TAG, "onSuccess: " + data);
						JSONObject response = (JSONObject)data;

						String status = "";
						// A result without status leaves status empty and takes the non-200 path;
						// a status present but no is_valid_cart leaves validCart false with order
						// later available and continues normally.
						try {
							status = new JSONObject(String.valueOf(response.get("result").toString()))
									.getString("status");
							validCart = new JSONObject(String.valueOf(response.get("result").toString()))
									.getBoolean("is_valid_cart");
						} catch (JSONException e) {
							e.printStackTrace();
							validCart = false;
							orderLaterAvailable = true;
						}
						addressInvalid = false;

						if (status.equals("200")) {
							// When the cart is still valid for the saved slot, the result callback
							// is skipped and the cart's outlet opens directly. The view state,
							// locating and the list are not updated. getStoreId must hold a numeric
							// id because of parseInt.
							if (validCart && openMenuDirectly) {
								mActivity.app.getAppPreferences().edit().putBoolean("openMenuDirectly", false).apply();
								selectLocation(CatalogFacade.getLocationAt(Integer.parseInt(ShoppingCart.getInstance(mActivity)
										.getStoreId())));
							} else {
								locations.addAll(parseLocations(response));
								result.onSuccess(locations);
							}
						} else {
							// A non-200 status marks the address invalid; whatever locations came
							// back are still passed on so the view moves to state 3, and then the
							// server's message, or a general error, is shown.
							validCart = false;
							orderLaterAvailable = false;
							addressInvalid = true;

							locations.addAll(parseLocations(response));
							result.onSuccess(locations);


							try {
								String message = new JSONObject(String.valueOf(response.get("result").toString()))
										.getString("message");
								Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "Some error occurred. Try Later.", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Object data) {

					}
				}, params);
			}
		}
	}

	/**
	 * Reads result.available_location_id, then matches each id in result.data.Location against
	 * CatalogFacade.getLocationsFor(orderType) and updates those models in place. An entry
	 * {"id":7,"store_open":1,"actual_distance":2.5} for pickup marks model 7 open for pickup at
	 * distance 2.5. The result keeps the server's order and skips unknown or missing ids.
	 */
	private List<LocationDataModel> parseLocations(JSONObject jsonResponse) {

		ArrayList<LocationDataModel> fetchedLocations = new ArrayList<LocationDataModel>();

		JSONObject resultObject = jsonResponse.optJSONObject("result");
		if (resultObject != null) {
			// Set before the data check, so it is updated even when the response lists no
			// locations.
			availableLocationId = resultObject.optString("available_location_id");
			try {
				JSONObject dataObject = resultObject.optJSONObject("data");
				if (dataObject == null) {
					Logger.logInfo(TAG, "parseLocations: no location returned");
					return fetchedLocations;
				}
				JSONArray locationIds;

				locationIds = dataObject.optJSONArray("Location");

				// Only models already known for this order type can be returned; the server's
				// entries only add status to them.
				List<LocationDataModel> locationsList = CatalogFacade.getLocationsFor(orderType);

				if (locationIds != null) {
					for (int i = 0; i < locationIds.length(); i++) {
						JSONObject l = locationIds.getJSONObject(i);
						if (l != null) {
							int locId = l.optInt("id", -1);
							if (locId != -1) {
								for (int j = 0; j < locationsList.size(); j++) {
									LocationDataModel location = locationsList.get(j);
									if (location.getId() == locId) {
										if (orderType == CatalogFacade.OrderType.PICKUP) {
											// Only store_open equal to 1 counts as open, and only
											// the flag and distance for the current order type are
											// written.
											boolean isStoreOpenPickupAtServer = l.optInt("store_open", 0) == 1 ? true : false;
											location.setPicUpStoreOpenAtServerTime(isStoreOpenPickupAtServer);
											location.setActualDistancePickup(l.optDouble("actual_distance", 0d));
										} else if (orderType == CatalogFacade.OrderType.DELIVERY) {
											boolean isStoreOpenDeliveryAtServer = l.optInt("store_open", 0) == 1 ? true : false;
											location.setDeliveryStoreOpenAtServerTime(isStoreOpenDeliveryAtServer);
											location.setActualDistanceDelivery(l.optDouble("actual_distance", 0d));
										} else if (orderType == CatalogFacade.OrderType.DINE_IN) {
											boolean isStoreOpenDineInAtServer = l.optInt("store_open", 0) == 1 ? true : false;
											location.setDineINStoreOpenAtServerTime(isStoreOpenDineInAtServer);
											location.setActualDistanceDinein(l.optDouble("actual_distance", 0d));
										}

										// Temporary closure needs the exact string "1"; the reason
										// defaults to an empty string.
										location.setTempNotAcceptingOrders(
												l.optString("temp_not_accepting_order", "0").equals("1"));
										location.setReasonForNotAcceptingOrders(
												l.optString("order_not_accepting_reason", ""));
										Logger.logDebug(TAG, "parseLocations: store_open for Pickup" + location.getName() + " :" +
												location.isStoreOpenforPickupAtServerTime());
										Logger.logDebug(TAG, "parseLocations: store_open for DINE In" + location.getName() + " :" +
												location.isStoreOpenforDineINAtServerTime());
										Logger.logDebug(TAG, "parseLocations: store_open for delivery" + location.getName() + " :" +
												location.isStoreOpenforDeliveryAtServerTime());
										// The server's current time is stored on each model
										// alongside its open flags.
										location.setCurrentDateTime(l.optString("current_datetime", ""));
										location.setCurrentDateTimeStamp(l.optLong("current_datetime_stamp", 0L));
										Logger.logInfo(TAG, "parseLocations: server " + location.getCurrentDateTimeStamp());
										Logger.logInfo(TAG, "parseLocations: local " + Calendar.getInstance().getTimeInMillis());
										fetchedLocations.add(location);
										break;
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception stops the loop, and the locations matched so far are still
				// returned.
				e.printStackTrace();
			}
		}
		return fetchedLocations;
	}

	/**
	 * A successful response with slots opens the picker, an empty slot list shows a toast, and an
	 * unsuccessful one shows the server's message.
	 */
	private void parseDeliverySlots(String jsonResponse) {
		PojoSlots pojoSlots = new Gson().fromJson(jsonResponse, PojoSlots.class);
		boolean success = pojoSlots.getResult().getSuccess();
		if (success) {
			deliverySlots.clear();
			deliverySlots.addAll(pojoSlots.getResult().getSlotsList());
			if (deliverySlots.size() > 0) {
				showSlotPicker(deliverySlots);
			} else {
				Toast.makeText(mActivity, "No delivery slots available", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mActivity, pojoSlots.getResult().getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides all scan views, then shows one case: no table gives the plain scan prompt; a table
	 * whose outlet is not loaded shows scan again with a "DineIn is not enabled" message if the
	 * outlet exists among all locations, or "Invalid QR Code" if not; a loaded outlet shows the
	 * table text, continue and "Scan Again".
	 */
	private void updateQrScanView(OutletTableDetails table, LocationDataModel outlet) {
		TextView catalogInfoViewLabel2 = rootView.findViewById(R.id.catalog_info_view_label_2);
		TextView catalogInfoViewLabel3 = rootView.findViewById(R.id.catalog_info_view_label_3);
		ViewGroup layoutOr = rootView.findViewById(R.id.llOrView);

		catalogInfoViewLabel3.setVisibility(View.GONE);
		catalogInfoViewLabel2.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);
		scanButton.setVisibility(View.GONE);
		layoutOr.setVisibility(View.GONE);

		if (table == null) {
			//invalid table info
			scanButton.setVisibility(View.VISIBLE);
			catalogInfoViewLabel2.setVisibility(View.VISIBLE);
			Logger.logInfo(TAG, "updateQRScanView: table data is null so default qr behaviour");
		} else if (outlet == null) {
			// Searches all locations, not only dine-in ones, to tell an outlet without dine-in
			// from an unknown outlet id.
			LocationDataModel locationDataByLocationId = Utility
					.getLocationById(mActivity, table.getOutletId());
			if (locationDataByLocationId != null) {
				//location found in db but dinein not enabled
				Logger.logDebug(TAG, "updateQRScanView: DineIn is not enabled at this outlet.");
				scanButton.setVisibility(View.VISIBLE);
				catalogInfoViewLabel2.setVisibility(View.VISIBLE);
				SnackbarHelper.showMessage(mActivity, "DineIn is not enabled at this outlet.");
			} else {
				Logger.logDebug(TAG, "updateQRScanView: invalid table data is used");
				scanButton.setVisibility(View.VISIBLE);
				catalogInfoViewLabel2.setVisibility(View.VISIBLE);
				SnackbarHelper.showMessage(mActivity, "Invalid QR Code.");
			}
		} else {
			catalogInfoViewLabel3.setVisibility(View.VISIBLE);
			catalogInfoViewLabel3.setText(mActivity.getString(R.string.catalog_you_are_at_table_message, outlet.getName(), outlet
					.getCity(), table.getTableName()));
			continueButton.setVisibility(View.VISIBLE);
			layoutOr.setVisibility(View.VISIBLE);
			scanButton.setVisibility(View.VISIBLE);
			scanButton.setText("Scan Again");
		}
	}

	private static final String TAG = LocationSelectionFragment.class.getSimpleName();
}
