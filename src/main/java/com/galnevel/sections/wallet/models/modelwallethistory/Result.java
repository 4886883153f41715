/*
 * Holds the wallet history status code as text, a message, and the list of history entries.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("status_code")
    @Expose
    public String status_code;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Stays null when data is absent or JSON null, so callers need a null check before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<WalletHistoryData> alWalletHistoryData = null;
}
