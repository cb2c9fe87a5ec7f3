package ir.selvilin.irana.model.eventBus

/**
 * EventBus message from the app hub (e.g. "SIGNAL_CONNECTED"); dataModel carries the payload.
 */
class SignalREvent(val message: String, val dataModel: Any? = null)
