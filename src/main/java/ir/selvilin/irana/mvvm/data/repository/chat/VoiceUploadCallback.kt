/*
 * Mirrors voice upload progress and completion for one message, keyed by localKey, into the chat
 * database through coroutines on the repository's shared IO scope. Every callback first checks
 * whether that key has been cancelled.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VoiceUploadCallback(
    private val localKey: String,
    private val repository: StreamChatRepository,
) : UploadRequestBody.UploadCallback {
    override fun onProgressUpdate(percentage: Int) {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            // The cancellation check runs inside each coroutine, so a cancel that lands before the
            // coroutine starts still stops the write.
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dao = this@VoiceUploadCallback.repository.db.streamChatDao()
            // Stores the value as text with a percent sign, for example 42 becomes 42%.
            dao.updateUploadProgress(localKey, "$percentage%")
        }
    }

    override fun onUploadComplete() {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dbObject = this@VoiceUploadCallback.repository.streamChatDao.getChatMessageByLocalKey(localKey)
            if (dbObject != null) {
                // Completion clears fileSize and writes the row back through insertChatMessage.
                dbObject.fileSize = null
                this@VoiceUploadCallback.repository.streamChatDao.insertChatMessage(dbObject)
            }
        }
    }
}
