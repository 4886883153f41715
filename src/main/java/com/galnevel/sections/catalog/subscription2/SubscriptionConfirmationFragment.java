/*
 * Shows a summary of a pending subscription passed in the fragment arguments, adds the user's
 * contact and delivery details, and submits it once validated. onCreateView reads the
 * subscription, the week data and the comma-separated delivery slots before initUI binds and fills
 * the views. A confirm tap runs validateInputs, which writes the shipping address and slot into
 * the subscription, and then submitSubscription. A response with status "200" stores the returned
 * shipping address id when none was saved, then replaces this screen with
 * SubscriptionDoneFragment. When the wallet is short of the minimum, an InsufficientBalanceDialog
 * can open the wallet screen prefilled with the shortfall.
 */
package com.galnevel.sections.catalog.subscription2;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils2;
import app.util.ResultCallback;
import app.wallet.addmoney.WalletMoneyFragment;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.SubscriptionShippingAddress;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.PojoSubscription;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscriptionConfirmationFragment extends HolderPageFragment implements View.OnClickListener {

    private ImageView itemImageView;
    private TextView itemNameView;
    private TextView itemPriceView;
    private TextView planNameView;
    private TextView nameView;
    private TextView phoneCodeView;
    private TextView phoneView;
    private TextView addressView;
    private EditText emailView;
    private EditText addressLineView;
    private TextView startDateView;
    private View endTimeLayout;
    private TextView changeView;
    private TextView deliverySlotView;
    private TextView deliverySlotLabelView;
    private TextView noteView;
    private TextView endDateView;
    private RecyclerView weekRecyclerView;
    private WeekDayAdapter weekAdapter;

    private NewSubscription subscription;
    private CurrentDeliveryAddressData deliveryAddress;

    private View rootView;

    /**
     * Zero until bindSubscriptionData sets it to 500; validateInputs compares the wallet total
     * against it.
     */
    private int minBalance;
    private ArrayList<WeekDay> weekData;

    /**
     * Stays empty when no delivery address is saved. Empty means a new address must be typed and
     * sent in full; non-empty means only this id is sent.
     */
    private String shippingAddressId = "";
    private AppCompatButton confirmButton;
    /**
     * Built in onCreateView by splitting the preference on commas without trimming, so "a, b"
     * gives "a" and " b". An empty preference gives an empty list.
     */
    List<String> deliverySlots;
    /**
     * Null until the user picks a slot or only one slot exists; validateInputs refuses to submit
     * while it is null.
     */
    private String selectedSlot;

    /**
     * rootView must already be inflated, and subscription and deliverySlots already set, because
     * bindSubscriptionData reads all three.
     */
    private void initUI() {
        confirmButton = rootView.findViewById(R.id.btnOkay);
        itemImageView = rootView.findViewById(R.id.imItem);
        itemNameView = rootView.findViewById(R.id.tvItemName);
        itemPriceView = rootView.findViewById(R.id.tvItemPrice);
        planNameView = rootView.findViewById(R.id.tvPlanName);
        nameView = rootView.findViewById(R.id.tvName);
        phoneCodeView = rootView.findViewById(R.id.tvPhoneCode);
        phoneView = rootView.findViewById(R.id.tvPhoneNo);
        addressView = rootView.findViewById(R.id.tvAddressNonEditable);
        emailView = rootView.findViewById(R.id.etEmail);
        addressLineView = rootView.findViewById(R.id.etAddressLine);
        startDateView = rootView.findViewById(R.id.tvStartDate);
        endTimeLayout = rootView.findViewById(R.id.llEndTime);
        endDateView = rootView.findViewById(R.id.tvEndDate);
        weekRecyclerView = rootView.findViewById(R.id.rvWeek);
        changeView = rootView.findViewById(R.id.tvChange);
        deliverySlotView = rootView.findViewById(R.id.tvDeliverySlot);
        deliverySlotLabelView = rootView.findViewById(R.id.tvDeliverySlotLabel);
        noteView = rootView.findViewById(R.id.tvNote);

        bindSubscriptionData();
        applyButtonColors();
        setListeners();

    }

    private void applyButtonColors() {
        // Despite the local names, the first value tints the confirm button background and the
        // second sets its text colour.
        int gradientStartColor = Color.parseColor(mActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int gradientEndColor = Color.parseColor(mActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());

        ViewCompat.setBackgroundTintList(confirmButton, ColorStateList.valueOf
                (gradientStartColor));
        confirmButton.setTextColor(gradientEndColor);

    }

    private void submitSubscription() {
        CatalogFacade.subscribe(mActivity, subscription, new ResultCallback() {
            @Override
            public void onSuccess(Object input) {
                // The callback result is read as JSON text. A missing result block, a null status
                // or any other parse problem lands in the catch below and shows the generic error
                // toast.
                String subsdata = input.toString();

                try {
                    PojoSubscription pojosubs = new Gson().fromJson(subsdata, PojoSubscription.class);
                    String success = pojosubs.getResult().status;
                    String message = pojosubs.getResult().message;
                    // Status is compared as a string. Any other status skips navigation but still
                    // toasts the server message.
                    if (success.equals("200")) {
                        SubscriptionData subscriptionData = pojosubs.getResult().subscriptionData;
                        String shippingid = subscriptionData.subscriptionDetails.shippingAddress.id;
                        String address_line_1 = subscriptionData.subscriptionDetails.shippingAddress.address_line_1;
                        CurrentDeliveryAddressData deliveryAddressData = CatalogFacade.getDeliveryAddress();
                        // The id the server returned is adopted only when the saved address had
                        // none. Its address line is prefixed to the display text, so "12 Main St"
                        // with "Downtown, City" becomes "12 Main St, Downtown, City".
                        if (SnapTextUtil.isEmpty(deliveryAddressData.getShippingAddressID())) {
                            deliveryAddressData.setShippingAddressID(shippingid);
                            deliveryAddressData.setDisplayAddress(address_line_1 + ", " + deliveryAddressData.getDisplayAddress());
                            CatalogFacade.setDeliveryAddress(false, deliveryAddressData);
                        }
                        // Navigation runs before the toast. The toast uses mActivity, not this
                        // fragment, so it still shows after the back stack pop.
                        openNextScreen(subscriptionData);
                    }
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Error Occurred", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object input) {
                Toast.makeText(mActivity, "Error Occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists every configured slot. Tapping one stores it, reveals the slot label and value, and
     * renames the link to "Change"; AlertDialog dismisses itself on an item tap.
     */
    private void showSlotPicker() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);
        builderSingle.setTitle("Select delivery slot:");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item);

        for (String item : deliverySlots) {
            arrayAdapter.add(item);
        }

        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            selectedSlot = arrayAdapter.getItem(which);
            deliverySlotView.setText(selectedSlot);
            deliverySlotView.setVisibility(View.VISIBLE);
            deliverySlotLabelView.setVisibility(View.VISIBLE);
            changeView.setText("Change");
        });

        builderSingle.show();
    }

    private void bindSubscriptionData() {
        itemNameView.setText(subscription.itemName);
        itemPriceView.setText(CatalogFacade.getFormattedPrice(subscription.itemPrice));
        planNameView.setText(subscription.planName);

        nameView.setText(mActivity.getFanModel().getName());
        phoneView.setText(mActivity.getFanModel().getMobileNumber());
        // MessageFormat turns a country code of 91 into "+91".
        phoneCodeView.setText(MessageFormat.format("+{0}", mActivity.getFanModel().getCountryCode()));
        // Reformats the stored start date from "yyyy-MM-dd HH:mm:ss" to "dd MMM yy".
        startDateView.setText(DateUtils2.convertDate(subscription.startDate,
                "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));

        // The end-date row is hidden on every path, since both branches below leave it GONE.
        endTimeLayout.setVisibility(View.GONE);
        loadDeliveryAddress();

        // Only plan id "2" shows the weekly strip, and in read-only form.
        if (subscription.planId.equals("2")) {
            weekRecyclerView.setVisibility(View.VISIBLE);
            setupWeekList();
        } else {
            endTimeLayout.setVisibility(View.GONE);
        }

        minBalance = 500;
        double balance = WalletHistoryManager.getTotalMoney();
        // The note shows at or below the minimum, but validateInputs blocks only strictly below
        // it. A balance of 500 shows the note yet may submit, while 499.5 shows the note and later
        // the dialog with a shortfall of 0.5.
        if (balance <= minBalance) {

            noteView.setVisibility(View.VISIBLE);
            noteView.setText(MessageFormat.format("* You have to maintain minimum balance \nof {0} in your wallet.",
                    CatalogFacade.getFormattedPrice(String.valueOf(minBalance))));
        } else {
            noteView.setVisibility(View.GONE);
        }

        // With exactly one slot it is preselected and the change link hidden. With none, the
        // picker lists nothing, so selectedSlot stays null and validation stops at the slot check.
        if (deliverySlots.size() == 1) {
            deliverySlotLabelView.setVisibility(View.VISIBLE);
            changeView.setVisibility(View.GONE);
            selectedSlot = deliverySlots.get(0);
            deliverySlotView.setText(selectedSlot);
            deliverySlotView.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        confirmButton.setOnClickListener(this);
        changeView.setOnClickListener(this);
    }


    /**
     * When no delivery address is saved, the address view keeps its layout visibility and
     * shippingAddressId stays empty.
     */
    private void loadDeliveryAddress() {
        deliveryAddress = CatalogFacade.getDeliveryAddress();


        if (deliveryAddress != null) {
            addressView.setText(deliveryAddress.getDisplayAddress());
            addressView.setVisibility(View.VISIBLE);

            shippingAddressId = deliveryAddress.getShippingAddressID();

            // Email and address-line inputs are offered only when the saved address has no
            // shipping id, matching the full-address branch in validateInputs.
            if (!SnapTextUtil.isEmpty(deliveryAddress.getShippingAddressID())) {
                emailView.setVisibility(View.GONE);
                addressLineView.setVisibility(View.GONE);
            } else {
                emailView.setVisibility(View.VISIBLE);
                addressLineView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setupWeekList() {
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // Non-selectable mode gives read-only rows that never call the listener, so the null
        // listener is not reached. An empty max string leaves the adapter without a day cap.
        weekAdapter = new WeekDayAdapter(mActivity, false, "", weekData,null);
        weekRecyclerView.setAdapter(weekAdapter);
    }


    private void loadItemImage() {
        // Loading item image with glide library
        RequestOptions requestOptions = new RequestOptions();
        // No disk cache is used, so the image is fetched again rather than read from disk. The
        // logo shows while loading and on error.
        requestOptions.error(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.no_image_logo)
                .transform(new CenterCrop());
        String image = subscription.itemImage;

        if (!TextUtils.isEmpty(image)) {
            RequestBuilder<Drawable> thumbnail = Glide.with(itemImageView)
                    .load(image);
            thumbnail.apply(requestOptions);
            thumbnail.into(itemImageView);
        } else {
            // Without an image URL the view is hidden instead of showing the placeholder.
            itemImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure toasts and returns false without touching
     * the subscription. Only on success does it write the shipping address and delivery slot into
     * the subscription.
     */
    private boolean validateInputs() {
        String name = nameView.getText().toString();
        String number = phoneView.getText().toString();
        String countryCode = phoneCodeView.getText().toString();
        String addressLine = "";
        // The typed address line counts only when no shipping id exists; otherwise it stays empty
        // and is not checked.
        if (SnapTextUtil.isEmpty(shippingAddressId)) {
            addressLine = addressLineView.getText().toString();
        }

        if (name.isEmpty()) {
            Toast.makeText(mActivity, "Please enter your name", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (countryCode.isEmpty()) {
            Toast.makeText(mActivity, "Please enter country code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (number.isEmpty()) {
            Toast.makeText(mActivity, "Please enter your phone number", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // A number made only of zeros, such as "0000", parses to 0.0 and is rejected.
            double phoneno = Double.valueOf(number);
            if (phoneno <= 0) {
                Toast.makeText(mActivity, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Email is optional: it is validated only when something was typed.
        if (!SnapTextUtil.isEmpty(emailView.getText().toString())) {
            if (!Utility.isValidEmail(emailView.getText(), mActivity)) {
                Toast.makeText(mActivity, "Please enter valid email", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Without a shipping id, both a typed address line and a saved delivery address object are
        // required, since the full address below reads from both.
        if (SnapTextUtil.isEmpty(shippingAddressId) && (addressLine.isEmpty() || deliveryAddress == null)) {
            Toast.makeText(mActivity, "Please enter your address", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedSlot == null) {
            Toast.makeText(mActivity, "Please enter your delivery slot", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (WalletHistoryManager.getTotalMoney() < minBalance) {
            double rqd= minBalance;
            double bal = WalletHistoryManager.getTotalMoney();
            // The shortfall becomes the prefilled top-up: with a minimum of 500 and a balance of
            // 320.5 it is 179.5.
            double amnt=rqd - bal;

            showInsufficientBalance(amnt);
            return false;
        }

        SubscriptionShippingAddress shippingAddress = new SubscriptionShippingAddress();

        // An existing shipping id is sent alone. Otherwise a full address is built from the fan
        // profile, the typed fields and the saved location, with numeric coordinates turned into
        // strings by + "".
        if (!SnapTextUtil.isEmpty(shippingAddressId)) {
            shippingAddress.id = deliveryAddress.getShippingAddressID();
        } else {
            shippingAddress.fan_id = mActivity.getFanId();
            shippingAddress.mobapp_id = mActivity.getSettings().getMobapp_id();
            shippingAddress.name = name;
            shippingAddress.countrycode = countryCode;
            shippingAddress.phone = number;
            shippingAddress.email = emailView.getText().toString();
            shippingAddress.address_line_1 = addressLine;
            shippingAddress.latitude = deliveryAddress.getLatitude() + "";
            shippingAddress.longitude = deliveryAddress.getLongitude() + "";
            shippingAddress.display_address = deliveryAddress.getDisplayAddress();
            shippingAddress.city = deliveryAddress.getCity();
            shippingAddress.locality = deliveryAddress.getLocality();
            shippingAddress.subLocality = deliveryAddress.getSubLocality();
            shippingAddress.zipcode = deliveryAddress.getPostal();
            shippingAddress.state = deliveryAddress.getState();
            shippingAddress.locality_id=deliveryAddress.locality_id;
            shippingAddress.sub_locality_id=deliveryAddress.sub_locality_id;
            shippingAddress.location_locality_id=deliveryAddress.location_locality_id;
        }

        subscription.shippingAddress = shippingAddress;
        subscription.deliverySlot = selectedSlot;
        return true;

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the change link have this fragment as their listener, via
        // setListeners.
        switch (v.getId()) {
            case R.id.btnOkay:
                if (validateInputs()) {
                    submitSubscription();
                }
                break;
            case R.id.tvChange:
                showSlotPicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.enableWindowResizing(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflating with a null parent means the root view's own layout parameters from the XML
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_subscription_confirmation, null);

        if (getArguments() != null) {
            subscription = getArguments().getParcelable("subscription_data");
            weekData = getArguments().getParcelableArrayList("subscription_week_data");
        }
        String slots = app.getAppPreferences().getString("subscription_slots", "");
        // The slots must be read here, before initUI, because bindSubscriptionData reads
        // deliverySlots.size().
        deliverySlots = slots.isEmpty() ? new ArrayList<String>() : Arrays.asList(slots.split(","));

        initUI();
        loadItemImage();

        return rootView;
    }

    private void openAddBalance(double amount) {
        Bundle bundle = new Bundle();
        HomeTabData tabdata2 = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        // Renames the wallet tab entry to "Add Balance" before it is sent with the prefilled
        // amount, cast from double to float.
        tabdata2.setTabCustomName("Add Balance");
        bundle.putParcelable("HOME_TAB_DATA", tabdata2);
        bundle.putFloat("BUNDLE_PREFILLED_MONEY", (float) amount);
        TabNavigationHelper.sendFragmentMessage(mActivity, bundle, WalletMoneyFragment.class);
    }

    public void openNextScreen(SubscriptionData subscriptionData) {
        // The current screen is popped first, so the done screen does not sit on top of this
        // confirmation.
        mActivity.getSupportFragmentManager().popBackStack();

        HomeTabData nextTabData = mActivity.getHomeTabData();
        try {
            // A clone lets the custom name be cleared without changing the activity's own tab
            // data. If cloning fails, the original object is sent unchanged with its name kept.
            nextTabData = mActivity.getHomeTabData().clone();
            nextTabData.setTabCustomName(null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withHomeTabData(nextTabData);
        uiCommandBuilder.hideTopBarTitle();
        uiCommandBuilder.withPropertyFragmentName(SubscriptionDoneFragment.class.getName());
        uiCommandBuilder.putParcelable("subscription_data", subscriptionData);
        Message msg = new Message();
        // Sent as a message, so the activity's handler opens SubscriptionDoneFragment with the
        // subscription data, hiding the top bar title.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = uiCommandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(msg);
    }

    /**
     * The amount passed in is the shortfall from validateInputs. The dialog shows itself, and
     * close needs no action because the dialog dismisses itself.
     */
    private void showInsufficientBalance(double balance) {
        new InsufficientBalanceDialog(mActivity, new InsufficientBalanceDialog.BalanceDialogListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onAddBalance() {
                openAddBalance(balance);
            }
        });
    }
}
