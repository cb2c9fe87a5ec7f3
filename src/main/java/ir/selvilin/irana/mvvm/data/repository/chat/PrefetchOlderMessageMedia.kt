package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.getFullUrl

/**
 * Prefetches the media file of an older message into the chat media cache;
 * any failure is ignored.
 */
internal suspend fun prefetchOlderMessageMedia(fileName: String?, msgType: Int) {
    try {
        val appContext = MApp.applicationContext()
        val mediaCache = ChatMediaCache.getInstance(appContext)

        // A null fileName throws here and is swallowed by the catch, so nothing is prefetched.
        val name = fileName!!
        val fullUrl = getFullUrl(fileName)
        mediaCache.prefetchIfNeeded(name, fullUrl, msgType)
    } catch (_: Exception) {
    }
}
