/*
 * Reads and writes ShoppingItem as a JSON object keyed hash, name, created, modified, deleted,
 * done, amount and unit. fromJson matches keys through the options table and decodes each one with
 * a delegate adapter made once from the Moshi instance. For each defaultable property it reads, it
 * clears one bit in mask0. The final mask picks either the plain Kotlin constructor or a
 * reflective defaults constructor cached in constructorRef.
 */
package de.rensavio.android.ddd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import app.model.MeasureUnit
import app.model.SyncAction

class ShoppingItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShoppingItem>() {
  /**
   * The position of each name is the index selectName returns, so this list must stay in step with
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hash", "name", "created",
      "modified", "deleted", "done", "amount", "unit")

  private val hashAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "hash")

  private val createdAtAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "createdAt")

  /**
   * Shared by deleted and done, the only keys whose JSON null is accepted.
   */
  private val deletedAtAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "deletedAt")

  private val quantityAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "quantity")

  private val unitAdapter: JsonAdapter<MeasureUnit> = moshi.adapter(MeasureUnit::class.java,
      emptySet(), "unit")

  /**
   * 34 is exactly the length of GeneratedJsonAdapter(ShoppingItem): 21 + 12 + 1 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ShoppingItem").append(')')
    }

  override fun fromJson(reader: JsonReader): ShoppingItem {
    var quantity: Float = 0.0f
    reader.beginObject()
    // Starts as all ones, and each defaultable property read clears its own bit; for example hash
    // clears bit 3 and unit clears bit 11. name has no bit because it has no default and is
    // required.
    var mask0 = -1
    var hash: String? = null
    var name: String? = null
    var createdAt: Date? = null
    var modifiedAt: Date? = null
    var deletedAt: Date? = null
    var doneAt: Date? = null
    var unit: MeasureUnit? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, and JSON null throws rather than falling
          // back to a default.
          hash = hashAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        1 -> name = hashAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          createdAt =
              createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        3 -> {
          modifiedAt =
              createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modifiedAt", "modified",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        4 -> {
          // An explicit null still clears the bit, so the null is kept instead of the default.
          deletedAt = deletedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        5 -> {
          doneAt = deletedAtAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        6 -> {
          quantity = quantityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
              "amount", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        7 -> {
          unit = unitAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unit", "unit", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties with default values were present, so the constructor is called directly
    return if (mask0 == 0xfffff217.toInt()) {
      // The !! operators hold because a cleared bit proves the matching local was set to a
      // non-null value.
      ShoppingItem(hash = hash!!, name = name ?: throw Util.missingProperty("name", "name", reader),
          createdAt = createdAt!!, modifiedAt = modifiedAt!!, deletedAt = deletedAt, doneAt =
          doneAt, quantity = quantity, unit = unit!!)
    } else {
      // This class list must match the synthetic defaults constructor exactly, mask ints and
      // marker included, or getDeclaredConstructor throws.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ShoppingItem> = this.constructorRef ?:
          ShoppingItem::class.java.getDeclaredConstructor(Long::class.java,
          Long::class.java, SyncAction::class.java, String::class.java, String::class.java,
          Date::class.java, Date::class.java, Date::class.java, Date::class.java,
          Boolean::class.java, Float::class.java, MeasureUnit::class.java,
          Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The two longs, the SyncAction and the boolean are never read from JSON. They are
      // placeholders whose bits in mask0 remain set.
      localConstructor.newInstance(
          0L,
          0L,
          null,
          hash,
          name ?: throw Util.missingProperty("name", "name", reader),
          createdAt,
          modifiedAt,
          deletedAt,
          doneAt,
          false,
          quantity,
          unit,
          0,
          mask0,
          null
      )
    }
  }

  /**
   * Filled by the first reflective lookup and reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<ShoppingItem>? = null

  override fun toJson(writer: JsonWriter, value_: ShoppingItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
    writer.name("done")
    deletedAtAdapter.toJson(writer, value_.doneAt)
    writer.name("amount")
    quantityAdapter.toJson(writer, value_.quantity)
    writer.name("unit")
    unitAdapter.toJson(writer, value_.unit)
    writer.endObject()
  }
}
