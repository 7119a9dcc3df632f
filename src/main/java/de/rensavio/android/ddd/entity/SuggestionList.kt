/*
 * Holds one suggestion list as a data class marked for a Moshi JSON adapter, which Android can
 * also pass in a Parcel. Fields marked @Transient stay out of JSON but are still written to the
 * Parcel. searchName is derived from name whenever an instance is built.
 */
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
    @Transient @JvmField var rowId: Long = 0,
    @Transient @JvmField var localState: CrudOperation = CrudOperation.IDLE,
    @Transient @JvmField var transferState: SyncAction = SyncAction.IDLE,
    @JvmField val uuid: String? = null,
    @JvmField val clientRef: String? = null,
    @JvmField val name: String = "",
    @JvmField val language: String? = null,
    @JvmField val predefined: Boolean = false,
    @Transient @JvmField var enabled: Boolean = true,
    @JvmField val createdAt: Date = Date(),
    @JvmField val modifiedAt: Date = Date(),
    @JvmField val deleted: Boolean = false,
    @Transient @JvmField var prime: Boolean = false,
    @Transient @JvmField var lastSyncedAt: Date? = null,
) : Parcelable {

    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and the Parcel; every
     * construction, including copy and createFromParcel, recomputes it from name.
     */
    @Transient
    var searchName: String = InputUtils.normalize(name)

    override fun describeContents(): Int = 0

    /**
     * Writes fourteen values; createFromParcel must read them back in exactly this order and with
     * the same types, or every later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(rowId)
        // Enums go by constant name and are restored with valueOf, which throws if the name no
        // longer matches a constant.
        out.writeString(localState.name)
        out.writeString(transferState.name)
        out.writeString(uuid)
        out.writeString(clientRef)
        out.writeString(name)
        out.writeString(language)
        // compareTo(false) yields 1 for true and 0 for false; the reader turns it back with != 0.
        out.writeInt(predefined.compareTo(false))
        out.writeInt(enabled.compareTo(false))
        // createdAt and modifiedAt are non-null here, and the reader asserts that with !!, whereas
        // lastSyncedAt may be null.
        out.writeSerializable(createdAt)
        out.writeSerializable(modifiedAt)
        out.writeInt(deleted.compareTo(false))
        out.writeInt(prime.compareTo(false))
        out.writeSerializable(lastSyncedAt)
    }

    companion object CREATOR : Parcelable.Creator<SuggestionList> {

        override fun createFromParcel(parcel: Parcel): SuggestionList {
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
