/*
 * Caches ticket attachments under a "ticketing" folder in the app cache directory, one file per
 * item. localFile builds the path and names the file from the item's token, id or URL tail.
 * isCached and downloadIfNeeded both treat a non-empty file at that path as a hit. On a miss,
 * downloadIfNeeded resolves the URL through TicketingRepository.downloadUrl and streams the body
 * to disk on the IO dispatcher. All downloads share one lazily built OkHttp client that carries
 * AuthenticateInterceptor.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

import android.content.Context

import ir.selvilin.irana.mvvm.data.api.AuthenticateInterceptor
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketFileItem

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

object TicketingFileCache {

    /**
     * Built on the first download and reused for every later call.
     */
    private val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(AuthenticateInterceptor())
            .build()
    }

    fun cacheDir(context: Context): File {
        return File(context.cacheDir, "ticketing").apply {
            if (!exists()) mkdirs()
        }
    }

    fun localFile(context: Context, file: AppTicketFileItem): File {
        // The name comes from the first usable source: a non-blank token, then a positive id, then
        // the last URL segment. For example, token null and id 42 gives "42"; id 0 with url
        // "a/b/c.pdf" gives "c.pdf".
        val token = file.token?.takeIf { it.isNotBlank() }
            ?: file.id?.takeIf { it > 0 }?.toString()
            ?: file.url.orEmpty().substringAfterLast('/')

        // The extension comes from the title, then from the URL, then falls back to "bin". A URL
        // tail containing '/' or any extension over 8 characters is rejected. Title "report.pdf"
        // with id 42 yields "42.pdf".
        val ext = file.title
            ?.substringAfterLast('.', "")
            ?.takeIf { it.isNotBlank() && it.length <= 8 }
            ?: file.url?.substringAfterLast('.', "")
                ?.takeIf { it.isNotBlank() && !it.contains('/') && it.length <= 8 }
            ?: "bin"

        // sanitize turns "a b/c" into "a_b_c" and cuts the result to 80 characters.
        val safeToken = sanitize(token.ifBlank { "file" })
        return File(cacheDir(context), "$safeToken.$ext")
    }

    fun isCached(context: Context, file: AppTicketFileItem): Boolean {
        val f = localFile(context, file)
        return f.exists() && f.length() > 0
    }

    suspend fun downloadIfNeeded(
        context: Context,
        file: AppTicketFileItem,
    ): File? {
        val local = localFile(context, file)
        // A zero-length file counts as missing and is downloaded again over the old one.
        if (local.exists() && local.length() > 0) return local

        val url = TicketingRepository.downloadUrl(file.url)
        // A blank resolved URL returns null without touching the network.
        if (url.isBlank()) return null

        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder().url(url).build()
                // execute() blocks, which is why this runs on Dispatchers.IO; use closes the
                // response.
                okHttp.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val body = response.body ?: return@use null
                    local.parentFile?.mkdirs()
                    local.outputStream().use { out ->
                        body.byteStream().copyTo(out)
                    }
                    // An empty body leaves a zero-length file and returns null, so the next call
                    // retries.
                    if (!local.exists() || local.length() <= 0) null
                    else local
                }
            } catch (_: Exception) {
                // Drop a partially written file
                try { local.delete() } catch (_: Exception) { }
                // Every exception maps to null, so callers cannot tell a network failure from a
                // disk failure.
                null
            }
        }
    }

    private fun sanitize(raw: String): String =
        raw.replace(Regex("[^A-Za-z0-9._-]"), "_").take(80).ifBlank { "file" }
}
