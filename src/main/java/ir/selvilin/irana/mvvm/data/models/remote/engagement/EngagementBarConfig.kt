/*
 * Describes the target and channel an engagement bar works on, which of like, comment and view
 * count it allows, and optional event name and data.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

data class EngagementBarConfig(
    val targetType: Int = 0,
    val targetId: Long = 0L,
    val channelType: Int = 1,
    val channelId: Long = 0L,
    val allowLike: Boolean = true,
    val allowComment: Boolean = true,
    val allowViewCount: Boolean = true,
    val eventName: String? = null,
    val eventData: String? = null,
    val fileId: Long = 0L,
    val needsResolve: Boolean = false,
)
