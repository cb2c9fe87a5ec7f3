package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Request body for syncing messages starting from a given message id.
 */
data class ChatMessageSyncRequest(
    @SerializedName("fromMessageId") val fromMessageId: Int = 0,
    @SerializedName("direction")     val direction: Int = 0,
    @SerializedName("pageSize")      val pageSize: Int = 50
)
