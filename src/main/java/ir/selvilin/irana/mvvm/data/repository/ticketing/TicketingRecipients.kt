/*
 * Groups a list of recipient units with a showPicker flag, so both can be returned as one value.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketRecipient

data class TicketingRecipients(
    val showPicker: Boolean,
    val units: List<AppTicketRecipient>,
)
