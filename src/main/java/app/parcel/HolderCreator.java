package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.x;

public final class HolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read in whatever order they appear, until the position reaches end. A field
        // that is absent keeps null or 0.
        int end = SafeParcelReader.b(parcel);
        com.google.android.gms.common.b_2 result = null;
        x account = null;
        int resultCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            // Cases 1 to 3 must match the ids written by ParcelableHolder.writeToParcel. Any other
            // id takes the default branch.
            switch (SafeParcelReader.a(header)) {
                case 1:
                    resultCode = SafeParcelReader.o(parcel, header);
                    break;
                case 2:
                    result = SafeParcelReader.a(parcel, header, com.google.android.gms.common.b_2.CREATOR);
                    break;
                case 3:
                    account = SafeParcelReader.a(parcel, header, x.CREATOR);
                    break;
                default:
                    SafeParcelReader.s(parcel, header);
                    break;
            }
        }
        SafeParcelReader.g(parcel, end);
        return new ParcelableHolder(resultCode, result, account);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableHolder[i];
    }
}
