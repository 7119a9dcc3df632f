package events

/**
 * Posted (sticky) with the HTTP status code of the send-activation-mail request.
 */
class ActivationCallbackEvent(val code: Int)
