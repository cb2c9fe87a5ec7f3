/*
 * Only title is required; body defaults to an empty string, priority to 1, and the remaining
 * fields to null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketCreateRequest(
    val title: String,
    val body: String? = "",
    val recipientAccessGroupId: Int? = null,
    val sourceTileId: Int? = null,
    val priority: Short? = 1,
    val fileId: Int? = null,
    val fileIds: List<Int>? = null
)
