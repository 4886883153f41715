/*
 * Gson-mapped label and value pair, held as two public string fields with no accessors.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Charges
{
    @Expose
    @SerializedName(value = "label")
    public String label;

    @Expose
    @SerializedName(value = "value")
    public String value;
}
