package ir.selvilin.irana.model.eventBus

/**
 * EventBus message carrying any object (dataModel).
 */
class GenericEvent(val message: String, val dataModel: Any? = null)
