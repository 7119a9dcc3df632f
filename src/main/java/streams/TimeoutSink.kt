/*
 * Wraps a sink so that each write, flush and close runs inside a TimeoutWatchdog enter/exit
 * window, turning an expired watchdog into the IOException from newTimeoutException.
 */
package streams

import checks.Ranges
import java.io.IOException

class TimeoutSink(
    timeout: StreamTimeoutWatchdog,
    sink: StreamSink,
) : DataSink {

    val timeout: TimeoutWatchdog = timeout

    val sink: DataSink = sink

    override fun timeout(): TimeoutPolicy = timeout

    override fun write(source: DataBuffer, byteCount: Long) {
        // Validates byteCount against the buffer size before any byte is moved.
        Ranges.checkOffsetAndCount(source.size, 0L, byteCount)
        var remaining: Long = byteCount
        while (remaining > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            var toWrite = 0L
            var s = source.head!!
            // Gathers whole segments until the total reaches 64 KiB or the remaining count. With
            // 8192-byte segments and 100000 bytes, the first chunk is 65536 and the second 34464.
            while (toWrite < 64 * 1024) {
                val segmentSize = s.limit - s.pos
                toWrite += segmentSize.toLong()
                if (toWrite >= remaining) {
                    toWrite = remaining
                    break
                }
                s = s.next!!
            }

            // Emit one write. Only this section is subject to the timeout.
            var throwOnTimeout = false
            timeout.enter()
            try {
                sink.write(source, toWrite)
                remaining -= toWrite
                throwOnTimeout = true
            } catch (e: IOException) {
                // This exit dequeues the watchdog, so the exit in finally then returns false and
                // cannot throw a second time.
                throw if (timeout.exit()) timeout.newTimeoutException(e) else e
            } finally {
                // Only a write that succeeded but outlasted the timeout throws here, with no
                // cause; remaining has already been reduced by then.
                val timedOut = timeout.exit()
                if (timedOut && throwOnTimeout) throw timeout.newTimeoutException(null)
            }
        }
    }

    /**
     * Same enter/exit pattern as each write chunk, applied to a single flush.
     */
    override fun flush() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            sink.flush()
            throwOnTimeout = true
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
            sink.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.newTimeoutException(e) else e
        } finally {
            val timedOut = timeout.exit()
            if (timedOut && throwOnTimeout) throw timeout.newTimeoutException(null)
        }
    }

    override fun toString() = "AsyncTimeout.sink($sink)"
}
