/*
 * Safe-parcelable value holding a priority, a label, a count and a version code. writeToParcel and
 * PriorityParcelCreator must agree on field ids 1, 2, 3 and 1000.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PriorityParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<PriorityParcel> CREATOR = new PriorityParcelCreator();

  public final int versionCode;

  public final String label;

  public final int count;

  public final int priority;

  /**
   * The parameter order differs from the field order: version, priority, count, label. The creator
   * passes them in this order.
   */
  public PriorityParcel(int versionCode, int priority, int count, String label) {
    this.versionCode = versionCode;
    this.priority = priority;
    this.label = label;
    this.count = count;
  }

  /**
   * Fields are written as id-tagged entries inside an object header whose length
   * finishObjectHeader fills in. A reader can therefore skip ids it does not know.
   */
  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, this.priority);
    SafeParcelWriter.writeString(parcel, 2, this.label, false);
    SafeParcelWriter.writeInt(parcel, 3, this.count);
    SafeParcelWriter.writeInt(parcel, 1000, this.versionCode);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }
}
