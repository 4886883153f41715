/*
 * Carries the buy-reward response's numeric status, message and purchased item, which Gson reads
 * from the status, message and data keys.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public BoughtItemData boughtItemData;

}
