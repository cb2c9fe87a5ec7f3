package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.other.enums.MessageType

class StreamChatRepository(
    private val streamChatDao: StreamChatDao,
) {

    /**
     * Re-fetches media messages whose file key is invalid or whose file metadata is
     * incomplete, and stores the missing fields from the server copy.
     */
    suspend fun repairBrokenMediaFileNames(chatId: Int) {
        if (chatId <= 0) return
        try {
            // && binds tighter than ||, so an invalid key flags any media message, but blank
            // original name or size only flags FILE messages.
            val broken = streamChatDao.getMediaMessagesForChat(chatId).filter { msg ->
                !ChatServerFileKey.isValid(msg.fileName) ||
                    msg.messageType == MessageType.FILE.value &&
                    (msg.originalFileName.isNullOrBlank() || msg.fileSize.isNullOrBlank())
            }
            if (broken.isEmpty()) return
            // This makes one sync request per broken message. Any exception stops the loop,
            // leaving later messages unrepaired.
            broken.forEach { msg ->
                val res = ChatPlatformClient.syncMessages(
                    chatId,
                    msg.id + 1,
                    -1,
                    5,
                )
                // Messages missing from the sync response are left unchanged.
                val match = res.first.find { it.id == msg.id } ?: return@forEach
                val key = ChatServerFileKey.pick(match.content, match.fileName)
                val orig = ChatServerFileKey.resolveOriginalFromServer(match.originalFileName, match.fileName)
                val size = ChatServerFileKey.normalizeFileSize(match.fileSize)
                // The key is replaced whenever it differs, while name and size only fill locally
                // blank fields; any field not being updated is passed as null.
                val updateKey = key != null && msg.fileName != key
                val updateOrig = !orig.isNullOrBlank() && msg.originalFileName.isNullOrBlank()
                val updateSize = !size.isNullOrBlank() && msg.fileSize.isNullOrBlank()
                if (updateKey || updateOrig || updateSize) {
                    streamChatDao.updateMessageFileMeta(
                        msg.id,
                        key?.takeIf { updateKey },
                        orig?.takeIf { updateOrig },
                        size?.takeIf { updateSize },
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /** Normalizes the media file fields and caption of a message received from the server. */
    private fun applyIncomingServerMediaFields(serverMessage: MChatMessage) {
        val key = ChatServerFileKey.pick(serverMessage.content, serverMessage.fileName)
        val orig = ChatServerFileKey.resolveOriginalFromServer(serverMessage.originalFileName, serverMessage.fileName)
        if (key != null) {
            serverMessage.fileName = key
        } else if (!ChatServerFileKey.isValid(serverMessage.fileName)) {
            serverMessage.fileName = null
        }
        if (!orig.isNullOrBlank()) serverMessage.originalFileName = orig
        ChatServerFileKey.normalizeFileSize(serverMessage.fileSize)?.let { sz ->
            serverMessage.fileSize = sz
        }
        // An empty local caption keeps the server content, and null becomes "".
        serverMessage.content = ChatServerFileKey.localCaptionForType(serverMessage.messageType)
            .ifEmpty { serverMessage.content.orEmpty() }
    }

}
