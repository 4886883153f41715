/*
 * Data block with is_valid as a boxed Integer, null when absent, and a reference_detail object
 * mapped to ReferenceDetail.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataValidateReferralCode {

    @SerializedName("is_valid")
    @Expose
    public Integer is_valid;

    @SerializedName("reference_detail")
    @Expose
    public ReferenceDetail referenceDetail;
}
