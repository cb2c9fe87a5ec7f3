/*
 * Holds one message of a ticket thread as plain values; every field has a default, so the class
 * can be built with no arguments.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketMessageItem(
    val id: Int = 0,
    val body: String? = null,
    val fileId: Int? = null,
    val files: List<AppTicketFileItem>? = null,
    val isInternal: Boolean = false,
    val authorKind: Short = 0,
    val authorDisplayName: String? = null,
    val kind: Short = 0,
    val createDate: String? = null,
)
