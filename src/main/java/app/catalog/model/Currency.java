/*
 * Carries a currency's id, symbol and code, filled by Gson from the keys named on each field. It
 * is passed as a Parcelable, and the Parcel constructor reads the three strings in the order
 * writeToParcel writes them.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Currency implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("symbol")
    private String symbol;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("code")
    private String code;

    /**
     * Leaves all three fields null until Gson or a caller sets them.
     */
    public Currency(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(code);
    }

    protected Currency(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        code = in.readString();
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
