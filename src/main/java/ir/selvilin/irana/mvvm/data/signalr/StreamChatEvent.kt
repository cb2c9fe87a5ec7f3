/*
 * Defines a closed set of chat events, so a when expression over StreamChatEvent can cover every
 * case without an else branch. Delete and status events carry message ids as strings, while
 * MessageUpdateInfo uses integer ids.
 */
package ir.selvilin.irana.mvvm.data.signalr

import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem

/**
 * Events from StreamChat service
 */
sealed class StreamChatEvent {
    data class MessageReceived(val message: ChatMessageItem) : StreamChatEvent()
    data class MessageSent(val confirmation: ChatMessageItem) : StreamChatEvent()
    data class MessageUpdated(val updateInfo: MessageUpdateInfo) : StreamChatEvent()
    data class MessageDeleted(val messageId: String) : StreamChatEvent()

    // Delivery/Read status events
    data class MessagesDelivered(val messageIds: List<String>) : StreamChatEvent()
    data class MessagesRead(val messageIds: List<String>) : StreamChatEvent()
    data class VoicePlayed(val messageIds: List<String>) : StreamChatEvent()
}
