package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.dao.StreamChatDao
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class StreamChatRepository {

    private lateinit var db: AppDatabase
    private lateinit var streamChatDao: StreamChatDao

    private suspend fun performFileUpload(
        context: Context,
        localKey: String,
        fileUri: Uri,
        messageItemForReply: ChatMessageItem?
    ) = withContext(Dispatchers.IO) {
        var fileUrlFromServer = ""
        var readableSize = ""
        try {
            val details = getFileDetails(context, fileUri)
            val fileName = details.first
            val sizeInBytes = details.second
            readableSize = getReadableFileSize(sizeInBytes)

            val file = getFileFromUri(context, fileUri, fileName)
            // The limit is 30 * 1024 * 1024 = 31,457,280 bytes, checked against the copied file
            // rather than the reported size.
            if (file.exists() && file.length() > 30 * 1024 * 1024) {
                throw Exception("File exceeds 30MB limit")
            }

            val mimeType = context.contentResolver.getType(fileUri) ?: "*/*"
            val requestFile =
                UploadRequestBody(
                    file,
                    mimeType,
                    performFileUploadRequestFile(localKey, this@StreamChatRepository)
                )
            val body = MultipartBody.Part.createFormData(
                "file",
                URLEncoder.encode(file.name, "utf-8"),
                requestFile
            )
            val caption = RequestBody.create(MediaType.parse("text/plain"), file.name)
            val number = RequestBody.create(MediaType.parse("text/plain"), "")

            val response = RetrofitInstance.uploadApi.uploadFormFieldFile(caption, number, body)

            if (response.isSuccessful && response.body() != null) {
                fileUrlFromServer = response.body()!!.file.serverFileName

                // Checked after the upload finishes, so a send cancelled during the transfer
                // leaves the stored row unchanged and sends nothing over SignalR.
                if (isCancelled(localKey)) {
                    Log.d(
                        "Nova_Cancel",
                        "performFileUpload: CANCELLED after upload, returning for localKey=$localKey"
                    )
                    return@withContext
                }

                val msg = streamChatDao.getChatMessageByLocalKey(localKey)
                Log.d(
                    "Nova_Cancel",
                    "performFileUpload: updating msg localKey=$localKey msgFound=${msg != null}"
                )
                // The row can be gone by now; the method then stops without sending.
                if (msg == null) return@withContext
                // content is copied into originalFileName before it is overwritten with the file
                // label, so the sender's caption is kept; the status stays pending for the SignalR
                // send.
                msg.apply {
                    originalFileName = content
                    content = "📄 فایل"
                    this.fileName = fileUrlFromServer
                    localPath = ""
                    sendStatus = "pending"
                }
                streamChatDao.insertChatMessage(msg)
                getChatListRepository().syncChatEntryForMessage(msg)

                // localKey is reused as messageId. A reply id is sent only when it is positive,
                // and blank reply texts become null.
                val messageToSend = ChatMessageItem(
                    messageId = localKey,
                    chatId = msg.chatId,
                    content = fileUrlFromServer,
                    user = "هم اکنون",
                    messageType = MessageType.FILE.value,
                    sendStatus = MessageSendStatus.PENDING,
                    isMyMessage = true,
                    url = getFullUrl(fileUrlFromServer),
                    fileName = msg.fileName ?: "📄 فایل",
                    originalFileName = msg.originalFileName,
                    size = readableSize,
                    replyId = msg.replyId.takeIf { it > 0 }?.toString(),
                    replyName = msg.replyName?.takeIf { it.isNotBlank() },
                    replyMessageNum = msg.replayText?.takeIf { it.isNotBlank() },
                    senderId = msg.senderId,
                )

                SignalRManager.sendMessage(messageToSend)

            } else {
                throw Exception("Upload failed for file: ${response.code()}")
            }
        } catch (e: Exception) {
            // Any exception lands here, including the size limit and a failed response, and marks
            // the stored row failed; if the row is missing, nothing is written.
            val msg = streamChatDao.getChatMessageByLocalKey(localKey)
            msg?.let {
                it.sendStatus = "failed"
                streamChatDao.insertChatMessage(it)
            }
            e.printStackTrace()
        }
    }

    suspend fun joinGroupChatFromServer(
        chatId: Int,
        chatName: String,
        chatType: Int,
        chatAvatar: String
    ): Boolean = withContext(Dispatchers.IO) {
        joinGroupChatFromServerCall(chatId, this@StreamChatRepository, chatType, chatName, chatAvatar)
    }

    /**
     * A non-empty server list is stored and ends the call; an empty list or an exception falls
     * back to the local private peer.
     */
    suspend fun fetchMembersForChat(chatId: Int) {
        try {
            val list = ChatPlatformClient.members(chatId)
            if (list.isNotEmpty()) {
                db.getMChatDao().memberAddToChatTr(list, chatId)
                return
            }
        } catch (e: Exception) {
            // on failure, fall back to the local private peer
        }
        ensurePrivatePeerFromLocal(chatId)
    }
}
