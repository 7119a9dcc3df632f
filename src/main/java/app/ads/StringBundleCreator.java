/*
 * Rebuilds a StringBundleParcel from a safe-parcel form. It loops until the parcel position
 * reaches the value n returned: field id 1 supplies the string via c, field id 2 supplies the
 * Bundle via a, and any other id goes to m. Fields that are absent stay null.
 */
package app.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringBundleCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String str = null;
    int validateObjectHeader = SafeParcelReader.n(parcel);
    Bundle bundle = null;
    while (parcel.dataPosition() < validateObjectHeader) {
      int readInt = parcel.readInt();
      int fieldId = 65535 & readInt;
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.m(parcel, readInt);
        } else {
          bundle = SafeParcelReader.a(parcel, readInt);
        }
      } else {
        str = SafeParcelReader.c(parcel, readInt);
      }
    }
    SafeParcelReader.g(parcel, validateObjectHeader);
    return new StringBundleParcel(str, bundle);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringBundleParcel[size];
  }
}
