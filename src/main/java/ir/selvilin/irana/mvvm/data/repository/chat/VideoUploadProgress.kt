package ir.selvilin.irana.mvvm.data.repository.chat

/**
 * گزارش پیشرفت آپلود برای پیام ویدیویی.
 *
 * - کمک‌کننده: `StreamChatRepository.isCancelled` و `streamChatDao.updateUploadProgress` را فراخوانی می‌کند.
 */

private suspend fun videoUploadProgress(
    localKey: String,
    repository: StreamChatRepository,
    percentage: Int
) {
    // A progress update that arrives after cancellation is dropped rather than written.
    if (StreamChatRepository.isCancelled(localKey)) return
    repository.db.streamChatDao().updateUploadProgress(localKey, "$percentage%")
}
