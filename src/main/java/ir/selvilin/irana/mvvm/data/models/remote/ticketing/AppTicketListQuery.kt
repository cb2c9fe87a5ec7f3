package ir.selvilin.irana.mvvm.data.models.remote.ticketing

/** پارامترهای صفحه‌بندی و فیلتر لیست تیکت‌ها */
data class AppTicketListQuery(
    val pagenum: Int = 1,
    val pagesize: Int = 20,
    val status: Short? = null,
    val keyword: String? = null,
)
