/*
 * Stores an upload percentage such as 40 as the text "40%" for the message, unless its key is
 * cancelled.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

internal suspend fun updateImageUploadProgress(
    localKey: String,
    repository: StreamChatRepository,
    percentage: Int
) {
    if (StreamChatRepository.isCancelled(localKey)) return
    repository.db.streamChatDao()
        .updateUploadProgress(localKey, "$percentage%")
}
