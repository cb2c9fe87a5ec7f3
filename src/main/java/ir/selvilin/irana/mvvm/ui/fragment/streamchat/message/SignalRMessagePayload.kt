/*
 * Groups one message's content, chat id, numeric type, optional reply id and optional file
 * metadata.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

data class SignalRMessagePayload(
    val content: String,
    val chatId: Int,
    val type: Int,
    val reply: Int?,
    val messageId: String,
    val originalFileName: String? = null,
    val fileName: String? = null,
    val fileSize: String? = null
)
