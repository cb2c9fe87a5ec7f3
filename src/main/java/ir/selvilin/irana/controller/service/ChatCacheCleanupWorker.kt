/*
 * Prunes cached chat media whose cachedAt is more than seven days old, using the chat file cache
 * table as the index of what is cached. Each expired row is skipped while its file name is among
 * the media cache's active playback keys. Video rows are evicted from the shared ExoPlayer cache
 * by file name, other rows have their local file deleted, and then the row is removed. A missing
 * database counts as success, and an exception outside the inner guards asks WorkManager to retry.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.repository.chat.ChatMediaCache
import ir.selvilin.irana.mvvm.other.enums.MessageType

import java.io.File

class ChatCacheCleanupWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        private const val TAG = "ChatCacheCleanup"
    }

    override suspend fun doWork(): Result {
        try {
            val mediaCache = ChatMediaCache.getInstance(applicationContext)
            // With no database there is nothing to clean, so the work reports success rather than
            // retrying.
            val dao = MApp.database?.chatFileCacheDao()
                ?: return Result.success()

            // Entries cached more than 7 days ago are expired
            val cutoff = System.currentTimeMillis() - 604800000L

            // Get expired entries
            val expired = dao.getAll().filter { it.cachedAt < cutoff }

            // Rows are deleted one at a time. If an exception stops the loop, the rows already
            // handled stay deleted and the rest are picked up again on the retry.
            for (entry in expired) {
                // Skip active playback
                if (entry.fileName in mediaCache.activePlaybackKeys) continue

                if (entry.messageType == MessageType.VIDEO.value) {
                    // Remove from ExoPlayer SimpleCache
                    @Suppress("UnsafeOptInUsageError")
                    try {
                        MApp.simpleCache?.removeResource(entry.fileName)
                    } catch (e: Exception) {
                        Log.e(TAG, "removeResource error ${entry.fileName}", e)
                    }
                    // The row is deleted even when removeResource threw, because that error is
                    // only logged.
                    dao.deleteByKey(entry.fileName)
                } else {
                    // Delete local file
                    try {
                        val file = File(entry.localPath)
                        if (file.exists()) file.delete()
                    } catch (_: Exception) { }
                    // The row is dropped whether or not the file existed or could be deleted.
                    dao.deleteByKey(entry.fileName)
                }
            }

            return Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "cleanup error", e)
            return Result.retry()
        }
    }
}
