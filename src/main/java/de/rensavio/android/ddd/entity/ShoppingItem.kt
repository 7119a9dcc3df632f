/*
 * Models one shopping item that Moshi maps to JSON and Android can pass as a Parcel. The database
 * ids, sync state, done flag, position and searchName are transient and stay out of JSON.
 * writeToParcel and ShoppingItemCreator copy the constructor fields in one shared order. With the
 * defaults, a new item gets a random UUID hash, the current time as its created and modified
 * dates, a quantity of 1 and the unit X_UNIT.
 */
package de.rensavio.android.ddd.entity

import android.os.Parcel
import android.os.Parcelable

import util.InputUtils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import app.model.MeasureUnit
import app.model.SyncAction

import java.util.Date
import java.util.UUID

import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
data class ShoppingItem(
    @Transient @JvmField var id: Long = 0,
    @Transient @JvmField var listId: Long = 0,
    @Transient @JvmField var transferState: SyncAction = SyncAction.COMPLETE,
    @JvmField val hash: String = UUID.randomUUID().toString(),
    @JvmField var name: String,
    @Json(name = "created")
    @JvmField val createdAt: Date = Date(),
    @Json(name = "modified")
    @JvmField var modifiedAt: Date = Date(),
    @Json(name = "deleted")
    @JvmField var deletedAt: Date? = null,
    @Json(name = "done")
    @JvmField var doneAt: Date? = null,
    @Transient @JvmField var done: Boolean = false,
    @Json(name = "amount")
    @JvmField var quantity: Float = 1f,
    @JvmField var unit: MeasureUnit = MeasureUnit.X_UNIT,
    @Transient @JvmField var position: Int = 0,
) : Parcelable {

    /**
     * This value is computed once from the constructor's name and does not follow later changes to
     * name. It is not parcelled, so an item rebuilt from a Parcel computes it again from the name
     * it read.
     */
    @Transient
    var searchName = InputUtils.normalize(name)

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // The write order must match createFromParcel field for field. transferState is written as
        // its enum name, done as 1 or 0, and dates as serializable values that may be null.
        writeLong(id)
        writeLong(listId)
        writeString(transferState.name)
        writeString(hash)
        writeString(name)
        writeSerializable(createdAt)
        writeSerializable(modifiedAt)
        writeSerializable(deletedAt)
        writeSerializable(doneAt)
        writeInt(if (done) 1 else 0)
        writeFloat(quantity)
        unit.writeToParcel(out, flags)
        writeInt(position)
    }

    class ShoppingItemCreator : Parcelable.Creator<ShoppingItem> {
        override fun newArray(size: Int) = arrayOfNulls<ShoppingItem>(size)
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // The arguments are positional and follow the constructor order. Each !! throws if a
            // string was read back as null.
            ShoppingItem(
                readLong(),
                readLong(),
                enumValueOf(readString()!!),
                readString()!!,
                readString()!!,
                readSerializable() as Date,
                readSerializable() as Date,
                readSerializable() as Date?,
                readSerializable() as Date?,
                readInt() != 0,
                readFloat(),
                MeasureUnit.CREATOR.createFromParcel(parcel),
                readInt(),
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<ShoppingItem> by ShoppingItemCreator()

}
