/*
 * Shows one subscription passed in under the "Subscription" argument: its id, unit price with
 * currency symbol and plan, a pause/resume switch, an unsubscribe button, and a list of upcoming
 * orders fetched from the server. Every status change goes through showActionDialog. The switch or
 * the button opens a confirmation dialog, and confirming sends the pause, activate or cancel
 * request. On success the local subscription status is updated, the switch is redrawn from it and
 * the upcoming orders are reloaded. Tapping an upcoming order opens an edit dialog only when the
 * subscription is active and the order is not pushed; a saved edit posts the change and reloads
 * the list. A top-bar icon opens the history screen for the same subscription.
 */
package com.galnevel.sections.catalog.subscription;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.orders.Response;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import java.text.MessageFormat;
import java.util.List;

public class SubscriptionDetailFragment extends HolderPageFragment {

    public static final String TAG = SubscriptionDetailFragment.class.getSimpleName();

    private View rootView;
    private TextView subscriptionIdText, priceText, planText, noDataText;
    private RecyclerView ordersRecyclerView;
    /**
     * Read once in onCreate and used by every label and request. Pausing and activating change its
     * status in place, and updateStatusSwitch reads that status back.
     */
    private MySubscription subscription;
    private UpcomingOrdersAdapter ordersAdapter;
    private AppCompatButton unsubscribeButton;
    private SwitchCompat statusSwitch;
    private ImageView iconView;
    /**
     * Fires only on user toggles, because updateStatusSwitch detaches it while setting the switch
     * from code. It shows the new state (text and color) right away, before any request. If the
     * dialog is dismissed instead, onDismiss redraws the switch from the stored status.
     */
    private CompoundButton.OnCheckedChangeListener statusChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                // setChecked with the value the switch already has does not fire the listener
                // again, so this does not recurse.
                statusSwitch.setChecked(true);
                statusSwitch.setText("Resumed");
                statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.ACTIVE.getColor()));
            } else {
                statusSwitch.setChecked(false);
                statusSwitch.setText("Paused");
                statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.PAUSE.getColor()));
            }

            // The dialog decides whether a request is sent; toggling alone changes nothing on the
            // server.
            if (b) {
                showActionDialog(SubscriptionAction.ACTION_ACTIVATE);
            } else {
                showActionDialog(SubscriptionAction.ACTION_PAUSE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a "Subscription" parcelable; initUI dereferences it straight
        // away.
        subscription = getArguments().getParcelable("Subscription");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribed_item_info, null);
        initUI();
        return rootView;
    }

    private void initUI() {
        subscriptionIdText = rootView.findViewById(R.id.tvSubscriptionId);
        unsubscribeButton = rootView.findViewById(R.id.btnUnsubscribe);
        ordersRecyclerView = rootView.findViewById(R.id.rvUpcomingOrders);
        statusSwitch = rootView.findViewById(R.id.switchStatus);
        priceText = rootView.findViewById(R.id.tvItemPrice);
        planText = rootView.findViewById(R.id.tvSubsFrequency);
        noDataText = rootView.findViewById(R.id.tvNoData);
        getCurrencySymbol();
        // MessageFormat fills each {n} with the argument at that index.
        subscriptionIdText.setText(MessageFormat.format("Subscription ID: {0}", subscription.getSubscription().getId()));
        // The symbol is placed directly before the price, e.g. symbol "£" and price 9.99 give
        // "Unit Price: £9.99".
        priceText.setText(MessageFormat.format("Unit Price: {0}{1}", getCurrencySymbol(), subscription.getSubscription().getSubscriptionPrice()));
        planText.setText(MessageFormat.format("Plan: {0}", subscription.getSubscriptionPlan().getPlanName()));
        // The switch is set before the listener can fire, and the adapter is created before
        // loadUpcomingOrders runs, because its response callback calls ordersAdapter.setOrders.
        updateStatusSwitch();
        setupOrdersList();
        unsubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionDialog(SubscriptionAction.ACTION_UNSUBSCRIBE);
            }
        });
        // Puts the history icon into the activity's top bar, not into this fragment's layout.
        setupHistoryIcon();
        // Called last, because its callbacks touch ordersAdapter, noDataText and
        // ordersRecyclerView, which are all set above.
        loadUpcomingOrders();
    }

    /**
     * Sends only the subscription id. On success the local status becomes "paused" before
     * updateStatusSwitch runs, so the switch shows Paused, and the upcoming orders are fetched
     * again so the list matches the server.
     */
    private void pauseSubscription() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("subscription_id", subscription.getSubscription().getId());
        app.executeAsync(mActivity, APIs.URL_PAUSE_MY_SUBSCRIPTION, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.showLongToast(mActivity, R.string.message_subscription_paused);
                subscription.getSubscription().setSubscriptionStatus("paused");
                updateStatusSwitch();
                loadUpcomingOrders();
            }

            @Override
            public void onFailure(Object o) {

            }
        }, requestBuilder);
    }

    /**
     * Mirror of pauseSubscription: on success the local status becomes "active", the switch is
     * redrawn as Resumed and the upcoming orders are reloaded.
     */
    private void activateSubscription() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("subscription_id", subscription.getSubscription().getId());
        app.executeAsync(mActivity, APIs.URL_ACTIVATE_MY_SUBSCRIPTION, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                subscription.getSubscription().setSubscriptionStatus("active");
                ToastHelper.showLongToast(mActivity, R.string.message_subscription_activated);
                updateStatusSwitch();
                loadUpcomingOrders();
            }

            @Override
            public void onFailure(Object o) {

            }
        }, requestBuilder);
    }

    /**
     * Uses the same order-detail endpoint as the history screen but with order_type "upcoming",
     * filtered by fan id and subscription id.
     */
    private void loadUpcomingOrders() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("subscription_id", subscription.getSubscription().getId());
        requestBuilder.addParam("order_type", "upcoming");
        app.execute((ApiContext) mActivity, APIs.URL_MY_SUBSCRIPTION_ORDER_DETAIL, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback value's text must be JSON shaped like Response; Gson throws on
                // malformed JSON.
                Response response = new Gson().fromJson(o.toString(), Response.class);
                // If data or orders are missing, only a log line is written, and the list and
                // empty-text visibility stay as they were.
                if (response.getResult().getData() != null && response.getResult().getData().getOrders() != null) {
                    List<SingleSubscriptionOrder> orders = response.getResult().getData().getOrders();
                    // An empty list shows the no-data text and hides the list without clearing the
                    // adapter, so any earlier rows are hidden rather than removed.
                    if (orders.size() > 0) {
                        ordersAdapter.setOrders(orders);
                        noDataText.setVisibility(View.GONE);
                        ordersRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        ordersRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfo(TAG, "onSuccess: error in " + o);
                }
            }

            @Override
            public void onFailure(Object o) {
                noDataText.setVisibility(View.VISIBLE);
                ordersRecyclerView.setVisibility(View.GONE);
            }
        }, requestBuilder);
    }

    /**
     * On success this screen is closed with onBackPressed rather than refreshed.
     */
    private void cancelSubscription() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("subscription_id", subscription.getSubscription().getId());
        app.executeAsync(mActivity, APIs.URL_CANCEL_MY_SUBSCRIPTION, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.showLongToast(mActivity, R.string.message_subscription_cancelled);
                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object o) {

            }
        }, requestBuilder);
    }

    /**
     * Uses the first stored location, so at least one location must exist. The symbol may be
     * HTML-encoded, for example "&pound;" becomes "£".
     */
    private String getCurrencySymbol() {
        LocationDataModel locationDataModel = Utility.getAllLocations(mActivity).get(0);
        String symbol = locationDataModel.getCurrencyDataModel().getSymbol();
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices fall back to
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(symbol, Html.FROM_HTML_MODE_LEGACY).toString();
        else
            return Html.fromHtml(symbol).toString();
    }

    /**
     * Detaches the listener first so setting the state from code does not open the confirmation
     * dialog, then reattaches it at the end. Any status other than ACTIVE, including null, is
     * shown as Paused.
     */
    private void updateStatusSwitch() {
        statusSwitch.setOnCheckedChangeListener(null);
        if (subscription.getStatus() == MySubscription.SubscriptionStatus.ACTIVE) {
            statusSwitch.setChecked(true);
            statusSwitch.setText("Resumed");
            statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.ACTIVE.getColor()));
        } else {
            statusSwitch.setChecked(false);
            statusSwitch.setText("Paused");
            statusSwitch.setTextColor(ContextCompat.getColor(mActivity, MySubscription.SubscriptionStatus.PAUSE.getColor()));
        }
        statusSwitch.setOnCheckedChangeListener(statusChangeListener);
    }

    private void setupOrdersList() {
        // The adapter calls onSuccess with the tapped order and never reports cancelled orders.
        // The subscription must be active, and a PUSHED order only gets an in-progress message;
        // any other order opens the edit dialog.
        ordersAdapter = new UpcomingOrdersAdapter(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                SingleSubscriptionOrder order = (SingleSubscriptionOrder) o;
                if (subscription.getStatus() == MySubscription.SubscriptionStatus.ACTIVE) {
                    if (order.getStatus() == SingleSubscriptionOrder.OrderStatus.PUSHED) {
                        SnackbarHelper.showMessage(mActivity, R.string.message_order_in_progress);
                    } else {
                        showOrderEditDialog(order);
                    }
                } else {
                    // When the subscription is not active, tapping any order asks the user to
                    // resume first.
                    SnackbarHelper.showMessage(mActivity, R.string.message_resume_subscription_first);
                }
            }

            @Override
            public void onFailure(Object o) {

            }
        });
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        ordersRecyclerView.setAdapter(ordersAdapter);
    }

    private void setupHistoryIcon() {
        // The icon is created in code at 32dp square with a selector background, then handed to
        // the activity's navigation controller.
        iconView = new ImageView(mActivity);
        iconView.setImageResource(R.drawable.ic_usage_history);
        iconView.setAdjustViewBounds(true);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32.0F), AppUtils.dpToPx(32.0F)));
        iconView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the same "Subscription" key that SubscriptionHistoryFragment.onCreate
                // reads.
                bundle.putParcelable("Subscription", subscription);
                TabNavigationHelper.sendFragmentMessage(mActivity, bundle, SubscriptionHistoryFragment.class);
            }
        });
        mActivity.navigationController.setTopBarImage(iconView);
    }

    public enum SubscriptionAction {
        ACTION_PAUSE, ACTION_ACTIVATE, ACTION_UNSUBSCRIBE
    }

    /**
     * The same dialog class handles all three actions and is given the action and the
     * subscription. On dismiss, pause and activate redraw the switch from the stored status, which
     * undoes the toggle the listener already showed; unsubscribe needs no reset. On confirm, each
     * action maps to its request method.
     */
    public void showActionDialog(final SubscriptionAction action) {
        new CancelSubscriptionDialog(mActivity, action, subscription, new CancelSubscriptionDialog.CancelSubscriptionListener() {
            @Override
            public void onDismiss() {
                switch (action) {
                    case ACTION_ACTIVATE:
                    case ACTION_PAUSE:
                        updateStatusSwitch();
                        break;
                }
            }

            @Override
            public void onConfirm() {
                switch (action) {
                    case ACTION_ACTIVATE:
                        activateSubscription();
                        break;
                    case ACTION_PAUSE:
                        pauseSubscription();
                        break;
                    case ACTION_UNSUBSCRIBE:
                        cancelSubscription();
                        break;
                }
            }
        }).show();
    }

    /**
     * The three values are added as parameters and are also serialized with Gson into a JSON body
     * from the builder's parameter map. On success the upcoming orders are reloaded before the
     * confirmation toast.
     */
    private void updateOrder(String subscriptionOrderId, String quantity, String orderStatus) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("id", subscriptionOrderId);
        requestBuilder.addParam("quantity", quantity);
        requestBuilder.addParam("order_status", orderStatus);
        String json = new Gson().toJson(requestBuilder.getParams());
        requestBuilder.setBody(json);
        app.executeAsync(mActivity, APIs.URL_UPDATE_ORDER_DETAIL, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.logInfo(TAG, "onSuccess: " + o);
                loadUpcomingOrders();
                ToastHelper.showLongToast(mActivity, R.string.message_subscription_order_updated);
            }

            @Override
            public void onFailure(Object o) {

            }
        }, requestBuilder);
    }

    private void showOrderEditDialog(SingleSubscriptionOrder order) {
        // The dialog reports the order id, quantity and status as strings. Cancelling leaves
        // everything unchanged.
        new EditSubscriptionOrderDialog(mActivity, order, new EditSubscriptionOrderDialog.EditSubscriptionOrderListener() {
            @Override
            public void onUpdate(String subscriptionOrderId, String quantity, String orderStatus) {
                updateOrder(subscriptionOrderId, quantity, orderStatus);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
}
