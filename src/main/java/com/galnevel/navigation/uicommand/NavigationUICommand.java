/*
 * Holds how a screen shows navigation: the menu icon, the top bar with its title and right button,
 * a box below it, tab data, a fragment name and whether to perform an add transaction. It carries
 * these settings across a Parcel. Factory methods build common presets, and applyBundle then
 * layers flags on top from a Bundle written by UICommandBundles. Lombok generates the getters and
 * toString. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.galnevel.navigation.uicommand;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.utilities.SnapTextUtil;

import lombok.Getter;
import lombok.ToString;

/**
 *  <code>Bundle</code> based navigation UI command.
 */

@Getter
@ToString
public class NavigationUICommand implements Parcelable {

    /**
     * Parcelable hook the platform uses to rebuild commands from a Parcel. It defers to the
     * protected Parcel constructor.
     */
    public static final Creator<NavigationUICommand> CREATOR = new Creator<NavigationUICommand>() {
        @Override
        public NavigationUICommand createFromParcel(Parcel parcel) {
            return new NavigationUICommand(parcel);
        }
        @Override
        public NavigationUICommand[] newArray(int size) {
            return new NavigationUICommand[size];
        }
    };

    /**
     * The defaults give a command with navigation on, the top bar and its title shown, an empty
     * title, and no menu icon, box, right button or tab data.
     */
    private boolean showMenuIcon = false;
    private String topBarTitle = "";
    private boolean showBoxBelowTopBar = false;
    private boolean navigationApplicable = true;
    private boolean showTopBar = true;
    private boolean showTopBarTitle = true;
    private boolean showTopBarRightButton = false;
    private HomeTabData homeTabData = null;
    private String propertyFragmentName = null;
    private boolean performAddTransaction = false;

    public static NavigationUICommand createWithTitleAndMenuIcon(String topBarTitle) {
        NavigationUICommand newCommand = new NavigationUICommand();
        newCommand.topBarTitle = topBarTitle;
        newCommand.showMenuIcon = true;
        return newCommand;
    }

    public static NavigationUICommand createWithTitle(String topBarTitle) {
        NavigationUICommand newCommand = new NavigationUICommand();
        newCommand.topBarTitle = topBarTitle;
        newCommand.showMenuIcon = false;
        return newCommand;
    }

    /**
     * Only navigation is switched off; every other field keeps its default.
     */
    public static NavigationUICommand createWithoutNavigation() {
        NavigationUICommand newCommand = new NavigationUICommand();
        newCommand.navigationApplicable = false;
        return newCommand;
    }

    public NavigationUICommand() {
    }

    /**
     * Each flag pair is checked hide first, then show, so if both keys are true the show wins. A
     * missing or false key leaves that field unchanged, and a null bundle returns this untouched.
     */
    public NavigationUICommand applyBundle(Bundle bundle) {
        if(bundle != null) {
            if(bundle.getBoolean("bundle_ui_command_ui_command_disable_navigation")) {
                this.navigationApplicable = false;
            }
            if(bundle.getBoolean("bundle_ui_command_hide_menu_icon")) {
                this.showMenuIcon = false;
            }
            if(bundle.getBoolean("ui_command_show_menu_icon")) {
                this.showMenuIcon = true;
            }
            if(bundle.getBoolean("bundle_ui_command_hide_box_below_topbar")) {
                this.showBoxBelowTopBar = false;
            }
            if(bundle.getBoolean("ui_command_show_box_below_topbar")) {
                this.showBoxBelowTopBar = true;
            }
            if(bundle.getBoolean("bundle_ui_command_hide_top_bar")) {
                this.showTopBar = false;
            }
            if(bundle.getBoolean("ui_command_show_top_bar")) {
                this.showTopBar = true;
            }
            if(bundle.getBoolean("bundle_ui_command_hide_topbar_right_icon")) {
                this.showTopBarRightButton = false;
            }
            if(bundle.getBoolean("bundle_ui_command_show_topbar_right_icon")) {
                this.showTopBarRightButton = true;
            }
            // Unlike the paired flags, the title flag is reset to true whenever a bundle is given
            // without the hide key, which overrides an earlier false.
            if(bundle.getBoolean("bundle_ui_command_hide_top_bar_title")) {
                this.showTopBarTitle = false;
            } else {
                this.showTopBarTitle = true;
            }
            //Force show
            if(bundle.getBoolean("bundle_ui_command_show_top_bar_title")) {
                this.showTopBarTitle = true;
            }
            // Tab data replaces the current value only when it is non-null, and the title and
            // fragment name only when SnapTextUtil.isEmpty rejects the string.
            if(bundle.getParcelable("HOME_TAB_DATA") != null) {
                this.homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            }
            if(!SnapTextUtil.isEmpty(bundle.getString("bundle_ui_command_topbar_title"))) {
                this.topBarTitle = bundle.getString("bundle_ui_command_topbar_title");
            }
            if(!SnapTextUtil.isEmpty(bundle.getString("PROPERTY_FRAGMENT_NAME"))) {
                this.propertyFragmentName = bundle.getString("PROPERTY_FRAGMENT_NAME");
            }
            // Matching ignores case, so the ADD written by UICommandBundles.addFragmentTransaction
            // turns this on. Any other value, or none, sets it to false even if it was true
            // before.
            if(!SnapTextUtil.isEmpty(bundle.getString("ui_command_fragment_transaction_type")) &&
                    bundle.getString("ui_command_fragment_transaction_type").equalsIgnoreCase("add")) {
                this.performAddTransaction = true;
            } else{
                this.performAddTransaction = false;
            }
        }
        return this;
    }
    protected NavigationUICommand(Parcel in) {
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.showMenuIcon = in.readByte() != 0;
        this.topBarTitle = in.readString();
        this.showBoxBelowTopBar = in.readByte() != 0;
        this.navigationApplicable = in.readByte() != 0;
        this.showTopBar = in.readByte() != 0;
        this.showTopBarTitle = in.readByte() != 0;
        this.showTopBarRightButton = in.readByte() != 0;
        // readValue pairs with writeValue below and allows null tab data. HomeTabData's class
        // loader is passed so that the object can be rebuilt.
        this.homeTabData = (HomeTabData)in.readValue(HomeTabData.class.getClassLoader());
        this.propertyFragmentName = in.readString();
        this.performAddTransaction = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the constructor's read order field by field, so a new field has
        // to go at the same place in both.
        dest.writeByte(showMenuIcon ? (byte) 1 : (byte) 0);
        dest.writeString(topBarTitle);
        dest.writeByte(showBoxBelowTopBar ? (byte) 1 : (byte) 0);
        dest.writeByte(navigationApplicable ? (byte) 1 : (byte) 0);
        dest.writeByte(showTopBar ? (byte) 1 : (byte) 0);
        dest.writeByte(showTopBarTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(showTopBarRightButton ? (byte) 1 : (byte) 0);
        dest.writeValue(this.homeTabData);
        dest.writeString(propertyFragmentName);
        dest.writeByte(performAddTransaction ? (byte) 1 : (byte) 0);

    }
}
