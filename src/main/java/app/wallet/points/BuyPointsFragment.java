/*
 * Lets the user type how many points to buy, shows the price in currency as they type, and opens
 * PaymentWebFragment to pay that price. On success it reads the points and description from the
 * JSON result, tracks the purchase, broadcasts "sync_points" and shows a CodeRedeemDialog. The
 * header shows WalletHistoryManager.userPoints. It is refreshed on resume and on a
 * "sync_points_ok" broadcast, while a "sync_points" broadcast starts a points sync. The receiver
 * is registered only between onStart and onStop, and the buy button listens only between onResume
 * and onPause.
 */
package app.wallet.points;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.analytics.Tracker;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BuyPointsFragment extends HolderPageFragment implements View.OnClickListener, Keys {

    private AppCompatButton buyButton;
    private TextView payAmountView;
    /**
     * The currency price worked out by the text watcher, not the number of points typed. It is
     * null until the input first holds text, and it keeps its last value after the input is
     * cleared.
     */
    private String amount;
    private int textColor;
    private int primaryColor;
    private HomeTabData homeTabData;
    private EditText amountInput;
    private TextView headerPointsView;
    private TextView billAmountView;
    /**
     * Currency symbol plus a space, run through Html.fromHtml each time it is shown, so any
     * entities in it appear as plain text.
     */
    private String currencyPrefix;


    @Override
    public void onClick(View v) {
        // The steps run in order: hide the keyboard, check the network, track the attempt,
        // validate, clear the input, then open the payment screen.
        if (v.getId() == R.id.wallet_buy_btn) {
            Utility.hideKeyBoard(mActivity);
            if (!Utility.isOnline(mActivity)) {
                SnackbarHelper.showMessage(rootView, R.string.msg_no_network);
                return;
            }

            // The callbacks below add points_purchased or message to this same map before they
            // track the outcome.
            final Map<String, String> eventParams = new HashMap();
            eventParams.put("amount", amount);
            // The attempt is tracked before validation, so empty or zero entries are logged too,
            // with whatever amount was last computed.
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Purchase Attempted", eventParams);
            final String inputAmount = amountInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputAmount)) {
                SnackbarHelper.showIndefiniteMessage(rootView, R.string.error_msg_no_amount);
                return;
            }

            // Checks the computed price, not the typed points. Example: 1 point at rate "1000"
            // gives 0.001, which rounds to 0.0 and is rejected.
            if (!TextUtils.isEmpty(inputAmount) && Float.valueOf(amount) <= 0) {
                String message = app.getString(R.string.error_msg_zero_points);
                SnackbarHelper.showIndefiniteMessage(rootView, message);
                return;
            }

            // Clearing the input makes the watcher reset the shown price to 0.00, but amount keeps
            // the value that goes to payment.
            amountInput.setText("");

            PaymentWebFragment dialog = new PaymentWebFragment(amount, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    String pointsPurchased = "";
                    String message = "";
                    try {
                        // If the result cannot be parsed, the trace is printed and both strings
                        // stay empty, but the dialog is still shown. A missing description key
                        // falls back to the default purchase message.
                        JSONObject json = new JSONObject(result.toString());
                        pointsPurchased = json.optString("points", "");
                        message = json.optString("description", app.getString(R.string.dialog_msg_points_purchased));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    eventParams.put("points_purchased", pointsPurchased);
                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Purchase Success ", eventParams);
                    Intent intent = new Intent("sync_points");
                    // While this fragment is started, its own receiver also gets this broadcast
                    // and starts WalletHistoryManager.syncPoints.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    CodeRedeemDialog codeDialog = new CodeRedeemDialog(pointsPurchased, message, app.getString(R.string.btn_lbl_awesome), null, CodeRedeemDialog.CodeType.BUY_POINTS, true);
                    codeDialog.show(mActivity.getSupportFragmentManager(), "buy_dialog");
                }

                @Override
                public void onFailure(Object failureResult) {
                    // The failure result is shown with toString() and recorded under "message".
                    SnackbarHelper.showMessage(rootView, failureResult.toString());
                    eventParams.put("message", failureResult.toString());
                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Purchase Failed ", eventParams);

                }
            }, "point", null);

            dialog.show(getFragmentManager(), "Wallet_at_web");

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the mode on the whole activity window, so the layout resizes when the keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        primaryColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
        // Computed once per creation and reused for every price shown.
        currencyPrefix = WalletHistoryManager.getCurrencySymbol(mActivity) + " ";

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_wallet_buy_point,
                container,
                false);

        setupViews();

        return rootView;

    }

    @Override
    public void onPause() {
        // Removing the listener stops purchases from starting while the fragment is not in the
        // foreground.
        buyButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up any change to the balance made while the fragment was paused.
        headerPointsView.setText(WalletHistoryManager.userPoints + "");
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {

        final IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        // Both actions share one receiver, which tells them apart by their action string.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        super.onStart();
    }


    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        super.onStop();

    }

    private void setupViews() {

        buyButton = rootView.findViewById(R.id.wallet_buy_btn);
        TextView amountToDeductView = rootView.findViewById(R.id.tvAmountToDeduct);
        billAmountView = rootView.findViewById(R.id.tvBillAmountToPay);
        payAmountView = rootView.findViewById(R.id.wallet_pay_amt);
        payAmountView.setText(android.text.Html.fromHtml(currencyPrefix).toString() + "0.00");

        amountInput = rootView.findViewById(R.id.wallet_buy_et);

        // Adds "s" to the configured label, so "Point" becomes "Enter Points to buy".
        billAmountView.setText("Enter " + mActivity.getSettings().getWalletPointsLabel() + "s to buy");


        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Float.parseFloat throws on text it cannot parse, such as a lone ".". An empty
                // field shows 0.00 without changing amount.
                if (!TextUtils.isEmpty(s)) {
                    // Convert the entered points to the currency amount, rounded to two decimals
                    double bill = Float.parseFloat(s.toString().trim()) / Float.parseFloat(mActivity.getSettings().getPointToCurrencyRate());
                    double rounded = (Math.round(bill * 100)) / 100.00;

                    // Example: 250 points at rate "100" gives 2.5, then Math.round(250) / 100 =
                    // 2.5. setScale(2) gives 2.50, but doubleValue() drops the trailing zero, so
                    // amount is "2.5" and the price shows without a second decimal.
                    amount = String.valueOf((new BigDecimal(rounded)).setScale(2, RoundingMode.HALF_EVEN).doubleValue());
                    payAmountView.setText(android.text.Html.fromHtml(currencyPrefix).toString() + amount);

                } else {
                    payAmountView.setText(android.text.Html.fromHtml(currencyPrefix).toString() + "0.00");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupHeader();
    }

    private void setupHeader() {
        ImageView icon = rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView title = rootView.findViewById(R.id.wallet_screen_header_label);
        headerPointsView = rootView.findViewById(R.id.wallet_screen_header_pts);

        View headerLayout = rootView.findViewById(R.id.wallet_points_header_bg);
        headerLayout.setBackgroundColor(primaryColor);

        // Only the first URL is used. A null or empty result falls back to the built-in buy_points
        // icon.
        List<String> urls = WalletHistoryManager.getSectionImages(mActivity, homeTabData, 2);

        String imageUrl = null;
        if (urls != null && urls.size() > 0) {
            imageUrl = urls.get(0);
        }

        if (imageUrl != null) {
            // Glide caches the image on disk and shows buy_points until the image loads, the same
            // drawable used when there is no URL.
            RequestOptions glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.buy_points);
            Glide.with(this)
                    .load(imageUrl)
                    .apply(glideOptions)
                    .into(icon);
        } else {
            icon.setImageResource(R.drawable.buy_points);
        }

        headerPointsView.setText(WalletHistoryManager.userPoints + "");

        title.setTextColor(textColor);
        headerPointsView.setTextColor(textColor);

        // The buy button takes the accent colors, while the header uses the activity's background
        // and text colors.
        buyButton.setTextColor(mActivity.getAccentTextColor());
        ViewCompat.setBackgroundTintList(buyButton, ColorStateList.valueOf(mActivity.getAccentColor()));
    }

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The ok action only re-reads the balance. Any other registered action, which here is
            // only "sync_points", starts a sync with WalletHistoryManager.syncPoints.
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                headerPointsView.setText(WalletHistoryManager.userPoints + "");
            } else WalletHistoryManager.syncPoints(mActivity, null, true);
        }
    };

}
