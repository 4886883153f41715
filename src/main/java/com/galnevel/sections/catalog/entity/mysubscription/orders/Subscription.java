package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Subscription" object of a subscription order, read for its plan settings.
 */
public class Subscription implements Serializable {
    @Expose
    @SerializedName("settings")
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }
}
