package ir.selvilin.irana.mvvm.data.signalr

/**
 * Deletion scope options
 */
enum class DeletionScope {
    /**
     * Used as the scope field of DeleteMessageRequest, next to the message id.
     */
    FOR_SELF,  // سمت من حذف شود
    FOR_ALL    // سمت گیرنده هم حذف شود
}
