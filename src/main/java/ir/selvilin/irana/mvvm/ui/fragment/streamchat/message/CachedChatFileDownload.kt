/*
 * Fetches a chat file attachment through the shared media cache, tagged as a file-type message.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.other.enums.MessageType

/**
 * The server key doubles as the cached file name, and the nullable path from downloadAndCache is
 * returned as is.
 */
internal suspend fun StreamChatMessageFragment.cachedChatFileDownload(
    serverKey: String,
    remoteUrl: String,
): String? = ChatMediaCache.getInstance(requireContext()).downloadAndCache(
    fileName = serverKey,
    sourceUrl = remoteUrl,
    messageType = MessageType.FILE.value,
)
