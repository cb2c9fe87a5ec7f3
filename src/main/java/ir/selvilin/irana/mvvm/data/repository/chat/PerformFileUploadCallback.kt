/*
 * Reports a message's upload state to the local database through the message's local key. Each
 * event launches its own coroutine on the repository's shared IO scope and skips the write once
 * that key is marked cancelled.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PerformFileUploadCallback(
    private val localKey: String,
    private val repository: StreamChatRepository
) : UploadRequestBody.UploadCallback {
    override fun onProgressUpdate(percentage: Int) {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            // The check runs inside the coroutine, so a cancel made before the coroutine starts
            // still skips the write.
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            repository.db.streamChatDao()
                .updateUploadProgress(localKey, "$percentage%")
        }
    }

    override fun onUploadComplete() {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dao = repository.streamChatDao
            dao.getChatMessageByLocalKey(localKey)?.let { msg ->
                msg.fileSize = null
                // The message is re-inserted with fileSize set to null.
                dao.insertChatMessage(msg)
            }
        }
    }
}
