package ir.selvilin.irana.model.enums

/**
 * The look of a snack message: success, warning or danger.
 */
enum class MessageType {
    SUCCESS, WARNING, DANGER
}
