/*
 * Wraps each history list element, whose FanPoint key holds that entry's fields.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletHistoryData {

    @SerializedName("FanPoint")
    @Expose
    public FanPoint fanPoint;

}
