package events

import app.model.StatusCode

/**
 * Posted (sticky) by SyncShoppingWork when the server answers a sync with a status other than OK.
 */
class SyncStatusEvent(
    val statusCode: StatusCode,
    val title: String?,
    val message: String?,
    val email: String?
)
