/*
 * Shows the signed-in user's notifications as a pull-to-refresh list that loads more rows when the
 * user scrolls to the end, with an optional filter popup in the top bar. For signed-in non-guest
 * users, onResume loads the filter list first, and its callback builds the menu before fetching
 * notifications; other users go straight to fetchNotifications. The paging state lives in shared
 * fields: pageNumber decides whether a response replaces or extends the list, and two
 * server-returned ids act as a cursor for the next request. Refresh, a filter change and a local
 * polling broadcast all reset that state and fetch again. When the tab's feature id is "36", the
 * filter UI is hidden and only link-type-7 rows are kept.
 */
package app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.form.WebFormFragment;
import app.invite.InvoiceFragment;
import app.invite.InvoiceFragment2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.storelogin.modals.NotificationDataModel;
import com.galnevel.storelogin.modals.NotificationFiltersModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends HolderPageFragment implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, Keys {

    /**
     * Log tag used by the debug and info messages in this class.
     */
    private static final String TAG = NotificationFragment.class.getSimpleName();

    private TextView filterDisplay;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Never sent to the server; a value above 1 only makes the success handler append instead of
     * replace.
     */
    private int pageNumber = 1;
    /**
     * Cursor copied from the last successful response and sent with the next request; -1 requests
     * the first page.
     */
    private long notificationId = -1;
    private long notificationHistoryId = -1;
    /**
     * Sent as the action parameter and set from arguments or menu item ids; a 0 from missing
     * arguments is replaced in onCreate.
     */
    private int filterValue = 1;//default is view all
    /**
     * List owned by the fragment: replaced by a new parsed list on page 1, extended on later
     * pages, then deduplicated in place by the adapter's setItems.
     */
    private ArrayList<NotificationDataModel> notifications = new ArrayList<>();
    /**
     * Filled only by fetchFilters; onResume treats an empty list as "filters not loaded yet" and
     * starts loading.
     */
    private ArrayList<NotificationFiltersModel> filters = new ArrayList<>();
    private HolderActivity activity;
    private PopupMenu filterPopupMenu;
    /**
     * Item currently shown as checked in the filter popup, so it can be unchecked when another
     * item is picked.
     */
    private MenuItem selectedMenuItem;
    private ImageView filterIcon;
    /**
     * Survey mode: hides the filter UI, adds apptab_id to the request and narrows results through
     * filterSurveyNotifications.
     */
    private boolean isApptabFeature = false;
    private HomeTabData homeTabData;
    /**
     * Read from PARAM_OLD; in survey mode it picks which type-7 rows survive filtering and turns
     * on the Submitted or Expired status label.
     */
    private boolean showOldSurvey = false;
    /**
     * Set when the scroll listener starts a page request and cleared by either callback, so scroll
     * events cannot queue duplicate page loads.
     */
    private boolean isLoadingMore = false;

    /**
     * Registered in onCreate and unregistered in onDetach, so polling broadcasts refresh the list
     * only while the fragment is attached.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BCAST_REFRESH_POLLING":
                    // Runs the refresh 500 ms later on the looper of the current thread; the
                    // isAdded check drops it if the fragment was detached in the meantime.
                    new Handler().postDelayed(() -> {
                        if (isAdded()) {
                            NotificationFragment.this.onRefresh();
                        }
                    }, 500);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Stored before super so onCreate can register the receiver with it; the cast requires the
        // host to be a HolderActivity.
        this.activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity set in onAttach; this registration is paired with the unregister in
        // onDetach.
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter("BCAST_REFRESH_POLLING"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent; that case is resolved below once survey mode
            // is known.
            filterValue = bundle.getInt("filter_value");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            bundle.getBoolean("is_section");
            showOldSurvey = bundle.getBoolean("PARAM_OLD");
        }
        if (homeTabData != null) {
            // Survey mode depends only on the tab's feature id matching "36", ignoring case.
            isApptabFeature = homeTabData.getFeatureId().equalsIgnoreCase("36");
        }
        // A filter of 0 means none was passed: survey mode falls back to 7, otherwise to 1.
        if (filterValue == 0)
            filterValue = isApptabFeature ? 7 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is an inherited field; it must be set before initViews, which finds every child
        // view through it, and the callbacks also use it for snackbars.
        rootView = inflater.inflate(R.layout.frag_notification_list, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onCreate; skipping it would leave the receiver holding this
        // fragment after detach.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Only one item stays checked: the previous choice is made uncheckable before the new one
        // is marked.
        if (selectedMenuItem != null) {
            selectedMenuItem.setCheckable(false);
            selectedMenuItem.setChecked(false);
        }

        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        selectedMenuItem = menuItem;

        // Id 1 shows the no-filter label; other ids show the item title in the "filtered by" text.
        if (menuItem.getItemId() == 1)
            filterDisplay.setText(R.string.label_no_filter_selected);
        else
            filterDisplay.setText(getString(R.string.label_filtered_by, menuItem.getTitle()));

        // Resetting the paging values
        pageNumber = 1;
        // A new filter restarts paging from page 1 with the -1 cursor; the spinner stays until a
        // fetch callback turns it off.
        notificationId = notificationHistoryId = -1;
        swipeRefresh.setRefreshing(true);

        // Menu item ids are the numeric filter actions, so ids 1 to 7 become the new filterValue;
        // any other id keeps the old filter, still fetches, and returns false.
        switch (menuItem.getItemId()) {
            case 1:
                filterValue = 1;
                fetchNotifications();
                return true;
            case 2:
                filterValue = 2;
                fetchNotifications();
                return true;
            case 3:
                filterValue = 3;
                fetchNotifications();
                return true;
            case 4:
                filterValue = 4;
                fetchNotifications();
                return true;
            case 5:
                filterValue = 5;
                fetchNotifications();
                return true;
            case 6:
                filterValue = 6;
                fetchNotifications();
                return true;
            case 7:
                filterValue = 7;
                fetchNotifications();
                return true;
        }
        fetchNotifications();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty filters means they were never loaded, so a fetch starts; on later resumes only the
        // filter menu and label are rebuilt.
        if (filters.size() == 0) {
            if (Utility.isOnline(activity)) {
                swipeRefresh.setRefreshing(true);
                /**
                 * If user is logged in and user is not a signin guest user then fetch notification labels and filters
                 */
                if (UserController.getInstance(activity).isUserLoggedIn(activity) && !activity.app.isGuestUser())
                    fetchFilters();
                else
                    fetchNotifications();
            } else {
                // Offline with nothing loaded, the empty view shows the connect-to-network
                // message.
                updateNoDataView(true);
            }
        } else {
            // Filters are already loaded here, so only the menu and label are rebuilt, and only
            // for signed-in non-guest users outside survey mode.
            if (UserController.getInstance(activity).isUserLoggedIn(activity) && !activity.app.isGuestUser()) {
                if (!isApptabFeature) {
                    updateFilterText();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Compares the action as text, ignoring case: action 3 matches a model whose getAction() is
     * "3". Returns null when no filter matches.
     */
    private NotificationFiltersModel findFilterByAction(final int action) {
        for (NotificationFiltersModel models : filters) {
            if (models.getAction().equalsIgnoreCase("" + action))
                return models;
        }
        return null;
    }

    /**
     * Sends the current filter, paging cursor and user ids to the list endpoint; the callback
     * replaces or extends the list depending on pageNumber and always stops the spinner.
     */
    private void fetchNotifications() {
        RequestBuilder builder = new RequestBuilder();
        // app is an inherited field; it both supplies the app id and executes the request at the
        // end of this method.
        builder.addParam("mobapp_id", app.getAppId());
        builder.addParam("group_id", UserController.getInstance(activity).getFanModel(activity).getGroup());
        builder.addParam("action", "" + filterValue);
        builder.addParam("fan_id", UserController.getInstance(activity).getFanModel(activity).getFanId());
        // Both ids are -1 on a first page; after a success they hold the values the server
        // returned.
        builder.addParam("notification_id", "" + notificationId);
        builder.addParam("notification_history_id", "" + notificationHistoryId);
        if (isApptabFeature) {
            // Only survey mode scopes the request to this tab's id; homeTabData is non-null
            // whenever isApptabFeature is true.
            builder.addParam("apptab_id", "" + homeTabData.get_id());
        }
        builder.setDebug(true);
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                // The flag is cleared before the isAdded check, so paging is released even if the
                // fragment has been detached.
                isLoadingMore = false;
                if (!isAdded()) return;
                String responseString = o.toString();
                Logger.logDebug(TAG, "fetchNotifications onSuccess: " + responseString);
                // The anonymous TypeToken subclass keeps the List<NotificationDataModel> generic
                // type for Gson.
                Type listType = new TypeToken<List<NotificationDataModel>>() {
                }.getType();
                try {
                    JSONObject response = new JSONObject(responseString);
                    JSONObject result = response.getJSONObject("result");
                    // A status of "1" marks success; any other status is treated as "no data".
                    if (result.optString("status").equals("1")) {
                        String data = result.optString("data");
                        // optLong returns 0 when a key is missing, so a response without these ids
                        // sends 0 rather than -1 next time.
                        notificationId = result.optLong("notification_id");
                        notificationHistoryId = result.optLong("notification_history_id");

                        // Page 1 replaces the list with a freshly parsed one; later pages extend
                        // it, so 10 loaded rows plus a page of 10 gives 20.
                        if (pageNumber > 1) {
                            notifications.addAll(new Gson().fromJson(data, listType));
                        } else {
                            notifications = new Gson().fromJson(data, listType);
                        }
                        // Filtering happens in place on the fragment's list before the adapter
                        // copies it, so removed rows are also gone from later page merges.
                        if (isApptabFeature) {
                            filterSurveyNotifications(notifications);
                        }
                        // setItems deduplicates notifications in place before copying it, so the
                        // fragment list and the adapter stay the same size.
                        adapter.setItems(notifications);
                        updateNoDataView(false);
                    } else {
                        // A non-success status past page 1 means there are no more pages: a toast
                        // is shown and the current rows are kept. On page 1 the list is cleared
                        // and the empty view is shown.
                        if (notifications.size() < 0 || pageNumber != 1) {
                            if (pageNumber > 1) {
                                ToastHelper.showShortToast(activity, "All data has finished loading!");
                            }
                            return;
                        }
                        notifications.clear();
                        adapter.setItems(notifications);
                        updateNoDataView(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit from the try, including the early return and JSON errors,
                    // so the spinner never stays on after a response.
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Object o) {
                // Clears the paging flag and spinner before parsing, so a failed page load lets
                // scrolling try again.
                isLoadingMore = false;
                swipeRefresh.setRefreshing(false);
                // The error body is read as JSON with a message key; the empty view is updated
                // before parsing, so it still shows when parsing fails.
                if (o != null) {
                    try {
                        updateNoDataView(true);
                        JSONObject jsonObject = new JSONObject(o.toString());
                        SnackbarHelper.showIndefiniteMessage(rootView, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        app.execute((ApiContext) activity, APIs.NOTIFICATION_LIST_URL, callback, builder);
    }

    /**
     * Loads the filter labels; success builds the menu and then fetches notifications, while
     * failure shows the error and fetches notifications anyway.
     */
    private void fetchFilters() {
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("mobapp_id", app.getAppId());
        builder.setDebug(true);

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object e) {
                if (e != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(e.toString());
                        SnackbarHelper.showIndefiniteMessage(rootView, jsonObject.getString("message"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // The list still loads when filters fail; the popup then reports that filters are
                // being fetched.
                fetchNotifications();
            }

            @Override
            public void onSuccess(Object o) {
                // Nothing is touched once the fragment is detached, because the views and
                // getString need an attached fragment.
                if (!isAdded()) return;
                String responseString = o.toString();
                Logger.logDebug(TAG, "fetchFilters onSuccess: " + responseString);
                Type listType = new TypeToken<List<NotificationFiltersModel>>() {
                }.getType();
                try {
                    JSONObject bodyObject = new JSONObject(responseString);
                    JSONObject result = bodyObject.getJSONObject("result");
                    if (result.optString("status").equals("1")) {
                        String data = result.optString("data");
                        // Clearing first keeps repeated loads from doubling the menu entries.
                        if (filters.size() > 0) {
                            filters.clear();
                        }
                        filters.addAll(new Gson().fromJson(data, listType));
                        // The menu and label are built from the new filters before the list
                        // request starts.
                        updateFilterText();
                        fetchNotifications();
                    } else {
                        // Shows the failure message; optString gives an empty string when the
                        // message key is missing.
                        ToastHelper.showShortToast(activity, result.optString("message"));
                        updateNoDataView(true);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };

        app.execute((ApiContext) activity, APIs.NOTIFICATION_FILTERS_URL, callback, builder);
    }

    /**
     * Rebuilds the popup from filters and sets the label text; does nothing in survey mode or
     * before setupFilterButton has created the icon.
     */
    private void updateFilterText() {
        if (!isApptabFeature) {
            if (filterIcon != null) {
                //fetch filter list returned successfully
                showFilterMenu(filterIcon);
                if (filterValue == 1) {
                    //view all case
                    filterDisplay.setText(R.string.label_no_filter_selected);
                } else {
                    // The label comes from the filter whose action equals filterValue, for example
                    // "2" when filterValue is 2.
                    filterDisplay.setText(getString(R.string.label_filtered_by, findFilterByAction(filterValue).getLabel()));
                }
            }
        }
    }

    /**
     * Binds views, applies the activity's colours, and decides between showing the filter UI and
     * hiding it for guests, signed-out users and survey mode.
     */
    private void initViews() {
        swipeRefresh = rootView.findViewById(R.id.notif_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The spinner uses the text colour as its circle background and the background colour for
        // its arrow.
        swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getTextColor());
        swipeRefresh.setColorSchemeColors(activity.getBackgroundColor());
        // A pull must travel 200 px before onRefresh fires.
        swipeRefresh.setDistanceToTriggerSync(200);

        recyclerView = rootView.findViewById(R.id.notif_recycler);

        filterDisplay = rootView.findViewById(R.id.notif_filter_display);
        filterDisplay.setTextColor(activity.getTextColor());
        filterDisplay.setBackgroundColor(activity.getBackgroundColor());
        // Survey mode hides the label; other modes start with a fixed English placeholder until
        // filters load.
        if (isApptabFeature) {
            filterDisplay.setVisibility(View.GONE);
        } else {
            filterDisplay.setText("No filter applied!");
        }

        // Only signed-in non-guest users outside survey mode get the top-bar filter button;
        // signed-out users and guests lose the label as well.
        if (UserController.getInstance(activity).isUserLoggedIn(activity) && !activity.app.isGuestUser()) {
            if (!isApptabFeature) {
                setupFilterButton();
            }
        } else {
            filterDisplay.setVisibility(View.GONE);
        }
        setupRecyclerView();
        // The adapter is still empty here, so the no-data message shows until the first fetch
        // fills the list.
        updateNoDataView(true);
    }

    private void setupRecyclerView() {
        // Applies 8 px left, top and right padding to the RecyclerView itself on each draw,
        // instead of giving per-item offsets.
        RecyclerView.ItemDecoration paddingDecoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }

        };

        // Vertical, non-reversed list; the manager is kept so the scroll listener can read the
        // last visible position.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts from a copy of notifications; later updates arrive through setItems.
        adapter = new NotificationAdapter(notifications, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(paddingDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once at least 10 rows are loaded. It fires when
                // layoutManager.findLastVisibleItemPosition() equals the last adapter index, for example 19 with 20 rows.
                // While a page request is in flight, further scroll events are ignored.
                if (notifications.size() < 10 || isLoadingMore) {
                    return;
                }
                if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Offline no request goes out and no callback clears the flag, so it is set
                    // only when online.
                    isLoadingMore = Utility.isOnline(activity);
                    // Only the cursor ids reach the server; the increment just makes the next
                    // success append instead of replace.
                    pageNumber++;
                    fetchNotifications();
                    return;
                }
            }
        });
    }

    /**
     * Creating a ImageView and placing it to the Top Bar
     */
    private void setupFilterButton() {
        // Builds a 32 dp square icon in code rather than from a layout, because it goes into the
        // top bar.
        filterIcon = new ImageView(activity);
        filterIcon.setImageResource(R.drawable.filter_hdpi);
        filterIcon.setAdjustViewBounds(true);
        filterIcon.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32.0f), AppUtils.dpToPx(32.0f)));
        filterIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.normal_selector));
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only once filters are loaded and showFilterMenu has built it;
                // before that a toast explains that filters are loading.
                if (filterPopupMenu != null && filters.size() > 0) {
                    filterPopupMenu.show();
                } else {
                    ToastHelper.showShortToast(activity, activity.getString(R.string.toast_fetching_filters));
                }
            }
        });
        // The icon lives in the activity's top bar, outside this fragment's layout.
        activity.navigationController.setTopBarImage(filterIcon);
    }

    @Override
    public void onRefresh() {
        // Called by a swipe and by the polling broadcast; online, it restarts paging at page 1
        // with the -1 cursor.
        if (Utility.isOnline(activity)) {
            pageNumber = 1;
            notificationId = notificationHistoryId = -1;
            fetchNotifications();
        } else {
            // Offline, the empty view appears only when nothing is loaded; existing rows stay
            // visible.
            if (adapter.getItemCount() <= 0) {
                updateNoDataView(true);
            }
            swipeRefresh.setRefreshing(false);
            // An IllegalArgumentException from the snackbar helper is logged so a failed refresh
            // cannot crash the fragment.
            try {
                SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_no_network);
            } catch (IllegalArgumentException ex) {
                Logger.logDebug(TAG, ex.getLocalizedMessage());
            }
        }

    }

    /**
     * Builds a new popup anchored to the given view and checks the entry that matches the current
     * filter.
     */
    private void showFilterMenu(View view) {
        filterPopupMenu = new PopupMenu(view.getContext(), view);

        int defaultPosition = 0;
        try {
            for (int i = 0; i < filters.size(); i++) {
                NotificationFiltersModel object = filters.get(i);
                // Group and order are the list index, and the item id is the action parsed as an
                // int; a non-numeric action throws and stops the loop at that entry.
                filterPopupMenu.getMenu().add(i, Integer.parseInt(object.getAction()), i, object.getLabel()).setActionView(view);
                // Remembers the index of the "1" entry so it can be checked when no filter is set.
                if (object.getAction().equalsIgnoreCase("1")) {
                    defaultPosition = i;
                }
            }
            // The item is chosen by position, not id: filterValue 3 checks the item at index 2.
            if (filterValue != 1) {
                filterPopupMenu.getMenu().getItem(filterValue - 1).setCheckable(true).setChecked(true);
                selectedMenuItem = filterPopupMenu.getMenu().getItem(filterValue - 1);
            } else {
                filterPopupMenu.getMenu().getItem(defaultPosition).setCheckable(true).setChecked(true);
                selectedMenuItem = filterPopupMenu.getMenu().getItem(defaultPosition);
            }
        } catch (Exception ex) {
            // Any error while building or checking the items is only logged, and the click
            // listener below is still attached.
            ex.printStackTrace();
        }
        // Sends item clicks to onMenuItemClick, which applies the filter and fetches again.
        filterPopupMenu.setOnMenuItemClickListener(NotificationFragment.this);
    }

    /**
     * Show the UI when there is no data
     *
     */
    private void updateNoDataView(final boolean visibility) {
        // The visibility argument is only logged; the real decision is whether the adapter is
        // empty.
        Logger.logInfo(TAG, "changeNoDataViewVisibility: showOldSurvey " + showOldSurvey + ": visibility" + visibility);
        // rootView is null before onCreateView, for example when a callback arrives early, so
        // nothing is changed then.
        if (rootView == null) return;
        // An empty adapter also stops the spinner, because no rows will appear to replace it.
        if (adapter.getItemCount() == 0) {
            swipeRefresh.setRefreshing(false);
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.VISIBLE);
            String error;

            // Message priority: offline first, then signed-in users (the survey message, or
            // no-data plus the filter hint), then plain no-data for everyone else.
            if (!Utility.isOnline(activity)) {
                error = getString(R.string.error_label_pull_connect_network);
            } else if (UserController.getInstance(activity).isUserLoggedIn(activity)) {
                if (isApptabFeature) {
                    error = getString(R.string.error_label_no_survey);
                } else {
                    error = getString(R.string.label_formatter_2_places, getString(R.string.error_label_no_data), getString(R.string.error_label_postfix_filter_msg));
                }
            } else {
                error = getString(R.string.error_label_no_data);
            }

            TextView messageView = rootView.findViewById(R.id.no_data_msg);
            messageView.setText(error);
        } else {
            rootView.findViewById(R.id.no_data_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the given builder or creates one, sets the title, and shows the right icon and menu
     * icon only for signed-in users.
     */
    public static UICommandBuilder configureUiCommand(HolderActivity activity, String title, UICommandBuilder builder) {
        if (builder == null)
            builder = new UICommandBuilder();
        builder.withTopBarTitle(title);
        if (UserController.getInstance(activity).isUserLoggedIn(activity)) {
            builder.showTopBarRightIcon();
            builder.showMenuIcon();
        }
        return builder;
    }


    /**
     * Inner class, so row clicks can read the fragment's homeTabData, showOldSurvey and
     * isApptabFeature.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

        /**
         * The adapter's own list, separate from the fragment's notifications; the constructor and
         * setItems fill it by copying.
         */
        private ArrayList<NotificationDataModel> items;
        /**
         * Public field that shadows the fragment's activity; the view holder reaches it through
         * getAdapter().
         */
        public HolderActivity activity;

        /**
         * A null data list leaves the adapter empty instead of failing.
         */
        public NotificationAdapter(ArrayList<NotificationDataModel> data, HolderActivity activity) {
            this.activity = activity;
            items = new ArrayList<>();
            if (data != null) items.addAll(data);
        }

        /**
         * Deduplicates obj in place through a LinkedHashSet, keeping first occurrences in order
         * and relying on NotificationDataModel equality; [A, B, A] becomes [A, B] in both lists.
         */
        void setItems(ArrayList<NotificationDataModel> obj) {
            items.clear();
            if (obj != null) {
                Set<NotificationDataModel> set = new LinkedHashSet<>();
                set.addAll(obj);
                obj.clear();
                obj.addAll(set);
                items.addAll(obj);
            }
            // Rebinds every row, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with the parent for layout params but not attached; RecyclerView adds the
            // row itself.
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification_list, viewGroup, false);
            return new NotificationViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int position) {
            // Every binding resets both visibility and text, because recycled holders carry state
            // from earlier rows.
            NotificationDataModel object = items.get(position);

            holder.messageView.setText(object.getMessage());

            // A null or empty title falls back to the app name.
            if (object.getTitle() != null && !object.getTitle().isEmpty()) {
                holder.titleView.setText(object.getTitle());
            } else {
                holder.titleView.setText(activity.getString(R.string.app_name));
            }

            // Rows of type "3" hide the time; all others show it as day, short month, year, a
            // bullet and 12-hour time.
            if (object.getType() != null && object.getType().equals("3")) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(Utility.convertDate(object.getDatetime(), "dd MMM yyyy \u2022 hh:mm a"));
            }

            //If invoice url is available..then show the view invoice button
            if (!TextUtils.isEmpty(object.getLink())) {
                // Any row with a link shows the action button and hides the survey status unless a
                // type-7 branch below shows it again.
                holder.invoiceContainer.setVisibility(View.VISIBLE);
                holder.surveyStatus.setVisibility(View.GONE);
                // The button label depends on the link type: types 1 and 4 share one label, and
                // types 2 and 7 each have their own.
                if (object.getLinkType() == 1 || object.getLinkType() == 4) {
                    holder.invoiceLabel.setText(R.string.label_notification_item_view_invoice);
                } else if (object.getLinkType() == 2) {
                    holder.invoiceLabel.setText(R.string.label_notification_item_start_tracking);
                } else if (object.getLinkType() == 7) {
                    holder.invoiceLabel.setText(R.string.label_notification_item_fill_form);
                    // The status label appears only when old surveys are shown in survey mode; the
                    // date is shown again for those rows.
                    if (showOldSurvey && isApptabFeature) {
                        holder.surveyStatus.setVisibility(View.VISIBLE);
                        // Responded surveys read Submitted and are enabled; all others read
                        // Expired and are disabled.
                        final String label = object.isUserResponded() ? "Submitted" : "Expired";
                        holder.surveyStatus.setText(label);
                        holder.surveyStatus.setEnabled(object.isUserResponded());
                        /**Show the notification date*/
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(Utility.convertDate(object.getDatetime(), "dd MMM yyyy \u2022 hh:mm a"));
                    } else {
                        holder.surveyStatus.setVisibility(View.GONE);
                    }
                    // The form button stays visible only for surveys the user can still take.
                    holder.invoiceContainer.setVisibility(object.isValidSurveyForUser() ? View.VISIBLE : View.GONE);
                }
            } else {
                // Rows without a link hide both the status label and the action button.
                holder.surveyStatus.setVisibility(View.GONE);
                holder.invoiceContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class NotificationViewHolder extends RecyclerView.ViewHolder {

            private TextView messageView, titleView, timeView, invoiceLabel;
            private RelativeLayout invoiceContainer;
            private TextView surveyStatus;

            NotificationViewHolder(View row) {
                super(row);
                messageView = row.findViewById(R.id.row_notif_msg);
                titleView = row.findViewById(R.id.row_notif_title);
                timeView = row.findViewById(R.id.row_notif_time);
                invoiceLabel = row.findViewById(R.id.row_notif_invoice_label);
                invoiceContainer = row.findViewById(R.id.row_notif_invoice_label_container);
                surveyStatus = row.findViewById(R.id.row_notif_label_survey_status);

                // A row with a link opens a screen chosen by its link type; a row without one
                // copies its title and message to the clipboard.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the row's current item is
                        // used even after the list has changed.
                        if (!TextUtils.isEmpty(items.get(getAdapterPosition()).getLink())) {
                            UICommandBuilder builder = new UICommandBuilder();
                            // Types 1, 3 and 4 open InvoiceFragment2 with the type; type 2 opens
                            // InvoiceFragment without the menu icon; type 7 opens WebFormFragment;
                            // other types do nothing.
                            switch (items.get(getAdapterPosition()).getLinkType()) {
                                case 1:
                                case 4:
                                    builder.withHomeTabData(homeTabData);
                                    builder.putString("invoice_url", items.get(getAdapterPosition()).getLink());
                                    builder.putInt("type", items.get(getAdapterPosition()).getLinkType());
                                    builder.withTopBarTitle("View Invoice");
                                    TabNavigationHelper.sendFragmentMessage(activity, builder.getBundle(), InvoiceFragment2.class);
                                    break;
                                case 2:
                                    builder.withHomeTabData(homeTabData);
                                    builder.putString("invoice_url", items.get(getAdapterPosition()).getLink());
                                    builder.withTopBarTitle("Track Order");
                                    builder.hideMenuIcon();
                                    TabNavigationHelper.sendFragmentMessage(activity, builder.getBundle(), InvoiceFragment.class);
                                    break;
                                case 3:
                                    builder.withHomeTabData(homeTabData);
                                    builder.putString("invoice_url", items.get(getAdapterPosition()).getLink());
                                    builder.putInt("type", items.get(getAdapterPosition()).getLinkType());
                                    builder.withTopBarTitle("View Invoice");
                                    TabNavigationHelper.sendFragmentMessage(activity, builder.getBundle(), InvoiceFragment2.class);
                                    break;
                                case 7:
                                    // If no custom-form tab is registered, a bare HomeTabData with
                                    // feature id "36" is passed so the form still has tab data.
                                    HomeTabData xData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_CUSTOM_FORM);
                                    if (xData == null) {
                                        xData = new HomeTabData();
                                        xData.setFeatureId("36");
                                    }
                                    builder.withHomeTabData(xData);
                                    builder.putString("bundle_url", items.get(getAdapterPosition()).getLink());
                                    builder.withTopBarTitle(items.get(getAdapterPosition()).getTitle());
                                    TabNavigationHelper.sendFragmentMessage(activity, builder.getBundle(), WebFormFragment.class);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Copies the texts currently shown on the row, so the title is the app
                            // name when the item has none.
                            Utility.copyToClipboard(getAdapter().activity, titleView.getText().toString(), messageView.getText().toString(), activity.getString(R.string.toast_clipboard_copy));
                        }
                    }
                });

                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Utility.copyToClipboard(getAdapter().activity, titleView.getText().toString(), messageView.getText().toString(), activity.getString(R.string.toast_clipboard_copy));
                        // Returning true consumes the long press, so the row's click listener
                        // does not also run when the finger lifts.
                        return true;
                    }
                });
            }

            /**
             * Gives the holder's listeners the adapter's activity field.
             */
            final NotificationAdapter getAdapter() {
                return NotificationAdapter.this;
            }
        }
    }

    /**
     * Narrows the list in place for survey mode: only link-type-7 rows stay, split by whether the
     * survey is still valid for the user.
     */
    public void filterSurveyNotifications(final ArrayList<NotificationDataModel> bundles) {
        if (bundles != null) {

            // An explicit iterator allows removal while looping without a
            // ConcurrentModificationException.
            Iterator<NotificationDataModel> iterator = bundles.iterator();
            while (iterator.hasNext()) {
                NotificationDataModel model = iterator.next();
                // Any row that is not type 7 is dropped first, whatever showOldSurvey says.
                if (model.getLinkType() != 7) {
                    iterator.remove();
                    continue;
                }
                // With showOldSurvey only surveys that are no longer valid remain; otherwise only
                // valid ones do. For example, [valid 7, invalid 7, type 2] with showOldSurvey
                // false becomes [valid 7].
                if (showOldSurvey) {
                    if (model.isValidSurveyForUser()) {
                        iterator.remove();
                    }
                } else {
                    if (!model.isValidSurveyForUser()) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
