/*
 * Wraps the buy-reward response, whose top-level result key Gson maps into Result.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoBuyRewardItems {

    @SerializedName("result")
    @Expose
    public Result result;

}
