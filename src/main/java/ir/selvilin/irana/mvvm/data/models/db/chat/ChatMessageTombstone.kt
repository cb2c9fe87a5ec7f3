package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.Entity

/**
 * Remembers a message deleted in a chat (table chat_message_tombstone) so a later sync does not
 * bring it back.
 */
@Entity(tableName = "chat_message_tombstone", primaryKeys = ["chatId", "serverMessageId"])
data class ChatMessageTombstone(
    val chatId: Int,
    val serverMessageId: Int,
    val createdAt: Long = System.currentTimeMillis()
)
