/*
 * Reply payload carrying body text, one optional file id and an optional list of file ids.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketReplyRequest(
    val body: String? = "",
    val fileId: Int? = null,
    val fileIds: List<Int>? = null,
)
