package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ViewFinder;
import safeparcel.SafeParcelBase;

public final class VersionInfoParcel extends SafeParcelBase {
    public static final Parcelable.Creator<VersionInfoParcel> CREATOR = new VersionInfoParcelCreator();

    public final String version;

    public final int major;

    public final int minor;

    public final boolean canUpdate;

    public final boolean isDebug;

    public VersionInfoParcel(int major, int minor) {
        // Builds the version string from the two numbers. For example, major 12 and minor 3 give
        // "afma-sdk-a-v12.3.0", with canUpdate true and isDebug false.
        this("afma-sdk-a-v" + major + "." + minor + ".0", major, minor, true, false);
    }

    public VersionInfoParcel(String version, int major, int minor, boolean canUpdate, boolean isDebug) {
        this.version = version;
        this.major = major;
        this.minor = minor;
        this.canUpdate = canUpdate;
        this.isDebug = isDebug;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ViewFinder.beginObjectHeader(dest, 20293);

        // Field ids 2 to 6 must match the ids VersionInfoParcelCreator reads back. Id 1 is never
        // written.
        ViewFinder.writeString(dest, 2, this.version);
        ViewFinder.writeInt(dest, 3, this.major);
        ViewFinder.writeInt(dest, 4, this.minor);
        ViewFinder.writeBoolean(dest, 5, this.canUpdate);
        ViewFinder.writeBoolean(dest, 6, this.isDebug);

        ViewFinder.finishObjectHeader(dest, start);
    }
}
