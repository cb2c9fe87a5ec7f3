/*
 * Stores the percentage for localKey as text with a percent sign, such as 42 becoming "42%", but
 * only while that upload is not cancelled.
 */
package ir.selvilin.irana.controller.service

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.repository.chat.StreamChatRepository

internal class UploadProgressUpdate(
    private val localKey: String,
    private val db: AppDatabase,
    private val percentage: Int,
) {
    suspend operator fun invoke() {
        if (!StreamChatRepository.isCancelled(localKey)
        ) {
            db.streamChatDao().updateUploadProgress(localKey, "$percentage%")
        }
    }
}
