/*
 * Applies a BMI chosen in the dialog. It sets the value on the fragment and stores it under the
 * preference key that the fragment reads at startup. It then relabels and recolors the badge and
 * passes the value to the cart and the catalog facade.
 */
package com.galnevel.sections.catalog;

import android.support.v4.content.ContextCompat;

import app.util.ResultCallback;

final class BmiSelectionCallback implements ResultCallback {

    final BmiBadgeClickListener clickListener;

    BmiSelectionCallback(BmiBadgeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Object data) {
        clickListener.fragment.bmiUpdated = true;
        clickListener.fragment.bmiValue = (int) data;
        clickListener.fragment.mActivity.prefs.edit().putInt("last_bmi_index", clickListener.fragment.bmiValue).commit();
        clickListener.badgeView.setText(String.format("BMI : %s", CatalogFacade.getCatalogAt(clickListener.fragment.bmiValue)));
        // The value must be 1 to 3 here, because it indexes the three-entry color array at value
        // minus one; a chosen 2 picks the green shape.
        clickListener.badgeView.setBackground(ContextCompat.getDrawable(clickListener.fragment.mActivity, clickListener.fragment.bmiBadgeColors[clickListener.fragment.bmiValue - 1]));
        ShoppingCart.getInstance(clickListener.fragment.mActivity).setSlotPosition(clickListener.fragment.bmiValue);
        CatalogFacade.setCartCount(clickListener.fragment.bmiValue);
    }

    @Override
    public void onFailure(Object result) {
    }
}
