/*
 * Static helpers that write navigation command flags into a Bundle under the keys
 * NavigationUICommand.applyBundle reads. Each show or hide setter stores true under its own key
 * and removes the opposite key, so at most one key of each pair is present. Every method throws
 * NullPointerException on a null bundle. Each returns the same bundle, so calls can be nested.
 */
package com.galnevel.navigation.uicommand;

import android.os.Bundle;

import com.galnevel.datamodel.entities.HomeTabData;

import lombok.NonNull;

public class UICommandBundles {

    public static Bundle disableNavigation(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // Only true is ever stored here. applyBundle reads it to turn navigation off and never
        // turns navigation back on from a bundle.
        bundle.putBoolean("bundle_ui_command_ui_command_disable_navigation", true);
        return bundle;
    }

    /**
     * Undoes disableNavigation: without the key, applyBundle leaves navigation enabled.
     */
    public static Bundle enableNavigation(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.remove("bundle_ui_command_ui_command_disable_navigation");
        return bundle;
    }

    public static Bundle hideMenuIcon(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // Removing the show key matters because applyBundle checks it after the hide key, so a
        // leftover show key would override this.
        bundle.putBoolean("bundle_ui_command_hide_menu_icon", true);
        bundle.remove("ui_command_show_menu_icon");
        return bundle;
    }
    public static Bundle hideTopBar(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putBoolean("bundle_ui_command_hide_top_bar", true);
        bundle.remove("ui_command_show_top_bar");
        return bundle;
    }
    public static Bundle hideTopBarTitle(Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // The force-show key must go, because applyBundle applies it after the hide key and would
        // make the title visible again.
        bundle.putBoolean("bundle_ui_command_hide_top_bar_title", true);
        bundle.remove("bundle_ui_command_show_top_bar_title");
        return bundle;
    }
    public static Bundle showBoxBelowTopBar(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putBoolean("ui_command_show_box_below_topbar", true);
        bundle.remove("bundle_ui_command_hide_box_below_topbar");
        return bundle;
    }
    public static Bundle showMenuIcon(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putBoolean("ui_command_show_menu_icon", true);
        bundle.remove("bundle_ui_command_hide_menu_icon");
        return bundle;
    }
    public static Bundle showTopBar(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putBoolean("ui_command_show_top_bar", true);
        bundle.remove("bundle_ui_command_hide_top_bar");
        return bundle;
    }
    public static Bundle showTopBarRightIcon(@NonNull Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putBoolean("bundle_ui_command_show_topbar_right_icon", true);
        bundle.remove("bundle_ui_command_hide_topbar_right_icon");
        return bundle;
    }
    public static Bundle addFragmentTransaction(Bundle bundle) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // Stored in upper case; applyBundle compares it ignoring case.
        bundle.putString("ui_command_fragment_transaction_type", "ADD");
        return bundle;
    }

    /**
     * A null tab data is stored as given. applyBundle skips null values, so the command keeps any
     * tab data it already had.
     */
    public static Bundle setHomeTabData(@NonNull Bundle bundle, HomeTabData homeTabData) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        return bundle;
    }

    public static Bundle setTopBarTitle(@NonNull Bundle bundle, String data) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // A title that SnapTextUtil.isEmpty accepts as empty is ignored by applyBundle, which
        // keeps the command's current title.
        bundle.putString("bundle_ui_command_topbar_title", data);
        return bundle;
    }
    public static Bundle setPropertyFragmentName(@NonNull Bundle bundle, String propertyFragmentName) {
        if(bundle == null) {
            throw new NullPointerException("Bundle Can Not Be null");
        }
        // Same rule as the title: applyBundle uses this name only when SnapTextUtil.isEmpty
        // rejects it.
        bundle.putString("PROPERTY_FRAGMENT_NAME", propertyFragmentName);
        return bundle;
    }
}
