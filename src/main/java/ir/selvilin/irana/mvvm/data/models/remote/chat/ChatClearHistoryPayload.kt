/*
 * Payload naming a conversation and an integer scope for clearing its history.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatClearHistoryPayload(
    @SerializedName("conversationId")
    val conversationId: Int,
    @SerializedName("scope")
    val scope: Int,
)
