/*
 * Gson target for the "data" object, whose "Table" array becomes the outlet's table list.
 */
package com.galnevel.sections.brisavio.entity.outletTableList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OutletTableData {

    @Expose
    @SerializedName("Table")
    public List<Table> listOfTablesAtOutlet = null;
}
