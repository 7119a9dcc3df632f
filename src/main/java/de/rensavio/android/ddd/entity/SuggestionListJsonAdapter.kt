/*
 * Maps SuggestionList to and from JSON through Moshi, covering the keys uuid, clientRef, name,
 * language, predefined, createdAt, modifiedAt and deleted. While reading, each key found clears
 * the mask bit at its constructor position. If all eight keys arrive, the constructor is called
 * with named arguments; otherwise a cached reflective call to the default-argument constructor
 * fills the gaps with the class defaults. rowId, localState, transferState, enabled, prime and
 * lastSyncedAt are never read or written here, so they always come out at their defaults.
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

class SuggestionListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SuggestionList>() {

    /**
     * selectName returns a key's position in this list, which the when branches in fromJson match
     * on.
     */
    private val options = JsonReader.Options.of(
        "uuid",
        "clientRef",
        "name",
        "language",
        "predefined",
        "createdAt",
        "modifiedAt",
        "deleted"
    )

    /**
     * Also serves clientRef and language, all nullable strings.
     */
    private val uuidAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uuid")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Serves both predefined and deleted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "predefined")

    /**
     * Serves both createdAt and modifiedAt.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "createdAt")

    /**
     * Looked up once on the first slow-path read and reused; the volatile write makes it visible
     * to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SuggestionList>? = null

    override fun fromJson(reader: JsonReader): SuggestionList {
        // All bits start set; bit n cleared means constructor parameter n came from JSON, with
        // positions uuid 3, clientRef 4, name 5, language 6, predefined 7, createdAt 9, modifiedAt
        // 10 and deleted 11.
        var mask = 0xffffffff.toInt()
        var uuid: String? = null
        var clientRef: String? = null
        var name: String? = null
        var language: String? = null
        var predefined: Boolean = false
        var createdAt: Date? = null
        var modifiedAt: Date? = null
        var deleted: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // uuid
                    uuid = uuidAdapter.fromJson(reader)
                    // 0x01 shl 3 is 0x08, so a first uuid key leaves the mask at 0xfffffff7.
                    mask = mask and (0x01 shl 3).inv()
                }
                1 -> { // clientRef
                    clientRef = uuidAdapter.fromJson(reader)
                    mask = mask and (0x01 shl 4).inv()
                }
                2 -> {
                    // A JSON null for name throws, but an absent name key is not an error, because
                    // the constructor default then applies.
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and (0x01 shl 5).inv()
                }
                3 -> { // language
                    language = uuidAdapter.fromJson(reader)
                    mask = mask and (0x01 shl 6).inv()
                }
                4 -> {
                    predefined = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("predefined", "predefined", reader)
                    mask = mask and (0x01 shl 7).inv()
                }
                5 -> {
                    createdAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    mask = mask and (0x01 shl 9).inv()
                }
                6 -> {
                    modifiedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modifiedAt", "modifiedAt", reader)
                    mask = mask and (0x01 shl 10).inv()
                }
                7 -> {
                    deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                    mask = mask and (0x01 shl 11).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffff107 has only bits 0, 1, 2 and 8 and the bits from 12 up set, which happens only
        // when all eight keys were read; the name and Date casts depend on that. Example: a
        // payload without language leaves bit 6 set, so the mask is 0xfffff147 and the slow path
        // runs.
        if (mask == 0xfffff107.toInt()) {
            // All parameters have default values or provided values. Opted for optimization.
            return SuggestionList(
                uuid = uuid,
                clientRef = clientRef,
                name = name as String,
                language = language,
                predefined = predefined,
                createdAt = createdAt as Date,
                modifiedAt = modifiedAt as Date,
                deleted = deleted
            )
        } else {
            // Slow path, falling back to to reflection for optional parameters with default values.
            val localConstructor = constructorRef
                ?: SuggestionList::class.java.getDeclaredConstructor(
                    Long::class.java,
                    CrudOperation::class.java,
                    SyncAction::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Date::class.java,
                    Date::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Date::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply { constructorRef = this }
            // Each argument whose mask bit is still set is replaced by the declared default, so an
            // absent name becomes an empty string and an absent createdAt the current time; the
            // false passed for enabled becomes true, since bit 8 is never cleared.
            return localConstructor.newInstance(
                0L, // id
                null, // localState
                null, // transferState
                uuid, // uuid
                clientRef, // clientRef
                name, // name
                language, // language
                predefined, // predefined
                false, // enabled
                createdAt, // createdAt
                modifiedAt, // modifiedAt
                deleted, // deleted
                false, // prime
                null, // lastSyncedAt
                mask, // mask0
                null // constructorMarker
            )
        }
    }

    /**
     * Writes the eight JSON keys in the same order as options and leaves out the transient fields;
     * passing null throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SuggestionList?) {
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
        writer.name("language")
        uuidAdapter.toJson(writer, value_.language)
        writer.name("predefined")
        booleanAdapter.toJson(writer, value_.predefined)
        writer.name("createdAt")
        dateAdapter.toJson(writer, value_.createdAt)
        writer.name("modifiedAt")
        dateAdapter.toJson(writer, value_.modifiedAt)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    /**
     * 36 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("SuggestionList")
        append(')')
    }
}
