/*
 * Payload for a conversation's mute and auto-download settings; a default Gson serializer leaves
 * null flags out of the JSON.
 */
package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

data class ChatConversationSettingPayload(
    @SerializedName("conversationId")
    val conversationId: Int = 0,
    @SerializedName("muted")
    val muted: Boolean? = null,
    @SerializedName("autoDownload")
    val autoDownload: Boolean? = null,
)
