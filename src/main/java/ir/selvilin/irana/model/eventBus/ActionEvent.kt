package ir.selvilin.irana.model.eventBus

/**
 * EventBus message about a user or server action; contents is usually JSON, tileId the tile it
 * concerns (if any).
 */
class ActionEvent(val message: String, val contents: String? = null, val tileId: Int? = null)
