/*
 * Top-level Gson wrapper; the response's result object is parsed into its single field.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoGetMembershipDetail {
  @Expose
  @SerializedName("result")
  public Result result;
}
