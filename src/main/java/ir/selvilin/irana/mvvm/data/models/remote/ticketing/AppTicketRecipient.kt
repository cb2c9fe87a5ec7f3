/*
 * One recipient entry: an id and three optional strings, all defaulted.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketRecipient(
    val id: Int = 0,
    val title: String? = null,
    val value: String? = null,
    val text: String? = null,
)
