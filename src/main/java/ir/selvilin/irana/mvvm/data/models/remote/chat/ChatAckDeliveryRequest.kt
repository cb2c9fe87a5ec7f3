/*
 * Gson request body carrying the message ids to acknowledge as delivered.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatAckDeliveryRequest(
    @SerializedName("messageIds")
    val messageIds: List<Int> = emptyList(),
)
