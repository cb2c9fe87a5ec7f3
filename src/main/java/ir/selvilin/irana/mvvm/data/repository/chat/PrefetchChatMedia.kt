/*
 * Asks the shared chat media cache to prefetch one file, turning the name into a full URL first;
 * any exception is swallowed.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.getFullUrl

internal suspend fun prefetchChatMedia(fileName: String?, msgType: Int) {
    try {
        val cache = ChatMediaCache.getInstance(MApp.applicationContext())
        // A null name throws here, and the catch below turns that into a silent no-op.
        val name = fileName!!
        val absoluteUrl = getFullUrl(fileName)
        cache.prefetchIfNeeded(name, absoluteUrl, msgType)
    } catch (ignored: Exception) {
        // Prefetching is best effort; failures are ignored.
    }
}
