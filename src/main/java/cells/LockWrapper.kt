/*
 * Implements Lockable by delegating to a Lock, a new ReentrantLock unless one is passed; unlock is
 * final.
 */
package cells

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockWrapper(val lock: Lock = ReentrantLock()) : Lockable {

    override fun lock() {
        lock.lock()
    }

    final override fun unlock() {
        lock.unlock()
    }
}
