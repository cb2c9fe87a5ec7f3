/*
 * Builds sticker and pack URLs from the API base URL and keeps sticker files under
 * cacheDir/stickers. A missing or empty file is downloaded synchronously over HTTP on the caller's
 * thread. A shared concurrent set of in-progress names stops two callers from downloading the same
 * sticker at once. Names are normalized first, so a bare file name goes under "default/".
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context
import android.util.Log

import ir.selvilin.irana.controller.api.ApiService

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

object StickerLoader {

    private const val TAG = "StickerLoader"

    private const val STICKER_DIR = "stickers"

    /**
     * Normalized names currently being downloaded, shared by all threads calling getStickerFile.
     */
    private val resolving = ConcurrentHashMap.newKeySet<String>()

    fun contentBaseUrl(): String {
        return ApiService.getBaseUrl()
            .trimEnd(*charArrayOf()) + "/Content/stickers/"
    }

    fun packsApiUrl(): String {
        return ApiService.getBaseUrl()
            .trimEnd(*charArrayOf()) + "/api/Stickers/Packs"
    }

    fun getStickerUrl(fileName: String): String {
        val clean = normalizeRelative(fileName)
        return contentBaseUrl() + clean
    }

    /**
     * Always returns the cache path; callers must check that the file exists, since a rejected,
     * concurrent or failed download leaves it missing.
     */
    fun getStickerFile(context: Context, fileName: String): File {

        val clean = normalizeRelative(fileName)

        val stickerFile = File(
            context.cacheDir,
            "$STICKER_DIR/$clean"
        )

        // A name like "a/../../x" resolves outside cacheDir/stickers, so its path is returned
        // without any download.
        if (!isInsideDir(File(context.cacheDir, STICKER_DIR), stickerFile)) {
            Log.w(TAG, "Sticker path outside sticker directory: $clean")
            return stickerFile
        }

        // Zero-length files count as missing and are fetched again.
        if (stickerFile.exists() && stickerFile.length() > 0L) {
            return stickerFile
        }

        // Another thread is already fetching this name, so this one waits 50 ms and returns the
        // path, which may still not exist.
        if (!resolving.add(clean)) {

            Thread.sleep(50)

            return stickerFile
        }

        try {

            stickerFile.parentFile?.mkdirs()

            val url = URL(contentBaseUrl() + clean)

            val connection = url.openConnection() as HttpURLConnection

            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            connection.instanceFollowRedirects = true

            try {
                connection.inputStream.use { input ->

                    // Download into a temp file first, then move it into place
                    val tmp = File(stickerFile.absolutePath + ".tmp")

                    FileOutputStream(tmp).use { output ->
                        input.copyTo(output)
                    }

                    // If renaming fails, the temp file is copied over the target and then deleted.
                    if (!tmp.renameTo(stickerFile)) {

                        tmp.copyTo(stickerFile, overwrite = true)

                        tmp.delete()
                    }
                }
            } finally {
                connection.disconnect()
            }

        } catch (e: Exception) {

            Log.w(
                TAG,
                "Failed to download sticker: $clean",
                e
            )

        } finally {

            // Removing the name in finally lets a later call retry after a failure.
            resolving.remove(clean)
        }

        return stickerFile
    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalFile.path
        val targetPath = file.canonicalFile.path
        // The appended separator stops a sibling such as "stickers2" from matching "stickers".
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Example: "/Content/stickers/cats/a.webp" loses "/" then "Content/stickers/" to give
     * "cats/a.webp", while "smile.png" has no slash and becomes "default/smile.png".
     */
    fun normalizeRelative(fileName: String): String {

        val clean = fileName.trim()
            .removePrefix("/")
            .removePrefix("stickers/")
            .removePrefix("Content/stickers/")

        return if (clean.contains('/')) {
            clean
        } else {
            "default/$clean"
        }
    }
}
