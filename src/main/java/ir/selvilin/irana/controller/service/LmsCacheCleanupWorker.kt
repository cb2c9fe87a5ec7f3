/*
 * Deletes LMS media cache entries older than thirty days as a coroutine WorkManager job, then
 * calls enforceBudget on the cache. Entries whose key is in activePlaybackKeys are skipped. Media
 * type 2 is removed from MApp.simpleCache, other types by deleting their local file, and each
 * removed entry's row is deleted from the DAO.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.repository.lms.LmsMediaCache
import java.io.File

class LmsCacheCleanupWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            val cache = LmsMediaCache.getInstance(applicationContext)
            // Without a database there is nothing to clean, so the job reports success rather than
            // retrying.
            val dao = MApp.database?.lmsMediaCacheDao() ?: return Result.success()
            // entries cached more than 30 days ago
            val cutoff = System.currentTimeMillis() - 2592000000L

            // The cutoff is 30 × 86,400,000 ms; the comparison is strict, so an entry cached
            // exactly at the cutoff is kept.
            for (entity in dao.getAll().filter { it.cachedAt < cutoff }) {
                if (entity.contentKey in cache.activePlaybackKeys) continue
                if (entity.mediaType == 2) {
                    try { MApp.simpleCache?.removeResource(entity.contentKey) }
                    catch (e: Exception) { Log.e(TAG, "removeResource ${entity.contentKey}", e) }
                    dao.deleteByKey(entity.contentKey)
                } else {
                    // A failed file deletion is ignored and the row is still removed.
                    try { File(entity.localPath).delete() } catch (e: Exception) {}
                    dao.deleteByKey(entity.contentKey)
                }
            }
            cache.enforceBudget()
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "cleanup error", e)
            // Any other error, including from the DAO or enforceBudget, reruns the whole job
            // later.
            Result.retry()
        }
    }

    companion object { private const val TAG = "LmsCacheCleanup" }
}
