package util.weak

import java.util.Collections
import java.util.WeakHashMap

object WeakSets {
    /**
     * Exposed to Java as a static field, with no getter.
     */
    @JvmField
    val defaultValue = 0

    init {
        // The weak set is built but not kept.
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    }
}
