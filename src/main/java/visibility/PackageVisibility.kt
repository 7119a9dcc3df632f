/*
 * Singleton "package" visibility (flag false): a ranks itself 0, b1_2.e_2 and b1_2.f as 1, and
 * anything else -1.
 */
package visibility

import za.b1_2
import za.c1_2

object PackageVisibility : c1_2("package", false) {
  override fun a(
    visibility: c1_2
  ): Int? = when {
    this === visibility -> 0
    visibility === b1_2.e_2 ||
    visibility === b1_2.f -> 1
    else -> -1
  }

  override fun b(): String =
    "public/*package*/"

  override fun c(): c1_2 = b1_2.g_2
}
