/*
 * Shows the current membership plans passed in the fragment arguments as a vertical list, or a
 * placeholder message when the list is empty. onCreate reads the plan list and tab data from the
 * arguments and hands the tab data to VipRepository; onCreateView then inflates the layout, binds
 * the views and fills the list, so the arguments are read before the view is built.
 */
package app.vip.plans;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanDetails;
import com.galnevel.smokinjoes.R;

import app.vip.VipRepository;
import app.vip.adapters.MyPlanAdapter;

import java.util.ArrayList;

public class MyPlansFragment extends HolderPageFragment {

    private RecyclerView recyclerView;
    public TextView emptyView;
    private ArrayList<PlanDetails> plans;

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.rvListing);
        emptyView = rootView.findViewById(R.id.tvNoData);
        SwipeRefreshLayout swipeToRefresh = rootView.findViewById(R.id.swipeToRefresh);
        // The layout wraps the list in a swipe-to-refresh container, but nothing here reloads
        // data, so the gesture is turned off.
        swipeToRefresh.setEnabled(false);
    }

    private void setupList() {
        // The placeholder text is set in every case and only its visibility depends on the list
        // size; with zero plans it stays visible and the RecyclerView gets no adapter.
        emptyView.setText(mActivity.getString(R.string.current_plans_placeholder));
        if (plans.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(new MyPlanAdapter(mActivity, plans));
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            HomeTabData homeTabData = args.getParcelable("HOME_TAB_DATA");
            plans = args.getParcelableArrayList("data");
            // Publishes the tab data to VipRepository as shared state, reading the same argument
            // key a second time.
            VipRepository.setHomeTabData(args.getParcelable("HOME_TAB_DATA"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_my_plans, null);
        bindViews();
        setupList();
        return rootView;
    }
}
