/*
 * Callback that receives a changed Item and its int position.
 */
package com.galnevel.sections.catalog.subscription2;

import com.galnevel.sections.catalog.entity.Item;

public interface OnItemChangedListener {
    void onItemChanged(Item item, int position);
}
