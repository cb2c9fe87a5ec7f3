package ir.selvilin.irana.mvvm.data.models.db.chat

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A chat operation waiting to reach the hub (table chat_outbox): opType is e.g. SET_REACTION or
 * DELETE_FOR_ALL; desiredEmoji/hubEmoji carry a reaction change.
 */
@Entity(
    tableName = "chat_outbox",
    indices = [Index(value = ["serverMessageId"]), Index(value = ["opType"])]
)
data class ChatOutboxEntry(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val opType: String,
    val chatId: Int,
    val serverMessageId: Int,
    val desiredEmoji: String? = null,
    val hubEmoji: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val attempts: Int = 0
)
