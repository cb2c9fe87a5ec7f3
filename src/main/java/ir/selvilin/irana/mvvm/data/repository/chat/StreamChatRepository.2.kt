package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.MediaUploadWorker
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StreamChatRepository(private val context: Context) {
    private val db = AppDatabase.getDatabase(context)
    private val streamChatDao = db.streamChatDao()

    suspend fun sendFileMessage(
        context: Context,
        fileUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val myProfile = db.profileDao.getProfile()
        val myUserId = myProfile?.appUserId ?: 0
        // With no profile, or an appUserId of 0, nothing is stored or uploaded.
        if (myUserId == 0) return

        // The key is the chat id plus the current millis, e.g. chat 42 at 1700000000000 gives
        // "42_1700000000000". It links the stored row to its upload worker.
        val localKey = "${chatId}_${System.currentTimeMillis()}"
        Log.d("Dina_Cancel", "sendFileMessage: localKey=$localKey chatId=$chatId fileUri=$fileUri")

        val (fileName, fileSizeInBytes) = getFileDetails(context, fileUri)

        // The limit is 30 * 1024 * 1024 = 31,457,280 bytes. Larger files are rejected before
        // anything is stored or enqueued.
        if (fileSizeInBytes > 30 * 1024 * 1024) {
            // Toast must be shown on the main thread.
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "حجم فایل بیشتر از ۳۰ مگابایت است",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        val formattedSize = getReadableFileSize(fileSizeInBytes)

        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val fileType = MessageType.FILE.value
        val fileUriString = fileUri.toString()

        // With no reply, the id is 0 and the name and text are empty.
        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyText = replyInfo?.replyQuoteText() ?: ""

        val newMessage = MChatMessage(
            id = localId,
            chatId = chatId,
            text = fileName,
            uId = myUserId,
            date = nowDate,
            replyId = replyId,
            replyName = replyName,
            replyText = replyText,
            type = fileType,
            url = fileUriString,
            localKey = localKey,
            sendStatus = "uploading",
            fileName = fileName,
            longContent = fileName,
            fileSize = formattedSize
        )

        Log.d("Dina_Cancel", "sendFileMessage: insert localKey=$localKey status=UPLOADING")
        Log.d("ChatUI", "sendFileMessage INSERTED localKey=$localKey chatId=$chatId status=UPLOADING")

        // The row is inserted before the worker is enqueued, so a row with this localKey already
        // exists when the upload starts.
        streamChatDao.insertChatMessage(newMessage)

        MediaUploadWorker.enqueue(
            context = context,
            localKey = localKey,
            chatId = chatId,
            type = fileType,
            uri = fileUriString
        )

    }

    suspend fun sendVoiceMessage(
        context: Context,
        voiceUri: Uri,
        chatId: Int,
        replyInfo: ChatMessageItem? = null
    ) {
        if (!ensureCanSend(chatId)) return
        val myProfile = db.profileDao.getProfile()
        val myUserId = myProfile?.appUserId ?: 0
        if (myUserId == 0) return

        val localKey = "${chatId}_${System.currentTimeMillis()}"
        val (fileName, size) = getFileDetails(context, voiceUri)

        if (size > 30 * 1024 * 1024) {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    "حجم فایل صوتی بیشتر از ۳۰ مگابایت است",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        val localId = genLocalMessageId()
        val nowDate = nowServerLikeDate()
        val voiceType = MessageType.VOICE.value
        val voiceUriString = voiceUri.toString()

        val voiceInfo = getMediaDuration(context, voiceUri)

        val replyId = replyInfo?.replyTargetServerId() ?: 0
        val replyName = replyInfo?.replyQuoteName() ?: ""
        val replyText = replyInfo?.replyQuoteText() ?: ""

        val newMessage = MChatMessage(
            id = localId,
            chatId = chatId,
            text = "درحال ارسال پیام صوتی...",
            uId = myUserId,
            date = nowDate,
            replyId = replyId,
            replyName = replyName,
            replyText = replyText,
            type = voiceType,
            url = voiceUriString,
            localKey = localKey,
            sendStatus = "uploading",
            fileName = fileName,
            voiceInfo = voiceInfo
        )

        Log.d("Dina_Cancel", "sendVoiceMessage: insert localKey=$localKey")

        streamChatDao.insertChatMessage(newMessage)

        MediaUploadWorker.enqueue(
            context = context,
            localKey = localKey,
            chatId = chatId,
            type = voiceType,
            uri = voiceUriString
        )

    }

    suspend fun updateMessage(updatedMessage: ChatMessageItem) {
        // messageId is looked up as the localKey. If no row has that key, the method does nothing.
        val existing = streamChatDao.getChatMessageByLocalKey(updatedMessage.messageId) ?: return
        // Delete and re-insert instead of updating in place, because the id may change to the
        // server id below. An update keyed on the new id would miss the stored row.
        streamChatDao.deleteChatMessageById(existing.id)

        // When serverId is null the row keeps its local id.
        existing.id = updatedMessage.serverId ?: existing.id
        // The enum name is lowercased, e.g. UPLOADING becomes "uploading", which matches the
        // sendStatus string written when the message is first stored.
        existing.sendStatus = updatedMessage.status.name.lowercase()
        existing.sendDate = updatedMessage.time
        existing.emojiReaction = updatedMessage.emojiReaction

        streamChatDao.insertChatMessage(existing)
        chatListRepository.syncChatEntryForMessage(existing)
    }
}
