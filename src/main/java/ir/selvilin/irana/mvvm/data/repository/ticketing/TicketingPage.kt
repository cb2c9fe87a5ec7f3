/*
 * Holds one page of ticket list items together with a separate total count.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListItem

data class TicketingPage(
    val items: List<AppTicketListItem>,
    val total: Int,
)
