/*
 * Extends Contract with one method, provide, which returns a Product.
 */
package providers

import contracts.Contract
import products.Product

interface Provider : Contract {
    fun provide(): Product
}
