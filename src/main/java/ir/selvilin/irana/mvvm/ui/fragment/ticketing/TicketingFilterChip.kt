package ir.selvilin.irana.mvvm.ui.fragment.ticketing

/** Local filter chip model. */
data class TicketingFilterChip(
    val id: String,
    val label: String,
    /** Status this chip filters by, or null. */
    val status: Short?,
)
