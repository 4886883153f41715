/*
 * Holds the voucher list; the field starts null and stays null when the JSON omits it.
 */
package com.galnevel.sections.torbevan.models.getvouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VouchersData {

    @SerializedName("vouchers")
    @Expose
    public List<Voucher> vouchers = null;

}
