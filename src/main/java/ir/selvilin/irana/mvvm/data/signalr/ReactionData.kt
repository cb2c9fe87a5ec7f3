package ir.selvilin.irana.mvvm.data.signalr

/**
 * Emoji reaction data
 */
data class ReactionData(
    val messageId: String,
    val emoji: String?
)
