/*
 * Rebuilds a PriorityParcel from its safe-parcel form by reading id-tagged fields until the
 * object's end.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PriorityParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    int priority = 0;
    int count = 0;
    int versionCode = 0;
    // Each header's low 16 bits select the field: a header whose low bits are 1000 fills
    // versionCode. Unknown ids are skipped, and absent fields keep 0 or null. If the same id
    // appears twice, the later value wins.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readInt = parcel.readInt();
      int fieldId = 65535 & readInt;
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            if (fieldId != 1000) {
              SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
              versionCode = SafeParcelReader.readInt(parcel, readInt);
            }
          } else {
            count = SafeParcelReader.readInt(parcel, readInt);
          }
        } else {
          str = SafeParcelReader.createString(parcel, readInt);
        }
      } else {
        priority = SafeParcelReader.readInt(parcel, readInt);
      }
    }
    // Checks that reading stopped exactly at the object's end before the value is built.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new PriorityParcel(versionCode, priority, count, str);
  }

  @Override
  public final Object[] newArray(int size) {
    return new PriorityParcel[size];
  }
}
