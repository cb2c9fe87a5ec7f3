package ir.selvilin.irana.mvvm.data.models.remote.ticketing

/** پاسخ لیست تیکت‌های کاربر */
data class AppTicketListResponse(
    val result: Int = 0,
    val data: List<AppTicketListItem>? = null,
    val total: Int = 0,
    val msg: String? = null,
)
