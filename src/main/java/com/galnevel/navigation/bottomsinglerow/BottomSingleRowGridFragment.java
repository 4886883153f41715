/*
 * Shows one page of the bottom bar as a five-column grid of tab cells, with the grid painted in
 * the theme's background color. A click on a cell records that page and position in the pager
 * fragment's shared selection fields, then sends the tab to the host activity in a Bundle. The
 * pager fragment reads the public gridView and tabAdapter fields to tint the first cell and to
 * refresh every page after the selection changes.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

/**
 * The three-argument constructor sets the tab adapter and the pager, and keeps the page's tabs in
 * the arguments. The framework's re-creation uses the no-argument one, so onCreateView then builds
 * the adapter from those tabs and takes the pager from the parent fragment.
 */
@SuppressLint("ValidFragment")
public class BottomSingleRowGridFragment extends Fragment implements ITypeData {

	/**
	 * Public so the pager fragment can reach them. gridView stays null until onCreateView runs,
	 * while tabAdapter is already set by the three-argument constructor.
	 */
	public GridView gridView;
	public BottomSingleRowTabAdapter tabAdapter;
	private HolderActivity activity;
	private BottomSingleRowPagerWithGridFragment pagerFragment;
	private BottomBarThemeModel theme;

	@Override
	public int getType() {
		return 0;
	}

	public BottomSingleRowGridFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the hosting activity is not a HolderActivity; the
		// activity is needed in onCreateView for the theme and for the adapter.
		this.activity = (HolderActivity) context;
	}

	public BottomSingleRowGridFragment(ArrayList<HomeTabData> tabs,
			Activity activity,
			BottomSingleRowPagerWithGridFragment pagerFragment) {
		super();
		this.pagerFragment = pagerFragment;
		tabAdapter = new BottomSingleRowTabAdapter(activity, tabs, pagerFragment);
		Bundle args = new Bundle();
		args.putParcelableArrayList("tabs", tabs);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bottom_bar_grid_view_layout,
				container, false);
		// Read here because onAttach has set the activity by the time the view is created.
		theme = activity.app.getSecondaryDataHelper().getBottomBarTheme();
		gridView = v.findViewById(R.id.gridView);
		// Five columns match the pager's pages of up to five tabs and the adapter's cell width of
		// one fifth of the screen.
		gridView.setNumColumns(5);

		gridView.setBackgroundColor(Color.parseColor("#" + theme.getBackground_color()));
		if (tabAdapter == null) {
			// After re-creation the pager reference is lost too; the parent is the pager fragment
			// because the pages are added through its child fragment manager.
			pagerFragment = (BottomSingleRowPagerWithGridFragment) getParentFragment();
			tabAdapter = new BottomSingleRowTabAdapter(activity, getArguments().<HomeTabData>getParcelableArrayList("tabs"), pagerFragment);
		}

		if (activity != null && gridView != null) {
			gridView.setAdapter(tabAdapter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Ignore a click on the tab that is already selected
				if (pagerFragment.getCurrentPage() != BottomSingleRowPagerWithGridFragment.selectedPage) {
					openTab((GridView) parent, view, position, id);
				} else {
					if (BottomSingleRowPagerWithGridFragment.selectedIndexInPage != position) {
						openTab((GridView) parent, view, position, id);
					}
				}
			}
		});
		return v;
	}

	public void openTab(GridView parent, View view, int position, long id) {

		// Recording page and position first lets the click check above ignore a second click on
		// this cell; getCurrentPage is 0 until the first page-change event.
		pagerFragment.selectedPage = pagerFragment.getCurrentPage();
		pagerFragment.selectedIndexInPage = position;

		HomeTabData tab = (HomeTabData) parent
				.getItemAtPosition(position);

		Bundle b = new Bundle();

		// The activity receives the tab under the key "HOME_TAB_DATA".
		b.putParcelable("HOME_TAB_DATA", tab);

		activity.onTabSelected(b);
	}

}
