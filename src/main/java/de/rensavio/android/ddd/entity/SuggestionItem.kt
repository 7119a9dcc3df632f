/*
 * Defines the suggestion entity, which Moshi serializes and Android passes between components as a
 * Parcelable. writeToParcel stores the ten constructor properties in a fixed order, with enums by
 * name and deleted as an int. SuggestionItemCreator reads them back positionally to call the
 * constructor.
 */
package de.rensavio.android.ddd.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import app.model.CrudOperation
import app.model.SyncAction
import util.InputUtils
import java.util.Date
import java.util.UUID
import kotlin.jvm.JvmField
import kotlin.jvm.Transient

/**
 * clientRef gets a random UUID only when no value is passed. The parcel path passes the stored
 * value, null included, so clientRef is not regenerated there.
 */
@JsonClass(generateAdapter = true)
data class SuggestionItem(
    @Transient @JvmField var id: Long = 0,
    @Transient @JvmField var listId: Long = 0,
    @Transient @JvmField var localState: CrudOperation = CrudOperation.IDLE,
    @Transient @JvmField var transferState: SyncAction = SyncAction.IDLE,
    @JvmField var uuid: String? = null,
    @JvmField val clientRef: String? = UUID.randomUUID().toString(),
    @JvmField var name: String,
    @JvmField val createdAt: Date = Date(),
    @JvmField var modifiedAt: Date = Date(),
    @JvmField var deleted: Boolean = false
) : Parcelable {

    /**
     * Computed from name at construction only, so later assignments to name do not change it.
     */
    @Transient
    var normalizedName: String = InputUtils.normalize(name)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(listId)
        // Enums are written by name and restored with valueOf, which throws on a name the enum
        // does not declare.
        out.writeString(localState.name)
        out.writeString(transferState.name)
        out.writeString(uuid)
        out.writeString(clientRef)
        out.writeString(name)
        out.writeSerializable(createdAt)
        out.writeSerializable(modifiedAt)
        out.writeInt(if (deleted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuggestionItem> = SuggestionItemCreator()
    }

    class SuggestionItemCreator : Parcelable.Creator<SuggestionItem> {
        override fun createFromParcel(parcel: Parcel): SuggestionItem {
            // uuid and clientRef may come back null, while name is forced with !! because the
            // property is non-null. Arguments follow the writeToParcel order exactly.
            return SuggestionItem(
                parcel.readLong(),
                parcel.readLong(),
                CrudOperation.valueOf(parcel.readString()!!),
                SyncAction.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SuggestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
