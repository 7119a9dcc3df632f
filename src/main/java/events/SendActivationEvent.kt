package events

/**
 * Asks the current screen to have the server send the account activation mail again.
 */
class SendActivationEvent
