package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Currency of a wallet section: the symbol as HTML (an entity such as {@code &#36;}) and the symbol
 * as plain text. The BrisaVio and urbar sections carry the same object.
 */
public class Currency implements Parcelable {

    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("symbol_new")
    private String symbolNew;

    public Currency() {
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSymbolNew() {
        return symbolNew;
    }

    protected Currency(Parcel in) {
        this.symbol = in.readString();
        this.symbolNew = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.symbol);
        dest.writeString(this.symbolNew);
    }

    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
