/*
 * Reads and writes FacebookUser as a JSON object with the keys "id" and "email", each through a
 * String adapter. The transient name is never read or written, so every parsed user gets its
 * default of null. Unknown keys are skipped while reading.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class FacebookUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FacebookUser>() {

    /**
     * selectName gives index 0 for "id", 1 for "email" and -1 for any other key; such a key is
     * skipped together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val emailAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String = "GeneratedJsonAdapter(FacebookUser)"

    override fun fromJson(reader: JsonReader): FacebookUser {
        var id: String? = null
        var email: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id is required: an explicit null throws unexpectedNull here, and an absent key
                // throws missingProperty after the loop.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // email accepts an explicit null and stays null when the key is absent; if the key
                // repeats, the last value wins.
                1 -> email = emailAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return FacebookUser(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            email = email
        )
    }

    override fun toJson(writer: JsonWriter, value: FacebookUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("email")
        emailAdapter.toJson(writer, value.email)
        writer.endObject()
    }
}
