/*
 * Lists the earn activities of a wallet section as numbered rows, each with a title and a points
 * value. onCreateView loads the list from WalletHistoryManager and sets up the recycler. onStart
 * refills the adapter from that list and attaches it, and onStop empties and detaches it, so rows
 * exist only while the fragment is started. The adapter keeps its own copy of the list. Each row
 * is tinted with the host activity's colors and has a text toggle that shows or hides its
 * description.
 */
package app.wallet.points;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class ActivitiesFragment extends HolderPageFragment {

    private RecyclerView recycler;
    private ActivitiesAdapter adapter;
    private LinearLayoutManager layoutManager;
    private HomeTabData homeTabData;
    /**
     * Kept from the last setupRecycler call, which reads it again each time.
     */
    private Bundle arguments;
    /**
     * Stays empty when the fragment has no arguments, because the load only happens when arguments
     * exist.
     */
    private ArrayList<ActivityDataModel> activities = new ArrayList<ActivityDataModel>();

    /**
     * Loads the data before it looks up the recycler. On the first call recycler is still null, so
     * the refresh below is skipped and onStart fills the adapter instead.
     */
    private void setupRecycler() {

        arguments = getArguments();
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            activities = WalletHistoryManager.getActivities(app, homeTabData.get_id());
        }

        // This is true only when an earlier view already assigned recycler, and then the existing
        // adapter gets the reloaded list at once.
        if (recycler != null) {
            adapter.setActivities(activities);
        }
        // Applies a fixed padding to the list while it is drawn
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;


            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // setPadding takes pixels, so this gives 8 px on the left, top and right and none
                // at the bottom. It is applied again on every draw pass.
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }

        };
        // rootView must already be inflated, which onCreateView does before it calls this method.
        recycler = rootView.findViewById(R.id.wallet_activities_recycler);

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(decoration);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is built with a null list, which it treats as empty, so it exists before
        // onCreateView and onStart use it.
        adapter = new ActivitiesAdapter(null, mActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_wallet_activities_list,
                container,
                false);

        setupRecycler();

        return rootView;

    }

    @Override
    public void onStart() {
        // setActivities clears as well, so the rows end up matching the activities field exactly.
        adapter.clear();
        adapter.setActivities(activities);
        recycler.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        adapter.clear();
        // Detaching the adapter here pairs with attaching it in onStart.
        recycler.setAdapter(null);
        super.onStop();
    }


    /**
     * Copies whatever list it is given, so later changes to the caller's list show up only after
     * another setActivities call.
     */
    public static class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ActivityViewHolder> {

        private HolderActivity activity;
        private ArrayList<ActivityDataModel> activities;

        public ActivitiesAdapter(ArrayList<ActivityDataModel> activities, HolderActivity holderActivity) {
            this.activity = holderActivity;
            this.activities = new ArrayList<ActivityDataModel>();
            // A null list leaves the adapter empty rather than failing.
            if (activities != null) this.activities.addAll(activities);
        }

        /**
         * Replaces the whole contents and redraws every row.
         */
        void setActivities(ArrayList<ActivityDataModel> activities) {
            this.activities.clear();
            if (activities != null) this.activities.addAll(activities);
            notifyDataSetChanged();
        }

        public void clear() {
            activities.clear();
            notifyDataSetChanged();
        }


        public static class ActivityViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout container;
            private TextView titleView,
                    pointsView,
                    descriptionView,
                    countView;
            private TextView toggleButton;
            private FloatingActionButton actionFab;

            public ActivityViewHolder(View v) {
                super(v);
                container = v.findViewById(R.id.row_earn_act_contnr);
                countView = v.findViewById(R.id.row_earn_act_count);
                titleView = v.findViewById(R.id.row_earn_act_label);
                pointsView = v.findViewById(R.id.row_earn_act_pts);
                descriptionView = v.findViewById(R.id.row_earn_act_desc);
                toggleButton = v.findViewById(R.id.row_earn_act_btn);
                actionFab = v.findViewById(R.id.row_earn_act_fab);

                // The listener is set once per holder, not per bind, so the expanded state stays
                // with the recycled view rather than with the item. The label comparison ignores
                // case: "Show details" shows the description and changes the label to "Hide
                // details", and any other text turns it back.
                toggleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        descriptionView.setVisibility(descriptionView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                        toggleButton.setText(toggleButton.getText().toString().equalsIgnoreCase("Show details") ? "Hide details" : "Show details");
                    }
                });

            }
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wallet_points_activity, parent, false);
            ActivityViewHolder vholder = new ActivityViewHolder(v);
            // Colors are set once per holder. With no activity, the row keeps the colors from its
            // layout.
            if (activity != null) {

                vholder.container.setBackgroundColor(activity.getBackgroundColor());
                vholder.titleView.setTextColor(activity.getTextColor());
                vholder.pointsView.setTextColor(activity.getTextColor());
                vholder.descriptionView.setTextColor(activity.getTextColor());
                vholder.countView.setTextColor(activity.getTextColor());
                vholder.actionFab.setBackgroundTintList(ColorStateList.valueOf(activity.getBackgroundColor()));
            }
            return vholder;
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, int position) {
            ActivityDataModel data = activities.get(position);

            // Numbering starts at one, so position 0 shows "1".
            holder.countView.setText("" + (position + 1));
            holder.titleView.setText(data.getName());
            holder.pointsView.setText(data.getPoints());
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

    }
}
