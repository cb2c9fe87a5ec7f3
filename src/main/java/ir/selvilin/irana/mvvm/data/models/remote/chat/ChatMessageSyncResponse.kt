package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * A page of a conversation's messages and the ids deleted since the last sync.
 */
data class ChatMessageSyncResponse(
    @SerializedName("messages") val messages: List<ChatMessageDto> = emptyList(),
    @SerializedName("deletedMessageIds") val deletedMessageIds: List<Int>? = null
)
