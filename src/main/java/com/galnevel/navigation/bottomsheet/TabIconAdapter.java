/*
 * Binds home tab records to icon-and-title cells in a RecyclerView and highlights the one whose id
 * matches the activity's current home tab. The selection lives in the activity: selectFirstTab and
 * selectTabById report the chosen tab through onHomeTabChanged and then redraw, and
 * onBindViewHolder compares each cell with activity.getHomeTabData(). Taps are not acted on here;
 * they are wrapped in a bundle under HOME_TAB_DATA and handed to the registered
 * TabSelectionListener. Colors, font and text size come from the bottom-bar theme in the
 * application's secondary data.
 */
package com.galnevel.navigation.bottomsheet;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.api.TabSelectionListener;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class TabIconAdapter extends RecyclerView.Adapter<TabIconAdapter.TabViewHolder> {

    /**
     * The list object is never replaced; setTabs clears it and refills it.
     */
    private final ArrayList<HomeTabData> tabs;
    private TabSelectionListener tabSelectionListener;
    private HolderActivity activity;

    TabIconAdapter(HolderActivity activity) {
        tabs = new ArrayList<>();
        this.activity = activity;
    }

    public void selectFirstTab() {
        // Throws IndexOutOfBoundsException when no tabs have been set.
        activity.onHomeTabChanged(getTab(0));
        notifyDataSetChanged();
    }

    public HomeTabData getTab(int position) {
        return tabs.get(position);
    }

    /**
     * The int is compared as text: id 7 becomes "7" and is matched case-insensitively against each
     * tab's id, skipping tabs without one. On a match, the redraw is posted to a Handler on the
     * calling thread's looper so it runs after this call returns. With no match, the adapter
     * redraws at once without changing the selection.
     */
    public void selectTabById(final int id) {
        for (int i = 0; i < tabs.size(); i++) {
            HomeTabData data = tabs.get(i);
            if (data.get_id() != null && data.get_id().equalsIgnoreCase(id + "")) {
                activity.onHomeTabChanged(data);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                return;
            }
            Logger.logInfo("DefaultOriginalIconContainerAdapter", "setCurrentPositionByTabId: ");

        }
        notifyDataSetChanged();
    }

    public void setTabSelectionListener(TabSelectionListener tabSelectionListener) {
        this.tabSelectionListener = tabSelectionListener;
    }

    public void setTabs(List<HomeTabData> tabs) {
        // Passing null leaves the list empty. No change notification is sent, so tabs should be
        // set before the adapter is attached, as TabIconContainerFragment does.
        this.tabs.clear();
        if (tabs != null)
            this.tabs.addAll(tabs);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tabButton = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bottomsheet_navigation_icon_container, parent, false);
        final TabViewHolder holder = new TabViewHolder(tabButton);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) for a holder that is not bound, and
                // such taps are ignored.
                final int position = holder.getAdapterPosition();
                if (position < 0) return;
                HomeTabData data = getTab(position);
                // With no listener registered, taps do nothing.
                if (tabSelectionListener != null) {
                    Bundle tabData = new Bundle();
                    tabData.putParcelable("HOME_TAB_DATA", data);
                    tabSelectionListener.onTabSelected(tabData);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {

        // The theme is fetched on every bind, and the application context must be a
        // MyGalneVelApplication.
        BottomBarThemeModel theme = ((MyGalneVelApplication) holder.itemView.getContext().getApplicationContext()).getSecondaryDataHelper().getBottomBarTheme();

        HomeTabData data = getTab(position);
        holder.titleView.setText(data.getTabCustomName().trim());
        // The activity's current tab must have a non-null id. A cell with a null id, such as the
        // More entry, compares unequal and gets the unselected style.
        if (activity.getHomeTabData().get_id().equalsIgnoreCase(data.get_id())) {

            Utility.setBottomTextStyles(holder.titleView, theme.getFont(), theme.getSelectediconcolor(), theme.getText_size());

            // Theme colors are stored as hex digits without the hash, so "#" is prepended;
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            holder.iconView.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);

        } else {
            Utility.setBottomTextStyles(holder.titleView, theme.getFont(), theme.getText_color(), theme.getText_size());
            holder.iconView.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
        }
        // feature id "1000" marks the "More" tab
        if (data.getFeatureId().equalsIgnoreCase("1000")) {
            // The More cell always uses the built-in icon, the unselected icon color and the title
            // "More", which replaces the empty name given to it by TabIconContainerFragment.
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(holder.iconView.getContext(), R.drawable.ic_more_horiz_black_24dp));
            holder.iconView.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setText("More");

        } else {
            // Other tabs load their selected-state image with Glide and cache it on disk. The
            // placeholder is the location icon for feature id -2 and the info icon otherwise.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView)
                    .load(data.getTab_logo_selected_image());
            requestBuilder.apply(new RequestOptions()
                    .placeholder((data.getFeatureId().equalsIgnoreCase("-2")) ? R.drawable.icon_location : R.drawable.icon_info)
                    .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(holder.iconView);

        }
        applyTabStyle(holder.itemView);
    }

    @Override
    public int getItemCount() {
        // One cell per stored tab, More entry included.
        return tabs.size();
    }

    private void applyTabStyle(View view) {
    }

    //holder for a tab view
    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        public TabViewHolder(View itemView) {
            super(itemView);
            // Both views come from the row layout inflated in onCreateViewHolder.
            titleView = itemView.findViewById(R.id.TextView_tabButtonTitle);
            iconView = itemView.findViewById(R.id.ImageView_tabButton);
        }
    }
}
