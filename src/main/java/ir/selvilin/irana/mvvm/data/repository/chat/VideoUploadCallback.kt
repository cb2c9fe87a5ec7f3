package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callbacks return immediately; database writes run on chatIoScope and are skipped once localKey
 * is cancelled.
 */
internal class VideoUploadCallback(
    private val localKey: String,
    private val repository: StreamChatRepository,
) : UploadRequestBody.UploadCallback {
    override fun onProgressUpdate(percentage: Int) {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dao = this@VideoUploadCallback.repository.db.streamChatDao()
            // Progress is stored as text, so 42 becomes "42%".
            dao.updateUploadProgress(localKey, "$percentage%")
        }
    }

    override fun onUploadComplete() {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dbObject = this@VideoUploadCallback.repository.streamChatDao.getChatMessageByLocalKey(localKey)
            // A row deleted meanwhile stays absent; otherwise it is rewritten with fileSize
            // cleared.
            if (dbObject != null) {
                dbObject.fileSize = null
                this@VideoUploadCallback.repository.streamChatDao.insertChatMessage(dbObject)
            }
        }
    }
}
