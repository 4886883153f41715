/*
 * Shows the current fan's reserved rewards as a list or a two-column grid, lets the fan start
 * consuming one, and accepts gift codes that add new rewards. Each resume, and each accepted gift
 * code, calls the reserved-rewards endpoint. That endpoint's result is reordered so items still in
 * stock come first, and updateRewardList then refills the one rewards list that the fragment and
 * RewardAdapter share. Tapping a row goes through the adapter's click listener to a local check of
 * expiry, availability and quantity, then to a server status check; only a positive remaining
 * quantity opens the consume screen. Taps on the message view, the empty view or any reward swap
 * the gift-code input with the message view.
 */
package app.brisavio.consumable;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.brisavio.category.BrisaVioCodeDialog;
import app.brisavio.category.BrisaVioFragment;
import app.notifications.NotificationFragment;
import app.util.AppUtils;
import app.util.DimensionUtil;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.BrisaVioReservedItemData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects the views of fragment_brisavio_consumable_item to the reward endpoints. addObservers
 * must run after onCreateView, because it sets listeners on views and on an adapter that only
 * bindViews creates.
 */
public class BrisaVioConsumableFragment extends HolderPageFragment implements
        View.OnClickListener {

    /**
     * Selects grid (true) or list (false) for both the layout manager and the adapter row type.
     * The default is replaced from settings in onCreateView before bindViews reads it.
     */
    private boolean gridLayout = true;

    private RecyclerView recyclerView;
    /**
     * A single list instance, created in onCreate and handed to the adapter, so updateRewardList
     * changes what the adapter shows by refilling this list in place.
     */
    private ArrayList<Reward> rewards;
    private RewardAdapter adapter;
    private Button applyGiftButton;
    private AppCompatEditText giftCodeField;
    private TextView messageView;
    private TextView emptyView;
    /**
     * Tab descriptor read from the HOME_TAB_DATA argument; it stays null when no arguments were
     * given. It is passed on to the notification and consume screens.
     */
    private HomeTabData tabData;

    /**
     * Receives row taps from RewardAdapter once addObservers has registered it. The checks run in
     * the order expired, available, quantity, so an expired item is reported as expired even if it
     * still has stock left.
     */
    private RewardClickListener rewardClickListener = new RewardClickListener() {
        @Override
        public void onRewardClick(Reward reward) {
            // Any reward tap hides the gift-code input and shows the message view, the same state
            // that a tap on the empty view produces.
            applyGiftButton.setVisibility(View.GONE);
            giftCodeField.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            if (reward.isExpiredForConsumption()) {
                ToastHelper.showShortToast(mActivity, "This item has expired");
            } else if (reward.isAvailableForConsumption()) {
                if (reward.getQuantityRemaining() > 0) {
                    // Only local data has been checked at this point; consumeReward still asks the
                    // server for the current quantity before anything opens.
                    consumeReward(reward);
                } else {
                    // With prefix "cup" and title "House Blend" this shows "No more cup left for
                    // consumption in House Blend".
                    ToastHelper.showShortToast(mActivity,
                            String.format("%s %s %s %s", "No more", reward.getPrefix(), "left for consumption in",
                                    reward.getTitle()));
                }
            } else {
                ToastHelper.showShortToast(mActivity, "This item is not available right now");
            }
        }
    };

    /**
     * Registers this fragment as the click handler for three views and the reward listener on the
     * adapter; removeObservers undoes each of these four registrations.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        applyGiftButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        adapter.setRewardClickListener(rewardClickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The three ids match the three views registered in addObservers. The gift-code input and the
     * message view are always switched together, so only one of them is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apply_gift:
                // The field is cleared before the check, so even an empty submit leaves it blank.
                // A code of only spaces is not empty for TextUtils.isEmpty and is sent as typed.
                String giftCode = giftCodeField.getText().toString();
                giftCodeField.setText("");
                if (!TextUtils.isEmpty(giftCode)) {
                    applyGiftCode(giftCode);
                } else {
                    SnackbarHelper.showMessage(v, "Please Enter a valid Gift Code !");
                }
                break;
            case R.id.tv_message:
                applyGiftButton.setVisibility(View.VISIBLE);
                giftCodeField.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                break;
            case R.id.tv_no_content:
                applyGiftButton.setVisibility(View.GONE);
                giftCodeField.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelable returns null when the key is absent, which leaves tabData null.
        if (getArguments() != null) {
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        // Keeps an existing list, because the adapter holds this exact instance and a new list
        // would disconnect them.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_RESIZE makes the window shrink for the soft keyboard, so the gift-code field and
        // the list are laid out above the keyboard instead of under it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_brisavio_consumable_item, container, false);
        // Must be read before bindViews, which takes the layout manager, the spacing and the
        // adapter row type from it.
        gridLayout = mActivity.getSettings().isBrisavioGridLayout();
        bindViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on every resume, 300 ms later. View.postDelayed runs the Runnable on
        // the UI thread, so the callback may touch views. A failed fetch leaves the current list
        // and the empty view unchanged.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchReservedRewards(new ResultCallback() {
                    @Override
                    public void onFailure(Object result) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof BrisaVioReservedItemData) {
                            BrisaVioReservedItemData rewards1 = (BrisaVioReservedItemData) result;
                            updateRewardList(rewards1);
                            // The count is taken after updateRewardList. When settings hide
                            // zero-quantity rewards, a result made only of exhausted items still
                            // shows the empty view.
                            if (rewards.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }, 300);

    }

    /**
     * Clearing the listeners stops taps from reaching this fragment or its reward handler once
     * observers are removed.
     */
    @Override
    public void removeObservers() {
        super.removeObservers();
        applyGiftButton.setOnClickListener(null);
        messageView.setOnClickListener(null);
        emptyView.setOnClickListener(null);
        adapter.setRewardClickListener(null);
    }

    /**
     * Sends the code with the app, device and fan ids and a timestamp in whole seconds; for
     * example, 12,345 ms since the epoch becomes "12". On success it shows the granted reward in a
     * dialog and reloads the list. A failure is only logged, so the user sees nothing.
     */
    private void applyGiftCode(String giftCode) {
        com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("reward_code", giftCode);
        requestBuilder.addParam("timestamp", "" + System.currentTimeMillis() / 1000L);

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {

            @Override
            public void onFailure(Object result) {
                Logger.logInfo(BaseHomeTabFragment.TAG, "getReservedRewards: onFailure");
            }

            @Override
            public void onSuccess(Object result) {
                Gson parser = new Gson();
                // The success body arrives as a JSON string, which Gson maps onto the response
                // wrapper that holds message, location and data.
                ResponseObjectData res = parser.fromJson((String) result, ResponseObjectData.class);
                String message = res.getResult().getMessage();
                JsonObject reward = null;
                String locationId = "";
                String urlImage = "";
                // Location id, reward data and image URL are read in sequence. If a step throws,
                // for example when data has no "image" field, the values already read are kept and
                // the later ones keep their empty defaults.
                try {
                    locationId = res.getResult().getLocationd();
                    reward = res.getResult().getData();
                    urlImage = reward.get("image").getAsString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Reward rewardItem = parser.fromJson(reward, Reward.class);
                Logger.logInfo(BaseHomeTabFragment.TAG, "onSuccess: message" + message);
                showRewardDialog(message, urlImage, rewardItem, locationId);
                // The dialog is shown before the reload starts. Unlike the reload in onResume,
                // this reload's result only refills the list and leaves the empty view's
                // visibility as it was.
                fetchReservedRewards(new ResultCallback() {
                    @Override
                    public void onFailure(Object result) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof BrisaVioReservedItemData) {
                            BrisaVioReservedItemData rewards1 = (BrisaVioReservedItemData) result;
                            updateRewardList(rewards1);
                        }
                    }
                });
            }
        }, APIs.SNP_V1_APPLY_REWARD_CODE, requestBuilder, true);
    }

    /**
     * Looks up the views, then builds the layout manager and item spacing for the chosen mode: a
     * two-column grid with 4 px offsets or a vertical list with 8 px. The adapter is given the
     * shared rewards list and the mode, which becomes its row type.
     */
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.item_list);
        applyGiftButton = rootView.findViewById(R.id.bt_apply_gift);
        giftCodeField = rootView.findViewById(R.id.et_gift_code);
        messageView = rootView.findViewById(R.id.tv_message);
        emptyView = rootView.findViewById(R.id.tv_no_content);
        if (gridLayout) {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            recyclerView.addItemDecoration(new SpacingItemDecoration(4));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        }
        String screenTitle = app.getAppSettings().getWalletMoneyLabel();
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new RewardAdapter(rewards, getFragmentManager(), tabData, screenTitle, gridLayout);
        recyclerView.setAdapter(adapter);

        // Installs the notification icon in the activity's top bar each time the view is created.
        setupNotificationButton();
    }

    /**
     * Opens the notification screen under a clone of this tab's data renamed "Notifications", so
     * the original tabData keeps its own name.
     */
    private void openNotifications() {
        HomeTabData tabData1 = null;
        try {
            tabData1 = tabData.clone();
            tabData1.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UICommandBuilder commandBuilder = new UICommandBuilder();
        NotificationFragment.configureUiCommand(mActivity, tabData1.getTabCustomName(), commandBuilder);
        commandBuilder.withHomeTabData(tabData1);
        commandBuilder.withPropertyFragmentName(NotificationFragment.class.getName());
        Bundle bundle1 = commandBuilder.getBundle();
        // Besides the command builder's own entries, the bundle carries filter_value 4 and DOADD
        // true.
        bundle1.putInt("filter_value", 4);
        bundle1.putBoolean("DOADD", true);
        TabNavigationHelper.sendFragmentMessage(mActivity, bundle1, NotificationFragment.class);
    }

    /**
     * Builds the top-bar notification button and passes it to the activity's navigation
     * controller; a tap on it calls openNotifications.
     */
    private void setupNotificationButton() {
        ImageView buttonNotification = Utility.prepareNotificationButtonForTopbar(mActivity);

        buttonNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.navigationController.setTopBarImage(buttonNotification);
    }

    /**
     * Hands the server check to checkRewardAvailability. A failure that arrives as a String is
     * shown as a snackbar on the root view, and a success opens the detail screen with the
     * returned reward.
     */
    private void consumeReward(Reward brisaVioReward) {

        checkRewardAvailability(mActivity, brisaVioReward, new ResultCallback() {
            @Override
            public void onFailure(final Object response) {
                if (response instanceof String) {
                    final String message = (String) response;
                    SnackbarHelper.showMessage(rootView, message);
                }
            }

            @Override
            public void onSuccess(final Object response) {
                if (response instanceof Reward) {
                    final Reward brisaVioReward = (Reward) response;
                    try {
                        // The server answer is asynchronous, so the fragment may have been removed
                        // in the meantime; isAdded stops navigation from a fragment that is no
                        // longer attached.
                        if (BrisaVioConsumableFragment.this.isAdded()) {
                            openRewardDetail(brisaVioReward);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Refills the shared list in place and keeps the server order. With showEmptyBottlesInBrisaVio
     * on, every reward stays; otherwise quantities 3, 0, 1 keep only the rewards with 3 and 1.
     */
    private void updateRewardList(BrisaVioReservedItemData rewards1) {
        rewards.clear();
        if (mActivity.getSettings().showEmptyBottlesInBrisaVio()) {
            rewards.addAll(rewards1.getRewardList());
        } else {
            for (Reward reward : rewards1.getRewardList()) {
                if (reward.getQuantityRemaining() > 0) {
                    rewards.add(reward);
                }
            }
        }
        // setRewards stores the list and notifies the adapter, so all rows are rebound from the
        // refilled data.
        adapter.setRewards(rewards);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolves the outlet name for the given location id from all app outlet locations. It then
     * passes that name, the server message, the image URL and the reward to BrisaVioCodeDialog in
     * a single bundle.
     */
    private void showRewardDialog(String message, String urlImage, Reward reward, String mLocationId) {
        String name = "";
        for (LocationDataModel location : Utility.getAllAppOutletLocations(mActivity)) {
            // Compares the id as text, so an empty or missing location id matches none. If several
            // locations match, the last one wins; if none match, name stays "".
            if (String.valueOf(location.getId()).equals(mLocationId))
                name = location.getName();
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", urlImage);
        // Concatenating with "" turns a null message into the text "null" rather than a null
        // extra.
        bundle.putString("message", "" + message);
        bundle.putParcelable("bundle_urbar_reward", reward);
        bundle.putString("location", name);
        BrisaVioCodeDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Parses timeZone as a whole number and lets Utility format the time in that zone. Any
     * exception, such as a zone string "5.5" that Integer.parseInt rejects, returns an empty
     * string, so a caller's label like "Valid till {0}" ends with nothing after its prefix.
     */
    private String formatTimeForZone(String expiry, String timeZone, String format) {
        try {
            int tz = Integer.parseInt(timeZone);
            return Utility.getTimeBasedOnTimeZone(expiry, tz, format);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logDebug(BrisaVioConsumableFragment.class.getSimpleName(),
                    "Formatted date might be coming from backend.");
            return "";
        }
    }

    /**
     * Callback from RewardAdapter rows to the fragment; the adapter skips the call while no
     * listener is set.
     */
    private interface RewardClickListener {

        void onRewardClick(Reward reward);
    }

    /**
     * Navigates to BrisaVioConsumeFragment with an empty top-bar title. It passes this tab's data
     * and the reward under HOME_TAB_DATA and bundle_urbar_reward, the same keys this class uses
     * elsewhere.
     */
    private void openRewardDetail(Reward brisaVioReward) {

        UICommandBuilder commandBuilder = new UICommandBuilder();
        commandBuilder.withTopBarTitle("");

        commandBuilder.putParcelable("HOME_TAB_DATA", tabData);
        commandBuilder.putParcelable("bundle_urbar_reward", brisaVioReward);
        TabNavigationHelper.sendFragmentMessage(mActivity, commandBuilder.getBundle(), BrisaVioConsumeFragment.class);
    }

    /**
     * Asks the reward-status endpoint for the current quantity of one reward. A positive
     * quantity_remaining is written back onto the same Reward object the list row holds, and that
     * reward goes to onSuccess. Zero or less sends the server's message to onFailure instead.
     */
    private void checkRewardAvailability(final HolderActivity context, final Reward reward,
                                         final ResultCallback callback) {
        com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
        requestBuilder.addParam("fan_id", context.getFanId());
        requestBuilder.addParam("mobapp_id", context.app.getAppId());
        requestBuilder.addParam("reward_id", reward.getId());
        requestBuilder.addParam("reward_code", reward.getRewardCode());
        requestBuilder.addParam("timestamp", "" + System.currentTimeMillis() / 1000L);
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(context));
        BaseAPIController.callWithAccessToken(context, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson parser = new Gson();
                ResponseObjectData res = parser.fromJson((String) result, ResponseObjectData.class);
                String message = res.getResult().getMessage();
                JsonObject obj = res.getResult().getData();
                // For example, a value of 2 updates the reward and succeeds, while 0 reports the
                // server message as a failure.
                int remaining = obj.get("quantity_remaining").getAsInt();
                if (remaining > 0) {
                    reward.setQuantityRemaining(remaining);
                    if (callback != null) {
                        callback.onSuccess(reward);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }
            }

            @Override
            public void onFailure(Object errorMessage) {
                // The error payload is parsed like a normal response to extract its message. If
                // that throws, the raw error text is shown as a toast and the callback is not
                // called.
                try {
                    Gson parser = new Gson();
                    ResponseObjectData res = parser.fromJson((String) errorMessage, ResponseObjectData.class);
                    String message = res.getResult().getMessage();
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, (String) errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, APIs.SNP_V1_GET_REWARD_STATUS, requestBuilder, true);
    }

    /**
     * Posts the app, device and fan ids, a timestamp in seconds and the saved location to the
     * reserved-rewards endpoint. It maps the data onto BrisaVioReservedItemData and reorders it
     * before handing it to callback. A failure is forwarded unchanged and then logged.
     */
    private void fetchReservedRewards(final ResultCallback callback) {
        com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("timestamp", "" + System.currentTimeMillis() / 1000L);
        BrisaVioFragment.addLocationParam(mActivity, requestBuilder);


        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onFailure(Object result) {
                if (callback != null)
                    callback.onFailure(result);
                Logger.logInfo(BaseHomeTabFragment.TAG, "getReservedRewards: onFailure");
            }

            @Override
            public void onSuccess(Object result) {
                Gson parser = new Gson();
                ResponseObjectData rspnsce = parser.fromJson((String) result, ResponseObjectData.class);

                String message = rspnsce.getResult().getMessage();
                // Gson maps the result's data object straight onto BrisaVioReservedItemData, whose
                // reward list is reordered below.
                BrisaVioReservedItemData rewards = parser.fromJson(rspnsce.getResult().getData(),
                        BrisaVioReservedItemData.class);

                Logger.logInfo(BaseHomeTabFragment.TAG, "onSuccess: message" + message);

                // Rewards with quantity left come first, exhausted ones after them
                List<Reward> rewardListUnExhausted = new ArrayList<>();
                List<Reward> rewardListExhausted = new ArrayList<>();
                // A stable split: quantities 0, 2, 0, 5 become 2, 5, 0, 0, and each group keeps
                // its server order. Negative quantities count as exhausted.
                for (Reward r : rewards.getRewardList()) {
                    if (r.getQuantityRemaining() > 0) {
                        rewardListUnExhausted.add(r);
                    } else {
                        rewardListExhausted.add(r);
                    }
                }
                rewardListUnExhausted.addAll(rewardListExhausted);
                rewards.setRewardList(rewardListUnExhausted);

                if (callback != null) {
                    callback.onSuccess(rewards);
                }
            }
        }, APIs.SNP_V1_GET_RESERVED_REWARD, requestBuilder, true);

    }

    /**
     * Holds the views of row_brisavio_item_grid_consume. The points and label text sizes and
     * styles are set in code here, so they apply to every grid row on top of the layout file.
     */
    private static class GridRewardViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView labelView;
        TextView validityView;
        TextView pointsView;
        ImageView imageView;
        ImageView backgroundImageView;
        ImageView giftIconView;

        public GridRewardViewHolder(final View row) {
            super(row);
            titleView = row.findViewById(R.id.row_brisavio_redeem_grid_title);
            labelView = row.findViewById(R.id.row_brisavio_redeem_grid_lbl2);
            validityView = row.findViewById(R.id.tvValidity);
            pointsView = row.findViewById(R.id.row_brisavio_redeem_grid_pts);
            imageView = row.findViewById(R.id.row_brisavio_redeem_grid_img);
            backgroundImageView = row.findViewById(R.id.row_brisavio_redeem_grid_background_image);
            giftIconView = row.findViewById(R.id.row_brisavio_redeem_grid_ic_gift);

            pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            pointsView.setTypeface(null, Typeface.NORMAL);

            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labelView.setTypeface(null, Typeface.BOLD);

        }
    }

    /**
     * Adds the same offset in pixels on all four sides of every item. With 4 in the grid, two
     * neighbouring cells end up 8 px apart because each cell adds its own offset.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Holds the views of row_brisavio_item. The visibility of statusImageView and pointsView is
     * set once in onCreateViewHolder rather than on each bind.
     */
    public static class ListRewardViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        private final TextView pointsView;
        ImageView imageView;
        ImageView statusImageView;
        TextView labelView;
        TextView consumedTagView;

        public ListRewardViewHolder(final View row) {
            super(row);
            titleView = row.findViewById(R.id.row_brisavio_redeem_title);
            descriptionView = row.findViewById(R.id.row_brisavio_redeem_description);
            pointsView = row.findViewById(R.id.row_brisavio_redeem_pts);
            imageView = row.findViewById(R.id.row_brisavio_redeem_img);
            statusImageView = row.findViewById(R.id.row_brisavio_imv_status);
            labelView = row.findViewById(R.id.row_brisavio_redeem_lbl);

            // Shown by onBindViewHolder for expired, used-up or not-yet-available rewards, in
            // place of the description.
            consumedTagView = row.findViewById(R.id.row_brisavio_redeem_consumed_tag);
        }

    }

    /**
     * Renders all rows with one of two view types picked by the mode flag: 0 inflates the list
     * layout and 1 the grid layout. Row taps are forwarded to clickListener, which stays null
     * until the fragment's addObservers sets it.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Reward> rewards;
        private RewardClickListener clickListener;

        /**
         * Grey-tinted placeholder shared by all rows. It is reloaded each time a view holder is
         * created and serves Glide as both the loading and the error image.
         */
        private Drawable placeholderDrawable;
        /**
         * Takes the fragment's grid flag; getItemViewType maps it to 1 for grid and 0 for list.
         */
        private boolean showQuantity;

        RewardAdapter(List<Reward> rewards, FragmentManager fragmentManager,
                      HomeTabData tabData, String title, boolean gridLayout) {
            this.rewards = rewards;
            showQuantity = gridLayout;
        }

        private void setRewards(final List<Reward> rewards) {
            this.rewards = rewards;
            notifyDataSetChanged();
        }

        public void setRewardClickListener(RewardClickListener listener) {
            clickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            if (showQuantity)
                return 1;
            else
                return 0;
        }

        @Override
        public int getItemCount() {
            // Reads the size of whatever list was last passed in, which is the fragment's shared
            // list.
            return rewards.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 0 is the list row. Its status icon is always shown and its points view always
            // hidden, so binds never change them.
            if (viewType == 0) {
                View layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_brisavio_item, parent, false);
                holder = new ListRewardViewHolder(layout);
                placeholderDrawable = ContextCompat.getDrawable(parent.getContext(),
                        R.drawable.no_image_wide);
                // Tints the placeholder grey before any row uses it.
                Utility.reColorIt(placeholderDrawable,
                        ContextCompat.getColor(parent.getContext(), R.color.grey_500));
                ((ListRewardViewHolder) holder).statusImageView.setVisibility(View.VISIBLE);
                ((ListRewardViewHolder) holder).pointsView.setVisibility(View.GONE);
            } else {
                View layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_brisavio_item_grid_consume, parent, false);
                holder = new GridRewardViewHolder(layout);

                placeholderDrawable = ContextCompat.getDrawable(parent.getContext(),
                        R.drawable.no_image_wide);
                Utility.reColorIt(placeholderDrawable,
                        ContextCompat.getColor(parent.getContext(), R.color.grey_500));
            }
            // A final copy for the click listener. The listener reads the adapter position at tap
            // time, so it picks the reward now in that row, not the one the holder was first bound
            // to.
            final RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Reward reward = rewards.get(finalHolder.getAdapterPosition());
                    if (clickListener != null) {
                        clickListener.onRewardClick(reward);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fills a row from the reward at position. The status part runs only when
            // isLocationBasedBrisaVio is on, and then follows the same expired, available,
            // quantity order as the tap handler.
            final Reward reward = rewards.get(position);

            if (getItemViewType(position) == 0) {
                ListRewardViewHolder viewHolder = (ListRewardViewHolder) holder;

                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.descriptionView.setVisibility(View.VISIBLE);

                String quantityRemaining;

                // With no prefix the text is, for example, "Remaining: 3". With a prefix it is
                // "Remaining: " followed by AppUtils.pluralize's count text and the unit inside
                // "(… each)".
                if (TextUtils.isEmpty(reward.getPrefix())) {
                    quantityRemaining = String.format("%s %s",
                            "Remaining:",
                            reward.getQuantityRemaining());
                } else {
                    quantityRemaining = String.format("%s %s (%s each)",
                            "Remaining:",
                            AppUtils.pluralize(viewHolder.titleView.getContext(), reward.getQuantityRemaining(), reward.getPrefix()),
                            reward.getUnit());
                }

                // Gift rewards get an orange gift icon and a "GIFT" label; all other rewards get a
                // green owned icon and a "RESERVED" label.
                if (reward.isGift()) {
                    Drawable giftDrawable = ContextCompat.getDrawable(
                            viewHolder.itemView.getContext(),
                            R.drawable.shape_rectangular_stroke_orange);

                    viewHolder.statusImageView.setImageResource(R.drawable.ic_gift_orange);
                    viewHolder.labelView.setText("GIFT");

                    int orangeColor = ContextCompat.getColor(
                            viewHolder.itemView.getContext(),
                            R.color.oranges_500);


                    viewHolder.labelView.setTextColor(orangeColor);
                    viewHolder.labelView.setBackground(giftDrawable);

                } else {
                    Drawable greenRectDrawable = ContextCompat.getDrawable(
                            viewHolder.itemView.getContext(),
                            R.drawable.shape_rectangular_stroke_green);

                    viewHolder.statusImageView.setImageResource(R.drawable.ic_owned);
                    viewHolder.labelView.setText("RESERVED");

                    int greenColor = ContextCompat.getColor(
                            viewHolder.itemView.getContext(),
                            R.color.green_500);

                    viewHolder.labelView.setTextColor(greenColor);
                    viewHolder.labelView.setBackground(greenRectDrawable);
                }

                String rewardTitle = rewards.get(position).getTitle();
                viewHolder.titleView.setText(rewardTitle);

                // The timezone comes from the saved location's country data and is passed as text
                // to formatTimeForZone, which needs it to parse as an integer.
                if (mActivity.app.getAppSettings().isLocationBasedBrisaVio()) {
                    String timeZone = BrisaVioFragment.getSavedLocation(mActivity).getCountryDataModel().getTimezone();

                    if (reward.isExpiredForConsumption()) {
                        viewHolder.consumedTagView.setText("Expired");
                        viewHolder.consumedTagView.setVisibility(View.VISIBLE);
                        viewHolder.descriptionView.setVisibility(View.GONE);
                        DimensionUtil.setImageGrayscale(viewHolder.imageView, true);

                    } else if (reward.isAvailableForConsumption()) {
                        // Available with 0 left greys the image and hides the description. Any
                        // other quantity, negatives included, shows the remaining text in colour.
                        if (reward.getQuantityRemaining() == 0) {
                            viewHolder.consumedTagView.setVisibility(View.VISIBLE);
                            viewHolder.descriptionView.setVisibility(View.GONE);
                            DimensionUtil.setImageGrayscale(viewHolder.imageView, true);
                        } else {
                            viewHolder.descriptionView.setVisibility(View.VISIBLE);
                            viewHolder.consumedTagView.setVisibility(View.GONE);
                            viewHolder.descriptionView.setText(quantityRemaining);
                            DimensionUtil.setImageGrayscale(viewHolder.imageView, false);
                        }

                    } else {
                        // Neither expired nor available means not yet open. The tag shows "Will be
                        // available on" and, on the next line, the available-after time in that
                        // zone.
                        String expiry = formatTimeForZone(reward.getAvailableAfterTime(),
                                timeZone, "MMM dd 'at' hh:mm a");
                        viewHolder.consumedTagView.setText(MessageFormat.format("Will be available on \n{0}",
                                expiry));

                        viewHolder.consumedTagView.setVisibility(View.VISIBLE);
                        viewHolder.descriptionView.setVisibility(View.GONE);
                        DimensionUtil.setImageGrayscale(viewHolder.imageView, true);
                    }
                }

                // Glide loads the image with the shared placeholder for both loading and failure,
                // and DiskCacheStrategy.ALL caches both source and transformed data on disk.
                RequestBuilder<Drawable> builder = Glide.with(viewHolder.imageView.getContext())
                        .load(rewards.get(position).getImage());
                builder.apply(new RequestOptions()
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                builder.into(viewHolder.imageView);
                viewHolder.itemView.setTag(position);
            } else {
                GridRewardViewHolder viewHolder = (GridRewardViewHolder) holder;
                viewHolder.titleView.setVisibility(View.VISIBLE);

                String quantityRemaining;

                // Grid rows show only the count, for example "3", or the pluralized prefix with
                // "(unit each)". The "Remaining:" word used by list rows is left out.
                if (TextUtils.isEmpty(reward.getPrefix())) {
                    quantityRemaining = String.format("%s",
                            reward.getQuantityRemaining());
                } else {
                    quantityRemaining = String.format("%s (%s each)",
                            AppUtils.pluralize(viewHolder.titleView.getContext(), reward.getQuantityRemaining(), reward.getPrefix()),
                            reward.getUnit());
                }

                viewHolder.labelView.setText(quantityRemaining);

                if (reward.isGift()) {
                    viewHolder.giftIconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.giftIconView.setVisibility(View.GONE);
                }
                // setTextSize without a unit uses sp, so grid titles are 14 sp.
                viewHolder.titleView.setTextSize(14);

                String rewardTitle = rewards.get(position).getTitle();
                viewHolder.titleView.setText(rewardTitle);

                if (mActivity.app.getAppSettings().isLocationBasedBrisaVio()) {
                    String timeZone = BrisaVioFragment.getSavedLocation(mActivity).getCountryDataModel().getTimezone();

                    if (reward.isExpiredForConsumption()) {
                        // Expired grid cells show the formatted expiry time and the "Expired"
                        // status, and swap the quantity area for the consumed area.
                        viewHolder.validityView.setText(MessageFormat.format("Expired on {0}", formatTimeForZone(reward.getExpiryTime(),
                                timeZone, "dd MMM yy, hh:mm a")));

                        TextView statusView = viewHolder.itemView.findViewById(R.id.tvStatus);
                        statusView.setText("Expired");

                        viewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                        viewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);

                        DimensionUtil.setImageGrayscale(viewHolder.backgroundImageView, true);

                    } else if (reward.isAvailableForConsumption()) {
                        if (reward.getQuantityRemaining() == 0) {
                            viewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                            viewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);

                            DimensionUtil.setImageGrayscale(viewHolder.backgroundImageView, true);
                        } else {
                            // Validity text is set only when an expiry time is present; without
                            // one, validityView is not touched during this bind.
                            if (reward.getExpiryTime() != null && !reward.getExpiryTime().isEmpty()) {
                                String expiry = formatTimeForZone(reward.getExpiryTime(),
                                        timeZone, "dd MMM yy, hh:mm a");
                                viewHolder.validityView.setText(MessageFormat.format("Valid till {0}", expiry));
                            }

                            viewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.GONE);
                            viewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.VISIBLE);

                            DimensionUtil.setImageGrayscale(viewHolder.backgroundImageView, false);
                        }

                    } else {
                        TextView statusView = viewHolder.itemView.findViewById(R.id.tvStatus);
                        String expiry = formatTimeForZone(reward.getAvailableAfterTime(),
                                timeZone, "MMM dd 'at' hh:mm a");

                        statusView.setText(MessageFormat.format("Will be available on \n{0}", expiry));

                        viewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                        viewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);

                        DimensionUtil.setImageGrayscale(viewHolder.backgroundImageView, true);
                    }
                }

                RequestBuilder<Drawable> builder = Glide.with(viewHolder.imageView.getContext())
                        .load(rewards.get(position).getImage());
                builder.apply(new RequestOptions()
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                builder.into(viewHolder.imageView);

                // A missing background URL falls back to the bundled consumed_back drawable rather
                // than the placeholder.
                if (!TextUtils.isEmpty(rewards.get(position).getBackgroundImage())) {
                    RequestBuilder<Drawable> bgBuilder = Glide.with(viewHolder.backgroundImageView.getContext())
                            .load(rewards.get(position).getBackgroundImage());
                    bgBuilder.apply(new RequestOptions()
                            .placeholder(placeholderDrawable)
                            .error(placeholderDrawable)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
                    bgBuilder.into(viewHolder.backgroundImageView);

                } else {
                    viewHolder.backgroundImageView.setImageResource(R.drawable.consumed_back);
                }


                viewHolder.itemView.setTag(position);
            }
        }
    }
}
