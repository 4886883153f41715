/*
 * Fills a Bundle through chained calls with navigation command flags and extra values. Each named
 * method hands the bundle to the matching UICommandBundles helper and returns the builder, while
 * the put methods write straight to the bundle. getBundle returns the result, whose keys
 * NavigationUICommand.applyBundle reads.
 */
package com.galnevel.navigation.uicommand;

import android.os.Bundle;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;

public class UICommandBuilder {

    /**
     * The one Bundle every call writes into. With the Bundle constructor it is the caller's own
     * object, so each change shows up there at once.
     */
    private Bundle bundle;

    public UICommandBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public UICommandBuilder withHomeTabData(HomeTabData data) {
        UICommandBundles.setHomeTabData(bundle, data);
        return this;
    }

    public UICommandBuilder disableNavigation() {
        UICommandBundles.disableNavigation(bundle);
        return this;
    }

    public UICommandBuilder enableNavigation() {
        UICommandBundles.enableNavigation(bundle);
        return this;
    }

    public UICommandBuilder hideMenuIcon() {
        UICommandBundles.hideMenuIcon(bundle);
        return this;
    }
    public UICommandBuilder hideTopBar() {
        UICommandBundles.hideTopBar(bundle);
        return this;
    }
    public UICommandBuilder hideTopBarTitle() {
        UICommandBundles.hideTopBarTitle(bundle);
        return this;
    }

    public UICommandBuilder showBoxBelowTopBar() {
        UICommandBundles.showBoxBelowTopBar(bundle);
        return this;
    }
    /**
     * For paired flags the later call wins: hideMenuIcon().showMenuIcon() leaves only the show
     * key, because each helper removes its opposite.
     */
    public UICommandBuilder showMenuIcon() {
        UICommandBundles.showMenuIcon(bundle);
        return this;
    }
    public UICommandBuilder showTopBar() {
        UICommandBundles.showTopBar(bundle);
        return this;
    }
    public UICommandBuilder showTopBarRightIcon() {
        UICommandBundles.showTopBarRightIcon(bundle);
        return this;
    }
    public UICommandBuilder addFragmentTransaction() {
        UICommandBundles.addFragmentTransaction(bundle);
        return this;
    }
    public UICommandBuilder withPropertyFragmentName(String data) {
        UICommandBundles.setPropertyFragmentName(bundle, data);
        return this;
    }
    public UICommandBuilder withTopBarTitle(String data) {
        UICommandBundles.setTopBarTitle(bundle, data);
        return this;
    }

    /**
     * Starts from an empty Bundle, so nothing is set until a method adds it.
     */
    public UICommandBuilder() {
        this.bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Plain passthroughs for extra keys that skip the helpers, so a put under one of the command
     * keys overwrites that flag directly.
     */
    public UICommandBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public UICommandBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public UICommandBuilder putParcelableArrayList(String key,
                                                   ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public UICommandBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public UICommandBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public UICommandBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

}
