package ir.selvilin.irana.mvvm.data.repository.lms

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.api.AuthenticateInterceptor
import ir.selvilin.irana.mvvm.data.models.db.lms.LmsMediaCacheEntry
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.HashSet
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * کَش مدیا (عکس / ویس / ویدئو / فایل) کورس‌های آموزشی با حذف LRU
 * (تراز با totalSize، بدون حذف کلیدهای درحال پخش).
 *
 * - **عکس / ویس / فایل** → پوشهٔ `lms_cache` در حافظهٔ داخلی برنامه.
 * - **ویدئو** → SimpleCache؛ در Room فقط ردیف ایندکس نگه داشته می‌شود.
 * - نگاشت `contentKey ↔ localPath` در Room؛ خروجی [resolve] به پلیِر
 *   (فایل محلی یا URL خام برای استریم از SimpleCache).
 */
class LmsMediaCache private constructor(private val context: Context) {

    companion object {
        private const val TAG = "LmsMediaCache"

        /**
         * 768 MiB is 805,306,368 bytes, measured against the summed fileSize of Room rows.
         */
        const val MAX_BYTES = 768L * 1024L * 1024L

        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_AUDIO = 3
        const val TYPE_FILE  = 4

        /** TTL 30 روز برای رکوردهای فایل. */
        const val TTL_MS = 30L * 24 * 60 * 60 * 1000

        @Volatile
        private var instance: LmsMediaCache? = null
        fun getInstance(context: Context): LmsMediaCache =
            instance ?: synchronized(this) {
                // The application context is kept so that the singleton does not hold an Activity.
                instance ?: LmsMediaCache(context.applicationContext).also { instance = it }
            }
    }

    private val cacheDir: File by lazy {
        File(context.getFilesDir(), "lms_cache").apply {
            if (!exists()) mkdirs()
        }
    }
    private val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
            // احراز هویت مثل سایر درخواست‌های API.
            .addInterceptor(AuthenticateInterceptor())
            .build()
    }
    private val dao get() = MApp.database!!.lmsMediaCacheDao()

    /** کلیدهای درحال پخش؛ در LRU پاک نمی‌شوند. */
    val activePlaybackKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** پیشرفت دانلود کورس: contentKey → کسر [0,1]. */
    val downloadProgress = MutableLiveData<Map<String, Float>>(emptyMap())
    // The map last posted: downloadProgress.value lags its posts until the main thread applies them
    private var postedProgress: Map<String, Float> = emptyMap()

    /** مسیر فیزیکی مدیا کورس. */
    fun getCacheDirPath(): File = cacheDir

    /** آیا کلید کَش شده و معتبر است. */
    suspend fun isCached(contentKey: String): Boolean = resolve(contentKey) != null

    /**
     * اگر کلید کَش شده و معتبر بود، مسیر/URL پخش را برمی‌گرداند؛ وگرنه null.
     * هر دسترسی، زمان دسترسی (LRU) را تازه می‌کند.
     */
    suspend fun resolve(contentKey: String): String? {
        if (contentKey.isBlank()) return null
        return try {
            val row = dao.getByKey(contentKey) ?: return null
            // فایل منقضی؟
            if (System.currentTimeMillis() - row.cachedAt > TTL_MS) {
                deleteEntry(row); return null
            }
            when (row.mediaType) {
                TYPE_VIDEO -> {
                    // ویدئو در SimpleCache است؛ رکورد Room فقط برای LRU و کلید همان URL پخش است.
                    dao.touch(contentKey, System.currentTimeMillis())
                    // For videos, the key is the playback URL, so the player streams it through
                    // SimpleCache.
                    contentKey
                }
                else -> {
                    val f = File(row.localPath)
                    // If the file is gone, the row is dropped so that a later download can store
                    // it again.
                    if (!f.exists()) { deleteEntry(row); return null }
                    dao.touch(contentKey, System.currentTimeMillis())
                    f.absolutePath
                }
            }
        } catch (e: Exception) { Log.e(TAG, "resolve error for $contentKey", e); null }
    }

    /**
     * عکس/ویس/فایل را دانلود و ذخیره می‌کند و مسیر محلی را برمی‌گرداند.
     * شکست‌ها را بلعیده و null برمی‌گرداند.
     */
    suspend fun downloadAndCache(
        contentKey: String,
        sourceUrl: String,
        mediaType: Int,
        onProgress: ((Float) -> Unit)? = null
    ): String? {
        if (contentKey.isBlank() || sourceUrl.isBlank()) return null
        val target = File(cacheDir, sanitize(contentKey))
        publishProgress(contentKey, 0f)
        try {
            val request = Request.Builder().url(sourceUrl).build()
            okHttp.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) { publishProgress(contentKey, null); return null }
                val body = resp.body ?: run { publishProgress(contentKey, null); return null }
                BufferedOutputStream(FileOutputStream(target), 8 * 1024).use { out ->
                    body.byteStream().use { input ->
                        val total = body.contentLength().coerceAtLeast(1L)
                        var written = 0L
                        var lastP = -1f
                        val buf = ByteArray(8 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n <= 0) break
                            out.write(buf, 0, n)
                            written += n
                            val p = written.toFloat() / total
                            onProgress?.invoke(p)
                            // lastP starts at -1, so the first chunk always publishes; after that,
                            // LiveData gets about 50 posts per download, while onProgress sees
                            // every chunk.
                            if (p - lastP >= 0.02f) { // حدوداً هر ۲٪ به‌روز شود
                                lastP = p; publishProgress(contentKey, p)
                            }
                        }
                    }
                }
            }
            // The row is written only after the streams close, so fileSize is the number of bytes
            // actually on disk.
            val now = System.currentTimeMillis()
            dao.upsert(LmsMediaCacheEntry(
                contentKey = contentKey, localPath = target.absolutePath,
                mediaType = mediaType, cachedAt = now, lastAccessAt = now, fileSize = target.length()
            ))
            publishProgress(contentKey, null)
            // The new row has the newest lastAccessAt, so it is evicted last.
            enforceBudget()
            return target.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "downloadAndCache error for $contentKey", e)
            publishProgress(contentKey, null)
            // Any partial file is removed so that no row can point at truncated data.
            target.delete(); return null
        }
    }

    /**
     * ویدیو در SimpleCache نوشته می‌شود؛ اینجا فقط ردیف ایندکس برای LRU/TTL ذخیره می‌شود.
     */
    suspend fun markVideoCached(videoUrl: String) {
        if (videoUrl.isBlank()) return
        val now = System.currentTimeMillis()
        dao.upsert(
            LmsMediaCacheEntry(
                contentKey = videoUrl,
                localPath = videoUrl,
                mediaType = TYPE_VIDEO,
                cachedAt = now,
                lastAccessAt = now,
                fileSize = 0L,
            ),
        )
        enforceBudget()
    }

    /**
     * LRU: اگر مجموع حجم > سقف → حذف قدیمی‌ترین‌ها تا زیر سقف، به استثنای کلیدهای درحال پخش.
     */
    suspend fun enforceBudget() {
        try {
            var total = dao.totalSize() ?: 0L
            if (total > MAX_BYTES) {
                // Oldest lastAccessAt goes first. Keys in activePlaybackKeys are skipped, so total
                // may stay above MAX_BYTES when only playing entries remain.
                for (e in dao.getAll().sortedBy { it.lastAccessAt }) {
                    if (total <= MAX_BYTES) break
                    if (!activePlaybackKeys.contains(e.contentKey)) {
                        deleteEntry(e)
                        // Video rows are stored with fileSize 0, so evicting them frees nothing
                        // here and the loop moves on to the next-oldest row.
                        total -= e.fileSize.coerceAtLeast(0)
                    }
                }
            }
        } catch (e: Exception) { Log.e(TAG, "enforceBudget error", e) }
    }

    private suspend fun deleteEntry(row: LmsMediaCacheEntry) {
        try {
            if (row.mediaType == TYPE_VIDEO) MApp.simpleCache?.removeResource(row.contentKey)
            else File(row.localPath).delete()
        } catch (ignored: Exception) {}
        dao.deleteByKey(row.contentKey)
    }

    @Synchronized
    private fun publishProgress(key: String, p: Float?) {
        val m = postedProgress.toMutableMap()
        // A null value removes the key, so observers see the download end on both success and
        // failure.
        if (p == null) m.remove(key) else m[key] = p
        postedProgress = m
        downloadProgress.postValue(m)
    }

    /** تبدیل contentKey به نام امن فایل (جایگزینی کاراکترهای غیرمجاز با _ و کوتاه‌سازی به ۱۸۰ کاراکتر). */
    private fun sanitize(key: String): String =
        key.replace(Regex("[^a-zA-Z0-9._-]"), "_").take(180)

}
