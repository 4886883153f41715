/*
 * Holds the currently selected home tab and hands each new non-null selection to registered
 * java.util.Observable observers, passing the tab as the update argument.
 */
package com.galnevel.client;

import com.galnevel.datamodel.entities.HomeTabData;

import java.util.Observable;

import app.util.Logger;

public class HomeTabObservable extends Observable {
    private HomeTabData selectedHomeTabData;

    public HomeTabData getSelectedHomeTabData() {
        return selectedHomeTabData;
    }

    public void setSelectedHomeTabData(HomeTabData selectedHomeTabData) {
        // A null argument is ignored, so the previous selection stays and no observer is notified.
        if (selectedHomeTabData != null) {
            this.selectedHomeTabData = selectedHomeTabData;
            Logger.logInfo("SelectedHomeTabDataObservable", "setSelectedHomeTabData: " + (selectedHomeTabData != null ? selectedHomeTabData.getTabCustomName() : "null"));
            setChanged();
            notifyObservers(selectedHomeTabData);
        }
    }
}
