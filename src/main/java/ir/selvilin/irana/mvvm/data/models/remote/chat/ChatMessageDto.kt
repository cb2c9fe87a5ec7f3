package ir.selvilin.irana.mvvm.data.models.remote.chat

import com.google.gson.annotations.SerializedName

/**
 * Represents a chat message as received from the backend.
 *
 * Timestamps (sendDate, editedAt, pinnedAt) are kept as the raw strings sent
 * by the server.
 *
 * [status] is a server-side string and defaults to "sent".
 */
data class ChatMessageDto(
    @SerializedName("messageId")    val messageId: Int = 0,
    @SerializedName("conversationId") val conversationId: Int = 0,
    @SerializedName("type")         val type: Int = 0,
    @SerializedName("content")      val content: String? = null,
    @SerializedName("sendDate")     val sendDate: String = "",
    @SerializedName("senderId")     val senderId: Int = 0,
    @SerializedName("senderName")   val senderName: String? = null,
    @SerializedName("localKey")     val localKey: String? = null,

    // ── File fields ──────────────────────────────────────────────────────────
    @SerializedName("fileName")         val fileName: String? = null,
    @SerializedName("originalFileName") val originalFileName: String? = null,
    @SerializedName("fileSize")         val fileSize: Long? = null,
    @SerializedName("mediaDuration")    val mediaDuration: Int? = null,

    // ── Reply ─────────────────────────────────────────────────────────────────
    @SerializedName("replyToMessageId") val replyToMessageId: Int? = null,
    @SerializedName("quotedText")       val quotedText: String? = null,
    @SerializedName("quotedSenderName") val quotedSenderName: String? = null,

    // ── Forwarding / Reaction ────────────────────────────────────────────────
    @SerializedName("forwardedFrom")    val forwardedFrom: ChatForwardedFromDto? = null,
    @SerializedName("emojiReaction")    val emojiReaction: String? = null,

    // ── Edit ─────────────────────────────────────────────────────────────────
    @SerializedName("isEdited")         val isEdited: Boolean = false,
    @SerializedName("editedAt")         val editedAt: String? = null,

    // ── Pin ──────────────────────────────────────────────────────────────────
    @SerializedName("isPinned")         val isPinned: Boolean = false,
    @SerializedName("pinnedAt")         val pinnedAt: String? = null,
    @SerializedName("pinnedBy")         val pinnedBy: Int? = null,

    // ── Delivery / Playback ──────────────────────────────────────────────────
    @SerializedName("status")           val status: String = "sent",
    @SerializedName("isVoicePlayed")    val isVoicePlayed: Boolean = false
)
