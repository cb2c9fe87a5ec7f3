/*
 * Relays upload progress and completion for one chat message, keyed by localKey, into the local
 * chat database. Each callback launches work on the repository's shared IO scope and does nothing
 * once that key is marked cancelled.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class VideoUploadCallback(
    private val localKey: String,
    private val repository: StreamChatRepository,
) : UploadRequestBody.UploadCallback {
    /**
     * Written on the caller's thread and read inside the launched coroutines, so it must be
     * visible across threads.
     */
    @Volatile
    private var latestPercentage = 0
    private val progressMutex = Mutex()

    override fun onProgressUpdate(percentage: Int) {
        latestPercentage = percentage
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dao = this@VideoUploadCallback.repository.db.streamChatDao()
            // Writes are serialized, and each reads the newest percentage rather than its own. So
            // a coroutine that runs late still writes the current value.
            progressMutex.withLock {
                dao.updateUploadProgress(localKey, "$latestPercentage%")
            }
        }
    }

    override fun onUploadComplete() {
        StreamChatRepository.chatIoScope.launch(Dispatchers.IO) {
            if (StreamChatRepository.isCancelled(localKey)) return@launch
            val dbObject = this@VideoUploadCallback.repository.streamChatDao.getChatMessageByLocalKey(localKey)
            if (dbObject != null) {
                // Clearing fileSize and writing the row back with insertChatMessage marks the
                // upload as finished in the stored message.
                dbObject.fileSize = null
                this@VideoUploadCallback.repository.streamChatDao.insertChatMessage(dbObject)
            }
        }
    }
}
