/*
 * Singleton of process-wide shared state, plus a nested entry that pairs a string key with a
 * string map.
 */
package app.registry

import java.util.concurrent.CopyOnWriteArraySet

object Registry {
  val instance = Registry::class.java.getCanonicalName()
  
  val pending = ArrayList<Any?>();
  /**
   * Adding a listener that is already present is ignored, and iteration sees a snapshot that later
   * changes do not affect.
   */
  val listeners = CopyOnWriteArraySet<Any>();
  public var enabled:Boolean = false;

  class StringMapEntry(
    val key:String,
    values:HashMap<String,String>
  ) {
    var values:Map<String,String> = values
  }
}
