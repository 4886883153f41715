package com.galnevel.sections.vipnew.modals.claimhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class to get claim data from web api
 */

public class PojoClaimHistory {

/**
 * Refers to the claimhistory Result, which holds status, message and the claimed item list.
 */
@Expose
@SerializedName("result")
public Result result;

}
