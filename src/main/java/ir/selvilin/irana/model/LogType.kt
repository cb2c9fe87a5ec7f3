package ir.selvilin.irana.model

/**
 * What a usage log records: an action, or the app being opened or closed.
 */
enum class LogType {
    Action, Open, Close
}
