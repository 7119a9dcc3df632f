package events

/**
 * The server's answer to an activation-mail request: its HTTP status code.
 */
class ActivationCallbackEvent(val code: Int)
