/*
 * Singleton "protected_static" visibility (flag true) that overrides only b's text and c.
 */
package visibility

import za.b1_2
import za.c1_2

object ProtectedStaticVisibility : c1_2("protected_static", true) {
  override fun b(): String =
    "protected/*protected static*/"

  override fun c(): c1_2 = b1_2.g_2
}
