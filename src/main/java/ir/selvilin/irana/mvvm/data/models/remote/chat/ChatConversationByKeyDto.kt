/*
 * Wraps a conversation fetched by key, which stays null when the response omits it.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatConversationByKeyDto(
    @SerializedName("conversation")
    val conversation: ChatConversationDetailDto? = null,
)
