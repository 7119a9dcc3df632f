package de.rensavio.android.ddd.entity

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import app.model.CrudOperation
import app.model.SyncAction

import util.InputUtils

import java.util.Date

@JsonClass(generateAdapter = true)
data class SuggestionList(
    @Transient var id: Long = 0,
    @Transient var localState: CrudOperation = CrudOperation.IDLE,
    @Transient var transferState: SyncAction = SyncAction.IDLE,
    val uuid: String? = null,
    val clientRef: String? = null,
    val name: String = "",
    val language: String? = null,
    val predefined: Boolean = false,
    @Transient var enabled: Boolean = true,
    val createdAt: Date = Date(),
    val modifiedAt: Date = Date(),
    val deleted: Boolean = false,
    @Transient var prime: Boolean = false,
    @Transient var lastSyncedAt: Date? = null,
) : Parcelable {

    /**
     * Computed from name at construction and kept out of the primary constructor, so it is not in
     * equals, hashCode or the parcel. copy() recomputes it from the new name.
     */
    @Transient
    var searchName: String = InputUtils.normalize(name)

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly. Booleans go as 1 or 0 via
     * compareTo(false), and enums go as their names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(localState.name)
        out.writeString(transferState.name)
        out.writeString(uuid)
        out.writeString(clientRef)
        out.writeString(name)
        out.writeString(language)
        out.writeInt(predefined.compareTo(false))
        out.writeInt(enabled.compareTo(false))
        out.writeSerializable(createdAt)
        out.writeSerializable(modifiedAt)
        out.writeInt(deleted.compareTo(false))
        out.writeInt(prime.compareTo(false))
        out.writeSerializable(lastSyncedAt)
    }

    companion object CREATOR : Parcelable.Creator<SuggestionList> {

        override fun createFromParcel(parcel: Parcel): SuggestionList {
            // valueOf throws on an unknown enum name. The !! on name and both dates relies on
            // writeToParcel always writing them non-null.
            return SuggestionList(
                parcel.readLong(),
                CrudOperation.valueOf(parcel.readString()!!),
                SyncAction.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                (parcel.readSerializable() as Date?)!!,
                (parcel.readSerializable() as Date?)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readSerializable() as Date?
            )
        }

        override fun newArray(i: Int): Array<SuggestionList?> {
            return arrayOfNulls(i)
        }
    }
}
