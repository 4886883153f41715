/*
 * Holds a currency's id, symbol, code and created/modified strings, which can be passed between
 * Android components as a Parcelable or through Java serialization. Values go out through
 * writeToParcel and come back through the Parcel constructor via CREATOR, both in the order id,
 * symbol, code, created, modified.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CurrencyDataModel implements Serializable, Parcelable {
    private int id;
    /**
     * created and modified are plain strings; no date parsing happens here.
     */
    private String symbol, code, created, modified;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read fields in the same order writeToParcel writes them, or values land in the wrong
     * fields without any error.
     */
    public CurrencyDataModel(Parcel parcel) {
        id = parcel.readInt();
        symbol = parcel.readString();
        code = parcel.readString();
        created = parcel.readString();
        modified = parcel.readString();
    }

    public static final Creator<CurrencyDataModel> CREATOR = new Creator<CurrencyDataModel>() {
        @Override
        public CurrencyDataModel createFromParcel(Parcel parcel) {
            return new CurrencyDataModel(parcel);
        }

        @Override
        public CurrencyDataModel[] newArray(int i) {
            return new CurrencyDataModel[i];
        }
    };

    public String getCode() {
        return code;
    }

    public String getCreated() {
        return created;
    }

    public int getId() {
        return id;
    }

    public String getModified() {
        return modified;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Any new field must be added here and in the Parcel constructor at the same position.
        parcel.writeInt(id);
        parcel.writeString(symbol);
        parcel.writeString(code);
        parcel.writeString(created);
        parcel.writeString(modified);
    }

    /**
     * Empty constructor for building an instance with setters.
     */
    public CurrencyDataModel(){

    }
}
