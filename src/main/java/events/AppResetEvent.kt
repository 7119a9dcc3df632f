/*
 * Parcelable event that carries two flags through an Intent extra. Each Boolean is written as an
 * int, and CREATOR reads them back in the same order.
 */
package events

import android.os.Parcel
import android.os.Parcelable

/**
 * Posted when the app has been reset (signed out). It travels to HomeActivity as an intent extra:
 * unregisterDevice asks it to unregister the device for push, accessRevoked marks the access
 * as revoked.
 */
class AppResetEvent(val unregisterDevice: Boolean, val accessRevoked: Boolean) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The order matters because createFromParcel reads unregisterDevice first and accessRevoked
    // second; any nonzero int reads back as true.
    out.writeInt(if (unregisterDevice) 1 else 0)
    out.writeInt(if (accessRevoked) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AppResetEvent> = object : Parcelable.Creator<AppResetEvent> {
      override fun createFromParcel(parcel: Parcel) = AppResetEvent(parcel.readInt() != 0, parcel.readInt() != 0)

      override fun newArray(size: Int) = arrayOfNulls<AppResetEvent>(size)
    }
  }
}
