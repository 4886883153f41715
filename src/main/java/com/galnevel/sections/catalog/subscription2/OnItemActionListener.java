/*
 * Callback that receives an acted-on Item and its int position.
 */
package com.galnevel.sections.catalog.subscription2;

import com.galnevel.sections.catalog.entity.Item;

public interface OnItemActionListener {
    void onItemAction(Item item, int position);
}
