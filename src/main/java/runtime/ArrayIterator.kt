/*
 * Iterates an array from front to back by advancing a public index.
 */
package runtime

import java.util.NoSuchElementException

class ArrayIterator<T>(@JvmField val array: Array<out T>) : Iterator<T> {
        @JvmField
        var index = 0
        override fun hasNext() = index < array.size
        override fun next(): T {
            try {
                return array[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undo the increment made before the failed access, so index stays at the array
                // size.
                index--
                throw NoSuchElementException(e.message)
            }
        }
    }
