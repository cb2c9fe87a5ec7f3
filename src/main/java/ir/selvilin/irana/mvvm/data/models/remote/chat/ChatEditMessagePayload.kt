/*
 * Gson body for editing one message; messageId is required, content defaults to empty.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatEditMessagePayload(
    @SerializedName("messageId") val messageId: Int,
    @SerializedName("content") val content: String = ""
)
