/*
 * Loads a catalog either from the local database or from the server, depending on the version
 * saved with it and the version stored in shared preferences under the application's version key.
 * Both paths parse the JSON into MainPojo and pass it to setDefaultMenusWithUpdatedDiscount. That
 * method sets discounts and section ids, filters menus by the pending order type and hands the
 * result to CatalogFacade.setL1Menus. The server path finishes later in a request callback, so
 * doInBackground returns false for it. A failed request or an unparsable response notifies
 * listeners with DEFAULT instead.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.content.Context;
import android.os.AsyncTask;

import app.util.Logger;
import app.util.ResultCallback;
import app.config.DataManager;

import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.MainPojo;
import com.galnevel.utilities.APIs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundCatalogDownloadTaskNew extends AsyncTask<Object, Object, Boolean> {

    private static final String TAG = BackgroundCatalogDownloadTaskNew.class.getSimpleName();

    private String apptab_id;
    private String catalog_id;
    private String locationId;
    private DataManager bdPro;
    private Context context;

    public BackgroundCatalogDownloadTaskNew(String catalog_id, String apptab_id,
                                            String locationId, Context context) {
        this.catalog_id = catalog_id;
        this.apptab_id = apptab_id;
        this.locationId = locationId;
        this.bdPro = DataManager.getInstance();
        // The database is opened here, at construction, so it is already open when doInBackground
        // and the helper methods query it.
        this.bdPro.open();
        this.context = context;

    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // Each of the three ids is parsed with Integer.parseInt on every use, so a non-numeric id
        // throws NumberFormatException.
        boolean isExists = bdPro.getCatalogDatabase().catalogExists(Integer.parseInt(apptab_id),
                Integer.parseInt(catalog_id),
                Integer.parseInt(locationId));

        // A missing preference gives "0", so the current version is 0 until a version has been
        // stored under the key.
        long lastVersion = Long.parseLong(context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE)
                .getString(((MyGalneVelApplication) context.getApplicationContext()).getVersionKey(), "0"));

        Logger.logVerbose(TAG, "doInBackground: catalogLog version check");
        if (isExists) {

            Logger.logVerbose(TAG, "doInBackground: catalogLog exists, matching versions...");
            long dbversion = bdPro.getCatalogDatabase().getCatalogVersion(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id),
                    Integer.parseInt(locationId));


            // Any difference triggers a refetch, whether the saved version is older or newer than
            // the current one.
            if (dbversion != lastVersion) {

                Logger.logVerbose(TAG, "doInBackground: catalogLog catalog_id > catalog_id "
                        + " dbVersion > " + dbversion + " currentVersion > " + lastVersion);

                Logger.logVerbose(TAG, "doInBackground: catalogLog updating...");

                fetchCatalogFromServer(lastVersion);

                // False means the menus are not ready yet; they are published from the request
                // callback once the server responds.
                return false;
            } else {
                Logger.logVerbose(TAG, "doInBackground: catalogLog already latest...dbVersion > " + dbversion);
                // The result of fetchSavedCatalog is ignored, so true is returned even when the
                // saved JSON was null or failed to parse.
                fetchSavedCatalog();
                return true;
            }

        } else {

            Logger.logVerbose(TAG, "doInBackground: catalog fetching fresh...");
            fetchCatalogFromServer(lastVersion);
            return false;

        }

    }


    /**
     * The version is not sent in the request; it is stored with the response, so the next version
     * check in doInBackground matches it.
     */
    public void fetchCatalogFromServer(final long version) {


        String url = APIs.CATALOG_ID_BASED_URL + "catalog_id=" + catalog_id + "&apptab_id=" + apptab_id + "&location_id=" + locationId;

        Logger.logVerbose(TAG, "fetchCatalogFromServer catalogLog " + System.currentTimeMillis());

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                Logger.logDebug(TAG, "onFailure: fetchCatalogFromServer catalogLog");
                CatalogFacade.notifyListeners(CatalogFacade.ItemListType.DEFAULT);
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    Gson gson = new Gson();
                    Logger.logDebug(TAG, "fetchCatalogFromServer onSuccess: catalogLog " + response.toString());

                    // Parsing comes before saving, so a malformed response throws here, nothing is
                    // saved, and the catch notifies listeners with DEFAULT.
                    MainPojo mainPojo = gson.fromJson(response.toString(), MainPojo.class);

                    // The raw response string is stored, not the adjusted menus, so discounts and
                    // filters are applied again each time the saved catalog is loaded.
                    bdPro.getCatalogDatabase().saveCatalog(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId),
                            version, response.toString(), ((MyGalneVelApplication) context.getApplicationContext()).getAppId());

                    setDefaultMenusWithUpdatedDiscount(mainPojo);

                } catch (Exception e) {
                    e.printStackTrace();
                    CatalogFacade.notifyListeners(CatalogFacade.ItemListType.DEFAULT);
                }


            }
        };

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setCancelable(false);
        requestBuilder.setDebug(true);
        ((MyGalneVelApplication) context.getApplicationContext()).execute((ApiContext) null, url, callback, requestBuilder);
    }

    public boolean fetchSavedCatalog() {
        String response = bdPro.getCatalogDatabase().getCatalogJson(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));


        Logger.logVerbose(TAG, "fetchSavedCatalog: catalogLog  catalog_id >>>" + catalog_id);

        // A null response means no catalog JSON is stored for these three ids, and false is
        // returned.
        if (response != null) {
            try {
                Gson gson = new Gson();
                Logger.logVerbose(TAG, "fetchSavedCatalog: catalogLog  true >>>" + gson);

                MainPojo mainPojo = gson.fromJson(response, MainPojo.class);

                setDefaultMenusWithUpdatedDiscount(mainPojo);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Logger.logVerbose(TAG, "fetchSavedCatalog: catalogLog  false");
            return false;
        }
    }

    /**
     * Any exception in discounting or filtering, for example a missing field, publishes an empty
     * menu list instead of a partly processed one.
     */
    private void setDefaultMenusWithUpdatedDiscount(MainPojo mainPojo) {

        List<L1Menu> menus;

        try {

            // Search is set active only when hide_veg_nonveg_filter equals "1", ignoring case;
            // favourites are visible only when bmiEnabled is 1.
            CatalogFacade.setSearchActive(mainPojo.getResult().getData().getRootMenus()
                    .getHide_veg_nonveg_filter().equalsIgnoreCase("1"));

            CatalogFacade.setFavouritesVisible(mainPojo.getResult().getData().getRootMenus()
                    .getBmiEnabled() == 1);

            List<L1Menu> L1Menus = mainPojo.getResult().getData().getRootMenus().getMenu();

            String location_discount = CatalogFacade.getLocation().getLocationPropertyDataModel().getDiscount();

            ArrayList<LocationTaxDataModel> discounts =
                    CatalogFacade.getLocation().getLocationCategories();

            // A root menu with tax id "0" takes the location discount; any other tax id is looked
            // up in the location's tax categories. For example, tax id "5" with a category of tax
            // id "5" and discount "10" gives 10.0.
            for (L1Menu catalog : L1Menus) {
                if (catalog.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                    catalog.getCatalog().setDiscount(Float.parseFloat(location_discount));
                } else {
                    catalog.getCatalog().setDiscount(getDiscountByTaxID(discounts, catalog.getCatalog().getTaxId()));
                }

                float l1DiscountPercentage = catalog.getCatalog().getDiscount();
                String l1_taxId = catalog.getCatalog().getTaxId();

                List<Item> items = catalog.getItem();
                // A root item with tax id "0" takes its root menu's tax id and discount. If that
                // root menu's tax id is also "0", the item keeps "0" and gets the location
                // discount.
                for (Item item : items) {
                    item.setSectionId(Integer.parseInt(catalog.getCatalog().getId()));
                    String taxid = item.getCatalogsItem().getTaxId();
                    if (taxid.equalsIgnoreCase("0")) {
                        item.getCatalogsItem().setTaxId(l1_taxId);
                        item.setDiscount(l1DiscountPercentage);
                    } else {
                        item.setDiscount(getDiscountByTaxID(discounts, item.getCatalogsItem().getTaxId()));
                    }
                }

                List<L2Menu> L2Menus = catalog.getL2Menus();
                for (L2Menu subCatalog : L2Menus) {
                    String taxid = subCatalog.getCatalog().getTaxId();
                    // A subsection with tax id "0" gets the location discount, not its parent root
                    // menu's discount.
                    if (subCatalog.getCatalog().getTaxId().equalsIgnoreCase("0")) {
                        subCatalog.getCatalog().setDiscount(Float.parseFloat(location_discount));
                    } else {
                        subCatalog.getCatalog().setDiscount(getDiscountByTaxID(discounts, taxid));
                    }
                    float l2DiscountPercentage = subCatalog.getCatalog().getDiscount();

                    items = subCatalog.getItem();
                    // Items in a subsection record both the root menu id and the subsection id. An
                    // item with tax id "0" inherits the subsection's tax id and discount.
                    for (Item item : items) {
                        item.setSectionId(Integer.parseInt(catalog.getCatalog().getId()));
                        item.setSubsectionId(Integer.parseInt(subCatalog.getCatalog().getId()));
                        item.setHasParentSubsection(true);
                        String taxid_sub = item.getCatalogsItem().getTaxId();
                        if (taxid_sub.equalsIgnoreCase("0")) {
                            item.getCatalogsItem().setTaxId(taxid);
                            item.setDiscount(l2DiscountPercentage);
                        } else {
                            item.setDiscount(getDiscountByTaxID(discounts, item.getCatalogsItem().getTaxId()));
                        }
                    }
                }

            }

            // Filtering runs after the discounts are set and removes entries from these same lists
            // in place.
            menus = applyOptionTypeFilter(L1Menus);

        }catch (Exception e){
            e.printStackTrace();
            menus = new ArrayList<>();
        }


        CatalogFacade.setL1Menus(menus);

    }

    // Wraps items placed directly on a root menu into a hidden subsection of that menu.
    private List<L1Menu> applyParentSectionOnItemsOnRootLevel(List<L1Menu> L1Menus) {
        // This runs after filtering, so only root items that survived are wrapped, and a root menu
        // with no items gets no hidden subsection. The hidden subsection is appended last and
        // reuses the root menu's catalog, photo and item list. These items keep only the section
        // id, since no subsection id is set on them.
        for (L1Menu item : L1Menus) {
            if (!item.getItem().isEmpty()) {
                L2Menu L2Menu = new L2Menu();
                L2Menu.setHidden(true);
                L2Menu.setCatalog(item.getCatalog());
                L2Menu.setPhoto(item.getPhoto());
                L2Menu.setItem(item.getItem());
                item.getL2Menus().add(L2Menu);
            }
        }
        return L1Menus;
    }

    /**
     * A root menu is kept only when its flag for the pending order type is "1", but children are
     * removed only when their flag is "0". For example, a child whose flag is "" stays. A null
     * order type throws in the switch, and the caller's catch then publishes an empty list. Any
     * order type without a case adds nothing.
     */
    private List<L1Menu> applyOptionTypeFilter(List<L1Menu> L1Menus) {
        List<L1Menu> temp = new ArrayList<>();

        CatalogFacade.OrderType orderType = CatalogFacade.getPendingOrderType();

        for (L1Menu l1Menu : L1Menus) {

            switch (orderType) {

                case DINE_IN:

                    // Dine-in flags decide here: first the root-level items are pruned, then each
                    // subsection is either dropped whole or has its own items pruned.
                    if (l1Menu.getCatalog().getIsDineIn().equalsIgnoreCase("1")) {
                        temp.add(l1Menu);
                        Iterator<Item> iterator = l1Menu.getItem().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getIsDineIn().equalsIgnoreCase("0")) {
                                iterator.remove();
                            }
                        }


                        Iterator<L2Menu> iterator2 = l1Menu.getL2Menus().iterator();
                        while (iterator2.hasNext()) {
                            L2Menu l2Menu = iterator2.next();

                            if (l2Menu.getCatalog().getIsDineIn().equalsIgnoreCase("0")) {
                                iterator2.remove();
                            } else {
                                Iterator<Item> iterator3 = l2Menu.getItem().iterator();
                                while (iterator3.hasNext()) {
                                    Item item = iterator3.next();
                                    if (item.getIsDineIn().equalsIgnoreCase("0")) {
                                        iterator3.remove();
                                    }
                                }
                            }
                        }


                    }
                    break;

                case PICKUP:

                    // Same pruning as the dine-in case, using the pickup flags.
                    if (l1Menu.getCatalog().getIsPickup().equalsIgnoreCase("1")) {
                        temp.add(l1Menu);
                        Iterator<Item> iterator = l1Menu.getItem().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getIsPickup().equalsIgnoreCase("0")) {
                                iterator.remove();
                            }
                        }


                        Iterator<L2Menu> iterator2 = l1Menu.getL2Menus().iterator();
                        while (iterator2.hasNext()) {
                            L2Menu l2Menu = iterator2.next();

                            if (l2Menu.getCatalog().getIsPickup().equalsIgnoreCase("0")) {
                                iterator2.remove();
                            } else {
                                Iterator<Item> iterator3 = l2Menu.getItem().iterator();
                                while (iterator3.hasNext()) {
                                    Item item = iterator3.next();
                                    if (item.getIsPickup().equalsIgnoreCase("0")) {
                                        iterator3.remove();
                                    }
                                }
                            }
                        }
                    }

                    break;

                case DELIVERY:


                    // Same pruning as the dine-in case, using the delivery flags.
                    if (l1Menu.getCatalog().getIsDelivery().equalsIgnoreCase("1")) {
                        temp.add(l1Menu);
                        Iterator<Item> iterator = l1Menu.getItem().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getIsDelivery().equalsIgnoreCase("0")) {
                                iterator.remove();
                            }
                        }


                        Iterator<L2Menu> iterator2 = l1Menu.getL2Menus().iterator();
                        while (iterator2.hasNext()) {
                            L2Menu l2Menu = iterator2.next();

                            if (l2Menu.getCatalog().getIsDelivery().equalsIgnoreCase("0")) {
                                iterator2.remove();
                            } else {
                                Iterator<Item> iterator3 = l2Menu.getItem().iterator();
                                while (iterator3.hasNext()) {
                                    Item item = iterator3.next();
                                    if (item.getIsDelivery().equalsIgnoreCase("0")) {
                                        iterator3.remove();
                                    }
                                }
                            }
                        }
                    }
                    break;

            }
        }

        return applyParentSectionOnItemsOnRootLevel(temp);
    }

    /**
     * Reads the same stored version that doInBackground compares.
     */
    public long getSavedCatalogVersion() {
        return bdPro.getCatalogDatabase().getCatalogVersion(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
    }

    public long getCurrentBigDataVersion() {
        // Same source and "0" default as the current version read in doInBackground.
        return Long.parseLong(context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE)
                .getString(((MyGalneVelApplication) context.getApplicationContext()).getVersionKey(), "0"));
    }

    public boolean isLatestCatalogExist() {
        // True when the saved version equals the preference version. It is also true when both
        // read 0, as long as the database returns 0 for a catalog it does not hold.
        return getSavedCatalogVersion() == getCurrentBigDataVersion();
    }

    public boolean isCatalogExist() {
        return bdPro.getCatalogDatabase().catalogExists(Integer.parseInt(apptab_id), Integer.parseInt(catalog_id), Integer.parseInt(locationId));
    }

    /**
     * Returns the discount of the first category whose tax id matches, ignoring case, and 0 when
     * none matches. A non-numeric discount throws NumberFormatException.
     */
    private float getDiscountByTaxID(List<LocationTaxDataModel> discounts, String tax_id) {
        String discount = "0";
        for (LocationTaxDataModel item : discounts) {
            if (item.getTaxId().equalsIgnoreCase(tax_id)) {
                discount = item.getDiscount();
                return Float.parseFloat(discount);
            }
        }
        return Float.parseFloat(discount);
    }
}
