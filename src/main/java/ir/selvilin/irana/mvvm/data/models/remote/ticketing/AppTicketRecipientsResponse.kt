/*
 * Bundles a result code, a recipient list, a picker flag and an optional message.
 */
package ir.selvilin.irana.mvvm.data.models.remote.ticketing

data class AppTicketRecipientsResponse(
    val result: Int = 0,
    val data: List<AppTicketRecipient>? = null,
    val showPicker: Boolean = false,
    val msg: String? = null,
)
