/*
 * Reads a ParcelableHolder from a parcel in the safe-parcel format. The header check gives the end
 * offset. Then each field header is read until the position reaches that end: id 1 is the result
 * code, id 2 a ConnectionResult and id 3 a ResolveAccountResponse, and other ids are skipped. A
 * field that is absent keeps its default of 0 or null. These ids must match the ones written in
 * ParcelableHolder.writeToParcel.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class HolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        com.google.android.gms.common.ConnectionResult result = null;
        ResolveAccountResponse account = null;
        int resultCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    result = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.common.ConnectionResult.CREATOR);
                    break;
                case 3:
                    account = SafeParcelReader.createParcelable(parcel, header, ResolveAccountResponse.CREATOR);
                    break;
                default:
                    // Unknown fields are skipped by their stored length, so data written with
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading stopped anywhere other than the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableHolder(resultCode, result, account);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableHolder[i];
    }
}
