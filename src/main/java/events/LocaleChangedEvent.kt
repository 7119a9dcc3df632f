package events

import java.util.Locale

/**
 * Posted by App when the system locale changes; carries the newly resolved app locale.
 */
class LocaleChangedEvent(val locale: Locale)
