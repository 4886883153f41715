/*
 * Result object of a redeem-code response, holding a numeric status, an optional message, the
 * voucher payload and section identifiers, all filled by Gson from matching JSON keys.
 */
package com.galnevel.sections.torbevan.models.getredeemcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.torbevan.models.SectionData;
import com.galnevel.sections.torbevan.models.getvoucherbyid.VoucherDetails;

public class Result {

    @SerializedName("status")
    @Expose
    public Integer status;

    /**
     * Typed as VoucherDetails from the getvoucherbyid package, not this package's RedeemData, so
     * the data object is parsed with that class's fields.
     */
    @SerializedName("data")
    @Expose
    public VoucherDetails data;

    /**
     * The Java name differs from the section_data key; Gson matches on the SerializedName value.
     */
    @SerializedName("section_data")
    @Expose
    public SectionData sectionData;

    @SerializedName("message")
    @Expose
    public String message;
}
