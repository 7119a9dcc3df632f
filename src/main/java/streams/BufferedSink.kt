/*
 * Declares a buffered sink that is also a WritableByteChannel and exposes its Buffer. Every write
 * method returns BufferedSink, so writes chain, e.g. sink.writeUtf8("id=").writeDecimalLong(42).
 * The okio types appear under the local aliases DataBuffer, ByteSequence and DataSink.
 */
package streams

import java.nio.channels.WritableByteChannel
import okio.Buffer as DataBuffer
import okio.ByteString as ByteSequence
import okio.Sink as DataSink

interface BufferedSink : DataSink, WritableByteChannel {
    val buffer: DataBuffer

    fun write(byteString: ByteSequence): BufferedSink

    fun writeUtf8(string: String): BufferedSink

    fun writeUtf8(beginIndex: Int, endIndex: Int, string: String): BufferedSink

    fun write(source: ByteArray): BufferedSink

    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink

    fun writeByte(b: Int): BufferedSink

    fun writeShort(s: Int): BufferedSink

    fun writeInt(i: Int): BufferedSink

    fun writeDecimalLong(v: Long): BufferedSink

    fun writeHexadecimalUnsignedLong(v: Long): BufferedSink

    override fun flush()
}
