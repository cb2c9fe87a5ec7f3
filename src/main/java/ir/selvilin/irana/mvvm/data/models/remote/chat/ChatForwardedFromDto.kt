/*
 * Gson model pointing a forwarded message back to its source message and conversation; senderName
 * may be absent.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatForwardedFromDto(
    @SerializedName("messageId") val messageId: Int = 0,
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("senderName") val senderName: String? = null
)
