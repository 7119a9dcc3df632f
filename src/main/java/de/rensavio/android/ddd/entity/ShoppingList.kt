/*
 * Defines the shopping list entity, which Moshi serializes under its annotated JSON names and
 * Android passes between components as a Parcelable. The parcel stores the nine constructor
 * properties in a fixed order that ShoppingListCreator reads back positionally. items and
 * positions are not written to the parcel.
 */
package de.rensavio.android.ddd.entity

import android.os.Parcel
import android.os.Parcelable
import util.InputUtils
import app.model.SyncAction
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField
import kotlin.jvm.Transient
import java.util.Date
import java.util.UUID

@JsonClass(generateAdapter = true)
data class ShoppingList(
    @Transient @JvmField var id: Long = 0,
    @Transient @JvmField var transferState: SyncAction = SyncAction.COMPLETE,
    @JvmField val hash: String = UUID.randomUUID()
        .toString(),
    @JvmField var name: String,
    @Json(name = "created") @JvmField val createdAt: Date = Date(),
    @Json(name = "modified") @JvmField var modifiedAt: Date = Date(),
    @Json(name = "deleted") @JvmField var deletedAt: Date? = null,
    @Json(name = "sorted") @JvmField var sortedAt: Date? = Date(),
    @Transient @JvmField var syncSort: Boolean = false
) : Parcelable {

    /**
     * Computed once from the name passed to the constructor, so assigning name later does not
     * change it. A parcel round trip recomputes it from the restored name.
     */
    @Transient
    var normalizedName: String = InputUtils.normalize(name)
    /**
     * Declared outside the primary constructor, so the data class equals, hashCode and copy ignore
     * items and positions; both start empty.
     */
    var items: List<ShoppingItem> = listOf()
    var positions: Map<String, Int> = mapOf()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(transferState.name)
        out.writeString(hash)
        out.writeString(name)
        out.writeSerializable(createdAt)
        out.writeSerializable(modifiedAt)
        out.writeSerializable(deletedAt)
        out.writeSerializable(sortedAt)
        // Stored as an int, and createFromParcel treats any nonzero value as true.
        out.writeInt(if (syncSort) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingList> = ShoppingListCreator()
    }

    class ShoppingListCreator : Parcelable.Creator<ShoppingList> {
        override fun createFromParcel(parcel: Parcel): ShoppingList {
            // Arguments follow the writeToParcel order exactly. Changing one side without the
            // other shifts every later value.
            return ShoppingList(
                parcel.readLong(),
                SyncAction.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ShoppingList?> {
            return arrayOfNulls(size)
        }
    }
}
