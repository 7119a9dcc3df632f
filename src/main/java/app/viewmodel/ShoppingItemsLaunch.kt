/*
 * Wraps a suspending block and runs it on a scope the caller supplies.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope

data class ShoppingItemsLaunch(
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) = scope.block()
}
