/*
 * Converts ListsResponse to and from a JSON object with the keys statusCode, title, message, email
 * and lists, handing each value to a nested Moshi adapter built in the constructor. fromJson
 * accepts the keys in any order and records in a bit mask which of the five arrived. If any key is
 * absent, it calls a reflectively found default-argument constructor, and the mask makes the
 * missing parameters take their declared defaults. toJson writes all five keys in a fixed order.
 */
package de.rensavio.android.ddd.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import de.rensavio.android.ddd.entity.ShoppingList
import java.lang.reflect.Constructor
import com.squareup.moshi.Types
import app.model.StatusCode

/**
 * Moshi adapter for [ListsResponse]
 */
class ListsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ListsResponse>() {
    /**
     * The key order fixes the indexes selectName returns below, 0 for statusCode through 4 for
     * lists, and index n clears bit 1 shl n in the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "title",
        "message", "email", "lists")

    private val statusCodeAdapter: JsonAdapter<StatusCode> = moshi.adapter(StatusCode::class.java,
        emptySet(), "statusCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val listOfShoppingListAdapter: JsonAdapter<List<ShoppingList>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShoppingList::class.java),
            emptySet(), "lists")

    @Volatile
    private var constructorRef: Constructor<ListsResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ListsResponse)"

    override fun fromJson(reader: JsonReader): ListsResponse {
        var statusCode: StatusCode? = null
        var title: String? = null
        var message: String? = null
        var email: String? = null

        var lists: List<ShoppingList>? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // statusCode and lists reject an explicit JSON null by throwing, so whenever
                    // either key is present its value is non-null.
                    statusCode = statusCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode",
                        "statusCode", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    lists = listOfShoppingListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lists",
                        "lists", reader)
                    mask = mask and 16.inv()
                }
                -1 -> {
                    // selectName returns -1 for any key not in options; the name and its whole
                    // value are skipped, so unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -32, every bit set except the five lowest, so this branch runs only when
        // all five keys were read, and the casts hold because a null would have thrown above.
        // Example: JSON with only statusCode and lists leaves the mask at -18, with bits 2, 4 and
        // 8 still set, so the reflective path gives title, message and email their defaults.
        return if (mask == 0xffffffe0.toInt()) {
            ListsResponse(statusCode as StatusCode, title, message, email, lists as List<ShoppingList>)
        } else {
            val localConstructor = constructorRef ?:
                ListsResponse::class.java.getDeclaredConstructor(StatusCode::class.java,
                    String::class.java, String::class.java,
                    String::class.java, List::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
            localConstructor.newInstance(statusCode, title, message, email, lists, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ListsResponse?) {
        value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("statusCode")
        statusCodeAdapter.toJson(writer, value.statusCode)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("lists")
        listOfShoppingListAdapter.toJson(writer, value.lists)
        writer.endObject()
    }
}
