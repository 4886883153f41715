package com.galnevel.sections.catalog.entity.cataloghelper;

/**
 * Told after an item is added to or removed from the favourites of the current catalog.
 */
public interface FavouriteItemObserver {
    void onFavouriteItemChanged();
}
