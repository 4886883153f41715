/*
 * Wraps the wallet history response, mapping its top-level result key to Result.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoWalletHistory {

    @SerializedName("result")
    @Expose
    public Result result;

}
