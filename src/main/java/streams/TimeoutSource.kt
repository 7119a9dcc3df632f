/*
 * Wraps a source so that every read and close runs between enter and exit on a TimeoutWatchdog. An
 * IOException raised after the watchdog fired is wrapped by newTimeoutException; otherwise it is
 * rethrown unchanged.
 */
package streams

import java.io.IOException
import okio.Buffer as DataBuffer
import okio.Source as DataSource
import okio.Timeout as TimeoutPolicy

class TimeoutSource(
    timeout: TimeoutWatchdog,
    source: DataSource,
) : DataSource {

    val timeout: TimeoutWatchdog = timeout

    val source: DataSource = source

    override fun timeout(): TimeoutPolicy = timeout

    override fun read(sink: DataBuffer, byteCount: Long): Long {
        var throwOnTimeout = false
        timeout.enter()
        try {
            val result = source.read(sink, byteCount)
            throwOnTimeout = true
            // If the read returns but the watchdog has fired, the finally block throws and
            // replaces this return, so the caller gets a timeout exception even though the bytes
            // are already in sink.
            return result
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.newTimeoutException(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.newTimeoutException(null)
        }
    }

    override fun close() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            source.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.newTimeoutException(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.newTimeoutException(null)
        }
    }

    override fun toString() = "AsyncTimeout.source($source)"
}
