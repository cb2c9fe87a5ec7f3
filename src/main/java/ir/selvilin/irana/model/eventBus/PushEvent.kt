package ir.selvilin.irana.model.eventBus

/**
 * EventBus message to the main screen (e.g. "SET_HEADER_TITLE" with the title as contents).
 */
class PushEvent(val message: String, val contents: String? = null)
