package ir.selvilin.irana.mvvm.data.signalr

/**
 * Message update data (edited or emoji changed)
 */
data class MessageUpdateInfo(
    val messageId: Int,
    val chatId: Int,
    val emojiReaction: String?,
    val content: String?,
    val isEdited: Boolean,
    val editedAt: String?,
    val emojiChanged: Boolean = false
)
