/*
 * Progress of one media download: a fraction plus byte counts, both defaulting to zero.
 */
package ir.selvilin.irana.mvvm.data.repository.chat

data class MediaDownloadProgress(
    val fraction: Float,
    val bytesRead: Long = 0L,
    val totalBytes: Long = 0L
)
