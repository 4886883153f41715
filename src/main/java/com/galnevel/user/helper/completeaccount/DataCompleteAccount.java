/*
 * Data block of a response parsed by Gson; fan_data maps to fanModel, which stays null when the
 * key is absent.
 */
package com.galnevel.user.helper.completeaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataCompleteAccount {
    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
}
