/*
 * Hosts a themed screen with a toolbar, a two-tab pager (Wall and Photos) and a compose button.
 * onCreate reads the tab data and the activity's background and text colors. onCreateView then
 * uses them to set the background image, toolbar title, colors and back arrow, calls initViews to
 * build the tabs and buttons, and finally calls applyTabTheme to color the tab strip. The compose
 * button shows only on the first tab and sends a local broadcast with action write_post_new; the
 * toolbar's navigation icon calls the activity's onBackPressed.
 */
package app.seltemex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DimensionUtil;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TextStyleModel;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class SeltemexMainFragment extends HolderPageFragment {


    /**
     * Set from the HOME_TAB_DATA argument in onCreate; onCreateView needs it for the background id
     * and title, and the tabs adapter needs it for its pages.
     */
    public HomeTabData homeTabData;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton composeButton;
    /**
     * Read from the activity in onCreate, before onCreateView uses it for the toolbar, back arrow
     * and tabs.
     */
    private int backgroundColor;
    private int textColor;


    /**
     * Position 0 gives SelteMexFragment; any other position gives SeltemexPhotosFragment. Both get
     * the same tab data and a command that creates no navigation.
     */
    private static class SeltemexTabsAdapter extends FragmentStatePagerAdapter {


        /**
         * Passed unchanged to each tab fragment in its arguments.
         */
        HomeTabData homeTabData;


        public SeltemexTabsAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);

            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh bundle is built on each call, since the state adapter calls getItem again
            // whenever it re-creates a page.
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithoutNavigation());
            Fragment fragment = null;

            switch (position) {
                case 0: {
                    fragment = new SelteMexFragment();
                }
                break;

                default: {
                    fragment = new SeltemexPhotosFragment();
                }
                break;


            }
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public int getCount() {
            // Two pages, matching case 0 and the default case of getItem.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Wall" : "Photos";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_seltemex_main_layout, container, false);

        // The tab's id chooses which background image the activity puts into ivBackground.
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));

        Toolbar toolbar = rootView.findViewById(R.id.frag_cat_main_toolbar);

        // The support library's back arrow is tinted with the text color so it matches the title.
        Drawable upArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);


        // The toolbar must become the support action bar before getSupportActionBar is used on the
        // lines below.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActivity.getSupportActionBar().setTitle(homeTabData.getTabCustomName());
        mActivity.getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitleTextColor(textColor);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });


        // initViews assigns tabLayout, so it has to run before applyTabTheme.
        initViews();

        applyTabTheme();

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
        }

        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
        Utility.enableWindowResizing(mActivity);


    }


    private void applyTabTheme() {


        // Reads the stored JSON under key all. If that is missing, new JSONObject(null) throws,
        // the catch leaves tabTheme null, and only the background and indicator colors are set.
        SharedPreferences preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        TextStyleModel tabTheme = null;
        try {
            tabTheme = app.getJsonParser().getTopBarTheme(new JSONObject(preferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tabTheme != null) {
            // Puts alpha 7E in front of the theme's hex color for unselected tabs, so FFFFFF
            // becomes #7EFFFFFF, a partly transparent white, while the selected tab uses
            // textColor. text_color has to be six hex digits with no leading #, since parseColor
            // here is outside the try.
            tabLayout.setTabTextColors(Color.parseColor("#7E"+tabTheme.getText_color()), textColor);
        }
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(textColor);
    }


    public void initViews() {


        composeButton = rootView.findViewById(R.id.seltemex_btn_compose);
        composeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("write_post_new"));
            }
        });

        DimensionUtil.tintImage(composeButton, mActivity.getAccentTextColor());
        DimensionUtil.tintBackground((View) composeButton, mActivity.getAccentColor());

        tabLayout = rootView.findViewById(R.id.section_tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so the tabs are created from its page
        // titles.
        viewPager.setAdapter(new SeltemexTabsAdapter(getChildFragmentManager(), homeTabData));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setEnabled(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Compose applies only to the Wall tab at position 0, so the button hides on
                // Photos.
                if (position == 0) {
                    composeButton.show();
                } else {
                    composeButton.hide();
                }
            }
        });

        setupLoginButton();

    }

    /**
     * Utility adds the login button, and clicking it opens the login section as a child screen.
     */
    private void setupLoginButton() {
        HolderActivity holderActivity = mActivity;

        View loginView = Utility.addLoginButton(holderActivity, mActivity);
        loginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getUserController().openLoginSectionAsChild(mActivity);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
