/*
 * Shows the user's favourite items as a single list and shows an empty-state panel when there are
 * none. The menu comes from CatalogFacade.getSelectedMenu and is drawn into a
 * CatalogItemListLayout with a layout style chosen in onAttach from the activity settings. The
 * list is built once when the view is created and rebuilt on each menu-change callback while the
 * fragment is registered through addObservers. The cart button sends the user back only when the
 * cart has items.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.CatalogFacade.ItemListType;
import com.galnevel.sections.catalog.CatalogFacade.MenuChangeListener;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.smokinjoes.R;

import app.util.ToastHelper;

public class FavouriteFragment extends HolderPageFragment implements MenuChangeListener, CartObserver, FavouriteItemObserver,
        View.OnClickListener {
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is set by the time
     * refreshItemList first uses it.
     */
    private CatalogLayout layoutType;

    private void refreshItemList() {
        L1Menu currentMenu = CatalogFacade.getSelectedMenu();
        // Needs rootView to be already inflated; it is, because onCreateView inflates it before
        // the first call.
        CatalogItemListLayout layout = rootView.findViewById(R.id.CatalogItemListLayout);
        layout
                .setCatalogLayout(layoutType)
                .setMenu(currentMenu)
                .bindList();

        layout.refreshAdapter();
        try {
            // The empty state shows when there is no menu, no L2 menus, or the first L2 menu has
            // no items. If the lookup throws, the exception is printed and visibility stays as it was.
            if (currentMenu == null || currentMenu.getL2Menus().isEmpty()
                    || currentMenu.getL2Menus().get(0).getItem().size() == 0) {
                rootView.findViewById(R.id.llNoFav).setVisibility(View.VISIBLE);
            }else rootView.findViewById(R.id.llNoFav).setVisibility(View.GONE);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public void onMenuChanged(L1Menu updatedMenu, ItemListType itemListType) {
        refreshItemList();
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Registration with the facade is paired with removal in removeObservers, so menu changes
        // stop reaching this fragment once it is unregistered.
        CatalogFacade.addMenuListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Map the configured catalog layout id to a layout type
        int layoutId = Integer.parseInt(this.mActivity.getSettings().getCatalog_layout_id());
        switch (layoutId) {
            case 1: {
                layoutType = CatalogLayout.NO_IMAGE;
            }
            break;
            case 2: {
                layoutType = CatalogLayout.ALL_IMAGES;
            }
            break;
            case 3: {
                layoutType = CatalogLayout.ITEM_LEVEL_IMAGE;
            }
            break;
            case 4: {
                layoutType = CatalogLayout.SECTION_LEVEL_IMAGE;
            }
            break;
            case 5: {
                layoutType = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
            }
            break;
            default: {
                layoutType = CatalogLayout.NO_IMAGE;
            }
        }
    }

    @Override
    public void onCartChanged() {
        // The cart bar may not exist in this layout, so a missing view is skipped rather than
        // dereferenced.
        CatalogCartBarWidget cartBarWidget = rootView.findViewById(R.id.custom_cart_view);
        if (cartBarWidget != null) cartBarWidget.onCartChanged();
    }

    @Override
    public void onClick(View view) {
        int cartId = view.getId();
        // An empty cart shows a toast and keeps the user here. Otherwise the fragment goes back
        // first and then calls CatalogFacade.clearCart, which forwards to the controller's
        // openOrderHistory.
        if (cartId == R.id.cart_bottom_layout_section_cart) {
            if (ShoppingCart.getInstance(mActivity).isEmpty()) {
                ToastHelper.showLongToast(mActivity, R.string.please_add_item_cart);
                return;
            }
            mActivity.onBackPressed();
            CatalogFacade.clearCart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment requires arguments; a null from getArguments would throw here.
        HomeTabData tabData = getArguments().getParcelable("HOME_TAB_DATA");
        new com.google.gson.Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_favourite_layout, container, false);
        // The close button pops the back stack immediately rather than scheduling it.
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // The list is built here because the menu listener fires only on later changes, not on the
        // current state.
        refreshItemList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        CatalogFacade.removeMenuListener(this);
    }

    @Override
    public void onFavouriteItemChanged() {
    }
}
