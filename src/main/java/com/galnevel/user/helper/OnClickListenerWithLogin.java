/*
 * Wraps a click so the subclass action runs only for a logged-in user, and otherwise opens the
 * login section as a child of the hosting HolderActivity.
 */
package com.galnevel.user.helper;

import android.view.View;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;

/**
 * Base listener for performing action on click with login
 */
public abstract class OnClickListenerWithLogin implements View.OnClickListener {

    private HomeTabData homeTabData;

    /**
     * Keeps a clone of the given tab data. If cloning throws, the exception is printed and the
     * field stays null.
     */
    public OnClickListenerWithLogin(HomeTabData homeTabData) {
        try {
            this.homeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared final so subclasses cannot bypass the login check. The view's context must be a
     * HolderActivity, or the cast throws.
     */
    @Override
    final public void onClick(View v) {
        if (((HolderActivity)v.getContext()).isLoggedIn()) {
            onClickWithLogin(v);
        } else {
            UserController.getInstance(v.getContext()).openLoginSectionAsChild((HolderActivity) v.getContext());
        }
    }

    public abstract void onClickWithLogin(View v);
}
