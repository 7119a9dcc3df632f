package events

/**
 * Asks the resumed screen to have the server send the activation mail again.
 */
class SendActivationEvent
