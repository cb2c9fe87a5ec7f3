/*
 * Describes one ticket file; id and size default to zero, the text fields to null.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketFileItem(
    val id: Int = 0,
    val title: String? = null,
    val token: String? = null,
    val size: Int = 0,
    val url: String? = null
)
