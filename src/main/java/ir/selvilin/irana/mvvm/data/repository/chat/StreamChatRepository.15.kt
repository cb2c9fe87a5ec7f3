package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class StreamChatRepository(
    private val streamChatDao: StreamChatDao,
    val chatListRepository: ChatListRepository
) {

    // Uploads a recorded voice file, stores the resulting chat message and sends it;
    // on any error the stored message is marked as failed.
    private suspend fun performVoiceUpload(context: Context, localKey: String, voiceUri: Uri, messageItemForReply: ChatMessageItem?) {
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, voiceUri)
                val file = if (voiceUri.scheme == "file") File(voiceUri.path ?: throw Exception("File URI path is null!")) else getFileFromUri(context, voiceUri, fileName)
                if (file.length() == 0L) throw Exception("Voice file is empty (0 bytes).")
                if (file.length() > MAX_FILE_SIZE_BYTES) throw Exception("Voice exceeds ${MAX_FILE_SIZE_MB}MB limit")

                val duration = getMediaDuration(context, voiceUri)
                // Falls back to audio/aac when the resolver reports no type.
                val mimeType = context.contentResolver.getType(voiceUri) ?: "audio/aac"
                val requestFile = UploadRequestBody(file, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        updateUploadProgress(localKey, percentage)
                    }
                })
                // The part's file name is URL-encoded as UTF-8, so "my voice.aac" is sent as
                // "my+voice.aac".
                val body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.name, "utf-8"), requestFile)

                val response = RetrofitInstance.uploadApi.uploadFormFieldFile(
                    RequestBody.create(MediaType.parse("text/plain"), file.name),
                    RequestBody.create(MediaType.parse("text/plain"), ""),
                    body
                )

                if (response.isSuccessful && response.body() != null) {
                    val serverFileName = response.body()!!.file.serverFileName
                    // Cancellation is checked only after the upload finishes. A cancelled message
                    // returns here without being stored or sent, and is not marked failed.
                    if (isCancelled(localKey)) return@withContext

                    // If the stored row is gone, the upload result is dropped and nothing is sent.
                    val messageEntity = streamChatDao.getChatMessageByLocalKey(localKey) ?: return@withContext
                    messageEntity.apply {
                        content = "🎵 پیام صوتی"
                        localPath = ""
                        this.fileName = serverFileName
                        sendStatus = "pending"
                        mediaDuration = duration
                    }
                    streamChatDao.insertChatMessage(messageEntity)
                    chatListRepository.syncChatEntryForMessage(messageEntity)

                    // A replyId of 0 or less, and blank reply texts, become null, so a non-reply
                    // carries no reply fields.
                    val itemToSend = ChatMessageItem(itemId = localKey, text = "هم اکنون", type = MessageType.VOICE.value, fileName = serverFileName, fileUrl = getFullUrl(serverFileName), isOutgoing = true, chatId = messageEntity.chatId, sendStatus = MessageSendStatus.PENDING, duration = duration, replyId = messageEntity.replyId.takeIf { it > 0 }?.toString(), replyName = messageEntity.replyName.takeIf { it.isNotBlank() }, replayText = messageEntity.replayText.takeIf { it.isNotBlank() }, senderId = messageEntity.senderId)
                    SignalRManager.sendMessage(itemToSend)
                } else {
                    response.errorBody()?.string()
                    throw Exception("Upload failed for voice. Code: ${response.code()}, Message: ${response.message()}")
                }
            } catch (e: Exception) {
                // Any exception in the steps above ends here. The stored row becomes "failed", and
                // nothing happens when no row exists.
                streamChatDao.getChatMessageByLocalKey(localKey)?.let {
                    it.sendStatus = "failed"
                    streamChatDao.insertChatMessage(it)
                }
            }
        }
    }

    companion object {
        const val MAX_FILE_SIZE_MB = 30L
        /**
         * 30 * 1024 * 1024 = 31,457,280 bytes.
         */
        private const val MAX_FILE_SIZE_BYTES = MAX_FILE_SIZE_MB * 1024 * 1024L
    }
}
