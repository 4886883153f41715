/*
 * Builds the drawer body: an optional user header above a list of home tabs, colored from a
 * left-slider theme. The constructor stores the tabs and theme, inflates the layout, fills the
 * header, then builds the list adapter, so rootView and tabList exist before they are used. The
 * list is torn down when the view becomes GONE and rebuilt for any other visibility. The adapter's
 * binder highlights the row whose id matches the activity's current tab. A tab click hands that
 * tab to the activity in a Bundle, and the activity's current tab decides the highlight on the
 * next redraw.
 */
package com.galnevel.navigation.leftdrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.navigation.api.NavigationMarker;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drawer content made of a user header above a list of home tabs. The context must be a
 * HolderActivity whose application is MyGalneVelApplication, since both casts are made unchecked.
 */
public class LeftSliderView extends RelativeLayout implements NavigationMarker {
    private static final String TAG = LeftSliderView.class.getSimpleName();
    private ListView tabList;
    private ItemListAdapter tabAdapter;
    /**
     * A copy of homeTabs typed for the adapter. populateTabs replaces it with a new list on each
     * call.
     */
    private ArrayList<ITypeData> tabItems;
    private ArrayList<HomeTabData> homeTabs;
    private AdapterView.OnItemClickListener tabClickListener;
    HolderActivity activity;
    private View rootView;
    Context context;
    /**
     * Holds the hex colors without a leading '#'. Every use prefixes '#' before calling
     * Color.parseColor, which throws IllegalArgumentException on malformed text.
     */
    private LeftSliderThemeModel theme;


    /**
     * The BottomBarThemeModel argument is not stored. Only the left-slider theme is used for
     * colors.
     */
    public LeftSliderView(Context context, ArrayList<HomeTabData> homeTabs, BottomBarThemeModel theme, LeftSliderThemeModel leftThemeModdel) {
        super(context);
        this.context = context;
        this.activity = (HolderActivity) context;
        this.homeTabs = homeTabs;
        this.theme = leftThemeModdel;
        init(context);
    }


    private void clearTabs() {
        // Detaching the adapter and listener releases the old list. populateTabs builds new ones
        // when the view is shown again.
        tabList.setAdapter(null);
        tabAdapter = null;
        tabItems.clear();
        tabList.setOnItemClickListener(null);
    }

    public HomeTabData getFirstHomeTab() {
        // Throws IndexOutOfBoundsException if homeTabs is empty.
        return homeTabs.get(0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.logInfo(TAG, "onVisibilityChanged: " + visibility);
        // INVISIBLE as well as VISIBLE rebuilds the list. Only GONE clears it.
        if (visibility == android.view.View.GONE) {
            clearTabs();
        } else {
            populateTabs();
        }
    }

    /**
     * Ids are compared as text, ignoring case, and tabs with a null id are skipped. A match only
     * redraws the list; bindView picks the highlighted row from the activity's current tab.
     */
    public void setCurrentPositionByTabId(int tabId) {
        for (int i = 0; i < homeTabs.size(); i++) {
            HomeTabData model = homeTabs.get(i);

            // The int is turned into text for comparison. For example, tabId 12 matches a tab
            // whose id is "12". The loop stops at the first match.
            if (model.get_id() != null && model.get_id().equalsIgnoreCase(tabId + "")) {
                tabAdapter.notifyDataSetChanged();
                break;
            }
            Logger.logInfo(TAG, "setCurrentPositionByTabId: ");

        }
    }

    public void setItemPosition(int position) {
        // Out-of-range positions, including any position when homeTabs is empty, are ignored
        // without effect.
        if (position >= 0 && position < homeTabs.size()) {
            // The activity is told first, so the redraw that follows highlights the new tab.
            activity.onHomeTabChanged(homeTabs.get(position));
            // The adapter is null after clearTabs while the view is GONE.
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }
        }
    }


    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.left_side_bar_layout, this);
        tabList = rootView.findViewById(R.id.listView);
        // The header is filled before the list. Both need rootView and tabList from the inflation
        // above.
        setupUserSection();
        tabList.setDivider(null);
        // setDivider(null) removes the divider drawable, and the height is then set to 1 dp,
        // converted to pixels.
        tabList.setDividerHeight(AppUtils.dpToPx(1f));
        populateTabs();
        // The listener is never removed, so onStateChanged runs on every layout pass, not just the
        // first.
        tabList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((MyGalneVelApplication) (context.getApplicationContext())).getHolderDataHelper()
                        .onStateChanged(true);
            }
        });
        // The whole slider takes the theme background color. Its text and highlight colors are set
        // separately in the header and the row binder.
        rootView.setBackgroundColor(Color.parseColor("#" + theme.getBackGroundColor()));
    }

    public void setupUserSection() {
        // Reads the app's login settings through the JSON parser. The context must be a
        // HolderActivity whose application is MyGalneVelApplication.
        MobAppSettingDataModel mobappAppSettingDataModel = (((MyGalneVelApplication) ((HolderActivity) context).getApplication())).getJsonParser().getMobappAppSettingDataModel(context);
        // The user section is only shown when some kind of login is enabled
        if (!mobappAppSettingDataModel.isGalnevelLogin() && !mobappAppSettingDataModel.isSocialLogin()) {
            rootView.findViewById(R.id.left_slider_user_parent).setVisibility(GONE);
            return;
        }

        // Tapping the header opens the login screen as a section of the current activity.
        rootView.findViewById(R.id.left_slider_user_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserController.getInstance(rootView.getContext()).openLoginScreenAsSection((HolderActivity) rootView.getContext());
            }
        });


        // The header inverts the theme: the text color becomes its background and the background
        // color becomes its text.
        rootView.findViewById(R.id.left_slider_user_parent).setBackgroundColor(Color.parseColor("#" + theme.getTextColor()));
        TextView userName = rootView.findViewById(R.id.left_slider_user_name);
        TextView greeting = rootView.findViewById(R.id.left_slider_user_greeting);
        RoundImageView userIcon = rootView.findViewById(R.id.left_slider_user_icn);

        RoundImageView userMediumIcon = rootView.findViewById(R.id.left_slider_user_medium);

        userName.setTextColor(Color.parseColor("#" + theme.getBackGroundColor()));
        greeting.setTextColor(Color.parseColor("#" + theme.getBackGroundColor()));
        // Name and photo are read from the fan model before the login check and are only shown for
        // a logged-in user.
        String username = UserController.getInstance(context).getFanModel(context).getName();
        String picUrl = UserController.getInstance(context).getFanModel(context).getPhoto();

        if (UserController.getInstance(context).isUserLoggedIn(context)) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(picUrl);
            // Glide caches the photo on disk but skips its memory cache.
            builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
            builder.into(userIcon);
            if (username != null) {
                // A null name leaves the previous text in place. Otherwise the name is shown in
                // upper case.
                userName.setText(username.toUpperCase());
            }
        } else {
            userName.setText("Guest");
            userIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon));
        }

        // Small badge showing which service the user logged in with
        if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.FB) {
            userMediumIcon.setImageResource(R.drawable.ic_facebook);
            userMediumIcon.setVisibility(VISIBLE);
        } else if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.TWITTER) {
            userMediumIcon.setImageResource(R.drawable.ic_twitter);
            userMediumIcon.setVisibility(VISIBLE);
        } else if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.GOOGLE) {
            userMediumIcon.setImageResource(R.drawable.ic_google);
            userMediumIcon.setVisibility(VISIBLE);
        } else {
            userMediumIcon.setVisibility(GONE);
        }
    }


    void populateTabs() {
        // A new list and a new adapter are created on each call. Neither the previous list nor the
        // previous adapter is reused.
        tabItems = new ArrayList<>();
        tabItems.addAll(homeTabs);

        tabAdapter = new ItemListAdapter(tabItems, context);
        tabAdapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {
            // Shared by every bindView call and reassigned at the start of each one, so they only
            // hold the row being bound.
            private TextView titleView;
            private ImageView tabIcon;

            @Override
            public View createView(Context context, ItemListAdapter.ItemContainer container) {
                return ((Activity) context).getLayoutInflater().inflate(R.layout.left_slider_gridview_item, container);
            }

            @Override
            public void bindView(View view, ITypeData data, int index) {
                HomeTabData model = (HomeTabData) data;

                titleView = view.findViewById(R.id.TextView_tabButtonTitle);
                tabIcon = view.findViewById(R.id.ImageView_tabButton);
                RelativeLayout tabButtonLayout = view.findViewById(R.id.LinearLayout_tabButton);

                RelativeLayout tabLayout = view.findViewById(R.id.layoutTab);


                // With no theme, the tab background falls back to a gradient selector on a dark
                // gray base.
                if (theme != null) {
                    tabLayout.setBackgroundColor(Color.parseColor("#" + theme.getBackGroundColor()));
                } else {
                    tabLayout.setBackground(Utility
                            .getGradientDrawableWithFixedSelector(Color.parseColor("#1c1c1c")));
                }

                // The currently shown tab gets inverted colors
                if (activity.getHomeTabData().get_id().equalsIgnoreCase(model.get_id())) {
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + theme.getTextColor()));
                    tabIcon.setColorFilter(Color.parseColor("#" + theme.getBackGroundColor()));
                    titleView.setTextColor(Color.parseColor("#" + theme.getBackGroundColor()));
                } else {
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + theme.getBackGroundColor()));
                    tabIcon.setColorFilter(Color.parseColor("#" + theme.getTextColor()));
                    titleView.setTextColor(Color.parseColor("#" + theme.getTextColor()));
                }


                titleView.setText(model.getTabCustomName().trim().toUpperCase(Locale.getDefault()));

                // A feature id of "-1" shows the bundled back icon instead of loading a remote
                // image.
                if (model.getFeatureId().equals("-1")) {
                    tabIcon.setImageResource(R.drawable.back_bt);
                } else {
                    // The selected-state logo URL is passed with the fixed values 72 and 46. Glide
                    // shows no_image_logo as a placeholder while it loads.
                    String url = Utility.getCenterCropLeftSliderImageURL(model.getTab_logo_selected_image(), 72, 46);
                    RequestBuilder<Drawable> builder = Glide.with(context).load(url);
                    builder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
                    builder.into(tabIcon);
                }

            }
        });
        tabList.setAdapter(tabAdapter);

        tabClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Each row view is an ItemContainer, and its data is the HomeTabData bound at that
                // position.
                ItemListAdapter.ItemContainer container = (ItemListAdapter.ItemContainer) view;
                Bundle bundle = new Bundle();
                // The tab goes out under the "HOME_TAB_DATA" key. The activity handles the change
                // from there.
                bundle.putParcelable("HOME_TAB_DATA", (HomeTabData) container.getData());
                activity.onTabSelected(bundle);
            }
        };
        tabList.setOnItemClickListener(tabClickListener);
    }
}
