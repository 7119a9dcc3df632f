/*
 * Converts Device to and from a JSON object with a single "registrationId" string key, using
 * Moshi's streaming reader and writer and a delegated String adapter.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class DeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Device>() {

    /**
     * selectName returns 0 for "registrationId" and -1 for any other key; such a key is skipped
     * together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("registrationId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(Device)"

    override fun fromJson(reader: JsonReader): Device {
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here with unexpectedNull. An absent key fails after the
                // loop with missingProperty. If the key repeats, the last value wins.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "registrationId", reader)
            }
        }
        reader.endObject()
        return Device(
            token = token ?: throw Util.missingProperty("token", "registrationId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Device?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("registrationId")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
