package ir.selvilin.irana.model.eventBus

/**
 * EventBus message about loading the app data and app-wide commands (e.g. "reloadPage",
 * "disableSwipeRefresher", "loadAppNetProblem", "CHANGE_BASE_URL"); contents carries the value.
 */
class LoadAppEvent(val message: String, val contents: String? = null)
