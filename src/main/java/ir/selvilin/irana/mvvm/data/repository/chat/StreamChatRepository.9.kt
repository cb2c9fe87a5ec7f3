package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.MediaUploadWorker
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerLoader
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Excerpt: this file shows part of the StreamChatRepository class. This part
 * holds file and media helpers and the code that sends video, sticker and
 * pending chat messages.
 *
 * Members declared elsewhere in the class and used here:
 *   val chatListRepository: ChatListRepository
 *   private fun ensureCanSend(chatId: Int): Boolean
 *   private fun genLocalMessageId(): Int
 *   companion object { fun nowServerLikeDate(): String }
 */
class StreamChatRepository(
    private val db: AppDatabase,
    private val streamChatDao: StreamChatDao,
) {
    private fun getFileDetails(
        context: Context,
        uri: Uri
    ): Pair<String, Long> {
        // These defaults are returned when the provider gives no row or column, or the query
        // throws. A size of 0 means unknown and passes the 30 MB check.
        var name = "attached_file"
        var size: Long = 0
        try {
            context.contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex =
                            cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (nameIndex != -1) name = cursor.getString(nameIndex)
                        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                        if (sizeIndex != -1) size = cursor.getLong(sizeIndex)
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(name, size)
    }

    private fun getReadableFileSize(size: Long): String {
        // Zero or negative sizes are reported as "0 B". This also keeps log10 away from 0.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the power of 1024 used to pick the unit. For example, 1536 B gives 1.06,
        // truncated to 1, shown as "1.5 KB".
        val digitGroups =
            (log10(size.toDouble()) / log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    private fun getMediaDuration(context: Context, uri: Uri): String {
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, uri)
            val time =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // A missing or non-numeric duration counts as 0 and shows as "00:00".
            val millis = time?.toLongOrNull() ?: 0L
            retriever.release()
            // For example, 125000 ms shows as "02:05". Minutes are not capped, so 75 minutes shows
            // as "75:00".
            String.format(
                "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millis)
                )
            )
        } catch (e: Exception) {
            "00:00"
        }
    }

    suspend fun sendVideoMessage(
        context: Context,
        videoUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val currentUser = db.profileDao.getProfile()
        val senderId = currentUser?.appUserId ?: 0
        // With no profile or a zero appUserId, nothing is stored or sent.
        if (senderId == 0) return
        // The key is chatId and the current time in milliseconds, for example "12_1700000000123".
        // It ties the local row to the upload job queued below.
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val (fileName, fileSizeBytes) = getFileDetails(context, videoUri)
        // 30 MB upload limit
        if (fileSizeBytes > 31457280L) {
            // The warning is shown on the main thread because this suspend function may be running
            // elsewhere.
            withContext(Dispatchers.Main) {
                showVideoTooLarge(context)
            }
            return
        }
        val duration = getMediaDuration(context, videoUri)
        // A replyId of 0 means the message is not a reply.
        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replayText = replyInfo?.replyQuoteName() ?: ""
        val replayPic = replyInfo?.replyQuoteText() ?: ""
        val messageEntity = MChatMessage(
            id = genLocalMessageId(), chatId = chatId,
            content = "درحال ارسال ویدیو...", senderId = senderId,
            sendDate = nowServerLikeDate(),
            replyId = replyId,
            replayText = replayText,
            replayPic = replayPic,
            messageType = MessageType.VIDEO.value,
            fileName = videoUri.toString(),
            originalFileName = fileName,
            localKey = localKey,
            status = "uploading",
            fileTime = duration
        )
        Log.d("Dina_Cancel", "sendVideoMessage: insert localKey=$localKey")
        // The row is inserted before the upload is queued, so it already exists under this
        // localKey when the job is created.
        streamChatDao.insertChatMessage(messageEntity)
        MediaUploadWorker.enqueue(
            context, localKey, chatId, MessageType.VIDEO.value,
            videoUri.toString()
        )
    }

    suspend fun sendStickerMessage(
        stickerFileName: String,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val currentUser = db.profileDao.getProfile()
        val senderId = currentUser?.appUserId ?: 0
        if (senderId == 0) return
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replayText = replyInfo?.replyQuoteName() ?: ""
        val replayPic = replyInfo?.replyQuoteText() ?: ""
        val messageEntity = MChatMessage(
            id = genLocalMessageId(), chatId = chatId,
            content = stickerFileName, senderId = senderId,
            sendDate = nowServerLikeDate(),
            replyId = replyId,
            replayText = replayText,
            replayPic = replayPic, messageType = MessageType.STICKER.value, localKey = localKey, status = "pending"
        )
        // The sticker is stored as "pending" and the chat list is updated before the socket send.
        // The message then shows at once, and sendPendingMessages can resend it later.
        streamChatDao.insertChatMessage(messageEntity)
        chatListRepository.syncChatEntryForMessage(messageEntity)
        val uiModel = ChatMessageItem(
            localKey = localKey, chatId = chatId,
            messageType = MessageType.STICKER.value, content = stickerFileName,
            sendDate = "هم اکنون", sendStatus = MessageSendStatus.PENDING,
            isCurrentUser = true, replyId = messageEntity.id,
            imageUrl = StickerLoader.getStickerUrl(stickerFileName),
            currentUserId = senderId,
            replyTargetId = if (replyId > 0) replyId.toString() else null,
            replyQuoteName = replayText.takeIf { it.isNotEmpty() },
            replyQuoteText = replayPic.takeIf { it.isNotEmpty() },
            replyQuoteType = replyInfo?.messageType,
            replyQuoteImageUrl = replyInfo?.replyQuoteImageUrl(),
        )
        SignalRManager.sendMessage(uiModel)
    }

    suspend fun sendPendingMessages() {
        // Every "pending" row is sent again on each call. This function never changes a row's
        // status, so the same rows go out again until something else updates them.
        val pendingMessages = streamChatDao.getMessagesByStatus("pending")
        if (pendingMessages.isEmpty()) return
        pendingMessages.forEach { localMsg ->
            localMsg.localKey?.takeIf { it.isNotBlank() }?.let { localKey ->
                val messageType =
                    MessageType.fromInt(localMsg.messageType)
                val sendContent: String?
                val fileKeyForCache: String?
                if (messageType == MessageType.IMAGE ||
                    messageType == MessageType.VIDEO ||
                    messageType == MessageType.VOICE ||
                    messageType == MessageType.FILE
                ) {
                    // Media rows are sent with a server file key taken from fileName or content.
                    // If neither gives one, the message is skipped in this pass and its row is
                    // left as it is.
                    fileKeyForCache =
                        ChatServerFileKey.pick(
                            localMsg.fileName,
                            localMsg.content
                        ) ?: return@let
                    sendContent = fileKeyForCache
                } else {
                    sendContent = localMsg.content
                    fileKeyForCache = localMsg.fileName
                }
                val messageForSending =
                    ChatMessageItem(
                        localKey = localKey,
                        chatId = localMsg.chatId,
                        messageType = localMsg.messageType,
                        content = sendContent,
                        sendDate = localMsg.sendDate.toString(),
                        sendStatus = MessageSendStatus.PENDING,
                        isCurrentUser = true, // همیشه پیام خودمه
                        fileName = fileKeyForCache,
                        originalFileName = localMsg.originalFileName,
                        fileSize = localMsg.fileSize,
                        replyTargetId = if (localMsg.replyId > 0) localMsg.replyId.toString() else null,
                        currentUserId = localMsg.senderId,
                        replyQuoteName = localMsg.replyName,
                        replyQuoteText = localMsg.replayText
                    )
                SignalRManager.sendMessage(messageForSending)
            }
        }
    }
}
