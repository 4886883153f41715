/*
 * A grid adapter whose getView inflates a cell only when there is none to recycle. It keeps the
 * cell's icon and title views in a ViewHolder on the view's tag, then rebinds every call: the
 * tab's unselected logo through Glide, its custom name, and the theme's colours and text size.
 * Theme values are parsed on each bind. A colour that is not valid hex throws
 * IllegalArgumentException from Color.parseColor. A text size that is not a number throws
 * NumberFormatException.
 */
package app.hometabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

/**
 * Grid cells of the More screen: each tab's icon and name, coloured by the "morescreen" theme.
 * Positions are the indexes of the list given, so a click at a position means that tab.
 */
public class TabGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HomeTabData> tabs;
    private MoreScreenThemeModel theme;

    public TabGridAdapter(Context context, ArrayList<HomeTabData> tabs, MoreScreenThemeModel theme) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
        this.theme = theme;
    }

    /**
     * Saves looking the two child views up again each time a recycled cell is rebound.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The parent is passed only for layout params; false leaves attaching to the grid.
            convertView = inflater.inflate(R.layout.bottom_two_row_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.ImageView_tabButton);
            viewHolder.title = convertView.findViewById(R.id.TextView_tabButtonTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeTabData data = tabs.get(position);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(data.getTab_logo_unselected_image());
        requestBuilder.apply(new RequestOptions()
                .placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        // Loading into a recycled ImageView replaces the request Glide had running for it, so a
        // fast scroll does not show another tab's icon.
        requestBuilder.into(viewHolder.icon);
        viewHolder.title.setText(data.getTabCustomName());

        // Theme colours are bare hex without '#'.
        convertView.setBackgroundColor(Color.parseColor("#" + theme.getBackground_color()));
        // SRC_ATOP paints the icon colour over the icon's opaque pixels only, keeping its shape.
        // For example, "FF0000" becomes "#FF0000", a solid red icon.
        viewHolder.icon.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
        viewHolder.title.setTextColor(Color.parseColor("#" + theme.getText_color()));
        // The size is text in sp; "14" gives 14sp.
        viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(theme.getText_size()));
        return convertView;
    }
}
