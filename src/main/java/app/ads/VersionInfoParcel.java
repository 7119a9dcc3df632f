/*
 * Safe-parcelable SDK version record with a version string, major and minor numbers, and two
 * flags. Field ids 2 to 6 must match VersionInfoParcelCreator.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class VersionInfoParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VersionInfoParcel> CREATOR = new VersionInfoParcelCreator();

    public final String version;

    public final int major;

    public final int minor;

    public final boolean canUpdate;

    public final boolean isDebug;

    /**
     * Derives the version string from the two numbers: major 21, minor 0 gives
     * "afma-sdk-a-v21.0.0", with canUpdate true and isDebug false.
     */
    public VersionInfoParcel(int major, int minor) {
        this("afma-sdk-a-v" + major + "." + minor + ".0", major, minor, true, false);
    }

    public VersionInfoParcel(String version, int major, int minor, boolean canUpdate, boolean isDebug) {
        this.version = version;
        this.major = major;
        this.minor = minor;
        this.canUpdate = canUpdate;
        this.isDebug = isDebug;
    }

    /**
     * Each value is written under its id inside an object header sized by finishObjectHeader. A
     * null version is not written, so the reader keeps null.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);

        SafeParcelWriter.writeString(dest, 2, this.version, false);
        SafeParcelWriter.writeInt(dest, 3, this.major);
        SafeParcelWriter.writeInt(dest, 4, this.minor);
        SafeParcelWriter.writeBoolean(dest, 5, this.canUpdate);
        SafeParcelWriter.writeBoolean(dest, 6, this.isDebug);

        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
