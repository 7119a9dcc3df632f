/*
 * Declares a buffered source that is also a ReadableByteChannel and exposes its Buffer. Reads of
 * fixed-size values, lines, decimal longs and counted strings are marked @Throws(EOFException),
 * which makes that checked exception visible to Java callers. request, skip, readString, indexOf
 * and select carry no such declaration. readUtf8Line is the only read declared with a nullable
 * result. The okio types appear under local aliases such as DataBuffer, ByteSequence and
 * SelectOptions.
 */
package streams

import java.io.EOFException
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset
import okio.Buffer as DataBuffer
import okio.ByteString as ByteSequence
import okio.Options as SelectOptions
import okio.Source as DataSource

interface BufferedSource : DataSource, ReadableByteChannel {
    val buffer: DataBuffer

    fun exhausted(): Boolean

    @Throws(EOFException::class)
    fun readByte(): Byte

    @Throws(EOFException::class)
    fun readShort(): Short

    @Throws(EOFException::class)
    fun readInt(): Int

    fun skip(byteCount: Long)

    fun readString(charset: Charset): String

    @Throws(EOFException::class)
    fun readUtf8Line(): String?

    @Throws(EOFException::class)
    fun require(byteCount: Long)

    fun request(byteCount: Long): Boolean

    fun readAll(sink: DataBuffer): Long

    @Throws(EOFException::class)
    fun readDecimalLong(): Long

    @Throws(EOFException::class)
    fun readUtf8(byteCount: Long): String

    @Throws(EOFException::class)
    fun readByteString(byteCount: Long): ByteSequence

    fun indexOf(bytes: ByteSequence): Long

    fun startsWith(bytes: ByteSequence): Boolean

    fun select(options: SelectOptions): Int

    fun indexOfElement(targetBytes: ByteSequence): Long
}
