package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Hub payload of SendMessage.
 */
data class ChatSendMessagePayload(
    @SerializedName("chatId") val chatId: Int,
    @SerializedName("clientMessageId") val clientMessageId: String? = null,
    @SerializedName("messageType") val messageType: Int = 0,
    @SerializedName("content") val content: String? = null,
    @SerializedName("fileName") val fileName: String? = null,
    @SerializedName("originalFileName") val originalFileName: String? = null,
    @SerializedName("fileSizeBytes") val fileSizeBytes: Long? = null,
    @SerializedName("durationSeconds") val durationSeconds: Int? = null,
    @SerializedName("replyToMessageId") val replyToMessageId: Int? = null,
    @SerializedName("replyToMessageText") val replyToMessageText: String? = null,
    @SerializedName("replyToSenderName") val replyToSenderName: String? = null
)
