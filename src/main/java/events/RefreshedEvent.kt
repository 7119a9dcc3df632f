package events

/**
 * Posted (sticky) by SyncShoppingWork when a list sync has ended, whatever its outcome.
 */
class RefreshedEvent
