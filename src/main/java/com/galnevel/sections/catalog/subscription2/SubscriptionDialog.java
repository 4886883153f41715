package com.galnevel.sections.catalog.subscription2;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SnackbarHelper;
import app.util.ResultCallback;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * A dialog fragment for displaying and managing subscription plans for an item.
 * Supports multiple plan types via a ViewPager with tabs, and updates price dynamically.
 */
public class SubscriptionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Callback interface for pricing.
     */
    public interface PriceCallback {
        void onSecondaryPriceChanged(String newPrice);
        void onPrimaryPriceChanged(String newPrice);
    }

    /**
     * Listener for the dialog's close and submit actions.
     */
    public interface DialogActionListener {
        void onCloseClicked();
        void onSubmitClicked();
    }

    // Close button view in dialog header
    private ImageView closeButton;
    // Submit button view in dialog footer
    private AppCompatButton submitButton;
    // Text view for displaying item name
    private TextView itemNameView;
    // Text view for displaying item price
    private TextView priceView;
    // ImageView for showing item image
    private ImageView itemImage;
    // Text view for wallet balance label
    private TextView walletLabelView;
    // Text view for showing current wallet balance
    private TextView walletBalanceView;
    // TabLayout for switching between subscription plan tabs
    private TabLayout tabLayout;
    // ViewPager for swiping between plan types
    private ViewPager viewPager;
    // The root view of the dialog
    private View rootView;
    // The activity hosting this dialog
    private HolderActivity hostActivity;
    // Adapter for the ViewPager
    private SubscriptionPagerAdapter pagerAdapter;
    // The item for which the subscription is being managed/viewed
    private Item item;
    // The location ID associated with the subscription
    private final int locationId;
    // List of available subscription plans
    private final ArrayList<Plan> plans;
    // Listener for dialog actions like Close and Submit
    private DialogActionListener dialogListener;
    // Listener notified on submit when the page with plan code "2" is selected
    private OnItemChangedListener weeklyListener;
    // Listener notified on submit when the page with plan code "3" is selected
    private OnItemActionListener customListener;
    // Listener notified on submit when the everyday plan page is selected
    private OnItemSelectedListener everydayListener;
    // Price of the everyday plan
    private String everydayPrice;
    // Set once the everyday price is shown, so the custom price no longer replaces it
    private boolean priceLocked = false;
    // Price of the custom plan
    private String customPrice;
    // DecimalFormat for price formatting
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * Constructor for the dialog.
     * @param activity The host activity.
     * @param item The item to subscribe.
     * @param locationId The location ID.
     * @param plans List of available plans.
     * @param dialogListener Listener for dialog actions.
     */
    public SubscriptionDialog() {
        this(null, null, 0, null, null);
    }

    public SubscriptionDialog(HolderActivity activity, Item item, int locationId, ArrayList<Plan> plans, DialogActionListener dialogListener) {
        // All state comes from these constructor arguments. None of it is written to the
        // fragment's arguments bundle.
        this.hostActivity = activity;
        this.item = item;
        this.locationId = locationId;
        this.plans = plans;
        this.dialogListener = dialogListener;
    }

    /**
     * Applies theme colors to the submit button.
     */
    private void applyButtonColors() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // theme values must be color strings such as "#RRGGBB".
        int bgColor = Color.parseColor(hostActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        int textColor = Color.parseColor(hostActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());
        // Tinting through ViewCompat keeps the button's own background drawable and shape, and
        // only recolors it.
        ViewCompat.setBackgroundTintList(submitButton, ColorStateList.valueOf(bgColor));
        submitButton.setTextColor(textColor);
    }

    /**
     * Binds views from the layout.
     */
    private void bindViews() {
        closeButton = rootView.findViewById(R.id.ivClose);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        itemNameView = rootView.findViewById(R.id.tvItemName);
        priceView = rootView.findViewById(R.id.tvItemPrice);
        itemImage = rootView.findViewById(R.id.imItem);
        walletLabelView = rootView.findViewById(R.id.tvWalletMoneyLable);
        walletBalanceView = rootView.findViewById(R.id.tvCurrentWalletBalance);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vpSubscription);

        // Order matters. bindItemDetails shows the discounted price first, and the adapter's price
        // callbacks can replace it once pages are built. setupPager must run before setListeners
        // because the page listener reads pagerAdapter.
        bindItemDetails();
        setupPager();
        setListeners();
        loadItemImage();
    }

    /**
     * Binds item-specific details to views.
     */
    private void bindItemDetails() {
        itemNameView.setText(item.getName());
        priceView.setText(CatalogFacade.getFormattedPrice(String.valueOf(item.getDiscountedPrice())));
        // The label is passed as a MessageFormat argument, so any quotes or braces in it are
        // inserted literally and not parsed as pattern syntax.
        walletLabelView.setText(MessageFormat.format("Current {0} balance:", hostActivity.getSettings().getWalletMoneyLabel()));
        loadWalletBalance();
    }

    /**
     * Sets up listeners for UI elements.
     */
    private void setListeners() {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Listener for price updates based on the selected page
        ViewPager.OnPageChangeListener priceUpdater = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {}

            /**
             * Updates price text based on selected page.
             * @param index Selected page index.
             */
            @Override
            public void onPageSelected(int index) {
                // Maps the selected page's plan code to a price. A code other than "1", "2" or "3"
                // leaves selectedPage at -1, and the header keeps its current price.
                String planId = pagerAdapter.getPlanCode(viewPager.getCurrentItem());
                int selectedPage = -1;

                // A switch on a String throws NullPointerException if planId is null.
                switch(planId) {
                    case "1":
                        selectedPage = 0;
                        break;
                    case "2":
                        selectedPage = 1;
                        break;
                    case "3":
                        selectedPage = 2;
                        break;
                }

                switch(selectedPage) {
                    case 0:
                        priceView.setText(CatalogFacade.getFormattedPrice(everydayPrice));
                        break;
                    case 1:
                        priceView.setText(CatalogFacade.getFormattedPrice(""));
                        break;
                    case 2:
                        // customPrice holds whatever onSecondaryPriceChanged last reported, and
                        // stays null until that callback has fired.
                        priceView.setText(CatalogFacade.getFormattedPrice(customPrice));
                        break;
                }
            }
        };

        viewPager.addOnPageChangeListener(priceUpdater);
    }

    /**
     * Sets up the ViewPager and its adapter.
     */
    private void setupPager() {
        // Price rule: once the everyday price arrives it sets priceLocked. After that, a secondary
        // price is only stored and no longer overwrites the header. Swiping still shows either
        // price through the page listener.
        pagerAdapter = new SubscriptionPagerAdapter(getChildFragmentManager(), this, plans, this.dialogListener, new PriceCallback() {
            @Override
            public void onSecondaryPriceChanged(String price) {
                // Stored even while locked, so that selecting the page with code "3" can show it
                // later.
                customPrice = price;
                if (!priceLocked) {
                    priceView.setText(CatalogFacade.getFormattedPrice(customPrice));
                }
            }

            @Override
            public void onPrimaryPriceChanged(String price) {
                everydayPrice = price;
                priceView.setText(CatalogFacade.getFormattedPrice(everydayPrice));
                priceLocked = true;
            }
        });

        // The adapter must be set before setupWithViewPager, so the tabs are built from the
        // adapter's page titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Loads the main item image.
     */
    private void loadItemImage() {
        String imgUrl = "";
        if (item.getPhoto().size() > 0) {
            imgUrl = item.getPhoto().get(0).getLargeImg();
        }

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.no_image_logo)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());

        // An empty URL hides the image view instead of loading the placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            RequestBuilder<Drawable> request = Glide.with(itemImage).load(imgUrl);
            request.apply(options);
            request.into(itemImage);
        } else {
            itemImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches and updates the wallet balance.
     */
    private void loadWalletBalance() {
        // When offline, no fetch is made. The balance view keeps its layout text, and an
        // indefinite snackbar is shown instead.
        if (Utility.isOnline(hostActivity)) {
            WalletHistoryManager.syncPoints(hostActivity, new ResultCallback() {
                @Override
                public void onFailure(Object content) {
                    // A failed fetch shows a zero balance rather than leaving the old text.
                    walletBalanceView.setText(CatalogFacade.getFormattedPrice("0.0"));
                }

                @Override
                public void onSuccess(Object content) {
                    // The balance is read from WalletHistoryManager's stored total, not from
                    // content. For example, 12.5 becomes "12.50" before currency formatting.
                    double balance = WalletHistoryManager.getTotalMoney();
                    String formattedBalance = formatPrice(""+balance);
                    WalletHistoryManager.setTotalMoney(balance);
                    walletBalanceView.setText(CatalogFacade.getFormattedPrice(formattedBalance));
                }
            }, false);
        } else {
            SnackbarHelper.showIndefiniteMessage(hostActivity, R.string.msg_no_network);
        }
    }

    /**
     * Initializes dialog window attributes.
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so its animation and dim amount can be set. The
        // dim amount of 0.5 darkens the content behind the dialog by half.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        getDialog().getWindow().setDimAmount(0.5f);
    }

    /**
     * Handles click events for Submit and Close buttons.
     * @param view The clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Order: onSubmitClicked fires first, then the listener for the selected page,
                // then dismiss. The selected page's listener must already have been set by its
                // fragment, or the call throws NullPointerException.
                dialogListener.onSubmitClicked();
                String planId = pagerAdapter.getPlanCode(viewPager.getCurrentItem());
                int pageIndex = -1;

                switch (planId) {
                    case "1":
                        pageIndex = 0;
                        break;
                    case "2":
                        pageIndex = 1;
                        break;
                    case "3":
                        pageIndex = 2;
                        break;
                }

                switch (pageIndex) {
                    case 0:
                        everydayListener.onItemSelected(item, locationId);
                        break;
                    case 1:
                        weeklyListener.onItemChanged(item, locationId);
                        break;
                    case 2:
                        customListener.onItemAction(item, locationId);
                        break;
                }
                // The dialog closes only after the plan listener has run, so navigation starts
                // while it is still attached.
                dismiss();
                break;

            case R.id.ivClose:
                dialogListener.onCloseClicked();
                dismiss();
                break;
        }
    }

    /**
     * Initializes the fragment.
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has no item or plans, so it closes itself.
        if (item == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Creates the dialog.
     * @param savedInstanceState The saved instance state.
     * @return The created dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before any content is added to the window, which is why it is
        // called here and not after the view is inflated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Inflates the view.
     * @param inflater The layout inflater.
     * @param container The parent view.
     * @param savedInstanceState The saved instance state.
     * @return The root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params from the XML are ignored. onStart sizes
        // the window instead.
        rootView = inflater.inflate(R.layout.dialog_subscription, null);
        return rootView;
    }

    /**
     * Manages layout parameters when dialog starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width and height with a transparent window background, so only the layout's own
            // drawing is visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Sets up the view after creation.
     * @param view The view.
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews needs rootView from onCreateView. applyButtonColors must follow it because
        // submitButton is only bound there.
        bindViews();
        applyButtonColors();
    }

    /**
     * Formats a price string.
     * @param rawPrice The raw price string.
     * @return The formatted price string.
     */
    public String formatPrice(String rawPrice) {
        // Examples: "12.5" gives "12.50", "3" gives "3.00", and "" gives "0.00". Unparseable input
        // such as "abc" comes back unchanged. A null input throws inside the try and is returned
        // as null.
        try {
            // Handle empty input
            if (rawPrice.isEmpty()) {
                return "0.00";
            }

            // Convert to float and format
            float price = Float.parseFloat(rawPrice);
            return priceFormat.format(price);
        } catch (Exception e) {
            return rawPrice;
        }
    }

    /**
     * Sets the listener for everyday plan selection.
     * @param listener The listener.
     */
    public void setEverydayListener(OnItemSelectedListener listener) {
        this.everydayListener = listener;
    }

    /**
     * Sets the listener for item change events.
     * @param listener The listener.
     */
    public void setWeeklyListener(OnItemChangedListener listener) {
        this.weeklyListener = listener;
    }

    /**
     * Sets the listener for item action events.
     * @param listener The listener.
     */
    public void setCustomListener(OnItemActionListener listener) {
        this.customListener = listener;
    }

    /**
     * Shows the dialog unless the fragment manager's check reports otherwise.
     * @param manager The fragment manager.
     * @param tag The tag for the fragment.
     * @return True if shown, false otherwise.
     */
    public boolean showIfNotShown(FragmentManager manager, String tag) {
        // The return value tells the caller whether show() was actually called.
        if (manager.isStateSaved()) {
            return false;
        } else {
            super.show(manager, tag);
            return true;
        }
    }
}
