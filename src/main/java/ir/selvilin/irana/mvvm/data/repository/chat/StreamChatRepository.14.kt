package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.controller.service.MediaUploadWorker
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

// This file shows part 14 of 17 of the StreamChatRepository class. This part holds the
// retry of a message upload, and the image and video upload paths. It uses these members,
// declared in other parts of the class:
//   fun getChatListRepository(): ChatListRepository
//   fun getFileFromUri(context: Context, uri: Uri, fileName: String): File
//   private fun getFileDetails(context: Context, uri: Uri): Pair<String, Long>
//   private fun getMediaDuration(context: Context, uri: Uri): String
//   companion object Companion (holds cancelledUploads and isCancelled)
class StreamChatRepository(private val streamChatDao: StreamChatDao) {

    /**
     * Retries a failed send for a specific message. It finds the message in the DB; text
     * messages are resent over SignalR, media messages re-enqueue the background upload work.
     */
    suspend fun retryUploadForMessage(context: Context, messageItem: ChatMessageItem) {
        val localKey = messageItem.localKey ?: run {
            Log.d("Upload_Cancel", "retryUploadForMessage: localKey is null, returning")
            return
        }
        // Clearing the cancel mark before anything else lets a retried upload pass the isCancelled
        // check that runs after the server accepts the file. A stale mark would silently drop the
        // send.
        cancelledUploads.remove(localKey)
        val messageEntity = streamChatDao.getChatMessageByLocalKey(localKey)
        Log.d("Upload_Cancel", "retryUploadForMessage: localKey=$localKey messageFound=${messageEntity != null}")
        if (messageEntity == null) return

        val messageType = MessageType.fromInt(messageEntity.messageType)

        if (messageType == MessageType.TEXT) {
            // Resend text message directly over SignalR
            messageEntity.sendStatus = "pending"
            // The pending status is stored before the send so the UI shows it even if sending
            // fails.
            streamChatDao.insertChatMessage(messageEntity)

            val textMessage = ChatMessageItem(
                localKey = localKey,
                chatId = messageEntity.chatId,
                messageType = MessageType.TEXT.value,
                content = messageEntity.content,
                time = "هم اکنون",
                status = MessageSendStatus.PENDING,
                isMine = true,
                senderId = messageEntity.senderId
            )
            SignalRManager.sendMessage(textMessage)
            return
        }

        val localFilePath = messageEntity.localPath
        // A blank path means either the local file reference was lost or a completed upload
        // already cleared it.
        if (!localFilePath.isNullOrBlank()) {
            // Update status to UPLOADING here
            messageEntity.sendStatus = "uploading"
            streamChatDao.insertChatMessage(messageEntity)

            MediaUploadWorker.enqueue(
                context = context,
                localKey = localKey,
                chatId = messageEntity.chatId,
                messageType = messageEntity.messageType,
                filePath = localFilePath
            )
        } else {
            // Fallback if local path is lost
            messageEntity.sendStatus = "failed"
            streamChatDao.insertChatMessage(messageEntity)
            // Toast must be shown on the main thread. The caller may be on any dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "فایل یافت نشد", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private suspend fun performImageUpload(context: Context, localKey: String, imageUri: Uri, messageItemForReply: ChatMessageItem) {
        // File copying and the network call both run on IO. The DAO calls in the catch block run
        // there too.
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, imageUri)

                // file:// URIs are read directly from their path
                val imageFile = if (imageUri.scheme == "file") {
                    File(imageUri.path ?: throw Exception("File URI path is null!"))
                } else {
                    getFileFromUri(context, imageUri, fileName)
                }

                // This fallback is used when the resolver reports no type for the URI.
                val mimeType = context.contentResolver.getType(imageUri) ?: "image/jpeg"
                val body = UploadRequestBody(imageFile, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        Log.d("StreamChatRepository", "Image upload progress: localKey=$localKey percentage=$percentage")
                    }
                })

                // The file name is URL-encoded in the multipart header, so spaces become "+" and
                // non-ASCII letters become %XX sequences. The title field carries the raw name.
                val multipartBody = MultipartBody.Part.createFormData("file", URLEncoder.encode(imageFile.name, "utf-8"), body)
                val absTitle = RequestBody.create(MediaType.parse("text/plain"), imageFile.name)
                val absDesc = RequestBody.create(MediaType.parse("text/plain"), "")

                val response = RetrofitInstance.uploadApi.uploadFormFieldFile(absTitle, absDesc, multipartBody)

                if (response.isSuccessful && response.body() != null) {
                    // The returned server file name is the single source for content, fileName and
                    // the full media URL.
                    val imageUrlPath = response.body()!!.file.serverFileName

                    // A cancel that arrives during the network call is honoured here. The file is
                    // already on the server, but the row is left untouched and nothing is sent.
                    // The catch block is not reached, so the status is not set to failed.
                    if (isCancelled(localKey)) return@withContext
                    val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)

                    if (messageToUpdate != null) {
                        messageToUpdate.fileName = imageUrlPath
                        // Clearing localPath means a later retry of this row takes the "file not
                        // found" branch, even though the server copy exists.
                        messageToUpdate.localPath = ""
                        messageToUpdate.sendStatus = "pending"
                        streamChatDao.insertChatMessage(messageToUpdate)

                        // The chat list is synced only after the updated row is stored, so the
                        // list entry reflects the new file name and status.
                        getChatListRepository().syncChatEntryForMessage(messageToUpdate)

                        // A replyId of 0 or less means the message is not a reply. Blank reply
                        // name and text are sent as null.
                        val messageToSend = ChatMessageItem(
                            localKey = localKey,
                            id = messageToUpdate.id,
                            chatId = messageToUpdate.chatId,
                            messageType = MessageType.IMAGE.value,
                            content = imageUrlPath,
                            fileName = messageToUpdate.fileName,
                            mediaUrl = getFullUrl(imageUrlPath),
                            replyMessageId = if (messageToUpdate.replyId > 0) messageToUpdate.replyId.toString() else null,
                            replyUserName = messageToUpdate.replyName.ifBlank { null },
                            replyMessage = messageToUpdate.replayText.ifBlank { null },
                            senderId = messageToUpdate.senderId,
                            time = "هم اکنون",
                            status = MessageSendStatus.PENDING,
                            isMine = true
                        )
                        SignalRManager.sendMessage(messageToSend)
                    }

                } else {
                    // A null body on a 2xx response also ends up here and is treated as a failed
                    // upload.
                    throw Exception("Image upload API failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                // Every failure ends here and marks the row failed: a null file path, the size
                // checks, a non-2xx or empty response, and I/O errors. If the row no longer
                // exists, nothing is written.
                val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)
                if (messageToUpdate != null) {
                    messageToUpdate.sendStatus = "failed"
                    streamChatDao.insertChatMessage(messageToUpdate)
                }
            }
        }
    }

    private suspend fun performVideoUpload(context: Context, localKey: String, videoUri: Uri, messageItemForReply: ChatMessageItem) {
        withContext(Dispatchers.IO) {
            try {
                val (fileName, _) = getFileDetails(context, videoUri)
                
                // file:// URIs are read directly from their path
                val videoFile = if (videoUri.scheme == "file") {
                    File(videoUri.path ?: throw Exception("File URI path is null!"))
                } else {
                    getFileFromUri(context, videoUri, fileName)
                }

                // A zero-length file, for example an incomplete copy from the provider, is
                // rejected instead of being uploaded empty.
                if (videoFile.length() == 0L) {
                    throw Exception("Video file is empty (0 bytes).")
                }

                // 30 * 1024 * 1024 = 31,457,280 bytes. Larger files are rejected before any bytes
                // are sent, and the catch block marks the row failed.
                if (videoFile.length() > 30 * 1024 * 1024) {
                    throw Exception("Video exceeds 30MB limit")
                }

                // The duration is read from the source URI before upload and is saved to both the
                // row and the sent item.
                val mediaDuration = getMediaDuration(context, videoUri)

                val mimeType = context.contentResolver.getType(videoUri) ?: "video/mp4"
                val body = UploadRequestBody(videoFile, mimeType, object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                        Log.d("StreamChatRepository", "Video upload progress: localKey=$localKey percentage=$percentage")
                    }
                })

                val multipartBody = MultipartBody.Part.createFormData("file", URLEncoder.encode(videoFile.name, "utf-8"), body)
                val absTitle = RequestBody.create(MediaType.parse("text/plain"), videoFile.name)
                val absDesc = RequestBody.create(MediaType.parse("text/plain"), "")

                val response = RetrofitInstance.uploadApi.uploadFormFieldFile(absTitle, absDesc, multipartBody)

                if (response.isSuccessful && response.body() != null) {
                    val videoUrlPath = response.body()!!.file.serverFileName

                    if (isCancelled(localKey)) return@withContext
                    val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)

                    if (messageToUpdate != null) {
                        // The stored row gets a fixed video label as its content, while the item
                        // sent over SignalR carries the server path as content.
                        messageToUpdate.content = "📹 پیام ویدئویی"
                        messageToUpdate.fileName = videoUrlPath
                        messageToUpdate.localPath = ""
                        messageToUpdate.sendStatus = "pending"
                        messageToUpdate.mediaDuration = mediaDuration
                        streamChatDao.insertChatMessage(messageToUpdate)

                        getChatListRepository().syncChatEntryForMessage(messageToUpdate)

                        val messageToSend = ChatMessageItem(
                            localKey = localKey,
                            id = messageToUpdate.id,
                            chatId = messageToUpdate.chatId,
                            messageType = MessageType.VIDEO.value,
                            content = videoUrlPath,
                            fileName = messageToUpdate.fileName ?: "📹 پیام ویدئویی",
                            mediaUrl = getFullUrl(videoUrlPath),
                            mediaDuration = mediaDuration,
                            replyMessageId = if (messageToUpdate.replyId > 0) messageToUpdate.replyId.toString() else null,
                            replyUserName = messageToUpdate.replyName.ifBlank { null },
                            replyMessage = messageToUpdate.replayText.ifBlank { null },
                            senderId = messageToUpdate.senderId,
                            time = "هم اکنون",
                            status = MessageSendStatus.PENDING,
                            isMine = true
                        )
                        SignalRManager.sendMessage(messageToSend)
                    }

                } else {
                    throw Exception("Video upload API failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                val messageToUpdate = streamChatDao.getChatMessageByLocalKey(localKey)
                if (messageToUpdate != null) {
                    messageToUpdate.sendStatus = "failed"
                    streamChatDao.insertChatMessage(messageToUpdate)
                }
            }
        }
    }

}
