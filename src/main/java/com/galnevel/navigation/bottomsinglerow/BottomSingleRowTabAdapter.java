/*
 * Supplies the cells of one grid page: for each tab an icon and a title, sized to a fifth of the
 * screen width. The icon is loaded with Glide, and the cell is tinted as selected when its tab id
 * matches the activity's current home tab, or as unselected otherwise. Views are reused through a
 * holder stored in each view's tag. For position 0, the image and title are not loaded again when
 * the pager has not moved and the reused cell already shows the same tab.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomSingleRowTabAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HomeTabData> tabs;
	private Context context;
	/**
	 * Computed once from the display width, e.g. 1080 px gives 216 px per cell.
	 */
	private int tabWidth;
	/**
	 * Both are overwritten on every getView call and only hold the cell being bound at that
	 * moment.
	 */
	private TabViewHolder holder;
	private View recycledView;
	private BottomSingleRowPagerWithGridFragment pagerFragment;
	private boolean pagerPositionUnchanged = false;
	/**
	 * Starts at 0, so a first call while the pager is on page 0 counts as unchanged.
	 */
	private int lastPagerPosition = 0;

    public BottomSingleRowTabAdapter(Context context, ArrayList<HomeTabData> tabs,BottomSingleRowPagerWithGridFragment pagerFragment) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.tabs = tabs;
        this.pagerFragment = pagerFragment;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Display displays = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        tabWidth = displays.getWidth() / 5;
        int columnWidth = displays.getWidth() / 5;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		recycledView = convertView;

		// Compares the pager's page with the last one seen by this adapter, and stores the new
		// page when it has changed.
		if (pagerFragment.pager.getCurrentItem() == lastPagerPosition) {
			pagerPositionUnchanged = true;
		} else {
			lastPagerPosition = pagerFragment.pager.getCurrentItem();
			pagerPositionUnchanged = false;
		}
		if (recycledView == null) {
			// A newly inflated cell has nothing bound yet, so a full bind is forced.
			pagerPositionUnchanged = false;
			recycledView = inflater.inflate(
					R.layout.home_screen_sliding_tabs_page_gridview_item,
					parent, false);
			holder = new TabViewHolder();
			holder.icon = recycledView
					.findViewById(R.id.ImageView_tabButton);
			holder.title = recycledView
					.findViewById(R.id.TextView_tabButtonTitle);
			recycledView.setTag(holder);
		} else {
			holder = (TabViewHolder) recycledView.getTag();
		}

		final BottomBarThemeModel theme = ((MyGalneVelApplication) context
				.getApplicationContext()).getSecondaryDataHelper().getBottomBarTheme();

		// Each tab takes a fifth of the screen width
		ViewGroup.LayoutParams params = recycledView.getLayoutParams();
		int width = tabWidth;
		// The parameters come from inflating with the parent, so they are present and only their
		// width needs setting.
		params.width = width;

		recycledView.setLayoutParams(params);

		// Padding is given in raw pixels: 2 on the left and 2 at the bottom.
		recycledView.setPadding(2, 0, 0, 2);
		final HomeTabData td = tabs.get(position);

		// The load is skipped only when all three hold: the pager has not moved, this is position
		// 0, and the cell already shows this tab's id. TextUtils.equals treats two nulls as equal.
		if (!pagerPositionUnchanged || position != 0
				|| !TextUtils.equals(holder.tabId, td.get_id())) {
			holder.tabId = td.get_id();
			// The image URL is used as given, scheme included.
			String imageUrl = td.getTab_logo_selected_image();

			RequestBuilder<Drawable> b = Glide.with(context).load(imageUrl);
			// The placeholder shows until the image arrives; DiskCacheStrategy.ALL keeps the image
			// in the disk cache.
			b.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
			b.into(holder.icon);

			holder.title.setText(td.getTabCustomName());

		}

		final HomeTabData currentTab = ((HolderActivity) pagerFragment.getActivity())
				.getHomeTabData();
		// Ids are compared ignoring case; a match gets the selected text color and icon tint, and
		// every other cell gets the normal colors.
		if (td != null && td.get_id() != null
				&& td.get_id().equalsIgnoreCase(currentTab.get_id())) {
			// selected state
			Utility.setBottomTextStyles(holder.title, theme.getFont(), theme.getSelectediconcolor(), theme.getText_size());
			holder.icon.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);

		} else {
			// unselected state
            Utility.setBottomTextStyles(holder.title, theme.getFont(), theme.getText_color(), theme.getText_size());
            holder.icon.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);

		}
		return recycledView;
	}

	/**
	 * Stored in the cell's tag; tabId records which tab the cell shows, so the check above can
	 * skip a second load.
	 */
	public class TabViewHolder {
		public ImageView icon;
		public TextView title;
		public String tabId;
	}

}
