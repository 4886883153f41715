/*
 * Shows a paged list of events for one app tab, split into upcoming or past by end time, with a
 * search box. Events come either from the hosting HolderActivity when its dialog mode is on, or
 * from the event-list API one page at a time as the user nears the bottom of the list. Two lists
 * are kept, eventData for plain browsing and searchEventData for query results, each with its own
 * page counter. Whether query is empty decides which list a load fills and which counter it sends.
 * onCreateView builds the views and runs initUI, which starts the first load.
 */
package app.events.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import app.util.Logger;
import app.util.ResultCallback;

import com.google.gson.Gson;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.common.AppLog;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EventListFragment extends HolderPageFragment {

	private EventsListAdapter adapter;
	private StickyListHeadersListView eventListview;
	/**
	 * All events loaded without a query, in server order; filterEvents derives the shown, sorted
	 * subset from it on each update.
	 */
	private final ArrayList<EventDataModel> eventData = new ArrayList<>();
	private EditText searchBox;
	private View closeSearchButton;
	private String query, location;
	/**
	 * Events matched by the current query, seeded by a local search of eventData and then extended
	 * with server pages fetched with the query.
	 */
	private ArrayList<EventDataModel> searchEventData = new ArrayList<>();
	/**
	 * Next page number sent for plain loads; fetchEvents increments it after each successful
	 * response.
	 */
	private int page = 0;
	private int searchPage = 0;
	/**
	 * Set true after a plain page returns fewer than 30 events, and false after a full page or a
	 * failure; the scroll listener fetches plain pages only while it is false.
	 */
	private boolean hasMoreEvents = false;
	private boolean hasMoreSearchResults = false;
	/**
	 * True from the start of fetchEvents until its response or failure arrives, so scrolling
	 * doesn't start a second concurrent request.
	 */
	private boolean isDataLoading = false;
	/**
	 * Chooses both the type parameter sent to the API and which side of isUpcoming filterEvents
	 * keeps.
	 */
	private boolean upcoming = true;
	private HomeTabData data;

	public EventListFragment() {
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == -1) {
					if (!SnapTextUtil.isEmpty(app.getPushMessage().getRecordId())) {
						return false;
					}

					final Message message = new Message();
					message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

					Bundle bundle = new Bundle();
					bundle.putParcelable("HOME_TAB_DATA",
							data);
					bundle.putString("PROPERTY_FRAGMENT_NAME",
							EventDetailsFragment.class.getName());
					bundle.putString("record_id",
							app.getPushMessage().getRecordId());
					message.obj = bundle;

					((HolderActivity) getActivity()).messageHandler
							.sendMessage(message);
				}
				return false;
			}
		});
	}

	/**
	 * Wires scroll paging, the adapter and the search box, then fills the list; it needs the views
	 * found in onCreateView and the adapter built in onCreate.
	 */
	private void initUI() {
		setupScrollListener();
		eventListview.setAdapter(adapter);
		searchBox.setHint("Search ");
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action is handled; returning true marks it consumed,
				// and any other action is left to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchBox.getWindowToken(), 0);

					// The trimmed query also switches later loads to the search list and
					// searchPage, since fetchEvents and loadNextPage branch on whether it is
					// empty.
					query = searchBox.getText().toString().trim();
					if (query.length() != 0) {
						Logger.logInfo(EventListFragment.class.getSimpleName(),
								"Query : " + query);
						// In dialog mode the activity's events are only filtered locally, with no
						// search list or paging.
						if (mActivity.isDialogShown) {
							adapter.updateEvents(searchEvents(eventData,
									query));
						} else {
							searchEventData.clear();
							// Local matches from already loaded events show at once; searchPage
							// becomes 1 so the next scroll load asks the server for page 1 with
							// the query.
							searchEventData = searchEvents(eventData, query);
							adapter.updateEvents(searchEventData);
							searchPage = 1;
							if (searchEventData.size() > 0) {
								hideNoData();
							} else {
								showNoData();
							}
						}
					} else {
						// An empty or blank query acts like the close button.
						resetSearch();
					}
					return true;
				}
				return false;
			}
		});

		closeSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSearch();
			}
		});
		loadEventsFromActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle argument = getArguments();
		if (argument != null) {
			// location arrives as the string form of the int given to newInstance; fetchEvents
			// parses it back.
			location = argument.getString("location");
			data = argument.getParcelable("HOME_TAB_DATA");
			upcoming = argument.getBoolean("PARAM_UPCOMING");

			// Open the event details page when a record_id was passed
			if (argument.containsKey("record_id") && upcoming) {
				EventDetailsFragment.open(mActivity, data,
						"" + argument.getString("record_id"));
			}
		}

		if (savedInstanceState != null) {
			final String savedLocation = savedInstanceState
					.getString("location_id");
			// Saved lists are reused only for the same location, so a fragment for another
			// location starts empty and fetches fresh.
			if (savedLocation != null && savedLocation.equals(location)) {
				ArrayList<EventDataModel> savedEvents = savedInstanceState
						.getParcelableArrayList("allEventData");
				ArrayList<EventDataModel> savedSearchedDataFromServer = savedInstanceState
						.getParcelableArrayList("searchedEventDataFromServer");

				if (savedEvents != null && savedEvents.size() > 0) {
					eventData.addAll(savedEvents);
				}
				query = savedInstanceState.getString("query");

				if (savedSearchedDataFromServer != null
						&& savedSearchedDataFromServer.size() > 0) {
					searchEventData.addAll(savedSearchedDataFromServer);
				}
				page = savedInstanceState.getInt("page");
				searchPage = savedInstanceState.getInt("searchPage");
			}
		}
		// The adapter is built over eventData before any view exists, so restored events are
		// already in it when initUI runs.
		adapter = new EventsListAdapter(eventData, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.events_new_fragment, container, false);
		searchBox = rootView.findViewById(R.id.searchBox);
		closeSearchButton = rootView.findViewById(R.id.imSearchClose);
		eventListview = rootView
				.findViewById(R.id.events_list);

		// The search row is hidden in dialog mode and for location-based events, but the box still
		// exists so initUI can wire it.
		if (mActivity.isDialogShown
				|| app.getAppSettings().isLocationBasedEvents()) {
			rootView.findViewById(R.id.llSearch).setVisibility(View.GONE);
		}

		initUI();
		hideNoData();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		Utility.hideKeyBoard(getActivity());
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The end-of-list flags are not saved, so they return to their defaults
		// after a restore.
		outState.putParcelableArrayList("allEventData", eventData);
		outState.putParcelableArrayList("searchedEventDataFromServer",
				searchEventData);
		outState.putString("query", query);
		outState.putInt("page", page);
		outState.putInt("searchPage", searchPage);
		outState.putString("location_id", location);
	}

	/**
	 * Opens the event named by a push message if the app was started from one and is online;
	 * otherwise shows the empty view when no event passed the filter. The push flag is cleared
	 * either way, so the push branch runs once per setting of the flag.
	 */
	private void openPendingEvent() {
		if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
			if (app.getPushMessage() != null
					&& !SnapTextUtil.isEmpty(app.getPushMessage().getRecordId())){
				EventDetailsFragment.open(mActivity, data,
						"" + app.getPushMessage().getRecordId());
				hideNoData();
			}

		} else if (adapter.getCount() == 0) {
			showNoEventsAlert();
		}
		AppConstants.sIsFromGCM = false;
	}

	/**
	 * Fills the list from the best source at hand: the activity's data in dialog mode, the
	 * restored search list when a query survived, a first server page when nothing is loaded, or
	 * the restored eventData. Any exception is printed and the list is left as it was.
	 */
	private void loadEventsFromActivity() {
		try {
			if (((HolderActivity) getActivity()).isDialogShown) {
				if (((HolderActivity) getActivity()).getMultyBioData() != null) {
					ArrayList<EventDataModel> events = ((HolderActivity) getActivity())
							.getMultyBioData().getEventDataModels();
					// A null or empty list from the activity keeps whatever eventData already
					// holds.
					if (events != null && events.size() > 0) {
						eventData.clear();
						eventData.addAll(events);
					}

					// With a query, matches are shown unsorted and without the upcoming/past
					// filter.
					if (!SnapTextUtil.isEmpty(query)) {
						ArrayList<EventDataModel> filteredEvents = searchEvents(
								eventData, query);
						adapter.updateEvents(filteredEvents);
					}
					else if (eventData == null || eventData.size() == 0) {
						showNoEventsAlert();
					} else {
						hideNoData();
						ArrayList<EventDataModel> filteredEvents = filterEvents(eventData);
						adapter.updateEvents(filteredEvents);
					}
				}

				openPendingEvent();
			} else {
				// load data;
				if (!SnapTextUtil.isEmpty(query)
						&& !searchEventData.isEmpty()) {
					// A query restored from saved state is reapplied to the restored search
					// results only, not to eventData.
					ArrayList<EventDataModel> filteredEvents = searchEvents(
							searchEventData, query);
					adapter.updateEvents(filteredEvents);
				} else if (eventData == null || eventData.isEmpty()) {
					// Nothing loaded yet: the first page request goes out, and openPendingEvent
					// runs from its success callback instead of here.
					loadNextPage();
				} else {
					ArrayList<EventDataModel> filteredEvents2 = filterEvents(eventData);
					adapter.updateEvents(filteredEvents2);
					openPendingEvent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupScrollListener() {
		// Dialog mode never pages, since its events come whole from the activity.
		if (mActivity.isDialogShown) {
			return;
		}

		eventListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Fires when fewer than 4 rows remain below the visible ones; e.g. 40 items with
				// 10 visible from index 27 gives 40 - 37 = 3, so a load starts.
				if ((totalItemCount - (visibleItemCount + firstVisibleItem)) < 4) {
					if (!isDataLoading) {
						// The query decides which end flag gates the load, matching the list
						// loadNextPage will append to.
						if (!SnapTextUtil.isEmpty(query)) {
							if (!hasMoreSearchResults) {
								loadNextPage();
							}
						} else if (!hasMoreEvents) {
							loadNextPage();
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the next page and merges it into the plain or search list, chosen by whether a query
	 * is set when the response arrives.
	 */
	private void loadNextPage() {
		fetchEvents(new ResultCallback() {
			@Override
			public void onSuccess(Object obj) {
				ArrayList<EventDataModel> newEvents = (ArrayList<EventDataModel>) obj;

				if (SnapTextUtil.isEmpty(query)) {
					// A page of 30 or more leaves the flag false so scrolling keeps loading; fewer
					// sets it true and the scroll listener stops requesting.
					hasMoreEvents = (newEvents.size() >= 30) ? false : true;
				} else {
					hasMoreSearchResults = (newEvents.size() >= 30) ? false
							: true;
				}
				// The flags are set before this check, so a response arriving without an adapter
				// still updates paging state.
				if (adapter == null) {
					return;
				}

				// Count before the update; once the list grows, row oldSize is brought to the top.
				int oldSize = adapter.getCount();
				ArrayList<EventDataModel> filteredNewEvents = new ArrayList<>();
				if (newEvents.size() > 0) {
					if (SnapTextUtil.isEmpty(query)) {
						eventData.addAll(newEvents);
						// The whole list is refiltered and resorted, so new events take their
						// sorted place rather than being appended at the end.
						filteredNewEvents = filterEvents(eventData);
						Logger.logInfo(AppLog.TAG,
								"onSuccess: normal event Added from server");
					} else {
						searchEventData.addAll(newEvents);
						filteredNewEvents = filterEvents(searchEventData);
						Logger.logInfo(AppLog.TAG,
								"onSuccess: searched event Added from server");
					}
					adapter.updateEvents(filteredNewEvents);
				} else {
					// An empty page redisplays current data; search results are shown as they are,
					// without filterEvents.
					adapter.updateEvents(SnapTextUtil.isEmpty(query)
							? filterEvents(eventData) : searchEventData);
				}
				Logger.logInfo(AppLog.TAG, "onSuccess: oldSize "
						+ oldSize);
				Logger.logInfo(AppLog.TAG, "onSuccess: newSize"
						+ adapter.getCount());
				if (adapter.getCount() > oldSize) {
					eventListview.setSelection(oldSize);
				}
				openPendingEvent();
			}

			@Override
			public void onFailure(Object obj) {
				hasMoreEvents = false;
			}
		});
	}

	/**
	 * Drops the query and its results and shows the filtered eventData again; the scroll position
	 * and empty view change only when that list has rows.
	 */
	private void resetSearch() {
		query = null;
		searchEventData.clear();
		hasMoreSearchResults = false;
		searchBox.setText("");
		adapter.updateEvents(filterEvents(eventData));
		if (adapter.getCount() > 0) {
			searchBox.setVisibility(View.VISIBLE);
			eventListview.setSelection(0);
			hideNoData();
		}
		Utility.hideKeyBoard(mActivity);
	}

	private void showNoEventsAlert() {
		Logger.logInfo(AppLog.TAG, "showNoEventAlert: ");
		showNoData();
	}

	public void hideNoData() {
		rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
	}

	public void showNoData() {
		rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
	}

	/**
	 * Writes into the caller's bundle before attaching it; a location of 0 is stored as "0", which
	 * fetchEvents leaves out of the request.
	 */
	public static Fragment newInstance(Bundle argument, boolean value,
									   int location) {
		Fragment fragment = new EventListFragment();
		argument.putString("location", String.valueOf(location));
		argument.putBoolean("PARAM_UPCOMING", value);
		argument.putParcelable("NAVIGATION_UI_COMMAND",
				NavigationUICommand.createWithoutNavigation());
		fragment.setArguments(argument);

		return fragment;
	}

	/**
	 * Sends one event-list request and hands the parsed events to callback.onSuccess; a failure
	 * only clears isDataLoading and never calls the callback.
	 */
	private void fetchEvents(final ResultCallback callback) {
		isDataLoading = true;
		RequestBuilder messageBuilder = new RequestBuilder();
		messageBuilder.setDataType(RequestBuilder.BodyType.STRING);
		messageBuilder.addParam("type", (upcoming ? "new"
				: "old"));
		messageBuilder.addParam("apptab_id", data.get_id());
		// Only a positive location id is sent; 0 or below leaves the parameter out.
		if (Integer.valueOf(location) > 0) {
			messageBuilder.addParam("location_id", location);
		}

		// A query sends searchPage, otherwise page; the matching counter is raised when the
		// response arrives.
		if (!SnapTextUtil.isEmpty(query)) {
			messageBuilder.addParam("query", query);
			messageBuilder.addParam("page", "" + searchPage);
		} else {
			messageBuilder.addParam("page", "" + page);
		}
		app.execute((ApiContext) mActivity, APIs.SNP_V1_GET_EVENT_LIST,
				new ResultCallback() {
					@Override
					public void onSuccess(Object data) {

						if (!SnapTextUtil.isEmpty(query)) {
							searchPage++;
						} else {
							page++;
						}
						Gson parser = new Gson();
						ArrayList<EventDataModel> events = new ArrayList<>();
						// A response that fails to parse is printed and an empty list is passed
						// on, which loadNextPage treats like an empty page.
						try {
							ResponseObjectData listOfEvents = parser.fromJson(
									(String) data, ResponseObjectData.class);
							String events1 = listOfEvents.getResult().getData()
									.get("events")
									.toString();
							events.addAll(app.getJsonParser().setEventDataModal(
									new JSONArray(events1)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// isDataLoading is cleared only after the callback has merged the events.
						callback.onSuccess(events);
						isDataLoading = false;
					}

					@Override
					public void onFailure(Object data) {
						isDataLoading = false;
					}
				}, messageBuilder);
	}

	/**
	 * Returns a new list of the events on this fragment's side of isUpcoming, soonest end first
	 * for upcoming and latest end first for past; the input list is not changed.
	 */
	private ArrayList<EventDataModel> filterEvents(ArrayList<EventDataModel> data) {

		ArrayList<EventDataModel> newEvents = new ArrayList<EventDataModel>();
		for (int i = 0; i < data.size(); i++) {
			EventDataModel model = data.get(i);
			if (upcoming) {
				if (isUpcoming(model)) {
					newEvents.add(model);
				}
			} else {
				if (!isUpcoming(model)) {
					newEvents.add(model);
				}
			}
		}

		if (upcoming) {
			Collections.sort(newEvents, upcomingComparator);
		} else {
			Collections.sort(newEvents, pastComparator);
		}
		return newEvents;
	}

	public static boolean isUpcoming(EventDataModel event) {
		// The literal strings "null", "true" or "false" in the date fields, or an empty end date,
		// make the event count as past, so it appears only in the non-upcoming list.
		boolean validStartDate = !event.getStartDate().equalsIgnoreCase("null")
				&& !event.getEndDate().equalsIgnoreCase("null")
				&& !event.getStartDate().equalsIgnoreCase("true")
				&& !event.getStartDate().equalsIgnoreCase("false")
				&& !event.getEndDate().equalsIgnoreCase("true")
				&& !event.getEndDate().equalsIgnoreCase("false")
				&& !event.getEndDate().isEmpty();
		if (!validStartDate) {
			return false;
		}

		// End dates are in seconds and are scaled to milliseconds before comparing with the clock;
		// e.g. "100" becomes 100000 ms, long before now, so the event is past.
		Long time = Long.parseLong(event.getEndDate()) * 1000;
		return time > System.currentTimeMillis();
	}

	/**
	 * Case-insensitive substring match of the query against city, country names, title and venue
	 * joined into one string; the input order of events is kept.
	 */
	private ArrayList<EventDataModel> searchEvents(List<EventDataModel> events,
												   String query) {
		ArrayList<EventDataModel> returnable = new ArrayList<>();
		for (EventDataModel event : events) {
			String matchString = event.getCity() + "-"
					+ event.getCountryData().getLong_name() + "-"
					+ event.getCountryData().getShort_name() + ""
					+ event.getTitle() + "-" + event.getVenue();
			if (matchString.toLowerCase(Locale.getDefault()).contains(
					query.toLowerCase(Locale.getDefault()))) {
				returnable.add(event);
			}
		}
		return returnable;
	}

	/**
	 * Orders by end date ascending, comparing the parsed numbers; an unparsable end date makes the
	 * pair compare equal.
	 */
	public Comparator<EventDataModel> upcomingComparator = new Comparator<EventDataModel>() {
		@Override
		public int compare(EventDataModel lhs, EventDataModel rhs) {
			try {
				Date dateL = new Date();
				dateL.setTime((Long.parseLong(lhs.getEndDate())));

				Date dateR = new Date();
				dateR.setTime((Long.parseLong(rhs.getEndDate())));
				if (dateL.after(dateR)) {
					return 1;
				} else if (dateL.before(dateR)) {
					return -1;
				}
				return 0;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}
	};

	/**
	 * Same comparison as upcomingComparator with the result reversed, so the latest end date comes
	 * first.
	 */
	public Comparator<EventDataModel> pastComparator = new Comparator<EventDataModel>() {
		@Override
		public int compare(EventDataModel lhs, EventDataModel rhs) {
			try {
				Date dateL = new Date();
				dateL.setTime((Long.parseLong(lhs.getEndDate())));

				Date dateR = new Date();
				dateR.setTime((Long.parseLong(rhs.getEndDate())));
				if (dateL.after(dateR)) {
					return -1;
				} else if (dateL.before(dateR)) {
					return 1;
				}
				return 0;

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}
	};
}
