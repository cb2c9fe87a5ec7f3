/*
 * Holds the display values of one conversation, built from a stored MChatEntry by from.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry

/**
 * One row of the chat list: a conversation with its preview and unread count.
 */
data class ChatItem(
    val id: Int,
    val name: String,
    val chatType: Int,
    val lastMessage: String,
    val lastMessageDate: String,
    val unreadCount: Int,
    val avatarUrl: String,
    val isMuted: Boolean
) {
    companion object {
        /**
         * Each field is copied one to one; only a null title gets a fallback, the empty string.
         */
        fun from(entry: MChatEntry): ChatItem = ChatItem(
            id = entry.id,
            name = entry.title.orEmpty(),
            chatType = entry.chatType,
            lastMessage = entry.lastMessage,
            lastMessageDate = entry.lastMessageDate,
            unreadCount = entry.unReadCount,
            avatarUrl = entry.chatPic,
            isMuted = entry.isMuted
        )
    }
}
