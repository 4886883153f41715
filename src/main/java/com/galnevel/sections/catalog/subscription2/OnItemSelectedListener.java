/*
 * Callback that receives a selected Item and its int position.
 */
package com.galnevel.sections.catalog.subscription2;

import com.galnevel.sections.catalog.entity.Item;

public interface OnItemSelectedListener {
    void onItemSelected(Item item, int position);
}
