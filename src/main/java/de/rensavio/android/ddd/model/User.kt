/*
 * Holds the access token, email and password for the server API and makes the user Parcelable by
 * hand, writing the three strings into the Parcel and reading them back in the same order.
 */
package de.rensavio.android.ddd.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * user entity for communication with the server api
 */
@JsonClass(generateAdapter = true)
data class User(val accessToken: String? = null, var email: String? = null,
                val password: String? = null) : Parcelable {
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<User> = ParcelCreator()
    }

    override fun describeContents() = 0

    /**
     * This order must match createFromParcel, because Parcel values are read back by position and
     * carry no names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accessToken)
        out.writeString(email)
        out.writeString(password)
    }

    class ParcelCreator : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel) = User(parcel.readString(),
            parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<User>(size)
    }
}
