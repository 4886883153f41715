/*
 * A RelativeLayout that shows one L1Menu as a vertical RecyclerView backed by a CatalogAdapter
 * created at construction. Setup is chained: setCatalogLayout stores the layout, setMenu pushes
 * that layout and the menu into the adapter, and bindList inflates the list, attaches the adapter
 * and fills its header from the menu. bindList reads menu, so setMenu must come first.
 * setCatalogLayout should precede setMenu so the adapter has the layout before loadMenu.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.adapter.CatalogAdapter;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.smokinjoes.R;

public class CatalogItemListLayout extends RelativeLayout {
    private HolderActivity activity;
    /**
     * NO_IMAGE is used if setCatalogLayout is never called.
     */
    private CatalogLayout catalogLayout = CatalogLayout.NO_IMAGE;
    RecyclerView recyclerView;
    private CatalogAdapter adapter;
    private L1Menu menu;

    public CatalogItemListLayout(Context context) {
        this(context,null);
    }

    public CatalogItemListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the Context is a HolderActivity.
        activity = (HolderActivity) context;

        // Created here, so the adapter is never null when setMenu checks it.
        adapter = new CatalogAdapter(activity);
    }

    public CatalogItemListLayout setCatalogLayout(CatalogLayout catalogLayout) {
        this.catalogLayout = catalogLayout;
        return this;
    }

    /**
     * Only calls lockHeader on the adapter; no data is reloaded.
     */
    public void refreshAdapter(){
        adapter.lockHeader();
    }

    public CatalogItemListLayout setMenu(L1Menu menu) {
        this.menu = menu;

        if (adapter != null) {
            adapter.setLayout(catalogLayout);
            adapter.loadMenu(menu);
        }
        return this;
    }

    public void bindList() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Each call inflates the list layout into this view again.
        inflater.inflate(R.layout.catalogue_item_list_fragment_layout, this, true);

        recyclerView = findViewById(R.id.l2CatalogueItemList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter.setLayout(catalogLayout);

        String headerImageUrl = "";
        // The header uses the first photo's large image, or an empty string when the menu has no
        // photos.
        if(menu.getPhoto().size()>0){
            headerImageUrl = menu.getPhoto().get(0).getLargeImg();
        }
        adapter.setHeaderImageUrl(headerImageUrl);
        adapter.setCatalogName(menu.getCatalog().getName());
        adapter.setHeaderTitle(menu.getCatalog().getDescription());

        // Set last, after layout and header data, so the first bind already sees them.
        recyclerView.setAdapter(adapter);

    }
}
