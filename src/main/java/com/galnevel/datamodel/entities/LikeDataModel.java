/*
 * Records a like as a BaseClassTabData carrying a fan id, a foreign id and a _class string.
 * writeToParcel lets the superclass write its part first, then adds _class, foreign_id and fan_id.
 * The Parcel constructor, reached through CREATOR, reads back in that same order after
 * super(parcel), so a new field must go at the same place on both sides.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeDataModel extends BaseClassTabData implements Parcelable {

    private long fan_id;

    private long foreign_id;

    private String _class;

    /**
     * Fills only the superclass values; fan_id and foreign_id start at 0 and _class at null.
     */
    public LikeDataModel(int order, int type, String name, String title) {
        super(order, type, name, title);
    }

    public long getFan_id() {
        return fan_id;
    }

    public long getForeign_id() {
        return foreign_id;
    }

    public String get_class() {
        return _class;
    }

    public void setFan_id(long fan_id) {
        this.fan_id = fan_id;
    }

    public void setForeign_id(long foreign_id) {
        this.foreign_id = foreign_id;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(_class);
        // foreign_id goes before fan_id; changing the order on one side only would swap the two
        // ids on read.
        parcel.writeLong(foreign_id);
        parcel.writeLong(fan_id);
    }

    public static final Creator<LikeDataModel> CREATOR = new Creator<LikeDataModel>() {
        @Override
        public LikeDataModel createFromParcel(Parcel parcel) {
            return new LikeDataModel(parcel);
        }

        @Override
        public LikeDataModel[] newArray(int i) {
            return new LikeDataModel[i];
        }
    };

    /**
     * Must stay in step with writeToParcel, since both longs are read by position alone.
     */
    public LikeDataModel(Parcel parcel) {
        super(parcel);
        this._class = parcel.readString();
        this.foreign_id = parcel.readLong();
        this.fan_id = parcel.readLong();
    }

}
