/*
 * Sends a new suggestion item to Api.api.createSuggestionItem under the given item and list ids
 * and returns the API result.
 */
package app.sync.continuations

import app.api.Api
import de.rensavio.android.ddd.entity.SuggestionItem

internal suspend fun PostItemLambda(
    itemId: String,
    listId: String,
    item: SuggestionItem
) = Api.api.createSuggestionItem(itemId = itemId, listId = listId, item = item)
