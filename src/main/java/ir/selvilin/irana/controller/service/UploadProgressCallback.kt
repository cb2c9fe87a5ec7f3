/*
 * Per-upload callback from UploadRequestBody, keyed by localKey. Each progress value is posted on
 * EventBus and written to the stream chat DAO as text like "42%", and completion clears that field
 * to null. Database writes run in IO coroutines and are skipped once StreamChatRepository reports
 * the key as cancelled.
 */
package ir.selvilin.irana.controller.service

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.model.eventBus.GenericEvent
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class UploadProgressCallback(private val localKey: String) : UploadRequestBody.UploadCallback {

    override fun onProgressUpdate(percentage: Int) {
        EventBus.getDefault()
            .post(
                GenericEvent(
                    message = "uploadProgress",
                    dataModel = mapOf(
                        "localKey" to localKey,
                        "percentage" to percentage
                    )
                )
            )
        // With no database open, only the EventBus event goes out.
        MApp.database?.let { db ->
            GlobalScope.launch(Dispatchers.IO) {
                // The cancel check runs inside the coroutine, just before the write.
                if (!StreamChatRepository.isCancelled(localKey))
                    db.streamChatDao().updateUploadProgress(
                        localKey,
                        "$percentage%"
                    )
            }
        }
    }

    override fun onUploadComplete() {
        MApp.database?.let { db ->
            GlobalScope.launch(Dispatchers.IO) {
                if (!StreamChatRepository.isCancelled(localKey))
                    // Null marks the upload as finished instead of a percentage.
                    db.streamChatDao().updateUploadProgress(
                        localKey,
                        null
                    )
            }
        }
    }
}
