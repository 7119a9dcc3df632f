/*
 * Immutable pair of one w_2 and one a0_2 value.
 */
package holder

import bd.a0_2
import bd.w_2

class DualHolder(val first: w_2, val second: a0_2)
