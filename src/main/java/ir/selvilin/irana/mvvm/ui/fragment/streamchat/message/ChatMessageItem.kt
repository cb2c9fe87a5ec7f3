/*
 * Chat message model that holds a message's send state, sender, media, reply, edit, pin and
 * download fields, plus helpers that derive the id, name, text and image shown when the message is
 * quoted in a reply. The Gson annotations map the JSON keys "type" and "reply" onto the renamed
 * properties.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.repository.chat.ChatServerFileKey
import ir.selvilin.irana.mvvm.data.repository.chat.MediaDownloadProgress
import ir.selvilin.irana.mvvm.other.enums.MessageType

/**
 * Only voiceIsPlaying and voiceCurrentProgress can be changed in place; changing any other field
 * needs copy().
 */
data class ChatMessageItem(
    val messageId: String,
    val localKey: String? = null,
    val chatId: Int,
    // JSON key "type" carries the message kind.
    @SerializedName("type")
    val messageType: Int = MessageType.TEXT.value,
    val content: String,
    val time: String,
    val status: MessageSendStatus,
    val isSentByUser: Boolean,
    val serverId: Int? = null,
    val emojiReaction: String? = null,
    val senderName: String? = null,
    val senderAvatarResource: String? = null,
    val isGroupChat: Boolean = false,
    val serverSendDate: String = "",
    val imageUrl: String? = null,
    val imageThumbnailUrl: String? = null,
    val senderId: Int,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val originalFileName: String? = null,
    val fileSize: String? = null,
    val localPath: String? = null,
    val voiceUrl: String? = null,
    val voiceDuration: String? = null,
    val voiceWaveform: IntArray? = null,
    var voiceIsPlaying: Boolean = false,
    var voiceCurrentProgress: Int = 0,
    // JSON key "reply" holds the quoted message id.
    @SerializedName("reply")
    val replyToMessageId: String? = null,
    val replyToSenderName: String? = null,
    val replyToMessageText: String? = null,
    val replyToMessageType: Int? = null,
    val replyToImageUrl: String? = null,
    /** Local path of a downloaded file. */
    val downloadedFilePath: String? = null,
    val isEdited: Boolean = false,
    val editedAt: String? = null,
    val isPinned: Boolean = false,
    val pinnedAt: String? = null,
    val pinnedBy: Int? = null,
    val videoUrl: String? = null,
    val videoThumbnailUrl: String? = null,
    val videoDuration: String? = null,
    val downloadProgress: MediaDownloadProgress? = null,
    val isVoiceListened: Boolean = false
) {
    // Falls back to a positive numeric messageId when serverId is unset.
    fun getServerMessageId(): Int? =
        serverId ?: messageId.toIntOrNull()?.takeIf { it > 0 }

    // Gives 0 when there is no usable server id. For example, with no serverId, a messageId of
    // "local-5" or "-3" yields 0, while "42" yields 42.
    fun replyTargetServerId(): Int = getServerMessageId() ?: 0

    // A null or blank senderName falls back to a fixed label for the user's own messages, and to
    // an empty string otherwise.
    fun replyQuoteName(): String =
        senderName?.takeIf { it.isNotBlank() } ?: if (isSentByUser) "شما" else ""

    // Image, video, voice and sticker messages map to fixed labels. Any other type, including
    // TEXT, quotes content unchanged.
    fun replyQuoteText(): String = when (messageType) {
        MessageType.IMAGE.value -> "📷 عکس"
        MessageType.VIDEO.value -> "📹 ویدئو"
        MessageType.VOICE.value -> "🎵 پیام صوتی"
        MessageType.STICKER.value -> "استیکر"
        // Passes the original name, the stored name and the content, in that order, to
        // ChatServerFileKey.displayFileName.
        MessageType.FILE.value -> ChatServerFileKey.displayFileName(originalFileName, fileName, content)
        else -> content
    }

    // Prefers the image URL, then the video thumbnail, then the video URL, and returns null if all
    // are null. A video without a thumbnail yields videoUrl.
    fun replyQuoteImageUrl(): String? = imageUrl ?: videoThumbnailUrl ?: videoUrl
}
