/*
 * Shows the expired membership plans passed in through the fragment arguments, or a no-data
 * message when that list is empty. onCreate reads the plan list and the home tab data from the
 * arguments and passes the tab data to VipRepository. onCreateView then inflates the layout, keeps
 * the container as the view pager, binds the views and fills the list. The list adapter calls back
 * into onPurchaseClick, which switches the pager to its first page.
 */
package app.vip.plans;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.photos.CustomViewPager;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanDetails;
import com.galnevel.smokinjoes.R;
import app.vip.VipRepository;
import app.vip.adapters.ExpiredPlanAdapter;

import java.util.ArrayList;

public class ExpiredPlansFragment extends HolderPageFragment implements ExpiredPlanAdapter.PurchaseListener {

    public RecyclerView expiredPlansRecycler;
    public TextView noDataView;

    private CustomViewPager viewPager;
    private ArrayList<PlanDetails> expiredPlans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            HomeTabData tabData = extras.getParcelable("HOME_TAB_DATA");
            // Stored under the key "data"; showExpiredPlans calls size() on it, so the arguments
            // must carry this list before onCreateView runs.
            expiredPlans = extras.getParcelableArrayList("data");
            VipRepository.setHomeTabData(extras.getParcelable("HOME_TAB_DATA"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_expired_plans, null);
        // The container is cast to CustomViewPager, so this fragment must be hosted as a page of
        // that pager or the cast throws ClassCastException.
        viewPager = (CustomViewPager) container;
        bindViews();
        showExpiredPlans();
        return rootView;
    }

    private void bindViews() {
        expiredPlansRecycler = rootView.findViewById(R.id.rvExpiredPlans);
        noDataView = rootView.findViewById(R.id.tvNoData);
    }

    private void showExpiredPlans() {
        // With an empty list no layout manager or adapter is set; the RecyclerView stays empty and
        // only the message shows.
        if (expiredPlans.size() > 0) {
            noDataView.setVisibility(View.GONE);
            expiredPlansRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
            ExpiredPlanAdapter planAdapter = new ExpiredPlanAdapter(mActivity, expiredPlans, this);
            expiredPlansRecycler.setAdapter(planAdapter);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPurchaseClick() {
        // Item 0 is the pager's first page, reached from a purchase tap in any expired-plan row.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the views, so the fragment keeps no reference to the pager after
        // its view is gone.
        viewPager = null;
    }
}
