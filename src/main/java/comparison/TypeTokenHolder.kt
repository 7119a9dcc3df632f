/*
 * Holds one shared anonymous za.a_2.a_3<l_2> instance, exposed as a static Java field.
 */
package comparison

import hb.l_2

class TypeTokenHolder {
  companion object {
    @JvmField
    val LIST_TYPE = object : za.a_2.a_3<l_2>() {}
  }
}
