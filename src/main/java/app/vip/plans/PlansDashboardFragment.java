/*
 * Builds a three-tab pager of membership plans: one tab to buy plans, one for current plans and
 * one for expired plans, each fed its list from the MembershipData passed in the arguments.
 * onCreate reads the arguments into fields. onCreateView inflates the layout, builds the pager
 * from those fields, and then themes the tabs. applyTheme must run after setupViewPager because
 * tabLayout is only looked up there. The `type` argument picks which tab opens first.
 */
package app.vip.plans;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.vip.VipRepository;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.subscription.SubscriptionPagerAdapter;
import com.galnevel.sections.photos.CustomViewPager;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.MembershipData;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class PlansDashboardFragment extends HolderPageFragment {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    public HomeTabData homeTabData;
    /**
     * Index of the tab shown first, in the order the tabs are added: 0 is buy plan, 1 is your
     * plans, 2 is expired. It stays 0 when no arguments are given.
     */
    private int tabType = 0;
    private MembershipData membershipData;
    /**
     * Optional record id forwarded only to the buy-plan tab.
     */
    private String recordId;

    private void setupViewPager() {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        SubscriptionPagerAdapter tabPagerAdapter = new SubscriptionPagerAdapter(getChildFragmentManager());

        Fragment buyPlanFragment = new MembershipBuyPlanFragment();
        Bundle buyPlanBundle = new Bundle();
        buyPlanFragment.setArguments(buyPlanBundle);
        buyPlanBundle.putString("record_id", recordId);
        buyPlanBundle.putParcelable("HOME_TAB_DATA", homeTabData);
        // The buy-plan tab gets the purchasable plans under "data", together with the record id
        // and the tab data, so it can act on a specific record.
        buyPlanBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) membershipData.listPurchasablePlans);
        tabPagerAdapter.addFragment(mActivity.getString(R.string.str_buy_plan), buyPlanFragment);
        // The record id is handed to the buy-plan tab only once
        recordId = null;

        Fragment myPlansFragment = new MyPlansFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) membershipData.listCurrentPlans);
        myPlansFragment.setArguments(bundle);
        // The tab title is built from the shared plans string, for example "Your " followed by
        // that text.
        tabPagerAdapter.addFragment("Your " + mActivity.getString(R.string.str_plans_placeholder), myPlansFragment);

        Fragment expiredPlansFragment = new ExpiredPlansFragment();
        bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) membershipData.listExpiredPlans);
        expiredPlansFragment.setArguments(bundle);
        tabPagerAdapter.addFragment("Expired", expiredPlansFragment);

        // The adapter is attached only after all three tabs are added, so tab positions match the
        // indices used by tabType.
        viewPager.setAdapter(tabPagerAdapter);
        // Tab titles come from the adapter through this link, and the tabs stay in step with
        // swipes.
        tabLayout.setupWithViewPager(viewPager);
        // Must come after the adapter is set, or there would be no pages to select.
        viewPager.setCurrentItem(tabType);
    }

    private void applyTheme() {
        tabLayout.setBackgroundColor(mActivity.getBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(mActivity.getAccentColor());
        // Unselected tabs use a fixed grey, and the selected tab uses the activity's text color.
        tabLayout.setTabTextColors(ContextCompat.getColor(mActivity, R.color.grey_500), mActivity.getTextColor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so tabType stays 0.
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            tabType = args.getInt("type");
            membershipData = args.getParcelable("data");
            // The tab data is also stored in VipRepository so other screens can read it without
            // being handed it.
            VipRepository.setHomeTabData(args.getParcelable("HOME_TAB_DATA"));
            recordId = args.getString("record_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_plans_dashboard, null);
        setupViewPager();
        applyTheme();
        return rootView;
    }
}
