package ir.selvilin.irana.mvvm.data.repository.chat

/**
 * اعلام تکمیل آپلود فایل ویدئویی.
 *
 * - پس از اتمام آپلود، `fileSize` پیام در DB null می‌شود.
 * - تنها اگر آپلود لغو نشده باشد عملیات انجام می‌شود.
 */
private suspend fun videoUploadComplete(
    localKey: String,
    repository: StreamChatRepository
) {
    if (StreamChatRepository.isCancelled(localKey)) return
    // A missing row is ignored; otherwise the whole row is written back with fileSize cleared.
    repository.streamChatDao.getChatMessageByLocalKey(localKey)?.let { m ->
        m.fileSize = null
        repository.streamChatDao.insertChatMessage(m)
    }
}
