/*
 * Inflates one fixed layout and adds no listeners or state of its own. The constructor passes the
 * fragment to CatalogFacade.initCatalog, and onDestroy passes it with app to
 * CatalogFacade.attachCatalog before the base class tears down.
 */
package com.galnevel.sections.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.smokinjoes.R;

public class NoOrderingFragment extends HolderPageFragment implements CatalogBaseFragment {
    public NoOrderingFragment() {
        CatalogFacade.initCatalog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the root element are ignored and the
        // container argument is unused.
        View rootView = inflater.inflate(
                R.layout.no_ordering_available, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        CatalogFacade.attachCatalog(this, app);
        super.onDestroy();
    }
}
