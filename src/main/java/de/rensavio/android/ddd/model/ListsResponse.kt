package de.rensavio.android.ddd.model

import de.rensavio.android.ddd.entity.ShoppingList
import app.model.StatusCode
import z8.u_2

/**
 * Every field has a default, so an empty instance reports OK with no lists.
 */
@u_2(generateAdapter = true)
data class ListsResponse(
    val statusCode: StatusCode = StatusCode.OK,

    val title: String? = null,

    val message: String? = null,

    val email: String? = null,

    val lists: List<ShoppingList> = emptyList()
)
