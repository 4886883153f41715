/*
 * Gson wrapper whose only mapped key is the top-level "result" object, which is parsed into
 * Result.
 */
package com.galnevel.sections.vipnew.modals.claimbenfits;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoMembershipClaimBenefit {
    @SerializedName("result")
    @Expose
    public Result result;
}
