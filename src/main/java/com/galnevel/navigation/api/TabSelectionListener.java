package com.galnevel.navigation.api;

import android.os.Bundle;

/**
 * interface for communication between fragments
 * Implementing classes hold details about communication for navigation
 * used by UI components for getting data and send to  parent for further UI action
 */

public interface TabSelectionListener {

    /**
     * To notify any change in tab.
     *
     * @param bundle This bundle must have extra data for the tab selection .
     */
    void onTabSelected(Bundle bundle);

}
