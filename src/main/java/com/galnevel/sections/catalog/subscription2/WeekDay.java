package com.galnevel.sections.catalog.subscription2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of a customised subscription week. day is the number sent in weekly_json (1 Monday to
 * 7 Sunday), dayName the letter shown, quantity the units ordered that day. state is 0 for not
 * chosen, 1 for the day being edited and 2 for a chosen day with a quantity.
 */
public class WeekDay implements Parcelable {
    public int day;
    public String dayName;
    public int quantity;
    public int state;

    public WeekDay(int day, String dayName, int quantity, int state) {
        this.day = day;
        this.dayName = dayName;
        this.quantity = quantity;
        this.state = state;
    }

    protected WeekDay(Parcel in) {
        day = in.readInt();
        dayName = in.readString();
        quantity = in.readInt();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeString(dayName);
        dest.writeInt(quantity);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeekDay> CREATOR = new Creator<WeekDay>() {
        @Override
        public WeekDay createFromParcel(Parcel in) {
            return new WeekDay(in);
        }

        @Override
        public WeekDay[] newArray(int size) {
            return new WeekDay[size];
        }
    };
}
