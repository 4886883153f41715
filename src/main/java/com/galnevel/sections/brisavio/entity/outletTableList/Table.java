/*
 * Holds one table's id and display name, either read by Gson from "table_id" and "name" or built
 * directly, and parcelled so it can ride in a Bundle. TableSelectionDialog lists getTableName of
 * each table and reports the picked position back.
 */
package com.galnevel.sections.brisavio.entity.outletTableList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One dine-in table of an outlet, with the same keys as OutletTableDetails.
 */
public class Table implements Parcelable {

    @Expose
    @SerializedName("table_id")
    private String tableId;
    @Expose
    @SerializedName("name")
    private String tableName;

    public Table(String tableId, String tableName) {
        this.tableId = tableId;
        this.tableName = tableName;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Must read tableId before tableName, the order writeToParcel writes them, or the two values
     * trade places.
     */
    protected Table(Parcel in) {
        tableId = in.readString();
        tableName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(tableName);
    }

    /**
     * The framework uses this field to rebuild tables, and arrays of them, from a Parcel.
     */
    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };
}
