/*
 * Converts SuggestionItem to and from JSON with Moshi. fromJson reads six known keys through
 * per-type delegate adapters and records in a bit mask which constructor parameters were supplied.
 * It then either calls the constructor directly or, when some parameters were absent, goes through
 * the default-argument constructor, which it finds by reflection and caches in constructorRef.
 * toJson writes the same six keys in a fixed order, and the other constructor parameters never
 * appear in JSON.
 */
package de.rensavio.android.ddd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.model.CrudOperation
import app.model.SyncAction

import java.lang.reflect.Constructor
import java.util.Date

class SuggestionItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SuggestionItem>() {

    /**
     * Order matters here: selectName returns a key's position in this list, and the when branches
     * in fromJson match on those positions.
     */
    private val options = JsonReader.Options.of(
        "uuid",
        "clientRef",
        "name",
        "createdAt",
        "modifiedAt",
        "deleted"
    )

    /**
     * Also reads and writes clientRef, since both are nullable strings.
     */
    private val uuidAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uuid")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Also reads and writes modifiedAt.
     */
    private val createdAtAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "createdAt")

    private val deletedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deleted")

    /**
     * Looked up on the first slow-path read and kept for later ones; the volatile write makes it
     * visible to other threads, and two racing first calls only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SuggestionItem>? = null

    override fun fromJson(reader: JsonReader): SuggestionItem {
        // Starts with every bit set; a cleared bit marks a constructor parameter that was read, at
        // its position in the constructor (uuid 4, clientRef 5, createdAt 7, modifiedAt 8, deleted
        // 9), while a set bit tells the default-argument constructor to use that parameter's
        // default.
        var mask = 0xffffffff.toInt()
        var uuid: String? = null
        var clientRef: String? = null
        var name: String? = null
        var createdAt: Date? = null
        var modifiedAt: Date? = null
        var deleted = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // uuid
                    uuid = uuidAdapter.fromJson(reader)
                    // 0x01 shl 4 is 0x10, so a first uuid key leaves the mask at 0xffffffef.
                    mask = mask and (0x01 shl 4).inv()
                }
                1 -> { // clientRef
                    clientRef = uuidAdapter.fromJson(reader)
                    mask = mask and (0x01 shl 5).inv()
                }
                // A JSON null for name fails here, but name clears no mask bit; a missing name key
                // is only caught when the object is built.
                2 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> {
                    createdAt = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    mask = mask and 0x80.inv()
                }
                4 -> {
                    modifiedAt = createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modifiedAt", "modifiedAt", reader)
                    mask = mask and 0x100.inv()
                }
                5 -> {
                    deleted = deletedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    mask = mask and 0x200.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffc4f has bits 4, 5, 7, 8 and 9 clear, so this branch runs only when uuid,
        // clientRef, createdAt, modifiedAt and deleted were all present, which is why the two Date
        // casts cannot meet null here.
        if (mask == 0xfffffc4f.toInt()) {
            // All parameters have default values or provided values. Opted for optimization.
            return SuggestionItem(
                uuid = uuid,
                clientRef = clientRef,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                createdAt = createdAt as Date,
                modifiedAt = modifiedAt as Date,
                deleted = deleted
            )
        } else {
            // Slow path, falling back to to reflection for optional parameters with default values.
            val localConstructor = constructorRef
                ?: SuggestionItem::class.java.getDeclaredConstructor(
                    Long::class.java,
                    Long::class.java,
                    CrudOperation::class.java,
                    SyncAction::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Date::class.java,
                    Date::class.java,
                    Boolean::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply { constructorRef = this }
            // The first four arguments keep their mask bits 0 to 3 set, so the constructor
            // substitutes its own defaults for them; a missing name still throws missingProperty
            // before the call.
            return localConstructor.newInstance(
                0L,
                0L,
                null, // localState
                null, // transferState
                uuid, // uuid
                clientRef, // clientRef
                name ?: throw Util.missingProperty("name", "name", reader),
                createdAt, // createdAt
                modifiedAt, // modifiedAt
                deleted, // deleted
                mask, // mask0
                null // constructorMarker
            )
        }
    }

    /**
     * Writes only the six JSON keys, in the same order as options; passing null throws unless the
     * adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SuggestionItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        uuidAdapter.toJson(writer, value_.uuid)
        writer.name("clientRef")
        uuidAdapter.toJson(writer, value_.clientRef)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("createdAt")
        createdAtAdapter.toJson(writer, value_.createdAt)
        writer.name("modifiedAt")
        createdAtAdapter.toJson(writer, value_.modifiedAt)
        writer.name("deleted")
        deletedAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    /**
     * 36 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("SuggestionItem")
        append(')')
    }
}
