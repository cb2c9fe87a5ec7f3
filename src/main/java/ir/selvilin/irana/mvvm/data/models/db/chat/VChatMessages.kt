package ir.selvilin.irana.mvvm.data.models.db.chat

/**
 * A message row (every MChatMessage column) read together with its sender and chat: the sender's
 * name and picture, the chat title, its members, unread count and the last server message id.
 */
data class VChatMessages(
    var id: Int = 0,
    var chatId: Int = 0,
    var content: String = "",
    var senderId: Int = 0,
    var sendDate: String = "",
    var replyId: Int = 0,
    var replyName: String = "",
    var replayText: String = "",
    var emojiReaction: String? = null,
    var messageType: Int = 0,
    var localPath: String = "",
    var isBroken: Boolean? = null,
    var localKey: String? = null,
    var sendStatus: String? = null,
    var fileName: String? = null,
    var originalFileName: String? = null,
    var fileSize: String? = null,
    var mediaDuration: String? = null,
    var downloadId: Long? = null,
    var downloadedFilePath: String? = null,
    var isEdited: Boolean = false,
    var editedAt: String? = null,
    var isPinned: Boolean = false,
    var pinnedAt: String? = null,
    var pinnedBy: Int? = null,
    var isVoiceListened: Boolean = false,
    var senderName: String? = null,
    var senderPic: String? = null,
    var chatTitle: String? = null,
    var chatUsers: String? = null,
    var unreadMessagesCount: Int = 0,
    var serverLastMessageId: Int? = null
)
