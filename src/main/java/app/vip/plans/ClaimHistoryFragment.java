/*
 * Lists the user's claimed privileges page by page and opens a details screen for the one that is
 * tapped. loadClaims asks MembershipApi for the page number held in page, parses the JSON string
 * result with Gson into PojoClaimHistory, and appends its items to claims, the list handed to
 * ClaimHistoryAdapter. Scrolling to the last row requests the next page until an empty page sets
 * lastPageReached. Pull to refresh resets page, the list and that flag, then starts again from
 * page 1. The swipe-refresh spinner also marks a request in flight, and the scroll listener checks
 * it so requests don't overlap.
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

import app.util.Logger;
import app.util.ResultCallback;
import app.vip.adapters.ClaimHistoryAdapter;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.vipnew.modals.claimhistory.ClaimedItemDetails;
import com.galnevel.sections.vipnew.modals.claimhistory.PojoClaimHistory;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

public class ClaimHistoryFragment extends HolderPageFragment implements ClaimHistoryAdapter.ClaimItemListener {

    private static String TAG = ClaimHistoryFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /**
     * Backing list given to the adapter in setupRecyclerView. It is cleared and appended to in
     * place, never replaced.
     */
    private List<ClaimedItemDetails> claims = new ArrayList<>();
    private ClaimHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Pages are 1-based, and page holds the last one requested; a failed page is stepped back
     * so that it is requested again.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty. It stops the scroll listener from requesting more pages
     * until a refresh clears it.
     */
    private boolean lastPageReached = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            HomeTabData tab = args.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_my_plans, null);
        findViews();
        setupRecyclerView();
        setupListeners();

        // If the fragment instance keeps its claims while its view is rebuilt, for example on
        // return from the details screen, the loaded list is shown again instead of fetched again;
        // only the empty-text state is updated.
        if (claims != null && claims.size() > 0) {
            updateEmptyState();
        } else {
            loadClaims();
        }

        return rootView;
    }

    private void findViews() {
        swipeRefresh = rootView.findViewById(R.id.swipeToRefresh);
        recyclerView = rootView.findViewById(R.id.rvListing);
        emptyText = rootView.findViewById(R.id.tvNoData);
    }

    private void setupListeners() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item is visible
                if (claims.size() > 0 && !swipeRefresh.isRefreshing() &&
                        layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {

                    if (!lastPageReached) {
                        page = page + 1;
                        loadClaims();
                    }

                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before loadClaims keeps page-1 results from being appended to the old
                // ones. notifyDataSetChanged right after clear keeps the RecyclerView in step with
                // the emptied list.
                page = 1;
                claims.clear();
                lastPageReached = false;
                adapter.notifyDataSetChanged();
                loadClaims();
            }
        });
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ClaimHistoryAdapter(mActivity, claims, this);
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyState() {
        emptyText.setText(mActivity.getString(R.string.claimed_history_placeholder));

        if (claims.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadClaims() {
        // Turned on here and off in both callbacks; the scroll listener reads it as "request
        // running".
        swipeRefresh.setRefreshing(true);
        MembershipApi.getPrivilegesHistory(mActivity, String.valueOf(page), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                swipeRefresh.setRefreshing(false);

                Logger.logDebug(TAG, "onSuccess:" + page + result);
                // The callback result is treated as a JSON string and cast before parsing.
                PojoClaimHistory history = new Gson().fromJson((String) result, PojoClaimHistory.class);

                // An empty list marks the last page. A null list leaves everything unchanged,
                // including the empty-text state.
                List<ClaimedItemDetails> claimsList = history.result.listClaimedItems;
                if (claimsList != null) {
                    if (claimsList.size() > 0) {
                        claims.addAll(claimsList);
                        adapter.notifyDataSetChanged();
                    } else {
                        lastPageReached = true;
                    }

                    updateEmptyState();
                }

            }

            @Override
            public void onFailure(Object reason) {
                swipeRefresh.setRefreshing(false);
                // Stepping back means the next scroll to the bottom requests the same page again.
                // Page 1 is never decremented, so page stays at least 1.
                if (page > 1) {
                    page = page - 1;
                }

                updateEmptyState();
            }
        });
    }


    @Override
    public void onItemClick(int position) {
        openDetails(position);
    }

    private void openDetails(int position) {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withTopBarTitle("History");
        // position indexes claims directly, so adapter positions must match list order.
        builder.putParcelable("data", claims.get(position));

        TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), ClaimHistoryDetailsFragment.class);
    }
}
