/*
 * Immutable parcelable holding a result code, a ConnectionResult and a ResolveAccountResponse.
 * writeToParcel stores them as fields 1, 2 and 3 inside an object header, and CREATOR (a
 * HolderCreator) reads them back by the same ids. The public constructor builds a holder with
 * result code 1, a ConnectionResult with code 8 and no account.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class ParcelableHolder extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    /**
     * Android looks up this public static CREATOR field by name when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<ParcelableHolder> CREATOR = new HolderCreator();
    private final int resultCode;
    private final com.google.android.gms.common.ConnectionResult result;
    private final ResolveAccountResponse account;

    ParcelableHolder(int resultCode, com.google.android.gms.common.ConnectionResult result, ResolveAccountResponse account) {
        this.resultCode = resultCode;
        this.result = result;
        this.account = account;
    }

    public final com.google.android.gms.common.ConnectionResult getResult() {
        return this.result;
    }

    public final ResolveAccountResponse getAccount() {
        return this.account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start position lets finishObjectHeader go back and fill in the total length
        // once all fields are written.
        int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.resultCode);
        // With writeNull false, a null result or account writes no field, and the reader then
        // leaves it null.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, this.result, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, this.account, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /**
     * The int argument is not read.
     */
    public ParcelableHolder(int ignored) {
        this(new com.google.android.gms.common.ConnectionResult(8, null), null);
    }
    /**
     * The account argument is not passed on; the holder always gets a null account and result code
     * 1.
     */
    private ParcelableHolder(com.google.android.gms.common.ConnectionResult result, ResolveAccountResponse account) {
        this(1, result, null);
    }
}
