/*
 * Singleton "protected_and_package" visibility (flag true): a gives 0 for itself, null for
 * b1_2.b_2, 1 for b1_2.e_2 or b1_2.f, and -1 otherwise.
 */
package visibility

import za.b1_2
import za.c1_2

object ProtectedAndPackageVisibility : c1_2("protected_and_package", true) {
  override fun a(
    visibility: c1_2
  ): Int? = when {
    this == visibility -> 0
    visibility === b1_2.b_2 -> null
    else -> if (visibility === b1_2.e_2 || visibility === b1_2.f) 1 else -1
  }

  override fun b(): String =
    "protected/*protected and package*/"

  override fun c(): c1_2 = b1_2.g_2
}
