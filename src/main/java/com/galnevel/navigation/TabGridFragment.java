/*
 * Shows one page of tabs as a grid inside PagerWithGridFragment and turns a tap into either a
 * navigator reset or a tab selection. A selection is written to the pager fragment's static page
 * and index fields and handed to the activity. It is followed by a forced redraw of this grid and
 * of every other page grid in the same fragment manager, so the old highlight clears wherever it
 * was.
 */
package com.galnevel.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

/**
 * The adapter is built in the constructor, which keeps the page's tabs in the arguments. With the
 * no-argument constructor, the framework's re-creation, onCreateView builds the adapter from those
 * tabs and takes the pager from the parent fragment.
 */
@SuppressLint("ValidFragment")
public class TabGridFragment extends Fragment implements ITypeData {
    /**
     * Set in onCreateView; PagerWithGridFragment reads its first child to paint the first cell.
     */
    public GridView gridView;
    private Activity activity;
    public TabButtonAdapter adapter;


    PagerWithGridFragment pager;

    @Override
    public int getType() {
        return 0;
    }

    public TabGridFragment(ArrayList<HomeTabData> gridItems, Activity activity,PagerWithGridFragment pager) {

        this.activity = activity;

        this.pager=pager;
            adapter = new TabButtonAdapter(activity, gridItems, pager);
        Bundle args = new Bundle();
        args.putParcelableArrayList("tabs", gridItems);
        setArguments(args);

    }
    public TabGridFragment (){

    }
    public void onGridItemClick(GridView gridView, View view, int position, long id) {
        // Tapping the cell already selected, on the page that holds the selection, only resets the
        // navigator and leaves the selection as it is.
        if(pager.getCurrentPosition()== PagerWithGridFragment.selectedPage&&position==PagerWithGridFragment.selectedIndex)
        {
            ((HolderActivity) activity).navigationController.resetNavigator();
        }else {
            // The page is taken as the pager's current page.
            PagerWithGridFragment.selectedPage = pager.getCurrentPosition();
            PagerWithGridFragment.selectedIndex = position;

            // The tapped tab goes to the activity under the key HOME_TAB_DATA.
            HomeTabData selectedTabItem = (HomeTabData) gridView.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", selectedTabItem);
            ((HolderActivity) activity).onTabSelected(bundle);
            ((TabButtonAdapter) gridView.getAdapter()).forceRebind = true;
            ((TabButtonAdapter) gridView.getAdapter()).notifyDataSetChanged();
            // Sibling page grids are forced to rebind, so a highlight drawn there for the previous
            // selection is repainted.
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof TabGridFragment && f != this && ((TabGridFragment) f).adapter != null) {
                    ((TabGridFragment) f).adapter.forceRebind = true;
                    ((TabGridFragment) f).adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container, false);

        gridView = view.findViewById(R.id.gridView);
        if (activity == null) {
            activity = getActivity();
            // The parent fragment must be a PagerWithGridFragment, as it is cast without a check.
            pager = (PagerWithGridFragment) getParentFragment();
            adapter = new TabButtonAdapter(activity, getArguments().<HomeTabData>getParcelableArrayList("tabs"), pager);
        }

        // When activity is still null here, the grid gets no adapter and no click listener.
        if (activity != null) {
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    onGridItemClick((GridView) parent, view, position, id);
                }
            });
        }
        return view;
    }

}
