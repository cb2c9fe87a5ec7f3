package ir.selvilin.irana.mvvm.data.models.remote.ticketing

/** جزئیات تیکت */
data class AppTicketDetail(
    val ticket: AppTicketListItem? = null,
    val messages: List<AppTicketMessageItem>? = null
)
