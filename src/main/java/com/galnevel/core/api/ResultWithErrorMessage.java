/*
 * Gson model holding only the "message" string of an error result; it is null when absent.
 */
package com.galnevel.core.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultWithErrorMessage {
    
    @Expose
    @SerializedName("message")
    private String message;
    
    public String getMessage() {
        return message;
    }

}
