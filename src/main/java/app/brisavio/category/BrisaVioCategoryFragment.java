/*
 * Loads the BrisaVio payload for the current tab, shows its categories as a two-column grid, and
 * flips to a list or grid of one category's rewards when a category is tapped. onResume waits 300
 * ms, then either fetches the payload (while none is held) or redraws from the held one. A
 * successful fetch parses the JSON into brisaVioData, notifies BrisaVioListener, stores the terms
 * URL and forces the view back to the category page. selectedPage and selectedCategory are shared
 * by the category tap handler, the back button and refreshViews, so a resume can reopen the reward
 * page that was showing. Tapping a reward either opens RewardDetailFragment through the activity's
 * message handler or shows BrisaVioLocationsDialog, depending on the location-based setting.
 */
package app.brisavio.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.common.AppLog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.CategoryData;
import com.galnevel.sections.brisavio.entity.BrisaVioData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import app.util.DialogCallback;
import app.util.DimensionUtil;
import app.util.Logger;
import app.util.ResultCallback;
import app.notifications.NotificationFragment;
import app.decor.ItemSpacingDecoration;
import app.wallet.addmoney.WalletMoneyFragment;

/**
 * Displays the Categories and the Items in each category for BRISAVIO
 */
public class BrisaVioCategoryFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * Tab descriptor read from the "HOME_TAB_DATA" argument. It supplies the tab id for the fetch,
     * is cloned for navigation commands and is passed on to RewardAdapter.
     */
    private HomeTabData homeTabData;
    private RecyclerView categoryList;
    private RecyclerView itemList;
    private RewardAdapter rewardAdapter;
    private CategoryAdapter categoryAdapter;
    private CategorySelectListener categorySelectListener;

    private BrisaVioListener brisaVioListener;

    private ViewFlipper flipper;
    private TextView selectedTitle;
    private ImageView backButton;
    /**
     * Flipper child index: 0 is the category grid, 1 is the reward list of selectedCategory. Both
     * fields are kept together so refreshViews(false) can reopen the reward page after a resume.
     */
    private int selectedPage = 0;
    /**
     * Stays null until a fetch succeeds, and that null is what makes onResume fetch rather than
     * redraw.
     */
    private BrisaVioData brisaVioData;
    private CategoryData selectedCategory;

    /**
     * Read from the activity settings in onCreateView. It picks the reward layout manager, spacing
     * and row layout.
     */
    private boolean isGridLayout;
    /**
     * Decides what a reward tap does (see RewardAdapter's click handler).
     */
    private boolean isLocationBased;
    private TextView noDataText;

    /**
     * The listener is told each time fresh BrisaVio data has been parsed.
     */
    public BrisaVioCategoryFragment(BrisaVioListener brisaVioListener) {
        this.brisaVioListener = brisaVioListener;
    }

    /**
     * No-argument constructor for framework recreation; the listener is then taken from the parent
     * fragment in onAttach.
     */
    public BrisaVioCategoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated by the framework without a listener: the fragment holding this page is it.
        if (brisaVioListener == null) {
            // The parent fragment must implement BrisaVioListener, or this cast throws
            // ClassCastException.
            brisaVioListener = (BrisaVioListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments homeTabData stays null, and fetchBrisaVioData and the navigation
            // helpers all dereference it.
            this.homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brisavio_category, container, false);
        // Both settings are read once per view creation, so a change takes effect only when the
        // view is rebuilt.
        isGridLayout = mActivity.getSettings().isBrisavioGridLayout();
        isLocationBased = mActivity.getSettings().isLocationBasedBrisaVio();
        flipper = rootView.findViewById(R.id.brisavio_category_and_item_list_flipper);
        selectedTitle = rootView.findViewById(R.id.brisavio_category_selected_title);
        noDataText = rootView.findViewById(R.id.tvNoData);
        selectedTitle.setTextColor(mActivity.getTextColor());
        CardView categoryCard = rootView.findViewById(R.id.brisavio_category_card);
        categoryCard.setCardBackgroundColor(mActivity.getBackgroundColor());
        categoryList = rootView.findViewById(R.id.brisavio_category_list);
        itemList = rootView.findViewById(R.id.brisavio_category_item_list);
        backButton = rootView.findViewById(R.id.brisavio_category_back);

        DimensionUtil.tintImage(backButton,mActivity.getTextColor());

        // Categories always use two columns with spacing 8, whatever the reward layout setting.
        categoryList.setLayoutManager(new GridLayoutManager(mActivity, 2));
        categoryList.addItemDecoration(new ItemSpacingDecoration(8));
        final String backgroundColor = app.getSecondaryDataHelper().getTopBarTheme().getBackground_color();
        final String textColor = app.getSecondaryDataHelper().getTopBarTheme().getText_color();
        final String label = app.getAppSettings().getWalletMoneyLabel();
        // The top-bar theme gives hex colours without a leading '#', so one is prefixed: "FF0000"
        // becomes "#FF0000". Color.parseColor throws IllegalArgumentException on a malformed
        // value.
        final int itemTextColor = Color.parseColor("#" + textColor);
        final int itemBgColor = Color.parseColor("#" + backgroundColor);


        // Grid rewards use two columns with spacing 4, list rewards one vertical column with
        // spacing 8. The adapter gets the same flag, so its row type matches.
        if (isGridLayout) {
            itemList.setLayoutManager(new GridLayoutManager(mActivity, 2));
            itemList.addItemDecoration(new ItemSpacingDecoration(4));
        } else {
            itemList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            itemList.addItemDecoration(new ItemSpacingDecoration(8));
        }

        // RewardAdapter is an inner (non-static) class, so besides these arguments it also reads
        // isLocationBased and mActivity from this fragment.
        rewardAdapter = new RewardAdapter(homeTabData, getChildFragmentManager(), itemTextColor, itemBgColor, label, isGridLayout);
        categoryAdapter = new CategoryAdapter();

        categoryList.setAdapter(categoryAdapter);
        itemList.setAdapter(rewardAdapter);
        // Created here but handed to the adapter only in addObservers and removed in
        // removeObservers, so category taps do nothing outside that window.
        categorySelectListener = new CategorySelectListener() {
            @Override
            public void onCategorySelected(CategoryData categoryData) {
                selectedCategory = categoryData;
                // Page 1 together with selectedCategory lets refreshViews(false) restore this page
                // later.
                selectedPage = 1;
                flipper.setDisplayedChild(selectedPage);
                rewardAdapter.setCategory(categoryData);
                selectedTitle.setText(categoryData.getUrbarCategory().getName());
            }
        };

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the selection here keeps a later refreshViews(false) from reopening the
                // category just left.
                selectedPage = 0;
                selectedCategory = null;
                flipper.setDisplayedChild(selectedPage);
            }
        });

        setupTopBar();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load or redraw runs 300 ms later on the root view's handler. While brisaVioData is
        // null, every resume triggers a new network fetch.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (brisaVioData == null) {
                    fetchBrisaVioData();
                } else {
                    refreshViews(false);
                }
            }
        }, 300);

    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Attaches the listener that moves from the category grid to the reward page.
        categoryAdapter.setListener(categorySelectListener);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        categoryAdapter.setListener(null);
    }

    @Override
    public void onClick(View view) {
        // Maps each button and image pair to a category index 0 to 2, and the wallet text to the
        // wallet page.
        switch (view.getId()) {
            case R.id.bt_cat1:
            case R.id.urbar_category_im_cat1: {
                openCategoryItems(0);
                break;
            }
            case R.id.bt_cat2:
            case R.id.urbar_category_im_cat2: {
                openCategoryItems(1);
                break;
            }
            case R.id.bt_cat3:
            case R.id.urbar_category_im_cat3: {
                openCategoryItems(2);
                break;
            }
            case R.id.tv_brew_bucks: {
                openBrewBucksPage();
                break;
            }
        }
    }

    private void openBrewBucksPage() {
        Bundle bundle = new Bundle();
        // Wallet tab data is looked up by its section code and given this tab's custom name, so
        // the opened page shows the same title.
        HomeTabData bucksTab = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        bucksTab.setTabCustomName(homeTabData.getTabCustomName());
        bundle.putParcelable("HOME_TAB_DATA", bucksTab);
        TabNavigationHelper.sendFragmentMessage(mActivity, bundle, WalletMoneyFragment.class);
    }

    private void openCategoryItems(int position) {
        // Nothing happens until a payload is loaded. position must be below the category count, or
        // get throws IndexOutOfBoundsException.
        if (brisaVioData != null) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

            UICommandBuilder builder = new UICommandBuilder();
            try {
                // If cloning fails, the trace is printed and the command goes out without tab data
                // or title.
                HomeTabData currentTab = homeTabData.clone();
                builder.withHomeTabData(currentTab);
                builder.showTopBarRightIcon();
                builder.withTopBarTitle(currentTab.getTabCustomName());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The target fragment receives the chosen category, its index and the whole BrisaVio
            // data.
            builder.putParcelable("bundle_urbar_category_data", (Parcelable) brisaVioData.getCategory().get(position));
            builder.putInt("bundle_urbar_category_position", position);
            builder.putParcelable("bundle_urbar_data", brisaVioData);
            builder.withPropertyFragmentName(BrisaVioFragment.class.getName());
            message.obj = builder.getBundle();

            // arg1 carries ACTION_OPEN_SECTION_CHILD_FRAGMENT and obj the bundle naming
            // BrisaVioFragment; the activity's messageHandler acts on both.
            mActivity.messageHandler.sendMessage(message);
        }
    }

    /**
     * Posts the app, tab and device ids plus location params. The JSON body under result.data is
     * parsed into brisaVioData.
     */
    private void fetchBrisaVioData() {
        // The body is sent as JSON with the app id, tab id, device id, and the location fields
        // added by BrisaVioFragment.addLocationParam.
        com.galnevel.core.api.RequestBuilder request = new com.galnevel.core.api.RequestBuilder();
        request.setDataType(com.galnevel.core.api.RequestBuilder.BodyType.JSON);
        request.addParam("mobapp_id", mActivity.app.getAppId());
        request.addParam("apptab_id", homeTabData.get_id());
        request.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        BrisaVioFragment.addLocationParam(mActivity, request);

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onFailure(Object response) {
                // A failure is only logged: brisaVioData stays null and the views keep their
                // state, so the next resume tries again.
                Logger.logInfo(AppLog.TAG, "onFailure: " + response);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The response is expected as a JSON string wrapped in an envelope whose result
                // holds a message and a data object; only data is parsed into BrisaVioData.
                ResponseObjectData data = gson.fromJson((String) response, ResponseObjectData.class);
                String message = data.getResult().getMessage();
                JsonObject jsonData = data.getResult().getData();

                brisaVioData = gson.fromJson(jsonData, BrisaVioData.class);
                // The listener hears about the new payload before this fragment redraws.
                brisaVioListener.onBrisaVioLoaded(brisaVioData);
                // The terms URL is stored under "termsurl" in the app preferences.
                app.getAppPreferences().edit().putString("termsurl", brisaVioData.getSectionTermUrl()).apply();
                // Forced refresh returns to the category page, because a selected category from
                // the old payload may no longer match.
                refreshViews(true);

                Logger.logInfo(AppLog.TAG, "getReservedRewards: onSuccess" + message + brisaVioData);
            }
        }, APIs.FETCH_APPTAB_DATA_URL, request, true);
    }

    private void setupTopBar() {
        setupTopBarButton();
    }

    private void setupTopBarButton() {
        // The top-bar image is a notification button whose tap opens the notification list.
        ImageView topbar = Utility.prepareNotificationButtonForTopbar(mActivity);

        topbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });

        mActivity.navigationController.setTopBarImage(topbar);
    }

    private void openNotifications() {
        HomeTabData tabData = null;
        try {
            tabData = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The clone gets the fixed title "Notifications", and that title is passed to
        // NotificationFragment.configureUiCommand.
        tabData.setTabCustomName("Notifications");
        UICommandBuilder builder = new UICommandBuilder();
        builder.withHomeTabData(tabData);
        builder.showTopBarRightIcon();
        builder.hideMenuIcon();

        NotificationFragment.configureUiCommand(mActivity, tabData.getTabCustomName(), builder);
        Bundle bundle1 = builder.getBundle();
        // These extras go into the bundle after configureUiCommand has filled it, right before it
        // is sent.
        bundle1.putInt("filter_value", 4);
        bundle1.putBoolean("DOADD", true);

        TabNavigationHelper.sendFragmentMessage(mActivity, bundle1, NotificationFragment.class);
    }

    /**
     * isForce is true after a fresh fetch and false on resume. With false, page 1 plus a selected
     * category redraws that category's rewards and title; any other state falls back to page 0.
     */
    private void refreshViews(boolean isForce) {
        categoryAdapter.setData(brisaVioData);
        if (isForce) {
            selectedPage = 0;
            selectedCategory = null;
            flipper.setDisplayedChild(selectedPage);
        } else {
            if (selectedPage == 1 && selectedCategory != null) {
                flipper.setDisplayedChild(selectedPage);
                rewardAdapter.setCategory(selectedCategory);
                selectedTitle.setText(selectedCategory.getUrbarCategory().getName());
            } else {
                selectedPage = 0;
                flipper.setDisplayedChild(selectedPage);
            }
        }
        // The no-data text shows when there is no payload or it has no categories, whichever page
        // is showing.
        if (brisaVioData == null) {
            noDataText.setVisibility(View.VISIBLE);
        } else if (brisaVioData.getCategory().size() < 1) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    private interface CategorySelectListener {
        void onCategorySelected(CategoryData categoryData);
    }

    /**
     * A static nested class, so it reaches the fragment only through the listener. Its rows are
     * brisaVioData.getCategory(), and it shows none while the data is null.
     */
    private static class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

        private CategorySelectListener listener;
        private BrisaVioData brisaVioData;

        CategoryAdapter() {
            // —
            this.listener = listener;
        }

        public void setListener(CategorySelectListener listener) {
            this.listener = listener;
        }

        public void setData(BrisaVioData brisaVioData) {
            this.brisaVioData = brisaVioData;
            notifyDataSetChanged();
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_brisavio_category, viewGroup, false);
            final CategoryHolder holder = new CategoryHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The adapter position is read at click time, so the category handed on
                        // matches the current data even after setData.
                        int pos = holder.getAdapterPosition();
                        listener.onCategorySelected(brisaVioData.getCategory().get(pos));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(CategoryHolder categoryHolder, int i) {
            CategoryData data = brisaVioData.getCategory().get(i);
            // Each row loads the category image through Glide with DiskCacheStrategy.ALL and shows
            // the category name; no placeholder is set.
            RequestBuilder<Drawable> requestBuilder = Glide.with(categoryHolder.image.getContext())
                    .load(data.getUrbarCategory().getImage());
            requestBuilder.apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(categoryHolder.image);
            categoryHolder.title.setText(data.getUrbarCategory().getName());

        }

        @Override
        public int getItemCount() {
            if (this.brisaVioData == null) {
                return 0;
            }
            return this.brisaVioData.getCategory().size();
        }
    }

    /**
     * Holds the image and title views of one category row.
     */
    private static class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.brisavio_category_image);
            title = itemView.findViewById(R.id.brisavio_tv_category_title);
        }
    }

    /**
     * Views of one list-style reward row. Their colours are set once in
     * RewardAdapter.onCreateViewHolder, and their content in onBindViewHolder.
     */
    private static class RewardListHolder extends RecyclerView.ViewHolder {

        TextView title, description, consumedTag;
        ImageView image;
        ImageView statusIcon;
        TextView points;
        TextView label;

        public RewardListHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.row_brisavio_redeem_title);
            this.description = itemView.findViewById(R.id.row_brisavio_redeem_description);
            this.consumedTag = itemView.findViewById(R.id.row_brisavio_redeem_consumed_tag);
            this.points = itemView.findViewById(R.id.row_brisavio_redeem_pts);
            this.image = itemView.findViewById(R.id.row_brisavio_redeem_img);
            this.statusIcon = itemView.findViewById(R.id.row_brisavio_imv_status);
            this.label = itemView.findViewById(R.id.row_brisavio_redeem_lbl);

        }

    }

    /**
     * Views of one grid-style reward tile. The text size and style of points and subtitle are
     * fixed here: points 14sp bold, subtitle 10sp normal and all caps.
     */
    private static class RewardGridHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle;
        ImageView image, backgroundImage;
        TextView points;

        public RewardGridHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_brisavio_redeem_grid_title);
            subtitle = itemView.findViewById(R.id.row_brisavio_redeem_grid_lbl2);
            points = itemView.findViewById(R.id.row_brisavio_redeem_grid_pts);
            image = itemView.findViewById(R.id.row_brisavio_redeem_grid_img);
            backgroundImage = itemView.findViewById(R.id.row_brisavio_redeem_grid_background_image);

            points.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            points.setTypeface(null, Typeface.BOLD);

            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f);
            subtitle.setTypeface(null, Typeface.NORMAL);
            subtitle.setAllCaps(true);
        }

    }

    /**
     * Package-private callback. When the framework recreates this fragment, the parent fragment
     * must implement it (see onAttach).
     */
    interface BrisaVioListener {
        void onBrisaVioLoaded(BrisaVioData brisaVioData);
    }

    /**
     * Shows the rewards of the category given through setCategory, and routes reward taps to the
     * detail page or the locations dialog.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        CategoryData category;
        private Drawable placeholderDrawable;
        private int backgroundColor;
        private String walletLabel;
        private int textColor;
        private boolean isGridLayout;
        private HomeTabData homeTabData;
        private FragmentManager fragmentManager;

        public RewardAdapter(HomeTabData homeTabData, FragmentManager fragmentManager, int textColor, int backgroundIntColor, String walletLabel, boolean isGridLayout) {
            this.homeTabData = homeTabData;
            this.fragmentManager = fragmentManager;
            this.textColor = textColor;
            this.backgroundColor = backgroundIntColor;
            this.walletLabel = walletLabel;
            this.isGridLayout = isGridLayout;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the same type: 1 for grid tiles, 0 for list rows, taken from the flag
            // given to the constructor.
            return isGridLayout ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_brisavio_item_grid_reserve, viewGroup, false);
                viewHolder = new RewardGridHolder(view);
                // The shared placeholder is rebuilt and tinted grey_500 each time a holder is
                // created; every later bind uses the most recent one.
                placeholderDrawable = ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.no_image_wide);
                Utility.reColorIt(placeholderDrawable,ContextCompat.getColor(viewGroup.getContext(), R.color.grey_500));
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_brisavio_item, viewGroup, false);
                RewardListHolder listHolder = new RewardListHolder(view);
                viewHolder = listHolder;
                placeholderDrawable = ContextCompat.getDrawable(viewGroup.getContext(), R.drawable.no_image_wide);
                Utility.reColorIt(placeholderDrawable,ContextCompat.getColor(viewGroup.getContext(), R.color.grey_500));

                // The list row uses the top-bar colours swapped: the label has top-bar text colour
                // on top-bar background, the points and the row background the reverse.
                listHolder.label.setTextColor(textColor);
                listHolder.points.setTextColor(backgroundColor);
                listHolder.label.setBackgroundColor(backgroundColor);

                // The consumed tag is hidden at creation and never shown again in this adapter.
                listHolder.consumedTag.setVisibility(View.GONE);

                View bg = view.findViewById(R.id.row_brisavio_redeem_bg);
                bg.setBackgroundColor(textColor);
            }

            final RecyclerView.ViewHolder finalHolder = viewHolder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = finalHolder.getAdapterPosition();
                    // The reward is read by adapter position at click time from the current
                    // category.
                    final Reward reward = category.getReward().get(position);

                    // Location-based with AppConstants.PYRAMID set opens the detail at once.
                    // Location-based otherwise shows a "Remember!" AGREE/CANCEL dialog and opens
                    // the detail from its onShow callback. Otherwise the locations dialog is
                    // shown.
                    if (isLocationBased) {
                        String message = getString(R.string.msg_consume_confirmation);
                        if (AppConstants.PYRAMID) {
                            message = getString(R.string.msg_consume_confirmation_pyramid);
                            openRewardDetail(reward);
                        } else {
                            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity,
                                    "Remember!", message, new DialogCallback() {
                                        @Override
                                        public void onShow() {
                                            openRewardDetail(reward);
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }, "AGREE", "CANCEL");
                        }
                    } else {
                        // When the BrisaVio is not location based, the reward is handed to the
                        // locations dialog together with its category.
                        BrisaVioLocationsDialog.showDialog(fragmentManager, reward, homeTabData, "", category);
                    }
                }
            });
            return viewHolder;
        }

        /**
         * Replacing the category reloads every row; a null category empties the list.
         */
        public void setCategory(CategoryData data) {
            this.category = data;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            if (category == null) {
                return 0;
            }
            return category.getReward().size();
        }

        private void openRewardDetail(Reward reward) {
            // Without tab data nothing is opened. The detail page receives both the reward and its
            // category.
            if (homeTabData != null) {
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

                UICommandBuilder builder = new UICommandBuilder();
                try {
                    HomeTabData currentTab = homeTabData.clone();
                    builder.withHomeTabData(currentTab);
                    builder.showTopBarRightIcon();
                    builder.withTopBarTitle(currentTab.getTabCustomName());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                builder.putParcelable("bundle_urbar_reward", reward);
                builder.putParcelable("bundle_urbar_category_data", this.category);
                // The bundle names RewardDetailFragment and is sent like openCategoryItems'
                // message, with ACTION_OPEN_SECTION_CHILD_FRAGMENT in arg1.
                builder.withPropertyFragmentName(RewardDetailFragment.class.getName());
                message.obj = builder.getBundle();

                mActivity.messageHandler.sendMessage(message);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int pos) {
            // The view type is recomputed per position, so the holder cast below matches the one
            // built in onCreateViewHolder.
            Reward reward = category.getReward().get(pos);
            int viewType = getItemViewType(pos);
            if (viewType == 1) {
                RewardGridHolder holder = (RewardGridHolder) recyclerViewHolder;

                RequestBuilder<Drawable> requestBuilder = Glide.with(holder.image.getContext()).load(reward.getImage());
                requestBuilder.apply(new RequestOptions()
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                requestBuilder.into(holder.image);

                // An empty background URL falls back to the reserve_back drawable instead of a
                // Glide load.
                if (!TextUtils.isEmpty(reward.getBackgroundImage())) {
                    RequestBuilder<Drawable> requestBackgroundImage = Glide.with(holder.backgroundImage.getContext()).load(reward.getBackgroundImage());
                    requestBackgroundImage.apply(new RequestOptions()
                            .placeholder(placeholderDrawable)
                            .error(placeholderDrawable)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
                    requestBackgroundImage.into(holder.backgroundImage);
                } else {
                    holder.backgroundImage.setImageResource(R.drawable.reserve_back);
                }
                // Grid tiles join amount and label with a space: redemption money 50 and label
                // "Bucks" give "50 Bucks". List rows use a newline: "50\nBucks".
                holder.points.setText(reward.getRedemptionMoney() + " " + walletLabel);
                // setTextSize with a plain float uses SP units, so the title is 16sp.
                holder.title.setTextSize(16f);
                holder.title.setText(reward.getTitle());
            } else {
                RewardListHolder holder = (RewardListHolder) recyclerViewHolder;

                RequestBuilder<Drawable> requestBuilder = Glide.with(holder.statusIcon.getContext())
                        .load(reward.getImage());

                requestBuilder.apply(new RequestOptions()
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                requestBuilder.into(holder.image);
                holder.points.setText(reward.getRedemptionMoney() + "\n" + walletLabel);
                // List rows always show the fixed label "RESERVE" and the reward's short
                // description under its title.
                holder.label.setText("RESERVE");
                holder.title.setText(reward.getTitle());
                holder.description.setText(reward.getShortDescription());
            }
        }

    }
}
