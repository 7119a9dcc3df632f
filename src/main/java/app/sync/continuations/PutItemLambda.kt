/*
 * Updates a suggestion item through Api.api.updateSuggestionItem. Named arguments keep each id
 * matched even though the parameter order differs.
 */
package app.sync.continuations

import app.api.Api
import de.rensavio.android.ddd.entity.SuggestionItem

internal suspend fun PutItemLambda(
    itemId: String,
    listId: String,
    ownerId: String,
    item: SuggestionItem
) = Api.api.updateSuggestionItem(listId = listId, itemId = itemId, ownerId = ownerId, item = item)
