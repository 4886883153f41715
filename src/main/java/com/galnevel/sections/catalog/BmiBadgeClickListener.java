/*
 * Opens a BMI selection dialog when the badge is tapped. The dialog gets a callback that wraps
 * this listener, so a chosen value can reach both the owning catalog fragment and the tapped badge
 * view.
 */
package com.galnevel.sections.catalog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import app.bmi.BmiDialogFragment;

final class BmiBadgeClickListener implements View.OnClickListener {

    final CatalogFragment fragment;
    final TextView badgeView;

    BmiBadgeClickListener(CatalogFragment fragment, TextView badgeView) {
        this.fragment = fragment;
        this.badgeView = badgeView;
    }
    @Override
    public void onClick(View v) {
        BmiDialogFragment bmiDialog = new BmiDialogFragment();
        FragmentManager fragMan = fragment.mActivity.getSupportFragmentManager();
        bmiDialog.setListener(new BmiSelectionCallback(this)
        );
        bmiDialog.show(fragMan, "bmiDialog");
    }
}
