package ir.selvilin.irana.mvvm.data.models.local.eventdata

/**
 * [url]       آدرس فایل ویدیویی این رویداد.
 * [fileId]    شناسه فایل سرور.
 * [videoUrl]  فالبک؛ وقتی url خالی باشد به‌جای آن به کار می‌رود.
 */
data class VideoEventData(
    val url: String = "",
    val fileId: Int = 0,
    val videoUrl: String = "",
    val autoplay: Boolean = false,
    val controls: Boolean = true,
    val loop: Boolean = false,
    val muted: Boolean = false,
    val fullscreenOnPlay: Boolean = false,
    val allowDownload: Boolean = true,
    val allowShare: Boolean = true,
    val allowLike: Boolean = true,
    val allowComment: Boolean = true,
    val allowViewCount: Boolean = true
) {
    /**
     * Trimmed url wins. Only if it is blank is trimmed videoUrl used, e.g. url " ", videoUrl "
     * a.mp4" gives "a.mp4".
     */
    fun resolvedKey(): String = url.trim().ifBlank { videoUrl.trim() }
    /**
     * A positive fileId alone counts as a source.
     */
    fun hasSource(): Boolean = resolvedKey().isNotBlank() || fileId > 0
}
