/*
 * Holds one optional note for closing a ticket, null when omitted.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketCloseRequest(
    val note: String? = null
)
