/*
 * Reads and writes ShoppingList as a JSON object with hash, name, created, modified, deleted and
 * sorted, plus the nested items and positions. fromJson tracks defaultable constructor properties
 * in mask0 and builds the list through either the plain constructor or a cached reflective
 * defaults constructor. It then assigns items and positions, which are not constructor parameters.
 */
package de.rensavio.android.ddd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import app.model.SyncAction

class ShoppingListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShoppingList>() {
    /**
     * Indexes 0 to 7 are what selectName returns and what the when branches in fromJson test.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hash", "name", "created",
        "modified", "deleted", "sorted", "items", "positions"
    )
    private val hashAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hash")
    private val createdAtAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "createdAt")
    private val deletedAtAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "deletedAt")
    /**
     * Built from a parameterized List type so each element goes through the ShoppingItem adapter
     * that Moshi supplies.
     */
    private val itemsAdapter: JsonAdapter<List<ShoppingItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ShoppingItem::class.java
            ), emptySet(), "items"
        )
    /**
     * Map values use the boxed Integer class because generic type arguments cannot be primitive.
     */
    private val positionsAdapter: JsonAdapter<Map<String, Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java,
                Int::class.javaObjectType
            ), emptySet(), "positions"
        )

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ShoppingList").append(')')
    }

    override fun fromJson(reader: JsonReader): ShoppingList {
        reader.beginObject()
        // Starts as all ones, and each bit matches a constructor position: hash clears bit 2,
        // created bit 4, modified bit 5, deleted bit 6 and sorted bit 7. Bits 0, 1 and 8 (id,
        // transferState, syncSort) are never cleared, so those properties always take their
        // defaults.
        var mask0 = -1
        var hash: String? = null
        var name: String? = null
        var createdAt: Date? = null
        var modifiedAt: Date? = null
        var deletedAt: Date? = null
        var sortedAt: Date? = null
        var items: List<ShoppingItem>? = null
        var positions: Map<String, Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hash = hashAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hash", "hash",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                1 -> name = hashAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name",
                    reader
                )
                2 -> {
                    createdAt = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createdAt", "created",
                        reader
                    )
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                3 -> {
                    modifiedAt = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "modifiedAt", "modified",
                        reader
                    )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                4 -> {
                    deletedAt = deletedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                5 -> {
                    // An explicit null is kept. If sorted is absent, the constructor default
                    // Date() applies, so the list gets the current time rather than null; an
                    // absent deleted defaults to null.
                    sortedAt = deletedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                // items and positions clear no bit because they are assigned after construction,
                // but JSON null still throws for them.
                6 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "items", "items",
                    reader
                )
                7 -> positions = positionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "positions", "positions",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val list: ShoppingList
        // All properties with default values were present, so the constructor is called directly
        if (mask0 == 0xffffff0b.toInt()) {
            // id, transferState and syncSort are omitted here, so they get 0, SyncAction.COMPLETE
            // and false.
            list = ShoppingList(
                hash = hash!!,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                createdAt = createdAt!!,
                modifiedAt = modifiedAt!!,
                deletedAt = deletedAt,
                sortedAt = sortedAt
            )
        } else {
            // The parameter classes mirror the primary constructor, followed by one int for the
            // mask and the marker. Any change to the constructor must be mirrored here, or the
            // lookup throws.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ShoppingList> = this.constructorRef ?: ShoppingList::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                SyncAction::class.java,
                String::class.java, String::class.java,
                Date::class.java, Date::class.java, Date::class.java,
                Date::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // 0, null and false are placeholders for id, transferState and syncSort, whose mask
            // bits stay set.
            list = localConstructor.newInstance(
                0.toLong(), null, hash,
                name ?: throw Util.missingProperty("name", "name", reader),
                createdAt, modifiedAt, deletedAt, sortedAt, false, mask0, null
            )
        }

        // Absent keys leave the list's empty defaults in place, and present ones replace them.
        // Because these are not constructor arguments, they bypass the mask entirely.
        with(list) {
            this.items = items ?: this.items
            this.positions = positions ?: this.positions
        }
        return list
    }

    /**
     * Filled by the first reflective lookup and reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<ShoppingList>? = null

    /**
     * Also writes items and positions, so the JSON carries the nested data that the Parcelable
     * form leaves out. id, transferState and syncSort are not written.
     */
    override fun toJson(writer: JsonWriter, value_: ShoppingList?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("hash")
        hashAdapter.toJson(writer, value_.hash)
        writer.name("name")
        hashAdapter.toJson(writer, value_.name)
        writer.name("created")
        createdAtAdapter.toJson(writer, value_.createdAt)
        writer.name("modified")
        createdAtAdapter.toJson(writer, value_.modifiedAt)
        writer.name("deleted")
        deletedAtAdapter.toJson(writer, value_.deletedAt)
        writer.name("sorted")
        deletedAtAdapter.toJson(writer, value_.sortedAt)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("positions")
        positionsAdapter.toJson(writer, value_.positions)
        writer.endObject()
    }
}
