/*
 * Top-level Gson target for the event-details response, holding its result object.
 */
package com.galnevel.sections.events.modals.eventdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoEventDetails {
    @SerializedName("result")
    @Expose
    public Result result;
}
