/*
 * Holds one country record that Gson reads from JSON, with each exposed field taking the value
 * under its @SerializedName key, and passes it between Android components as a Parcelable. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads the ten strings in the order
 * writeToParcel writes them. equals, hashCode and toString read the same ten fields through the
 * getters, so two instances built from the same data are equal and hash alike.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, including numcode and unMember, so numbers and flags arrive as text and
 * are compared as text.
 */
public class Country2 implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("iso2")
    private String iso2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("short_name")
    private String shortName;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("long_name")
    private String longName;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("iso3")
    private String iso3;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("numcode")
    private String numcode;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("un_member")
    private String unMember;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("calling_code")
    private String callingCode;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("cctld")
    private String cctld;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("timezone")
    private String timezone;

    /**
     * Android finds this static field by name when unmarshalling. createFromParcel hands off to
     * the protected Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<Country2> CREATOR = new Creator<Country2>() {
        @Override
        public Country2 createFromParcel(Parcel in) {
            return new Country2(in);
        }

        @Override
        public Country2[] newArray(int size) {
            return new Country2[size];
        }
    };

    /**
     * equals calls this on the other object. A subclass that overrides it to reject Country2 then
     * makes equality fail in both directions. Here any Country2 or subclass instance passes.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Country2;
    }



    public String getCctld() {
        return this.cctld;
    }

    public String getId() {
        return this.id;
    }



    public String getIso2() {
        return this.iso2;
    }

    public String getIso3() {
        return this.iso3;
    }



    @Override
    public boolean equals(final Object o) {
        // Compares the ten fields in declaration order and returns false at the first mismatch.
        // Two nulls count as equal, but null against non-null does not. For example, equal ids
        // pass, and then iso2 null against "IN" returns false.
        if (o == this) return true;
        if (!(o instanceof Country2)) return false;
        final Country2 other = (Country2)o;
        // Checking from the other side as well keeps equality symmetric when one side is a
        // subclass that narrows canEqual.
        if (!other.canEqual((Object)this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$iso2 = this.getIso2();
        final Object other$iso2 = other.getIso2();
        if (this$iso2 == null ? other$iso2 != null : !this$iso2.equals(other$iso2)) return false;
        final Object this$shortName = this.getShortName();
        final Object other$shortName = other.getShortName();
        if (this$shortName == null ? other$shortName != null : !this$shortName.equals(other$shortName)) return false;
        final Object this$longName = this.getLongName();
        final Object other$longName = other.getLongName();
        if (this$longName == null ? other$longName != null : !this$longName.equals(other$longName)) return false;
        final Object this$iso3 = this.getIso3();
        final Object other$iso3 = other.getIso3();
        if (this$iso3 == null ? other$iso3 != null : !this$iso3.equals(other$iso3)) return false;
        final Object this$numcode = this.getNumcode();
        final Object other$numcode = other.getNumcode();
        if (this$numcode == null ? other$numcode != null : !this$numcode.equals(other$numcode)) return false;
        final Object this$unMember = this.getUnMember();
        final Object other$unMember = other.getUnMember();
        if (this$unMember == null ? other$unMember != null : !this$unMember.equals(other$unMember)) return false;
        final Object this$callingCode = this.getCallingCode();
        final Object other$callingCode = other.getCallingCode();
        if (this$callingCode == null ? other$callingCode != null : !this$callingCode.equals(other$callingCode)) return false;
        final Object this$cctld = this.getCctld();
        final Object other$cctld = other.getCctld();
        if (this$cctld == null ? other$cctld != null : !this$cctld.equals(other$cctld)) return false;
        final Object this$timezone = this.getTimezone();
        final Object other$timezone = other.getTimezone();
        if (this$timezone == null ? other$timezone != null : !this$timezone.equals(other$timezone)) return false;
        return true;
    }

    public String getLongName() {
        return this.longName;
    }

    public String getNumcode() {
        return this.numcode;
    }

    public String getShortName() {
        return this.shortName;
    }



    /**
     * Folds the fields in the same order as equals. Starting from 1, each step multiplies by 59
     * and adds the field's hash, or 43 for null. With every field null this gives 1*59+43 = 102
     * after id and 102*59+43 = 6061 after iso2, and int overflow wraps silently. Equal objects
     * therefore share a hash, as HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $iso2 = this.getIso2();
        result = result * PRIME + ($iso2 == null ? 43 : $iso2.hashCode());
        final Object $shortName = this.getShortName();
        result = result * PRIME + ($shortName == null ? 43 : $shortName.hashCode());
        final Object $longName = this.getLongName();
        result = result * PRIME + ($longName == null ? 43 : $longName.hashCode());
        final Object $iso3 = this.getIso3();
        result = result * PRIME + ($iso3 == null ? 43 : $iso3.hashCode());
        final Object $numcode = this.getNumcode();
        result = result * PRIME + ($numcode == null ? 43 : $numcode.hashCode());
        final Object $unMember = this.getUnMember();
        result = result * PRIME + ($unMember == null ? 43 : $unMember.hashCode());
        final Object $callingCode = this.getCallingCode();
        result = result * PRIME + ($callingCode == null ? 43 : $callingCode.hashCode());
        final Object $cctld = this.getCctld();
        result = result * PRIME + ($cctld == null ? 43 : $cctld.hashCode());
        final Object $timezone = this.getTimezone();
        result = result * PRIME + ($timezone == null ? 43 : $timezone.hashCode());
        return result;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getUnMember() {
        return this.unMember;
    }


    @Override
    public String toString() {
        // The text starts with "Country" rather than the class name, and a null field prints as
        // the text null.
        return "Country(id=" + this.getId() + ", iso2=" + this.getIso2() + ", shortName=" + this.getShortName() + ", longName=" + this.getLongName() + ", iso3=" + this.getIso3() + ", numcode=" + this.getNumcode() + ", unMember=" + this.getUnMember() + ", callingCode=" + this.getCallingCode() + ", cctld=" + this.getCctld() + ", timezone=" + this.getTimezone() + ")";
    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor. Adding, removing or reordering
     * a field in one without the other shifts every later read. writeString accepts null, so
     * absent JSON values come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(iso2);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(iso3);
        dest.writeString(numcode);
        dest.writeString(unMember);
        dest.writeString(callingCode);
        dest.writeString(cctld);
        dest.writeString(timezone);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, and is reached from
     * CREATOR.createFromParcel.
     */
    protected Country2(Parcel in) {
        id = in.readString();
        iso2 = in.readString();
        shortName = in.readString();
        longName = in.readString();
        iso3 = in.readString();
        numcode = in.readString();
        unMember = in.readString();
        callingCode = in.readString();
        cctld = in.readString();
        timezone = in.readString();
    }

    public String getCallingCode() {
        return callingCode;
    }
}
