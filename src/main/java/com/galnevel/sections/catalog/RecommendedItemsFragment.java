/*
 * Shows the first section of CatalogFacade's current menu as a list of recommended items above a
 * cart bar, with a button that goes to checkout through that cart bar. addObservers registers the
 * fragment with the shopping cart and with CatalogFacade, so cart edits relabel the button and
 * menu changes rebuild the list; removeObservers undoes both. When the cart is empty or the
 * catalog is not ready for ordering, the fragment leaves through a back press posted 50 ms later
 * instead of showing items.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.smokinjoes.R;

public class RecommendedItemsFragment extends HolderPageFragment implements CatalogFacade.MenuChangeListener, CartObserver {
    private TextView skipButton;

    private CatalogLayout catalogLayout;
    /**
     * Starts as an empty menu and is replaced by CatalogFacade's current menu each time the list
     * is rebuilt; onCartChanged reads its first section.
     */
    private L1Menu menu = new L1Menu();

    /**
     * Rebuilds the item list from the current menu, using the layout chosen in onAttach.
     */
    private void showFavouriteItems() {
        if (CatalogFacade.isReadyForOrder()) {
            this.menu = CatalogFacade.getCurrentMenu();
            ((CatalogItemListLayout) rootView.findViewById(R.id.CatalogItemListLayout)).setCatalogLayout(this.catalogLayout).setMenu(this.menu).bindList();
            ((CatalogItemListLayout) rootView.findViewById(R.id.CatalogItemListLayout)).refreshAdapter();

            try {
                // The empty-state label shows when the menu is null or its first section has no
                // items. A menu with no sections throws on get(0), and the catch prints the error
                // and leaves the label as it was.
                if (menu == null || menu.getL2Menus().get(0).getItem().size() == 0) {
                    rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The back press is deferred, so leaving the screen happens after the current call
            // returns rather than during it.
            new Handler().postDelayed(() -> mActivity.onBackPressed(), 50);
        }
    }

    @Override
    public void addObservers() {
        super.addObservers();
        ShoppingCart.getInstance(mActivity).addCartObserver(this);
        CatalogFacade.addMenuListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Maps catalog_layout_id values 1 to 5 onto a layout and sends any other number to
        // NO_IMAGE; an id that is not numeric makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(mActivity.getSettings().getCatalog_layout_id())) {

            case 1:
                this.catalogLayout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                this.catalogLayout = CatalogLayout.ALL_IMAGES;
                break;
            case 3:
                this.catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;
            case 4:
                this.catalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;
            case 5:
                this.catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;
            default:
                this.catalogLayout = CatalogLayout.NO_IMAGE;
                break;
        }
    }

    @Override
    public void onCartChanged() {
        CatalogCartBarWidget customCartView = rootView.findViewById(R.id.custom_cart_view);
        if (customCartView != null) {
            customCartView.onCartChanged();
        }

        // The label reads Skip until any item of the first section is in the cart, then Proceed.
        // For example, if the section holds A and B and the cart holds B, the loop stops at B and
        // the label becomes Proceed.
        boolean noItemSelected = true;
        if (menu != null && !menu.getL2Menus().isEmpty()) {
            for (Item item : menu.getL2Menus().get(0).getItem()) {
                if (ShoppingCart.getInstance(mActivity).containsItem(item.getId())) {
                    noItemSelected = false;
                    break;
                }
            }
        }

        if (noItemSelected) {
            skipButton.setText(R.string.str_skip);
        } else {
            skipButton.setText(R.string.str_proceed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeTabData homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        new com.google.gson.Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_recommended_items_lisitng, container, false);
        ((CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view)).setRecommendedEnabled(false);

        // Skip and Proceed both trigger the cart bar's checkout; only the label differs.
        skipButton = rootView.findViewById(R.id.tvSkip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view)).checkout();
            }
        });

        // With an empty cart at view creation, the list is never built.
        if (ShoppingCart.getInstance(mActivity).isEmpty()) {
            new Handler().postDelayed(() -> mActivity.onBackPressed(), 50);
        } else {
            showFavouriteItems();
        }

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
        ShoppingCart.getInstance(mActivity).removeCartObserver(this);
        CatalogFacade.removeMenuListener(this);
    }

    @Override
    public void onMenuChanged(L1Menu menu, CatalogFacade.ItemListType itemListType) {
        // Any menu change, whatever its list type, re-reads the current menu and rebuilds the
        // list.
        showFavouriteItems();
    }
}
