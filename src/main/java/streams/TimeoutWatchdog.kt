package streams

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import okio.Timeout as TimeoutPolicy

open class TimeoutWatchdog : TimeoutPolicy() {
    /**
     * The thread is a daemon, so a pending timeout never keeps the JVM alive.
     */
    class WatchdogThread : Thread("Okio Watchdog") {
        init {
            isDaemon = true
        }

        override fun run() {
            while (true) {
                try {
                    var timedOut: TimeoutWatchdog? = null
                    synchronized(TimeoutWatchdog::class.java) {
                        timedOut = TimeoutQueue.awaitNext()

                        // The queue stayed empty: clear the head and let this thread exit.
                        if (timedOut === head) {
                            // Clearing head makes the next enter create a fresh sentinel and start
                            // a new thread, since this one is exiting.
                            head = null
                            return
                        }
                    }
                    // timedOut runs outside the lock, so a slow callback does not block enter or
                    // exit.
                    timedOut?.timedOut()
                } catch (_: InterruptedException) {
                }
            }
        }
    }

    var next: TimeoutWatchdog? = null

    var timeoutAt = 0L

    var inQueue = false

    /** Called when the timeout has been reached without an exit. */
    open fun timedOut() {}

    fun enter() {
        // Without a timeout or deadline nothing is queued, and exit later returns false because
        // inQueue stays false.
        if (timeoutNanos() == 0L && !hasDeadline()) {
            return
        }

        synchronized(TimeoutWatchdog::class.java) {
            if (inQueue) throw IllegalStateException("Unbalanced enter/exit")
            inQueue = true
            // head is a sentinel TimeoutWatchdog. Its next field points to the earliest node.
            if (head == null) {
                head = TimeoutWatchdog()
                WatchdogThread().start()
            }
            val remainingNanos: Long
            val now = System.nanoTime()
            if (timeoutNanos() != 0L && hasDeadline()) {
                // The earlier limit wins. A 5 s timeout with a deadline 2 s away gives 2 s.
                remainingNanos = minOf(timeoutNanos(), deadlineNanoTime() - now)
            } else if (timeoutNanos() != 0L) {
                remainingNanos = timeoutNanos()
            } else if (hasDeadline()) {
                remainingNanos = deadlineNanoTime() - now
            } else {
                throw AssertionError()
            }

            val waitUntil = remainingNanos + now
            var prev = head!!
            while (true) {
                val headNext = prev.next
                // Remaining times are compared relative to now, not as raw nanoTime values,
                // because nanoTime may wrap. A node with a time equal to an existing one goes
                // after it, keeping the list sorted.
                if (headNext == null || remainingNanos < (headNext.timeoutAt - now)) {
                    break
                }
                prev = headNext
            }

            next = prev.next
            prev.next = this
            timeoutAt = waitUntil

            // Only a new front node changes how long the watchdog must wait, so only then is it
            // woken.
            if (prev === head) {
                (TimeoutWatchdog::class.java as Object).notify()
            }
        }
    }

    /** Returns true if the timeout occurred. */
    fun exit(): Boolean {
        synchronized(TimeoutWatchdog::class.java) {
            // Returning false when not queued makes a second exit harmless, which the sink and
            // source wrappers rely on.
            if (!inQueue) return false
            inQueue = false

            var node = head
            while (node != null) {
                val headNext = node.next
                if (headNext == this) {
                    node.next = this.next
                    this.next = null
                    return false
                }
                node = headNext
            }

            // Not found in the list means the watchdog already removed the node, so the timeout
            // fired.
            return true
        }
    }

    open fun newTimeoutException(cause: IOException?): IOException {
        val e = InterruptedIOException("timeout")
        if (cause != null) {
            e.initCause(cause)
        }
        return e
    }

    companion object {
        /**
         * The watchdog thread processes a linked list of pending timeouts, sorted in the order to be
         * triggered. This class synchronizes on TimeoutWatchdog::class.java. This lock guards the queue.
         *
         * Head's 'next' points to the first element of the linked list. The first element is the next
         * node to time out, or null if the queue is empty. The head is null until the watchdog thread
         * is started.
         */
        var head: TimeoutWatchdog? = null

        val IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60)

        val IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS)
    }

    /** Removes and returns the node at the head of the list, waiting for it to time out if necessary. This returns the head if the list stayed empty for the idle timeout. */
    object TimeoutQueue {
        @Throws(InterruptedException::class)
        fun awaitNext(): TimeoutWatchdog? {
            val head = TimeoutWatchdog.head!!
            val newNode = head.next
            if (newNode == null) {
                val waitStartNanos = System.nanoTime()
                (TimeoutWatchdog::class.java as Object).wait(IDLE_TIMEOUT_MILLIS)
                val timedOut = TimeoutWatchdog.head!!
                // A new node was enqueued while waiting.
                if (timedOut.next != null) return null
                // The queue has not been idle for long enough yet.
                if (System.nanoTime() - waitStartNanos < IDLE_TIMEOUT_NANOS) {
                    return null
                }
                // Still empty after the idle timeout: the head signals the watchdog thread to exit.
                return TimeoutWatchdog.head
            }
            // A node whose timeoutAt has passed gives zero or less and is removed at once.
            val waitNanos = newNode.timeoutAt - System.nanoTime()
            if (waitNanos > 0) {
                // Block until either the head node times out or a newer node is enqueued at the front.
                val waitMillis = waitNanos / 1000000L
                (TimeoutWatchdog::class.java as Object)
                    .wait(waitMillis, (waitNanos - (1000000L * waitMillis)).toInt())
                // For example, 2,500,000 ns becomes wait(2, 500000). Returning null makes the
                // watchdog re-read the front, which may have changed.
                return null
            }

            // The head of the queue has timed out. Remove it.
            head.next = newNode.next
            // The node is unlinked before it is returned, so a later exit does not find it and
            // reports a timeout.
            newNode.next = null
            return newNode
        }
    }
}
