package com.galnevel.sections.catalog;


import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;

/** The menu's options (the toolbar's third icon): past orders, favourites, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOptionsTest {

    @After
    public void clockBack() throws Exception {
        AppHost.backend().setClock(Clock.systemUTC());
    }

    /** Opens the menu's options and taps that one; returns the view of what it opened. */
    static View option(HolderActivity holder, String title) throws Exception {
        AppHost.shown(holder).getView().findViewById(R.id.toolbar_icon_three).performClick();
        AppHost.idle();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(holder.getApplication()).getLatestPopupWindow();
        View content = OrderingTest.laidOut(popup.getContentView());
        AppHost.findText(content, title).performClick();
        AppHost.idle();
        Fragment past = holder.getSupportFragmentManager().findFragmentByTag("PastOrderDialogFragment");
        if (title.equals("Past Orders")) {
            return ((DialogFragment) past).getView();
        }
        return AppHost.shown(holder).getView();
    }
}
