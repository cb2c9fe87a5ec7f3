/*
 * Gson model of a delivery update: one conversation, the message ids it covers, an integer status
 * and a user id.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatDeliveryUpdateDto(
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("messageIds") val messageIds: List<Int> = emptyList(),
    @SerializedName("status") val status: Int = 0,
    @SerializedName("appUserId") val appUserId: Int = 0
)
