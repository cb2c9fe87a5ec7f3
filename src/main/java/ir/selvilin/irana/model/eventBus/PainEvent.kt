package ir.selvilin.irana.model.eventBus

/**
 * EventBus message of the pain-and-gain (fitness) module.
 */
class PainEvent(val message: String, val dataModel: Any? = null)
