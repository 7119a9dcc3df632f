package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ViewFinder;
import safeparcel.SafeParcelBase;

public final class PriorityParcel extends SafeParcelBase {
  public static final Parcelable.Creator<PriorityParcel> CREATOR = new PriorityParcelCreator();

  public final int versionCode;

  public final String label;

  public final int count;

  public final int priority;

  /**
   * Argument order differs from field order. PriorityParcelCreator passes versionCode, priority,
   * count, label to match it.
   */
  public PriorityParcel(int versionCode, int priority, int count, String label) {
    this.versionCode = versionCode;
    this.priority = priority;
    this.label = label;
    this.count = count;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = ViewFinder.beginObjectHeader(parcel, 20293);
    ViewFinder.writeInt(parcel, 1, this.priority);
    ViewFinder.writeString(parcel, 2, this.label);
    ViewFinder.writeInt(parcel, 3, this.count);
    // versionCode uses field id 1000, which PriorityParcelCreator reads back under the same id.
    ViewFinder.writeInt(parcel, 1000, this.versionCode);
    ViewFinder.finishObjectHeader(parcel, start);
  }
}
