/*
 * Converts Notification objects to and from JSON objects. fromJson reads keys in any order into
 * nullable locals and builds the Notification only after the object ends, which is where missing
 * required keys are detected. toJson writes the six JSON fields in a fixed order. The local id
 * field is never read or written, so decoded objects keep its default of 0.
 */
package de.rensavio.android.ddd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class NotificationJsonAdapter(moshi: Moshi) : JsonAdapter<Notification>() {
    /**
     * The branches in fromJson use each name's position in this list as its index, so reordering
     * it would send values to the wrong fields; the JSON key id fills notificationId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "hash",
        "name",
        "numNewItems",
        "newItems",
        "deviceNickname")

    private val notificationIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
        "notificationId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "hash")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "numNewItems")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                "newItems")

    /**
     * This adapter has the same type as stringAdapter, but fromJson stores its result without a
     * null check, so deviceNickname may be JSON null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "deviceNickname")

    override fun fromJson(reader: JsonReader): Notification {
        var notificationId: Long? = null
        var hash: String? = null
        var name: String? = null
        var numNewItems: Int? = null
        var newItems: List<String>? = null
        var deviceNickname: String? = null
        reader.beginObject()
        while (reader.hasNext())
        {
            // selectName returns the index of a known key, or -1 for any other key, whose name and
            // value are then skipped.
            when (reader.selectName(options))
            {
                // A required key that is present with a JSON null value fails at once. For
                // example, {"id": null} is reported with both the property notificationId and the
                // key id.
                0 -> notificationId = notificationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notificationId",
                        "id", reader)
                1 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> numNewItems = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numNewItems", "numNewItems",
                        reader)
                4 -> newItems = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newItems", "newItems",
                        reader)
                5 -> deviceNickname = nullableStringAdapter.fromJson(reader)
                -1 ->
                {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here, so an object with only id, hash and name
        // fails on numNewItems. A missing deviceNickname stays null, and a repeated key keeps its
        // last value.
        return Notification(notificationId = notificationId ?: throw Util.missingProperty("notificationId", "id", reader),
                hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader), numNewItems = numNewItems
                        ?: throw Util.missingProperty("numNewItems", "numNewItems", reader), newItems = newItems
                        ?: throw Util.missingProperty("newItems", "newItems", reader), deviceNickname = deviceNickname)
    }

    override fun toJson(writer: JsonWriter, value_: Notification?) {
        if (value_ == null)
        {
            // Nullable values have to go through nullSafe(), which writes JSON null in place of
            // calling this method.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output keys follow this order. The deviceNickname name is written even when its value is
        // null, and JsonWriter drops such a pair unless serializeNulls is enabled.
        writer.name("id")
        notificationIdAdapter.toJson(writer, value_.notificationId)
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("numNewItems")
        intAdapter.toJson(writer, value_.numNewItems)
        writer.name("newItems")
        listOfStringAdapter.toJson(writer, value_.newItems)
        writer.name("deviceNickname")
        nullableStringAdapter.toJson(writer, value_.deviceNickname)
        writer.endObject()
    }

    /**
     * The 34 passed to buildString only sets the builder's starting capacity.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Notification").append(')')
    }
}
