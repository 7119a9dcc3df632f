/*
 * Forwards a suggestion item deletion to Api.api.deleteSuggestionItem by named arguments and
 * returns its result.
 */
package app.sync.continuations

import app.api.Api

internal suspend fun DeleteItemLambda(
    itemId: String,
    listId: String,
    ownerId: String
) = Api.api.deleteSuggestionItem(itemId = itemId, listId = listId, ownerId = ownerId)
