/*
 * Gson target for the response's result object: the event under data, plus message and status
 * strings.
 */
package com.galnevel.sections.events.modals.eventdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("data")
    @Expose
    public EventDetails eventDetails;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("status")
    @Expose
    public String status;
}
