package events

/** Posted sticky when a list sync has finished; the lists screen stops its refresh spinner. */
class RefreshedEvent
