package events

import android.os.Parcel
import android.os.Parcelable

/**
 * Posted when the app's data has been reset; the app then restarts from HomeActivity, which gets
 * this event as an extra. isMissingUuid asks it to unregister the device, isMissingEmailAddress to
 * tell the user that access was revoked.
 */
class AppResetEvent(val isMissingUuid: Boolean, val isMissingEmailAddress: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isMissingUuid) 1 else 0)
        parcel.writeInt(if (isMissingEmailAddress) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AppResetEvent> {
        override fun createFromParcel(parcel: Parcel) = AppResetEvent(parcel.readInt() == 1, parcel.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<AppResetEvent>(size)
    }
}
