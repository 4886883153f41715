/*
 * Supplies the cells of one page's grid: each shows a tab's remotely loaded icon and name on a
 * rounded tile coloured from the bottom-bar theme. The adapter tracks whether the pager page
 * changed since its last call, to decide if a cell can skip a full rebind. It reads the static
 * selection in PagerWithGridFragment to give the selected cell the selected colour.
 * TabGridFragment sets forceRebind before notifying, so the next call rebinds regardless.
 */
package com.galnevel.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class TabButtonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The tabs of this page only, at most ten in the double-bar layouts.
     */
    ArrayList<HomeTabData> tabData;
    private PagerWithGridFragment pager;
    /**
     * One fifth of the display width, used for both width and height so cells are square. On a
     * 1080 px wide screen each is 216, and cells are laid out at 186 by 186 after the 30 px
     * reduction.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Hold the view and holder of the current getView call only; each call overwrites them.
     */
    private View cachedView;
    private ViewHolder viewHolder;
    private boolean sameTabPage = false;
    public boolean forceRebind = false;
    /**
     * The pager page seen on the previous getView call, used to tell a repeat draw of the same
     * page from the first draw after a page change.
     */
    private int lastPagerPosition = 0;

    public TabButtonAdapter(Context context, ArrayList<HomeTabData> tabData, PagerWithGridFragment pager) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.tabData = tabData;
        this.pager = pager;

        // The context is cast to Activity, so the adapter must be built with an Activity.
        final Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
          itemWidth = display.getWidth() / 5;
          itemHeight = display.getWidth() / 5;
    }

    public class ViewHolder {
        private ImageView icon;
        private TextView title;
        /**
         * Starts at -1 so a fresh holder never counts as already bound.
         */
        private int boundPosition = -1;
    }

    @Override
    public int getCount() {
        return tabData.size();
    }

    @Override
    public Object getItem(int position) {
        return tabData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        cachedView = convertView;
        final BottomBarThemeModel themeModel = ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getBottomBarTheme();
        // Reads the pager on each call: an unchanged page sets sameTabPage, while a changed one
        // records the new page and clears it.
        if (pager.pager.getCurrentItem() == lastPagerPosition) {
            sameTabPage = true;
        } else {
            lastPagerPosition = pager.pager.getCurrentItem();
            sameTabPage = false;
        }
        if (cachedView == null) {
            // A newly inflated cell has nothing bound, so it must take the full rebind.
            sameTabPage = false;
            cachedView = inflater.inflate(R.layout.bottom_two_row_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = cachedView.findViewById(R.id.ImageView_tabButton);
            viewHolder.title = cachedView.findViewById(R.id.TextView_tabButtonTitle);
            cachedView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) cachedView.getTag();
        }

        // The full rebind is skipped only for position 0 on an unchanged page with a recycled
        // view already bound to position 0. forceRebind is one-shot: the first call that sees it clears it.
        if ((!sameTabPage || position != 0 || viewHolder.boundPosition != position) || forceRebind) {
            forceRebind = false;
            viewHolder.boundPosition = position;
            final HomeTabData data = tabData.get(position);
            // The icon URL asks for a 300 by 140 centre-cropped image; Glide shows a placeholder
            // until it loads and caches it on disk.
            String imageUrl =  Utility.getCenterCropImageURL(data.getTab_logo_selected_image(),
                    300, 140, 20);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
            requestBuilder.apply(new RequestOptions()
                    .placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(viewHolder.icon);

            viewHolder.title.setText(data.getTabCustomName());
            cachedView.setPadding(5, 0, 5, 5);

            viewHolder.icon.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()),PorterDuff.Mode.SRC_ATOP);
            viewHolder.title.setTextColor(Color.parseColor("#" + themeModel.getIconcolor()));
            // The theme's text size is a string read as sp; a non-numeric value makes parseFloat
            // throw.
            viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(themeModel.getText_size()));
            cachedView.setLayoutParams(new AbsListView.LayoutParams(itemWidth - 30, itemHeight - 30));
            // This background is replaced by the highlight step below, which sets the final tile
            // colour.
            cachedView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
                    12.0F, 12.0F,
                    12.0F, 12.0F, Color.parseColor("#" + themeModel.getBackground_color()), 0, 0));

        }

        // The highlight is reapplied on every call, even when the rebind was skipped. This grid's
        // own page is checked too, so the same index on another page stays unhighlighted.
        if (position == PagerWithGridFragment.selectedIndex && PagerWithGridFragment.selectedPage < pager.tabFragments.size()
                && pager.tabFragments.get(PagerWithGridFragment.selectedPage).adapter == this) {
            cachedView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12.0F, 12.0F,
                    12.0F, 12.0F, Color.parseColor("#" + themeModel.getSelectediconcolor()), 0, 0));
        } else {
            cachedView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12.0F, 12.0F,
                    12.0F, 12.0F, Color.parseColor("#" + themeModel.getBackground_color()), 0, 0));
        }


        return cachedView;
    }
}
