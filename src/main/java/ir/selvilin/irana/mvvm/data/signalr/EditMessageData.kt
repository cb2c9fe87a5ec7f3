package ir.selvilin.irana.mvvm.data.signalr

/**
 * Edit message data
 */
data class EditMessageData(
    val messageId: String,
    val newContent: String
)
