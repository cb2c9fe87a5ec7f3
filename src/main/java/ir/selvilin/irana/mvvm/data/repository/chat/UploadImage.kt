/*
 * Uploads a chat image to the file server and, on success, turns the local message row into a
 * pending image message sent over SignalR. The image is taken from a file URI directly or copied
 * to a file by the repository, then size-checked and wrapped in a progress-reporting request body.
 * Its callbacks write progress and completion to the DAO on the shared chat IO scope. A per-call
 * mutex keeps those writes apart from the final row update. Cancellation by localKey is checked in
 * each callback and after the upload, and an exception marks the row failed if it still exists.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.signalr.SignalRManager
import ir.selvilin.irana.mvvm.other.enums.MessageType
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.MessageSendStatus
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * هسته آپلود تصویر با ثبت در File Server و ارسال پیام به سرور از طریق SignalR.
 *
 * - آپلود درخواست multipart به `RetrofitInstance.uploadApi`
 * - بروزرسانی پیام در DAO (content/fileName/status)
 * - همگام‌سازی با لیست چت و ارسال پیام از طریق `SignalRManager`
 */
private suspend fun uploadImage(
    repository: StreamChatRepository,
    imageUri: Uri,
    context: Context,
    localKey: String
) {
    try {
        // ۱. آماده‌سازی فایل
        val fileName = "img_${System.currentTimeMillis()}.jpg"
        // File-scheme URIs are read in place; any other scheme is copied by the repository into a
        // file named fileName.
        val file = if (imageUri.scheme == "file") {
            File(imageUri.path ?: throw Exception("File URI path is null!"))
        } else {
            repository.getFileFromUri(context, imageUri, fileName)
        }

        if (file.length() == 0L) throw Exception("File is empty (0 bytes).")
        // The limit is 30 * 1024 * 1024 = 31,457,280 bytes; a larger file goes to the catch block,
        // which marks the row failed.
        if (file.length() > 30 * 1024 * 1024) throw Exception("Image exceeds 30MB limit")
        // Falls back to image/jpeg when the resolver reports no type for the URI.
        val mime = context.contentResolver.getType(imageUri) ?: "image/jpeg"
        val rowLock = Mutex()
        // Highest percentage written so far. Starting at -1 lets a first 0% report through. It is
        // read and written only under rowLock, because each callback launches its own coroutine
        // and these may run out of order.
        var lastProgress = -1
        val progressBody = UploadRequestBody(
            file,
            mime,
            object : UploadRequestBody.UploadCallback {
                override fun onProgressUpdate(percentage: Int) {
                    StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
                        if (StreamChatRepository.isCancelled(localKey)) return@launch
                        rowLock.withLock {
                            // Drops stale or repeated reports: if 40 arrives after 55 has been
                            // written, 40 is ignored.
                            if (percentage > lastProgress) {
                                lastProgress = percentage
                                repository.db.streamChatDao().updateUploadProgress(localKey, "$percentage%")
                            }
                        }
                    }
                }

                override fun onUploadComplete() {
                    StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
                        if (StreamChatRepository.isCancelled(localKey)) return@launch
                        rowLock.withLock {
                            // Clears fileSize by reading and reinserting the whole row while
                            // holding the lock.
                            repository.streamChatDao.getChatMessageByLocalKey(localKey)?.let { m ->
                                m.fileSize = null
                                repository.streamChatDao.insertChatMessage(m)
                            }
                        }
                    }
                }
            }
        )

        // ۴. آپلود
        val part = MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(file.name, "utf-8"),
            progressBody
        )
        // Sends the file name as one text field, an empty second text field and the multipart file
        // part.
        val response = RetrofitInstance.uploadApi.uploadFormFieldFile(
            file.name.toRequestBody("text/plain".toMediaTypeOrNull()),
            "".toRequestBody("text/plain".toMediaTypeOrNull()),
            part
        )

        if (!response.isSuccessful || response.body() == null) {
            throw Exception("Upload API failed with code: ${response.code()}")
        }

        // The null check above covers this body. From here on the server-assigned name replaces
        // the local one.
        val serverFileName = response.body()!!.file.serverFileName

        // A cancel that happens during the upload leaves the row untouched and sends nothing.
        if (StreamChatRepository.isCancelled(localKey)) {
            Log.d("Dina_Cancel", "performImageUpload: CANCELLED after upload, returning for localKey=$localKey")
            return
        }

        // Uses the same lock as the callbacks, so a late progress or completion write cannot
        // overwrite this update partway through.
        rowLock.withLock {
        val message = repository.streamChatDao.getChatMessageByLocalKey(localKey)
        Log.d("Dina_Cancel", "performImageUpload: updating msg localKey=$localKey msgFound=${message != null}")
        message?.let { msg ->
            // فایل آپلود شد - محتوا را متن پیش‌فرض بگذار، fileName را سرور برگرداند، localPath را پاک کن
            msg.content = "📷 پیام تصویری"
            msg.fileName = serverFileName
            msg.localPath = ""
            msg.sendStatus = "pending"
            repository.streamChatDao.insertChatMessage(msg)
            // The row is saved before the chat list sync and the send, so both see the server
            // fileName and pending status.
            repository.chatListRepository.syncChatEntryForMessage(msg)

            // Reply fields are filled only when present: blank text and a non-positive id become
            // null.
            val item = ChatMessageItem(
                messageId = localKey,
                localKey = localKey,
                chatId = msg.chatId,
                messageType = MessageType.IMAGE.value,
                content = serverFileName,
                time = "هم اکنون",
                status = MessageSendStatus.PENDING,
                isSentByUser = true,
                senderId = msg.senderId,
                fileName = msg.fileName ?: "📷 پیام تصویری",
                imageUrl = getFullUrl(serverFileName),
                replyToMessageText = msg.replayText.takeIf { it.isNotBlank() },
                replyToMessageId = msg.replyId.takeIf { it > 0 }?.toString(),
                replyToSenderName = msg.replyName.takeIf { it.isNotBlank() },
            )
            SignalRManager.sendMessage(item)
        }
        }
    } catch (e: Exception) {
        // در صورت خطا وضعیت پیام failed می‌شود
        repository.streamChatDao.getChatMessageByLocalKey(localKey)?.let {
            // Errors from file preparation, the size checks, the HTTP call or the DB all land
            // here. If no row exists for localKey, nothing is written.
            it.sendStatus = "failed"
            repository.streamChatDao.insertChatMessage(it)
        }
    }
}
