package ir.selvilin.irana.mvvm.data.signalr

/**
 * Request to delete a message
 */
data class DeleteMessageRequest(
    val messageId: String,
    val scope: DeletionScope
)
