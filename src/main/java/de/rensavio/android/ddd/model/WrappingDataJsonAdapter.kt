/*
 * Converts the generic WrappingData to and from a JSON object with a required data array and an
 * optional meta object. The single type argument passed in types picks the element adapter for
 * data, so each adapter instance handles one concrete T. fromJson treats data as mandatory and
 * throws if it is null or missing. Only meta is tracked in the bit mask, which decides whether the
 * default-argument constructor is needed.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * Moshi adapter for [WrappingData]
 */
class WrappingDataJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<WrappingData<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "meta")

    private val listOfTAdapter: JsonAdapter<List<T>>
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?>

    @Volatile
    private var constructorRef: Constructor<WrappingData<T>>? = null

    init {
        // types holds the actual type arguments for WrappingData; any count other than one throws
        // IllegalArgumentException before the adapters are built.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T]," +
                " but received ${types.size}"
        }

        listOfTAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, types[0]),
            emptySet(), "data")
        nullableMapOfStringAnyAdapter = moshi.adapter(Types.newParameterizedType(Map::class.java,
            String::class.java, Any::class.java), emptySet(), "meta")
    }

    override fun toString(): String = "GeneratedJsonAdapter(WrappingData)"

    override fun fromJson(reader: JsonReader): WrappingData<T> {
        var data: List<T>? = null
        var meta: Map<String, Any>? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Reading data leaves the mask unchanged because only meta is tracked there; an
                // explicit null throws here, while an absent key is caught when the object is
                // built.
                0 -> data = listOfTAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "data", reader)
                1 -> {
                    meta = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means bit value 2 was cleared, so meta was present; with {"data":[]} alone the mask
        // stays -1, and the reflective constructor lets meta take its default null.
        return if (mask == -3) {
            WrappingData(data ?: throw Util.missingProperty("data_", "data", reader), meta)
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: (WrappingData::class.java.getDeclaredConstructor(
                List::class.java, Map::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<WrappingData<T>>).also { constructorRef = it }
            localConstructor.newInstance(data ?: throw Util.missingProperty("data_", "data", reader),
                meta, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: WrappingData<T>?) {
        value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("data")
        listOfTAdapter.toJson(writer, value.data)
        writer.name("meta")
        nullableMapOfStringAnyAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
