/*
 * Holds the vouchers array of a history response; the list stays null when the key is missing.
 */
package com.galnevel.sections.torbevan.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvoucherHistoryData {
    @SerializedName("vouchers")
    @Expose
    public List<VoucherHistory> listVouchers = null;
}
