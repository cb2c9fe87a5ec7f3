package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Payload describing a message removed from a conversation.
 */
data class ChatMessageRemovedDto(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("messageId")      val messageId: Int = 0,
    @SerializedName("scope")          val scope: Int = 0
)
