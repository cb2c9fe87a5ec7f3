/*
 * Result of adding a comment: the required ok flag, plus the reply's id, status and pending
 * values.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

data class EngagementAddCommentResult(
    val ok: Boolean,
    val id: Int = 0,
    val status: Int = 0,
    val pending: Boolean = false,
)
