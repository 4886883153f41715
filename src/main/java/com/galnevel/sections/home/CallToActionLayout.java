/*
 * Builds a home-screen block of call-to-action entries from tab action data, shown either as a
 * two-column staggered RecyclerView or as a stack of button views, depending on the activity's CTA
 * layout type. The constructor reads the invert-theme flag from stored app settings before it
 * builds any views, so the adapter and the buttons both see the final color choice. Every tap goes
 * through launchTab, which posts the target tab to the hosting activity's message handler and then
 * selects the matching navigator item. The context must be a HolderActivity, because it is cast to
 * one for settings, colors and navigation.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import app.config.DataManager;
import app.decor.ItemSpacingDecoration;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallToActionLayout extends RelativeLayout {
    private Context context;
    private List<AppTabActionItem> actions;
    private LayoutInflater inflater;
    /**
     * Assigned only in button-stack mode; it stays null when the grid is used.
     */
    private ViewGroup buttonContainer;
    /**
     * Stays false unless the stored setting is "1", including when that setting fails to parse.
     */
    private boolean invertTheme;
    /**
     * The initial true is always overwritten in setupViews from the activity's layout type.
     */
    private boolean gridLayout = true;
    /**
     * Assigned only in grid mode; it stays null in button-stack mode.
     */
    private CallToActionAdapter adapter;

    public CallToActionLayout(Context context,
                              AppTabActionData appTabActionData, FragmentManager supportFragmentManager, HomeTabData homeTabData) {
        super(context);
        this.context = context;
        this.actions = appTabActionData.getApptabAction();
        // This must run before setupViews, because the adapter and the buttons read invertTheme
        // when they are created.
        loadInvertTheme();
        setupViews();
    }

    private void setupViews() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this RelativeLayout, so the
        // view returned here is this layout itself.
        View view = inflater.inflate(R.layout.layout_call_to_action, this);
        // Only a layout type of 2 selects the grid. For example, type 1 or 3 leaves gridLayout
        // false and goes down the addButtons path.
        gridLayout = ((HolderActivity) view.getContext()).getSettings().getCTALayoutType() == 2;

        // Inflate the stub that matches the configured layout type
        ViewStub stub = ((MyGalneVelApplication) context.getApplicationContext()).isInfiniteLayout() ? (ViewStub) view.findViewById(R.id.stub_infinite) : gridLayout ? (ViewStub) view.findViewById(R.id.stub_grid) : (ViewStub) view.findViewById(R.id.stub_normal) ;
        stub.inflate();

        if (gridLayout) {
            RecyclerView recyclerView = view.findViewById(R.id.cta_button_container);
            // The grid has two columns that stack vertically, and full-width items can span both
            // columns.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            // The adapter takes its own copy of actions, so later changes to that list do not
            // reach the grid.
            adapter = new CallToActionAdapter(actions, invertTheme);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(2));
            recyclerView.setAdapter(adapter);

        } else {
            buttonContainer = view.findViewById(R.id.cta_button_container);
            // Any views already in the container are cleared first, so repeating this setup does
            // not duplicate buttons.
            buttonContainer.removeAllViews();
            addButtons();
        }

    }

    private void addButtons() {
        for (int i = 0; i < actions.size(); i++) {


            final AppTabActionItem item = actions.get(i);
            // The link id is parsed as an integer, so a non-numeric id throws
            // NumberFormatException and stops the loop. For example, "-1" produces a section
            // button and "15" produces a catalog button.
            int catalog_id = Integer.parseInt(item.getLink_id());
            // The tab is looked up once per item, and the click listener captures it, so a tap
            // uses the tab found at build time.
            final HomeTabData tabData = DataManager.getInstance().getTabStore().getTabById(item.getApptab_id());
            if(catalog_id != -1) {
                final CtaButton button = new CtaButton(context, invertTheme, item);
                // A link id other than -1 points into the catalog; -1 opens a plain tab
                button.getClickView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item name is recorded in CatalogFacade before the tab is launched,
                        // and only for catalog links.
                        CatalogFacade.setLocationName(item.getName());
                        launchTab(tabData,(HolderActivity) context);
                        ((HolderActivity)context).navigationController.selectNavigatorItem(item.getApptab_id());
                    }
                });

                buttonContainer.addView(button);

            }
            else{
                final CtaSectionButton button2 = new CtaSectionButton(context, invertTheme, tabData.getTabCustomName(),tabData.getTab_logo_selected_image());
                button2.getClickView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clear-stack flag is set on the looked-up tab data before launchTab
                        // bundles that object into the message.
                        tabData.setClearStack(true);
                        launchTab(tabData,(HolderActivity) context);
                        ((HolderActivity)context).navigationController.selectNavigatorItem(item.getApptab_id());
                    }
                });

                buttonContainer.addView(button2);



            }


        }

    }

    private void loadInvertTheme() {
        String tabStr = Utility.getAppPrefDataString(context, "MobappSetting");
        try {
            JSONObject jsonObject = new JSONObject(tabStr);
            // A missing key falls back to "0", so only a stored value of "1" inverts the theme.
            this.invertTheme = jsonObject.optString("invert_call_to_action_theme", "0").equalsIgnoreCase("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void launchTab(HomeTabData tabData, HolderActivity activity) {
        // The tab data is sent to the activity's handler as a parcelable under "HOME_TAB_DATA",
        // and arg1 marks the message as an open-section action. The handler processes the message
        // later, not during the click.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        message.obj = bundle;
        activity.messageHandler.sendMessage(message);
    }

    private static class CallToActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AppTabActionItem> items = new ArrayList<>();
        boolean invertColors;

        CallToActionAdapter(List<AppTabActionItem> list, boolean invertTheme) {
            this.invertColors = invertTheme;
            if (list != null) {
                items.addAll(list);
            }
        }

        private AppTabActionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view;

            // viewType comes from getItemViewType, where 1 means a full-width row and 0 means a
            // half-width grid cell.
            if(viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cta_grid, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cta_grid_full, parent, false);
            }

            final int finalViewType = viewType;

            // Once laid out, let full-width items span both columns
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                        if (finalViewType == 0) {
                            lp.setFullSpan(false);
                        } else if (finalViewType == 1) {
                            lp.setFullSpan(true);
                        }
                        view.setLayoutParams(lp);

                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                        // Invalidating span assignments makes the manager recompute column
                        // placement, because a change in full span can move later items.
                        manager.invalidateSpanAssignments();
                    }
                    // The listener removes itself, so it runs once for each created view, and
                    // returning true lets that first draw go ahead.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });


            final RecyclerView.ViewHolder holder;
            if (viewType == 0)
                holder = new GridItemHolder(view, invertColors);
            else
                holder = new FullWidthItemHolder(view, invertColors);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at creation, because a
                    // holder is rebound to different positions as rows are recycled.
                    int pos = holder.getAdapterPosition();
                    AppTabActionItem item = getItem(pos);
                    HomeTabData tabData = DataManager.getInstance().getTabStore().getTabById(item.getApptab_id());

                    // The name is recorded only when the link id is positive. For example, "0" or
                    // "-1" skip it, while "7" records it, and the tab launches in every case.
                    if (Integer.parseInt(item.getLink_id()) > 0) {
                        CatalogFacade.setLocationName(item.getName());
                    }

                    launchTab(tabData,(HolderActivity) view.getContext());
                    ((HolderActivity) v.getContext()).navigationController.selectNavigatorItem(item.getApptab_id());
                }
            });
            return holder;
        }

        /**
         * Full-width items report type 1 and everything else 0, matching the inflate choice in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if(items.get(position).getCtaFullWidth()) return 1;
            else return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppTabActionItem item = getItem(position);
            HomeTabData tabData = DataManager.getInstance().getTabStore().getTabById(item.getApptab_id());
            // Each holder type gets the same binding: the icon is loaded with Glide, the title is
            // set from the tab's custom name, and the overlay is shown or hidden by the item's
            // label flag.
            if(holder instanceof GridItemHolder) {
                GridItemHolder gridHolder = (GridItemHolder) holder;
                RequestBuilder<Drawable> request = Glide.with(gridHolder.image).load(item.getIcon());
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
                request.into(gridHolder.image);
                gridHolder.title.setText(tabData.getTabCustomName());
                // When isShowLabel is false the overlay is removed from layout entirely with GONE
                // instead of being only hidden.
                gridHolder.overlay.setVisibility(item.isShowLabel()?View.VISIBLE:View.GONE);
            } else {
                FullWidthItemHolder fullWidthItemHolder = (FullWidthItemHolder) holder;
                RequestBuilder<Drawable> request = Glide.with(fullWidthItemHolder.image).load(item.getIcon());
                request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
                request.into(fullWidthItemHolder.image);
                fullWidthItemHolder.title.setText(tabData.getTabCustomName());
                fullWidthItemHolder.overlay.setVisibility(item.isShowLabel()?View.VISIBLE:View.GONE);
            }

        }

        private static class GridItemHolder extends RecyclerView.ViewHolder {

            ImageView image;
            RelativeLayout overlay;
            TextView title;

            public GridItemHolder(View v, boolean invertColors) {
                super(v);
                image = v.findViewById(R.id.cta_image);
                overlay = v.findViewById(R.id.cta_overlay);
                title = v.findViewById(R.id.cta_title);

                int bgColor = ((HolderActivity)v.getContext()).getBackgroundColor();
                int textColor = ((HolderActivity) v.getContext()).getTextColor();

                // In a grid cell, inverting swaps the two activity colors: the title takes the
                // background color and the overlay takes the text color.
                title.setTextColor(invertColors?bgColor:textColor);
                overlay.setBackgroundColor(invertColors?textColor:bgColor);
            }
        }

        private static class FullWidthItemHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            RelativeLayout overlay;

            public FullWidthItemHolder(View v, boolean invertColors) {
                super(v);
                image = v.findViewById(R.id.cta_image);
                title = v.findViewById(R.id.cta_title);
                overlay = v.findViewById(R.id.cta_overlay);

                int bgColor = ((HolderActivity)v.getContext()).getBackgroundColor();
                int textColor = ((HolderActivity)v.getContext()).getTextColor();

                // The full-width holder uses the opposite pairing to the grid cell. Without
                // inverting, the title takes the background color and the overlay takes the text
                // color.
                title.setTextColor(invertColors?textColor:bgColor);
                overlay.setBackgroundColor(invertColors?bgColor:textColor);
            }
        }


    }
}
