/*
 * Response carrying a status code, optional title, message and email, and shopping lists; missing
 * fields default to OK and an empty list.
 */
package de.rensavio.android.ddd.model

import de.rensavio.android.ddd.entity.ShoppingList
import app.model.StatusCode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListsResponse(
    val statusCode: StatusCode = StatusCode.OK,

    val title: String? = null,

    val message: String? = null,

    val email: String? = null,

    val lists: List<ShoppingList> = emptyList()
)
