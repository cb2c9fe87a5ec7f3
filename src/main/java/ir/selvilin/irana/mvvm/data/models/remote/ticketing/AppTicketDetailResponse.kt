package ir.selvilin.irana.mvvm.data.models.remote.ticketing

/** پاسخ جزئیات تیکت — result, id, data { ticket, messages }, msg */
data class AppTicketDetailResponse(
    val result: Int = 0,
    val id: Int = 0,
    val data: AppTicketDetail? = null,
    val msg: String? = null
)
