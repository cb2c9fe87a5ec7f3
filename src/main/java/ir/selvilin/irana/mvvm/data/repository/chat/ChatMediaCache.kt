/*
 * Caches chat media files in app-private storage and tracks each one in a database table keyed by
 * file name, with a seven-day lifetime counted from download. A single shared instance downloads
 * through an authenticated HTTP client, streams the bytes to disk, records a row, and posts
 * per-file progress to an observable map. Lookups check the entry's age and whether its file still
 * exists, dropping stale or missing entries; resolve also refreshes the access time. An in-flight
 * set allows one download per name, and cancellation removes the call, the progress entry and the
 * partial file. A video can be registered by its URL alone.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.OksslHttpClient
import ir.selvilin.irana.mvvm.data.api.AuthenticateInterceptor
import ir.selvilin.irana.mvvm.data.dao.ChatFileCacheDao
import ir.selvilin.irana.mvvm.data.models.db.chat.ChatFileCache
import ir.selvilin.irana.mvvm.other.enums.MessageType

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Call
import okhttp3.Request

class ChatMediaCache private constructor(
    private val context: Context
) {

    companion object {
        /**
         * 7 days is 604,800,000 ms, measured from cachedAt rather than lastAccessAt, so the touch
         * in resolve does not extend an entry's life.
         */
        const val TTL_MS = 7L * 24 * 60 * 60 * 1000

        @Volatile
        private var instance: ChatMediaCache? = null
        /**
         * Double-checked locking; only the application context is kept, so the singleton does not
         * hold on to an Activity.
         */
        fun getInstance(context: Context): ChatMediaCache {
            return instance ?: synchronized(this) {
                instance ?: ChatMediaCache(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Looked up on every access rather than stored, so each DAO call goes through the current
     * database instance.
     */
    private val dao: ChatFileCacheDao get() = MApp.database!!.chatFileCacheDao()
    private val cacheDir: File by lazy {
        File(context.filesDir, "chat_cache").apply { if (!exists()) mkdirs() }
    }

    /**
     * Built from the shared client's configuration plus AuthenticateInterceptor, and created on
     * first download.
     */
    private val okHttp by lazy {
        OksslHttpClient.okHttpClient.newBuilder()
            .addInterceptor(AuthenticateInterceptor())
            .build()
    }

    val activePlaybackKeys: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Set.add returns false when the name is already present, which is what keeps a second
     * download of the same name from starting.
     */
    private val inFlight = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Kept by file name so cancelDownload can reach the running request.
     */
    private val activeCalls = ConcurrentHashMap<String, Call>()

    /**
     * Each entry is removed once its download ends by any route, so observers see only running
     * downloads.
     */
    val downloadProgress = MutableLiveData<Map<String, MediaDownloadProgress>>(emptyMap())
    // The map last posted: downloadProgress.value lags its posts until the main thread applies them
    private var postedProgress: Map<String, MediaDownloadProgress> = emptyMap()
    fun getCacheDirPath(): File {
        return cacheDir
    }

    fun isDownloading(fileName: String): Boolean {
        return fileName in inFlight
    }

    suspend fun isCached(fileName: String?): Boolean = peekLocalPath(fileName) != null

    /**
     * Example: a row whose cachedAt is eight days old is deleted together with its file, and null
     * is returned. Any DAO error is logged and also yields null.
     */
    suspend fun peekLocalPath(fileName: String?): String? {
        if (fileName.isNullOrBlank()) return null
        return try {
            val row = dao.getByKey(fileName) ?: return null
            val f = File(row.localPath)
            if (System.currentTimeMillis() - row.cachedAt > TTL_MS) {
                deleteEntry(row)
                return null
            }
            // A video marked cached by its URL lives in ExoPlayer's SimpleCache, not as a file
            if (row.messageType == MessageType.VIDEO.value && row.localPath == fileName) return row.localPath
            if (!f.exists()) {
                deleteEntry(row)
                return null
            }
            f.absolutePath
        } catch (e: Exception) {
            Log.e("ChatMediaCache", "peekLocalPath error for $fileName", e)
            null
        }
    }

    suspend fun resolve(fileName: String?): String? {
        val path = peekLocalPath(fileName) ?: return null
        try {
            // The non-null assertion holds because peekLocalPath returns null for a null or blank
            // name. A failed touch is logged and the path is still returned.
            dao.touch(fileName!!, System.currentTimeMillis())
        } catch (e: Exception) {
            Log.e("ChatMediaCache", "resolve touch error for $fileName", e)
        }
        return path
    }

    fun cancelDownload(fileName: String) {
        if (fileName.isNullOrBlank()) return
        // Cancelling the call makes the read loop in downloadAndCache throw, and its own cleanup
        // then runs as well.
        activeCalls.remove(fileName)?.cancel()
        inFlight.remove(fileName)
        publishProgress(fileName, null)
        try {
            val partial = File(cacheDir, sanitize(fileName))
            partial.delete()
        } catch (_: Exception) {

        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun downloadAndCache(
        fileName: String?,
        sourceUrl: String?,
        messageType: Int,
        onProgress: ((MediaDownloadProgress) -> Unit)? = null
    ): String? {
        if (fileName.isNullOrBlank() || sourceUrl.isNullOrBlank()) return null
        // A second caller does not wait for the running download. It gets whatever is already
        // cached, which is usually null at that point.
        if (!inFlight.add(fileName)) return peekLocalPath(fileName)
        val localFile = File(cacheDir, sanitize(fileName))
        // Published before the request so observers see the download start at 0.
        publishProgress(fileName, MediaDownloadProgress(0f, 0L, 0L))
        val request = Request.Builder().url(sourceUrl).build()
        val call = okHttp.newCall(request)
        activeCalls[fileName] = call
        try {
            // execute blocks the calling thread until the response arrives, which is why the
            // inspection warning is suppressed above.
            call.execute().use { resp ->
                val body = resp.body
                if (!resp.isSuccessful || body == null) {
                    publishProgress(fileName, null)
                    return null
                }
                // contentLength returns -1 when the size is unknown; the fraction then stays at 0
                // and the published total is clamped to 0.
                val total = body.contentLength()
                FileOutputStream(localFile).buffered().use { output ->
                    var written = 0L
                    var lastFraction = -1f
                    var lastBytes = 0L
                    body.byteStream().use { input ->
                        val buf = ByteArray(8 * 1024)
                        while (true) {

                            // Checked on every 8 KB chunk so a cancel stops the copy promptly. The
                            // exception reaches the catch below, which deletes the partial file.
                            if (call.isCanceled()) throw IOException("canceled")
                            val r = input.read(buf)
                            if (r <= 0) break
                            output.write(buf, 0, r)
                            written += r
                            // Example: 250,000 of 1,000,000 bytes gives 0.25.
                            val fraction =
                                if (total > 0) (written.toFloat() / total).coerceIn(0f, 1f) else 0f
                            val p = MediaDownloadProgress(fraction, written, total.coerceAtLeast(0L))
                            onProgress?.invoke(p)

                            // Throttle LiveData updates: every 2% step, or every 64 KB when the size is unknown
                            val shouldPublish =
                                if (total > 0) fraction - lastFraction >= 0.02f || written == total
                                else written - lastBytes >= 64 * 1024

                            // lastFraction starts at -1, so the first chunk is always published.
                            // For a 1,000,000-byte file, 2% is 20,000 bytes, so roughly every
                            // third chunk is published. With an unknown size, the first publish
                            // comes at 64 KB.
                            if (shouldPublish) {
                                lastFraction = fraction
                                lastBytes = written
                                publishProgress(fileName, p)
                            }
                        }
                    }
                }
            }
            // A cancel that lands after the stream ended still leaves no file and no database row.
            if (call.isCanceled()) {
                localFile.delete()
                publishProgress(fileName, null)
                return null
            }
            val now = System.currentTimeMillis()
            // Replaces any existing row for this name and resets cachedAt, which restarts its
            // lifetime.
            dao.upsert(
                ChatFileCache(
                    fileName = fileName,
                    localPath = localFile.absolutePath,
                    messageType = messageType,
                    cachedAt = now,
                    lastAccessAt = now,
                    fileSize = localFile.length()
                )
            )
            publishProgress(fileName, null)
            return localFile.absolutePath
        } catch (e: Exception) {
            // This also covers a failed upsert, so a file is never left on disk without a row.
            publishProgress(fileName, null)
            localFile.delete()
            return null
        } finally {
            // Runs after every return inside the try, including the early one for a failed
            // response.
            activeCalls.remove(fileName)
            inFlight.remove(fileName)
        }
    }

    /**
     * Synchronized because postedProgress is read, changed and written back here; building on
     * downloadProgress.value instead would lose updates that postValue has not applied yet.
     */
    @Synchronized
    private fun publishProgress(fileName: String, p: MediaDownloadProgress?) {
        val cur = postedProgress
        val next = if (p == null) cur - fileName else cur + (fileName to p)
        postedProgress = next
        downloadProgress.postValue(next)
    }

    suspend fun prefetchIfNeeded(fileName: String?, sourceUrl: String?, messageType: Int) {
        if (fileName.isNullOrBlank()) return
        // Only image, file and video messages are prefetched; the checks below avoid a network
        // call when the media is cached or already downloading.
        if ((messageType != MessageType.IMAGE.value) && (messageType != MessageType.FILE.value) && (messageType != MessageType.VIDEO.value)) return
        if (peekLocalPath(fileName) != null) return
        if (inFlight.contains(fileName)) return
        downloadAndCache(fileName, sourceUrl, messageType)
    }

    /**
     * Stores the URL as both key and path with size 0, matching the branch in peekLocalPath that
     * returns such rows without checking for a file.
     */
    suspend fun markVideoCached(videoUrl: String?) {
        if (videoUrl.isNullOrBlank()) return
        val now = System.currentTimeMillis()
        dao.upsert(
            ChatFileCache(
                fileName = videoUrl,
                localPath = videoUrl,
                messageType = MessageType.VIDEO.value,
                cachedAt = now,
                lastAccessAt = now,
                fileSize = 0L
            )
        )
    }

    /**
     * Each step catches its own errors, so a failed file delete still removes the row.
     */
    private suspend fun deleteEntry(row: ChatFileCache) {
        try {
            File(row.localPath).delete()
        } catch (_: Exception) {

        }
        try {
            dao.deleteByKey(row.fileName)
        } catch (_: Exception) {
        }
    }

    /**
     * Example: "a/b.jpg" becomes "a_b.jpg", which keeps the file inside cacheDir.
     */
    private fun sanitize(name: String): String {
        return name.replace('/', '_').replace('\\', '_')
    }
}
