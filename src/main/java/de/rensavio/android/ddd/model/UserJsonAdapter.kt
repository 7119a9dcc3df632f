/*
 * Converts User to and from a JSON object with the keys accessToken, email and password, reading
 * and writing all three through one nullable String adapter. fromJson records in a bit mask which
 * keys were present. If any key was absent, it builds the User through a reflectively found
 * default-argument constructor, so the missing fields get their declared defaults.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [User]
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "email",
        "password")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun toString(): String = "GeneratedJsonAdapter(User)"

    override fun fromJson(reader: JsonReader): User {
        var accessToken: String? = null
        var email: String? = null
        var password: String? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 has only the three lowest bits cleared, meaning all three keys were read. Example:
        // {"email":"a"} leaves the mask at -3, with bit values 1 and 4 still set, so the other
        // branch leaves accessToken and password at their default null.
        return if (mask == -8) {
            User(accessToken, email, password)
        } else {
            val localConstructor = constructorRef ?: User::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                String::class.java, Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(accessToken, email, password, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // Null field values are written through nullableStringAdapter, but the User itself must
        // not be null.
        value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("accessToken")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value.password)
        writer.endObject()
    }
}
