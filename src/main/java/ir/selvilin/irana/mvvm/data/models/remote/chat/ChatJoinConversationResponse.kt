/*
 * Gson join reply: a conversation id and a joined flag defaulting to false.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatJoinConversationResponse(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("joined") val joined: Boolean = false
)
