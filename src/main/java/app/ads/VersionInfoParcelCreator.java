/*
 * Rebuilds a VersionInfoParcel from its safe-parcel form by reading id-tagged fields until the
 * object's end.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VersionInfoParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;
    boolean canUpdate = false;
    boolean isDebug = false;
    int major = 0;
    int minor = 0;
    // The low 16 bits of each header choose the field, and unknown ids are skipped. Defaults are
    // false, 0 and null. A parcel without field 5 therefore yields canUpdate false, unlike the
    // two-argument constructor, which sets it to true.
    while (parcel.dataPosition() < validateObjectHeader) {
      int readInt = parcel.readInt();
      switch (65535 & readInt) {
        case 2:
          str = SafeParcelReader.createString(parcel, readInt);
          break;
        case 3:
          major = SafeParcelReader.readInt(parcel, readInt);
          break;
        case 4:
          minor = SafeParcelReader.readInt(parcel, readInt);
          break;
        case 5:
          canUpdate = SafeParcelReader.readBoolean(parcel, readInt);
          break;
        case 6:
          isDebug = SafeParcelReader.readBoolean(parcel, readInt);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    // Reading must stop exactly at the object's end before the value is built.
    SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
    return new VersionInfoParcel(str, major, minor, canUpdate, isDebug);
  }

  @Override
  public final Object[] newArray(int size) {
    return new VersionInfoParcel[size];
  }
}
