/*
 * Holds a shopping list's identifiers, names, timestamps and two counters, and packs them into an
 * Android Parcel so the object can be passed between components.
 */
package shopping

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ShoppingListDetails(
    val id: Long,
    val hash: String,
    val name: String,
    val normalizedName: String,
    val createdAt: Date,
    val modifiedAt: Date,
    val deletedAt: Date?,
    val count: Int,
    val done: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ShoppingListDetails> {
        /**
         * Fields are read in exactly the order writeToParcel writes them, so reordering either
         * side shifts every later value; the non-null assertions throw if a required field arrives
         * as null.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingListDetails =
            ShoppingListDetails(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable()!! as Date,
                parcel.readSerializable()!! as Date,
                parcel.readSerializable() as Date?,
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<ShoppingListDetails?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(hash)
        out.writeString(name)
        out.writeString(normalizedName)
        out.writeSerializable(createdAt)
        out.writeSerializable(modifiedAt)
        out.writeSerializable(deletedAt)
        out.writeInt(count)
        out.writeInt(done)
    }
}
