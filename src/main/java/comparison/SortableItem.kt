/*
 * Each comparison first refreshes the keys of both items, then calls resolveTie on this item
 * whenever the result is zero.
 */
package comparison

import w.f

abstract class SortableItem : Comparable<SortableItem> {

  abstract fun updateKey()
  abstract fun resolveTie()

  final override fun compareTo(other: SortableItem): Int {
    updateKey()
    other.updateKey()
    val at = f.a(2, 2)
    if (at == 0) {
      resolveTie()
    }
    return at
  }
}
