/*
 * Top-level Gson target for the outlet table response; its "result" object holds everything else.
 */
package com.galnevel.sections.brisavio.entity.outletTableList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoOutletTableList {

    @Expose
    @SerializedName("result")
    public Result result;
}
